/*
 * One item inside an appointment request. Gson maps each field to its JSON key, and counts and
 * prices are sent as strings.
 */
package com.torsavik.model.servicecategorydata

import com.google.gson.annotations.SerializedName

data class OrderedItem(
    @SerializedName("id") val id: String,
    @SerializedName("item_count") val itemCount: String,
    @SerializedName("name") val name: String,
    @SerializedName("name_arabic") val nameArabic: String,
    @SerializedName("price") val price: String,
    @SerializedName("sub_service_id") val subServiceId: String
)
