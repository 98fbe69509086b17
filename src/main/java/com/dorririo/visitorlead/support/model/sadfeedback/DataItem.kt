package com.dorririo.visitorlead.support.model.sadfeedback

import com.google.gson.annotations.SerializedName

/**
 * One unhappy feedback entry.
 */
data class DataItem(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("mobile")
    val mobile: String? = null,

    @field:SerializedName("email")
    val email: String? = null,

    @field:SerializedName("department")
    val department: String? = null,

    @field:SerializedName("suggestion")
    val suggestion: String? = null,

    @field:SerializedName("date_time")
    val dateTime: String? = null
)
