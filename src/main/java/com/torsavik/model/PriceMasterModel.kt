/*
 * Gson model pairing a service type with an hours value. Hours is a string, not a number.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PriceMasterModel {
    @SerializedName("service_type")
    @Expose
    var service_type: String? = null

    @SerializedName("hours")
    @Expose
    var hours: String? = null
}
