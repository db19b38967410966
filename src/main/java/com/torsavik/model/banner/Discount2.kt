/*
 * Gson model for a banner's second expanded discount. Its field list matches Discount1, and
 * serviceId comes from "service_id".
 */
package com.torsavik.model.banner

import com.google.gson.annotations.SerializedName

class Discount2 {
    @SerializedName("__v")
    var _v: Int? = null

    @SerializedName("service_id")
    var serviceId: String? = null

    @SerializedName("promo_code")
    var promoCode: String? = null


    /**
     * These values are strings even when the JSON holds numbers, so a value such as 15 arrives as
     * "15" and must be parsed before use.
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
     * Defaults to an empty ServiceDetail, so a record without this key still has a non-null object
     * to read from.
     */
    @SerializedName("serviceDetail")
    var serviceDetail: ServiceDetail? = ServiceDetail()
}
