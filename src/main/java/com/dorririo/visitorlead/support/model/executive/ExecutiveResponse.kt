package com.dorririo.visitorlead.support.model.executive

import com.google.gson.annotations.SerializedName

/**
 * Reply of the executive list call.
 */
data class ExecutiveResponse(

    @field:SerializedName("data")
    val data: List<DataItem>? = null,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("status")
    val status: Int? = null
)
