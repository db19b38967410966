/*
 * Gson model for a credit amount and its expiry string, which default to 0.0 and empty when their
 * keys are missing.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LatestExpiryCreditModel {
    @SerializedName("credit")
    @Expose
    var credit: Double = 0.0

    @SerializedName("expiryAt")
    @Expose
    var expiryAt: String = ""
}
