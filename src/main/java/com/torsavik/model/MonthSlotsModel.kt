/*
 * Maps one calendar day from JSON: its date text, a holiday flag and holiday price, a nested list
 * of available times, and an overall availability flag.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MonthSlotsModel {
    @Expose
    @SerializedName("date")
    var date: String? = null

    @Expose
    @SerializedName("isHoliday")
    var isHoliday: Boolean = false

    @Expose
    @SerializedName("holiday_price")
    var holidayPrice: Double = 0.0

    @Expose
    @SerializedName("availability")
    var availability: List<AvailableTimeModel>? = null

    @Expose
    @SerializedName("isAvailable")
    var isAvailable: Boolean = false
}
