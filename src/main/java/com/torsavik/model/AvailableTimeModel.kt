/*
 * Gson model for a time slot with a display time, a start, an end and a price.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AvailableTimeModel {
    @SerializedName("time")
    @Expose
    var time: String? = null

    @SerializedName("startTime")
    @Expose
    var startTime: String? = null

    @SerializedName("endTime")
    @Expose
    var endTime: String? = null

    /**
     * price falls back to 0.0 when the key is missing.
     */
    @SerializedName("price")
    @Expose
    var price: Double = 0.0
}
