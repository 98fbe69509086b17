/*
 * Shows feedback entries in a RecyclerView, one item_sadfeedback row per DataItem, copying name,
 * mobile, department, dateTime and suggestion into five TextViews. onCreateViewHolder inflates the
 * row, and the ViewHolder looks up its views once. onBindViewHolder then writes the fields for a
 * position, showing dateTime as received without reformatting it.
 */
package com.dorririo.visitorlead.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.support.model.sadfeedback.DataItem

class SadFeedbackAdapter(private val dataList: List<DataItem>) :
    RecyclerView.Adapter<SadFeedbackAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sadfeedback, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each bind overwrites every field, so a recycled row never keeps text from an earlier
     * position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.txt_name.setText(dataList[position].name)
        holder.txt_mobile.setText(dataList[position].mobile)
        holder.txt_depart.setText(dataList[position].department)
        holder.txt_date.setText(dataList[position].dateTime)
        holder.txt_remark.setText(dataList[position].suggestion)

    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txt_name: TextView = itemView.findViewById(R.id.Txt_name)
        var txt_mobile: TextView = itemView.findViewById(R.id.Txt_call)
        var txt_depart: TextView = itemView.findViewById(R.id.Txt_depart)
        var txt_date: TextView = itemView.findViewById(R.id.Txt_date)
        var txt_remark: TextView = itemView.findViewById(R.id.Txt_remark)

    }
}
