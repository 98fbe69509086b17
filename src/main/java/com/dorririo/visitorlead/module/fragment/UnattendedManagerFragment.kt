/*
 * Shows a pull-to-refresh list of unattended-manager items fetched over the network. onViewCreated
 * sets up the list, builds a CommonCall wired to one ApiResponseInterface, and requests the data.
 * Replies with request code 10 fill the adapter on success or reveal the empty-state text on
 * error. Any error that arrives while the view exists also shows a snackbar. setUpNetwork must run
 * before any request, since commonCall stays null until then.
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
import com.dorririo.visitorlead.module.adapter.UnAttendManagerAdapter
import com.dorririo.visitorlead.support.model.unattendManager.DataItem
import com.dorririo.visitorlead.support.model.unattendManager.UnAttendManagerResponse
import com.dorririo.visitorlead.support.network.ApiResponseInterface
import com.dorririo.visitorlead.support.network.CommonCall
import com.dorririo.visitorlead.support.utils.Const
import com.dorririo.visitorlead.support.utils.CustomTextviewBold

class UnattendedManagerFragment : Fragment(), AttendListAdapter.OnClick,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var activity: MainActivity
    private lateinit var viewNew: View
    lateinit var unAttendManagerAdapter: UnAttendManagerAdapter
    lateinit var unAttendManagerList: List<DataItem>
    private var commonCall: CommonCall? = null
    private var mInterface: ApiResponseInterface? = null
    /**
     * Row index from the most recent onAttendClick; it starts at 0 until a row is tapped.
     */
    var position: Int = 0

    companion object {
        fun newInstance(): UnattendedManagerFragment {
            return UnattendedManagerFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a MainActivity, or this cast throws ClassCastException; the stored
        // activity is later handed to CommonCall and the snackbar.
        activity = getActivity() as MainActivity

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        try {
            viewNew = inflater.inflate(R.layout.fragment_attend, container, false)
        } catch (e: InflateException) {
            e.printStackTrace()
        }
        return viewNew
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata)
            .setText(getString(R.string.no_manager_found))
        requireView().findViewById<SwipeRefreshLayout>(R.id.Swipe_refresh)
            .setOnRefreshListener(this)
        // Starts empty so the property is initialised before the first reply replaces it.
        unAttendManagerList=ArrayList<DataItem>()
        requireView().findViewById<RecyclerView>(R.id.Recycler_attendlist).layoutManager=
            LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        setUpNetwork()
        // The reply comes back through the isSuccess or isError callbacks built in setUpNetwork.
        commonCall!!.unattendManager()
    }

    private fun setUpNetwork() {
        mInterface = object : ApiResponseInterface {
            override fun isSuccess(response: Any, requestCode: Int) {
                // A reply that comes after this screen was left finds no view: it is dropped.
                if (view == null) return
                // Only code 10 touches the list on success; successes with other codes change
                // nothing here.
                if (requestCode == 10) {
                    requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata)
                        .visibility = View.GONE
                    // The reply must carry a non-null data list; each success builds a fresh
                    // adapter over it instead of updating the old one.
                    unAttendManagerList=(response as UnAttendManagerResponse).data!!
                    unAttendManagerAdapter = UnAttendManagerAdapter(unAttendManagerList)
                    requireView().findViewById<RecyclerView>(R.id.Recycler_attendlist).adapter =
                        unAttendManagerAdapter
                }
            }

            override fun isError(message: String, requestCode: Int) {
                if (view == null) return
                if (requestCode == 10) {
                    requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata)
                        .visibility = View.VISIBLE
                }
                // Errors with any request code, including attendVisitor failures, show a snackbar
                // with the error message.
                Const.showSnackBar(activity, message)
            }
        }
        // Built once per onViewCreated; every request made through commonCall reports back to this
        // same mInterface.
        commonCall = CommonCall(activity, mInterface!!)

    }

    override fun onAttendClick(visitorId: Int, position: Int) {
        // Keeps the tapped row; the attendVisitor result comes back through the same mInterface
        // callbacks.
        this.position = position
        commonCall!!.attendVisitor(visitorId)


    }

    override fun onRefresh() {
        // The spinner is cleared at once rather than when the reply lands; the list is then reset
        // and requested again.
        requireView().findViewById<SwipeRefreshLayout>(R.id.Swipe_refresh).isRefreshing = false
        unAttendManagerList=ArrayList<DataItem>()
        commonCall!!.unattendManager()
    }
}
