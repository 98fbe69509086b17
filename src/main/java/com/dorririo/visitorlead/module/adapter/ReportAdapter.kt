/*
 * Shows report records in a RecyclerView, one item_report_manager row per DataItem.
 * onCreateViewHolder inflates the row, and the ViewHolder finds its TextViews once.
 * onBindViewHolder then fills them for a position, splitting createDate and attendDate each into a
 * date, taken as the first token, and a 12-hour time from get12hourtime. dataList is only read
 * here, never changed.
 */
package com.dorririo.visitorlead.module.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.support.model.report.DataItem
import java.text.SimpleDateFormat
import java.util.StringTokenizer

class ReportAdapter(private val dataList: List<DataItem>,val type:Int) :
    RecyclerView.Adapter<ReportAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_report_manager, parent, false)
        return ViewHolder(view)
    }

    /**
     * Entry fields come from createDate and exit fields from attendDate. A missing timestamp
     * writes a dash into both its date and time views, so a recycled row never keeps the previous
     * item's text.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.txt_name.setText(dataList[position].name)
        holder.txt_mobile.setText(dataList[position].mobile)
        holder.txt_depart.setText(dataList[position].departmentName)
        holder.txt_status.setText(dataList[position].status)

        // TextUtils.isEmpty is true for null as well as for an empty string, so the !! below never
        // meets null.
        if (!TextUtils.isEmpty(dataList[position].createDate)){
            // The tokenizer splits on whitespace, so for a yyyy-MM-dd HH:mm:ss value the first
            // token is the date part alone.
            val ary: StringTokenizer = StringTokenizer(dataList[position].createDate)
            holder.txt_entry_date.setText(ary.nextToken())
            holder.txt_entry_time.setText(get12hourtime(dataList[position].createDate!!))
        } else {
            holder.txt_entry_date.setText("-")
            holder.txt_entry_time.setText("-")
        }

        if (!TextUtils.isEmpty(dataList[position].attendDate)){

            val ary: StringTokenizer = StringTokenizer(dataList[position].attendDate)
            holder.txt_exit_date.setText(ary.nextToken())
            holder.txt_exit_time.setText(get12hourtime(dataList[position].attendDate!!))

        } else {
            holder.txt_exit_date.setText("-")
            holder.txt_exit_time.setText("-")
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Looks up the row's TextViews once per inflated view, so binding does not search the layout
     * again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txt_name: TextView = itemView.findViewById(R.id.Txt_name)
        var txt_status: TextView = itemView.findViewById(R.id.Txt_status)
        var txt_mobile: TextView = itemView.findViewById(R.id.Txt_call)
        var txt_depart: TextView = itemView.findViewById(R.id.Txt_department)
        var txt_entry_date: TextView = itemView.findViewById(R.id.Txt_entry_date)
        var txt_entry_time: TextView = itemView.findViewById(R.id.Txt_entry_time)
        var txt_exit_date: TextView = itemView.findViewById(R.id.Txt_exit_date)
        var txt_exit_time: TextView = itemView.findViewById(R.id.Txt_exit_time)



    }

    // Returns only the time of day of a timestamp, in 12-hour form
    fun get12hourtime(time:String):String{
        // The text must begin in this pattern or parse throws ParseException. A time part of
        // 14:30:00 becomes 02:30 PM, with the AM/PM marker taken from the default locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = sdf.parse(time)
        return SimpleDateFormat("hh:mm a").format(date)
    }
}
