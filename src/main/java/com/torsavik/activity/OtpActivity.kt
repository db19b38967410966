/*
 * Runs the one-time-code screen, which checks a code for a phone login or, when opened with from
 * set to account_detail, for an email address. onCreate reads the intent extras into
 * mMobileNumber, mCountryCode and mFrom. It then wires the verify button, the resend link and the
 * code field, and starts a 30-second countdown that hides the resend link until it ends. Each
 * verify or resend request goes out over Retrofit, directly or through ApiUtil, behind a loading
 * dialog that both onResponse and onFailure close. A passed phone check stores the returned
 * session and profile data through saveData and then picks the next screen in navigate; a passed
 * email check sets a flag and opens AccountDetailsActivity.
 */
package com.torsavik.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil.Companion.showLongToast
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.PreferencesManager.Companion.getStringPreferences
import com.torsavik.util.PreferencesManager.Companion.saveIntPreferences
import com.torsavik.util.PreferencesManager.Companion.saveStringPreferences
import `in`.aabhasjindal.otptextview.OTPListener
import `in`.aabhasjindal.otptextview.OtpTextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The layout is passed to BaseActivity. Clicks for the verify button and resend link come back
 * through onClick, because setListeners registers this activity as their click listener.
 */
class OtpActivity : BaseActivity(R.layout.activity_otp) {

    /**
     * Filled from the country_code extra. It goes into the phone verify and resend requests and
     * stays null when the extra is absent.
     */
    private var mCountryCode: String? = null
    private var mMobileNumber: String? = null
    /**
     * Only the value account_detail changes behaviour: it switches verify and resend to the email
     * endpoints. Any other value, or none, keeps the phone flow.
     */
    private var mFrom: String? = null
    /**
     * Used as the Context for dialogs, toasts, preferences and activity starts. It is also used as
     * the activity itself when the email flow calls finish.
     */
    val mContext = this@OtpActivity

    /**
     * The countdown starts as soon as the screen opens, so the resend link is hidden for the first
     * 30 seconds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGetIntent()
        setToolbar()
        setListeners()
        otpTimer()
    }

    override fun initView() {
    }

    override fun setToolbar() {
    }

    /**
     * If the intent has no extras, all three fields stay null and the screen behaves as a phone
     * verification.
     */
    private fun mGetIntent() {
        intent?.extras?.let {
            it.getString("mobile")?.let { mobileNumber ->
                mMobileNumber = mobileNumber
            }
            it.getString("country_code")?.let { code ->
                mCountryCode = code
            }

            it.getString("from")?.let { from ->
                mFrom = from
            }

            // Only the email flow replaces the message text. Otherwise the layout's own text is
            // kept.
            if (mFrom == "account_detail") {
                findViewById<TextView>(R.id.txtOtpMessage).text =
                    mContext.getString(R.string.otp_message)
            }
        }
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_verify).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_resend).setOnClickListener(this)
        // onInteractionListener is left empty, so typing itself does nothing. Only a completed
        // code triggers a request.
        findViewById<OtpTextView>(R.id.et_otp).otpListener = object : OTPListener {
            override fun onInteractionListener() {

            }

            // The otp parameter is not used. Both verify calls read the code again from the field,
            // and this path skips the length check that the verify button applies.
            override fun onOTPComplete(otp: String) {
                if (CommonUtil.isOnline(mContext)) {
                    if (mFrom == "account_detail") {
                        callVerifyOtpByEmailApi()
                    } else {
                        callVerifyOtpApi()
                    }
                } else {
                    showLongToast(mContext, getString(R.string.no_internet))
                }
            }
        }
    }

    /**
     * Any other view id falls through the when with no effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_verify -> {
                val otp = findViewById<OtpTextView>(R.id.et_otp).otp

                // A null code becomes an empty string here, so the condition is true before otp!!
                // is reached. The non-null assertion therefore only runs on a non-empty code. For
                // example, "123" has length 3 and shows the empty_otp toast, while "1234" goes on
                // to the network check.
                if ((findViewById<OtpTextView>(R.id.et_otp).otp
                        ?: "").isEmpty() || otp!!.length < 4
                ) {
                    showLongToast(mContext, getString(R.string.empty_otp))
                } else {
                    if (CommonUtil.isOnline(mContext)) {
                        if (mFrom == "account_detail") {
                            callVerifyOtpByEmailApi()
                        } else {
                            callVerifyOtpApi()
                        }
                    } else {
                        showLongToast(mContext, getString(R.string.no_internet))
                    }
                }
            }
            // Resending a code uses the same email or phone split as verifying. For a phone
            // number, the login call is reused to send a new code.
            R.id.tv_resend -> {
                if (CommonUtil.isOnline(mContext)) {
                    if (mFrom == "account_detail") {
                        callSendOtpByEmailApi()

                    } else {
                        callLoginApi()
                    }
                } else {
                    showLongToast(mContext, getString(R.string.no_internet))
                }
            }

        }
    }

    /**
     * Asks the server to email a new code. The address is read from the email preference rather
     * than from the intent.
     */
    private fun callSendOtpByEmailApi() {
        val progressDialog = DialogUtil.showDialogLoading(mContext)
        val apiRequest = ApiRequest()
        apiRequest.email = getStringPreferences(mContext, "email")
        val hashMap = HashMap<String, String>()
        // The map is what is actually sent. Its only key is email.
        hashMap["email"] = getStringPreferences(mContext, "email")
        val serviceInterface =
            APIClient.getClient(mContext).create(ApiInterface::class.java)
        val serviceCall = serviceInterface.callSendOtpApi(hashMap)
        serviceCall.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(progressDialog)
                // Only HTTP 200 is handled. Other codes close the loading dialog and do nothing
                // more. onFailure closes the dialog and shows an error toast after a
                // network error.
                when {
                    response.code() == 200 -> {
                        if (response.code() == 200) {
                            response.body()?.message?.let { message ->
                                if (message.isNotEmpty()) {
                                    showLongToast(mContext, message)
                                }
                            }
                            // The countdown restarts only after a 200 response, so a failed resend
                            // leaves the resend link visible.
                            otpTimer()
                        }
                    }
                }
            }

            // Network errors and unreadable responses end here. The loading dialog is closed
            // first, so it never stays on screen.
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
                DialogUtil.hideDialogLoading(progressDialog)
                showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Each call builds a new timer and stores it in mOtpTimer. onDestroy can only cancel the timer
     * it holds at that moment.
     */
    internal fun otpTimer() {
        // 30000 ms total with a tick every 1000 ms gives about 30 ticks before onFinish.
        mOtpTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left are padded to a two-digit clock. For example, 29500 ms gives
                // 29 and then 00:29, and 5000 ms gives 5 and then 00:05.
                var mTime = (millisUntilFinished / 1000).toString()
                if (mTime.length == 1) {
                    mTime = "00:0$mTime"
                } else {
                    mTime = "00:$mTime"
                }
                val timer = "${getString(R.string.resend_otp_in)} $mTime"
                findViewById<TextView>(R.id.tv_resend_timer).text = timer
                findViewById<TextView>(R.id.tv_resend_timer).visibility = View.VISIBLE
                // While ticking, the countdown text is shown in place of the resend link, so a new
                // code cannot be requested until the timer ends.
                findViewById<TextView>(R.id.tv_resend).visibility = View.GONE
            }

            // Swaps the views back so the user can tap resend.
            override fun onFinish() {
                findViewById<TextView>(R.id.tv_resend_timer).visibility = View.GONE
                findViewById<TextView>(R.id.tv_resend).visibility = View.VISIBLE
            }
        }

        mOtpTimer?.start()
    }

    /**
     * Sends the phone number and country code through ApiUtil. The callback interface here has an
     * onFailure with no arguments, unlike the Retrofit callbacks in the other request methods.
     */
    private fun callLoginApi() {

        val progressDialog = DialogUtil.showDialogLoading(mContext)
        val apiRequest = ApiRequest()
        apiRequest.mobile = mMobileNumber
        apiRequest.countryCode = mCountryCode

        ApiUtil.callLoginApi(mContext, apiRequest, object : ApiResponseInterface {

            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(progressDialog)
                when {
                    response.code() == 200 -> {
                        response.body()?.message?.let { message ->
                            if (message.isNotEmpty()) {
                                showLongToast(mContext, message)
                            }
                        }
                        // Just as with the email resend, only a 200 response restarts the
                        // countdown. Any other code only closes the dialog.
                        otpTimer()
                    }
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(progressDialog)
                showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Verifies a phone code. Besides the number and code, it sends the stored device_token as
     * fcm_token and the fixed device type android.
     */
    private fun callVerifyOtpApi() {
        val progressDialog = DialogUtil.showDialogLoading(mContext)
        val apiRequest = ApiRequest()
        apiRequest.mobile = mMobileNumber
        apiRequest.countryCode = mCountryCode
        apiRequest.otp = findViewById<OtpTextView>(R.id.et_otp).otp
        apiRequest.fcmToken =
            getStringPreferences(mContext, "device_token")
        apiRequest.deviceType =
            "android"
        // The map is the request that is actually enqueued.
        val hashMap = HashMap<String, String>()
        // toString on a null field sends the text "null". For example, a missing mobile extra is
        // sent as mobile = "null".
        hashMap["mobile"] = mMobileNumber.toString()
        hashMap["country_code"] = mCountryCode.toString()
        hashMap["otp"] = findViewById<OtpTextView>(R.id.et_otp).otp.toString()
        hashMap["fcm_token"] =
            getStringPreferences(mContext, "device_token")
        hashMap["device_type"] =
            "android"

        val serviceInterface =
            APIClient.getClient(mContext).create(ApiInterface::class.java)
        val serviceCall = serviceInterface.callVerifyOtpApi(hashMap)
        serviceCall.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(progressDialog)
                when {
                    response.code() == 200 -> {
                        // A 200 response is not enough. The body's status must also be true;
                        // otherwise the server message, if any, is shown and the user stays on
                        // this screen.
                        if (response.body()?.status == true) {

                            callUpdateLanguageApi()
                            // saveData runs before navigate, so the destination screen opens with
                            // the new token, user data and page_count already in preferences.
                            saveData(response.body())

                            navigate(response.body())

                        } else {
                            response.body()?.message?.let { message ->
                                showLongToast(mContext, message)
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
                DialogUtil.hideDialogLoading(progressDialog)
                showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Verifies an email code. The email key is filled from mMobileNumber, which is the value of
     * the mobile extra.
     */
    private fun callVerifyOtpByEmailApi() {
        val progressDialog = DialogUtil.showDialogLoading(mContext)
        val hashMap = HashMap<String, String>()
        hashMap["email"] = mMobileNumber.toString()
        hashMap["otp"] = findViewById<OtpTextView>(R.id.et_otp).otp.toString()

        val serviceInterface =
            APIClient.getClient(mContext).create(ApiInterface::class.java)
        val serviceCall = serviceInterface.callVerifyOtpByEmailApi(hashMap)
        serviceCall.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(progressDialog)
                when {
                    response.code() == 200 -> {
                        // On success the flag is set to true before AccountDetailsActivity starts,
                        // and this screen is finished so back navigation skips it.
                        if (response.body()?.status == true) {
                            PreferencesManager.saveBooleanPreferences(
                                mContext,
                                "verifie_email",
                                true
                            )
                            ActivityUtils.startActivity(
                                mContext, AccountDetailsActivity::class.java
                            )
                            mContext.finish()
                        } else {
                            // The false flag is written only when the body has a message. A failed
                            // status with a null message leaves the stored flag unchanged.
                            response.body()?.message?.let { message ->
                                showLongToast(mContext, message)
                                PreferencesManager.saveBooleanPreferences(
                                    mContext,
                                    "verifie_email",
                                    false
                                )
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
                DialogUtil.hideDialogLoading(progressDialog)
                showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Picks the next screen from profileStatus. User takes priority, and customer is checked only
     * when user is null. If both are null, or the body is null, nothing starts. This screen is not
     * finished here.
     */
    private fun navigate(body: ApiResponse?) {

        val bundle = Bundle()
        // This bundle is passed only to SearchLocationActivity, in status 1 and in the fallback
        // case. ProfileSetupActivity and DashboardActivity get no extras.
        bundle.putString("from", "address_setup")

        if (body?.user != null) {
            when (body.user?.profileStatus) {
                1 -> ActivityUtils.startActivity(
                    mContext,
                    bundle,
                    SearchLocationActivity::class.java
                )
                2 -> ActivityUtils.startActivity(
                    mContext,
                    ProfileSetupActivity::class.java
                )
                // Status 3 is the only case that marks the session as logged in, and it does so
                // before opening DashboardActivity.
                3 -> {
                    PreferencesManager.saveBooleanPreferences(
                        mContext,
                        "is_login",
                        true
                    )
                    ActivityUtils.startActivity(
                        mContext, DashboardActivity::class.java
                    )
                }
                else -> ActivityUtils.startActivity(
                    mContext,
                    bundle,
                    SearchLocationActivity::class.java
                )
            }
        }
        // The same mapping as the user branch: 1 and unknown values go to location search, 2 to
        // profile setup, and 3 to the logged-in dashboard.
        if (body?.user == null && body?.customer != null) {
            when (body.customer.profileStatus) {
                1 -> ActivityUtils.startActivity(
                    mContext,
                    bundle,
                    SearchLocationActivity::class.java
                )
                2 -> ActivityUtils.startActivity(
                    mContext,
                    ProfileSetupActivity::class.java
                )
                3 -> {
                    PreferencesManager.saveBooleanPreferences(
                        mContext,
                        "is_login",
                        true
                    )
                    ActivityUtils.startActivity(
                        mContext, DashboardActivity::class.java
                    )
                }
                else -> ActivityUtils.startActivity(
                    mContext,
                    bundle,
                    SearchLocationActivity::class.java
                )
            }
        }
    }

    /**
     * Copies the verify response into preferences. A null body stores nothing, and a null token
     * leaves any earlier auth_token in place.
     */
    private fun saveData(body: ApiResponse?) {

        if (body == null) return

        if (body.token != null) saveStringPreferences(
            mContext,
            "auth_token",
            body.token
        )

        // save membership data
        val membership = Gson().toJson(body.customerMembership)
        // Gson serialises a null field as the text "null", so the membership, user and appointment
        // keys are always overwritten, even when the response lacks them.
        saveStringPreferences(mContext, "membership_rh", membership)

        val user = Gson().toJson(body.user)
        saveStringPreferences(mContext, "user_data", user)
        // Stored as false whenever user is null or its canShareReferral is not true.
        PreferencesManager.saveBooleanPreferences(mContext, "canShareReferral", body.user?.canShareReferral == true)

        // save appointment data
        val appointment = Gson().toJson(body.appointmentCart)
        // The appointment cart is stored as JSON under appointment_data.
        PreferencesManager.saveStringPreferences(
            mContext,
            "appointment_data",
            appointment
        )
        // Each string field is written only when non-null, so missing fields keep their older
        // stored values. page_count is always written from profileStatus.
        if (body.user != null) {
            saveIntPreferences(
                mContext, "page_count",
                body.user.profileStatus
            )
            if (body.user.mobile != null) {
                saveStringPreferences(
                    mContext, "mobile",
                    body.user.mobile
                )
            }
            if (body.user.countryCode != null) {
                saveStringPreferences(
                    mContext, "country_code",
                    body.user.countryCode
                )
            }
            if (body.user.name != null) {
                saveStringPreferences(
                    mContext, "name",
                    body.user.name
                )
            }

            if (body.user.id != null) {
                saveStringPreferences(
                    mContext, "user_id",
                    body.user.id
                )
            }

            if (body.user.referralCode != null) {
                saveStringPreferences(
                    mContext,
                    "referral_code",
                    body.user.referralCode
                )
            }

            if (body.user.email != null) {
                saveStringPreferences(
                    mContext, "email",
                    body.user.email
                )
            }
        }

        // Runs after the user block and writes the same keys. If the body carries both user and
        // customer, customer values win for page_count and every non-null field.
        if (body.customer != null) {
            saveIntPreferences(
                mContext, "page_count", body.customer.profileStatus
            )
            if (body.customer.mobile != null) {
                PreferencesManager.saveStringPreferences(
                    mContext, "mobile",
                    body.customer.mobile
                )
            }
            if (body.customer.countryCode != null) {
                PreferencesManager.saveStringPreferences(
                    mContext, "country_code",
                    body.customer.countryCode
                )
            }
            if (body.customer.name != null) {
                PreferencesManager.saveStringPreferences(
                    mContext, "name",
                    body.customer.name
                )
            }

            if (body.customer.id != null) {
                saveStringPreferences(
                    mContext, "user_id",
                    body.customer.id
                )
            }

            if (body.customer.referralCode != null) {
                saveStringPreferences(
                    mContext, "referral_code",
                    body.customer.referralCode
                )
            }

            if (body.customer.email != null) {
                saveStringPreferences(
                    mContext, "email",
                    body.customer.email
                )
            }
        }
    }

    /**
     * Holds the latest countdown so onDestroy can stop it.
     */
    private var mOtpTimer: CountDownTimer? = null

    /**
     * Cancelling stops ticks from touching this screen's views after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mOtpTimer?.cancel()

    }
}
