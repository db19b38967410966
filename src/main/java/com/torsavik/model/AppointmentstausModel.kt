/*
 * Gson model holding only an appointment's short status string.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppointmentstausModel {
    @SerializedName("status_short")
    @Expose
    var status_short: String? = null
}
