/*
 * Declares a flat, mutable model that Gson fills from JSON by matching each @SerializedName key to
 * a property, so one class can carry the keys of many different response shapes. A response sets
 * only the keys it contains. Every other property keeps its initializer, so callers must treat
 * null, 0, 0.0 and false as possibly meaning the key was absent. Nested objects bind to their own
 * model classes, untyped values land in Any? properties, and the list and questions keys nest
 * further ListModel instances. All properties are var, so any holder of an instance can change it
 * after parsing.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torsavik.model.banner.BannerData
import com.torsavik.notification.NotificationDataModel

/**
 * Relies on the implicit no-argument constructor: Gson calls it before setting fields, which is
 * what keeps the property initializers as defaults for missing keys.
 */
class ListModel {
    @SerializedName("added_photos")
    @Expose
    var addedPhotos: List<Any?>? = null

    @SerializedName("added_videos")
    @Expose
    var addedVideos: List<Any?>? = null

    /**
     * mainPayment and extendPayment bind to the same PaymentModel type under separate keys, and a
     * response may fill either, both or neither.
     */
    @SerializedName("mainPayment")
    @Expose
    var mainPayment: PaymentModel? = null

    @SerializedName("extendPayment")
    @Expose
    var extendPayment: PaymentModel? = null

    @SerializedName("extendOption")
    @Expose
    var extendOption: List<ExtendOptionModel>? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    /**
     * The JSON key differs from the property name. The property can be renamed safely only if the
     * annotation string stays the same.
     */
    @SerializedName("appointmentStatusData")
    @Expose
    var appointment_Stats: List<AppointmentstausModel>? = null

    @SerializedName("CleanerDetails")
    @Expose
    var cleanerDetails: List<CustomerDetailModel>? = null

    @SerializedName("cleanerImages")
    @Expose
    var cleanerImages: List<Any?>? = null

    @SerializedName("cleaners_id")
    @Expose
    var cleanersId: List<String>? = null

    @SerializedName("country_code")
    @Expose
    var countryCode: String? = null

    @SerializedName("country_code_short")
    @Expose
    var countryCodeShort: String? = null

    /**
     * Any? receives whatever Gson builds for an untyped value: a map for an object, a list for an
     * array, a Double for any number, or a String or Boolean. Readers must check and cast the type
     * themselves.
     */
    @SerializedName("countryDetails")
    @Expose
    var countryDetails: Any? = null

    @SerializedName("country_flag")
    @Expose
    var countryFlag: String? = null

    @SerializedName("country_id")
    @Expose
    var countryId: String? = null

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null

    @SerializedName("first_name")
    @Expose
    var firstName: String? = null

    @SerializedName("CustomerDetails")
    @Expose
    var customerDetails: CustomerDetailModel? = null

    @SerializedName("customer_id")
    @Expose
    var customerId: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    /**
     * Unlike most String properties here, this starts non-null and keeps that value when the
     * payload omits device_type. If it is left unset, serializing the object sends that value.
     */
    @SerializedName("device_type")
    @Expose
    var deviceType: String? = "android"

    @SerializedName("dob")
    @Expose
    var dob: String? = null

    @SerializedName("profile_pic")
    @Expose
    var profilePic: String? = null

    @SerializedName("DriverDetails")
    @Expose
    var driverDetails: CustomerDetailModel? = null

    /**
     * Its elements stay untyped, unlike cleaners_id, where an object element would make Gson fail
     * because it must build List<String>.
     */
    @SerializedName("driver_id")
    @Expose
    var driverId: List<Any?>? = null

    /**
     * A non-null Double compiles to a primitive double field. Gson leaves such a field at 0.0 both
     * when the key is missing and when the JSON value is null, so 0.0 cannot be told apart from
     * absence.
     */
    @SerializedName("hours_count")
    @Expose
    var hoursCount: Double = 0.0

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("FrequencyDetails")
    @Expose
    var frequencyDetails: FrequencyModel? = null

    @SerializedName("frequency_id")
    @Expose
    var frequencyId: String? = null

    /**
     * Gson reads Int keys with an integer parser, so a value such as 2.5, or one beyond Int range,
     * fails the whole parse instead of being rounded or clamped.
     */
    @SerializedName("frequency_no")
    @Expose
    var frequencyNo: Int = 0

    @SerializedName("fullName")
    @Expose
    var fullName: String? = null

    @SerializedName("fcm_token")
    @Expose
    var fcmToken: String? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("group_id")
    @Expose
    var groupId: Any? = null

    @SerializedName("_id")
    @Expose
    var id: String? = null

    /**
     * Boolean keys follow the same rule as the Double ones: a missing or null isActive reads as
     * false, the same as an explicit false.
     */
    @SerializedName("isActive")
    @Expose
    var isActive: Boolean = false

    @SerializedName("is_auto_assign")
    @Expose
    var isAutoAssign: Boolean = false

    @SerializedName("isArchived")
    @Expose
    var isArchived: Boolean = false

    @SerializedName("is_cleaning_materials")
    @Expose
    var isCleaningMaterials: Boolean = false

    @SerializedName("isDeleted")
    @Expose
    var isDeleted: Boolean = false

    @SerializedName("timezone")
    @Expose
    var timezone: String? = null

    @SerializedName("app_timezone")
    @Expose
    var appTimezone: String? = null

    /**
     * The JSON key currency maps to currency1, so serializing this object emits it under currency,
     * not under the property name.
     */
    @SerializedName("currency")
    @Expose
    var currency1: String? = null

    @SerializedName("totalPrice")
    @Expose
    var totalPrice: Double = 0.0

    @SerializedName("is_home_cleaning")
    @Expose
    var isHomeCleaning: Boolean = false

    @SerializedName("isNewAddress")
    @Expose
    var isNewAddress: Boolean = false

    @SerializedName("new_address")
    @Expose
    var newAddress: List<Any?>? = null

    // Local UI state, not part of the server payload
    var isSwiped: Boolean = false

    /**
     * list nests more ListModel objects of this same shape, so one wrapper instance can carry many
     * items. Gson recurses into each element, and every element can hold any key of this class.
     */
    @SerializedName("list")
    @Expose
    var list: List<ListModel>? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("ordered_item")
    @Expose
    var orderedItem: List<ServicePackageModel>? = null

    @SerializedName("partner_id")
    @Expose
    var partnerId: Any? = null

    @SerializedName("PartnerDetails")
    @Expose
    var partnerDetails: Any? = null

    @SerializedName("professionals_count")
    @Expose
    var professionalsCount: Int = 0

    @SerializedName("isHoliday")
    @Expose
    var isHoliday: Boolean = false

    @SerializedName("service_category_id")
    @Expose
    var serviceCategoryId: List<String>? = null

    @SerializedName("ServiceCategoryDetail")
    @Expose
    var serviceCategoryDetail: List<Any?>? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: List<String>? = null

    @SerializedName("is_continue")
    @Expose
    var isContinue: Boolean = false

    @SerializedName("service_package_id")
    @Expose
    var servicePackageId: List<String>? = null

    @SerializedName("role")
    @Expose
    var role: String? = null

    @SerializedName("ServiceDetail")
    @Expose
    var serviceDetail: List<ServiceDetailModel>? = null

    @SerializedName("ServicePackageDetail")
    @Expose
    var servicePackageDetail: List<ServiceDetailModel>? = null

    @SerializedName("ServiceTypeDetail")
    @Expose
    var serviceTypeDetail: List<ServiceDetailModel>? = null

    @SerializedName("service_type_id")
    @Expose
    var serviceTypeId: List<String>? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("name_arabic")
    @Expose
    var nameArabic: String? = null

    /**
     * price_arabic is a separate String key, while price is a Double. This class does no
     * conversion between them, so each must be read from its own key.
     */
    @SerializedName("price_arabic")
    @Expose
    var priceArabic:String? = null

    @SerializedName("price")
    @Expose
    var price: Double = 0.0

    @SerializedName("new_price")
    @Expose
    var newPrice: Double = 0.0

    @SerializedName("new_price_arabic")
    @Expose
    var newPriceArabic: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null

    @SerializedName("user_id")
    @Expose
    var userId: String? = null

    @SerializedName("pictures")
    @Expose
    var pictures: List<BannerData>? = null

    @SerializedName("happinessGuarantee")
    @Expose
    var happinessGuarantee: Boolean = false

    @SerializedName("detail")
    @Expose
    var detail: String? = null

    @SerializedName("hoursDifference")
    @Expose
    var hoursDifference: Double = 0.0

    @SerializedName("tollFree")
    @Expose
    var tollFree: String? = null

    @SerializedName("support_type")
    @Expose
    var supportType: String? = null

    @SerializedName("isCash")
    @Expose
    var isCash: Boolean = false

    @SerializedName("cart_status")
    @Expose
    var cartStatus: Double = 0.0

    @SerializedName("category_id")
    @Expose
    var categoryId: String? = null

    @SerializedName("__v")
    @Expose
    var v: Int = 0

    @SerializedName("rating_point")
    @Expose
    var ratingPoint: Double = 0.0

    @SerializedName("ratingExist")
    @Expose
    var ratingExist: Any? = null

    @SerializedName("voucher_code")
    @Expose
    var voucherCode: String? = null

    @SerializedName("total_amount")
    @Expose
    var totalAmount: Double = 0.0

    @SerializedName("total_cod_charges")
    @Expose
    var totalCodCharges: Double = 0.0

    @SerializedName("total_per_display_amount")
    @Expose
    var total_per_display_amount: Double = 0.0

    @SerializedName("order_total")
    @Expose
    var orderTotal: Double = 0.0

    @SerializedName("total_order_service_total")
    @Expose
    var totalOrderServiceTotal: Double = 0.0

    @SerializedName("per_order_service_total")
    @Expose
    var per_order_service_total: Double = 0.0

    @SerializedName("total_order_cleaning_total")
    @Expose
    var totalOrderCleaningTotal: Double = 0.0

    @SerializedName("total_promo_code_discount_price")
    @Expose
    var totalPromoCodeDiscountPrice: Double = 0.0

    @SerializedName("rightHand_commission")
    @Expose
    var rightHandCommission: Double = 0.0

    @SerializedName("partner_commission")
    @Expose
    var partnerCommission: Double = 0.0

    @SerializedName("pay_type")
    @Expose
    var payType: String? = null

    @SerializedName("payment_mode")
    @Expose
    var paymentMode: String? = null

    @SerializedName("wallet_amount")
    @Expose
    var walletAmount: Double = 0.0

    /**
     * Unlike the neighbouring amounts this is an Int, so a fractional qnb_amount fails the parse
     * instead of being kept.
     */
    @SerializedName("qnb_amount")
    @Expose
    var qnbAmount: Int = 0

    @SerializedName("promo_code")
    @Expose
    var promoCode: String? = null

    /**
     * discountDetails arrives as a nested DiscountDetailsModel object, while discount_id, discount
     * and discount_price below are flat keys. A response may fill either form independently.
     */
    @SerializedName("DiscountDetails")
    @Expose
    var discountDetails: DiscountDetailsModel? = null

    @SerializedName("discount_id")
    @Expose
    var discountId: String? = null

    @SerializedName("credit")
    @Expose
    var credit: Double = 0.0

    @SerializedName("debit")
    @Expose
    var debit: Double = 0.0

    @SerializedName("validity")
    @Expose
    var validity: Int = 0

    @SerializedName("expiry_in")
    @Expose
    var expiryIn: Int = 0

    @SerializedName("happinessCover")
    @Expose
    var happinessCover: Int = 0

    @SerializedName("appointment_status")
    @Expose
    var appointment_status: Int = 0

    @SerializedName("appointment_process")
    @Expose
    var appointmentProcess: Int = 0

    @SerializedName("rhClub")
    @Expose
    var rhClub: Boolean = false

    @SerializedName("rhPrice")
    @Expose
    var rhPrice: Int = 0

    @SerializedName("rewards")
    @Expose
    var rewards: Int = 0

    @SerializedName("dmy")
    @Expose
    var dmy: String? = null

    @SerializedName("dmyt")
    @Expose
    var dmyt: String? = null

    @SerializedName("dmyCreate")
    @Expose
    var dmyCreate: String? = null

    @SerializedName("quickBookInvoice")
    @Expose
    var quickBookInvoice: Any? = null

    /**
     * Declared nullable, so this is a boxed field: an explicit JSON null sets it to null, whereas
     * the non-null Double properties keep 0.0. Of the numeric properties, only this one needs a
     * null check.
     */
    @SerializedName("ratingAverage")
    @Expose
    var ratingAverage: Double? = 0.0

    @SerializedName("myFav")
    @Expose
    var myFav: Boolean = false

    @SerializedName("not_interested")
    @Expose
    var not_interested: Boolean = false

    @SerializedName("invite_arabic")
    @Expose
    var invite_arabic: String? = null

    @SerializedName("invite_amount")
    @Expose
    var invite_amount: String? = null

    @SerializedName("invite")
    @Expose
    var invite: String? = null

    @SerializedName("invite_message_arabic")
    @Expose
    var invite_message_arabic: String? = null

    @SerializedName("invite_message")
    @Expose
    var invite_message: String? = null

    /**
     * The type is inferred as Int from the initializer, so the integer parsing rule applies here.
     * The same holds for reschedule_count, weekOffDay, given_review and announcementFav.
     */
    @SerializedName("pay_status")
    @Expose
    var payStatus = 0

    @SerializedName("description_arabic")
    @Expose
    var descriptionArabic: String? = null

    @SerializedName("discount_type")
    @Expose
    var discountType: String? = null

    @SerializedName("discount")
    @Expose
    var discount: Double = 0.0

    @SerializedName("discount_price")
    @Expose
    var discountPrice: Double = 0.0

    @SerializedName("discount_arabic")
    @Expose
    var discountArabic: String? = null

    @SerializedName("reschedule_count")
    @Expose
    var rescheduleCount = 0

    @SerializedName("booking_instruction")
    @Expose
    var bookingInstruction: String? = null

    @SerializedName("credit_amount")
    @Expose
    var creditAmount: Double = 0.0

    @SerializedName("credit_type")
    @Expose
    var creditType: String? = null

    @SerializedName("total_holiday_price")
    @Expose
    var totalHolidayPrice = 0.0

    @SerializedName("weekOffDay")
    @Expose
    var weekOffDay = 0

    @SerializedName("notification_type")
    @Expose
    var notificationType: String? = null

    @SerializedName("read_at")
    @Expose
    var readAt: String? = null

    /**
     * notificationData binds to NotificationDataModel, so a notification payload must send this
     * key as a JSON object. A string or array here makes Gson fail.
     */
    @SerializedName("notification_data")
    @Expose
    var notificationData: NotificationDataModel? = null

    @SerializedName("details")
    @Expose
    var details: String? = null

    /**
     * Each element is a full ListModel that is expected to use the question, question_arabic,
     * answer and answer_arabic keys below. Because of the nesting, an element could also carry a
     * further questions list.
     */
    @SerializedName("questions")
    @Expose
    var questions: List<ListModel>? = null

    @SerializedName("question")
    @Expose
    var question: String? = null

    @SerializedName("question_arabic")
    @Expose
    var questionArabic: String? = null

    @SerializedName("answer")
    @Expose
    var answer: String? = null

    @SerializedName("answer_arabic")
    @Expose
    var answerArabic: String? = null

    @SerializedName("given_review")
    @Expose
    var givenReview = 0

    @SerializedName("appointment_date")
    @Expose
    var appointmentDate: String? = null

    @SerializedName("start_time_between")
    @Expose
    var startTimeBetween: String? = null

    @SerializedName("appointment_date_start")
    @Expose
    var appointmentDateStart: String? = null

    @SerializedName("appointment_date_end")
    @Expose
    var appointmentDateEnd: String? = null

    @SerializedName("capitalLatitude")
    @Expose
    var capitalLatitude: String? = "0.0"

    @SerializedName("capitalLongitude")
    @Expose
    var capitalLongitude: String? = "0.0"

    /**
     * Declared as ArrayList rather than List, which Gson can fill because it builds ArrayList by
     * default. Holders can then add or remove images in place.
     */
    @SerializedName("announcementImages")
    @Expose
    var announcementImages: ArrayList<AnnouncementImage>? = null

    @SerializedName("announcementFav")
    @Expose
    var announcementFav = 0

    @SerializedName("appointment_no")
    @Expose
    var appointmentNo: String? = null

    /**
     * bookingAddress is a nested AddressModel object, separate from the flat address string and
     * the untyped new_address list above. Nothing in this class keeps the three in sync.
     */
    @SerializedName("booking_address")
    @Expose
    var bookingAddress: AddressModel? = null

    @SerializedName("holiday_price")
    @Expose
    var holidayPrice: Double = 0.0

    @SerializedName("slot_price")
    @Expose
    var slotPrice: Double = 0.0

    @SerializedName("reschedule_amount")
    @Expose
    var rescheduleAmount: Double = 0.0

    /**
     * refund_amount and refund_credit are separate Double keys, each 0.0 when absent. Nothing in
     * this class combines them with credit, debit or walletAmount.
     */
    @SerializedName("refund_amount")
    @Expose
    var refundAmount : Double = 0.0

    @SerializedName("refund_credit")
    @Expose
    var refundCredit : Double = 0.0

}
