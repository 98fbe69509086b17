/*
 * Shows a fixed list of counters as tiles: onCreateViewHolder inflates item_count and finds its
 * two text views once, and onBindViewHolder fills them from the DataItem at the given position.
 */
package com.dorririo.visitorlead.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.support.model.count.DataItem

/**
 * One tile per counter: its title and its count, as sent.
 */
class CountListAdapter(private val dataList: List<DataItem>) :
    RecyclerView.Adapter<CountListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_count, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.txt_title.setText(dataList[position].title)
        // count arrives as a String, so this is the CharSequence setText; an Int passed here would
        // be read as a string resource id.
        holder.txt_count.setText(dataList[position].count)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txt_title: TextView = itemView.findViewById(R.id.Txt_count_title)
        var txt_count: TextView = itemView.findViewById(R.id.Txt_count)
    }
}
