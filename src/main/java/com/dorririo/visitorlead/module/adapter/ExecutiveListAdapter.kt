/*
 * Lists executives in a RecyclerView: each row inflates item_executive once and keeps its three
 * text views in ViewHolder. onBindViewHolder then copies name, mobile and department name from the
 * DataItem at that position. The list is only read, so the row count is its size whenever
 * RecyclerView asks.
 */
package com.dorririo.visitorlead.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.support.model.executive.DataItem

/**
 * One row per executive, fields shown as sent.
 */
class ExecutiveListAdapter(private val dataList: List<DataItem>) :
    RecyclerView.Adapter<ExecutiveListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_executive, parent, false)
        return ViewHolder(view)
    }

    /**
     * Null fields reach setText as null and leave the view empty. Because holders are recycled,
     * all three views are set on every bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.txt_name.setText(dataList[position].name)
        holder.txt_mobile.setText(dataList[position].mobile)
        holder.txt_depart.setText(dataList[position].departmentName)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txt_name: TextView = itemView.findViewById(R.id.Txt_name)
        var txt_mobile: TextView = itemView.findViewById(R.id.Txt_call)
        var txt_depart: TextView = itemView.findViewById(R.id.Txt_department)
    }
}
