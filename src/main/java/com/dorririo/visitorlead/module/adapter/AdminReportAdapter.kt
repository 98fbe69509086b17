/*
 * Binds a fixed list of admin report rows to a RecyclerView. onCreateViewHolder inflates
 * item_admin_report and looks up its seven text views once per row, and onBindViewHolder copies
 * one DataItem's fields into them for each visible position. The adapter only reads the list, so
 * getItemCount is the size of whatever list object the caller passed in.
 */
package com.dorririo.visitorlead.module.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.support.model.adminReport.DataItem

/**
 * One row per visitor of the admin report; entry and exit show the timestamps as sent, or "-"
 * when empty.
 */
class AdminReportAdapter(private val dataList: List<DataItem>) :
    RecyclerView.Adapter<AdminReportAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_report, parent, false)
        return ViewHolder(view)
    }

    /**
     * Name, mobile, department, executive and status are set as sent, and a null field goes to
     * setText as null, which leaves that view empty.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.txt_name.setText(dataList[position].name)
        holder.txt_mobile.setText(dataList[position].mobile)
        holder.txt_depart.setText(dataList[position].departmentName)
        holder.txt_executive.setText(dataList[position].executiveName)
        holder.txt_status.setText(dataList[position].status)

        // TextUtils.isEmpty is true for both null and "", so either case shows "-"; for example, a
        // row whose attendDate is "" shows "-" under exit. The else branches also overwrite text
        // left over from the recycled holder's previous row.
        if (!TextUtils.isEmpty(dataList[position].createDate)) {
            holder.txt_entry.setText(dataList[position].createDate)
        } else {
            holder.txt_entry.setText("-")
        }

        if (!TextUtils.isEmpty(dataList[position].attendDate)) {
            holder.txt_exit.setText(dataList[position].attendDate)
        } else {
            holder.txt_exit.setText("-")
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txt_name: TextView = itemView.findViewById(R.id.Txt_name)
        var txt_mobile: TextView = itemView.findViewById(R.id.Txt_call)
        var txt_depart: TextView = itemView.findViewById(R.id.Txt_department)
        var txt_executive: TextView = itemView.findViewById(R.id.Txt_executive)
        var txt_status: TextView = itemView.findViewById(R.id.Txt_status)
        var txt_entry: TextView = itemView.findViewById(R.id.Txt_entry)
        var txt_exit: TextView = itemView.findViewById(R.id.Txt_exit)
    }
}
