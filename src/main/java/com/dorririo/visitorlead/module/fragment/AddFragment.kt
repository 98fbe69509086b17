/*
 * Collects a visitor's name, mobile, email, department and four-part vehicle number. When there is
 * a connection the visitor is sent to the server; otherwise it is stored in a local database.
 * onViewCreated wires the listeners, builds the CommonCall with its reply callback, and then calls
 * changeStatus. After that, the connectivity receiver registered between onResume and onPause
 * calls changeStatus again on each change. Going online fetches departments and saves them
 * locally, and sends all stored visitors in one sync request that deletes them after a code 8
 * reply. Going offline refills the spinner from the stored departments. department_list,
 * department_id and VehicleNo are shared between the spinner, onClick and the submit paths.
 */
package com.dorririo.visitorlead.module.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.module.activity.MainActivity
import com.dorririo.visitorlead.support.database.DatabaseClient
import com.dorririo.visitorlead.support.database.DepartmentData
import com.dorririo.visitorlead.support.database.VisitorData
import com.dorririo.visitorlead.support.model.CommonResponse
import com.dorririo.visitorlead.support.model.department.DataItem
import com.dorririo.visitorlead.support.model.department.DepartmentResponse
import com.dorririo.visitorlead.support.model.syncrequest.SyncVisitorRequest
import com.dorririo.visitorlead.support.network.ApiResponseInterface
import com.dorririo.visitorlead.support.network.CommonCall
import com.dorririo.visitorlead.support.utils.Const
import com.dorririo.visitorlead.support.utils.CustomEdittextNormal
import com.dorririo.visitorlead.support.utils.CustomTextviewBold
import com.dorririo.visitorlead.support.utils.SharedPreferenceUtil

import okhttp3.RequestBody

/**
 * The fragment is its own click listener, so taps on submit and on the feedback label both reach
 * onClick and are told apart there by view id.
 */
class AddFragment : Fragment(), View.OnClickListener {

    /**
     * A new FeedbackFragment is created on each feedback tap and kept here only until it is handed
     * to loadFragment.
     */
    private var feedbackFR: Fragment? = null
    /**
     * Holds the layout inflated in onCreateView; the other methods reach views through requireView
     * rather than this field.
     */
    lateinit var view_new: View
    /**
     * Set in onCreate by casting the host, so hosting this fragment anywhere but MainActivity
     * throws ClassCastException. It supplies the context for snackbars, colours, the database and
     * the receiver.
     */
    private lateinit var activity: MainActivity
    /**
     * Stays null until setupNetwork runs. Every use dereferences it with !!, so setupNetwork must
     * come before changeStatus, AddVisitor or SyncVisitorData.
     */
    private var commonCall: CommonCall? = null
    /**
     * Receives every server reply and error, keyed by request code; handled in setupNetwork.
     */
    private var mInterface: ApiResponseInterface? = null

    /**
     * Departments in spinner order without the placeholder, so spinner position p maps to index p
     * - 1. Filled from the server reply (code 2) or from the local table by GetAllDepartment.
     */
    lateinit var department_list: List<DataItem>
    /**
     * Rebuilt each time the department names are reloaded; set on the spinner right after it is
     * created.
     */
    internal lateinit var department_adapter: ArrayAdapter<String>
    /**
     * Spinner labels with "Select Department" at index 0, so it always has one more entry than
     * department_list.
     */
    private lateinit var department_name: ArrayList<String>
    /**
     * "0" means the placeholder is selected; otherwise it holds the chosen department's id. It is
     * written by the spinner listener and clearData, and read by both submit paths.
     */
    internal lateinit var department_id: String
    /**
     * Built from the four vehicle boxes at the start of each submit, then read by AddVisitor or
     * addOfflineVisitor.
     */
    internal lateinit var VehicleNo: String


/*-----------------------broadcast receiver---------------------------*/

    internal val CONNECTIVITY_ACTION: String = "android.net.conn.CONNECTIVITY_CHANGE"


    /**
     * Registered in onResume and unregistered in onPause, so it only reacts while the form is in
     * the foreground.
     */
    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Registered without a handler, so it runs on the main thread and can touch the status
        // views and start AsyncTasks directly.
        override fun onReceive(context: Context, intent: Intent) {
            // Matches the action string exactly; other intents reaching this receiver are ignored.
            // Only a change from the status on screen counts: the sticky broadcast delivered on
            // registration repeats what onViewCreated has shown, and a second changeStatus(true)
            // would sync the stored visitors twice.
            if (intent.action.equals(CONNECTIVITY_ACTION, ignoreCase = false) &&
                Const.isInternetAvailable(context) !=
                (requireView().findViewById<CustomTextviewBold>(R.id.Txt_status).text == "Online")) {

                // Connectivity is queried again here rather than reusing the test above; both give
                // the state at the time of the broadcast.
                if (Const.isInternetAvailable(context)) {
                    changeStatus(true)
                } else {
                    changeStatus(false)
                }
            }
        }
    }


    companion object {
        /**
         * Creates the fragment with no arguments; all state is built in the lifecycle methods.
         */
        fun newInstance() = AddFragment()
    }

    /*-----------------------on_create---------------------------*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /*-----------------------parent activity find and intialize---------------------------*/
        activity = getActivity() as MainActivity
    }

    /*-----------------------on_create_view---------------------------*/
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        try {

            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            view_new = inflater.inflate(R.layout.fragment_add, container, false)

        } catch (e: InflateException) {
            e.printStackTrace()
        }

        return view_new
    }

    /*-----------------------on_view_created---------------------------*/
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters here. setupNetwork must build commonCall before changeStatus uses it, and
        // the spinner listener should exist before any department adapter is set.
        super.onViewCreated(view, savedInstanceState)

        /*-----------------------initialization and adding listener---------------------------*/
        requireView().findViewById<FloatingActionButton>(R.id.Float_submit).setOnClickListener(this)
        requireView().findViewById<CustomTextviewBold>(R.id.Txt_feedback).setOnClickListener(this)

        setupNetwork()
        SetupListener()

        // Sets the first status label, which the receiver later compares against to skip repeated
        // broadcasts.
        if (Const.isInternetAvailable(activity)) {
            changeStatus(true)
        } else {
            changeStatus(false)
        }

    }

    /*-----------------------setup listener---------------------------*/
    private fun SetupListener() {

        /*-----------------------spinner event---------------------------*/
        requireView().findViewById<AppCompatSpinner>(R.id.Sp_department)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Fires when an adapter is set and on each pick. Example: names ["Select
            // Department","Sales","HR"] with HR's id "9" → position 2 → department_list[1] → "9".
            // The !! throws if a department has a null id.
            override fun onItemSelected(
                parentView: AdapterView<*>,
                selectedItemView: View?,
                position: Int,
                id: Long,
            ) {
                if (position == 0) {
                    department_id = "0"
                } else {
                    // position 0 is the "Select Department" placeholder
                    department_id = department_list[position - 1].id!!
                }
            }

            // Leaves department_id unchanged when the selection disappears.
            override fun onNothingSelected(parentView: AdapterView<*>) {
            }
        }


        // The vehicle number is typed into four boxes. When a box holds exactly two characters,
        // focus moves to the next one: typing "M" then "H" in box 1 jumps to box 2. Box 4 has no
        // watcher, so focus stays there.
        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno1).addTextChangedListener(object :
            TextWatcher {

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The field is re-read rather than using s. Deleting from three characters down to
                // two also moves focus forward.
                if (requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno1).text.toString().length == 2) {
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno2).requestFocus()
                }
            }
        })
        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno2).addTextChangedListener(object :
            TextWatcher {

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno2).text.toString().length == 2) {
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno3).requestFocus()
                }
            }
        })
        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno3).addTextChangedListener(object :
            TextWatcher {

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno3).text.toString().length == 2) {
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno4).requestFocus()
                }
            }
        })

    }

    /**
     * Empties every field after a successful add. Setting the vehicle boxes to "" leaves length 0,
     * so the watchers move no focus.
     */
    private fun clearData() {
        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).setText("")
        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).setText("")
        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mail).setText("")

        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno1).setText("")
        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno2).setText("")
        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno3).setText("")
        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno4).setText("")

        // The spinner does not call onItemSelected when it is already at position 0, so
        // department_id is reset explicitly below.
        requireView().findViewById<AppCompatSpinner>(R.id.Sp_department).setSelection(0)

        department_id = "0"

    }

    /*-----------------------onClick---------------------------*/
    override fun onClick(v: View?) {

        // Only the two views given this listener in onViewCreated reach here, and both are
        // non-null.
        when (v!!.id) {
            R.id.Float_submit -> {
                // Joins the boxes with dashes. "MH","12","AB","1234" gives "MH-12-AB-1234".
                // "MH","","","" gives "MH---", which becomes "MH" below and is still non-empty, so
                // the vehicle check rejects it.
                VehicleNo = requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno1).text.toString() +
                    "-" + requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno2).text.toString() +
                    "-" + requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno3).text.toString() +
                    "-" + requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno4).text.toString()

                // all four parts empty leaves only the separators
                VehicleNo = VehicleNo.replace("---", "")

                // The checks run in order and only the first failure is reported. Email is
                // optional and is validated only when something was typed. Department must not be
                // the placeholder, nor missing (-1) when no department list has been loaded.
                if (TextUtils.isEmpty(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).text.toString())) {
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name)
                        .error = "Enter name!"
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).requestFocus()
                } else if (TextUtils.isEmpty(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).text.toString())) {
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile)
                        .error = "Enter mobile number!"
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).requestFocus()
                    // Clears the error left on the name field by an earlier attempt now that the
                    // name has passed.
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).error = null
                } else if (!Const.isValidPhoneNumber(
                        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).text.toString())
                ) {
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile)
                        .error = "Enter valid mobile number!"
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).requestFocus()
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).error = null
                } else if (!TextUtils.isEmpty(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mail).text.toString()) &&
                    !Const.isValidEmail(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mail).text.toString())
                ) {

                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mail)
                        .error = "Enter valid email address!"
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mail).requestFocus()
                    // Only the field checked just before loses its error mark; errors on earlier
                    // fields stay until they fail or pass again.
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).error = null

                } else if (requireView().findViewById<AppCompatSpinner>(R.id.Sp_department).selectedItemPosition <= 0) {
                    Const.showSnackBar(activity, "Please select department!")
                } else if (!TextUtils.isEmpty(VehicleNo) && !TextUtils.isEmpty(
                        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno1).text.toString()) && !TextUtils.isEmpty(
                        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno2).text.toString()) && !TextUtils.isEmpty(
                        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno3).text.toString()) && !TextUtils.isEmpty(
                        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_Vehicleno4).text.toString())
                ) {

                    // All four boxes are filled, so the joined number is sent. Online goes
                    // straight to the server; offline is stored for a later sync.
                    if (Const.isInternetAvailable(activity)) {
                        AddVisitor()
                    } else {
                        addOfflineVisitor()
                    }

                } else {
                    // Reached when some box is empty. If any box holds text the number is partial
                    // and rejected. If all are blank, VehicleNo is "" and the visitor is submitted
                    // without a vehicle.
                    if (!TextUtils.isEmpty(VehicleNo)) {
                        Const.showSnackBar(activity, "Please enter valid vehicle no.!")
                    } else {

                        if (Const.isInternetAvailable(activity)) {
                            AddVisitor()
                        } else {
                            addOfflineVisitor()
                        }

                    }
                }

            }

            // Swaps this form for the feedback screen and retitles the activity toolbar; the title
            // view is looked up in the activity's layout.
            R.id.Txt_feedback -> {
                feedbackFR = FeedbackFragment.newInstance()
                loadFragment(feedbackFR as FeedbackFragment)
                activity.findViewById<CustomTextviewBold>(R.id.Txt_title).text =
                    getString(R.string.feedback)
            }
        }

    }

    /*-----------------------add visitor----------------------*/
    private fun AddVisitor() {
        // Each form field becomes a RequestBody through Const.getRBofText. Email is sent even when
        // empty. The stored token defaults to "", and the !! throws only if getString itself
        // returns null.
        val args: HashMap<String, RequestBody> = HashMap()
        args["device_token"] =
            Const.getRBofText(SharedPreferenceUtil.getString("token", "")!!)
        args["name"] = Const.getRBofText(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).text.toString())
        args["mobile"] = Const.getRBofText(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).text.toString())
        args["email"] = Const.getRBofText(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mail).text.toString())
        args["vehicle_no"] = Const.getRBofText(VehicleNo)
        args["department_id"] = Const.getRBofText(department_id)

        // The outcome arrives asynchronously in mInterface; a success with code 3 clears the form.
        commonCall!!.addVisitor(args)
    }


    /*-----------------------On Network Status changed----------------------*/
    fun changeStatus(value: Boolean) {

        // Called with the current state from onViewCreated and from the receiver on each change.
        // The label text set here is what the receiver compares against, so "Online" and "Offline"
        // must stay as they are.
        if (value) {
            // Online path: refresh departments from the server, and push any visitors stored while
            // offline.
            commonCall!!.getDepartmentList(SharedPreferenceUtil.getString("token", "")!!)
            GetAllVisitor().execute()
            requireView().findViewById<AppCompatImageView>(R.id.Img_status).setColorFilter(
                ContextCompat.getColor(activity, R.color.online), PorterDuff.Mode.SRC_IN)
            requireView().findViewById<CustomTextviewBold>(R.id.Txt_status)
                .setTextColor(ContextCompat.getColor(activity, R.color.online))
            requireView().findViewById<CustomTextviewBold>(R.id.Txt_status).text = "Online"
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.Img_status).setColorFilter(
                ContextCompat.getColor(activity, R.color.offline),
                PorterDuff.Mode.SRC_IN
            )
            requireView().findViewById<CustomTextviewBold>(R.id.Txt_status)
                .setTextColor(ContextCompat.getColor(activity, R.color.offline))
            requireView().findViewById<CustomTextviewBold>(R.id.Txt_status).text = "Offline"

            // Offline path: fill the spinner from the department copy saved by InsertDepartment at
            // the last successful fetch.
            GetAllDepartment().execute()

        }

    }

    /*-----------------------setup_network----------------------*/
    private fun setupNetwork() {
        // Routes replies by request code. Code 2 carries departments, code 3 clears the form, and
        // code 8 deletes stored visitors.
        mInterface = object : ApiResponseInterface {
            override fun isError(message: String, requestCode: Int) {
                // Errors under code 8 are not shown, so a failed sync gives no message and the
                // stored visitors stay for the next online change.
                if (requestCode != 8)
                    Const.showSnackBar(activity, message)
            }

            override fun isSuccess(`object`: Any, requestCode: Int) {
                when (requestCode) {
                    // Rebuilds the spinner from the reply, with the placeholder first so positions
                    // line up with department_list + 1. Then it replaces the local copy for
                    // offline use. A null data list or a null name throws on !!.
                    2 -> {

                        department_list = ArrayList<DataItem>()
                        department_name = ArrayList<String>()

                        val response: DepartmentResponse = `object` as DepartmentResponse
                        department_list = response.data!!

                        department_name.add("Select Department")
                        for (i in department_list.indices) {
                            department_name.add(department_list[i].name!!)
                        }
                        department_adapter = ArrayAdapter(
                            activity,
                            R.layout.dropdown_black,
                            department_name
                        )
                        department_adapter.setNotifyOnChange(true)
                        // The form may have been left before the reply (its view is gone); the
                        // list is still saved for offline use.
                        view?.findViewById<AppCompatSpinner>(R.id.Sp_department)
                            ?.setAdapter(department_adapter);

                        /*-----------------------add department to offline----------------------*/
                        InsertDepartment(department_list).execute()
                    }

                    // The message comes from the server's reply, and the form is reset for the
                    // next visitor.
                    3 -> {
                        val cmnRespo = `object` as CommonResponse
                        Const.showSnackBar(activity, cmnRespo.message!!)
                        clearData()

                    }

                    // The stored visitors are deleted only after a success under this code, not
                    // when the sync request is sent.
                    8 -> {
                        val cmnRespo = `object` as CommonResponse
                        Const.showSnackBar(activity, cmnRespo.message!!)
                        DeleteAllVisitor().execute()
                    }
                }
            }
        }

        // The callback must exist before CommonCall is built, since it is passed in here.
        commonCall = CommonCall(activity, mInterface!!)

    }

    /*-----------------------load fragement----------------------*/
    private fun loadFragment(FR: Fragment) {
        // Replaces whatever is in R.id.Container with the given fragment, removing this form's
        // view.
        val manager: FragmentManager = activity.supportFragmentManager
        val transaction: FragmentTransaction = manager.beginTransaction()
        // No back stack: MainActivity.onBackPressed brings this form back.
        transaction.replace(R.id.Container, FR)
        transaction.commit()
    }


    /**
     * Stores one visitor row off the main thread when submitting offline. The row is later read by
     * GetAllVisitor and sent in the next sync.
     */
    inner class InsertVisitor(
        private val name: String,
        private val mobile: String,
        private val email: String,
        private val depart_id: String,
        private val vehicle_no: String,
    ) :
        AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg voids: Void?): Void? {

            //creating a task
            val task = VisitorData(name, mobile, email, depart_id, vehicle_no)
            //adding to database
            DatabaseClient.getInstance(activity).appDatabase
                .taskDao()
                .insertCollection(task)
            return null
        }

        /**
         * Runs on the main thread after the insert, so it can clear views and show the snackbar.
         */
        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            // The visitor is stored; the form is cleared if it is still open.
            if (view != null) clearData()
            Const.showSnackBar(activity, "Offline visitor added successfully")

        }
    }


    /**
     * Replaces the stored departments with the given list: all rows are deleted first, then each
     * item is inserted. The table therefore mirrors the latest server reply, and an empty reply
     * leaves it empty.
     */
    inner class InsertDepartment(private val dataItem: List<DataItem>) :
        AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg voids: Void?): Void? {

            DatabaseClient.getInstance(activity).appDatabase
                .taskDao()
                .deleteAllDepartment()

            for (i in dataItem.indices) {

                // Only id and name are stored; GetAllDepartment rebuilds DataItem objects from
                // these two fields.
                val dataItem1 = DepartmentData(dataItem[i].id, dataItem[i].name)
                //adding to database
                DatabaseClient.getInstance(activity).appDatabase
                    .taskDao()
                    .insertDepartment(dataItem1)
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            Log.e("DATABASE >> ", "onPostExecute: insert done")

        }
    }

    /**
     * Reads the stored departments in the background and rebuilds the shared list and spinner on
     * the main thread.
     */
    inner class GetAllDepartment : AsyncTask<Void, Void, List<DepartmentData>>() {

        override fun doInBackground(vararg voids: Void): List<DepartmentData> {
            return DatabaseClient.getInstance(activity).appDatabase
                .taskDao()
                .fetchAllDepartment()
        }

        override fun onPostExecute(departmentList: List<DepartmentData>?) {

            // The form may have been left while the query ran: no spinner to fill then.
            if (departmentList != null && view != null) {

                // An empty table leaves the spinner as it was. If it never had an adapter, its
                // position stays -1 and submit asks for a department.
                if (departmentList.isNotEmpty()) {
                    department_list = ArrayList<DataItem>()
                    department_name = ArrayList<String>()

                    for (i in departmentList.indices) {
                        val dataItem1 = DataItem(departmentList[i].depart_id, departmentList[i].name)
                        (department_list as ArrayList<DataItem>).add(dataItem1)
                    }

                    // Same layout as the code 2 path: placeholder first, then one name per
                    // department in table order.
                    department_name.add("Select Department")
                    for (i in department_list.indices) {
                        department_name.add(department_list[i].name!!)
                    }
                    department_adapter =
                        ArrayAdapter(activity, R.layout.dropdown_black, department_name)
                    department_adapter.setNotifyOnChange(true)
                    requireView().findViewById<AppCompatSpinner>(R.id.Sp_department)
                        .setAdapter(department_adapter);

                }
            }

        }

    }

    /**
     * Reads every stored visitor. If there are any, it sends them together with the device token
     * in one sync request; an empty table sends nothing.
     */
    inner class GetAllVisitor : AsyncTask<Void, Void, List<VisitorData>>() {

        override fun doInBackground(vararg voids: Void): List<VisitorData> {
            return DatabaseClient.getInstance(activity).appDatabase
                .taskDao()
                .fetchAllCollection()
        }

        override fun onPostExecute(visitors: List<VisitorData>?) {

            if (visitors != null) {

                if (visitors.isNotEmpty()) {
                    val syVisList: ArrayList<SyncVisitorRequest.visitor_list> =
                        ArrayList()

                    val syncVisitorRequest  = SyncVisitorRequest()
                    syncVisitorRequest.device_token = SharedPreferenceUtil.getString("token", "")!!

                    for (i in visitors.indices) {
                        syVisList.add(SyncVisitorRequest.visitor_list(
                            visitors[i].name,
                            visitors[i].mobile,
                            visitors[i].email,
                            visitors[i].department_id,
                            visitors[i].vehicle_no))
                    }

                    syncVisitorRequest.visitorList = syVisList
                    // The rows stay in the table here; they are deleted only when the server reply
                    // arrives under code 8.
                    SyncVisitorData(syncVisitorRequest)
                }
            }

        }

    }


    /**
     * Deletes every stored visitor row in the background; started only from the code 8 success.
     */
    inner class DeleteAllVisitor : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg voids: Void?): Void? {
            DatabaseClient.getInstance(activity).appDatabase
                .taskDao()
                .deleteAllCollection()
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            Log.e("ALL VISITOR >> ", "delete done")
        }

    }

    /**
     * Relies on onClick having just set VehicleNo and on department_id already holding the
     * selected department.
     */
    private fun addOfflineVisitor() {
        val name = requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).text.toString()
        val mobile = requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).text.toString()
        val email = requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mail).text.toString()

        InsertVisitor(name, mobile, email, department_id, VehicleNo).execute()

    }


    /*-----------------------sync visitor----------------------*/
    private fun SyncVisitorData(request: SyncVisitorRequest) {
        // The reply comes back through mInterface, where success triggers DeleteAllVisitor.
        commonCall!!.syncVisitorData(request)
    }


    /*-----------------------on_resume---------------------------*/
    override fun onResume() {
        super.onResume()

        /*-----------------------regiter for broadcast receiver---------------------------*/

        val intentFilter = IntentFilter(CONNECTIVITY_ACTION)
        // Registered on each resume, so onPause must unregister each time to avoid a second
        // registration of the same receiver.
        activity.registerReceiver(broadcastReceiver, intentFilter)

    }

    /*-----------------------on_pause---------------------------*/
    // Unregistered on each pause, as onResume registers on each resume.
    override fun onPause() {
        super.onPause()

        /*-----------------------unregiter for broadcast receiver---------------------------*/

        unregisterNetworkChanges()

    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
     * catching it lets onPause run whether or not registration happened.
     */
    private fun unregisterNetworkChanges() {
        try {
            activity.unregisterReceiver(broadcastReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

}
