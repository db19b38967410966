/*
 * Gson model for customer details. Its customerAddress is parsed with the same AddressModel
 * mapping as the address lists.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CustomerDetailModel {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("fullName")
    @Expose
    var fullName: String? = null

    /**
     * Unlike the other strings, firstName starts as an empty string rather than null when its key
     * is missing.
     */
    @SerializedName("first_name")
    @Expose
    var firstName: String = ""

    @SerializedName("profile_pic")
    @Expose
    var profilePic: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("country_code")
    @Expose
    var countryCode: String? = null

    @SerializedName("customerAddress")
    @Expose
    var customerAddress: AddressModel? = null
}
