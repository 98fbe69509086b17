package com.dorririo.visitorlead.support.model.count

import com.google.gson.annotations.SerializedName

/**
 * Reply of the counter call.
 */
data class CounterResponse(

    @field:SerializedName("data")
    val data: List<DataItem>? = null,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("status")
    val status: Int? = null
)
