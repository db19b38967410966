/*
 * Holds the fields of a booking request that Gson turns into a JSON object, one key per property,
 * each key taken from its @SerializedName rather than from the Kotlin name. Every property starts
 * as null except device_type. Gson leaves null properties out of the output unless its instance is
 * built with serializeNulls, so a caller sets only the keys a given request needs. The list
 * properties become JSON arrays, and orderedItem nests each ServicePackageModel as an object.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppointmentBookApiRequest {

    @SerializedName("payment_mode")
    @Expose
    var paymentMode: String? = null

    @SerializedName("latitude")
    @Expose
    var latitude: String? = null

    @SerializedName("longitude")
    @Expose
    var longitude: String? = null

    @SerializedName("device_type")
    @Expose
    var device_type: String? = "android"

    @SerializedName("service_type_id")
    @Expose
    var serviceTypeId: ArrayList<String>? = null

    @SerializedName("service_category_id")
    @Expose
    var serviceCategoryId: ArrayList<String>? = null

    @SerializedName("service_package_id")
    @Expose
    var servicePackageId: ArrayList<String>? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: ArrayList<String>? = null

    @SerializedName("country_id")
    @Expose
    var countryId: String? = null

    @SerializedName("appointment_id")
    @Expose
    var appointmentId: String? = null

    @SerializedName("frequency_id")
    @Expose
    var frequencyId: String? = null

    @SerializedName("qnb_customer_id")
    @Expose
    var qnbCustomerId: String? = null

    @SerializedName("booking_instruction")
    @Expose
    var bookingInstruction: String? = null

    @SerializedName("is_home_cleaning")
    @Expose
    var isHomeCleaning: Boolean? = null

    @SerializedName("is_cleaning_materials")
    @Expose
    var isCleaningMaterials: Boolean? = null

    @SerializedName("hours_count")
    @Expose
    var hoursCount: Double? = null

    @SerializedName("customer_id")
    @Expose
    var customerId: String? = null

    @SerializedName("professional_id")
    @Expose
    var professionalId: String? = null

    @SerializedName("voucher_code")
    @Expose
    var voucherCode: String? = null

    @SerializedName("address_id")
    @Expose
    var addressId: String? = null

    @SerializedName("is_auto_assign")
    @Expose
    var isAutoAssign: Boolean? = null

    @SerializedName("cleaners_id")
    @Expose
    var cleanersId: ArrayList<String>? = null

    @SerializedName("cleaner_id")
    @Expose
    var cleanerId: String? = null

    @SerializedName("professionals_count")
    @Expose
    var professionalsCount: Int? = null

    @SerializedName("appointment_process")
    @Expose
    var appointmentProcess: Int? = null

    @SerializedName("appointment_date_start")
    @Expose
    var appointmentDateStart: String? = null

    @SerializedName("start_time_between")
    @Expose
    var startTimeBetween: String? = null

    @SerializedName("voucher")
    @Expose
    var voucher: String? = null

    @SerializedName("promo_code")
    @Expose
    var promoCode: String? = null

    @SerializedName("ordered_item")
    @Expose
    var orderedItem: ArrayList<ServicePackageModel>? = null

    @SerializedName("service_type")
    @Expose
    var service_type: String? = null

    @SerializedName("discount_type")
    @Expose
    var discountType: String? = null


}
