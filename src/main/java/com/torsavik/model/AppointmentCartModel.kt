/*
 * Receives a cart or appointment record that Gson parses from JSON, with each property bound to
 * the key in its @SerializedName. Gson builds the object through its no-argument constructor, so
 * the initial values below stand whenever a key is missing from the JSON. Most numeric and Boolean
 * properties are non-null Kotlin types backed by primitive fields, which Gson leaves at their
 * default when the JSON holds null. The String?, List and Any? properties take null in that case.
 * Nested lists of ServicePackageModel and ServiceDetailsModel are parsed through those classes'
 * own field mappings.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppointmentCartModel {
    @SerializedName("app_timezone")
    @Expose
    var appTimezone: String? = null

    @SerializedName("appointment_no")
    @Expose
    var appointmentNo: String? = null

    @SerializedName("appointment_process")
    @Expose
    var appointmentProcess: Int = 0

    @SerializedName("appointment_status")
    @Expose
    var appointmentStatus: Int = 0

    @SerializedName("appointment_date_start")
    @Expose
    var appointment_date_start: String? = null

    @SerializedName("booking_address")
    @Expose
    var bookingAddress: AddressModel? = null

    @SerializedName("booking_instruction")
    @Expose
    var bookingInstruction: String? = null

    @SerializedName("cart_status")
    @Expose
    var cartStatus: Int = 0

    @SerializedName("cleaners_id")
    @Expose
    var cleanersId: List<String>? = null

    @SerializedName("country_id")
    @Expose
    var countryId: String? = null

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null

    @SerializedName("credit_amount")
    @Expose
    var creditAmount: Double = 0.0

    @SerializedName("customer_id")
    @Expose
    var customerId: String? = null

    @SerializedName("discount")
    @Expose
    var discount: Int = 0

    @SerializedName("discount_price")
    @Expose
    var discountPrice: Double = 0.0

    @SerializedName("dmy")
    @Expose
    var dmy: String? = null

    @SerializedName("dmyt")
    @Expose
    var dmyt: String? = null

    @SerializedName("driver_id")
    @Expose
    var driverId: List<Any>? = null

    @SerializedName("frequency_id")
    @Expose
    var frequencyId: String? = null

    @SerializedName("frequency_no")
    @Expose
    var frequencyNo: Int = 0

    @SerializedName("given_review")
    @Expose
    var givenReview: Int = 0

    @SerializedName("group_id")
    @Expose
    var groupId: Any? = null

    @SerializedName("holiday_price")
    @Expose
    var holidayPrice: Double = 0.0

    @SerializedName("hours_count")
    @Expose
    var hoursCount: Double = 0.0

    @SerializedName("hoursDifference")
    @Expose
    var hoursDifference: Double = 0.0

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("isActive")
    @Expose
    var isActive: Boolean = false

    @SerializedName("isArchived")
    @Expose
    var isArchived: Boolean = false

    @SerializedName("is_auto_assign")
    @Expose
    var isAutoAssign: Boolean = false

    @SerializedName("is_cleaning_materials")
    @Expose
    var isCleaningMaterials: Boolean = false

    @SerializedName("is_continue")
    @Expose
    var isContinue: Boolean = false

    @SerializedName("isDeleted")
    @Expose
    var isDeleted: Boolean = false

    @SerializedName("is_home_cleaning")
    @Expose
    var isHomeCleaning: Boolean = false

    @SerializedName("isNewAddress")
    @Expose
    var isNewAddress: Boolean = false

    @SerializedName("new_address")
    @Expose
    var newAddress: List<Any>? = null

    @SerializedName("order_total")
    @Expose
    var orderTotal: Int = 0

    @SerializedName("ordered_item")
    @Expose
    var orderedItem: List<ServicePackageModel>? = null

    @SerializedName("partner_id")
    @Expose
    var partnerId: Any? = null

    @SerializedName("pay_status")
    @Expose
    var payStatus: Int = 0

    @SerializedName("professionals_count")
    @Expose
    var professionalsCount: Int = 0

    @SerializedName("qnb_amount")
    @Expose
    var qnbAmount: Int = 0

    @SerializedName("quickBookInvoice")
    @Expose
    var quickBookInvoice: Any? = null

    @SerializedName("rating_point")
    @Expose
    var ratingPoint: Any? = null

    @SerializedName("refund_amount")
    @Expose
    var refundAmount: Int = 0

    @SerializedName("refund_credit")
    @Expose
    var refundCredit: Int = 0

    @SerializedName("reschedule_amount")
    @Expose
    var rescheduleAmount: Int = 0

    @SerializedName("reschedule_count")
    @Expose
    var rescheduleCount: Int = 0

    @SerializedName("service_category_id")
    @Expose
    var serviceCategoryId: List<Any>? = null

    @SerializedName("ServiceDetail")
    @Expose
    var serviceDetail: List<ServiceDetailsModel>? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: List<String>? = null

    @SerializedName("service_package_id")
    @Expose
    var servicePackageId: List<Any>? = null

    @SerializedName("service_type_id")
    @Expose
    var serviceTypeId: List<Any>? = null

    @SerializedName("start_time_between")
    @Expose
    var start_time_between: String? = null

    @SerializedName("total_per_display_amount")
    @Expose
    var total_per_display_amount: Double = 0.0

    @SerializedName("total_per_paid_amount")
    @Expose
    var total_per_paid_amount: Double = 0.0

    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null

    @SerializedName("__v")
    @Expose
    var v: Int = 0

    @SerializedName("total_amount")
    @Expose
    var totalAmount: Double? = 0.0

    @SerializedName("slot_price")
    @Expose
    var slotPrice: Double? = 0.0

    @SerializedName("per_order_service_total")
    @Expose
    var per_order_service_total: Double? = 0.0


}
