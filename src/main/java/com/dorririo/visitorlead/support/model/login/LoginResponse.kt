package com.dorririo.visitorlead.support.model.login

import com.google.gson.annotations.SerializedName

/**
 * Reply of the login call; data holds the logged-in user.
 */
data class LoginResponse(

    @field:SerializedName("data")
    val data: Data? = null,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("status")
    val status: Int? = null
)
