/*
 * Gson model for a frequency option with English and Arabic names and descriptions, an offer text
 * and a repeat count.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FrequencyModel {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("packageName")
    @Expose
    var packageName: String? = null

    @SerializedName("packageNameArabic")
    @Expose
    var packageNameArabic: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("description_arabic")
    @Expose
    var descriptionArabic: String? = null

    @SerializedName("offer")
    @Expose
    var offer: String? = null

    /**
     * The Kotlin name matches the JSON key here. The count is nullable, so callers must handle a
     * missing value.
     */
    @SerializedName("repeat_count")
    @Expose
    var repeat_count: Int? = null
}
