/*
 * Holds one block of static content in two languages, an optional image URL and an active flag;
 * keys missing from the JSON leave the defaults shown.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StaticContentModel {
    @SerializedName("content")
    @Expose
    var content: String = ""

    @SerializedName("contentArabic")
    @Expose
    var contentArabic: String = ""

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("isActive")
    @Expose
    var isActive: Boolean = false
}
