package com.dorririo.visitorlead.support.model.count

import com.google.gson.annotations.SerializedName

/**
 * One counter tile.
 */
data class DataItem(

    @field:SerializedName("title")
    val title: String? = null,

    @field:SerializedName("count")
    val count: String? = null
)
