package com.dorririo.visitorlead.support.model.report

import com.google.gson.annotations.SerializedName

/**
 * Reply of the report call.
 */
data class ReportResponse(

    @field:SerializedName("data")
    val data: List<DataItem>? = null,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("status")
    val status: Int? = null
)
