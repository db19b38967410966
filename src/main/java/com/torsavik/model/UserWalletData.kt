/*
 * Wallet details from JSON; walletBalance is Any?, so a numeric balance arrives as Double and a
 * quoted one as String.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserWalletData {
    @SerializedName("isNewCustomer")
    @Expose
    var isNewCustomer: Boolean? = null

    @SerializedName("couponCode")
    @Expose
    var couponCode: String? = null

    @SerializedName("walletBalance")
    @Expose
    var walletBalance: Any? = null
}
