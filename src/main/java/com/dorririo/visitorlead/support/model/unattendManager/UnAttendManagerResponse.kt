package com.dorririo.visitorlead.support.model.unattendManager

import com.google.gson.annotations.SerializedName

/**
 * Reply of the unattended manager call.
 */
data class UnAttendManagerResponse(

    @field:SerializedName("data")
    val data: List<DataItem>? = null,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("status")
    val status: Int? = null
)
