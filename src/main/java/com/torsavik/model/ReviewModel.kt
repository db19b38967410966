/*
 * Maps one review of an appointment from JSON. It links customer and cleaner ids with the tip,
 * rating and review text, and nests the reviewing customer's details as a UserModel.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReviewModel {
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("appointment_id")
    var appointmentId: String? = null

    @Expose
    @SerializedName("customer_id")
    var customerId: String? = null

    @Expose
    @SerializedName("cleaner_id")
    var cleanerId: String? = null

    @Expose
    @SerializedName("transaction_no")
    var transactionNo: String? = null

    @Expose
    @SerializedName("additional_tip")
    var additionalTip: Int = 0

    @Expose
    @SerializedName("tip_status")
    var tipStatus: Int = 0

    @Expose
    @SerializedName("review")
    var review: String? = null

    @Expose
    @SerializedName("rating_point")
    var ratingPoint: Int = 0

    @Expose
    @SerializedName("createdAt")
    var createdAt: String? = null

    @Expose
    @SerializedName("updatedAt")
    var updatedAt: String? = null

    /**
     * Reads the JSON key __v into v. If the key is absent, it stays 0.
     */
    @Expose
    @SerializedName("__v")
    var v: Int = 0

    /**
     * Filled from the capitalised key CustomerDetails. A key with different casing would leave it
     * null.
     */
    @Expose
    @SerializedName("CustomerDetails")
    var customerDetails: UserModel? = null
}
