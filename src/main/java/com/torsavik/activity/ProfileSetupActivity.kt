/*
 * Collects a new user's profile details (name, email, gender title, mobile number with dial code,
 * date of birth, referral code and an optional photo) and sends them as a multipart request, then
 * stores the returned session and user data and opens the dashboard. Fields are prefilled from
 * stored preferences, and the referral link can also come from the launching intent. When the
 * language code is "ar", a separate set of mobile and dial-code views is used, with the plus sign
 * written after the digits; validation and submission read whichever set matches. State shared
 * across methods includes voucherlink, the picked image file and imageName, and the chosen short
 * country code. onCreate must read the intent before initView, and a failed first upload falls
 * through to a second request path.
 */
package com.torsavik.activity

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.CheckPermission
import com.rennonex.commonclassutil.CheckPermission.Companion.checkAllPermissions
import com.rennonex.commonclassutil.CheckValidation.Companion.isValidEmail
import com.rennonex.commonclassutil.ToastUtil.Companion.showLongToast
import com.rennonex.commonclassutil.ToastUtil.Companion.showShortToast
import com.blongho.country_data.World
import com.bumptech.glide.Glide
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.app.uae.image.TakePictureUtils
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.CountryCodeSelectionInterface
import com.torsavik.interfaces.OnOkCancelInterface
import com.torsavik.location.GPSTracker
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.PhoneModel
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.retrofit.ErrorUtils
import com.torsavik.util.CommonUtil.Companion.hideSoftKeyboard
import com.torsavik.util.CommonUtil.Companion.isOnline
import com.torsavik.util.DialogUtil.Companion.dialogCountry
import com.torsavik.util.DialogUtil.Companion.dialogOkCancel
import com.torsavik.util.DialogUtil.Companion.dialogPickImage
import com.torsavik.util.DialogUtil.Companion.hideDialogLoading
import com.torsavik.util.DialogUtil.Companion.showDialogLoading
import com.torsavik.util.JsonUtil.Companion.countryList
import com.torsavik.util.PreferencesManager.Companion.getStringPreferences
import com.torsavik.util.PreferencesManager.Companion.saveBooleanPreferences
import com.torsavik.util.PreferencesManager.Companion.saveIntPreferences
import com.torsavik.util.PreferencesManager.Companion.saveStringPreferences
import com.torsavik.util.TimeUtil.Companion.changeDateFormat
import com.torsavik.util.TimeUtil.Companion.showDobPicker

import java.io.File
import java.io.FileOutputStream
import java.util.Locale

import kotlinx.android.synthetic.main.activity_profile_setup.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileSetupActivity : BaseActivity(R.layout.activity_profile_setup), OnMapReadyCallback {
    /**
     * Referral link from the "link" intent extra or, failing that, from the stored "voucher_code";
     * it is forwarded to LoginActivity and DashboardActivity, and when non-null it is sent as
     * referral_code in place of the text field.
     */
    var voucherlink: String? = null

    /**
     * Filled in initView from countryList; the loops there use !! on it, so initView must run
     * first. It is also the list shown by the country dialog.
     */
    private var arlPhone: ArrayList<PhoneModel>? = null
    /**
     * Set only by the crop result in onActivityResult; when non-null, both upload paths add a
     * profile_image part.
     */
    private var fileUserImage: File? = null
    private var mGPSTracker: GPSTracker? = null

    private var mLat = 0.0
    private var mLng = 0.0

    /**
     * Base name for the picture file, set to a fresh value in checkStoragePermission and restored
     * in onCreate after recreation. The permission and picture result handlers read it, so it must
     * be set before they run.
     */
    private lateinit var imageName: String

    /**
     * Null until onMapReady hands over the map.
     */
    private var mMap: GoogleMap? = null
    /**
     * Written by getCountry; holds the text "null" when the geocoder returns a null list, because
     * calling toString on a null value gives that text.
     */
    private var country: String? = null
    private var mAddress: String? = null
    /**
     * Set only when the user picks a country in the dialog; otherwise it stays null and the
     * country_code_short part is left out.
     */
    private var mCountryCodeShort: String? = null
    /**
     * Exposes the activity itself, so it can be passed where a Context or Activity is expected.
     */
    val mContext: ProfileSetupActivity
        get() = this
    

   // Requests camera and storage permissions
   fun requestAllPermissions(activity: Activity) {
       // Both outcomes of this check issue the same request for CAMERA and WRITE_EXTERNAL_STORAGE
       // under request code 124. onRequestPermissionsResult acts only on code 460, so the result
       // of this request does not open the picker.
       val shouldProvideRationale =
           (ActivityCompat.shouldShowRequestPermissionRationale(
               activity,
               WRITE_EXTERNAL_STORAGE
           ) || ActivityCompat.shouldShowRequestPermissionRationale(
               activity,
               CAMERA
           ))
       if (shouldProvideRationale) {
           ActivityCompat.requestPermissions(
               activity,
               arrayOf(CAMERA, WRITE_EXTERNAL_STORAGE),
               124
           )
       } else {
           ActivityCompat.requestPermissions(
               activity,
               arrayOf(CAMERA, WRITE_EXTERNAL_STORAGE),
               124
           )
       }
   }
    /**
     * The order of steps matters. imageName is restored and voucherlink is read from the intent
     * before initView, because initView decides between the intent link and the stored voucher
     * code.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the pending picture name across recreation, so result handlers build the same
        // "$imageName.jpg" path.
        savedInstanceState?.getString("image_name")?.let { imageName = it }
        mGetIntent()
        if (!checkAllPermissions(this)) {
            requestAllPermissions(this)
        }

        initView()
        setToolbar()
        setListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reading an uninitialized lateinit property throws, so the name is saved only after a
        // picker has set it.
        if (::imageName.isInitialized) {
            outState.putString("image_name", imageName)
        }
    }

    override fun setToolbar() {
        (findViewById<View>(R.id.tv_toolbar_title) as TextView).text =
            getString(R.string.profile_setup)
        // White status bar; OR-ing in SYSTEM_UI_FLAG_LIGHT_STATUS_BAR keeps any existing flags and
        // switches the status bar icons to dark so they stay visible.
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Leaves voucherlink untouched, null on a fresh start, when there are no extras or no "link"
     * entry.
     */
    private fun mGetIntent() {
        val mIntent = intent
        if (mIntent != null) {
            val mBundle = intent.extras
            if (mBundle != null) {
                val link = mBundle.getString("link")
                if (link != null) {
                    voucherlink = link
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The gender adapter is rebuilt on every resume, not only on create.
        setAdapter()
    }

    /**
     * Clearing keyListener stops typing in the gender field, so a value can only come from the
     * drop-down opened by the touch listener in setListeners.
     */
    private fun setAdapter() {
        val adapter = ArrayAdapter(
            mContext,
            android.R.layout.simple_spinner_dropdown_item,
            resources.getStringArray(R.array.gender)
        )
        (findViewById<View>(R.id.et_gender) as AutoCompleteTextView).setAdapter(adapter)
        (findViewById<View>(R.id.et_gender) as AutoCompleteTextView).keyListener = null
    }

    override fun initView() {
        World.init(mContext)
        arlPhone = countryList(mContext)
        val email = getStringPreferences(mContext, "email")
        val countryCode = getStringPreferences(mContext, "country_code")
        val mobile = getStringPreferences(mContext, "mobile")
        // Arabic text is right-aligned in the name and email fields.
        if (getLangCode() == "ar") {
            et_name.gravity = Gravity.RIGHT
            et_email.gravity = Gravity.RIGHT
        }
        val lat = getStringPreferences(mContext, "latitude")
        val lng = getStringPreferences(mContext, "longitude")
        getCountry(mContext, lat.toDouble(), lng.toDouble())
        et_email.setText(email)
        if (getLangCode() == "ar") {
            et_mobile1.visibility = View.VISIBLE
            if (mobile.isNotEmpty()) {
                et_mobile1.setText(mobile)
            }
            // Takes the first country whose dial code equals the stored country_code and shows its
            // flag and reordered dial code.
            for (countryModel in arlPhone!!) {
                if (countryModel.dialCode == countryCode) {
                    // Arabic layout shows the plus sign after the digits
                    val dialCodereplce = countryModel.dialCode?.replace("\\+(\\d+)".toRegex(), "$1+")
                    tv_country_code1.text = dialCodereplce
                    iv_flag1.setImageResource(World.getFlagOf(countryModel.code!!))
                    break
                }
            }
        } else {
            et_mobile_en1.visibility = View.VISIBLE
            if (mobile.isNotEmpty()) {
                et_mobile_en1.setText(mobile)
            }
            // The stored country_code may match either a dial code or the model's short code. Each
            // entry is tested against both, and the first match wins.
            for (countryModel in arlPhone!!) {
                if (countryModel.dialCode == countryCode) {
                    tv_country_en.text = countryModel.dialCode
                    iv_flag_en1.setImageResource(World.getFlagOf(countryModel.code!!))
                    break
                } else {
                    if (countryModel.code == countryCode) {
                        tv_country_en.text = countryModel.dialCode
                        iv_flag_en1.setImageResource(World.getFlagOf(countryModel.code!!))
                        break
                    }
                }
            }
        }
        // An intent link takes priority. The stored voucher code is copied into voucherlink, so it
        // is also what gets sent as referral_code even if the field is edited later.
        if (voucherlink != null) {
            et_ref_code.setText(voucherlink)
        } else {
            if (getStringPreferences(mContext, "voucher_code").isNotEmpty()) {
                voucherlink = getStringPreferences(mContext, "voucher_code")
                et_ref_code.setText(voucherlink)
            }
        }
    }


    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
    }

    /**
     * The activity is the click listener for these views, and onClick routes each one by id.
     */
    override fun setListeners() {
        btn_save.setOnClickListener(this)
        tv_dob.setOnClickListener(this)
        tv_country_code1.setOnClickListener(this)
        iv_flag1.setOnClickListener(this)
        iv_flag_en1.setOnClickListener(this)
        tv_country_en.setOnClickListener(this)
        iv_user.setOnClickListener(this)
        iv_pick_image.setOnClickListener(this)
        // Any touch opens the gender list; returning false lets the view still handle the touch
        // normally.
        et_gender.setOnTouchListener { view, motionEvent ->
            (view as AutoCompleteTextView).showDropDown()
            false
        }

        // Leaving asks for confirmation. On OK, the user returns to LoginActivity with the link
        // and from=sign_up, and this screen finishes.
        iv_back.setOnClickListener {
            val mMsg = getString(R.string.dowantotback)
            dialogOkCancel(
                mContext,
                "",
                mMsg,
                null,
                object : OnOkCancelInterface {
                    override fun onOkClick() {
                        val bundle = Bundle()
                        bundle.putString("link", voucherlink)
                        bundle.putString("from", "sign_up")
                        ActivityUtils.startActivity(mContext, bundle, LoginActivity::class.java)
                        finish()
                    }

                    override fun onCancelClick() {}
                }
            )
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The picker writes the date as dd/MM/yyyy, which is the format callProfileSetupApi
            // converts from.
            R.id.tv_dob -> showDobPicker(mContext, "dd/MM/yyyy", tv_dob)
            // All four flag and dial-code views open the same country dialog; a selection closes
            // the keyboard and goes to setData.
            R.id.iv_flag1, R.id.tv_country_code1, R.id.iv_flag_en1, R.id.tv_country_en ->
                dialogCountry(mContext, arlPhone,
                    object : CountryCodeSelectionInterface {
                        override fun onCountrySelect(mModel: PhoneModel) {
                            hideSoftKeyboard(mContext)
                            setData(mModel)
                        }
                    }
                )
            // Validation depends on language because each validator checks a different mobile
            // field. A failed check has already shown its own toast, and the request is sent only
            // when online.
            R.id.btn_save ->
                if (getLangCode() == "ar") {
                    if (isValid) {
                        if (isOnline(mContext)) {
                            callProfileSetupApi()
                        } else {
                            val mMessage = getString(R.string.no_internet)
                            showLongToast(mContext, mMessage)
                        }
                    }
                } else {
                    if (isValid1) {
                        if (isOnline(mContext)) {
                            callProfileSetupApi()
                        } else {
                            val mMessage = getString(R.string.no_internet)
                            showLongToast(mContext, mMessage)
                        }
                    }
                }

            // Both image views go through the permission check before the picker dialog.
            R.id.iv_user, R.id.iv_pick_image ->
                checkStoragePermission()
        }
    }

    /**
     * iv_flag1 and mCountryCodeShort are updated in both languages. Only the views for the current
     * language get the dial code.
     */
    private fun setData(mModel: PhoneModel) {
        iv_flag1.setImageResource(World.getFlagOf(mModel.code!!))
        mCountryCodeShort = mModel.code
        if (getLangCode() == "ar") {
            val dialCodereplce = mModel.dialCode?.replace("\\+(\\d+)".toRegex(), "$1+")
            tv_country_code1.text = dialCodereplce
            et_mobile1.visibility = View.VISIBLE
        } else {
            tv_country_en.text = mModel.dialCode
            iv_flag_en1.setImageResource(World.getFlagOf(mModel.code!!))
            et_mobile_en1.visibility = View.VISIBLE

            // Left padding of the mobile field depends on the dial-code length. For example, "+91"
            // (3 characters) gets _50sdp, a 6-character code gets _60sdp, and any other length
            // keeps the padding from the previous selection.
            if (mModel.dialCode!!.length == 6) {

                val right: Int = resources
                    .getDimensionPixelSize(R.dimen._60sdp)
                et_mobile_en1.setPadding(
                    right,
                    et_mobile_en1.paddingTop,
                    et_mobile_en1.paddingRight, et_mobile_en1.paddingBottom
                )

            }

            if (mModel.dialCode!!.length == 3) {
                val right: Int = resources
                    .getDimensionPixelSize(R.dimen._50sdp)

                et_mobile_en1.setPadding(
                    right,
                    et_mobile_en1.paddingTop,
                    et_mobile_en1.paddingRight, et_mobile_en1.paddingBottom
                )
            }

        }


    }

    /**
     * Builds an ApiRequest from the form, turns each non-null field into a named multipart part,
     * and enqueues the upload on the image client. The loader stays up until a callback runs.
     */
    private fun callProfileSetupApi() {
        val mLoader = showDialogLoading(mContext)
        val request = ApiRequest()
        // The title is sent in English whatever the UI language. Text matching R.string.mr gives
        // "Mr.", text matching R.string.ms gives "Ms.", and anything else, including unmatched
        // text, gives "Mrs.".
        val genderType = et_gender.text.toString().trim { it <= ' ' }
        val gender: String
        if (genderType == getString(R.string.mr)) {
            gender = "Mr."
        } else if (genderType == getString(R.string.ms)) {
            gender = "Ms."
        } else {
            gender = "Mrs."
        }
        request.name = et_name.text.toString().trim { it <= ' ' }
        request.email = et_email.text.toString().trim { it <= ' ' }
        request.gender = gender
        if (getLangCode() == "ar") {
            request.mobile = et_mobile1.text.toString().trim { it <= ' ' }
            // Reverses the Arabic display order, so "971+" becomes "+971".
            request.countryCode = tv_country_code1.text.toString().replace("(\\d+)\\+".toRegex(), "+$1")
        } else {
            request.mobile = et_mobile_en1.text.toString().trim { it <= ' ' }
            request.countryCode = tv_country_en.text.toString()
        }
        // When voucherlink is set, anything typed into et_ref_code is not sent.
        request.referralCode = if (voucherlink != null) {
            voucherlink
        } else {
            et_ref_code.text.toString()
        }
        request.countryCodeShort = mCountryCodeShort
        // For example, "25/12/1990" is sent as "12/25/1990".
        request.dob = changeDateFormat(tv_dob.text.toString(), "dd/MM/yyyy", "MM/dd/yyyy")
        request.customerId = getStringPreferences(mContext, "user_id")

        val map =
            HashMap<String, RequestBody>()
        // Text-derived fields are never null, but countryCodeShort can be, and any null field
        // simply has no part.
        request.name?.let { map.put("name", ApiUtil.toRequestBody(it)) }
        request.email?.let { map.put("email", ApiUtil.toRequestBody(it)) }
        request.gender?.let { map.put("gender", ApiUtil.toRequestBody(it)) }
        request.mobile?.let { map.put("mobile", ApiUtil.toRequestBody(it)) }
        request.countryCode?.let { map.put("country_code", ApiUtil.toRequestBody(it)) }
        request.countryCodeShort?.let { map.put("country_code_short", ApiUtil.toRequestBody(it)) }
        request.dob?.let { map.put("dob", ApiUtil.toRequestBody(it)) }
        request.customerId?.let { map.put("customer_id", ApiUtil.toRequestBody(it)) }
        request.referralCode?.let { map.put("referral_code", ApiUtil.toRequestBody(it)) }

        // For a file named picture_5.jpg, the map key becomes profile_image";
        // filename="picture_5.jpg, and the quotes inside it close and extend the part header.
        if (fileUserImage != null) {
            val mRequestBody =
                fileUserImage!!.asRequestBody("image/jpeg".toMediaTypeOrNull())
            // The part name carries the file name for the multipart upload
            map["profile_image\"; filename=\"" + (fileUserImage)!!.name] = mRequestBody
        }


        APIClient.getClientImage(mContext).create(ApiInterface::class.java)
            .callProfileSetupApi(map)
            .enqueue(object : Callback<ApiResponse> {
                override fun onResponse(
                    call: Call<ApiResponse>,
                    response: Response<ApiResponse>
                ) {
                    hideDialogLoading(mLoader)
                    // Only status 200 counts as success. Other codes go through ErrorUtils, and a
                    // toast appears only if a message was parsed.
                    if (response.code() == 200) {
                        navigate(response.body())
                    } else {
                        val mNoData = ErrorUtils.parseError(response, mContext)
                        val mMessage = mNoData.message
                        if (mMessage != null) {
                            showLongToast(mContext, mMessage)
                        }
                    }
                }

                // A transport failure or exception triggers a single retry through
                // recallProfileSetupApi; that path shows an error toast on failure instead of
                // retrying again.
                override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                    hideDialogLoading(mLoader)
                    t.printStackTrace()
                    recallProfileSetupApi()
                }
            })
    }

    /**
     * Stores the response, marks the user as logged in, and starts DashboardActivity with the
     * referral link.
     */
    fun navigate(mResponse: ApiResponse?) {
        saveData(mResponse)
        saveBooleanPreferences(mContext, "is_login", true)
        val bundle = Bundle()
        bundle.putString("link", voucherlink)
        ActivityUtils.startActivity(mContext, bundle, DashboardActivity::class.java)
    }

    fun recallProfileSetupApi() {
        val mLoader = showDialogLoading(mContext)
        val request = ApiRequest()
        val genderType = et_gender.text.toString().trim { it <= ' ' }
        val gender: String
        if (genderType == getString(R.string.mr)) {
            gender = "Mr."
        } else if (genderType == getString(R.string.ms)) {
            gender = "Ms."
        } else {
            gender = "Mrs."
        }
        request.name = et_name.text.toString().trim { it <= ' ' }
        request.email = et_email.text.toString().trim { it <= ' ' }
        request.gender = gender
        if (getLangCode() == "ar") {
            request.mobile = et_mobile1.text.toString().trim { it <= ' ' }
            request.countryCode = tv_country_code1.text.toString().replace("(\\d+)\\+".toRegex(), "+$1")
        } else {
            request.mobile = et_mobile_en1.text.toString().trim { it <= ' ' }
            request.countryCode = tv_country_en.text.toString()
        }


        request.referralCode = et_ref_code.text.toString()
        request.countryCodeShort = mCountryCodeShort
        request.dob = changeDateFormat(tv_dob.text.toString(), "dd/MM/yyyy", "MM/dd/yyyy")
        request.customerId = getStringPreferences(mContext, "user_id")

        val map =
            HashMap<String, RequestBody>()
        request.name?.let { map.put("name", ApiUtil.toRequestBody(it)) }
        request.email?.let { map.put("email", ApiUtil.toRequestBody(it)) }
        request.gender?.let { map.put("gender", ApiUtil.toRequestBody(it)) }
        request.mobile?.let { map.put("mobile", ApiUtil.toRequestBody(it)) }
        request.countryCode?.let { map.put("country_code", ApiUtil.toRequestBody(it)) }
        request.countryCodeShort?.let { map.put("country_code_short", ApiUtil.toRequestBody(it)) }
        request.dob?.let { map.put("dob", ApiUtil.toRequestBody(it)) }
        request.customerId?.let { map.put("customer_id", ApiUtil.toRequestBody(it)) }

        if (fileUserImage != null) {
            val mRequestBody =
                fileUserImage!!.asRequestBody("image/*".toMediaTypeOrNull())
            map["profile_image\"; filename=\"" + (fileUserImage)!!.name] = mRequestBody
        }

        ApiUtil.callProfileSetupApi(
            mContext,
            map,
            object : ApiResponseInterface {
                // On 200, shows the done toast and then navigates. Any other status only dismisses
                // the loader.
                override fun onResponse(response: Response<ApiResponse>) {
                    hideDialogLoading(mLoader)
                    if (response.code() == 200) {
                        val mMessage = getString(R.string.done)
                        showLongToast(mContext, mMessage)
                        navigate(response.body())
                    }
                }

                override fun onFailure() {
                    hideDialogLoading(mLoader)
                    val mMessage = getString(R.string.something_went_wrong)
                    showLongToast(mContext, mMessage)
                }
            }
        )
    }

    /**
     * Does nothing for a null response. Membership, user and appointment are stored as Gson JSON
     * strings, so a missing object is stored as the text "null".
     */
    private fun saveData(mResponse: ApiResponse?) {
        if (mResponse != null) {
            val token = mResponse.token
            if (token != null) {
                saveStringPreferences(mContext, "auth_token", token)
            }
            //save membership
            val memebership = mResponse.customerMembership
            saveStringPreferences(mContext, "membership_rh", Gson().toJson(memebership))

            //save user
            val user = mResponse.user
            saveStringPreferences(mContext, "user_data", Gson().toJson(user))

            //save appointment
            val appointment = mResponse.appointmentCart
            saveStringPreferences(mContext, "appointment_data", Gson().toJson(appointment))

            if (user != null) {
                // When the user object is present, profileStatus and isMobileVerified must be
                // non-null, or the !! throws.
                saveIntPreferences(mContext, "page_count", user.profileStatus!!)
                saveBooleanPreferences(mContext, "isMobileVerified", user.isMobileVerified!!)
                saveBooleanPreferences(mContext, "canShareReferral", user.canShareReferral)
                user.mobile?.let { saveStringPreferences(mContext, "mobile", it) }
                user.countryCode?.let { saveStringPreferences(mContext, "country_code", it) }
                user.name?.let { saveStringPreferences(mContext, "name", it) }
                user.email?.let { saveStringPreferences(mContext, "email", it) }
                user.profileImage?.let { saveStringPreferences(mContext, "profile_image", it) }
            }

            // The customer block writes the same keys as the user block and runs after it, so
            // customer values win when both are present.
            val customer = mResponse.customer
            if (customer != null) {
                saveIntPreferences(mContext, "page_count", customer.profileStatus!!)
                saveBooleanPreferences(
                    mContext,
                    "isMobileVerified",
                    customer.isMobileVerified!!
                )
                customer.mobile?.let { saveStringPreferences(mContext, "mobile", it) }
                customer.countryCode?.let {
                    saveStringPreferences(
                        mContext, "country_code",
                        it
                    )
                }
                customer.name?.let { saveStringPreferences(mContext, "name", it) }
                customer.email?.let { saveStringPreferences(mContext, "email", it) }
                customer.profileImage?.let {
                    saveStringPreferences(
                        mContext,
                        "profile_image",
                        it
                    )
                }
            }
        }
    }

    /**
     * Checks run in order, and the first failing check shows its toast and returns false. This
     * version checks the Arabic mobile field et_mobile1. As a getter, it re-runs the checks and
     * may toast on every read.
     */
    private val isValid: Boolean
        get() = when {
            et_name.text.toString().trim { it <= ' ' }.isEmpty() -> {
                val mMessage2 = getString(R.string.empty_full_name)
                showLongToast(mContext, mMessage2)
                false
            }
            et_email.text.toString().trim { it <= ' ' }.isEmpty() -> {
                val mMessage2 = getString(R.string.empty_email)
                showLongToast(mContext, mMessage2)
                false
            }

            !isValidEmail(et_email.text.toString().trim { it <= ' ' }) -> {
                val mMessage2 = getString(R.string.invalid_email)
                showLongToast(mContext, mMessage2)
                false
            }

            et_mobile1.text.toString().trim { it <= ' ' }.isEmpty() -> {
                val mMessage2 = getString(R.string.empty_phone_number)
                showLongToast(mContext, mMessage2)
                false
            }
            et_gender.text.toString().trim { it <= ' ' }.isEmpty() -> {
                val mMessage2 = getString(R.string.empty_gender)
                showLongToast(mContext, mMessage2)
                false
            }
            else -> {
                true
            }
        }

    /**
     * Same checks as isValid, except the mobile check reads the English field et_mobile_en1.
     */
    private val isValid1: Boolean
        get() = when {
            et_name.text.toString().trim { it <= ' ' }.isEmpty() -> {
                val mMessage2 = getString(R.string.empty_full_name)
                showLongToast(mContext, mMessage2)
                false
            }
            et_email.text.toString().trim { it <= ' ' }.isEmpty() -> {
                val mMessage2 = getString(R.string.empty_email)
                showLongToast(mContext, mMessage2)
                false
            }

            !isValidEmail(et_email.text.toString().trim { it <= ' ' }) -> {
                val mMessage2 = getString(R.string.invalid_email)
                showLongToast(mContext, mMessage2)
                false
            }


            et_mobile_en1.text.toString().trim { it <= ' ' }.isEmpty() -> {
                val mMessage2 = getString(R.string.empty_phone_number)
                showLongToast(mContext, mMessage2)
                false
            }

            et_gender.text.toString().trim { it <= ' ' }.isEmpty() -> {
                val mMessage2 = getString(R.string.empty_gender)
                showLongToast(mContext, mMessage2)
                false
            }
            else -> {
                true
            }
        }


    /**
     * A missing permission triggers a request, but the method continues anyway. Each call makes a
     * new name from "picture_" plus the current time in milliseconds. From API 30 (R) on, the
     * picker opens with no further check; below that, it opens only if CheckPermission's camera
     * and storage check passes, and otherwise a request is made whose result comes back in
     * onRequestPermissionsResult.
     */
    private fun checkStoragePermission() {
        if (!checkAllPermissions(this)) {
            requestAllPermissions(this)
        }

        imageName = "picture_" + System.currentTimeMillis()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dialogPickImage(mContext, imageName)
        } else {
            if (CheckPermission.checkCameraStoragePermission(mContext)) {
                dialogPickImage(mContext, imageName)
            } else {
                CheckPermission.requestCameraStoragePermission(mContext)
            }

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only request code 460 is handled, and only the first grant result is checked before
            // the picker opens.
            460 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialogPickImage(mContext, imageName)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Starts cropping "$imageName.jpg" with the arguments 500, 500.
                1 -> {
                    TakePictureUtils.startCropImage(
                        mContext as Activity,
                        "$imageName.jpg", 500, 500
                    )
                }
                2 -> {
                    try {
                        val contentResolver = contentResolver
                        // Only jpeg, jpg and png content is accepted. It is copied under
                        // getExternalFilesDir("temp") as "$imageName.jpg", even for png, and then
                        // cropped. Null data, a missing stream or IO errors fall into the catch
                        // and show an error toast.
                        if (contentResolver.getType(data!!.data!!) == "image/jpeg" ||
                            contentResolver.getType(data.data!!) == "image/jpg" ||
                            contentResolver.getType(data.data!!) == "image/png"
                        ) {
                            val inputStream = contentResolver.openInputStream(data.data!!)
                            val file = File(getExternalFilesDir("temp"), "$imageName.jpg")
                            val fos = FileOutputStream(file)
                            TakePictureUtils.copyStream(inputStream!!, fos)
                            fos.close()
                            inputStream.close()
                            TakePictureUtils.startCropImage(
                                mContext as Activity,
                                "$imageName.jpg", 500, 500
                            )
                        } else {
                            showShortToast(mContext, getString(R.string.invalid_image))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val mMsg = getString(R.string.error_in_picture)
                        showShortToast(mContext, mMsg)
                    }
                }
                // The crop result carries its path in the "image-path" extra. With null data, the
                // method returns with no change. Otherwise the file is kept for upload and shown
                // in iv_user.
                3 -> {
                    var path: String? = null
                    if (data != null) {
                        path = data.getStringExtra("image-path")
                        fileUserImage = File(path!!)
                    }
                    if (path == null) return
                    Glide.with(mContext).load(fileUserImage).into(iv_user)
                }
            }
        }
    }

    // Looks up the country name for the given coordinates
    fun getCountry(mContext: Context, lat: Double, lng: Double) {
        // Only the first geocoder result is used. Any exception, such as an IO error or get(0) on
        // an empty list, is swallowed and leaves country unchanged.
        try {
            val geocoder = Geocoder(mContext, Locale.getDefault())
            val addresses = geocoder.getFromLocation(lat, lng, 1)
            val obj = addresses?.get(0)
            country = obj?.countryName.toString()
        } catch (e: Exception) {
        }
    }
}
