package com.dorririo.visitorlead.support.model.adminReport

import com.google.gson.annotations.SerializedName

/**
 * One visitor row of the admin report.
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

    @field:SerializedName("executive_name")
    val executiveName: String? = null,

    @field:SerializedName("status")
    val status: String? = null,

    @field:SerializedName("create_date")
    val createDate: String? = null,

    @field:SerializedName("attend_date")
    val attendDate: String? = null
)
