/*
 * Shows a mobile-number entry screen that requests a one-time code and then opens OTPBottomSheet.
 * When the view is created it reads the arguments, loads the phone country list, and preselects
 * the dial code and flag whose code matches the saved "countryflag" preference. The country picker
 * dialog can replace that choice. Tapping the button sends the number, the displayed dial code and
 * mCountryCodeShort through ApiUtil, and a 200 reply opens the OTP sheet. Every selection path
 * updates the dial-code label, the flag image and mCountryCodeShort together, and Geocoder helpers
 * turn coordinates into a country code.
 */
package com.torsavik.fragments

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.rennonex.commonclassutil.ToastUtil
import com.blongho.country_data.World
import com.facebook.FacebookSdk
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.CountryCodeSelectionInterface
import com.torsavik.interfaces.LoginPagerInterface
import com.torsavik.location.GPSTracker
import com.torsavik.location.OnLocationChangeInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.PhoneModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppConstant
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.JsonUtil
import com.torsavik.util.PreferencesManager
import retrofit2.Response
import java.io.IOException
import java.util.ArrayList
import java.util.Locale

class SignUpFragmentMobile : BaseFragment(), View.OnClickListener {
    private var loginPagerInterface: LoginPagerInterface? = null
    private var mGPSTracker: GPSTracker? = null
    /**
     * Short country code of the current selection, sent as countryCodeShort. It stays null when no
     * list entry matches the saved flag and the user never picks a country.
     */
    private var mCountryCodeShort: String? = null
    private var arlPhone: ArrayList<PhoneModel>? = null
    private var mLat: Double = 0.0
    private var mLng: Double = 0.0
    private var mAddress: String? = null
    private var country: String? = null
    /**
     * Defaults to "sign_up" and is replaced by a non-null "from" argument. It picks the initView
     * branch and is passed on to OTPBottomSheet.
     */
    private var mFrom: String = "sign_up"
    private var voucherlink: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.activity_main, container, false)
        return view
    }

    /**
     * mGetIntent runs first because it fills arlPhone, which the country dialog needs. All three
     * steps use requireView(), which is valid here because the view already exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /***
         * get arguments
         */
        mGetIntent()
        /***
         * init views
         */
        initView()
        /***
         * set listners
         */
        setListeners()
        // mContext is assigned in onAttach, which runs before onViewCreated.
        FacebookSdk.sdkInitialize(mContext!!)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            this.mContext = context
            // If the host does not implement LoginPagerInterface, the cast failure is caught and
            // printed, and loginPagerInterface stays null instead of failing the attach.
            loginPagerInterface = context as LoginPagerInterface
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    override fun setToolbar() {
    }

    private fun mGetIntent() {

        val bundle = this.arguments
        if (bundle != null) {
            var link = bundle.getString("link")
            if (link != null) {
                voucherlink = link
            }
            bundle.getString("from")?.let { mFrom = it }
        }
        // World.init has to run before any World.getFlagOf call, both in the loop below and later
        // in setData.
        World.init(mContext)
        arlPhone = JsonUtil.countryList(mContext!!)
        setLangCode(PreferencesManager.getStringPreferences(mContext!!, "language_code"))
        val longitude: String =
            PreferencesManager.getStringPreferences(mContext!!, "longitude")
        val latitude: String =
            PreferencesManager.getStringPreferences(mContext!!, "latitude")
        Log.d("dd", "mGetIntent: " + latitude + longitude)
        if (longitude.length > 0) {
            mLng = longitude.toDouble()
            mLat = latitude.toDouble()
            getCountryCodeFromLatLng(mLat, mLng)
        } else {
            AppConstant.COUNTRY_CODE_FOR_LOGIN
        }
        // Linear scan that stops at the first model whose code equals the saved "countryflag"
        // value, and the preference is read again for every entry. If nothing matches, the label
        // and flag keep their layout defaults.
        for (model in arlPhone!!) {
            if (model.code == PreferencesManager.getStringPreferences(
                    mContext!!,
                    "countryflag"
                )
            ) {
                requireView().findViewById<TextView>(R.id.tv_country_code).text =
                    model.dialCode
                requireView().findViewById<ImageView>(R.id.iv_flag)
                    .setImageResource(World.getFlagOf(model.code!!))
                mCountryCodeShort = model.code
                break
            }
        }

    }

    override fun initView() {

        // Both branches set the same title and button text, so mFrom does not change what is
        // shown.
        if (mFrom.equals("sign_up")) {
            requireView().findViewById<TextView>(R.id.tv_title)
                .setText(getString(R.string.welcome))
            requireView().findViewById<Button>(R.id.btn_get_otp)
                .setText(getString(R.string.continiuee))

        } else {
            requireView().findViewById<TextView>(R.id.tv_title).setText(getString(R.string.welcome))
            requireView().findViewById<Button>(R.id.btn_get_otp)
                .setText(getString(R.string.continiuee))
        }
    }

    override fun setListeners() {
        requireView().findViewById<Button>(R.id.btn_get_otp).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_country_code).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_get_otp -> {
                // Only input that is empty after trimming is rejected. For example, "  " shows the
                // empty_mobile toast, and the number's format is not checked here.
                if (requireView().findViewById<EditText>(R.id.et_mobile).text.toString().trim()
                        .length > 0
                ) {
                    if (CommonUtil.isOnline(mContext)) {
                        callLoginApi()
                    } else {
                        ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
                    }
                } else {
                    ToastUtil.showLongToast(mContext!!, getString(R.string.empty_mobile))
                }
            }
            R.id.tv_country_code -> {
                // The dialog receives the same arlPhone list, and a selection is routed to
                // setData.
                DialogUtil.dialogCountry(mContext!!, arlPhone, object : CountryCodeSelectionInterface {
                    override fun onCountrySelect(phoneModel: PhoneModel) = setData(phoneModel)
                })
            }
        }

    }


    /**
     * Updates the flag, the dial-code label and the short code together, so the request sends a
     * matching pair.
     */
    private fun setData(phoneModel: PhoneModel) {
        requireView().findViewById<ImageView>(R.id.iv_flag)
            .setImageResource(World.getFlagOf(phoneModel.code!!))
        requireView().findViewById<TextView>(R.id.tv_country_code).setText(phoneModel.dialCode)
        mCountryCodeShort = phoneModel.code
    }

    private fun callLoginApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        val apiRequest = ApiRequest()
        apiRequest.mobile = requireView().findViewById<EditText>(R.id.et_mobile).text.toString().trim()
        // The country code is whatever the label currently shows, which may be the layout's
        // default text if no country was ever selected.
        apiRequest.countryCode =
            requireView().findViewById<TextView>(R.id.tv_country_code).text.toString()
        apiRequest.countryCodeShort = mCountryCodeShort

        ApiUtil.callLoginApi(mContext!!, apiRequest, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                // The loading dialog is hidden before this check so it never stays open. A
                // detached fragment returns here because requireView and requireActivity below
                // would throw.
                if (!isAdded || view == null) return
                // Replies other than 200 only hide the loading dialog and show nothing else.
                if (response.code() == 200) {
                    val apiResponse = response.body()
                    var otp = apiResponse?.otp
                    // The "from" preference is saved as "login" only when both the body and its
                    // otp are present. Otherwise otp becomes "0000" and the sheet still opens.
                    if (apiResponse != null && otp != null) {
                        PreferencesManager.saveStringPreferences(
                            mContext!!,
                            "from",
                            "login"
                        )
                    } else {
                        otp = "0000"
                    }


                    // The mobile number and dial code are read from the views again when the reply
                    // arrives, so edits made during the call are what the sheet receives.
                    val btmSheet = OTPBottomSheet(
                        mContext!!,
                        "${requireView().findViewById<EditText>(R.id.et_mobile).text.toString().trim()}",
                        "${
                            requireView().findViewById<TextView>(R.id.tv_country_code).text.toString()
                                .trim()
                        }",
                        mFrom,
                        otp
                    )
                    btmSheet.isCancelable = true
                    btmSheet.show(requireActivity().supportFragmentManager, btmSheet.tag)

                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                // The failure path hides the dialog and uses mContext without checking whether the
                // fragment is still added.
                ToastUtil.showLongToast(mContext!!, mContext!!.getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Asks Geocoder for at most one result and returns that result's country code. It returns ""
     * when the lookup throws IOException or finds no address, and only IOException is caught.
     */
    fun getCountryCodeFromLatLng(pLatitude: Double, pLongitude: Double): String {
        val geocoder = Geocoder(mContext!!)
        val addresses = try {
            geocoder.getFromLocation(
                pLatitude,
                pLongitude,
                1
            )!!  // 1 represents max result to return
        } catch (e: IOException) {
            return ""
        }
        if (!addresses.isEmpty()) {
            return addresses[0].countryCode
        }
        return ""
    }

    /**
     * Stores the first address's country name in country and compares it with each model.code. Any
     * exception, such as get(0) on an empty list, is swallowed and the selection is left
     * unchanged.
     */
    fun getCountry(mContext: Context, lat: Double, lng: Double) {
        try {
            val geocoder = Geocoder(mContext, Locale.getDefault())
            val addresses = geocoder.getFromLocation(lat, lng, 1)
            val obj = addresses?.get(0)
            country = obj?.countryName.toString()
            for (model in arlPhone!!) {
                if (model?.code == country) {
                    requireView().findViewById<TextView>(R.id.tv_country_code).text =
                        model.dialCode
                    requireView().findViewById<ImageView>(R.id.iv_flag)
                        .setImageResource(World.getFlagOf(model.code!!))
                    mCountryCodeShort = model.code
                    break
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Does nothing when offline. Otherwise it starts a GPSTracker whose callback converts the fix
     * into a country code and applies the matching list entry.
     */
    private fun setCurrentLocation() {
        if (CommonUtil.isOnline(mContext)) {
            mGPSTracker = GPSTracker(mContext!!, object : OnLocationChangeInterface {
                override fun onLocationChanged(pLocation: Location) {
                    // Tracking stops on the first fix, so later location updates cannot overwrite
                    // the selection. A result of "" or a code missing from the list leaves the
                    // current choice unchanged.
                    mGPSTracker?.stopUsingGPS()
                    mLat = pLocation.latitude
                    mLng = pLocation.longitude
                    var country_code_short = getCountryCodeFromLatLng(mLat, mLng)
                    for (model in arlPhone!!) {
                        if (model.code == country_code_short) {
                            requireView().findViewById<TextView>(R.id.tv_country_code).text =
                                model.dialCode
                            requireView().findViewById<ImageView>(R.id.iv_flag)
                                .setImageResource(World.getFlagOf(model.code!!))
                            mCountryCodeShort = model.code
                            break;
                        }
                    }
                }
            })

        }
    }

    override fun onDestroyView() {
        // Stops a tracker only if setCurrentLocation created one, and does this before the view is
        // torn down.
        mGPSTracker?.stopUsingGPS()
        super.onDestroyView()
    }

}
