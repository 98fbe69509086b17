/*
 * Declares the backend endpoints, which Retrofit.create turns into an implementation. Each method
 * returns an unstarted Call that the caller must enqueue or execute. Ten calls send URL-encoded
 * form fields that include device_token. Two send multipart maps, and SyncData sends a JSON body.
 */
package com.dorririo.visitorlead.support.network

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
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import java.util.HashMap

/**
 * Retrofit definitions of the backend calls; every call is a POST.
 */
interface ApiInterface {

    /**
     * The fields are URL-encoded into the request body, and the reply's data object becomes the
     * login Data model.
     */
    @FormUrlEncoded
    @POST("login")
    fun Login(
        @Field("mobile") mobile: String,
        @Field("password") password: String,
        @Field("device_token") device_token: String
    ): Call<LoginResponse>

    @FormUrlEncoded
    @POST("department_list")
    fun DepartmentList(@Field("device_token") token: String): Call<DepartmentResponse>

    @FormUrlEncoded
    @POST("sad_feedback")
    fun SadFeedbackList(@Field("device_token") token: String): Call<SadFeedResponse>

    @FormUrlEncoded
    @POST("counter")
    fun Counter(@Field("device_token") token: String): Call<CounterResponse>

    @Multipart
    @POST("feedback")
    fun Feedback(@PartMap params: HashMap<String, RequestBody>): Call<CommonResponse>

    @Multipart
    @POST("add_visitor")
    fun AddVisitor(@PartMap params: HashMap<String, RequestBody>): Call<CommonResponse>

    /**
     * The reply is parsed as AttendlistResponse, the model whose items AttendListAdapter lists.
     */
    @FormUrlEncoded
    @POST("unattend_executive")
    fun unAttendExecutive(@Field("device_token") token: String): Call<AttendlistResponse>

    @FormUrlEncoded
    @POST("attend_visitor")
    fun AttendVisitor(
        @Field("device_token") token: String,
        @Field("visitor_id") id: Int
    ): Call<CommonResponse>

    /**
     * start_date and end_date are sent as plain strings in whatever format the caller builds, for
     * example from the day, 1-based month and year that the date picker fragments report.
     */
    @FormUrlEncoded
    @POST("report")
    fun Report(
        @Field("device_token") token: String,
        @Field("start_date") start_date: String,
        @Field("end_date") end_date: String
    ): Call<ReportResponse>

    /**
     * Like Report with department_id added, and its rows also carry the executive_name that
     * AdminReportAdapter shows.
     */
    @FormUrlEncoded
    @POST("admin_report")
    fun AdminReport(
        @Field("device_token") token: String,
        @Field("start_date") start_date: String,
        @Field("end_date") end_date: String,
        @Field("department_id") depart_id: String
    ): Call<AdminReportResponse>

    @FormUrlEncoded
    @POST("executive_list")
    fun ExecutiveList(@Field("device_token") token: String): Call<ExecutiveResponse>

    @POST("sync_visitor")
    fun SyncData(@Body request: SyncVisitorRequest): Call<CommonResponse>

    @FormUrlEncoded
    @POST("unattend_manager")
    fun unAttendManager(@Field("device_token") token: String): Call<UnAttendManagerResponse>
}
