/*
 * Shows stored notifications in a RecyclerView: onCreateViewHolder inflates item_notification and
 * finds its heading, message and date views, and onBindViewHolder fills them from the
 * NotificationData at that position. The list elements are nullable, so each read goes through a
 * safe call.
 */
package com.dorririo.visitorlead.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.support.database.NotificationData

/**
 * One row per stored notification; a null item leaves its row empty.
 */
class NotificationAdapter(private val dataList: List<NotificationData?>) :
    RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // ?.title yields null for a null item, and setText(null) clears the view, which also wipes
        // text left from the holder's previous row instead of throwing.
        holder.txt_heading.setText(dataList[position]?.title)
        holder.txt_message.setText(dataList[position]?.body)
        holder.txt_date.setText(dataList[position]?.date)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txt_heading: TextView = itemView.findViewById(R.id.Txt_heading)
        var txt_message: TextView = itemView.findViewById(R.id.Txt_message)
        var txt_date: TextView = itemView.findViewById(R.id.Txt_date)
    }
}
