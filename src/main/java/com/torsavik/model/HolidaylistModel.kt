/*
 * Maps one JSON holiday entry, with keys _id, dmy and isActive, all kept as nullable strings.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HolidaylistModel {
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("dmy")
    var dmy: String? = null

    @Expose
    @SerializedName("isActive")
    var isActive: String? = null
}
