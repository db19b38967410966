/*
 * Drives a phone-number entry screen that requests an OTP. On creation it reads the "from" extra
 * and loads the country list. It then reverse-geocodes the latitude and longitude stored in
 * preferences and preselects the matching dial code and flag. Tapping the flag or the code opens a
 * country picker whose choice replaces that selection. The button checks the input and
 * connectivity, sends a login request, and on HTTP 200 opens OtpActivity. The fields
 * mCountryCodeShort, tv_country_code and iv_flag are set together by each path that picks a
 * country, so they describe the same country.
 */
package com.torsavik.activity

import android.app.Activity
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.blongho.country_data.World
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.CountryCodeSelectionInterface
import com.torsavik.location.GPSTracker
import com.torsavik.location.OnLocationChangeInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.PhoneModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.JsonUtil
import com.torsavik.util.PreferencesManager

import java.io.IOException
import java.util.Locale

import kotlinx.android.synthetic.main.activity_main.*

import retrofit2.Response

class MainActivity : BaseActivity(R.layout.activity_main), View.OnClickListener {
    /**
     * Alias of the activity, passed wherever a Context or listener is needed.
     */
    private val mContext: MainActivity = this
    /**
     * Holds the "from" extra. The value "sign_up" switches the title and button text, and the
     * value is passed on to OtpActivity unchanged.
     */
    internal var mFrom: String? = null
    private var mGPSTracker: GPSTracker? = null
    private var arlPhone: ArrayList<PhoneModel>? = null
    private var country: String? = null
    private var mAddress: String? = null
    private var mLat: Double = 0.0
    private var mLng: Double = 0.0
    /**
     * Country code of the chosen PhoneModel, sent as countryCodeShort. It stays null if no country
     * was matched or picked.
     */
    private var mCountryCodeShort: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mGetIntent must run before initView, because initView reads mFrom.
        mGetIntent()
        initView()
        setListeners()
    }

    private fun mGetIntent() {
        val intent = intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                val mString = extras.getString("from")
                if (mString != null) {
                    mFrom = mString
                }
            }
        }

        // World is initialised here, before any World.getFlagOf call in this class.
        World.init(mContext)
        arlPhone = JsonUtil.countryList(mContext)
        setLangCode(PreferencesManager.getStringPreferences(mContext,"language_code"))
        val longitude= PreferencesManager.getStringPreferences(mContext,"longitude")
        val latitude= PreferencesManager.getStringPreferences(mContext,"latitude")
        Log.d("dd", "mGetIntent: $latitude$longitude")
        mLng = longitude.toDouble()
        mLat = latitude.toDouble()
        // When no address is found the result is "", which matches no model, so the layout's
        // default code and flag remain.
        var countryCode = getCountryCodeFromLatLng(mLat ,mLng)
        // The first model whose code equals the geocoded code is used, and the loop stops there.
        for (model in arlPhone!!) {
            if (model.code == countryCode) {
                tv_country_code.text = model.dialCode
                val mCountryCodeShort = model.code
                iv_flag.setImageResource(World.getFlagOf(mCountryCodeShort!!))
                this.mCountryCodeShort = model.code
                break
            }
        }
    }

    override fun initView() {
        // Any other value of mFrom, including null, shows the welcome texts.
        if (mFrom == "sign_up") {
            tv_title.text = getString(R.string.sign_up)
            btn_get_otp.text = getString(R.string.sign_up)
        } else {
            tv_title.text = resources.getString(R.string.welcome)
            btn_get_otp.text = resources.getString(R.string.get_otp)

        }
    }

    override fun setListeners() {
        btn_get_otp.setOnClickListener(this)
        tv_country_code.setOnClickListener(this)
        iv_flag.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.btn_get_otp -> {
                // Input that is empty or only whitespace is rejected before the network check.
                if (et_mobile.text.toString().trim().length > 0) {
                    if (CommonUtil.isOnline(mContext)) {
                        callLoginApi()
                    } else {
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }
                } else {
                    ToastUtil.showLongToast(mContext, getString(R.string.empty_mobile))
                }
            }

            R.id.iv_flag, R.id.tv_country_code -> {
                // The picker callback hides the keyboard, then applies the chosen country through
                // setData.
                DialogUtil.dialogCountry(mContext,
                    arlPhone,
                    object : CountryCodeSelectionInterface {
                        override fun onCountrySelect(phoneModel: PhoneModel) {
                            CommonUtil.hideSoftKeyboard(mContext as Activity)
                            setData(phoneModel)
                        }

                    })
            }
        }

    }


    /**
     * Sets flag, dial code and short code together, so the request built in callLoginApi stays
     * consistent.
     */
    private fun setData(phoneModel: PhoneModel) {
        iv_flag!!.setImageResource(World.getFlagOf(phoneModel.code!!))
        tv_country_code!!.text = phoneModel.dialCode
        mCountryCodeShort = phoneModel.code
    }

    private fun callLoginApi() {
        // The loading dialog is dismissed in both onResponse and onFailure.
        val mDialogLoading = DialogUtil.showDialogLoading(mContext)
        val mApiRequest = ApiRequest()
        mApiRequest.mobile = et_mobile.text.toString().trim()
        // countryCode is the displayed dial code text, not the short country code.
        mApiRequest.countryCode = tv_country_code.text.toString()
        mApiRequest.countryCodeShort = mCountryCodeShort

        ApiUtil.callLoginApi(mContext,
            mApiRequest,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(mDialogLoading)
                    // Only status 200 navigates. Any other status just closes the dialog, with no
                    // message.
                    if (response.code() == 200) {
                        val bundle = Bundle()
                        // The mobile number is re-read when the response arrives, so any edits
                        // made during the request are what gets forwarded.
                        bundle.putString("mobile", et_mobile.text.toString().trim())
                        bundle.putString("country_code", tv_country_code.text.toString().trim())
                        bundle.putString("from", mFrom)
                        ActivityUtils.startActivity(mContext, bundle, OtpActivity::class.java)
                    }
                }

                override fun onFailure() {
                    DialogUtil.hideDialogLoading(mDialogLoading)
                    ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
                }
            })
    }

    /**
     * Asks the Geocoder for at most one address and returns its countryCode. An IOException or an
     * empty result gives "".
     */
    fun getCountryCodeFromLatLng(latitude: Double, longitude: Double) : String {

        val geocoder = Geocoder(this)
        val addresses = try {
            geocoder.getFromLocation(latitude, longitude, 1)
        } catch (e: IOException) {
            null
        }

        if (addresses != null && addresses.isNotEmpty()) {
            return addresses[0].countryCode
        }
        return ""
    }

    /**
     * Geocodes with the default locale and compares each model's code with the resulting country
     * name. Any exception along the way is caught and ignored.
     */
    fun getCountry(mContext: Context, lat: Double, lng: Double) {
        try {
            val geocoder = Geocoder(mContext, Locale.getDefault())
            val addresses = geocoder.getFromLocation(lat, lng, 1)

            country = addresses?.get(0)?.countryName.toString()
            for (model in arlPhone!!) {
                if (model.code == country) {
                    tv_country_code.text = model.dialCode
                    val mCountryCodeShort = model.code
                    iv_flag.setImageResource(World.getFlagOf(mCountryCodeShort!!))
                    this.mCountryCodeShort = model.code
                    break
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * GET CURRENT LOCATION
     */
    private fun setCurrentLocation() {
        // The tracker is created only when the device is online; offline, this method does
        // nothing.
        if (CommonUtil.isOnline(mContext)) {
            mGPSTracker = GPSTracker(mContext,
                object : OnLocationChangeInterface {
                    override fun onLocationChanged(location: Location) {
                        // stopUsingGPS is called on the reported location before that location is
                        // used.
                        if (mGPSTracker != null)
                            mGPSTracker!!.stopUsingGPS()

                        mLat = location.latitude
                        mLng = location.longitude
                        // Uses the same matching as in mGetIntent, now with the live coordinates.
                        var countryCode = getCountryCodeFromLatLng(mLat, mLng)

                        for (model in arlPhone!!) {
                            if (model.code == countryCode) {
                                tv_country_code.text = model.dialCode
                                val mCountryCodeShort = model.code
                                iv_flag.setImageResource(World.getFlagOf(mCountryCodeShort!!))
                                // The qualified this is needed to assign the field, because the
                                // local val of the same name shadows it.
                                this@MainActivity.mCountryCodeShort = model.code
                                break
                            }
                        }
                    }
                })
        }
    }

    /**
     * Deliberately empty; this screen sets up no toolbar.
     */
    override fun setToolbar() {
        // don't add any toolbar code here
    }

}
