/*
 * Gson model for replies that carry only a message and a numeric status.
 */
package com.dorririo.visitorlead.support.model

import com.google.gson.annotations.SerializedName

data class CommonResponse(

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("status")
    val status: Int? = null
)
