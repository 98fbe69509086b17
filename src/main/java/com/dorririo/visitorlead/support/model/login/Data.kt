package com.dorririo.visitorlead.support.model.login

import com.google.gson.annotations.SerializedName

/**
 * Logged-in user returned by the login call.
 */
data class Data(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("device_token")
    val deviceToken: String? = null,

    @field:SerializedName("type")
    val type: Int? = null
)
