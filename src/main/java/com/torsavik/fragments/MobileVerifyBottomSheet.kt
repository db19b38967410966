/*
 * Shows a bottom sheet where the user either types a phone number and asks for a one-time code, or
 * enters a code that was already sent, and then verifies it. The constructor values are copied
 * into fields by the init block. onCreateView then fills the number, wires every button, and picks
 * a panel: the number-entry panel, with a country guessed from stored coordinates, or the code
 * panel with its countdown running. A successful send request switches to the code panel and
 * restarts the 30-second countdown. Verification posts number, dial code and code, then reports
 * the result through onAddData and closes the sheet; mOtpTimer is the shared state that those
 * paths cancel.
 */
package com.torsavik.fragments

import android.content.Context
import android.location.Geocoder
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.rennonex.commonclassutil.ToastUtil.Companion.showLongToast
import com.blongho.country_data.World
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.ProfileSetupActivity
import com.torsavik.activity.SearchLocationActivity
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnAddData
import com.torsavik.location.GPSTracker
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.PhoneModel
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppConstant
import com.torsavik.util.CommonUtil.Companion.isOnline
import com.torsavik.util.DialogUtil.Companion.hideDialogLoading
import com.torsavik.util.DialogUtil.Companion.showDialogLoading
import com.torsavik.util.JsonUtil.Companion.countryList
import com.torsavik.util.PreferencesManager
import com.torsavik.util.PreferencesManager.Companion.saveIntPreferences
import com.torsavik.util.PreferencesManager.Companion.saveStringPreferences
import `in`.aabhasjindal.otptextview.OTPListener
import `in`.aabhasjindal.otptextview.OtpTextView
import java.io.IOException
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Takes the phone number, country code, origin tag, code and starting mode from the caller, and
 * hands the verified number (or an empty string on a rejected code) back through onAddData.
 */
class MobileVerifyBottomSheet(
    val mContext: Context,
    mobile: String,
    mCountryCode: String,
    mFrom: String,
    otp: String,
    isMobileView: Boolean,
    val onAddData: OnAddData
) : RoundedBottomSheetDialogFragment() {

    private var mFrom: String = ""
    /**
     * Country list loaded by mGetIntent; getCountry reads it with !!, so it relies on mGetIntent
     * having run first, though its catch-all absorbs the failure if not.
     */
    private var arlPhone: ArrayList<PhoneModel>? = null
    private var mMobileNumber: String = ""
    private var mCountryCode: String = ""
    private var otp: String = ""
    /**
     * Country code of the list entry that matched, set by mGetIntent or getCountry alongside the
     * visible dial code and flag.
     */
    private var mCountryCodeShort: String? = null
    private var mAddress: String? = null
     /**
      * Holds the running countdown so verification results and navigate can cancel it before or
      * while the sheet closes; otpTimer overwrites it on each call.
      */
     var mOtpTimer: CountDownTimer? = null
    private var mGPSTracker: GPSTracker? = null
    private var isMobileView = false
    /**
     * Coordinates parsed from the stored latitude and longitude strings in mGetIntent, only when
     * longitude is non-empty.
     */
    private var mLat = 0.0
    private var mLng = 0.0
    var langCode: String? = null
    private var country: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.otp_bottom_sheet, container, false)

        // mMobileNumber is already set here because the init block runs during construction, long
        // before the fragment creates its view.
        view.findViewById<EditText>(R.id.et_mobile).text =
            Editable.Factory.getInstance().newEditable(mMobileNumber)

           setListeners(view)
           // True shows the number-entry panel and hides the code panel, then resolves the default
           // country; false assumes a code is already on its way and only starts the resend
           // countdown.
           if(isMobileView){
               view.findViewById<LinearLayout>(R.id.ll_mobile).visibility = View.VISIBLE
               view.findViewById<LinearLayout>(R.id.llOtp).visibility = View.GONE
               mGetIntent(view)
           }else{
               otpTimer(view)
           }

        return view
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below the field declarations; placed above them, the defaults such as "" and false
     * would overwrite these constructor values.
     */
    init {
        this.mMobileNumber = mobile
        this.isMobileView= isMobileView
        this.mCountryCode = mCountryCode
        this.otp = otp
        this.mFrom = mFrom
    }

    fun setListeners(view: View) {

        // Fires verification as soon as every code box is filled; the otp argument is ignored
        // because callVerifyOtpApi reads the code back from the widget itself.
        view.findViewById<OtpTextView>(R.id.et_otp).otpListener = object : OTPListener {
            override fun onInteractionListener() {
            }

            override fun onOTPComplete(otp: String) {

                if (isOnline(mContext)) {
                    callVerifyOtpApi(view)
                } else {
                    ToastUtil.showLongToast(
                        mContext, getString(
                            R.string.no_internet
                        )
                    )
                }
            }
        }

        view.findViewById<Button>(R.id.btn_verify).setOnClickListener {
            // Rejects a code shorter than four characters, e.g. "123" shows the empty_otp toast;
            // the isNullOrEmpty test runs first so the !! after it cannot see null.
            if (view.findViewById<OtpTextView>(R.id.et_otp).otp.isNullOrEmpty() || (view.findViewById<OtpTextView>(R.id.et_otp).otp!!.length < 4)) {
                ToastUtil.showLongToast(
                    mContext, getString(
                        R.string.empty_otp
                    )
                )
            } else {
                if (isOnline(mContext)) {
                    callVerifyOtpApi(view)
                } else {
                    ToastUtil.showLongToast(
                        mContext, getString(
                            R.string.no_internet
                        )
                    )
                }
            }
        }

        // The get-code button and the two resend links below all call callLoginApi in the same
        // way, so the request sent does not differ between them.
        view.findViewById<Button>(R.id.btn_get_otp).setOnClickListener {

            if (isOnline(mContext)) {
                callLoginApi(view)
            } else {
                ToastUtil.showLongToast(
                    mContext, getString(
                        R.string.no_internet
                    )
                )
            }
        }
        view.findViewById<TextView>(R.id.tv_sms).setOnClickListener {

            if (isOnline(mContext)) {
                callLoginApi(view)
            } else {
                ToastUtil.showLongToast(
                    mContext, getString(
                        R.string.no_internet
                    )
                )
            }
        }
               view.findViewById<TextView>(R.id.tv_whatsapp).setOnClickListener {

            if (isOnline(mContext)) {
                callLoginApi(view)
            } else {
                ToastUtil.showLongToast(
                    mContext, getString(
                        R.string.no_internet
                    )
                )
            }
        }
    }


    /**
     * Counts down 30 seconds in one-second ticks and writes the remaining time into txt_reminder
     * behind the resend_otp_in_time text; when it ends, it shows not_receive_otp and reveals the
     * resend row.
     */
    internal fun otpTimer(view: View) {

        mOtpTimer = object : CountDownTimer(30000, 1000) {

            override fun onTick(millisUntilFinished: Long) {

                // Whole seconds are zero-padded to two digits: 9400 ms gives "9" and then "00:09",
                // while 25000 ms gives "25" and then "00:25".
                var t = (millisUntilFinished / 1000).toString()

                t = if (t.length == 1) {
                    "00:0$t"
                } else {
                    "00:$t"
                }

                val timeRemaining = "${mContext.getString(R.string.resend_otp_in_time)} $t"

                view.findViewById<TextView>(R.id.txt_reminder).text = timeRemaining
            }

            override fun onFinish() {
                view.findViewById<TextView>(R.id.txt_reminder).text =
                    mContext.getString(R.string.not_receive_otp)
                view.findViewById<LinearLayout>(R.id.ll_sms).visibility = View.VISIBLE
            }
        }.start()
    }

    /**
     * Requests a code for the number in et_mobile and the trimmed dial code in tv_country_code;
     * the loading dialog is hidden in both callbacks, but a response other than 200 gives no
     * further feedback.
     */
    private fun callLoginApi(view: View) {

        val dialog = showDialogLoading(mContext)

        val request = ApiRequest()
        request.mobile = requireView().findViewById<EditText>(R.id.et_mobile).text.toString()
        request.countryCode = view.findViewById<TextView>(R.id.tv_country_code).text.toString().trim()

        ApiUtil.callSendOtpApi(mContext, request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                hideDialogLoading(dialog)

                // On 200, hides the resend row and number panel, shows the code panel, shows the
                // server message only when it is non-empty, and starts a fresh countdown.
                if (response.code() == 200) {

                    view.findViewById<LinearLayout>(R.id.ll_sms).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.ll_mobile).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.llOtp).visibility = View.VISIBLE
                    response.body()?.message?.let {
                        if (it.isNotEmpty()) {
                            showLongToast(mContext, it)
                        }
                    }

                    otpTimer(view)
                }
            }

            override fun onFailure() {
                hideDialogLoading(dialog)
                showLongToast(
                    mContext, mContext.getString(
                        R.string.something_went_wrong
                    )
                )

            }
        })
    }

    /**
     * Sends the keys mobile, country_code and otp straight through a Retrofit ApiInterface rather
     * than ApiUtil; unlike callLoginApi, the dial code is sent untrimmed.
     */
    private fun callVerifyOtpApi(view: View) {

        val dialog = showDialogLoading(mContext)

        val contactNumber = requireView().findViewById<EditText>(R.id.et_mobile).text.toString()

        val map = HashMap<String, String>()
        map["mobile"] = contactNumber
        map["country_code"] = requireView().findViewById<TextView>(R.id.tv_country_code).text.toString()
        map["otp"] = view.findViewById<OtpTextView>(R.id.et_otp).otp.toString()

        val apiInterface: ApiInterface = APIClient.getClient(mContext).create(ApiInterface::class.java)
        val call = apiInterface.callVerifyMobileApi(map)
        call.enqueue(object : Callback<ApiResponse?> {
            override fun onResponse(
                call: Call<ApiResponse?>,
                response: retrofit2.Response<ApiResponse?>
            ) {
                hideDialogLoading(dialog)
                // Only a 200 response with a body is acted on; every other code, or an empty body,
                // only hides the loading dialog and leaves the sheet open.
                when {
                    response.code() == 200 -> {
                        response.body()?.let {
                            // status true passes the typed number to onAddData and closes the
                            // sheet; status false does the close, timer cancel, empty-string onAdd
                            // and toast only when the body carries a message, otherwise nothing
                            // else happens.
                            if (it.status ) {
                                onAddData.onAdd(requireView().findViewById<EditText>(R.id.et_mobile).text.toString())
                                dismiss()
                                mOtpTimer?.cancel()
                            } else {
                                response.body()?.message?.let {
                                    dismiss()
                                    mOtpTimer?.cancel()
                                    onAddData.onAdd("")
                                    showLongToast(mContext, it)
                                }
                            }
                        }

                    }

                }


            }

            // A transport failure prints the stack trace, stops the countdown and closes the sheet
            // without telling the user or calling onAddData.
            override fun onFailure(call: Call<ApiResponse?>, t: Throwable) {
                hideDialogLoading(dialog)
                t.printStackTrace()
                mOtpTimer?.cancel()
                dismiss()
            }
        })
    }

     /**
      * Sends the stored language_code to the server, but only while the is_login preference is
      * true.
      */
     fun callUpdateLanguageApi() {
        val langCode = PreferencesManager.getStringPreferences(mContext, "language_code")
        val request = ApiRequest()
        request.currentLanguage = langCode

        if (PreferencesManager.getBooleanPreferences(mContext, "is_login")) {
            ApiUtil.callUpdateLanguageApi(mContext, request)
        }
    }


    /**
     * Stops the countdown and closes the sheet, then opens a screen based on profileStatus: 2
     * opens ProfileSetupActivity, 3 marks the user logged in and opens DashboardActivity, and 1 or
     * any other value opens SearchLocationActivity with from set to address_setup.
     */
    private fun navigate(body: ApiResponse?) {
        val bundle = Bundle()
        bundle.putString("from", "address_setup")
        mOtpTimer?.cancel()
        dismiss()

        // The user object takes precedence; if the body or both user and customer are null, the
        // sheet is still dismissed but no screen is started.
        if (body?.user != null) {
            when (body.user!!.profileStatus) {
                1 -> {
                    ActivityUtils.startActivity(
                        mContext,
                        bundle,
                        SearchLocationActivity::class.java
                    )
                }
                2 -> {
                    ActivityUtils.startActivity(mContext, ProfileSetupActivity::class.java)
                }
                3 -> {
                    PreferencesManager.saveBooleanPreferences(mContext, "is_login", true)
                    ActivityUtils.startActivity(mContext, DashboardActivity::class.java)
                }
                else -> {
                    ActivityUtils.startActivity(mContext, bundle,
                        SearchLocationActivity::class.java)
                }
            }
        }


        // The customer branch runs only when user is null, so a body carrying both is routed by
        // user alone.
        if (body?.user == null && body != null) {
            if (body.customer != null) {
                when (body.customer!!.profileStatus) {
                    1 -> {
                        ActivityUtils.startActivity(
                            mContext,
                            bundle,
                            SearchLocationActivity::class.java
                        )
                    }
                    2 -> {
                        ActivityUtils.startActivity(mContext, ProfileSetupActivity::class.java)
                    }
                    3 -> {
                        PreferencesManager.saveBooleanPreferences(mContext, "is_login", true)
                        ActivityUtils.startActivity(mContext, DashboardActivity::class.java)
                    }
                    else -> {
                        ActivityUtils.startActivity(mContext, bundle, SearchLocationActivity::class.java)
                    }
                }
            }
        }
    }

    /**
     * Persists the login response: the token if present, then Gson JSON of membership, user and
     * appointment cart (Gson writes the text "null" for a null object). Profile fields are then
     * copied from user and from customer.
     */
    private fun saveData(body: ApiResponse?) {
        if (body != null) {
            body.token?.let {
                saveStringPreferences(
                    mContext, "auth_token",
                    it
                )
            }
            val mMembership = Gson().toJson(body.customerMembership)
            saveStringPreferences(
                mContext, "membership_rh",
                mMembership
            )

            val userData = Gson().toJson(body.user)
            saveStringPreferences(
                mContext, "user_data",
                userData
            )

            val tempAppointment = Gson().toJson(body.appointmentCart)
            saveStringPreferences(
                mContext, "appointment_data",
                tempAppointment
            )

            if (body.user != null) {
                saveIntPreferences(
                    mContext, "page_count",
                    body.user!!.profileStatus
                )

                body.user!!.mobile?.let {
                    saveStringPreferences(
                        mContext, "mobile",
                        it
                    )
                }

                body.user!!.countryCode?.let {
                    saveStringPreferences(
                        mContext, "country_code",
                        it
                    )
                }
                body.user!!.name?.let {
                    saveStringPreferences(
                        mContext, "name", it
                    )
                }
                body.user!!.id?.let {
                    saveStringPreferences(
                        mContext, "user_id",
                        it
                    )
                }
                body.user!!.referralCode?.let {
                    saveStringPreferences(
                        mContext, "referral_code",
                        it
                    )
                }
                body.user!!.email?.let {
                    saveStringPreferences(
                        mContext, "email",
                        it
                    )
                }
            }

            // Runs after the user block, so when both objects are present the customer's non-null
            // values overwrite page_count, mobile, country_code, name, user_id, referral_code and
            // email.
            if (body.customer != null) {
                saveIntPreferences(
                    mContext, "page_count",
                    body.customer!!.profileStatus
                )

                body.customer!!.mobile?.let {
                    saveStringPreferences(
                        mContext, "mobile",
                        it
                    )
                }
                body.customer!!.countryCode?.let {
                    saveStringPreferences(
                        mContext, "country_code",
                        it
                    )
                }
                body.customer!!.name?.let {
                    saveStringPreferences(
                        mContext, "name", it
                    )
                }
                body.customer!!.id?.let {
                    saveStringPreferences(
                        mContext, "user_id",
                        it
                    )
                }
                body.customer!!.referralCode?.let {
                    saveStringPreferences(
                        mContext, "referral_code",
                        it
                    )
                }
                body.customer!!.email?.let {
                    saveStringPreferences(
                        mContext, "email",
                        it
                    )
                }
            }

        }
    }


    /**
     * Reverse-geocodes the point and returns the first address's country code, or "" when
     * geocoding throws IOException or finds no address.
     */
    fun getCountryCodeFromLatLng(latitude: Double, longitude: Double): String {
        val geocoder = Geocoder(mContext)
        val addresses = try {
            geocoder.getFromLocation(latitude, longitude, 1)
        } catch (e: IOException) {
            return ""
        }
        if (!addresses!!.isEmpty()) {
            return addresses[0].countryCode
        }
        return ""
    }


    /**
     * Picks the default country for the number panel by reverse-geocoding the stored coordinates,
     * or by using AppConstant.COUNTRY_CODE_FOR_LOGIN when no longitude is stored. It then shows
     * the first list entry whose code matches.
     */
    private fun mGetIntent(view: View) {
        World.init(mContext)
        arlPhone = countryList(mContext)
        langCode = PreferencesManager.getStringPreferences(mContext, "language_code")
        val lng= PreferencesManager.getStringPreferences(mContext, "longitude")!!
        val lat= PreferencesManager.getStringPreferences(mContext, "latitude")!!
        Log.d("dd", "mGetIntent: $lat$lng")

        // When longitude is non-empty, latitude is parsed too, so both preferences must hold
        // numeric text; a "" from getCountryCodeFromLatLng matches no entry and leaves the
        // layout's default dial code and flag.
        val countryCode = if (lng.isNotEmpty()) {
            mLng = lng.toDouble()
            mLat = lat.toDouble()

            getCountryCodeFromLatLng(mLat, mLng)

        } else {
            AppConstant.COUNTRY_CODE_FOR_LOGIN
        }


        // Linear scan that stops at the first match; if nothing matches, tv_country_code, iv_flag
        // and mCountryCodeShort stay unchanged.
        for (i in arlPhone!!.indices) {

            val model = arlPhone!![i]

            if (model.code == countryCode) {

                view.findViewById<TextView>(R.id.tv_country_code).text = model.dialCode

                view.findViewById<ImageView>(R.id.iv_flag).setImageResource(
                    World.getFlagOf(model.code!!)
                )

                mCountryCodeShort = model.code
                break
            }
        }

    }


    /**
     * Reverse-geocodes the point with the default locale, stores the first address's countryName
     * text in country, and compares each list entry's code with it, updating dial code, flag and
     * mCountryCodeShort on the first match. Any exception, such as an empty address list or a
     * missing country list, is swallowed and the views stay unchanged.
     */
    fun getCountry(mContext: Context, lat: Double, lng: Double) {
        try {
            val gcd = Geocoder(mContext, Locale.getDefault())
            val addresses = gcd.getFromLocation(lat, lng, 1)
            country = addresses?.get(0)?.countryName.toString()

            for (i in arlPhone!!.indices) {

                val model = arlPhone!![i]

                if (model.code == country) {

                    requireView().findViewById<TextView>(R.id.tv_country_code).text = model.dialCode

                    requireView().findViewById<ImageView>(R.id.iv_flag).setImageResource(
                        World.getFlagOf(model.code!!)
                    )

                    mCountryCodeShort = model.code
                    break
                }
            }
        } catch (e: Exception) {

        }
    }

}
