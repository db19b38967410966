/*
 * Gson model for a banner: one picture, English and Arabic descriptions, an optional discount and
 * a list of further pictures.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torsavik.model.banner.Discount
import com.torsavik.model.banner.Pictures

class BannerModel {
    @SerializedName("picture")
    @Expose
    var picture: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("description_arabic")
    @Expose
    var descriptionArabic: String? = null

    /**
     * The JSON key is capitalised "Discount", so a lowercase key would leave this null.
     */
    @SerializedName("Discount")
    @Expose
    var discount: Discount? = null

    @SerializedName("pictures")
    @Expose
    var pictures: List<Pictures>? = null
}
