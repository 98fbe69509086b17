/*
 * Wraps each server endpoint in one method that checks connectivity, sometimes shows a blocking
 * wait dialog, enqueues a Retrofit call and passes the outcome to the single ApiResponseInterface
 * given at construction. Each method tags its result with a fixed integer so one listener can tell
 * which request finished: 1 login, 2 departments, 3 add visitor, 4 attend list, 5 attend visitor,
 * 6 report, 7 executives, 8 sync, 9 admin report, 10 unattend manager, 11 counter, 12 feedback, 13
 * sad feedback. A body with status 1 goes to isSuccess, and any other status goes to isError with
 * the server's message. Null bodies, null messages and exceptions show a "data not formatted"
 * snackbar, and transport failures show a "server not responding" snackbar.
 */
package com.dorririo.visitorlead.support.network

import android.app.Activity
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.support.model.Attendlist.AttendlistResponse
import com.dorririo.visitorlead.support.model.CommonResponse
import com.dorririo.visitorlead.support.model.adminReport.AdminReportResponse
import com.dorririo.visitorlead.support.model.count.CounterResponse
import com.dorririo.visitorlead.support.model.department.DepartmentResponse
import com.dorririo.visitorlead.support.model.executive.ExecutiveResponse
import com.dorririo.visitorlead.support.model.login.LoginResponse
import com.dorririo.visitorlead.support.model.report.ReportResponse
import com.dorririo.visitorlead.support.model.sadfeedback.SadFeedResponse
import com.dorririo.visitorlead.support.model.syncrequest.SyncVisitorRequest
import com.dorririo.visitorlead.support.model.unattendManager.UnAttendManagerResponse
import com.dorririo.visitorlead.support.utils.Const
import com.dorririo.visitorlead.support.utils.SharedPreferenceUtil
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

/**
 * Keeps the activity for strings, snackbars, dialogs and the connectivity check, and sends every
 * result to the same listener. Calls are enqueued, so each method returns at once and the listener
 * is called later. Several requests may be in flight at the same time, and they can finish in any
 * order.
 */
class CommonCall(val activity: Activity, val apiResponseInterface: ApiResponseInterface) {

    /**
     * Sends the credentials and osToken exactly as given and reports under code 1. Unlike most
     * methods here, it does not read a stored token from preferences.
     */
    fun performLogin(uname: String,pass: String , osToken: String) {

        // Returns before the dialog is created, so an offline attempt never leaves a wait dialog
        // on screen. The listener is not called in this case, so callers get no isError for a
        // missing connection.
        if (!Const.isInternetAvailable(activity)) {
            Const.showSnackBar(activity, activity.getString(R.string.please_check_internet))
            return
        }
        // The dialog is shown before the call is enqueued, and both callbacks dismiss it as their
        // first step. It therefore closes whether the body parses, fails to parse, or the request
        // fails outright.
        val alertDialog = Const.showDialog(activity, activity.resources.getString(R.string.please_wait))
        alertDialog.show()

        // getClient()!! and create run on the caller's thread, outside any try. A null client
        // throws to the caller right here and is not turned into a snackbar. A new service proxy
        // is built on every call.
        ApiClient.getClient()!!
            .create(ApiInterface::class.java).Login(uname, pass, osToken).enqueue(object : Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    alertDialog.dismiss()
                    try {
                        // Retrofit gives a null body for non-2xx HTTP replies, so the !! throws
                        // and control lands in the catch. For example, an HTTP 500 shows
                        // data_not_formated rather than server_not_response.
                        val loginResponse = response.body()!!
                        // Only status 1 counts as success. Values such as 0 or 2 all take the
                        // error branch.
                        if (loginResponse.status == 1) {
                            apiResponseInterface.isSuccess(loginResponse, 1)
                        } else {
                            // If the server sends a non-success status with no message, the !!
                            // throws. The catch then shows the format snackbar, and isError is
                            // never called.
                            apiResponseInterface.isError(loginResponse.message!!, 1)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Const.showSnackBar(activity, activity.getString(R.string.data_not_formated))
                    }
                }

                // Reached on network or I/O errors and on failures to convert the body. The
                // Throwable is not logged or passed on.
                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    alertDialog.dismiss()
                    Const.showSnackBar(activity, activity.getString(R.string.server_not_response))
                }
            })
    }

    /**
     * Takes the token as an argument instead of reading preferences, and reports under code 2. No
     * wait dialog is shown, so the screen stays usable while the list loads.
     */
    fun getDepartmentList(token: String) {
        if (!Const.isInternetAvailable(activity)) {
            Const.showSnackBar(activity, activity.getString(R.string.please_check_internet))
            return
        }
        ApiClient.getClient()!!
            .create(ApiInterface::class.java)
            .DepartmentList(token).enqueue(object : Callback<DepartmentResponse> {
                override fun onResponse(call: Call<DepartmentResponse>, response: Response<DepartmentResponse>) {
                    try {
                        val departmentResponse = response.body()!!
                        if (departmentResponse.status == 1) {
                            apiResponseInterface.isSuccess(departmentResponse, 2)
                        } else {
                            apiResponseInterface.isError(departmentResponse.message!!, 2)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Const.showSnackBar(activity, activity.getString(R.string.data_not_formated))
                    }
                }

                // With no dialog in this method, the failure path only needs to show the snackbar.
                override fun onFailure(call: Call<DepartmentResponse>, t: Throwable) {
                    Const.showSnackBar(activity, activity.getString(R.string.server_not_response))
                }
            })
    }

    /**
     * Reports under code 13. No dialog is shown, so nothing has to be dismissed in either
     * callback.
     */
    fun getSadFeedbackList() {
        if (!Const.isInternetAvailable(activity)) {
            Const.showSnackBar(activity, activity.getString(R.string.please_check_internet))
            return
        }
        // The token is read from preferences on each call rather than at construction. A token
        // saved after this object was created is still used.
        ApiClient.getClient()!!
            .create(ApiInterface::class.java)
            .SadFeedbackList(SharedPreferenceUtil.getString("token","")!!)
            .enqueue(object : Callback<SadFeedResponse> {
                override fun onResponse(
                    call: Call<SadFeedResponse>,
                    response: Response<SadFeedResponse>
                ) {
                    try {
                        val sadFeedResponse = response.body()!!
                        if (sadFeedResponse.status == 1) {
                            apiResponseInterface.isSuccess(sadFeedResponse, 13)
                        } else {
                            apiResponseInterface.isError(sadFeedResponse.message!!, 13)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Const.showSnackBar(activity, activity.getString(R.string.data_not_formated))
                    }
                }

                override fun onFailure(call: Call<SadFeedResponse>, t: Throwable) {
                    Const.showSnackBar(activity, activity.getString(R.string.server_not_response))
                }
            })
    }

    /**
     * Reports under code 11 with no dialog, so it can run without blocking the user. A failure
     * here still shows a snackbar, even though nothing on screen showed that a request was in
     * progress.
     */
    fun counter() {
        if (!Const.isInternetAvailable(activity)) {
            Const.showSnackBar(activity, activity.getString(R.string.please_check_internet))
            return
        }
        ApiClient.getClient()!!
            .create(ApiInterface::class.java)
            .Counter(SharedPreferenceUtil.getString("token","")!!)
            .enqueue(object : Callback<CounterResponse> {
                override fun onResponse(call: Call<CounterResponse>, response: Response<CounterResponse>) {
                    try {
                        val counterResponse = response.body()!!
                        if (counterResponse.status == 1) {
                            apiResponseInterface.isSuccess(counterResponse, 11)
                        } else {
                            apiResponseInterface.isError(counterResponse.message!!, 11)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Const.showSnackBar(activity, activity.getString(R.string.data_not_formated))
                    }
                }

                override fun onFailure(call: Call<CounterResponse>, t: Throwable) {
                    Const.showSnackBar(activity, activity.getString(R.string.server_not_response))
                }
            })
    }

    /**
     * Sends the map of named RequestBody parts unchanged and reports under code 12. addVisitor,
     * attendVisitor and syncVisitorData also return CommonResponse, so the listener must use the
     * integer code, not the type, to tell them apart.
     */
    fun feedback(params: HashMap<String, RequestBody>) {
        if (!Const.isInternetAvailable(activity)) {
            Const.showSnackBar(activity, activity.getString(R.string.please_check_internet))
            return
        }
        val alertDialog = Const.showDialog(activity, activity.resources.getString(R.string.please_wait))
        alertDialog.show()

        ApiClient.getClient()!!
            .create(ApiInterface::class.java).Feedback(params).enqueue(object : Callback<CommonResponse> {
                override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                    alertDialog.dismiss()
                    try {
                        val commonResponse = response.body()!!
                        if (commonResponse.status == 1) {
                            apiResponseInterface.isSuccess(commonResponse, 12)
                        } else {
                            apiResponseInterface.isError(commonResponse.message!!, 12)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Const.showSnackBar(activity, activity.getString(R.string.data_not_formated))
                    }
                }

                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                    alertDialog.dismiss()
                    Const.showSnackBar(activity, activity.getString(R.string.server_not_response))
                }
            })
    }

    /**
     * The map keys are passed through unchanged as part names, so they must match what AddVisitor
     * expects. The result is reported under code 3.
     */
    fun addVisitor(params: HashMap<String, RequestBody>) {
        if (!Const.isInternetAvailable(activity)) {
            Const.showSnackBar(activity, activity.getString(R.string.please_check_internet))
            return
        }
        val alertDialog = Const.showDialog(activity, activity.resources.getString(R.string.please_wait))
        alertDialog.show()
        // Unlike most methods here, no token is added from preferences. Any authentication must
        // already be inside params.
        ApiClient.getClient()!!
            .create(ApiInterface::class.java)
            .AddVisitor(params)
            .enqueue(object : Callback<CommonResponse> {
                override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                    alertDialog.dismiss()
                    try {
                        val commonResponse = response.body()!!
                        if (commonResponse.status == 1) {
                            apiResponseInterface.isSuccess(commonResponse, 3)
                        } else {
                            apiResponseInterface.isError(commonResponse.message!!, 3)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Const.showSnackBar(activity, activity.getString(R.string.data_not_formated))
                    }
                }

                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                    alertDialog.dismiss()
                    Const.showSnackBar(activity, activity.getString(R.string.server_not_response))
                }
            })
    }

    /**
     * Calls the unAttendExecutive endpoint but parses the reply as AttendlistResponse and reports
     * under code 4. Listeners should match on the code, not on the method name.
     */
    fun attendList() {
        if (!Const.isInternetAvailable(activity)) {
            Const.showSnackBar(activity, activity.getString(R.string.please_check_internet))
            return
        }
        val alertDialog = Const.showDialog(activity, activity.resources.getString(R.string.please_wait))
        alertDialog.show()

        ApiClient.getClient()!!
            .create(ApiInterface::class.java)
            .unAttendExecutive(SharedPreferenceUtil.getString("token","")!!)
            .enqueue(object : Callback<AttendlistResponse> {
                override fun onResponse(call: Call<AttendlistResponse>, response: Response<AttendlistResponse>) {
                    alertDialog.dismiss()
                    try {
                        val attendlistResponse = response.body()!!
                        if (attendlistResponse.status == 1) {
                            apiResponseInterface.isSuccess(attendlistResponse, 4)
                        } else {
                            apiResponseInterface.isError(attendlistResponse.message!!, 4)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Const.showSnackBar(activity, activity.getString(R.string.data_not_formated))
                    }
                }

                override fun onFailure(call: Call<AttendlistResponse>, t: Throwable) {
                    alertDialog.dismiss()
                    Const.showSnackBar(activity, activity.getString(R.string.server_not_response))
                }
            })
    }

    /**
     * Sends the stored token together with the given id and reports under code 5. The id is not
     * checked here, so zero or a negative value goes to the server as is.
     */
    fun attendVisitor(id: Int) {
        if (!Const.isInternetAvailable(activity)) {
            Const.showSnackBar(activity, activity.getString(R.string.please_check_internet))
            return
        }
        val alertDialog = Const.showDialog(activity, activity.resources.getString(R.string.please_wait))
        alertDialog.show()

        ApiClient.getClient()!!
            .create(ApiInterface::class.java)
            .AttendVisitor(SharedPreferenceUtil.getString("token","")!!,id)
            .enqueue(object : Callback<CommonResponse> {
                override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                    alertDialog.dismiss()
                    try {
                        val commonResponse = response.body()!!
                        if (commonResponse.status == 1) {
                            apiResponseInterface.isSuccess(commonResponse, 5)
                        } else {
                            apiResponseInterface.isError(commonResponse.message!!, 5)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Const.showSnackBar(activity, activity.getString(R.string.data_not_formated))
                    }
                }

                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                    alertDialog.dismiss()
                    Const.showSnackBar(activity, activity.getString(R.string.server_not_response))
                }
            })
    }

    /**
     * Both dates are forwarded as plain strings with no parsing or range check. Their format and
     * order (start before end) are left to the caller and the server. The result is reported under
     * code 6.
     */
    fun report(start_dt: String, end_dt: String) {
        if (!Const.isInternetAvailable(activity)) {
            Const.showSnackBar(activity, activity.getString(R.string.please_check_internet))
            return
        }
        val alertDialog = Const.showDialog(activity, activity.resources.getString(R.string.please_wait))
        alertDialog.show()

        ApiClient.getClient()!!
            .create(ApiInterface::class.java)
            .Report(SharedPreferenceUtil.getString("token","")!!,start_dt,end_dt)
            .enqueue(object : Callback<ReportResponse> {
                override fun onResponse(call: Call<ReportResponse>, response: Response<ReportResponse>) {
                    alertDialog.dismiss()
                    try {
                        val reportResponse = response.body()!!
                        if (reportResponse.status == 1) {
                            apiResponseInterface.isSuccess(reportResponse, 6)
                        } else {
                            apiResponseInterface.isError(reportResponse.message!!, 6)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Const.showSnackBar(activity, activity.getString(R.string.data_not_formated))
                    }
                }

                override fun onFailure(call: Call<ReportResponse>, t: Throwable) {
                    alertDialog.dismiss()
                    Const.showSnackBar(activity, activity.getString(R.string.server_not_response))
                }
            })
    }

    /**
     * Adds a department id to the date range and reports under code 9. The local name
     * reportResponse here holds an AdminReportResponse, not a ReportResponse.
     */
    fun admin_report(start_dt: String, end_dt: String,depart_id: String) {
        if (!Const.isInternetAvailable(activity)) {
            Const.showSnackBar(activity, activity.getString(R.string.please_check_internet))
            return
        }
        val alertDialog = Const.showDialog(activity, activity.resources.getString(R.string.please_wait))
        alertDialog.show()

        ApiClient.getClient()!!
            .create(ApiInterface::class.java)
            .AdminReport(SharedPreferenceUtil.getString("token","")!!,start_dt,end_dt,depart_id)
            .enqueue(object : Callback<AdminReportResponse> {
                override fun onResponse(call: Call<AdminReportResponse>, response: Response<AdminReportResponse>) {
                    alertDialog.dismiss()
                    try {
                        // The body is read as an AdminReportResponse. A listener that handles code
                        // 9 must cast to that type.
                        val reportResponse = response.body()!!
                        if (reportResponse.status == 1) {
                            apiResponseInterface.isSuccess(reportResponse, 9)
                        } else {
                            apiResponseInterface.isError(reportResponse.message!!, 9)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Const.showSnackBar(activity, activity.getString(R.string.data_not_formated))
                    }
                }

                override fun onFailure(call: Call<AdminReportResponse>, t: Throwable) {
                    alertDialog.dismiss()
                    Const.showSnackBar(activity, activity.getString(R.string.server_not_response))
                }
            })
    }

    /**
     * Fetches executives with the stored token and reports under code 7. While it runs, the wait
     * dialog blocks the screen.
     */
    fun executiveList() {
        if (!Const.isInternetAvailable(activity)) {
            Const.showSnackBar(activity, activity.getString(R.string.please_check_internet))
            return
        }
        val alertDialog = Const.showDialog(activity, activity.resources.getString(R.string.please_wait))
        alertDialog.show()

        ApiClient.getClient()!!
            .create(ApiInterface::class.java)
            .ExecutiveList(SharedPreferenceUtil.getString("token","")!!)
            .enqueue(object : Callback<ExecutiveResponse> {
                override fun onResponse(call: Call<ExecutiveResponse>, response: Response<ExecutiveResponse>) {
                    alertDialog.dismiss()
                    try {
                        val executiveResponse = response.body()!!
                        if (executiveResponse.status == 1) {
                            apiResponseInterface.isSuccess(executiveResponse, 7)
                        } else {
                            apiResponseInterface.isError(executiveResponse.message!!, 7)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Const.showSnackBar(activity, activity.getString(R.string.data_not_formated))
                    }
                }

                override fun onFailure(call: Call<ExecutiveResponse>, t: Throwable) {
                    alertDialog.dismiss()
                    Const.showSnackBar(activity, activity.getString(R.string.server_not_response))
                }
            })
    }

    /**
     * Hands the request object to SyncData unchanged and reports under code 8. No dialog is shown,
     * so the caller gets no visible sign of progress until the listener runs.
     */
    fun syncVisitorData(request: SyncVisitorRequest) {
        if (!Const.isInternetAvailable(activity)) {
            Const.showSnackBar(activity, activity.getString(R.string.please_check_internet))
            return
        }
        // No token from preferences is added here. Any credentials must already be inside request.
        ApiClient.getClient()!!
            .create(ApiInterface::class.java)
            .SyncData(request).enqueue(object : Callback<CommonResponse> {
                override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                    try {
                        val commonResponse = response.body()!!
                        if (commonResponse.status == 1) {
                            apiResponseInterface.isSuccess(commonResponse, 8)
                        } else {
                            apiResponseInterface.isError(commonResponse.message!!, 8)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Const.showSnackBar(activity, activity.getString(R.string.data_not_formated))
                    }
                }

                // A sync failure only shows a snackbar. The listener hears nothing under code 8,
                // so a caller waiting for that code to retry or clean up will not be notified.
                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                    Const.showSnackBar(activity, activity.getString(R.string.server_not_response))
                }
            })
    }

    /**
     * Calls the unAttendManager endpoint with the stored token and reports under code 10.
     */
    fun unattendManager() {
        if (!Const.isInternetAvailable(activity)) {
            Const.showSnackBar(activity, activity.getString(R.string.please_check_internet))
            return
        }
        val alertDialog = Const.showDialog(activity, activity.resources.getString(R.string.please_wait))
        alertDialog.show()

        ApiClient.getClient()!!
            .create(ApiInterface::class.java)
            .unAttendManager(SharedPreferenceUtil.getString("token","")!!)
            .enqueue(object : Callback<UnAttendManagerResponse> {
                override fun onResponse(call: Call<UnAttendManagerResponse>, response: Response<UnAttendManagerResponse>) {
                    alertDialog.dismiss()
                    try {
                        // The status and message rules match every other method here: status 1
                        // means success, and a missing message sends control to the catch instead
                        // of isError.
                        val unAttendManagerResponse = response.body()!!
                        if (unAttendManagerResponse.status == 1) {
                            apiResponseInterface.isSuccess(unAttendManagerResponse, 10)
                        } else {
                            apiResponseInterface.isError(unAttendManagerResponse.message!!, 10)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Const.showSnackBar(activity, activity.getString(R.string.data_not_formated))
                    }
                }

                override fun onFailure(call: Call<UnAttendManagerResponse>, t: Throwable) {
                    alertDialog.dismiss()
                    Const.showSnackBar(activity, activity.getString(R.string.server_not_response))
                }
            })
    }
}
