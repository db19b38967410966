/*
 * Gson model for the service a discount points to, with names, descriptions and prices in two
 * languages plus type, icon, duration and item id fields.
 */
package com.torsavik.model.banner

import com.google.gson.annotations.SerializedName

class ServiceDetail {
    @SerializedName("__v")
    var _v: Int? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("name_arabic")
    var nameArabic: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("description_arabic")
    var descriptionArabic: String? = null

    /**
     * price and newPrice are Int, so a JSON value with a fraction, such as 12.5, makes Gson throw
     * instead of rounding; the Arabic prices are plain text and are never converted.
     */
    @SerializedName("price")
    var price: Int? = null

    @SerializedName("new_price")
    var newPrice: Int? = null

    @SerializedName("new_price_arabic")
    var newPriceArabic: String? = null

    @SerializedName("price_arabic")
    var priceArabic: String? = null

    @SerializedName("service_type_id")
    var serviceTypeId: String? = null

    @SerializedName("icon")
    var icon: String? = null

    /**
     * Gson also needs a whole number here, and a missing key leaves it null.
     */
    @SerializedName("duration")
    var duration: Int? = null

    @SerializedName("item_id")
    var itemId: String? = null

    @SerializedName("item_account_id")
    var itemAccountId: String? = null

    @SerializedName("ui_type")
    var uiType: String? = null

    @SerializedName("rhClub")
    var rhClub: Boolean? = null

    @SerializedName("quickbook_error")
    var quickbookError: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("isActive")
    var isActive: Boolean? = null
}
