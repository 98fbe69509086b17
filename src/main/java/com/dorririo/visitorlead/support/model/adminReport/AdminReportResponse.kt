package com.dorririo.visitorlead.support.model.adminReport

import com.google.gson.annotations.SerializedName

/**
 * Reply of the admin report call.
 */
data class AdminReportResponse(

    @field:SerializedName("data")
    val data: List<DataItem>? = null,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("status")
    val status: Int? = null
)
