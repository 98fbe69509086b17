package com.dorririo.visitorlead.support.model.executive

import com.google.gson.annotations.SerializedName

/**
 * One executive row.
 */
data class DataItem(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("mobile")
    val mobile: String? = null,

    @field:SerializedName("department_name")
    val departmentName: String? = null
)
