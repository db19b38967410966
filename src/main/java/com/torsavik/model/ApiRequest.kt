/*
 * Holds the fields a request body may carry, as one mutable class whose properties each bind to a
 * fixed JSON key through @SerializedName. A caller creates an instance, sets only the fields one
 * call needs and hands it to Gson. With Gson's default settings, null properties are left out of
 * the JSON, so unset fields do not appear in the body. Only deviceType and isStripe start
 * non-null, so they are sent unless a caller sets them to null.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiRequest {
    @SerializedName("role")
    @Expose
    var role: String? = null

    /**
     * Declared as Double, so Gson writes a JSON number such as 50.0 rather than a quoted string.
     */
    @SerializedName("amount")
    @Expose
    var amount: Double? = null

    @SerializedName("appointment_id")
    @Expose
    var appointmentId: String? = null

    @SerializedName("voucher")
    @Expose
    var voucher: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("review")
    @Expose
    var review: String? = null

    @SerializedName("subject")
    @Expose
    var subject: String? = null

    /**
     * Int, so a rating of 4 is written as the bare number 4.
     */
    @SerializedName("rating_point")
    @Expose
    var ratingPoint: Int? = null

    /**
     * This Double is written as a number (2.5), while additionalHours further down is a String and
     * is written as "2.5". Callers must fill each with the type declared here.
     */
    @SerializedName("hours_count")
    @Expose
    var hoursCount: Double? = null

    @SerializedName("appointment_date_start")
    @Expose
    var appointmentDateStart: String? = null

    @SerializedName("appointment_date")
    @Expose
    var appointmentDate: String? = null

    @SerializedName("announcement_id")
    @Expose
    var announcementId: String? = null

    @SerializedName("landline_no")
    @Expose
    var landlineNumber: String? = null

    /**
     * The JSON key comes only from the annotation string, so this key stays camelCase among
     * snake_case neighbours. Renaming the Kotlin property leaves the body unchanged, but editing
     * the string changes the body.
     */
    @SerializedName("isWallet")
    @Expose
    var isWallet: Boolean? = null

    /**
     * A nullable Boolean has three outcomes: null omits the key, while true and false are both
     * sent.
     */
    @SerializedName("isFav")
    @Expose
    var isFav: Boolean? = null

    @SerializedName("addToFav")
    @Expose
    var addToFav: Boolean? = null


    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("tokenId")
    @Expose
    var tokenId: String? = null


    @SerializedName("start_time_between")
    @Expose
    var startTimeBetween: String? = null

    @SerializedName("cancellation_reason")
    @Expose
    var cancellationReason: String? = null

    @SerializedName("additional_directions")
    @Expose
    var additionalDirections: String? = null

    @SerializedName("appointment_reference")
    @Expose
    var appointmentReference: String? = null

    @SerializedName("additional_hours")
    @Expose
    var additionalHours: String? = null

    @SerializedName("additional_tip")
    @Expose
    var additionalTip: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("customer_id")
    @Expose
    var customerId: String? = null

    @SerializedName("frequency_id")
    @Expose
    var frequencyId: String? = null

    /**
     * Defaults to "android", so every request built from this class sends a device_type unless a
     * caller overwrites it or sets it to null.
     */
    @SerializedName("device_type")
    @Expose
    var deviceType: String? = "android"

    @SerializedName("fcm_token")
    @Expose
    var fcmToken: String? = null


    /**
     * Coordinates travel as JSON strings, so the caller decides the number formatting and
     * precision before setting them.
     */
    @SerializedName("latitude")
    @Expose
    var latitude: String? = null

    @SerializedName("longitude")
    @Expose
    var longitude: String? = null


    @SerializedName("address_type")
    @Expose
    var addressType: String? = null


    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("addressDetails")
    @Expose
    var addressDetails: String? = null


    @SerializedName("payment_mode")
    @Expose
    var paymentMode: String? = null


    @SerializedName("address_nickname")
    @Expose
    var addressNickname: String? = null


    @SerializedName("address_id")
    @Expose
    var addressId: String? = null


    /**
     * The property name matches its snake_case key. Kotlin callers must use payment_id here,
     * unlike the camelCase names elsewhere.
     */
    @SerializedName("payment_id")
    @Expose
    var payment_id: String? = null


    @SerializedName("transaction_no")
    @Expose
    var transaction_no: String? = null

    @SerializedName("provider_id")
    @Expose
    var providerId: String? = null

    @SerializedName("qnb_customer_id")
    @Expose
    var qnbCustomerId: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("building")
    @Expose
    var building: String? = null

    @SerializedName("floor")
    @Expose
    var floor: String? = null

    @SerializedName("house_no")
    @Expose
    var houseNo: String? = null

    @SerializedName("street")
    @Expose
    var street: String? = null

    @SerializedName("area")
    @Expose
    var area: String? = null

    @SerializedName("apartment_no")
    @Expose
    var apartmentNo: String? = null

    @SerializedName("office_no")
    @Expose
    var officeNo: String? = null

    @SerializedName("building_villa")
    @Expose
    var buildingVilla: String? = null

    @SerializedName("unit_no")
    @Expose
    var unitNo: String? = null

    @SerializedName("street_no")
    @Expose
    var streetNo: String? = null

    @SerializedName("zone_no")
    @Expose
    var zoneNo: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("country_code")
    @Expose
    var countryCode: String? = null

    @SerializedName("country_code_short")
    @Expose
    var countryCodeShort: String? = null

    @SerializedName("dob")
    @Expose
    var dob: String? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("password")
    @Expose
    var password: String? = null

    @SerializedName("new_password")
    @Expose
    var newPassword: String? = null

    @SerializedName("password_confirm")
    @Expose
    var passwordConfirm: String? = null


    @SerializedName("otp")
    @Expose
    var otp: String? = null

    @SerializedName("source_id")
    @Expose
    var sourceId: String? = null

    @SerializedName("current_language")
    @Expose
    var currentLanguage: String? = null

    @SerializedName("cleaner_id")
    @Expose
    var cleanerId: String? = null

    @SerializedName("currentVersion")
    @Expose
    var currentVersion: String? = null

    @SerializedName("platform")
    @Expose
    var platform: String? = null

    /**
     * Starts at false rather than null, so "isStripe": false is present in every body by default.
     * Other Booleans here are absent until set.
     */
    @SerializedName("isStripe")
    @Expose
    var isStripe: Boolean? = false

    @SerializedName("expiry_year")
    @Expose
    var expiryYear: String? = null

    @SerializedName("userId")
    @Expose
    var userId: String? = null

    @SerializedName("min_amount")
    @Expose
    var min_amount: String? = null


    @SerializedName("referral_code")
    @Expose
    var referralCode: String? = null

    /**
     * Left null, the key is omitted entirely, which is different from sending false.
     */
    @SerializedName("is_auto_assign")
    @Expose
    var isAutoAssign: Boolean? = null

    @SerializedName("is_home_cleaning")
    @Expose
    var isHomeCleaning: Boolean? = null

    @SerializedName("booking_instruction")
    @Expose
    var bookingInstruction: String? = null

    /**
     * An Int, so counts go out as whole JSON numbers.
     */
    @SerializedName("professionals_count")
    @Expose
    var professionalsCount: Int? = null

    @SerializedName("is_cleaning_materials")
    @Expose
    var isCleaningMaterials: Boolean? = null

    @SerializedName("pet_friendly")
    @Expose
    var petFriendly: Boolean? = null

    @SerializedName("membership_id")
    @Expose
    var membershipId: String? = null

    @SerializedName("promo_code")
    @Expose
    var promoCode: String? = null

    @SerializedName("subscription_id")
    @Expose
    var subscriptionId: String? = null

    @SerializedName("login_type")
    @Expose
    var loginType: String? = null

    @SerializedName("uploadToken")
    @Expose
    var uploadToken: String? = null

    /**
     * A String, unlike amount, so a value set here is written in quotes exactly as given.
     */
    @SerializedName("walletAmount")
    @Expose
    var walletAmount: String? = null

    @SerializedName("rh_club_id")
    @Expose
    var rhClubId: String? = null

    @SerializedName("reference_no")
    @Expose
    var referenceNo: String? = null

    @SerializedName("country_id")
    @Expose
    var countryId: String? = null

    /**
     * Any text placed here, even JSON text, is written as one escaped string value and not as a
     * nested object.
     */
    @SerializedName("custom")
    @Expose
    var custom: String? = null
}
