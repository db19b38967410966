/*
 * Maps one JSON response body through Gson onto a single flat object whose fields cover many
 * different payloads. Each response fills only the keys it carries, and every other field keeps
 * its initializer: null for objects and lists, 0 or 0.0 for numbers, false for flags. Because of
 * this, a caller cannot tell an absent number or flag from an explicit zero or false. Keys are
 * bound by @SerializedName, and @Expose marks each field, so a Gson instance that excludes
 * unannotated fields still reads all of them.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torsavik.model.banner.Pictures

class ApiResponse {

    /**
     * code and status are read independently of each other, and a body without a status key leaves
     * false, which looks the same as an explicit false.
     */
    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("code")
    var code: Int = 0

    @Expose
    @SerializedName("status")
    var status: Boolean = false

    @Expose
    @SerializedName("token")
    var token: String? = null

    /**
     * user and customer are declared val, so Kotlin code cannot reassign them and they keep
     * whatever deserialization placed there.
     */
    @Expose
    @SerializedName("user")
    val user: UserModel? = null

    @Expose
    @SerializedName("customer")
    val customer: UserModel? = null

    @Expose
    @SerializedName("address")
    var address: AddressModel? = null

    @Expose
    @SerializedName("frequencies")
    var frequencies: List<FrequencyModel>? = null

    @Expose
    @SerializedName("services")
    var services: List<ServiceModel>? = null

    @Expose
    @SerializedName("serviceCategory")
    var serviceCategory: List<ServiceCategoryModel>? = null

    @Expose
    @SerializedName("packageService")
    var packageService: ServicePackageModel? = null

    @Expose
    @SerializedName("available_time")
    var availableTime: List<AvailableTimeModel>? = null

    /**
     * cleaners, drivers and customers all parse into the same CustomerModel element type.
     */
    @Expose
    @SerializedName("cleaners")
    var cleaners: List<CustomerModel>? = null

    @Expose
    @SerializedName("cleanerReviews")
    var cleanerReviews: List<ReviewModel>? = null

    @Expose
    @SerializedName("selectedCleaner")
    var selectedCleaner: List<String>? = null

    @Expose
    @SerializedName("payment")
    var payment: PaymentModel? = null

    @Expose
    @SerializedName("holidayLists")
    var holidayLists: List<HolidaylistModel>? = null

    @Expose
    @SerializedName("data")
    var data: DataModel? = null

    /**
     * list, result, appointment and lastUnfinishedBooking all share ListModel, the first two as
     * lists and the others as single objects.
     */
    @Expose
    @SerializedName("list")
    var list: List<ListModel>? = null

    @Expose
    @SerializedName("appointment_cart")
    var appointmentCart: AppointmentCartModel? = null

    @Expose
    @SerializedName("priceMaster")
    var priceMaster: List<PriceMasterModel>? = null

    /**
     * Amounts are Double, so sums carry binary floating-point rounding; for example, 0.1 + 0.2
     * yields 0.30000000000000004.
     */
    @Expose
    @SerializedName("totalPrice")
    var totalPrice: Double = 0.0

    @Expose
    @SerializedName("price")
    var price: Double = 0.0

    @Expose
    @SerializedName("codCharges")
    var codCharges: Double = 0.0

    @Expose
    @SerializedName("drivers")
    var drivers: List<CustomerModel>? = null

    @Expose
    @SerializedName("appointment")
    var appointment: ListModel? = null

    @Expose
    @SerializedName("offer")
    var offer: Double = 0.0

    @Expose
    @SerializedName("monthSlots")
    var monthSlots: List<MonthSlotsModel>? = null

    @Expose
    @SerializedName("discount")
    var discount: Double = 0.0

    @Expose
    @SerializedName("heading")
    var heading: String? = null

    @Expose
    @SerializedName("minOrderAmount")
    var minOrderAmount: Int = 0

    /**
     * Each cleanerNcount key is a separate Int field placed among unrelated ones, and any absent
     * count reads as 0.
     */
    @Expose
    @SerializedName("cleaner5count")
    var cleaner5count: Int = 0

    @Expose
    @SerializedName("ratingCount")
    var ratingCount: Int = 0

    @Expose
    @SerializedName("cleaner4count")
    var cleaner4count: Int = 0

    @Expose
    @SerializedName("reviewCount")
    var reviewCount: Int = 0

    @Expose
    @SerializedName("cleaner3count")
    var cleaner3count: Int = 0

    @Expose
    @SerializedName("customers")
    var customers: List<CustomerModel>? = null

    @Expose
    @SerializedName("cleaner2count")
    var cleaner2count: Int = 0

    @Expose
    @SerializedName("cleaner1count")
    var cleaner1count: Int = 0

    @Expose
    @SerializedName("cleanerHired")
    var cleanerHired: Int = 0

    /**
     * Both fields default to 0 when absent, so a loop that runs while pageNumber < totalPages
     * stops at once on a response that carries neither.
     */
    @Expose
    @SerializedName("pageNumber")
    var pageNumber: Int = 0

    @Expose
    @SerializedName("totalPages")
    var totalPages: Int = 0

    @Expose
    @SerializedName("result")
    var result: List<ListModel>? = null

    @Expose
    @SerializedName("OnlyFav")
    var OnlyFav: Boolean = false

    @Expose
    @SerializedName("applied")
    var applied: Boolean = false

    @Expose
    @SerializedName("banner")
    var banner: BannerModel? = null

    @Expose
    @SerializedName("count")
    var count: Int = 0

    /**
     * customerMembership and membership share MembershipModel but bind to different keys.
     */
    @Expose
    @SerializedName("customerMembership")
    var customerMembership: MembershipModel? = null

    @Expose
    @SerializedName("membership")
    var membership: MembershipModel? = null

    @Expose
    @SerializedName("freeCredit")
    var freeCredit: FreeCreditModel? = null

    @Expose
    @SerializedName("friend_referrals")
    var friendReferrals: Int = 0

    @Expose
    @SerializedName("successful_invites")
    var successfulInvites: Int = 0

    @Expose
    @SerializedName("credit_amount")
    var creditAmount: Double = 0.0

    @Expose
    @SerializedName("reschedule_amount")
    var rescheduleAmount: Double = 0.0

    @Expose
    @SerializedName("reschedule_charge")
    var rescheduleCharge: Double = 0.0

    @Expose
    @SerializedName("totalCreditsEarned")
    var totalCreditsEarned: Double = 0.0

    @Expose
    @SerializedName("latestExpiryCredit")
    var latestExpiryCredit: LatestExpiryCreditModel? = null

    @Expose
    @SerializedName("updateMobile")
    var updateMobile: Boolean = false

    @Expose
    @SerializedName("otp")
    var otp: String? = null

    @Expose
    @SerializedName("last_unfinished_booking")
    var lastUnfinishedBooking: ListModel? = null

    @Expose
    @SerializedName("ckoCustomerDetail")
    var ckoCustomerDetail: CkoCustomerDetailModel? = null

    @Expose
    @SerializedName("staticContent")
    var staticContent: StaticContentModel? = null

    @Expose
    @SerializedName("instrument")
    var instrument: InstrumentModel? = null

    @Expose
    @SerializedName("popularSearches")
    var popularSearches: List<String>? = null

    @Expose
    @SerializedName("placeHolders")
    var placeHolders: List<String>? = null

    @Expose
    var maxOrderQty: Int = 0

    @Expose
    @SerializedName("totalCreditsRemaining")
    var totalCreditsRemaining: Double = 0.0

    @Expose
    @SerializedName("totalRemainingSubscriptionCredits")
    var totalRemainingSubscriptionCredits: Double = 0.0

    @Expose
    @SerializedName("holiday_price")
    var holidayPrice: Double = 0.0

    /**
     * The JSON key totalMaterialPrice fills materialPrice, so searching for the key name will not
     * find this property.
     */
    @Expose
    @SerializedName("totalMaterialPrice")
    var materialPrice: Double = 0.0

    /**
     * This field starts as an empty list, so an absent key leaves an empty list rather than null.
     */
    @Expose
    @SerializedName("pictures")
    var pictures: ArrayList<Pictures> = arrayListOf()

    /**
     * These fields are nullable but start at 0.0 and false, so an absent key keeps the default
     * while an explicit JSON null stores null; readers must handle both.
     */
    @Expose
    @SerializedName("totalWalletCredits")
    var totalWalletCredits: Double? = 0.0

    @Expose
    @SerializedName("totalRemainingRHCredits")
    var totalRemainingRHCredits: Double? = 0.0

    @Expose
    @SerializedName("isLatest")
    var isLatest: Boolean? = false

    @Expose
    @SerializedName("userWalletData")
    var userWalletData: List<UserWalletData>? = null

    @Expose
    @SerializedName("tabby")
    var tabby: Tabby? = null

}
