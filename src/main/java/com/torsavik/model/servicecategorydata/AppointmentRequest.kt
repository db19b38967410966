/*
 * Appointment request body that Gson serializes. Each field's JSON key is set by its annotation,
 * mixing snake_case and camelCase, and items nest as OrderedItem objects.
 */
package com.torsavik.model.servicecategorydata

import com.google.gson.annotations.SerializedName

/**
 * Every field is non-null and has no default, so callers must supply all values at construction.
 * Amounts, coordinates and isWallet travel as strings, canUseRH_Club is an Int rather than a
 * Boolean, and hours_count is a Double.
 */
data class AppointmentRequest(
    @SerializedName("appointment_id") val appointmentId: String,
    @SerializedName("service_package_id") val servicePackageId: List<String>,
    @SerializedName("service_category_id") val serviceCategoryId: List<String>,
    @SerializedName("service_id") val serviceId: List<String>,
    @SerializedName("appointment_process") val appointmentProcess: Int,
    @SerializedName("uiType") val uiType: String,
    @SerializedName("booking_instruction") val bookingInstruction: String,
    @SerializedName("is_cleaning_materials") val isCleaningMaterials: Boolean,
    @SerializedName("country_id") val countryId: String,
    @SerializedName("customer_id") val customer_id: String,
    @SerializedName("canUseRH_Club") val canUseRHClub: Int,
    @SerializedName("is_home_cleaning") val isHomeCleaning: Boolean,
    @SerializedName("hours_count") val hoursCount: Double,
    @SerializedName("professionals_count") val professionalsCount: Int,
    @SerializedName("is_auto_assign") val isAutoAssign: Boolean,
    @SerializedName("latitude") val latitude: String,
    @SerializedName("longitude") val longitude: String,
    @SerializedName("isWallet") val isWallet: String,
    @SerializedName("amount") val amount: String,
    @SerializedName("totalAmount") val totalAmount: String,
    @SerializedName("ordered_item") val orderedItems: List<OrderedItem>
)
