package com.dorririo.visitorlead.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.support.model.Attendlist.DataItem

/**
 * One row per waiting visitor; tapping "Attend" hands the visitor id and row position to
 * onClick. removeAttend removes from the same list object the caller passed in.
 */
class AttendListAdapter(private val dataList: List<DataItem>, private val onClick: OnClick) :
    RecyclerView.Adapter<AttendListAdapter.ViewHolder>() {

    interface OnClick {
        fun onAttendClick(visitorId: Int, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_attend, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.txt_name.setText(dataList[position].name)
        holder.txt_mobile.setText(dataList[position].mobile)
        holder.txt_mail.setText(dataList[position].email)
        holder.txt_vehicle.setText(dataList[position].vehicleNo)
        holder.txt_time.setText(dataList[position].time)

        holder.txt_attend.setOnClickListener {
            // The position is read at tap time, so rows shifted by an earlier removal report
            // their current place.
            onClick.onAttendClick(dataList[holder.adapterPosition].id!!, holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun removeAttend(position: Int) {
        // The list is the Gson-built ArrayList the fragment holds, so the fragment sees the removal.
        (dataList as MutableList<DataItem>).removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, dataList.size)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txt_name: TextView = itemView.findViewById(R.id.Txt_name)
        var txt_mobile: TextView = itemView.findViewById(R.id.Txt_call)
        var txt_mail: TextView = itemView.findViewById(R.id.Txt_mail)
        var txt_vehicle: TextView = itemView.findViewById(R.id.Txt_vehicle)
        var txt_time: TextView = itemView.findViewById(R.id.Txt_time)
        var txt_attend: TextView = itemView.findViewById(R.id.Txt_attend)
    }
}
