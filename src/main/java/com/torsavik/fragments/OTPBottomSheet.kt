/*
 * Shows a bottom sheet where the user types a one-time code sent to their mobile number, counts
 * down 30 seconds before offering a resend, and checks the code with the server. Filling the code
 * boxes or tapping verify posts the number, country code, code, stored device token and device
 * type. A successful reply is saved to preferences, and its profile status then decides which
 * screen opens next. The resend choices call the login endpoint again and restart the countdown.
 * The sheet keeps the latest timer so navigation can cancel it before the sheet is dismissed.
 */
package com.torsavik.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.ProfileSetupActivity
import com.torsavik.activity.SearchLocationActivity
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.retrofit.ErrorUtils
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import `in`.aabhasjindal.otptextview.OTPListener
import kotlinx.android.synthetic.main.otp_bottom_sheet.view.*
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Takes the context used for toasts, preferences and starting screens. That context must be an
 * Activity when mFrom is login_booking and the profile status is 3, because navigate casts it.
 * mCountryCode goes with every request, and mFrom only affects that final step.
 */
class OTPBottomSheet(val mContext: Context, mobile: String, private var mCountryCode: String, private var mFrom: String ,private var otp :String) : RoundedBottomSheetDialogFragment() {
    /**
     * The number sent with both the resend and the verify request; it is not reassigned anywhere
     * in this class.
     */
    private var mMobileNumber: String = mobile
    /**
     * Holds the most recently started countdown so navigate can cancel it; each otpTimer call
     * replaces it.
     */
    private var mOtpTimer: CountDownTimer? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.otp_bottom_sheet, container, false)
        // Listeners are wired and the countdown starts as soon as the view is inflated, before the
        // sheet is shown to the user.
        setListeners(view)
        otpTimer(view)

        return view
    }

    fun setListeners(view: View) {

        // Filling every box verifies at once; the verify request reads the code from the field
        // again rather than using this callback's argument.
        view.et_otp.otpListener = object : OTPListener {
            override fun onOTPComplete(otp: String) {
                if (CommonUtil.isOnline(mContext)) {
                    callVerifyOtpApi(view)
                } else {
                    ToastUtil.showLongToast(mContext, mContext.getString(R.string.no_internet))
                }
            }

            override fun onInteractionListener() {

            }
        }


        view.btn_verify.setOnClickListener {
            val otp = view.et_otp.otp
            // A code that is null, empty or shorter than 4 characters is rejected with a toast
            // before any network check, so a 3-digit entry never reaches the server.
            if (view.et_otp.otp.isNullOrEmpty() || otp!!.length < 4!!) {
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.empty_otp))
                return@setOnClickListener
            }
            if (CommonUtil.isOnline(mContext)) {
                callVerifyOtpApi(view)
            } else {
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.no_internet))
            }
        }

        // The SMS and WhatsApp choices send the same login request; neither passes which channel
        // was picked.
        view.tv_sms.setOnClickListener {
            if (CommonUtil.isOnline(mContext)) {
                callLoginApi(view)
            } else {
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.no_internet))
            }
        }

        view.tv_whatsapp.setOnClickListener {
            if (CommonUtil.isOnline(mContext)) {
                callLoginApi(view)
            } else {
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.no_internet))
            }
        }

    }


    /**
     * Counts down 30 seconds in 1-second steps, writing the time left into txt_reminder, and at
     * the end swaps in the no-code text and shows ll_sms.
     */
    internal fun otpTimer(view: View) {

        mOtpTimer = object : CountDownTimer(30000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                val timer = (millisUntilFinished / 1000).toString()
                // Whole seconds left are zero-padded to two digits: 9400 ms gives 9, shown as
                // 00:09, while 25000 ms gives 25, shown as 00:25.
                val timerText = if (timer.length == 1) "00:0$timer" else "00:$timer"
                val message = mContext.getString(R.string.resend_otp_in_time) + " " + timerText
                view.findViewById<TextView>(R.id.txt_reminder).text = message
            }

            override fun onFinish() {
                view.findViewById<TextView>(R.id.txt_reminder).text = mContext.getString(R.string.not_receive_otp)
                // This is the only place in the class that makes ll_sms visible, so the resend
                // choices appear only after a countdown ends.
                view.ll_sms.visibility = View.VISIBLE
            }
        }.start()
    }

    /**
     * Asks the server to send a new code for the same number and country code. A 200 reply hides
     * the resend row, shows any non-empty server message and starts a fresh 30-second countdown,
     * while other status codes only close the loading dialog.
     */
    private fun callLoginApi(view: View) {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val apiRequest = ApiRequest()
        apiRequest.mobile = mMobileNumber
        apiRequest.countryCode = mCountryCode
        ApiUtil.callLoginApi(mContext, apiRequest, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    // Hiding the row before restarting the timer means it reappears only when the
                    // new countdown finishes.
                    this@OTPBottomSheet.view!!.ll_sms.visibility = View.GONE
                    response.body()?.message?.let {
                        if (it.isNotEmpty()) {
                            ToastUtil.showLongToast(mContext, it)
                        }
                    }
                    otpTimer(view)
                }
            }

            // A failure only closes the dialog and shows a generic message, leaving the resend row
            // visible so the user can try again.
            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
            }

        })

    }


    private fun callVerifyOtpApi(view: View) {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val apiRequest = ApiRequest()
        apiRequest.mobile = mMobileNumber
        apiRequest.countryCode = mCountryCode
        apiRequest.otp = view.et_otp.otp
        apiRequest.fcmToken = PreferencesManager.getStringPreferences(mContext, "device_token")
        apiRequest.deviceType = "android"


        // The map, not the ApiRequest above, is what the verify endpoint receives; its keys are
        // the field names the server reads.
        var map: HashMap<String, Any> = HashMap<String, Any>()
        map.put("mobile",mMobileNumber)
        map.put("country_code",mCountryCode)
        map.put("otp",view.et_otp.otp.toString())
        map.put("fcm_token",PreferencesManager.getStringPreferences(mContext, "device_token"))
        map.put("device_type","android")

        APIClient.getClient(mContext).create<ApiInterface>(ApiInterface::class.java).callVerifyOtpApi(map)
                .enqueue(object : Callback<ApiResponse> {
                    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                        DialogUtil.hideDialogLoading(dialog)
                        if (response.code() == 200) {
                            response.body()?.let { body ->
                                if (body.status) {
                                    // Only a 200 reply whose body has status true counts as
                                    // success. The language update runs first, so it is sent only
                                    // if is_login was already true before this verification. Then
                                    // saveData stores the token and profile before navigate leaves
                                    // the sheet.
                                    callUpdateLanguageApi()
                                    saveData(response.body())
                                    navigate(response.body())
                                }else{
                                    // A 200 reply with status false shows the server's message and
                                    // keeps the sheet open for another try.
                                    response.body()?.message?.let {
                                        ToastUtil.showLongToast(mContext, it)
                                    }
                                }
                            }
                        } else {
                            // Other status codes show the message ErrorUtils extracts from the
                            // error response, if there is one.
                            ErrorUtils.parseError(response, mContext).message?.let {
                                ToastUtil.showLongToast(mContext, it)
                            }
                        }
                    }

                    // A network failure logs the error, hides the loading dialog and shows a
                    // message.
                    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                        t.printStackTrace()
                        DialogUtil.hideDialogLoading(dialog)
                        ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
                    }

                })
    }

    /**
     * Sends the stored language_code to the server, but only when the is_login flag is already
     * set; otherwise nothing is sent.
     */
    fun callUpdateLanguageApi() {
        val currentLanguage = PreferencesManager.getStringPreferences(mContext, "language_code")
        val apiRequest = ApiRequest()
        apiRequest.currentLanguage = currentLanguage
        if(PreferencesManager.getBooleanPreferences(mContext, "is_login")){
            ApiUtil.callUpdateLanguageApi(mContext, apiRequest)
        }
    }

    /**
     * Closes the sheet and opens the screen that matches the profile status. The timer is
     * cancelled first so its ticks stop writing into a dismissed view. The bundle marking
     * address_setup goes only to the location search screen.
     */
    internal fun navigate(body: ApiResponse?) {
        if (mOtpTimer != null) {
            mOtpTimer!!.cancel()
        }
        dismiss()

        val bundle = Bundle()
        bundle.putString("from", "address_setup")

        // The user object wins when both are present, since the customer branch below runs only
        // when user is null. If both are null, the sheet closes without opening anything.
        if(body?.user!=null){
            // Profile status picks the next screen: 1 and any unknown value go to location search,
            // 2 to profile setup, and 3 marks the login done and opens the dashboard (or returns
            // to the booking that asked for the sign-in).
            when(body?.user?.profileStatus){
                1->{
                    ActivityUtils.startActivity(mContext, bundle, SearchLocationActivity::class.java)
                }
                2->{
                    ActivityUtils.startActivity(mContext, ProfileSetupActivity::class.java)

                }
                3->{
                    // is_login is set only here and in the matching customer case, so statuses 1
                    // and 2 leave the flag untouched.
                    PreferencesManager.saveBooleanPreferences(mContext, "is_login", true)
                    // A sign-in met on the way to a booking goes back to it.
                    if (mFrom == "login_booking") { (mContext as Activity).setResult(Activity.RESULT_OK); (mContext as Activity).finish() }
                    else ActivityUtils.startActivity(mContext, DashboardActivity::class.java)
                }else->{
                    ActivityUtils.startActivity(mContext, bundle,SearchLocationActivity::class.java)

                }
            }
        }
        // Handles replies that carry only a customer object, using the same status-to-screen
        // mapping as the user branch.
        if(body?.user==null && body?.customer!=null){
            when(body?.customer?.profileStatus){
                1->{
                    ActivityUtils.startActivity(mContext, bundle, SearchLocationActivity::class.java)
                }
                2->{
                    ActivityUtils.startActivity(mContext, ProfileSetupActivity::class.java)

                }
                3->{
                    PreferencesManager.saveBooleanPreferences(mContext, "is_login", true)
                    // A sign-in met on the way to a booking goes back to it.
                    if (mFrom == "login_booking") { (mContext as Activity).setResult(Activity.RESULT_OK); (mContext as Activity).finish() }
                    else ActivityUtils.startActivity(mContext, DashboardActivity::class.java)
                }else->{
                ActivityUtils.startActivity(mContext, bundle,SearchLocationActivity::class.java)

            }
            }
        }
    }

    /**
     * Copies the verify reply into preferences. Each nested field is stored only when present, so
     * a missing one keeps whatever value an earlier login saved.
     */
    internal fun saveData(body: ApiResponse?) {

        body?.let { model ->

            model?.token?.let { it1 ->
                PreferencesManager.saveStringPreferences(mContext, "auth_token", it1)
            }


            // Membership, user and cart are written as JSON even when absent; Gson then stores the
            // text null, replacing any earlier value.
            PreferencesManager.saveStringPreferences(mContext, "membership_rh", Gson().toJson(body.customerMembership))

            PreferencesManager.saveStringPreferences(mContext, "user_data", Gson().toJson(body.user))
            // canShareReferral is stored as false unless the user says true, including when there
            // is no user at all.
            PreferencesManager.saveBooleanPreferences(mContext, "canShareReferral", body.user?.canShareReferral == true)

            PreferencesManager.saveStringPreferences(mContext, "appointment_data", Gson().toJson(body.appointmentCart))

            // page_count holds the same profile status that navigate switches on.
            model?.user?.let { user->

                user?.profileStatus?.let { it1 ->
                    PreferencesManager.saveIntPreferences(mContext, "page_count", it1)
                }

                user?.mobile?.let { it1 ->
                    PreferencesManager.saveStringPreferences(mContext, "mobile", it1)
                }
                user?.countryCode?.let { it1 ->
                    PreferencesManager.saveStringPreferences(mContext, "country_code", it1)
                }
                user?.name?.let { it1 ->
                    PreferencesManager.saveStringPreferences(mContext, "name", it1)
                }

                user?.id?.let {
                    PreferencesManager.saveStringPreferences(mContext, "user_id", it)
                }
                user?.referralCode?.let {
                    PreferencesManager.saveStringPreferences(mContext, "referral_code", it)
                }
                user?.email?.let {
                    PreferencesManager.saveStringPreferences(mContext, "email", it)
                }
                user?.isMobileVerified?.let {
                    PreferencesManager.saveBooleanPreferences(mContext, "isMobileVerified", it)
                }

                user?.loginType?.let {
                    PreferencesManager.saveStringPreferences(mContext, "logintype", it)
                }

            }
            // The customer block runs after the user block, so when both are present the
            // customer's values overwrite the shared keys. For example, a user mobile A and a
            // customer mobile B leave B stored.
            model?.customer?.let { customer->
                customer?.profileStatus?.let { it1 ->
                    PreferencesManager.saveIntPreferences(mContext, "page_count", it1)
                }

                customer?.mobile?.let { it1 ->
                    PreferencesManager.saveStringPreferences(mContext, "mobile", it1)
                }

                customer?.countryCode?.let { it1 ->

                    PreferencesManager.saveStringPreferences(mContext, "country_code", it1)
                }
                customer?.isMobileVerified?.let {
                    PreferencesManager.saveBooleanPreferences(mContext, "isMobileVerified", it)
                }

                customer?.name?.let { it1 ->
                    PreferencesManager.saveStringPreferences(mContext, "name", it1)
                }
                customer?.id?.let {
                    PreferencesManager.saveStringPreferences(mContext, "user_id", it)
                }
                customer?.referralCode?.let {
                    PreferencesManager.saveStringPreferences(mContext, "referral_code", it)
                }
                customer?.email?.let {
                    PreferencesManager.saveStringPreferences(mContext, "email", it)
                }
            }

        }
    }
}
