/*
 * Maps one service's details from JSON, including English and Arabic texts, prices and promo data.
 * Many properties are private or have private setters. Gson still fills them by reflection, but
 * other classes can read only the public ones.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceDetailModel {
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("name_arabic")
    var nameArabic: String? = null

    /**
     * Private with no accessor, so description and the other private fields here are set from JSON
     * but cannot be read outside this class.
     */
    @Expose
    @SerializedName("description")
    private var description: String? = null

    @Expose
    @SerializedName("description_arabic")
    private var descriptionArabic: String? = null

    @Expose
    @SerializedName("price")
    private var price: Double = 0.0

    /**
     * Typed Any?, so its runtime type follows whatever JSON value Gson finds.
     */
    @Expose
    @SerializedName("new_price_arabic")
    private var newPriceArabic: Any? = null

    @Expose
    @SerializedName("price_arabic")
    private var priceArabic: String? = null

    @Expose
    @SerializedName("icon")
    private var icon: String? = null

    @Expose
    @SerializedName("duration")
    private var duration: String? = null

    /**
     * Readable from other classes, but settable only inside this class or through Gson's
     * reflection.
     */
    @Expose
    @SerializedName("rhClub")
    var rhClub: String? = null
        private set

    @Expose
    @SerializedName("ui_type")
    var uiType: String? = null

    @Expose
    @SerializedName("promo_percentage")
    var promo_percentage: String? = null

    @Expose
    @SerializedName("service_type_id")
    var service_type_id: String? = null
        private set

    @Expose
    @SerializedName("promo_code")
    var promo_code: String? = null


    @Expose
    @SerializedName("isActive")
    var isActive: Boolean = false

    @Expose
    @SerializedName("createdAt")
    private var createdAt: String? = null

    @Expose
    @SerializedName("updatedAt")
    private var updatedAt: String? = null

    @Expose
    @SerializedName("__v")
    private var v: Int = 0


}
