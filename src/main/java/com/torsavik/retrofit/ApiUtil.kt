/*
 * Wraps each backend endpoint declared on ApiInterface in a static helper that builds a Retrofit
 * service from APIClient, calls the matching endpoint with the caller's arguments, and enqueues
 * the resulting Call with an instance of the callback class paired with that endpoint. Requests
 * run asynchronously, so each helper returns at once and results reach the caller only through the
 * listener interface it passed in, which most helpers hand to the callback together with the
 * Context. Three multipart helpers use the image client and take maps of RequestBody parts, which
 * toRequestBody can build for text fields. The three sendData overloads route a finished HTTP
 * response to a listener by status code: they forward it first, then show a message, parse the
 * error or call CommonUtil.navigateToLogin, depending on the overload. No state is kept between
 * calls, and every helper creates its service object anew.
 */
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
 * Holds no instance state. Every member lives in the companion object, so callers use
 * ApiUtil.callLoginApi(...) and the other helpers directly, without constructing an ApiUtil.
 */
class ApiUtil {
    companion object {

        /**
         * Sends the login ApiRequest unchanged to the login endpoint. The !! after getClient
         * throws a NullPointerException on the calling thread if the client factory returns null.
         * That happens before anything is queued, so the listener is never called in that case;
         * the same holds for every helper here.
         */
        fun callLoginApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callLoginApi(apiRequest)
            // enqueue returns immediately without waiting for the network. The
            // CallLoginApiCallback instance receives the outcome later and is the only route by
            // which apiResponseInterface learns of success or failure.
            call.enqueue(CallLoginApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Follows the same pattern as callLoginApi. The ApiRequest goes unchanged to the OTP
         * endpoint, and SendOtpApiCallback is given both the listener and the Context so it can
         * report back.
         */
        fun callSendOtpApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSendOtpApi(apiRequest)
            call.enqueue(SendOtpApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Password login reuses the ApiRequest type. Which fields the endpoint reads is decided by
         * the server, not here; this helper forwards the whole object.
         */
        fun callLoginPasswordApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callLoginPasswordApi(apiRequest)
            call.enqueue(CallLoginPasswordApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Signup with password. It differs from callLoginPasswordApi only in the endpoint and the
         * callback class chosen.
         */
        fun callSignupPasswordApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSignupPasswordApi(apiRequest)
            call.enqueue(SignupPasswordApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Social login sends its ApiRequest to its own endpoint and pairs it with
         * SocialLoginApiCallback.
         */
        fun callSocialLoginApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSocialLoginApi(apiRequest)
            call.enqueue(SocialLoginApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Multipart helper. apiRequest maps part names to RequestBody values and is passed
         * unchanged to the endpoint. Text fields can be wrapped with toRequestBody near the end of
         * this object, and the map type allows null values.
         */
        fun callProfileSetupApi(
            mContext: Context,
            @PartMap apiRequest: Map<String, RequestBody?>,
            apiResponseInterface: ApiResponseInterface
        ) {
            // Uses getClientImage rather than getClient. Only this helper, callUpdateProfileApi
            // and callAppointmentUploadApi do so, and they are the three that send RequestBody
            // maps.
            val call =
                APIClient.getClientImage(mContext)!!.create(ApiInterface::class.java)
                    .callProfileSetupApi(apiRequest)
            // ProfileSetupApiCallback receives the listener and Context exactly as the JSON
            // helpers' callbacks do, so multipart results come back through the same
            // ApiResponseInterface.
            call.enqueue(ProfileSetupApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Takes no listener. UpdateFcmTokenApiCallback is built with no arguments, so the caller
         * never sees a result or an error, and mContext is used only to build the client.
         */
        fun callUpdateFcmTokenApi(mContext: Context, apiRequest: ApiRequest) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callUpdateFcmTokenApi(apiRequest)
            call.enqueue(UpdateFcmTokenApiCallback())
        }

        /**
         * Sends the ApiRequest to the location-validation endpoint. Any location fields must
         * already be set on apiRequest by the caller, because nothing is added here.
         */
        fun callValidateLocationApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callValidateLocationApi(apiRequest)
            call.enqueue(ValidateLocationApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Multipart twin of callProfileSetupApi that targets the profile-update endpoint. It uses
         * the same image client and the same kind of part map.
         */
        fun callUpdateProfileApi(
            mContext: Context,
            @PartMap apiRequest: Map<String, RequestBody?>,
            apiResponseInterface: ApiResponseInterface
        ) {
            // The image client is required here because the parts are RequestBody objects rather
            // than a serialisable ApiRequest.
            val call =
                APIClient.getClientImage(mContext)!!.create(ApiInterface::class.java)
                    .callUpdateProfileApi(apiRequest)
            call.enqueue(UpdateProfileApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Forgot-password request. The result, including server-side validation errors, reaches
         * the listener through ForgotPasswordCallback.
         */
        fun callForgotPasswordApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callForgotPasswordApi(apiRequest)
            call.enqueue(ForgotPasswordCallback(apiResponseInterface, mContext))
        }


        /**
         * Calls an endpoint that takes no parameters, so the helper only needs a Context for the
         * client and a listener for the reply.
         */
        fun callGetProfileApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callGetProfileApi()
            call.enqueue(GetProfileCallback(apiResponseInterface, mContext))
        }

        /**
         * Nothing local is cleared here. The helper only enqueues the logout request and leaves
         * any follow-up to CallLogoutApiCallback or the listener.
         */
        fun callLogoutApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callLogoutApi()
            call.enqueue(CallLogoutApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Like logout, this takes no arguments and only enqueues the request. Local cleanup after
         * deletion is not done by this helper.
         */
        fun callDeleteAccountApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callDeleteAccountApi()
            call.enqueue(DeleteAccountCallback(apiResponseInterface, mContext))
        }

        /**
         * Sends the claim-account ApiRequest and returns at once. ClaimAccountCallback reports the
         * outcome.
         */
        fun callClaimAccountApi(
            mContext: Context, apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callClaimAccountApi(apiRequest)
            call.enqueue(ClaimAccountCallback(apiResponseInterface, mContext))
        }

        /**
         * Fire-and-forget like callUpdateFcmTokenApi. UpdateLanguageApiCallback gets neither
         * listener nor Context, so the caller cannot observe the outcome.
         */
        fun callUpdateLanguageApi(
                mContext: Context,
                apiRequest: ApiRequest) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                    .callUpdateLanguageApi(apiRequest)
            call.enqueue(UpdateLanguageApiCallback())
        }

        /**
         * Change-password request. Errors such as a wrong current password can only reach the
         * caller through ChangePasswordCallback and the listener.
         */
        fun callChangePasswordApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callChangePasswordApi(apiRequest)
            call.enqueue(ChangePasswordCallback(apiResponseInterface, mContext))
        }

        /**
         * Fetches the country list with no parameters.
         */
        fun callCountryListApi(mContext: Context, apiResponseInterface: ApiResponseInterface) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCountryListApi()
            call.enqueue(CountryListCallback(apiResponseInterface, mContext))
        }

        /**
         * Address results are delivered through ApiResponseAddressInterface rather than
         * ApiResponseInterface. That interface matches the ApiResponseAddress overload of sendData
         * below.
         */
        fun callAddressListApi(
            mContext: Context,
            countryId: String,
            apiResponseInterface: ApiResponseAddressInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAddressListApi(countryId)
            call.enqueue(AddressListCallback(apiResponseInterface, mContext))
        }

        /**
         * Calls the same callAddressListApi endpoint with the same countryId as callAddressListApi
         * above. The two differ only in the callback, AddressCallback here versus
         * AddressListCallback, so a caller chooses between them by the result handling it needs.
         */
        fun callAddressApi(
            mContext: Context,
            countryId: String,
            apiResponseInterface: ApiResponseAddressInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAddressListApi(countryId)
            call.enqueue(AddressCallback(apiResponseInterface, mContext))
        }

        /**
         * Passes the address id as its only argument. Marking an address as default needs no
         * request body in this helper.
         */
        fun callDefaultAddressApi(
            mContext: Context,
            id: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callDefaultAddressApi(id)
            call.enqueue(DefaultAddressCallback(apiResponseInterface, mContext))
        }

        /**
         * Deletes the address identified by id. The id is forwarded as given and is not checked
         * for being empty.
         */
        fun callDeleteAddressApi(
            mContext: Context,
            id: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callDeleteAddressApi(id)
            call.enqueue(DeleteAddressCallback(apiResponseInterface, mContext))
        }

        /**
         * Adds an address from the fields already set on apiRequest.
         */
        fun callAddAddressApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAddAddressApi(apiRequest)
            call.enqueue(AddAddressCallback(apiResponseInterface, mContext))
        }

        /**
         * Separate setup-address endpoint that takes the same ApiRequest type as callAddAddressApi
         * but uses its own callback class.
         */
        fun callSetupAddressApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSetupAddressApi(apiRequest)
            call.enqueue(SetupAddressApiCallback(apiResponseInterface, mContext))
        }

        /**
         * The helper name lacks the call prefix used elsewhere but works the same way: the
         * ApiRequest is sent to ApiInterface.forceUpdate and the reply goes to
         * ForceUpdateApiCallback.
         */
        fun forceUpdateApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .forceUpdate(apiRequest)
            call.enqueue(ForceUpdateApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Takes both an id and a body. The id selects the address and apiRequest carries the new
         * values, passed in that order to callEditAddressApi.
         */
        fun callEditAddressApi(
            mContext: Context,
            id: String,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callEditAddressApi(id, apiRequest)
            call.enqueue(EditAddressCallback(apiResponseInterface, mContext))
        }

        /**
         * Removes a favourite professional using the identifiers carried in apiRequest.
         */
        fun callRemoveFavProApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callRemoveFavProApi(apiRequest)
            call.enqueue(RemoveFavProApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Sends settings values in an ApiRequest to the pro-settings endpoint.
         */
        fun callProSettingsApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callProSettingsApi(apiRequest)
            call.enqueue(CallProSettingsApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Home services are fetched per country, so countryId is the only input besides the
         * Context.
         */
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
         * Passes countryId and serviceType to callDashboardApi in that order. It reports through
         * ApiResponseAddressInterface, not the general listener.
         */
        fun callDashboardApi(
            mContext: Context,
            countryId: String,
            serviceType: String,
            apiResponseInterface: ApiResponseAddressInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callDashboardApi(countryId, serviceType)
            call.enqueue(DashboardCallback(apiResponseInterface, mContext))
        }

        /**
         * Default frequency is looked up by countryId and, like the dashboard, is returned through
         * ApiResponseAddressInterface.
         */
        fun calldefaultFrequncy(
            mContext: Context,
            countryId: String,
            apiResponseInterface: ApiResponseAddressInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .calldefaultFrequncy(countryId)
            call.enqueue(DefaultFrequncyCallback(apiResponseInterface, mContext))
        }

        /**
         * Banner lookup keyed by countryId.
         */
        fun callBannerApi(
            mContext: Context,
            countryId: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callBannerApi(countryId)
            call.enqueue(BannerCallback(apiResponseInterface, mContext))
        }

        /**
         * The service category query is built by the caller into an ApiRequest and forwarded as
         * is.
         */
        fun callServiceCategoryApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callServiceCategoryApi(apiRequest)
            call.enqueue(ServiceCategoryApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Here apiRequest is a plain String rather than an ApiRequest, and it is handed straight
         * to callServiceDetailApi.
         */
        fun callServiceDetailApi(
            mContext: Context,
            apiRequest: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callServiceDetailApi(apiRequest)
            call.enqueue(ServiceDetailApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Fetches cards with no arguments through the general ApiResponseInterface.
         */
        fun callGetCardApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callGetCardApi()
            call.enqueue(GetCardCallback(apiResponseInterface, mContext))
        }

        /**
         * Calls ApiInterface.getCardToken and reports through ApiCardResponseInterface. That
         * interface pairs with the CardApiResponse overload of sendData below.
         */
        fun callGetSavedCardApi(
            mContext: Context,
            apiResponseInterface: ApiCardResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .getCardToken()
            call.enqueue(GetSavedCardCallback(apiResponseInterface, mContext))
        }

        /**
         * Card creation sends a single String value rather than an ApiRequest.
         */
        fun callCreateCardApi(
            mContext: Context,
            apiRequest: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCreateCardApi(apiRequest)
            call.enqueue(CreateCardCallback(apiResponseInterface, mContext))
        }

        /**
         * id is nullable and is forwarded as given, together with apiRequest, to
         * callUpdateCardApi.
         */
        fun callUpdateCardApi(
            mContext: Context,
            id: String?,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callUpdateCardApi(id, apiRequest)
            call.enqueue(UpdateCardApiCallback(apiResponseInterface, mContext))
        }

        fun callDeleteCardApi(
            mContext: Context,
            id: String?,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callDeleteCardApi()
            call.enqueue(DeleteCardCallback(apiResponseInterface, mContext))
        }

        /**
         * Fetches the current appointment cart with no parameters.
         */
        fun callAppointmentCartApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentCartApi()
            call.enqueue(AppointmentCartCallback(apiResponseInterface, mContext))
        }

        /**
         * Removes one cart entry by id.
         */
        fun callAppointmentCartRemoveApi(
            mContext: Context,
            id: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentCartRemoveApi(id)
            call.enqueue(AppointmentCartRemoveCallback(apiResponseInterface, mContext))
        }

        /**
         * Fetches the last booking with no parameters.
         */
        fun callAppointmentLastBookingApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentLastBookingApi()
            call.enqueue(AppointmentLastBookingCallback(apiResponseInterface, mContext))
        }

        /**
         * Booking, address, frequency and service selection each send an
         * AppointmentBookApiRequest, but to different endpoints with different callback classes. A
         * caller fills in the fields that the chosen endpoint expects.
         */
        fun callBookAppointmentApi(
            mContext: Context,
            apiRequest: AppointmentBookApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callBookAppointmentApi(apiRequest)
            call.enqueue(BookAppointmentCallback(apiResponseInterface, mContext))
        }

        /**
         * Posts the AppointmentBookApiRequest to the appointment address endpoint.
         */
        fun callAppointmentAddressApi(
            mContext: Context,
            apiRequest: AppointmentBookApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentAddressApi(apiRequest)
            call.enqueue(AppointmentAddressCallback(apiResponseInterface, mContext))
        }

        /**
         * Posts the AppointmentBookApiRequest to the appointment frequency endpoint.
         */
        fun callAppointmentFrequencyApi(
            mContext: Context,
            apiRequest: AppointmentBookApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentFrequencyApi(apiRequest)
            call.enqueue(AppointmentFrequencyCallback(apiResponseInterface, mContext))
        }

        /**
         * Posts the AppointmentBookApiRequest to the appointment service endpoint.
         */
        fun callAppointmentServiceApi(
            mContext: Context,
            apiRequest: AppointmentBookApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentServiceApi(apiRequest)
            call.enqueue(AppointmentServiceCallback(apiResponseInterface, mContext))
        }

        /**
         * Takes a loose map whose values may be of any type and may be null. The map is forwarded
         * unchanged, and its encoding is decided by the ApiInterface declaration.
         */
        fun callAppointmentTimeApi(
            mContext: Context,
            apiRequest: Map<String, Any?>,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentTimeApi(apiRequest)
            call.enqueue(AppointmentTimeCallback(apiResponseInterface, mContext))
        }


        /**
         * orderbook is forwarded unchanged as the payment request. Building the map correctly is
         * the caller's job.
         */
        fun callAppointmentPaymentApi(
            mContext: Context,
            orderbook: Map<String, Any?>,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentPaymentApi(orderbook)
            call.enqueue(AppointmentPaymentCallback(apiResponseInterface, mContext))
        }

        /**
         * Paged list: page and filter are passed in that order. Calling again with page + 1 asks
         * for the next page under the same filter.
         */
        fun callAppointmentListApi(
            mContext: Context, page: Int,
            filter: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            // Splitting service creation and the endpoint call into two statements behaves the
            // same as the chained form used by most helpers.
            val apiService = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
            val call = apiService.callAppointmentListApi(page, filter)
            call.enqueue(AppointmentListCallback(apiResponseInterface, mContext))
        }

        /**
         * Cancels the appointment identified by id, with apiReq carrying any extra cancel data.
         */
        fun callAppointmentCancelApi(
            mContext: Context, id: String,
            apiReq: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentCancelApi(id, apiReq)
            call.enqueue(AppointmentCancelCallback(apiResponseInterface, mContext))
        }

        /**
         * Reschedule takes the appointment id plus an ApiRequest holding the new values.
         */
        fun callAppointmentRescheduleApi(
            mContext: Context, id: String,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentRescheduleApi(id, apiRequest)
            call.enqueue(AppointmentRescheduleCallback(apiResponseInterface, mContext))
        }

        /**
         * The appointment detail key is passed as a String.
         */
        fun callAppointmentDetailApi(
            mContext: Context,
            apiRequest: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentDetailApi(apiRequest)
            call.enqueue(AppointmentDetailCallback(apiResponseInterface, mContext))
        }

        /**
         * Arguments go to ApiInterface in the order page, userId, selAddressId, latitude,
         * longitude, serviceId. The nullable ones may be null, while serviceId cannot be because
         * of its Kotlin type.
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
         * Counterpart for when there is no logged-in user. It drops page, userId and selAddressId
         * and sends only the coordinates and serviceId, with its own callback class.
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

        /**
         * Sends the professional key as a String together with a nullable userId.
         */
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

        /**
         * The slot query is a loose map forwarded as is, unlike callSlotCleanerApi below, which
         * takes an ApiRequest.
         */
        fun callSlot_Api(
            mContext: Context,
            apiRequest: Map<String, Any?>,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSlot_Api(apiRequest)
            call.enqueue(SlotApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Takes an ApiRequest for the slot-cleaner endpoint, unlike the map used by callSlot_Api.
         */
        fun callSlotCleanerApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSlotCleanerApi(apiRequest)
            call.enqueue(SlotCleanerApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Price calculation parameters come in as a map of possibly-null values and are forwarded
         * unchanged.
         */
        fun callCalculatePriceApi(
            mContext: Context,
            params: Map<String, Any?>,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCalculatePriceApi(params)
            call.enqueue(CalculatePriceCallback(apiResponseInterface, mContext))
        }

        /**
         * Updates the appointment identified by id with the values in apiRequest.
         */
        fun callAppointmentUpdateApi(
            mContext: Context,
            id: String,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentUpdateApi(id, apiRequest)
            call.enqueue(AppointmentUpdateCallback(apiResponseInterface, mContext))
        }

        /**
         * Extends the appointment identified by id, using the values in apiRequest.
         */
        fun callAppointmentExtendApi(
            mContext: Context,
            id: String,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAppointmentExtendApi(id, apiRequest)
            call.enqueue(AppointmentExtendCallback(apiResponseInterface, mContext))
        }

        /**
         * Calls ApiInterface.callMakeFavAnnouncementApi, whose name differs from this helper's,
         * and reports through AnnouncementMakeFavListCallback.
         */
        fun callAnnouncementMakeFavListApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callMakeFavAnnouncementApi(apiRequest)
            call.enqueue(
                AnnouncementMakeFavListCallback(
                    apiResponseInterface,
                    mContext
                )
            )
        }

        /**
         * Maps to ApiInterface.callFavAnnouncementListApi with no arguments.
         */
        fun callAnnouncementFavListApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callFavAnnouncementListApi()
            call.enqueue(AnnouncementFavListCallback(apiResponseInterface, mContext))
        }

        /**
         * Third multipart helper. It uploads RequestBody parts through the image client, like the
         * two profile helpers.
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
                AppointmentUploadCallback(
                    apiResponseInterface,
                    mContext
                )
            )
        }

        /**
         * Adds a rating from the fields already set on apiRequest.
         */
        fun callAddRatingApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callAddRatingApi(apiRequest)
            call.enqueue(AddRatingCallback(apiResponseInterface, mContext))
        }

        /**
         * Unlike callApplyCreditVoucherApi below, this voucher helper reports through
         * ApiResponseAddressInterface, so its listener receives an ApiResponseAddress-typed
         * response.
         */
        fun callApplyVoucherApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseAddressInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callApplyVoucherApi(apiRequest)
            call.enqueue(ApplyVoucherCallback(apiResponseInterface, mContext))
        }

        /**
         * Applies a credit voucher and reports through the general ApiResponseInterface.
         */
        fun callApplyCreditVoucherApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callApplyCreditVoucherApi(apiRequest)
            call.enqueue(ApplyCreditVoucherCallback(apiResponseInterface, mContext))
        }

        /**
         * Notifications are fetched one page at a time, using page.
         */
        fun callNotificationListApi(
            mContext: Context,
            page: Int,
            apiResponseInterface: ApiResponseInterface
        ) {
            val apiService = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
            val call = apiService.callNotificationListApi(page)
            call.enqueue(CallNotificationListApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Uses the lowercase ApiInterface.callwalletListApi endpoint with page as its only
         * argument.
         */
        fun callWalletListApi(
            mContext: Context,
            page: Int,
            apiResponseInterface: ApiResponseInterface
        ) {
            val apiService = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
            val call =
                apiService.callwalletListApi(page)
            call.enqueue(WalletListApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Pages through ApiInterface.callrefralcodedata, with page as its only argument.
         */
        fun callrefralcodeApi(
            mContext: Context,
            page: Int,
            apiResponseInterface: ApiResponseInterface
        ) {
            val apiService = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
            val call =
                apiService.callrefralcodedata(page)
            call.enqueue(RefralCodeApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Fetches the announcement list with no parameters.
         */
        fun callAnnouncementListApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                    .callAnnouncementListApi()
            call.enqueue(AnnouncementListCallback(apiResponseInterface, mContext))
        }

        /**
         * Deletes a notification identified by the String passed in.
         */
        fun callNotificationDeleteApi(
            mContext: Context,
            apiRequest: String,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callNotificationDeleteApi(apiRequest)
            call.enqueue(CallNotificationDeleteApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Fetches the notification count with no parameters.
         */
        fun callNotificationCountApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callNotificationCountApi()
            call.enqueue(CallNotificationCountApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Marks all notifications as read with no parameters.
         */
        fun callNotificationReadAllApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callNotificationReadAllApi()
            call.enqueue(CallNotificationReadAllApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Parameterless content fetches follow from here; each pairs one endpoint with one
         * callback class and needs only a Context and a listener.
         */
        fun callFaqListApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callFaqListApi()
            call.enqueue(FaqListCallback(apiResponseInterface, mContext))
        }

        /**
         * Help list, fetched with no parameters.
         */
        fun callHelpListApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callHelpListApi()
            call.enqueue(CallHelpListApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Cancellation information, fetched with no parameters.
         */
        fun callCancelInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callCancelInfoApi()
            call.enqueue(CancelInfoCallback(apiResponseInterface, mContext))
        }

        /**
         * Reschedule information, fetched with no parameters.
         */
        fun callRescheduleInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callRescheduleInfoApi()
            call.enqueue(RescheduleInfoApiCallback(apiResponseInterface, mContext))
        }
        /**
         * Calls ApiInterface.callrhClubDetailApi and pairs it with RhTermCodintionCallback.
         */
        fun callrhtermcodintion(
                mContext: Context,
                apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                    .callrhClubDetailApi()
            call.enqueue(RhTermCodintionCallback(apiResponseInterface, mContext))
        }

        /**
         * Privacy text, fetched with no parameters.
         */
        fun callPrivacyApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callPrivacyApi()
            call.enqueue(CallPrivacyApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Terms text, fetched with no parameters.
         */
        fun callTermsApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callTermsApi()
            call.enqueue(TermsApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Fetches the callCovidInfoApi content with no parameters and delivers it through
         * CovidInfoCallback.
         */
        fun callCovidInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call =
                APIClient.getClient(mContext)!!.create(ApiInterface::class.java).callCovidInfoApi()
            call.enqueue(CovidInfoCallback(apiResponseInterface, mContext))
        }

        /**
         * Cleaning material information, fetched with no parameters.
         */
        fun callCleaningMaterialInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCleaningMaterialInfoApi()
            call.enqueue(CleaningMaterialInfoCallback(apiResponseInterface, mContext))
        }

        /**
         * Fetches the callProfHourInfoApi content with no parameters.
         */
        fun callProfHourInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callProfHourInfoApi()
            call.enqueue(CallProfHourInfoApiCallback(apiResponseInterface, mContext))
        }

        /**
         * Fetches the callFavProfInfoApi content with no parameters.
         */
        fun callFavProfInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callFavProfInfoApi()
            call.enqueue(FavProfInfoCallback(apiResponseInterface, mContext))
        }


        /**
         * Start time information, fetched with no parameters.
         */
        fun callStartTimeInfoApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callStartTimeInfoApi()
            call.enqueue(StartTimeInfoApiCallback(apiResponseInterface, mContext))
        }

        /**
         * offset defaults to 10, but it is followed by the listener parameter, so a caller that
         * wants the default must name the listener. For example, callCreditTransactionApi(ctx, 2,
         * apiResponseInterface = l) sends page 2 with offset 10.
         */
        fun callCreditTransactionApi(
            mContext: Context,
            page: Int,
            offset: Int = 10,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCreditTransactionApi(page, offset)
            call.enqueue(CreditTransactionCallback(apiResponseInterface, mContext))
        }
        /**
         * Same paging shape as callCreditTransactionApi, with page and offset forwarded in that
         * order to callrhTransactionApi.
         */
        fun callrhTransactionApi(
                mContext: Context,
                page: Int,
                offset: Int = 10,
                apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                    .callrhTransactionApi(page, offset)
            call.enqueue(RhTransactionApiCallback(apiResponseInterface, mContext))
        }

        /**
         * The parameter order here is page, offset, paymenttpe, but the endpoint receives
         * paymenttpe, page, offset. For example, callPayHistoryListApi(ctx, 3, 10, "card", l)
         * sends ("card", 3, 10).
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


        /**
         * Payment history without a type filter; page and offset go through in their declared
         * order.
         */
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

        /**
         * Fetches the subscription plans with no parameters.
         */
        fun callSubscriptionPlanListApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSubscriptionPlanListApi()
            call.enqueue(SubscriptionPlanListApiCallback(apiResponseInterface, mContext))
        }



        /**
         * Credit list paging works like the other offset helpers, with a default page size of 10
         * unless offset is given.
         */
        fun callCreditListApi(
            mContext: Context,
            page: Int,
            offset: Int = 10,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCreditListApi(page, offset)
            call.enqueue(CreditListCallback(apiResponseInterface, mContext))
        }

        /**
         * Purchases a subscription using the plan data carried in apiRequest.
         */
        fun callSubscriptionPurchaseApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callSubscriptionPurchaseApi(apiRequest)
            call.enqueue(SubscriptionPurchaseApiCallback(apiResponseInterface, mContext))
        }


        /**
         * ApplyCreditCallback receives only the listener, with no Context. The same holds for the
         * four helpers that follow, so mContext here serves only to build the client.
         */
        fun callApplyCreditApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callApplyCreditApi(apiRequest)
            call.enqueue(ApplyCreditCallback(apiResponseInterface))
        }

        /**
         * The callback gets only the listener; the ticket contents travel in apiRequest.
         */
        fun callZendeskTicketCreateApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callZendeskTicketCreateApi(apiRequest)
            call.enqueue(ZendeskTicketCreateApiCallback(apiResponseInterface))
        }

        /**
         * Sends the purchase ApiRequest and hands only the listener to BuyRhClubCallback.
         */
        fun callBuyRhClubApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callBuyRhClubApi(apiRequest)
            call.enqueue(BuyRhClubCallback(apiResponseInterface))
        }

        /**
         * Sends the cancel ApiRequest and hands only the listener to CancelRhClubCallback.
         */
        fun callCancelRhClubApi(
            mContext: Context,
            apiRequest: ApiRequest,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callCancelRhClubApi(apiRequest)
            call.enqueue(CancelRhClubCallback(apiResponseInterface))
        }

        /**
         * Takes no parameters and passes only the listener to TrackInviteApiCallback.
         */
        fun callTrackInviteApi(
            mContext: Context,
            apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callTrackInviteApi()
            call.enqueue(TrackInviteApiCallback(apiResponseInterface))
        }


        /**
         * Wraps a plain string as a text/plain RequestBody, which is the value form that the
         * multipart helpers' maps expect.
         */
        fun toRequestBody(value: String): RequestBody {
            // toMediaTypeOrNull returns null only for a string it cannot parse. A fixed, valid
            // type string like this one parses, so the body carries that media type.
            return value.toRequestBody("text/plain".toMediaTypeOrNull())
        }

        // Hands the response to the listener and reports errors depending on the HTTP status.
        fun sendData(
            apiResponseInterface: ApiResponseInterface,
            response: Response<ApiResponse>?, mContext: Context
        ) {
            // response!! throws a NullPointerException when null is passed, before the listener
            // runs. In every branch the listener receives the response before any message is
            // shown, so listeners see error responses too and must check the code or body
            // themselves.
            when (response!!.code()) {
                200 -> apiResponseInterface.onResponse(response)
                // A 201 is forwarded like a success, but the body's message is also shown through
                // ErrorUtils.showError. The safe call passes null when the body is missing.
                201 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.showError(mContext, response.body()?.message)
                }
                // 400 is forwarded, and then the same response goes to ErrorUtils.parseError for
                // display.
                400 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.parseError(mContext, response)
                }

                // 401 is only forwarded. This overload shows nothing and does not call
                // navigateToLogin, unlike the address and card overloads below.
                401 -> apiResponseInterface.onResponse(response)
                // 404 is handled exactly as 400: the response is forwarded and then parsed for an
                // error message.
                404 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.parseError(mContext, response)
                }
                // The server errors 500, 502, 503 and 504 are handled the same way as 400, 404 and
                // 422: forward the response, then call parseError on it.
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
                // 422 is listed after the 5xx codes, but order in a when with constant branches
                // does not change which branch matches.
                422 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.parseError(mContext, response)
                }
                else -> {
                    // Any other status, for example 403 or 429, is forwarded and then followed by
                    // the generic something_went_wrong string shown as a long toast.
                    apiResponseInterface.onResponse(response)
                    ToastUtil.showLongToast(
                        mContext,
                        mContext.getString(R.string.something_went_wrong)
                    )
                }
            }
        }
        /**
         * Applies the same routing to ApiResponseAddress with a shorter table. Neither 400 nor any
         * 5xx code is listed, so a 500 falls into else and shows the generic toast instead of a
         * parsed error.
         */
        fun sendData(
                apiResponseInterface: ApiResponseAddressInterface,
                response: Response<ApiResponseAddress>?, mContext: Context
        ) {
            when (response!!.code()) {
                200 -> apiResponseInterface.onResponse(response)

                201 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.showError(mContext, response.body()?.message)
                }

                // The listener is given the 401 response first, and only then is navigateToLogin
                // called with the same Context.
                401 -> {
                    apiResponseInterface.onResponse(response)
                    CommonUtil.navigateToLogin(mContext)
                }

                404 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.parseError(mContext, response)
                }

                // Here 422 is forwarded without any message, unlike the ApiResponse overload,
                // which parses it.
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
         * Card overload with the same table as the address overload: 200 forwards, 201 forwards
         * plus shows the message, 401 forwards plus goes to login, 404 forwards plus parses, 422
         * forwards only, and all other codes show the generic toast.
         */
        fun sendData(
                apiResponseInterface: ApiCardResponseInterface,
                response: Response<CardApiResponse>?, mContext: Context
        ) {
            when (response!!.code()) {
                200 -> apiResponseInterface.onResponse(response)

                201 -> {
                    apiResponseInterface.onResponse(response)
                    ErrorUtils.showError(mContext, response.body()?.message)
                }

                // As in the address overload, the listener is notified before navigateToLogin
                // runs.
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


        /**
         * language is passed explicitly to ApiInterface.callGetPlaceHolder, whereas
         * callPopularServiceApi reads the language from preferences instead.
         */
        fun callGetServiceProfileApi(
                mContext: Context,
                language: String,
                apiResponseInterface: ApiResponseInterface
        ) {
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                    .callGetPlaceHolder(language)
            call.enqueue(GetServiceProfileCallback(apiResponseInterface,mContext))
        }

        fun callPopularServiceApi(mContext: Context
                                ,apiResponseInterface: ApiResponseInterface
        ) {
            // Reads the "language_code" preference each time the helper is called, so a change to
            // that preference affects the next request without any other step.
            val call = APIClient.getClient(mContext)!!.create(ApiInterface::class.java)
                .callPopulerServies(PreferencesManager.getStringPreferences(mContext, "language_code"))
            call.enqueue(CallPopularServiceApiCallback(apiResponseInterface,mContext))
        }
    }
}
