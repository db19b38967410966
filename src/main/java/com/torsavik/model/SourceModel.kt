/*
 * Holds a payment source as Gson reads it, with each property mapped to one snake_case JSON key.
 * When a key is absent, the strings default to null and the two expiry numbers to 0.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SourceModel {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("avs_check")
    @Expose
    var avsCheck: String? = null

    @SerializedName("bin")
    @Expose
    var bin: String? = null

    @SerializedName("card_category")
    @Expose
    var cardCategory: String? = null

    @SerializedName("card_type")
    @Expose
    var cardType: String? = null

    /**
     * Month and year are separate Ints, and both are 0 if the JSON lacks them, so 0 means "not
     * provided" rather than a real date.
     */
    @SerializedName("expiry_month")
    @Expose
    var expiryMonth: Int = 0

    @SerializedName("expiry_year")
    @Expose
    var expiryYear: Int = 0

    @SerializedName("fingerprint")
    @Expose
    var fingerprint: String? = null

    @SerializedName("issuer_country")
    @Expose
    var issuerCountry: String? = null

    /**
     * last4 is kept as text, so leading zeros such as "0042" survive.
     */
    @SerializedName("last4")
    @Expose
    var last4: String? = null

    @SerializedName("payment_account_reference")
    @Expose
    var paymentAccountReference: String? = null

    @SerializedName("product_id")
    @Expose
    var productId: String? = null

    @SerializedName("product_type")
    @Expose
    var productType: String? = null

    @SerializedName("scheme")
    @Expose
    var scheme: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null
}
