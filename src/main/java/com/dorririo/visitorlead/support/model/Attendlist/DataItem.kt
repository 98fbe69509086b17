/*
 * Gson model for one attend-list entry; SerializedName maps JSON keys such as vehicle_no onto
 * Kotlin properties, and every field is nullable with a null default.
 */
package com.dorririo.visitorlead.support.model.Attendlist

import com.google.gson.annotations.SerializedName

data class DataItem(

	@field:SerializedName("vehicle_no")
	val vehicleNo: String? = null,

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("mobile")
	val mobile: String? = null,

	@field:SerializedName("id")
	val id: Int? = null,

	@field:SerializedName("time")
	val time: String? = null,

	@field:SerializedName("email")
	val email: String? = null
)
