/*
 * Gson model for one banner record: its picture list, two discount ids with their expanded
 * Discount1 and Discount2 objects, an active flag, and a description in two languages.
 */
package com.torsavik.model.banner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BannerData {

    @Expose
    @SerializedName("pictures")
    var pictures = ArrayList<Pictures>()

    @SerializedName("_id")
    var id: String? = null

    /**
     * A missing key leaves this empty CountryId in place, but an explicit JSON null replaces it
     * with null.
     */
    @SerializedName("country_id")
    var countryId: CountryId? = CountryId()

    @SerializedName("discount_id_1")
    var discountId1: String? = null

    @SerializedName("discount_id_2")
    var discountId2: String? = null

    @SerializedName("isActive")
    var isActive: Boolean? = null

    @SerializedName("picture_1")
    var picture1: String? = null

    @SerializedName("picture_2")
    var picture2: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("description_arabic")
    var descriptionArabic: String? = null

    @SerializedName("Discount1")
    var discount1: Discount1? = Discount1()

    @SerializedName("Discount2")
    var discount2: Discount2? = Discount2()

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null
}
