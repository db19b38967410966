/*
 * Gson model for a banner's first expanded discount. It has the same fields as Discount but no
 * Parcelable support, and serviceId is filled from "service_id" rather than "_id".
 */
package com.torsavik.model.banner

import com.google.gson.annotations.SerializedName

class Discount1 {
    @SerializedName("__v")
    var _v: Int? = null

    @SerializedName("service_id")
    var serviceId: String? = null

    @SerializedName("promo_code")
    var promoCode: String? = null


    /**
     * Percentages, amounts and limits are kept as text; Gson stores a JSON number or string here
     * as a string, so callers must parse the value before doing arithmetic.
     */
    @SerializedName("promo_percentage")
    var promoPercentage: String? = null

    @SerializedName("promo_start")
    var promoStart: String? = null

    @SerializedName("promo_end")
    var promoEnd: String? = null

    @SerializedName("code_type")
    var codeType: String? = null

    @SerializedName("discount_type")
    var discountType: String? = null

    @SerializedName("min_amount")
    var minAmount: String? = null

    @SerializedName("max_amount")
    var maxAmount: String? = null

    @SerializedName("per_user_limit")
    var perUserLimit: String? = null

    @SerializedName("total_usage_limit")
    var totalUsageLimit: String? = null

    @SerializedName("isActive")
    var isActive: Boolean? = null


    @SerializedName("status")
    var status: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("country_id")
    var countryId: String? = null

    @SerializedName("id")
    var id: String? = null

    /**
     * Stays an empty ServiceDetail when the key is absent, and becomes null only for an explicit
     * JSON null.
     */
    @SerializedName("serviceDetail")
    var serviceDetail: ServiceDetail? = ServiceDetail()
}
