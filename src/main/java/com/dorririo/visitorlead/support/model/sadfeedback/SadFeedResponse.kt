package com.dorririo.visitorlead.support.model.sadfeedback

import com.google.gson.annotations.SerializedName

/**
 * Reply of the sad feedback list call.
 */
data class SadFeedResponse(

    @field:SerializedName("data")
    val data: List<DataItem>? = null,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("status")
    val status: Int? = null
)
