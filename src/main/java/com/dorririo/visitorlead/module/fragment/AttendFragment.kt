/*
 * Shows the visitors still waiting to be marked as attended, in a list that can be refreshed by
 * swiping. The list is loaded through CommonCall when the view is created and again on each
 * refresh. Tapping a row sends an attend request for that visitor. Every reply comes back through
 * the one ApiResponseInterface built in setUpNetwork, where request code 4 is the list load and 5
 * is the attend call. The shared position field links an attend reply back to the row that was
 * tapped.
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
import com.dorririo.visitorlead.module.adapter.AttendListAdapter
import com.dorririo.visitorlead.support.model.Attendlist.AttendlistResponse
import com.dorririo.visitorlead.support.model.Attendlist.DataItem
import com.dorririo.visitorlead.support.model.CommonResponse
import com.dorririo.visitorlead.support.network.ApiResponseInterface
import com.dorririo.visitorlead.support.network.CommonCall
import com.dorririo.visitorlead.support.utils.Const
import com.dorririo.visitorlead.support.utils.CustomTextviewBold
import java.util.ArrayList

class AttendFragment : Fragment(), AttendListAdapter.OnClick, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var viewNew : View
    /**
     * This field is replaced on each code 4 reply, and the empty check after an attend reads it.
     */
    lateinit var attendList: List<DataItem>
    lateinit var attendListAdapter: AttendListAdapter
    private lateinit var mInterface: ApiResponseInterface
    private lateinit var commonCall: CommonCall
    private lateinit var activity: MainActivity
    /**
     * Index of the last tapped row, read when the attend reply or error arrives. A second tap
     * before the first reply comes back overwrites it.
     */
    var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is stored here so that setUpNetwork can later hand it to CommonCall, and
        // this cast throws if the fragment is hosted by any other activity.
        activity = getActivity() as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container:ViewGroup?, savedInstanceState: Bundle?): View {
        try {
            viewNew = inflater.inflate(R.layout.fragment_attend, container, false)
        }
        catch (e: InflateException) {
            //when trying to inflate a view, an InflateException can be thrown for several reasons.
            e.printStackTrace()
        }
        return viewNew
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.Swipe_refresh).setOnRefreshListener(this)
        attendList = ArrayList()
        requireView().findViewById<RecyclerView>(R.id.Recycler_attendlist).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // commonCall is lateinit and is only assigned in setUpNetwork, so setUpNetwork has to run
        // before the request below.
        setUpNetwork()
        commonCall.attendList()
    }

    private fun setUpNetwork() {
        mInterface = object : ApiResponseInterface {
            override fun isSuccess(response: Any, requestCode: Int) {
                // A reply that comes after this screen was left finds no view: it is dropped.
                if (view == null) return
                when (requestCode) {
                    // attend list loaded
                    4 -> {
                        requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata).visibility = View.GONE
                        // The !! throws if the reply carries no data.
                        attendList = (response as AttendlistResponse).data!!
                        // A new adapter is built on each load, with this fragment as its click
                        // handler so that taps reach onAttendClick.
                        attendListAdapter = AttendListAdapter(attendList, this@AttendFragment)
                        requireView().findViewById<RecyclerView>(R.id.Recycler_attendlist).adapter = attendListAdapter
                    }
                    // visitor attended
                    5 -> {
                        val commonResponse = response as CommonResponse
                        Const.showSnackBar(activity, commonResponse.message!!)
                        // The row removed is the one whose tap started this request, as recorded
                        // in position.
                        attendListAdapter.removeAttend(position)
                        if(attendList.isEmpty()){
                            requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata).visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun isError(message: String, requestCode: Int) {
                if (view == null) return
                when (requestCode) {
                    4 -> requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata).visibility = View.VISIBLE
                    // A failed attend also removes the tapped row, so both outcomes leave the list
                    // the same way.
                    5 -> attendListAdapter.removeAttend(position)
                }
                // The message is shown for every error, including request codes other than 4 and
                // 5.
                Const.showSnackBar(activity, message)
            }
        }
        // Replies to every call made through commonCall are routed to mInterface above.
        commonCall = CommonCall(activity, mInterface)
    }

    companion object {
        fun newInstance() = AttendFragment()
    }

    override fun onAttendClick(visitorId: Int, pos: Int) {
        position = pos
        // The index is stored before the request goes out, because the reply only carries the
        // request code.
        commonCall.attendVisitor(visitorId)
    }

    override fun onRefresh() {
        // The spinner is cleared at once, before the reload finishes, and the old rows stay on
        // screen until the code 4 reply swaps in a new adapter.
        requireView().findViewById<SwipeRefreshLayout>(R.id.Swipe_refresh).isRefreshing = false
        attendList = ArrayList()
        commonCall.attendList()
    }
}
