/*
 * Declares the app's HTTP API as a Retrofit service. Retrofit builds a proxy whose methods each
 * map to one endpoint path, resolved against the base URL of the Retrofit instance. Calling a
 * method only creates a Call; nothing is sent until the caller runs execute or enqueue, and a Call
 * runs once, so a retry needs clone. Path, query, form and multipart values come from the
 * annotated parameters, while typed bodies and responses go through the converters the Retrofit
 * instance was built with. A non-2xx reply still arrives as a Response whose body is null and
 * whose errorBody holds the server text.
 */
package com.torsavik.retrofit

import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.ApiResponseAddress
import com.torsavik.model.AppointmentBookApiRequest
import com.torsavik.model.CardApiResponse
import com.torsavik.model.dashboardserverlist.ApiServiceResponse
import com.torsavik.model.prolistdata.ApiServiceProlistResponse
import com.torsavik.model.servicecategorydata.AppointmentRequest

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiInterface {
    @POST("api/v1/version/check")
    fun forceUpdate(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @GET("api/v1/country/list")
    fun callCountryListApi(): Call<ApiResponse>

    @POST("api/v1/home/service/category")
    fun callServiceCategoryApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>


    @GET("api/v1/packageService/view/{id}")
    fun callServiceDetailApi(
            @Path("id") id: String?
    ): Call<ApiResponse>


    @GET("api/v1/appointment/edit/{id}")
    fun callAppointmentDetailApi(
            @Path("id") id: String?
    ): Call<ApiResponse>

    @POST("api/v1/appointment/create")
    fun callBookAppointmentApi(@Body apiRequest: AppointmentBookApiRequest?): Call<ApiResponse>

    /**
     * Kotlin puts the offset default into a generated helper that passes 10 into the proxy. For
     * example, callAppointmentListApi(2, null) sends page=2&offset=10, and rangeFilter is left out
     * because Retrofit drops null query values.
     */
    @GET("api/v1/appointment/customer/list")
    fun callAppointmentListApi(
            @Query("page") page: Int, @Query("rangeFilter") rangeFilter: String?, @Query("offset") offset: Int = 10
    ): Call<ApiResponse>

    /**
     * This endpoint and the two frequency endpoints below parse into ApiResponseAddress, not
     * ApiResponse, so a caller switching endpoints must also switch response handling.
     */
    @GET("api/v1/customer/address/list")
    fun callAddressListApi(@Query("country_id") country_id: String): Call<ApiResponseAddress>


    @POST("api/v1/customer/address/default/{id}")
    fun callDefaultAddressApi(
            @Path("id") id: String?
    ): Call<ApiResponse>

    @GET("api/v1/get/default/frequency")
    fun calldefaultFrequncy(
            @Query("country_id") country_id: String
    ): Call<ApiResponseAddress>

    @POST("api/v1/isRhValid")
    fun callisRhValid(@Body orderbook: Map<String, @JvmSuppressWildcards Any?>?): Call<ResponseBody>

    @GET("api/v1/get/frequency")
    fun callDashboardApi(
            @Query("country_id") country_id: String,
            @Query("service_type") service_type: String
    ): Call<ApiResponseAddress>


    @DELETE("api/v1/customer/address/delete/{id}")
    fun callDeleteAddressApi(
            @Path("id") id: String?
    ): Call<ApiResponse>

    /**
     * Uses PUT with both an id in the path and a JSON body, unlike the create call below, which
     * carries no id.
     */
    @PUT("api/v1/customer/address/update/{id}")
    fun callEditAddressApi(
            @Path("id") id: String?, @Body apiRequest: ApiRequest?
    ): Call<ApiResponse>

    @POST("api/v1/customer/address/create")
    fun callAddAddressApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @POST("api/v1/customer/address/setup")
    fun callSetupAddressApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    /**
     * The paged list endpoints below share the same page/offset pair; offset defaults to 10
     * through the Kotlin default.
     */
    @GET("api/v1/payment/history/list")
    fun callPaymentHistoryListApi(
            @Query("page") page: Int, @Query("offset") offset: Int = 10
    ): Call<ApiResponse>

    @GET("api/v1/freeCredit/list")
    fun callCreditTransactionApi(
            @Query("page") page: Int, @Query("offset") offset: Int = 10
    ): Call<ApiResponse>

    @GET("api/v1/wallet/list")
    fun callwalletListApi(
        @Query("page") page: Int, @Query("offset") offset: Int = 10
    ): Call<ApiResponse>

    @GET("api/v1/freecredit/invite/list")
    fun callrefralcodedata(
        @Query("page") page: Int, @Query("offset") offset: Int = 10
    ): Call<ApiResponse>

    @GET("api/v1/freeCredit/rh/list")
    fun callrhTransactionApi(
        @Query("page") page: Int, @Query("offset") offset: Int = 10
    ): Call<ApiResponse>

    @GET("api/v1/discount/free/credit/list")
    fun callCreditListApi(
            @Query("page") page: Int, @Query("offset") offset: Int = 10
    ): Call<ApiResponse>


    @POST("api/v1/discount/apply/freeCredit")
    fun callApplyCreditApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>


    @POST("api/v1/freeCredit/apply/voucher")
    fun callApplyCreditVoucherApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>


    /**
     * Applying a voucher returns ApiResponseAddress, while the two credit variants above return
     * ApiResponse.
     */
    @POST("api/v1/discount/apply/voucher")
    fun callApplyVoucherApi(@Body apiRequest: ApiRequest?): Call<ApiResponseAddress>

    @GET("api/v1/help/category/front/list")
    fun callHelpListApi(): Call<ApiResponse>

    @GET("api/v1/faq/category/question/list")
    fun callFaqListApi(): Call<ApiResponse>

    @POST("api/v1/customer/logout")
    fun callLogoutApi(): Call<ApiResponse>

    @POST("api/v1/login")
    fun callLoginApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @POST("api/v1/customer/login")
    fun callLoginPasswordApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @POST("api/v1/customer/social-login")
    fun callSocialLoginApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @POST("api/v1/customer/signup")
    fun callSignupPasswordApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @POST("api/v1/forgot/customer/password")
    fun callForgotPasswordApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>



    @PUT("api/v1/payment/update/instrument/{id}")
    fun callUpdateCardApi(@Path("id") id: String?, @Body apiRequest: ApiRequest?): Call<ApiResponse>

    @GET("api/v1/customer/track-invites")
    fun callTrackInviteApi(): Call<ApiResponse>


    @FormUrlEncoded
    @POST("api/v1/creditCard/create/qnbCustomer")
    fun callCreateCardApi(@Field("cardToken") apiKey: String?): Call<ApiResponse>

    @POST("api/v1/creditCard/get/qnbCustomer")
    fun callGetCardApi(): Call<ApiResponse>

    @GET("api/v1/payment/instruments")
    fun callPaymentInstrumentsApi(): Call<ApiResponse>

    @DELETE("api/v1/creditCard/delete/qnbCustomer")
    fun callDeleteCardApi(): Call<ApiResponse>


    /**
     * Parses into CardApiResponse, a response type no other endpoint here uses.
     */
    @GET("api/v1/appointment/card/details")
    fun getCardToken(): Call<CardApiResponse>


    /**
     * The appointment create endpoints below form separate steps (payment, address, frequency,
     * time, service), each posted to its own path.
     */
    @POST("api/v1/appointment/create/payment")
    fun callAppointmentPaymentApi(@Body orderbook: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>

    @POST("api/v1/appointment/create/address")
    fun callAppointmentAddressApi(@Body apiRequest: AppointmentBookApiRequest?): Call<ApiResponse>

    @POST("api/v1/appointment/create/frequency")
    fun callAppointmentFrequencyApi(@Body apiRequest: AppointmentBookApiRequest?): Call<ApiResponse>

    @POST("api/v1/appointment/create/time")
    fun callAppointmentTimeApi(@Body apiRequest: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>

    /**
     * The same path is also declared by callAppointmentpackageServiceApi with an
     * AppointmentRequest body, so the server receives whichever body shape the chosen method
     * serializes.
     */
    @POST("api/v1/appointment/create/service")
    fun callAppointmentServiceApi(@Body apiRequest: AppointmentBookApiRequest?): Call<ApiResponse>

    @PUT("api/v1/appointment/extend/{id}")
    fun callAppointmentExtendApi(
            @Path("id") id: String?,
            @Body apiRequest: ApiRequest?
    ): Call<ApiResponse>

    @PUT("api/v1/appointment/reschedule/{id}")
    fun callAppointmentRescheduleApi(
            @Path("id") id: String?,
            @Body apiRequest: ApiRequest?
    ): Call<ApiResponse>


    @PUT("api/v1/appointment/profile/{id}")
    fun callAppointmentUpdateApi(
            @Path("id") id: String?,
            @Body apiRequest: ApiRequest?
    ): Call<ApiResponse>


    @GET("api/v1/appointment/cart/detail")
    fun callAppointmentCartApi(): Call<ApiResponse>

    @GET("api/v1/customer/remove-cart-appointment/{id}")
    fun callAppointmentCartRemoveApi(
            @Path("id") id: String?
    ): Call<ApiResponse>

    @PUT("api/v1/appointment/cancel/{id}")
    fun callAppointmentCancelApi(
            @Path("id") id: String?,
            @Body apiRequest: ApiRequest?
    ): Call<ApiResponse>

    /**
     * callskipRatingApi posts to this same path with a free-form map instead of ApiRequest.
     */
    @POST("api/v1/appointment/rating/point")
    fun callAddRatingApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @POST("api/v1/appointment/rating/point")
    fun callskipRatingApi(@Body apiRequest: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>


    @DELETE("api/v1/notification/delete/one/{id}")
    fun callNotificationDeleteApi(
            @Path("id") id: String?
    ): Call<ApiResponse>

    @GET("api/v1/notification/count")
    fun callNotificationCountApi(): Call<ApiResponse>

    @GET("api/v1/notification/list")
    fun callNotificationListApi(
            @Query("page") page: Int, @Query("offset") offset: Int = 10
    ): Call<ApiResponse>

    @POST("api/v1/notification/read/all")
    fun callNotificationReadAllApi(): Call<ApiResponse>


    @POST("api/v1/customer/buy-rhclub-membership")
    fun callBuyRhClubApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @POST("api/v1/customer/cancel-membership")
    fun callCancelRhClubApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>



    @GET("api/v1/staticPage/info/rhClubDetail")
    fun callrhClubDetailApi(): Call<ApiResponse>

    @GET("api/v1/staticPage/info/privacy")
    fun callPrivacyApi(): Call<ApiResponse>

    @GET("api/v1/staticPage/info/tc")
    fun callTermsApi(): Call<ApiResponse>

    @POST("api/v1/customer/update/fcmtoken")
    fun callUpdateFcmTokenApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @POST("api/v1/customer/update/language")
    fun callUpdateLanguageApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @GET("api/v1/customer/get/profile")
    fun callGetProfileApi(): Call<ApiResponse>


    /**
     * Each map entry becomes one multipart part named by its key. Retrofit throws if the map
     * itself or any value in it is null, despite the nullable types.
     */
    @Multipart
    @POST("api/v1/customer/update/profile")
    fun callUpdateProfileApi(@PartMap() apiRequest: Map<String, @JvmSuppressWildcards RequestBody?>?): Call<ApiResponse>

    @Multipart
    @POST("api/v1/profile/setup")
    fun callProfileSetupApi(@PartMap() apiRequest: Map<String, @JvmSuppressWildcards RequestBody?>?): Call<ApiResponse>

    @POST("api/v1/customer/close/account")
    fun callDeleteAccountApi(): Call<ApiResponse>

    @POST("api/v1/customer/change-password")
    fun callChangePasswordApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @POST("api/v1/customer/claim-account")
    fun callClaimAccountApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>


    @POST("api/v1/appointment/generate/payment/link")
    fun callPaymentUrl(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    /**
     * This overload and the next share a name, and Kotlin picks one by argument type. An
     * ApiRequest goes to presignup/send/otp, while a Map goes to customer/send-otp.
     */
    @POST("api/v1/presignup/send/otp")
    fun callSendOtpApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @POST("api/v1/customer/send-otp")
    fun callSendOtpApi(@Body apiRequest: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>

    /**
     * The reply is returned as raw JSON text for the caller to parse, and the key travels as a
     * query parameter on this request.
     */
    @GET("api/v1/maps/api/directions/json")
    fun getDirections(
        @Query("key") apiKey: String?,
        @Query("origin") origin: String?,
        @Query("destination") destination: String?,
        @Query("mode") mode: String?
    ): Call<okhttp3.ResponseBody>



    /**
     * The verify-otp endpoints below all take free-form maps, so the field names the server
     * expects are fixed only by the callers that build these maps.
     */
    @POST("api/v1/customer/verify-otp")
    fun callVerifyOtpByEmailApi(@Body apiRequest: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>

    @POST("api/v1/verify/otp")
    fun callVerifyOtpApi(@Body apiRequest: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>


    @POST("api/v1/presignup/verify/otp")
    fun callVerifyMobileApi(@Body apiRequest: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>

    @POST("api/v1/customer/update/country")
    fun callupdateCountryidApi(@Body apiRequest: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>

    /**
     * Parses into ApiServiceProlistResponse rather than the shared ApiResponse.
     */
    @GET("api/v1/customer/favourite-pros/list")
    fun callFavProListApi(): Call<ApiServiceProlistResponse>

    @GET("api/v1/priceMaster/view/by/country/{id}")
    fun callAppointmenthors(
            @Path("id") id: String?
    ): Call<ApiResponse>

    @PUT("api/v1/appointment/upload")
    @Multipart
    abstract fun callAppointmentUploadApi(@PartMap apiRequest: @JvmSuppressWildcards Map<String, RequestBody?>?): Call<ApiResponse>

    /**
     * Both query values are non-null and URL-encoded, so a search name with spaces is sent
     * encoded. The reply parses into ApiServiceResponse.
     */
    @GET("api/v1/home/dashboard")
    fun callDashboardSearchApi(@Query ("country_id") country_id:String,
                               @Query ("name") searchname:String ): Call<ApiServiceResponse>

    @POST("api/v1/appointment/calculate/frequency/appointment/price")
    fun callCalculatePriceApi(@Body params: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>

    @POST("api/v1/appointment/cleaner/time/availability")
    fun callSlot_Api(@Body params: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>

    @POST("api/v1/appointment/cleaner/month/slots")
    fun callSlotCleanerApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @GET("api/v1/appointment/last/finished/booking")
    fun callAppointmentLastBookingApi(): Call<ApiResponse>

    /**
     * Every optional filter defaults to null and is then omitted from the query string. For
     * example, callProfessionalListApi(1, service_id = "5") sends only page=1, service_id=5 and
     * offset=10.
     */
    @GET("api/v1/appointment/professional/list")
    fun callProfessionalListApi(@Query("page") page: Int, @Query("customer_id") customer_id: String? = null, @Query("address_id") address_id: String? = null, @Query("latitude") latitude: String? = null, @Query("longitude") longitude: String? = null, @Query("service_id") service_id: String? = null, @Query("offset") offset: Int = 10): Call<ApiResponse>

    /**
     * Hits the same path as callProfessionalListApi but never sends page, offset or customer_id,
     * leaving those to the server.
     */
    @GET("api/v1/appointment/professional/list")
    fun callProfessionalListApiWithoutLogin(@Query("latitude") latitude: String? = null, @Query("longitude") longitude: String? = null, @Query("service_id") service_id: String? = null): Call<ApiResponse>

    /**
     * customer_id is optional; when null, only the path id identifies the professional.
     */
    @GET("api/v1/appointment/professional/info/{id}")
    fun callProfessionalDetailApi(@Path("id") id: String?, @Query("customer_id") customer_id: String? = null): Call<ApiResponse>

    @POST("api/v1/customer/cleaner/unfavorite")
    fun callRemoveFavProApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>


    
    /**
     * Reschedule slots come from a separate admin path from the month-slot and time-availability
     * endpoints above.
     */
    @POST("api/v1/appointment/admin/reschedule/slots")
    fun reschedulecallSlotApi(@Body orderbook: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>


    /**
     * The staticPage/info endpoints below differ only in the final path segment that names the
     * page.
     */
    @GET("api/v1/staticPage/info/StartTimeInfo")
    fun callStartTimeInfoApi(): Call<ApiResponse>

    @GET("api/v1/staticPage/info/ProfHourInfo")
    fun callProfHourInfoApi(): Call<ApiResponse>

    @GET("api/v1/staticPage/info/CleaningMaterialInfo")
    fun callCleaningMaterialInfoApi(): Call<ApiResponse>


    @GET("api/v1/staticPage/info/FavProfInfo")
    fun callFavProfInfoApi(): Call<ApiResponse>


    @GET("api/v1/staticPage/info/HappinessGuarantee")
    fun callCovidInfoApi(): Call<ApiResponse>

    @GET("api/v1/staticPage/info/re")
    fun callRescheduleInfoApi(): Call<ApiResponse>


    @GET("api/v1/staticPage/info/cancel")
    fun callCancelInfoApi(): Call<ApiResponse>

    @GET("api/v1/subscription/plan/list")
    fun callSubscriptionPlanListApi(): Call<ApiResponse>

    @POST("api/v1/subscription/buy")
    fun callSubscriptionPurchaseApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @POST("api/v1/customer/pro-settings")
    fun callProSettingsApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>


    @GET("api/v1/announcement/count")
    fun callAnnouncementCountApi(): Call<ApiResponse>

    @GET("api/v1/announcement/user/list")
    fun callAnnouncementListApi(): Call<ApiResponse>

    @POST("api/v1/zendesk/create")
    fun callZendeskTicketCreateApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @POST("api/v1/announcement/make/fav")
    fun callMakeFavAnnouncementApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    @POST("api/v1/validate/location")
    fun callValidateLocationApi(@Body apiRequest: ApiRequest?): Call<ApiResponse>

    /**
     * The holiday list is fetched with POST and a free-form map body rather than query parameters.
     */
    @POST("api/v1/holidays/list")
    fun callholidaylistApi(@Body apiRequest: Map<String, @JvmSuppressWildcards Any?>?): Call<ApiResponse>

    @GET("api/v1/announcement/read")
    fun callAnnouncementReadApi(): Call<ApiResponse>

    @GET("api/v1/home/services")
    fun callHomeServicesApi(
            @Query("country_id") country_id: String?
    ): Call<ApiResponse>

    @GET("api/v1/staticPage/getPlaceHolder/{lang}")
    fun callGetPlaceHolder(
            @Path("lang") lang: String?
    ): Call<ApiResponse>

    @GET("api/v1/announcement/fav/list")
    fun callFavAnnouncementListApi(): Call<ApiResponse>

    @GET("api/v1/staticPage/getPopularSearches/{lang}")
    fun callPopulerServies(
            @Path("lang") lang: String?
    ): Call<ApiResponse>


    /**
     * The only endpoint here under the v2 prefix; the rest use v1.
     */
    @GET("api/v2/banner/find/by/country/{id}")
    fun callBannerApi(@Path("id") country_id: String?): Call<ApiResponse>

    /**
     * payment_method is required and non-null, and it is sent alongside the usual page and offset
     * pair.
     */
    @GET("api/v1/appointment/customer/payment/list")
    fun callPayment_HistoryListApi(
            @Query("payment_method") payment_method:String, @Query("page") page: Int, @Query("offset") offset: Int = 10
    ): Call<ApiResponse>

    @POST("api/v1/appointment/create/service")
    fun callAppointmentpackageServiceApi(@Body params: AppointmentRequest?): Call<ApiResponse>
}
