/*
 * Lists the notifications stored in the local database for today's date and reloads them on
 * pull-to-refresh. When the view is created it sets the "is_notify" preference to false and calls
 * save, attaches the refresh listener and a vertical layout manager, then starts a
 * GetAllNotification task. That task queries the database off the main thread and passes the list
 * to onPostExecute on the main thread. There it either installs a new adapter or shows the no-data
 * text. The activity field must be set in onCreate before any task runs, because the database
 * client is obtained from it.
 */
package com.dorririo.visitorlead.module.fragment

import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.module.activity.MainActivity
import com.dorririo.visitorlead.module.adapter.NotificationAdapter
import com.dorririo.visitorlead.support.database.DatabaseClient
import com.dorririo.visitorlead.support.database.NotificationData
import com.dorririo.visitorlead.support.utils.CustomTextviewBold
import com.dorririo.visitorlead.support.utils.SharedPreferenceUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotificationFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var viewNew: View
    /**
     * Set in onCreate by casting the host, so this fragment only works inside MainActivity.
     * GetAllNotification uses it to reach the database.
     */
    private lateinit var activity: MainActivity
    var position = 0
    /**
     * A new adapter is built for every non-empty result instead of updating this one in place.
     */
    lateinit var notificationAdapter: NotificationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as MainActivity
    }

    companion object{
        fun newInstance() :NotificationFragment{
            return NotificationFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            viewNew = inflater.inflate(R.layout.fragment_notification, container, false)
        } catch (ie: InflateException) {
            ie.printStackTrace()
        }
        return viewNew
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SharedPreferenceUtil.putValue("is_notify",false)
        SharedPreferenceUtil.save()

        // SwipToRefresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.Swipe_refresh).setOnRefreshListener(this)
        // The layout manager is set before the first query, so the adapter set later in
        // onPostExecute can lay out its rows.
        requireView().findViewById<RecyclerView>(R.id.Recycler_notification).layoutManager= LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        // An AsyncTask instance can execute only once, so every load, including each refresh,
        // builds a new GetAllNotification.
        GetAllNotification().execute()
    }


    override fun onRefresh() {
        // Stop the spinner and reload the notifications
        requireView().findViewById<SwipeRefreshLayout>(R.id.Swipe_refresh).isRefreshing = false
        GetAllNotification().execute()
    }

    inner class GetAllNotification :
        AsyncTask<Void?, Void?, List<NotificationData?>?>() {


        /**
         * Computed once, when the task object is constructed: two-digit day, two-digit month and
         * four-digit year, joined by dashes. Because each refresh builds a new task, each refresh
         * recomputes the date.
         */
        val date: String = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())


        override fun doInBackground(vararg voids: Void?): List<NotificationData?>? {
            // Runs on a background thread. It passes the date string to fetchAllNotification and
            // returns its list unchanged to onPostExecute.
            return DatabaseClient.getInstance(activity).appDatabase.taskDao().fetchAllNotification(date)
        }


        override fun onPostExecute(notifications: List<NotificationData?>?) {
            // The screen may have been left while the query ran: there is no view to fill then.
            if (view == null) return
            // Logs the number of rows at error level on every load.
            Log.e("SIZE >> ",notifications!!.size.toString())
            if (!notifications.isNullOrEmpty()){
                requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata).visibility=View.GONE
                notificationAdapter = NotificationAdapter(notifications)
                requireView().findViewById<RecyclerView>(R.id.Recycler_notification).adapter=notificationAdapter
            }else{
                // An empty result shows the no-data text over an empty list, so rows from an
                // earlier load do not stay.
                requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata).visibility=View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.Recycler_notification).adapter=NotificationAdapter(notifications)
            }

        }
    }

}
