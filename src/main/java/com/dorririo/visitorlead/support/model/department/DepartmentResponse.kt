package com.dorririo.visitorlead.support.model.department

import com.google.gson.annotations.SerializedName

/**
 * Reply of the department list call.
 */
data class DepartmentResponse(

    @field:SerializedName("data")
    val data: List<DataItem>? = null,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("status")
    val status: Int? = null
)
