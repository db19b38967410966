package com.torsavik.retrofit

import android.content.Context

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiCardResponseInterface
import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.ApiResponseAddress
import com.torsavik.model.AppointmentBookApiRequest
import com.torsavik.model.CardApiResponse
import com.torsavik.util.CommonUtil
import com.torsavik.util.PreferencesManager

import java.util.HashMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response
import retrofit2.http.PartMap

/**
 * Static entry points for every backend call. Each method builds a Retrofit service, picks the
 * endpoint and enqueues it with a callback. The result is delivered asynchronously, and the method
 * returns before the request completes.
 */
class ApiUtil {
    companion object {

        fun callLoginApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            // getClient is force-unwrapped, so a null client throws a NullPointerException on the
            // calling thread before anything is enqueued. A new service proxy is created on every
            // call.
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callLoginApi(apiRequest)
            call.enqueue(CallLoginApiCallback(apiResponseInterface, mContext))
        }

        fun callSendOtpApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSendOtpApi(apiRequest)
            call.enqueue(CallSendOtpApiCallback(apiResponseInterface, mContext))
        }

        fun callLoginPasswordApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callLoginPasswordApi(apiRequest)
            call.enqueue(CallLoginPasswordApiCallback(apiResponseInterface, mContext))
        }

        fun callSignupPasswordApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSignupPasswordApi(apiRequest)
            call.enqueue(CallSignupPasswordApiCallback(apiResponseInterface, mContext))
        }

        fun callSocialLoginApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSocialLoginApi(apiRequest)
            call.enqueue(CallSocialLoginApiCallback(apiResponseInterface, mContext))
        }

        fun callProfileSetupApi(
            mContext: Context,
            @PartMap apiRequest: Map<String, RequestBody?>,
            apiResponseInterface: ApiResponseInterface
        ) {
            // Multipart endpoints use getClientImage instead of getClient. The map values are
            // expected to be RequestBody parts, for example built with toRequestBody.
            val call =
                APIClient.getClientImage(mContext)!!.create(ApiInterface::class.java)
                    .callProfileSetupApi(apiRequest)
            call.enqueue(CallProfileSetupApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Has no listener, and the callback is built without a context, so the caller gets no
         * result or error from this request.
         */
        fun callUpdateFcmTokenApi(mContext: Context, apiRequest: ApiRequest) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callUpdateFcmTokenApi(apiRequest)
            call.enqueue(CallUpdateFcmTokenApiCallback())
        }

        fun callValidateLocationApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callValidateLocationApi(apiRequest)
            call.enqueue(CallValidateLocationApiCallback(apiResponseInterface, mContext))
        }

        fun callUpdateProfileApi(
            mContext: Context,
            @PartMap apiRequest: Map<String, RequestBody?>,
            apiResponseInterface: ApiResponseInterface
        ) {
            // Multipart request sent through the image client, like profile setup.
            val call =
                APIClient.getClientImage(mContext)!!.create(ApiInterface::class.java)
                    .callUpdateProfileApi(apiRequest)
            call.enqueue(CallUpdateProfileApiCallback(apiResponseInterface, mContext))
        }

        fun callForgotPasswordApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callForgotPasswordApi(apiRequest)
            call.enqueue(CallForgotPasswordApiCallback(apiResponseInterface, mContext))
        }


        fun callGetProfileApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callGetProfileApi()
            call.enqueue(CallGetProfileApiCallback(apiResponseInterface, mContext))
        }

        fun callLogoutApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callLogoutApi()
            call.enqueue(CallLogoutApiCallback(apiResponseInterface, mContext))
        }

        fun callDeleteAccountApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callDeleteAccountApi()
            call.enqueue(CallDeleteAccountApiCallback(apiResponseInterface, mContext))
        }

        fun callClaimAccountApi(
            mContext: Context, apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callClaimAccountApi(apiRequest)
            call.enqueue(CallClaimAccountApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Like the FCM token update, this call has no listener, so the caller never learns the
         * outcome.
         */
        fun callUpdateLanguageApi(
                mContext: Context,
                apiRequest: ApiRequest) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                    .callUpdateLanguageApi(apiRequest)
            call.enqueue(CallUpdateLanguageApiCallback())
        }

        fun callChangePasswordApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callChangePasswordApi(apiRequest)
            call.enqueue(CallChangePasswordApiCallback(apiResponseInterface, mContext))
        }

        fun callCountryListApi(mContext: Context, apiResponseInterface: ApiResponseInterface) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCountryListApi()
            call.enqueue(CallCountryListApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Address-style listeners (ApiResponseAddressInterface) are routed through the
         * ApiResponseAddress dispatch, where 401 opens the login screen.
         */
        fun callAddressListApi(
            mContext: Context,
            countryId: String,
            apiResponseInterface: ApiResponseAddressInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAddressListApi(countryId)
            call.enqueue(CallAddressListApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Sends the same request as callAddressListApi, but hands the result to a different
         * callback class.
         */
        fun callAddressApi(
            mContext: Context,
            countryId: String,
            apiResponseInterface: ApiResponseAddressInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAddressListApi(countryId)
            call.enqueue(CallAddressApiCallback(apiResponseInterface, mContext))
        }

        fun callDefaultAddressApi(
            mContext: Context,
            id: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callDefaultAddressApi(id)
            call.enqueue(CallDefaultAddressApiCallback(apiResponseInterface, mContext))
        }

        fun callDeleteAddressApi(
            mContext: Context,
            id: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callDeleteAddressApi(id)
            call.enqueue(CallDeleteAddressApiCallback(apiResponseInterface, mContext))
        }

        fun callAddAddressApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAddAddressApi(apiRequest)
            call.enqueue(CallAddAddressApiCallback(apiResponseInterface, mContext))
        }

        fun callSetupAddressApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSetupAddressApi(apiRequest)
            call.enqueue(CallSetupAddressApiCallback(apiResponseInterface, mContext))
        }

        fun forceUpdateApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .forceUpdate(apiRequest)
            call.enqueue(ForceUpdateApiCallback(apiResponseInterface, mContext))
        }

        fun callEditAddressApi(
            mContext: Context,
            id: String,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callEditAddressApi(id, apiRequest)
            call.enqueue(CallEditAddressApiCallback(apiResponseInterface, mContext))
        }

        fun callRemoveFavProApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callRemoveFavProApi(apiRequest)
            call.enqueue(CallRemoveFavProApiCallback(apiResponseInterface, mContext))
        }

        fun callProSettingsApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callProSettingsApi(apiRequest)
            call.enqueue(CallProSettingsApiCallback(apiResponseInterface, mContext))
        }

        fun callHomeServicesApi(
            mContext: Context,
            countryId: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callHomeServicesApi(countryId)
            call.enqueue(CallHomeServicesApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Takes an ApiResponseAddressInterface, so dashboard results follow the address-style
         * status handling.
         */
        fun callDashboardApi(
            mContext: Context,
            countryId: String,
            serviceType: String,
            apiResponseInterface: ApiResponseAddressInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callDashboardApi(countryId, serviceType)
            call.enqueue(CallDashboardApiCallback(apiResponseInterface, mContext))
        }

        fun calldefaultFrequncy(
            mContext: Context,
            countryId: String,
            apiResponseInterface: ApiResponseAddressInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .calldefaultFrequncy(countryId)
            call.enqueue(CalldefaultFrequncyCallback(apiResponseInterface, mContext))
        }

        fun callBannerApi(
            mContext: Context,
            countryId: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callBannerApi(countryId)
            call.enqueue(CallBannerApiCallback(apiResponseInterface, mContext))
        }

        fun callServiceCategoryApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callServiceCategoryApi(apiRequest)
            call.enqueue(CallServiceCategoryApiCallback(apiResponseInterface, mContext))
        }

        fun callServiceDetailApi(
            mContext: Context,
            apiRequest: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callServiceDetailApi(apiRequest)
            call.enqueue(CallServiceDetailApiCallback(apiResponseInterface, mContext))
        }

        fun callGetCardApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callGetCardApi()
            call.enqueue(CallGetCardApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Only endpoint here that returns CardApiResponse. Its listener type selects the card
         * overload of sendData.
         */
        fun callGetSavedCardApi(
            mContext: Context,
            apiResponseInterface: ApiCardResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .getCardToken()
            call.enqueue(CallGetSavedCardApiCallback(apiResponseInterface, mContext))
        }

        fun callCreateCardApi(
            mContext: Context,
            apiRequest: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCreateCardApi(apiRequest)
            call.enqueue(CallCreateCardApiCallback(apiResponseInterface, mContext))
        }

        fun callUpdateCardApi(
            mContext: Context,
            id: String?,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callUpdateCardApi(id, apiRequest)
            call.enqueue(CallUpdateCardApiCallback(apiResponseInterface, mContext))
        }

        fun callDeleteCardApi(
            mContext: Context,
            id: String?,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callDeleteCardApi()
            call.enqueue(CallDeleteCardApiCallback(apiResponseInterface, mContext))
        }

        fun callAppointmentCartApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentCartApi()
            call.enqueue(CallAppointmentCartApiCallback(apiResponseInterface, mContext))
        }

        fun callAppointmentCartRemoveApi(
            mContext: Context,
            id: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentCartRemoveApi(id)
            call.enqueue(CallAppointmentCartRemoveApiCallback(apiResponseInterface, mContext))
        }

        fun callAppointmentLastBookingApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentLastBookingApi()
            call.enqueue(CallAppointmentLastBookingApiCallback(apiResponseInterface, mContext))
        }

        fun callBookAppointmentApi(
            mContext: Context,
            apiRequest: AppointmentBookApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callBookAppointmentApi(apiRequest)
            call.enqueue(CallBookAppointmentApiCallback(apiResponseInterface, mContext))
        }

        fun callAppointmentAddressApi(
            mContext: Context,
            apiRequest: AppointmentBookApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentAddressApi(apiRequest)
            call.enqueue(CallAppointmentAddressApiCallback(apiResponseInterface, mContext))
        }

        fun callAppointmentFrequencyApi(
            mContext: Context,
            apiRequest: AppointmentBookApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentFrequencyApi(apiRequest)
            call.enqueue(CallAppointmentFrequencyApiCallback(apiResponseInterface, mContext))
        }

        fun callAppointmentServiceApi(
            mContext: Context,
            apiRequest: AppointmentBookApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentServiceApi(apiRequest)
            call.enqueue(CallAppointmentServiceApiCallback(apiResponseInterface, mContext))
        }

        /**
         * The HashMap is passed to the endpoint unchanged. Keys and value types must match what
         * the endpoint declares.
         */
        fun callAppointmentTimeApi(
            mContext: Context,
            apiRequest: HashMap<String, Any>,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentTimeApi(apiRequest)
            call.enqueue(CallAppointmentTimeApiCallback(apiResponseInterface, mContext))
        }


        fun callAppointmentPaymentApi(
            mContext: Context,
            orderbook: HashMap<String, Any>,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentPaymentApi(orderbook)
            call.enqueue(CallAppointmentPaymentApiCallback(apiResponseInterface, mContext))
        }

        /**
         * page is sent as given, with no bounds check here.
         */
        fun callAppointmentListApi(
            mContext: Context, page: Int,
            filter: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val apiService = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
            val call = apiService.callAppointmentListApi(page, filter)
            call.enqueue(CallAppointmentListApiCallback(apiResponseInterface, mContext))
        }

        fun callAppointmentCancelApi(
            mContext: Context, id: String,
            apiReq: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentCancelApi(id, apiReq)
            call.enqueue(CallAppointmentCancelApiCallback(apiResponseInterface, mContext))
        }

        fun callAppointmentRescheduleApi(
            mContext: Context, id: String,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentRescheduleApi(id, apiRequest)
            call.enqueue(CallAppointmentRescheduleApiCallback(apiResponseInterface, mContext))
        }

        fun callAppointmentDetailApi(
            mContext: Context,
            apiRequest: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentDetailApi(apiRequest)
            call.enqueue(CallAppointmentDetailApiCallback(apiResponseInterface, mContext))
        }

        /**
         * The nullable arguments are forwarded as they are. How a null is encoded depends on the
         * endpoint's declared annotations.
         */
        fun callProfessionalListApi(
            mContext: Context,
            page: Int,
            userId: String?,
            selAddressId: String?,
            latitude: String?,
            longitude: String?,
            serviceId: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val apiService = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
            val call = apiService.callProfessionalListApi(
                page,
                userId,
                selAddressId,
                latitude,
                longitude,
                serviceId
            )
            call.enqueue(CallProfessionalListApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Variant of the professional list that sends no user or address id, only coordinates and
         * service.
         */
        fun callProfessionalListApiWithoutLogin(
            mContext: Context,
            latitude: String?,
            longitude: String?,
            serviceId: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callProfessionalListApiWithoutLogin(latitude, longitude, serviceId)
            call.enqueue(
                CallProfessionalListApiWithoutLoginCallback(
                    apiResponseInterface,
                    mContext
                )
            )
        }

        fun callProfessionalDetailApi(
            mContext: Context,
            apiRequest: String,
            userId: String?,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callProfessionalDetailApi(apiRequest, userId)
            call.enqueue(CallProfessionalDetailApiCallback(apiResponseInterface, mContext))
        }

        fun callSlot_Api(
            mContext: Context,
            apiRequest: HashMap<String, Any>,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSlot_Api(apiRequest)
            call.enqueue(CallSlot_ApiCallback(apiResponseInterface, mContext))
        }

        fun callSlotCleanerApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSlotCleanerApi(apiRequest)
            call.enqueue(CallSlotCleanerApiCallback(apiResponseInterface, mContext))
        }

        fun callCalculatePriceApi(
            mContext: Context,
            params: HashMap<String, Any>,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCalculatePriceApi(params)
            call.enqueue(CallCalculatePriceApiCallback(apiResponseInterface, mContext))
        }

        fun callAppointmentUpdateApi(
            mContext: Context,
            id: String,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentUpdateApi(id, apiRequest)
            call.enqueue(CallAppointmentUpdateApiCallback(apiResponseInterface, mContext))
        }

        fun callAppointmentExtendApi(
            mContext: Context,
            id: String,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentExtendApi(id, apiRequest)
            call.enqueue(CallAppointmentExtendApiCallback(apiResponseInterface, mContext))
        }

        fun callAnnouncementMakeFavListApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callMakeFavAnnouncementApi(apiRequest)
            call.enqueue(
                CallAnnouncementMakeFavListApiCallback(
                    apiResponseInterface,
                    mContext
                )
            )
        }

        fun callAnnouncementFavListApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callFavAnnouncementListApi()
            call.enqueue(CallAnnouncementFavListApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Appointment uploads go through the image client as multipart, like the profile
         * endpoints.
         */
        fun callAppointmentUploadApi(
            mContext: Context,
            @PartMap apiRequest: Map<String, RequestBody?>,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClientImage(mContext)!!.create(ApiInterface::class.java)
                    .callAppointmentUploadApi(apiRequest)
            call.enqueue(
                CallAppointmentUploadApiCallback(
                    apiResponseInterface,
                    mContext
                )
            )
        }

        fun callAddRatingApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAddRatingApi(apiRequest)
            call.enqueue(CallAddRatingApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Uses the address-style listener, so a 422 from voucher validation shows no message on
         * its own.
         */
        fun callApplyVoucherApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseAddressInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callApplyVoucherApi(apiRequest)
            call.enqueue(CallApplyVoucherApiCallback(apiResponseInterface, mContext))
        }

        fun callApplyCreditVoucherApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callApplyCreditVoucherApi(apiRequest)
            call.enqueue(CallApplyCreditVoucherApiCallback(apiResponseInterface, mContext))
        }

        fun callNotificationListApi(
            mContext: Context,
            page: Int,
            apiResponseInterface: ApiResponseInterface
        ) {
            val apiService = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
            val call = apiService.callNotificationListApi(page)
            call.enqueue(CallNotificationListApiCallback(apiResponseInterface, mContext))
        }

        fun callWalletListApi(
            mContext: Context,
            page: Int,
            apiResponseInterface: ApiResponseInterface
        ) {
            val apiService = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
            val call =
                apiService.callwalletListApi(page)
            call.enqueue(CallWalletListApiCallback(apiResponseInterface, mContext))
        }

        fun callrefralcodeApi(
            mContext: Context,
            page: Int,
            apiResponseInterface: ApiResponseInterface
        ) {
            val apiService = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
            val call =
                apiService.callrefralcodedata(page)
            call.enqueue(CallrefralcodeApiCallback(apiResponseInterface, mContext))
        }

        fun callAnnouncementListApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                    .callAnnouncementListApi()
            call.enqueue(CallAnnouncementListApiCallback(apiResponseInterface, mContext))
        }

        fun callNotificationDeleteApi(
            mContext: Context,
            apiRequest: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callNotificationDeleteApi(apiRequest)
            call.enqueue(CallNotificationDeleteApiCallback(apiResponseInterface, mContext))
        }

        fun callNotificationCountApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callNotificationCountApi()
            call.enqueue(CallNotificationCountApiCallback(apiResponseInterface, mContext))
        }

        fun callNotificationReadAllApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callNotificationReadAllApi()
            call.enqueue(CallNotificationReadAllApiCallback(apiResponseInterface, mContext))
        }

        fun callFaqListApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callFaqListApi()
            call.enqueue(CallFaqListApiCallback(apiResponseInterface, mContext))
        }

        fun callHelpListApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callHelpListApi()
            call.enqueue(CallHelpListApiCallback(apiResponseInterface, mContext))
        }

        fun callCancelInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callCancelInfoApi()
            call.enqueue(CallCancelInfoApiCallback(apiResponseInterface, mContext))
        }

        fun callRescheduleInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callRescheduleInfoApi()
            call.enqueue(CallRescheduleInfoApiCallback(apiResponseInterface, mContext))
        }
        fun callrhtermcodintion(
                mContext: Context,
                apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                    .callrhClubDetailApi()
            call.enqueue(CallrhtermcodintionCallback(apiResponseInterface, mContext))
        }

        fun callPrivacyApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callPrivacyApi()
            call.enqueue(CallPrivacyApiCallback(apiResponseInterface, mContext))
        }

        fun callTermsApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callTermsApi()
            call.enqueue(CallTermsApiCallback(apiResponseInterface, mContext))
        }

        fun callCovidInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callCovidInfoApi()
            call.enqueue(CallCovidInfoApiCallback(apiResponseInterface, mContext))
        }

        fun callCleaningMaterialInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCleaningMaterialInfoApi()
            call.enqueue(CallCleaningMaterialInfoApiCallback(apiResponseInterface, mContext))
        }

        fun callProfHourInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callProfHourInfoApi()
            call.enqueue(CallProfHourInfoApiCallback(apiResponseInterface, mContext))
        }

        fun callFavProfInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callFavProfInfoApi()
            call.enqueue(CallFavProfInfoApiCallback(apiResponseInterface, mContext))
        }


        fun callStartTimeInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callStartTimeInfoApi()
            call.enqueue(CallStartTimeInfoApiCallback(apiResponseInterface, mContext))
        }

        /**
         * offset defaults to 10. Because it comes before the listener, callers that skip it must
         * name apiResponseInterface.
         */
        fun callCreditTransactionApi(
            mContext: Context,
            page: Int,
            offset: Int = 10,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCreditTransactionApi(page, offset)
            call.enqueue(CallCreditTransactionApiCallback(apiResponseInterface, mContext))
        }
        fun callrhTransactionApi(
                mContext: Context,
                page: Int,
                offset: Int = 10,
                apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                    .callrhTransactionApi(page, offset)
            call.enqueue(CallrhTransactionApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Note the endpoint takes the payment type first, then page and offset. This differs from
         * the order of this method's own parameters.
         */
        fun callPayHistoryListApi(
                mContext: Context,
                page: Int,
                offset: Int = 10,
                paymenttpe:String,
                apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                    .callPayment_HistoryListApi(paymenttpe,page,offset)
            call.enqueue(CallPayHistoryListApiCallback(apiResponseInterface, mContext))
        }


        fun callPaymentHistoryListApi(
            mContext: Context,
            page: Int,
            offset: Int = 10,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callPaymentHistoryListApi(page, offset)
            call.enqueue(CallPaymentHistoryListApiCallback(apiResponseInterface, mContext))
        }

        fun callSubscriptionPlanListApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSubscriptionPlanListApi()
            call.enqueue(CallSubscriptionPlanListApiCallback(apiResponseInterface, mContext))
        }



        fun callCreditListApi(
            mContext: Context,
            page: Int,
            offset: Int = 10,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCreditListApi(page, offset)
            call.enqueue(CallCreditListApiCallback(apiResponseInterface, mContext))
        }

        fun callSubscriptionPurchaseApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSubscriptionPurchaseApi(apiRequest)
            call.enqueue(CallSubscriptionPurchaseApiCallback(apiResponseInterface, mContext))
        }


        /**
         * This callback, like the next few, is built without a context, so these requests do not
         * go through the context-based sendData handling above.
         */
        fun callApplyCreditApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callApplyCreditApi(apiRequest)
            call.enqueue(CallApplyCreditApiCallback(apiResponseInterface))
        }

        fun callZendeskTicketCreateApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callZendeskTicketCreateApi(apiRequest)
            call.enqueue(CallZendeskTicketCreateApiCallback(apiResponseInterface))
        }

        fun callBuyRhClubApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callBuyRhClubApi(apiRequest)
            call.enqueue(CallBuyRhClubApiCallback(apiResponseInterface))
        }

        fun callCancelRhClubApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCancelRhClubApi(apiRequest)
            call.enqueue(CallCancelRhClubApiCallback(apiResponseInterface))
        }

        fun callTrackInviteApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callTrackInviteApi()
            call.enqueue(CallTrackInviteApiCallback(apiResponseInterface))
        }


        /**
         * Wraps a plain string as a "text/plain" multipart part, so callers can build the
         * Map<String, RequestBody?> that the multipart methods take.
         */
        fun toRequestBody(value: String): RequestBody {
            return value.toRequestBody("text/plain".toMediaTypeOrNull())
        }

        // Hands the response to the listener and reports errors depending on the HTTP status.
        private fun sendData(
            apiResponseInterface: ApiResponseInterface,
            response: Response<ApiResponse>?, mContext: Context
        ) {
            // The response is force-unwrapped, so a null response throws a NullPointerException
            // before the listener is called. Callers must pass a non-null response.
            when (response!!.code()) {
                // Every branch below calls onResponse first, so the listener always gets the
                // response whatever the status. Branches only differ in what is shown to the user
                // afterwards.
                200 -> apiResponseInterface.onResponse(response)
                // A 201 is passed on as a normal response, but the body's message is also shown
                // through ErrorUtils.showError. A null body or message is passed through as null.
                201 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.showError(mContext, response.body()?.message)
                }
                // For 400, 404, 422 and the 5xx codes listed, ErrorUtils.parseError builds the
                // message from the response, after the listener has already handled it.
                400 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.parseError(mContext, response)
                }

                // In this overload a 401 only reaches the listener. Nothing is shown and no login
                // screen is opened, so the listener must handle an expired session itself.
                401 -> apiResponseInterface.onResponse(response)
                404 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.parseError(mContext, response)
                }
                500 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.parseError(mContext, response)
                }
                502 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.parseError(mContext, response)
                }
                503 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.parseError(mContext, response)
                }
                504 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.parseError(mContext, response)
                }
                422 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.parseError(mContext, response)
                }
                else -> {
                    apiResponseInterface.onResponse(response)
                    ToastUtil.showLongToast(
                        mContext,
                        mContext.getString(R.string.something_went_wrong)
                    )
                }
            }
        }
        /**
         * Same dispatch as the ApiResponse overload, but for ApiResponseAddress listeners. The
         * status handling is different, so keep the two in sync on purpose.
         */
        private fun sendData(
                apiResponseInterface: ApiResponseAddressInterface,
                response: Response<ApiResponseAddress>?, mContext: Context
        ) {
            // Force-unwrapped as above, so a null response throws before any listener call.
            when (response!!.code()) {
                200 -> apiResponseInterface.onResponse(response)

                201 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.showError(mContext, response.body()?.message)
                }

                // Here a 401 sends the user to login through CommonUtil.navigateToLogin, after the
                // listener has run.
                401 -> {
                    apiResponseInterface.onResponse(response)
                    CommonUtil.navigateToLogin(mContext)
                }

                404 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.parseError(mContext, response)
                }

                // A 422 reaches the listener with no message shown, so any validation text must
                // come from the listener. 400 and 5xx codes fall to the generic toast here, not to
                // parseError.
                422 -> apiResponseInterface.onResponse(response)
                else -> {
                    apiResponseInterface.onResponse(response)
                    ToastUtil.showLongToast(
                            mContext,
                            mContext.getString(R.string.something_went_wrong)
                    )
                }
            }
        }
        /**
         * Overload for saved-card responses. Its branch rules match the ApiResponseAddress
         * overload: 401 goes to login, 422 is silent, and unlisted codes show the generic toast.
         */
        private fun sendData(
                apiResponseInterface: ApiCardResponseInterface,
                response: Response<CardApiResponse>?, mContext: Context
        ) {
            // A null response throws here too.
            when (response!!.code()) {
                200 -> apiResponseInterface.onResponse(response)

                201 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.showError(mContext, response.body()?.message)
                }

                401 -> {
                    apiResponseInterface.onResponse(response)
                    CommonUtil.navigateToLogin(mContext)
                }

                404 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.parseError(mContext, response)
                }

                422 -> apiResponseInterface.onResponse(response)
                else -> {
                    apiResponseInterface.onResponse(response)
                    ToastUtil.showLongToast(
                            mContext,
                            mContext.getString(R.string.something_went_wrong)
                    )
                }
            }
        }


        fun callGetServiceProfileApi(
                mContext: Context,
                language: String,
                apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                    .callGetPlaceHolder(language)
            call.enqueue(CallGetServiceProfileApiCallback(apiResponseInterface,mContext))
        }

        /**
         * Reads the language from the "language_code" preference at call time instead of taking it
         * as a parameter.
         */
        fun callPopularServiceApi(mContext: Context
                                ,apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callPopulerServies(PreferencesManager.getStringPreferences(mContext, "language_code"))
            call.enqueue(CallPopularServiceApiCallback(apiResponseInterface,mContext))
        }
    }
}
