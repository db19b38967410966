/*
 * Maps a promo code record through Gson, with its linked service carried as a nested
 * ServiceDetailModel. Unlike DiscountModel, it has no country_id and is not Parcelable.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DiscountDetailsModel {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("promo_code")
    @Expose
    var promoCode: String? = null

    /**
     * Stays 0.0 when promo_percentage is absent, because Gson keeps the initial value for missing
     * keys.
     */
    @SerializedName("promo_percentage")
    @Expose
    var promoPercentage: Double = 0.00

    @SerializedName("promo_start")
    @Expose
    var promoStart: String? = null

    @SerializedName("promo_end")
    @Expose
    var promoEnd: String? = null

    @SerializedName("code_type")
    @Expose
    var codeType: String? = null

    @SerializedName("discount_type")
    @Expose
    var discountType: String? = null

    /**
     * Amounts and limits are read as strings, so any arithmetic on them needs a parse that can
     * fail on non-numeric text.
     */
    @SerializedName("min_amount")
    @Expose
    var minAmount: String? = null

    @SerializedName("max_amount")
    @Expose
    var maxAmount: String? = null

    @SerializedName("per_user_limit")
    @Expose
    var perUserLimit: String? = null

    @SerializedName("total_usage_limit")
    @Expose
    var totalUsageLimit: String? = null

    /**
     * False unless the JSON sets isActive.
     */
    @SerializedName("isActive")
    @Expose
    var isActive: Boolean = false

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null

    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null

    @SerializedName("__v")
    @Expose
    var v: Int = 0

    @SerializedName("serviceDetail")
    @Expose
    var serviceDetail: ServiceDetailModel? = null
}
