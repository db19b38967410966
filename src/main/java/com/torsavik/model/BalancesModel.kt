/*
 * Holds a set of balance totals that Gson binds to JSON keys. Every total is an Int that starts at
 * 0, so a key missing from the JSON reads the same as a zero amount.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BalancesModel {
    @SerializedName("available_to_capture")
    @Expose
    var availableToCapture: Int = 0

    @SerializedName("available_to_void")
    @Expose
    var availableToVoid: Int = 0

    @SerializedName("available_to_refund")
    @Expose
    var availableToRefund: Int = 0

    @SerializedName("total_authorized")
    @Expose
    var totalAuthorized: Int = 0

    @SerializedName("total_captured")
    @Expose
    var totalCaptured: Int = 0

    @SerializedName("total_refunded")
    @Expose
    var totalRefunded: Int = 0

    @SerializedName("total_voided")
    @Expose
    var totalVoided: Int = 0
}
