package com.dorririo.visitorlead.support.model.unattendManager

import com.google.gson.annotations.SerializedName

/**
 * One visitor not yet attended, with its manager.
 */
data class DataItem(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("mobile")
    val mobile: String? = null,

    @field:SerializedName("department_name")
    val departmentName: String? = null,

    @field:SerializedName("manager_name")
    val managerName: String? = null,

    @field:SerializedName("time")
    val time: String? = null
)
