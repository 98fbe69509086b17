/*
 * Shows the list of executives, which is loaded when the view is created and again on each swipe
 * refresh. Both loads go through a CommonCall that reports back to one ApiResponseInterface.
 * Request code 7 marks the list reply: on success it fills the list, and on error it shows a
 * message and the no-data text. The rows cannot be acted on.
 */
package com.dorririo.visitorlead.module.fragment

import android.os.Bundle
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
import com.dorririo.visitorlead.module.adapter.ExecutiveListAdapter
import com.dorririo.visitorlead.support.model.executive.DataItem
import com.dorririo.visitorlead.support.model.executive.ExecutiveResponse
import com.dorririo.visitorlead.support.network.ApiResponseInterface
import com.dorririo.visitorlead.support.network.CommonCall
import com.dorririo.visitorlead.support.utils.Const
import com.dorririo.visitorlead.support.utils.CustomTextviewBold
import java.util.ArrayList

class ExecutiveListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mInterface: ApiResponseInterface
    lateinit var view_new: View
    lateinit var executiveList: List<DataItem>
    lateinit var executiveListAdapter: ExecutiveListAdapter
    private lateinit var commonCall: CommonCall
    private lateinit var activity: MainActivity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is kept for CommonCall and for snackbars, and this cast throws under any
        // host other than MainActivity.
        activity = getActivity() as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container:ViewGroup?, savedInstanceState: Bundle?): View {
        try {
            view_new = inflater.inflate(R.layout.fragment_executive, container, false)
        }
        catch (e: InflateException) {
            //when trying to inflate a view, an InflateException can be thrown for several reasons.
            e.printStackTrace()
        }
        return view_new
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.Swipe_refresh).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.Recycler_executive).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        executiveList = ArrayList()
        // setupNetwork must run before the request below, because it is what assigns the lateinit
        // commonCall.
        setupNetwork()
        commonCall.executiveList()
    }

    private fun setupNetwork() {
        mInterface = object : ApiResponseInterface {
            override fun isSuccess(response: Any, requestCode: Int) {
                // Replies with codes other than 7 are ignored.
                when (requestCode) {
                    // executive list loaded
                    7 -> {
                        // The no-data text is hidden first, so a refresh that succeeds clears a
                        // message left by an earlier failure.
                        requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata).visibility = View.GONE
                        // The !! throws if the reply carries no data.
                        executiveList = (response as ExecutiveResponse).data!!
                        // This adapter gets no click handler, so tapping a row does nothing.
                        executiveListAdapter = ExecutiveListAdapter(executiveList)
                        requireView().findViewById<RecyclerView>(R.id.Recycler_executive).adapter = executiveListAdapter
                    }
                }
            }

            override fun isError(message: String, requestCode: Int) {
                // The message is shown for every error code, before the code-specific handling.
                Const.showSnackBar(activity, message)
                when (requestCode) {
                    7 -> requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata).visibility = View.VISIBLE
                }
            }
        }
        // Replies to every call made through commonCall are routed to mInterface above.
        commonCall = CommonCall(activity, mInterface)
    }

    companion object {
        fun newInstance() = ExecutiveListFragment()
    }

    override fun onRefresh() {
        // The spinner stops right away instead of waiting for the reply.
        requireView().findViewById<SwipeRefreshLayout>(R.id.Swipe_refresh).isRefreshing = false
        // Resetting the field does not change what is shown, because the current adapter keeps its
        // old list until a code 7 reply replaces it.
        executiveList = ArrayList()
        commonCall.executiveList()
    }
}
