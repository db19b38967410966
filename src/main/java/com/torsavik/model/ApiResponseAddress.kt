/*
 * Holds a Gson-parsed response whose address, frequency, service and banner keys arrive as mutable
 * lists, which callers can edit in place after parsing; absent keys stay null.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiResponseAddress {

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("code")
    var code: Int = 0

    @Expose
    @SerializedName("status")
    var status: Boolean = false

    /**
     * The discount price and coupon type are kept as raw strings, with no numeric parsing.
     */
    @Expose
    @SerializedName("discount_price")
    var discount_price: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("address")
    var address: MutableList<AddressModel>? = null

    @Expose
    @SerializedName("frequencies")
    var frequencies: MutableList<FrequencyModel>? = null

    /**
     * The list key parses into FrequencyModel elements, the same type as frequencies.
     */
    @Expose
    @SerializedName("list")
    var list: MutableList<FrequencyModel>? = null

    @Expose
    @SerializedName("services")
    var services: MutableList<ServiceModel>? = null

    @Expose
    @SerializedName("banner")
    var banner: MutableList<BannerModel>? = null

    @Expose
    @SerializedName("discount")
    var discount: DiscountModel? = null

    @Expose
    @SerializedName("coupon_type")
    var coupon_type: String? = null

}
