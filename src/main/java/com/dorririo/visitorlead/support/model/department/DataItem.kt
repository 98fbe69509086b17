package com.dorririo.visitorlead.support.model.department

import com.google.gson.annotations.SerializedName

/**
 * One department.
 */
data class DataItem(

    @field:SerializedName("id")
    val id: String? = null,

    @field:SerializedName("name")
    val name: String? = null
)
