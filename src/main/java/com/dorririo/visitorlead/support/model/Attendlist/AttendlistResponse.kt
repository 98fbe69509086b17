/*
 * Gson model for a list reply: a data list plus message and status, all defaulting to null.
 */
package com.dorririo.visitorlead.support.model.Attendlist

import com.google.gson.annotations.SerializedName

data class AttendlistResponse(

	@field:SerializedName("data")
	val data: List<DataItem>? = null,

	@field:SerializedName("message")
	val message: String? = null,

	@field:SerializedName("status")
	val status: Int? = null
)
