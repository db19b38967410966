/*
 * Gson-mapped package record in which each property is bound to one JSON key by @SerializedName,
 * and a key missing from the JSON leaves the initial value in place. Numbers start at 0, except
 * the maximum order quantity at 4, while text and list fields start at null.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServicePackageModel {
    /**
     * "_id" and "id" are separate JSON keys, so either, both or neither of the two id fields may
     * be filled.
     */
    @SerializedName("_id")
    @Expose
    var id: String? = null


    @SerializedName("id")
    @Expose
    var id_: String? = null



    @SerializedName("sub_service_id")
    @Expose
    var subServiceId: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("name_arabic")
    @Expose
    var nameArabic: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("description_arabic")
    @Expose
    var descriptionArabic: String? = null

    @SerializedName("price_arabic")
    @Expose
    var priceArabic: String? = null

    /**
     * The "package_price" key fills price while the plain "price" key fills amount, and the two
     * are read independently.
     */
    @SerializedName("package_price")
    @Expose
    var price: Double = 0.0

    @SerializedName("price")
    @Expose
    var amount: Double = 0.0

    @SerializedName("package_new_price")
    @Expose
    var newPrice: Double = 0.0


    @SerializedName("minOrderQty")
    @Expose
    var minOrderQty: Int = 0


    /**
     * The default of 4 remains whenever the JSON omits maxOrderQty.
     */
    @SerializedName("maxOrderQty")
    @Expose
    var maxOrderQty: Int = 4

    @SerializedName("item_count")
    @Expose
    var itemCount: Int = 0

    @SerializedName("duration")
    @Expose
    var duration: Int = 0

    @SerializedName("packagePrices")
    @Expose
    var packagePrices: List<PackagepriceModel>? = null

    @SerializedName("additional_information")
    @Expose
    var additionalInformation: String? = null

    @SerializedName("additional_information_arabic")
    @Expose
    var additionalInformationArabic: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String?=null

    @SerializedName("isActive")
    @Expose
    var isActive: Boolean = false

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null

    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null

    @SerializedName("__v")
    @Expose
    var v: Int = 0
}
