package com.dorririo.visitorlead.support.model.syncrequest

import com.google.gson.annotations.SerializedName

/**
 * JSON body of the sync call: the device token and the visitors stored offline.
 */
class SyncVisitorRequest {

    @field:SerializedName("device_token")
    var device_token: String = ""

    @field:SerializedName("visitor_list")
    var visitorList: List<visitor_list> = ArrayList()

    /**
     * One visitor stored offline.
     */
    class visitor_list(

        @field:SerializedName("name")
        val name: String?,

        @field:SerializedName("mobile")
        val mobile: String?,

        @field:SerializedName("email")
        val email: String?,

        @field:SerializedName("department_id")
        val department_id: String?,

        @field:SerializedName("vehicle_no")
        val vehicle_no: String?
    )
}
