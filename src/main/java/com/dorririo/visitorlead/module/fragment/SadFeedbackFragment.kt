/*
 * Shows a list of sad feedback items fetched from the server through CommonCall, and requests the
 * list again on pull-to-refresh. onViewCreated sets "is_notify" to false and attaches the refresh
 * listener and a layout manager. It then must call setUpNetwork before getSadFeedbackList, because
 * setUpNetwork creates commonCall around the callback object. Replies return through that object
 * under request code 13. A success hides the no-data text and installs a new adapter over the
 * response data. A failure shows the no-data text and a snackbar carrying the message.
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
import com.dorririo.visitorlead.module.adapter.SadFeedbackAdapter
import com.dorririo.visitorlead.support.model.sadfeedback.DataItem
import com.dorririo.visitorlead.support.model.sadfeedback.SadFeedResponse
import com.dorririo.visitorlead.support.network.ApiResponseInterface
import com.dorririo.visitorlead.support.network.CommonCall
import com.dorririo.visitorlead.support.utils.Const
import com.dorririo.visitorlead.support.utils.CustomTextviewBold
import com.dorririo.visitorlead.support.utils.SharedPreferenceUtil

class SadFeedbackFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener{

    private lateinit var viewNew : View
    private lateinit var activity : MainActivity
    lateinit var sadFeedbackAdapter : SadFeedbackAdapter
    /**
     * Replaced by the data of each successful code-13 reply and set to an empty list at the start
     * of each refresh.
     */
    lateinit var sadfeedbackList : List<DataItem>
    private lateinit var mInterface : ApiResponseInterface
    private lateinit var commonCall : CommonCall

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as MainActivity
    }

    companion object{
        fun newInstance() :SadFeedbackFragment{
            return SadFeedbackFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            viewNew = inflater.inflate(R.layout.fragment_sadfeedback, container, false)
        } catch (ie: InflateException) {
            ie.printStackTrace()
        }
        return viewNew
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SharedPreferenceUtil.putValue("is_notify",false)

        // SwipToRefresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.Swipe_refresh).setOnRefreshListener(this)

        requireView().findViewById<RecyclerView>(R.id.Recycler_sadfeedback).layoutManager=LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        // commonCall is lateinit, so calling getSadFeedbackList before setUpNetwork would throw
        // UninitializedPropertyAccessException.
        setUpNetwork()
        commonCall.getSadFeedbackList()
    }

    private fun setUpNetwork(){
        mInterface = object : ApiResponseInterface {
            override fun isError(message: String, code: Int) {
                // A reply that comes after this screen was left finds no view: it is dropped.
                if (view == null) return
                // 13 is the request code of the sad feedback list
                if (code == 13){
                    requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata).visibility=View.VISIBLE
                }
                // The snackbar appears for every error code, not only 13, and it is attached
                // through the host activity.
                Const.showSnackBar(activity,message)
            }

            override fun isSuccess(response: Any, code: Int) {
                if (view == null) return
                // Only code 13 is handled here; success replies for any other code change nothing
                // on screen.
                when(code){
                    13 -> {
                        requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata).visibility=View.GONE
                        // A code-13 reply must be a SadFeedResponse with non-null data, or the
                        // cast or the !! throws on the main thread.
                        sadfeedbackList = (response as SadFeedResponse).data!!
                        sadFeedbackAdapter = SadFeedbackAdapter(sadfeedbackList)
                          requireView().findViewById<RecyclerView>(R.id.Recycler_sadfeedback).adapter = sadFeedbackAdapter
                    }
                }
            }
        }
        // Results of every commonCall request come back through mInterface on these two callbacks.
        commonCall = CommonCall(activity,mInterface)
    }

    override fun onRefresh() {
        // Stop the spinner and reload the list
        requireView().findViewById<SwipeRefreshLayout>(R.id.Swipe_refresh).isRefreshing = false
        // The adapter on screen keeps its own reference to the old list, so its rows stay visible
        // until the reply installs a new adapter.
        sadfeedbackList = arrayListOf()
        // The reply arrives later through mInterface under code 13 and fills the list again.
        commonCall.getSadFeedbackList()
    }

}
