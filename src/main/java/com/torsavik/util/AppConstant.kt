/*
 * Gathers app-wide constants in one companion object: integer status codes, compile-time switches
 * that pick live or staging payment keys, many string keys, MIME types, and a few mutable globals
 * such as the country list and the dashboard flag. Each const val is inlined into every caller
 * when compiled, so changing one means rebuilding those callers. Each var is a single shared field
 * that any code can reassign at runtime. MyApplication reads STRIPE_KEY during startup.
 */
package com.torsavik.util

import com.torsavik.model.ListModel

/**
 * The class holds no instance state; everything lives in the companion below and is reached as
 * AppConstant.NAME from Kotlin.
 */
class AppConstant {
    companion object {
        /**
         * Integer status values; 400, 401, 404, 422 and 500 follow standard HTTP numbering, and
         * ERROR_CODE holds 201.
         */
        const val ERROR_CODE = 201
        const val SUCCESS_CODE = 200
        const val NOT_FOUND_CODE = 404
        const val BAD_REQUEST_CODE = 400
        const val BAD_REQUESTCODE = 406
        const val SERVER_ERROR = 500
        const val UNAUTHORISED_CODE = 401
        /**
         * 502, 503 and 504 are the HTTP bad-gateway, service-unavailable and gateway-timeout
         * statuses, kept as three separate constants, so a check for all of them has to test each
         * one.
         */
        const val TIME_OUTERROR = 502
        const val TIME_OUTERROR1 = 503
        const val TIME_OUTERROR2 = 504
        const val VALIDATION_ERROR_CODE = 422

        /**
         * Because these are const, an if (IS_LIVE) test is settled at compile time, and with
         * IS_LIVE true every key choice below takes its live branch.
         */
        const val SHOW_LOG = true
        const val IS_LIVE = true

        const val QNB_API_KEY_LIVE = "YOUR_QNB_API_KEY_LIVE"
        const val QNB_API_KEY_STAGING = "YOUR_QNB_API_KEY_STAGING"
        /**
         * Evaluated once when the companion is initialized: IS_LIVE is true, so this starts as
         * QNB_API_KEY_LIVE, and as a var it keeps any later reassignment.
         */
        var QNB_API_KEY =
            if (IS_LIVE) QNB_API_KEY_LIVE else QNB_API_KEY_STAGING

        const val STRIPE_STATGING_KEY =
            "YOUR_STRIPE_TEST_PUBLISHABLE_KEY"
        const val STRIPE_LIVE_KEY =
            "YOUR_STRIPE_LIVE_PUBLISHABLE_KEY"
        /**
         * Same selection as QNB_API_KEY, giving STRIPE_LIVE_KEY. MyApplication passes this value
         * to PaymentConfiguration.init in onCreate, so reassigning it afterwards does not change
         * the key Stripe was initialized with.
         */
        var STRIPE_KEY =
            if (IS_LIVE) STRIPE_LIVE_KEY else STRIPE_STATGING_KEY

        const val STRIPE_SECRET =
            "YOUR_STRIPE_SECRET_KEY"

        const val PUBLIC_KEY = "YOUR_PAYMENT_PUBLIC_KEY"


        /**
         * Kotlin string equality is exact in spelling and case, so any lookup by these strings
         * should reuse the constant instead of retyping the literal.
         */
        const val DEVICE_TOKEN = "device_token"
        const val COVID = "covid"
        const val COUNT = "count"
        const val DATA = "data"
        const val DATA_SERVICE = "data_service"
        const val DATA_ARABIC = "data_arabic"
        const val IS_UPDATE = "isUpdate"
        const val LANGUAGE_CODE = "language_code"
        const val IS_LOGIN = "is_login"
        /**
         * The value, not the name, is what gets matched: CHECKOPEN stores "role_id" and
         * IS_APP_OPEN stores "pass".
         */
        const val CHECKOPEN = "role_id"
        const val IS_APP_OPEN = "pass"
        const val IS_MOBILE_VERIFIED = "isMobileVerified"
        const val CONTRY_CHECK = "conterycheck"
        const val PROFILE_STATUS = "profileStatus"
        const val AMOUNT = "amount"
        const val FIRST_NAME = "first_name"
        const val MIDDLE_NAME = "middle_name"
        const val LAST_NAME = "last_name"
        const val EMAIL = "email"
        const val COUNTRY_CODE = "country_code"
        const val MOBILE = "mobile"
        const val LANGUAGE = "language"
        const val PROFILE_IMAGE = "profile_image"
        /**
         * ANDROID and DEVICE_TYPE differ only in case, so "android" and "Android" compare as
         * different strings.
         */
        const val ANDROID = "android"
        const val DEVICE_TYPE = "Android"
        const val ADDRESS = "address"
        const val CITY = "city"
        const val TIME = "time"
        const val HOURS = "hours"
        const val START_TIME = "start_time"
        const val END_TIME = "end_time"
        const val DATE = "date"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val INSTRUCTIONS = "instructions"
        const val PROFESSIONAL_COUNT = "professional_count"
        const val PROMO_CODE = "promo_code"
        const val IMAGE = "image"
        const val ID = "id"
        const val SIGN_UP = "sign_up"
        const val LOGIN = "login"
        const val LOGINTYPE = "logintype"
        const val LOGIN_BOOKING = "login_booking"
        const val BOOK_APPOINTMENT = "book_appointment"
        const val EXTEND_APPOINTMENT = "extend_appointment"
        const val RESCHEDULE = "reschedule"
        const val ADD = "add"
        const val EDIT = "edit"
        const val UPDATE = "update"
        const val CANCEL = "cancel"

        const val COUNTRY_ID = "country_id"

        const val TITLE = "TITLE"
        const val VIDEO = "video"

        const val ROOT = "root"
        const val MENU = "menu"
        const val LIST = "list"
        const val PAYMENT = "payment"
        /**
         * CARD and CASH begin with capitals, unlike most neighbouring values, which matters for
         * any case-sensitive match.
         */
        const val CARD = "Card"
        const val NAME = "name"
        const val REF_NO = "refno"
        const val ISACTIVE = "isactive"
        const val CASH = "Cash"
        const val COD_CHARGE = "cod_charge"

        const val OLD_AMOUNT = "old_amount"
        const val URL = "url"
        const val COUNTRY_DIAL_CODE = "country_dial_code"
        const val COUNTRY_DATA = "country_data"
        const val DISCOUNT = "discount"
        const val CREDIT = "credit"
        const val TIP = "tip"
        const val SERVICE_CHARGE = "servicecharge"
        const val PAYMENT_STATUS = "payment_status"
        const val TRANSACTION_ID = "transactionId"
        const val CREDIT_AMOUNT = "credit_amount"
        /**
         * A Double amount rather than a key string, inlined into callers as 40.0.
         */
        const val VOUCHER_AMOUNT = 40.0

        /**
         * Mutable process-wide flag; it starts false and returns to false whenever the process is
         * recreated, since nothing here persists it.
         */
        var DASHBOARD_SYNC = false
        const val REQUEST_CODE_201 = 201
        const val REQUEST_CODE_202 = 202
        const val REQUEST_CODE_203 = 203

        /**
         * Standard MIME type string for PDF content.
         */
        const val APPLICATION_PDF = "application/pdf"

        const val STEP = "step"
        const val HAS_LOCATION = "has_location"
        const val INSTRUC_ID = "instructId"
        const val IS_AUTO_ASSIN = "list"
        const val COVID_LINK = "https://www.who.int/emergencies/diseases/novel-coronavirus-2019/question-and-answers-hub/q-a-detail/coronavirus-disease-covid-19"
        /**
         * One shared list for the whole process, empty at start; every caller that adds to it
         * mutates the same instance that all other readers see, and it only changes identity when
         * reassigned.
         */
        var countryList: ArrayList<ListModel> = ArrayList()
        /**
         * Starts as "+91" and, as a var, keeps whatever value code last assigned for the life of
         * the process.
         */
        var COUNTRY_CODE_FOR_LOGIN = "+91"
        const val ZENDESK_KEY = "YOUR_ZENDESK_CHANNEL_KEY"


        const val REFERRAL_CODE = "referral_code"
        const val SELECT_CURRENT_LOCATION = "select_current_location"
        const val ADDRESS_SETUP = "address_setup"
        const val ADDRESS_LIST = "address_list"
        const val ADDRESS_SELECT = "address_select"
        const val RH_CLUB_TERMS = "rh_club_terms"
        const val TERMS = "terms"
        const val PRIVACY = "privacy"
        const val IMAGE_JPEG = "image/jpeg"
        const val IMAGE_JPG = "image/jpg"
        const val IMAGE_PNG = "image/png"
        const val IMAGE_TYPE = "image/*"
        const val VEDIO_FILE = "video/mp4"
        const val VIDEO_TYPE = "video/*"
        const val MAX_COUNT = 4
        const val BABYHOURS = "babayhours"
        const val HOMEHOURS = "homehours"
        const val AUTH_TOKEN = "auth_token"
        const val SET_OTP = true
        const val PAYMENTMODE = "paymentMethod"
        const val DISCOUNT_CODE = "discoutn_code"
        const val REPETCOUNT = "repetcount"
        const val COUNTRYNAME = "countryname"
        const val PAYMENT_TYPE = "paytype"
        const val CARDPOSTION = "cardpos"
        const val RHPAY = "Rhpay"
        /**
         * An integer status kept among the string keys, not a key itself.
         */
        const val INACTIVE_CODE = 402
        const val CONTERY_NAME = "contery_name"
        const val FACE_LOCK = "face_lock"
        const val COUNTRYFLAG = "countryflag"
        const val COUNTRYFLAGsEARCH = "countryflagsearch"
        const val TIMECOUNT = "timecount"
        const val SERVICE_CATCOUNT = "service_catcount"
        const val CARDWALLET = "CardWallet"
        const val SLOT_PRICE = "slotprince"
        const val SERVICE_TYPEID = "service_typeid"
        const val FREQUENCY = "frequency"
        const val FREQUENCY_BOTTOM_SHEET = "frequency_bottom_sheet"
        const val WALLETAMT = "waletamt"
        const val TARGETDESITINATION = "targetation"
        const val CANSHAREREFERRAL = "canShareReferral"
        const val RHCLUB = "rhclue"
        const val FREQUENCY_ID = "frequency_id"
        const val FREQUENCY_TYPE = "frequency_type"
        const val UPCOMING = "upcoming"
        const val ONGOING = "ongoing"
        const val PAST = "past"
        const val FREQUENCY_DISCOUNT = "frequency_dis"
        const val HOME_CLEANING_ID = "home_cleaning_id"
        const val USER_ID = "user_id"
        const val USER_DATA = "user_data"
        const val PACKAGEDISCOUNT = "packagediscount"
        const val LINK = "link"
        const val NOTIFICATION_COUNT = "NOTIFICATION_COUNT"
        const val NOTIFICATION_ID_COUNT = "NOTIFICATION_ID_COUNT"
        const val NOTIFICATION = "NOTIFICATION"
        /**
         * Mutable flag that starts true on each process start.
         */
        var IS_LOCATION_ENABLE = true
        const val PAGE_COUNT="page_count"
        const val SERVICE_PACKAGE="service_package"
        const val SERVICE_UITYPE="service_uitype"
        const val COUPONTYPE="coupontype"
        const val PRONAME="proname"
        const val SUBTOTAL="subtotla"
        const val VOUCHER_DISCOUNT_AMOUNT="voucher_discount_amount"
        const val VOUCHER_CODE="voucher_code"
        const val PAYMENT_LIST="payment_list"
        const val LOCATION_SEARCH="location_search"
        const val CURRENTLATITUDE="curlatitude"
        const val CURRENTLONGITUDE="curlongitude"
        const val APPOINTMENT_ID="appointment_id"
        const val APPOINTMENT_ID_TEST="appointment_id_test"
        const val APPOINTMENT_DATA="appointment_data"
        const val APPOINTMENT_PROGRESS="appointment_process"
        const val MATERIAL_PRICE="material_price"
        const val PROFESSIONAL_ID="professional_id"
        const val PROMO_PERC="promo_per"
        const val PAYMENT_TOKEN="payment_token"
        const val TIP_DATA="tip_data"
        const val HOLIDAYPRICE="holidayprice"
        const val SERVICE_ID="service_id"
        const val CLEANING_MATERIAL="cleaning_material"
        const val PROFESSIONAL="professional"
        const val FROM_GUEST="fromGuest"
        const val ADDRESS_SELECT_DASHBOARD="address_select_dashboard"
        const val ACCOUNT_DETAIL="account_detail"
        const val FROM="from"
        const val VERIFI_EMAIL="verifie_email"
        const val SUBSCRIPTION_ID="subscription_id"

        const val MEMBERSHIP_RH="membership_rh"
        const val MEMBERSHIP_FEE="membership_fee"
        const val USERNAME="username"
        const val TABBY_MINIMUM_LOAN="tabby_minimum_loan"
        const val IS_HIDE_FOR_TABBY_EXCEED="is_hide_for_tabby_exceed"
    }


}
