/*
 * Gson model for a customer address, mapping the server's snake_case keys onto camelCase
 * properties. @Expose matters only when Gson is built to exclude fields without it. Each field
 * defaults to null when its key is absent, except isDefault, which defaults to false.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddressModel {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("customer_id")
    @Expose
    var customerId: String? = null

    @SerializedName("address_nickname")
    @Expose
    var addressNickname: String? = null

    @SerializedName("address_type")
    @Expose
    var addressType: String? = null

    @SerializedName("area")
    @Expose
    var area: String? = null

    @SerializedName("street")
    @Expose
    var street: String? = null

    @SerializedName("building")
    @Expose
    var building: String? = null

    @SerializedName("floor")
    @Expose
    var floor: String? = null

    @SerializedName("house_no")
    @Expose
    var houseNo: String? = null

    @SerializedName("office_no")
    @Expose
    var officeNo: String? = null

    @SerializedName("apartment_no")
    @Expose
    var apartmentNo: String? = null

    @SerializedName("country_code")
    @Expose
    var countryCode: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("landline_no")
    @Expose
    var landlineNo: String? = null

    /**
     * The JSON key additional_directions fills a property named addressDetails, so trace this
     * field by its key, not its name.
     */
    @SerializedName("additional_directions")
    @Expose
    var addressDetails: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    /**
     * Latitude and longitude are kept as strings and need parsing before any numeric use.
     */
    @SerializedName("latitude")
    @Expose
    var latitude: String? = null

    @SerializedName("longitude")
    @Expose
    var longitude: String? = null

    /**
     * Non-null with a false default, so a missing key reads as "not the default address".
     */
    @SerializedName("isDefault")
    @Expose
    var isDefault: Boolean = false

    @SerializedName("isPermanent")
    @Expose
    var isPermanent: Boolean? = null

    /**
     * distance stays null unless the response includes it.
     */
    @SerializedName("distance")
    @Expose
    var distance: Double? = null

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null

    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null

    @SerializedName("__v")
    @Expose
    var v: Int? = null

    @SerializedName("nearmatch")
    @Expose
    var nearmatch: String? = null
}
