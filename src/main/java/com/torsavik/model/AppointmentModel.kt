/*
 * Holds one appointment record that Gson reads from or writes to JSON, with each property bound to
 * the JSON key named in its @SerializedName. Nested lists and objects, such as the ordered items
 * and the booking address, are mapped through their own model classes. Every property is mutable
 * and starts at null, zero or false, and Gson keeps that starting value when a key is missing.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppointmentModel {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("customer_id")
    @Expose
    var customerId: String? = null

    @SerializedName("service_category_id")
    @Expose
    var serviceCategoryId: List<String>? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: List<String>? = null

    @SerializedName("appointment_date_start")
    @Expose
    var appointmentDateStart: String? = null

    @SerializedName("appointment_date_end")
    @Expose
    var appointmentDateEnd: String? = null

    @SerializedName("payment_mode")
    @Expose
    var paymentMode: String? = null

    /**
     * Stays 0 when the JSON has no appointment_status, so a missing status cannot be told apart
     * from a status of 0.
     */
    @SerializedName("appointment_status")
    @Expose
    var appointmentStatus: Int = 0

    @SerializedName("appointment_no")
    @Expose
    var appointmentNo: String? = null

    @SerializedName("driver_id")
    @Expose
    var driverId: List<String>? = null

    @SerializedName("cleaners_id")
    @Expose
    var cleanersId: List<String>? = null

    @SerializedName("isActive")
    @Expose
    var isActive: Boolean = false

    @SerializedName("service_package_id")
    @Expose
    var servicePackageId: List<String>? = null

    @SerializedName("total_amount")
    @Expose
    var totalAmount: Double = 0.00

    @SerializedName("rating_point")
    @Expose
    var ratingPoint: Int = 0

    @SerializedName("ordered_item")
    @Expose
    var orderedItem: List<ServicePackageModel>? = null

    @SerializedName("service_type_id")
    @Expose
    var serviceTypeId: List<String>? = null

    @SerializedName("booking_address")
    @Expose
    var bookingAddress: AddressModel? = null

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null

    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null

    /**
     * Mapped from the JSON key __v.
     */
    @SerializedName("__v")
    @Expose
    var v: Int = 0
}
