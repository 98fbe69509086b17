/*
 * Shows records in a RecyclerView, one item_unattend_manager row per DataItem, listing the name,
 * department name, manager name and time. The ViewHolder finds the four TextViews once per
 * inflated row. onBindViewHolder then overwrites all of them for each position, showing time
 * exactly as received.
 */
package com.dorririo.visitorlead.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.support.model.unattendManager.DataItem

class UnAttendManagerAdapter(private val dataList: List<DataItem>) :
    RecyclerView.Adapter<UnAttendManagerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_unattend_manager, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.txt_name.setText(dataList[position].name)
        holder.txt_depart.setText(dataList[position].departmentName)
        holder.txt_manager.setText(dataList[position].managerName)
        // The time value goes into the view with id Txt_date, because this layout has no separate
        // time view.
        holder.txt_date.setText(dataList[position].time)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txt_manager: TextView = itemView.findViewById(R.id.Txt_manager)
        var txt_name: TextView = itemView.findViewById(R.id.Txt_name)
        var txt_depart: TextView = itemView.findViewById(R.id.Txt_department)
        var txt_date: TextView = itemView.findViewById(R.id.Txt_date)
    }
}
