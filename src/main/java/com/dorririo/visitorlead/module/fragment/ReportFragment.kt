/*
 * Shows report rows and counter tiles fetched through CommonCall, with a date range filter and,
 * when the stored "type" is 4, a department filter and the admin report instead of the plain one.
 * onViewCreated wires the views, calls setupNetwork to build the response handler and CommonCall,
 * then fires the first requests. The start and end picker dialogs call back into
 * onStartDateSelected and onEndDateSelected, which fill StartDt, EndDt and startdate, and Txt_go
 * checks these before asking for a filtered report. Every reply comes back through isSuccess or
 * isError keyed by request code, and each one replaces the RecyclerView adapter rather than
 * updating the old one.
 */
package com.dorririo.visitorlead.module.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.module.activity.MainActivity
import com.dorririo.visitorlead.module.adapter.AdminReportAdapter
import com.dorririo.visitorlead.module.adapter.CountListAdapter
import com.dorririo.visitorlead.module.adapter.ReportAdapter
import com.dorririo.visitorlead.support.model.adminReport.AdminReportResponse
import com.dorririo.visitorlead.support.model.adminReport.DataItem
import com.dorririo.visitorlead.support.model.count.CounterResponse
import com.dorririo.visitorlead.support.model.department.DepartmentResponse
import com.dorririo.visitorlead.support.model.report.ReportResponse
import com.dorririo.visitorlead.support.network.ApiResponseInterface
import com.dorririo.visitorlead.support.network.CommonCall
import com.dorririo.visitorlead.support.utils.Const
import com.dorririo.visitorlead.support.utils.CustomTextviewBold
import com.dorririo.visitorlead.support.utils.CustomTextviewNormal
import com.dorririo.visitorlead.support.utils.DatePickerSelectionInterface
import com.dorririo.visitorlead.support.utils.SharedPreferenceUtil

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class ReportFragment : Fragment(), View.OnClickListener,
    DatePickerSelectionInterface, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Callback handed to CommonCall, created in setupNetwork together with commonCall below.
     */
    private var mInterface: ApiResponseInterface? = null
    /**
     * Null until setupNetwork runs, and every use below dereferences it with !!, so requests may
     * only be made after onViewCreated has called setupNetwork.
     */
    private var commonCall: CommonCall? = null
    /**
     * Set in onCreate by casting the host, so this fragment must be attached to a MainActivity or
     * onCreate throws ClassCastException.
     */
    private lateinit var activity: MainActivity
    lateinit var view_new: View
    /**
     * Start and end dates as shown in Txt_start and Txt_end, in day-month-year form with dashes;
     * these strings are what Txt_go sends, and an empty string means not chosen.
     */
    private var StartDt = ""
    private var EndDt = ""
    /**
     * Start date in epoch milliseconds, parsed in onStartDateSelected and passed to
     * EndDatePickerFragment; stays 0 until a start date parses.
     */
    private var startdate: Long = 0

    /**
     * Each list below is replaced wholesale by a reply, and a fresh adapter is built around the
     * new list.
     */
    lateinit var reportList: List<com.dorririo.visitorlead.support.model.report.DataItem>
    lateinit var reportAdapter: ReportAdapter

    lateinit var adminreportList: List<DataItem>
    lateinit var adminReportAdapter: AdminReportAdapter

    lateinit var countList: List<com.dorririo.visitorlead.support.model.count.DataItem>
    lateinit var countListAdapter: CountListAdapter

    companion object {
        fun newInstance(): ReportFragment {
            return ReportFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        try {
            view_new = inflater.inflate(R.layout.fragment_report, container, false)
        } catch (e: InflateException) {
            e.printStackTrace()
        }
        return view_new
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CustomTextviewBold>(R.id.Txt_go).setOnClickListener(this)
        requireView().findViewById<CustomTextviewNormal>(R.id.Txt_start).setOnClickListener(this)
        requireView().findViewById<CustomTextviewNormal>(R.id.Txt_end).setOnClickListener(this)

        requireView().findViewById<SwipeRefreshLayout>(R.id.Swipe_refresh)
            .setOnRefreshListener(this)

        // Counter tiles are laid out in two columns.
        requireView().findViewById<RecyclerView>(R.id.Recycler_count).layoutManager =
            GridLayoutManager(activity, 2)

        requireView().findViewById<RecyclerView>(R.id.Recycler_report).layoutManager =
            LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)

        setupNetwork()

        // The defaults differ: with no stored type this check reads 0 and skips the counter
        // request, while the checks below read 1 and treat the user as type 1.
        if (SharedPreferenceUtil.getInt("type", 0) == 2){
            commonCall!!.counter()
        }
        // Types 1, 2 and 3 hide the filter header; only type 4 shows it together with the
        // department row.
        if (SharedPreferenceUtil.getInt("type", 1) == 1){
            requireView().findViewById<LinearLayout>(R.id.Linear_header).visibility = View.GONE
            commonCall!!.report("","")
        }else if (SharedPreferenceUtil.getInt("type", 1) == 2){
            requireView().findViewById<LinearLayout>(R.id.Linear_header).visibility = View.GONE
            commonCall!!.report("","")
        }
        else if (SharedPreferenceUtil.getInt("type", 1) == 3){
            requireView().findViewById<LinearLayout>(R.id.Linear_header).visibility = View.GONE
            commonCall!!.report("","")
        }
        else if (SharedPreferenceUtil.getInt("type", 1) == 4){
            // Type 4 filters the report by department
            requireView().findViewById<LinearLayout>(R.id.Linear_header).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.Linear_depart).visibility = View.VISIBLE

            requireView().findViewById<Spinner>(R.id.Sp_department).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // Position 0 is the "Select Department" placeholder
                    departmentId = if (position == 0){
                        "0"
                    }else{
                        // The spinner lists a "Select Department" entry before the departments, so
                        // spinner position 3 maps to department_list[2]; this holds only while
                        // department_name is built in the same order as department_list.
                        department_list[position - 1].id!!
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }

            // The spinner gets its adapter only when this request succeeds (code 2); until then it
            // has no items and selectedItemPosition is -1.
            commonCall!!.getDepartmentList(SharedPreferenceUtil.getString("token","")!!)
        }
        // First report load with empty start, end and department arguments; onRefresh later sends
        // the same empty arguments.
        if (SharedPreferenceUtil.getInt("type", 1) == 4){
            commonCall!!.admin_report("","","")
        }else{
            commonCall!!.report("","")
        }
    }
    /**
     * Filled by the department reply; department_name mirrors it with the placeholder at index 0.
     */
    lateinit var department_list:List<com.dorririo.visitorlead.support.model.department.DataItem>
    private lateinit var department_name: ArrayList<String>
    internal lateinit var department_adapter:ArrayAdapter<String>
    /**
     * Written by the spinner listener ("0" for the placeholder) and reset by onRefresh; Txt_go
     * reads it only after checking that the spinner sits above position 0.
     */
    internal lateinit var departmentId:String
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.Txt_start ->{
                openStartDatePicker()
            }
            R.id.Txt_end ->{
                // The end picker is given startdate, so it opens only once a start date has been
                // chosen; otherwise a snackbar asks for one.
                if (StartDt.isNotEmpty()) {
                    openEndDatePicker()
                }else{
                    Const.showSnackBar(activity, "First Select Start Date!")
                }
            }
            R.id.Txt_go ->{
                // Checks run in order: connectivity, department (type 4 only), start text, end
                // text; the first failure shows its message and no request is sent.
                if (Const.isInternetAvailable(activity)) {
                    if (SharedPreferenceUtil.getInt("type", 1) == 4) {
                        val dep_sp: Spinner = requireView().findViewById<Spinner>(R.id.Sp_department)

                        // -1 when the department list never arrived: no department either.
                        if (dep_sp.selectedItemPosition <= 0) {
                            Const.showSnackBar(activity, "Please select department!")
                            return
                        }
                    }
                    if (TextUtils.isEmpty(requireView().findViewById<CustomTextviewNormal>(R.id.Txt_start).text.toString())) {
                        Const.showSnackBar(activity, "Select Start Date!")
                    } else if (TextUtils.isEmpty(requireView().findViewById<CustomTextviewNormal>(R.id.Txt_end).text.toString())) {
                        Const.showSnackBar(activity, "Select End Date!")
                    } else {

                        if (SharedPreferenceUtil.getInt("type", 1) == 4) {
                            // The list is emptied before the request, but the adapter on screen is
                            // replaced only when the reply or error arrives.
                            adminreportList = ArrayList()
                            commonCall!!.admin_report(StartDt, EndDt, departmentId)
                        } else {
                            reportList = ArrayList()
                            commonCall!!.report(StartDt, EndDt)
                        }
                    }
                }else{
                    Const.noInternetConnection(activity)
                }
            }
        }
    }

    /**
     * Opens the dialog on today's year, month and day, with this fragment as its delegate;
     * isCancelable false means a back press or an outside tap does not dismiss it.
     */
    private fun openStartDatePicker() {
        val newFragment = StartDatePickerFragment()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()

        val args = Bundle()
        args.putInt("year", calendar[Calendar.YEAR])
        args.putInt("month", calendar[Calendar.MONTH])
        args.putInt("day", calendar[Calendar.DAY_OF_MONTH])

        newFragment.arguments = args

        newFragment.delegate = this

        newFragment.isCancelable = false

        newFragment.show(activity.supportFragmentManager, "datePicker")
    }

    private fun openEndDatePicker() {
        // Works like the start picker, but the dialog is also given startdate, the millisecond
        // value of the chosen start.
        val newFragment = EndDatePickerFragment(startdate)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()

        val args = Bundle()
        args.putInt("year", calendar[Calendar.YEAR])
        args.putInt("month", calendar[Calendar.MONTH])
        args.putInt("day", calendar[Calendar.DAY_OF_MONTH])

        newFragment.arguments = args

        newFragment.delegate = this

        newFragment.isCancelable = false

        newFragment.show(activity.supportFragmentManager, "datePicker")
    }
    override fun onStartDateSelected(day: Int, month: Int, year: Int) {
        try {
            // Builds a day/month/year string and reads it with dd/MM/yyyy in the default time
            // zone, so startdate is local midnight of that day; SimpleDateFormat is lenient by
            // default, so a day of 5 and a month of 3 written as single digits still parse. On a
            // ParseException startdate keeps its previous value.
            val date1: String = (day.toString() + "/" + month + "/" + year)
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val date = sdf.parse(date1)
            startdate = date!!.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // The label uses dashes, not slashes, and StartDt copies the label text, so the request
        // carries the dashed form while startdate comes from the slashed one.
        requireView().findViewById<CustomTextviewNormal>(R.id.Txt_start).text = "$day-$month-$year"
        StartDt = requireView().findViewById<CustomTextviewNormal>(R.id.Txt_start).text.toString()
        // A new start date clears the end date, so Txt_go stays blocked until an end is picked
        // again for the new start.
        EndDt = ""
        requireView().findViewById<CustomTextviewNormal>(R.id.Txt_end).text = ""
    }

    /**
     * Sets the label and EndDt from the same text, in the same dashed form as the start.
     */
    override fun onEndDateSelected(day: Int, month: Int, year: Int) {
        requireView().findViewById<CustomTextviewNormal>(R.id.Txt_end).text = "$day-$month-$year"
        EndDt = requireView().findViewById<CustomTextviewNormal>(R.id.Txt_end).text.toString()
    }
    override fun onDateSelected(day: Int, month: Int, year: Int) {

    }
    /**
     * Builds the callback that turns CommonCall replies into screen updates, then builds
     * CommonCall around it.
     */
    private fun setupNetwork() {
        mInterface = object : ApiResponseInterface {
            override fun isError(message: String, requestCode: Int) {
                // A reply that comes after this screen was left finds no view: it is dropped.
                if (view == null) return
                // The error text is shown for every request code. Only the report requests (6 and
                // 9) also clear the list.
                Const.showSnackBar(activity, message)
                // An error for 6 or 9 shows the no-data label and installs an empty adapter, so
                // rows from an earlier request disappear.
                when (requestCode) {
                    6 -> {
                        requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata)
                            .visibility = View.VISIBLE
                        reportList = ArrayList()
                        reportAdapter = ReportAdapter(reportList,SharedPreferenceUtil.getInt("type", 1))
                        requireView().findViewById<RecyclerView>(R.id.Recycler_report).adapter = reportAdapter
                    }
                    9 ->{
                        requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata)
                            .visibility = View.VISIBLE
                        adminreportList = ArrayList()
                        adminReportAdapter = AdminReportAdapter(adminreportList)
                        requireView().findViewById<RecyclerView>(R.id.Recycler_report).adapter = adminReportAdapter
                    }
                }
            }

            // Request codes: 2 departments, 6 report, 9 admin report, 11 counter
            override fun isSuccess(response: Any, requestCode: Int) {
                // Without this guard, the requireView call in each branch below would throw
                // IllegalStateException for a late reply.
                if (view == null) return
                when (requestCode) {
                    9 ->{
                        adminreportList = ArrayList()
                        requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata)
                            .visibility = View.GONE
                        // data!! throws if the reply carries no data list; an empty list still
                        // hides the no-data label and shows an empty RecyclerView.
                        adminreportList = (response as AdminReportResponse).data!!

                        adminReportAdapter = AdminReportAdapter(adminreportList)
                        requireView().findViewById<RecyclerView>(R.id.Recycler_report).adapter = adminReportAdapter
                    }
                    6 -> {
                        reportList = ArrayList()
                        requireView().findViewById<CustomTextviewBold>(R.id.Txt_nodata)
                            .visibility = View.GONE
                        reportList = (response as ReportResponse).data!!

                        // ReportAdapter also receives the user type, read again from preferences
                        // with default 1.
                        reportAdapter = ReportAdapter(reportList,SharedPreferenceUtil.getInt("type", 1))
                        requireView().findViewById<RecyclerView>(R.id.Recycler_report).adapter = reportAdapter
                    }
                    2 ->{
                        department_list = ArrayList()
                        department_name = ArrayList()
                        department_list = (response as DepartmentResponse).data!!

                        // Placeholder first, then names in department_list order, which keeps the
                        // position - 1 indexing in the spinner listener valid; a null name throws
                        // on !!.
                        department_name.add("Select Department")
                        for (i in department_list.indices) {
                            department_name.add(department_list.get(i).name!!)
                        }

                        department_adapter = ArrayAdapter(
                            activity,
                            R.layout.dropdown_black,
                            department_name
                        )
                        department_adapter.setNotifyOnChange(true)

                        val dep_sp: Spinner = requireView().findViewById<Spinner>(R.id.Sp_department)
                        dep_sp.setAdapter(department_adapter)
                    }
                    // The counter reply fills the two-column grid; isError has no branch for 11,
                    // so a failed counter request only shows the snackbar.
                    11 ->{
                        countList = (response as CounterResponse).data!!
                        countListAdapter = CountListAdapter(countList)
                        requireView().findViewById<RecyclerView>(R.id.Recycler_count).adapter = countListAdapter
                    }
                }
            }
        }
        // Built after mInterface so that every response and error from CommonCall is routed into
        // the handlers above.
        commonCall = CommonCall(activity, mInterface!!)
    }

    override fun onRefresh() {
        // The refresh indicator is stopped at once, not when the reply arrives, and both date
        // strings and labels are cleared.
        requireView().findViewById<SwipeRefreshLayout>(R.id.Swipe_refresh).isRefreshing = false
        StartDt = ""
        EndDt = ""
        requireView().findViewById<CustomTextviewNormal>(R.id.Txt_start).text = ""
        requireView().findViewById<CustomTextviewNormal>(R.id.Txt_end).text = ""

        if (SharedPreferenceUtil.getInt("type", 1) == 4) {
            adminreportList = ArrayList()
            // Type 4 also returns the spinner to the placeholder and sets departmentId to "0"
            // directly, so the filter state matches the cleared spinner before the admin report is
            // requested with empty arguments.
            requireView().findViewById<Spinner>(R.id.Sp_department).setSelection(0)
            departmentId = "0"
            commonCall!!.admin_report("", "", "")
        }else{
            reportList = ArrayList()
            commonCall!!.report("", "")
        }
    }

}
