/*
 * Shows and edits a user profile: name, email, gender, date of birth, mobile number with country
 * code, and photo. onCreate builds the screen and, when online, fetches the profile; setData fills
 * the views from the response and writes copies into preferences. Saving sends the form as
 * multipart parts through callUpdateProfileApi; when the response sets updateMobile, an OTP dialog
 * opens and the typed code is sent by calling that same method again with an otp part. The photo
 * goes through checkStoragePermission, a picker dialog, onActivityResult and a crop step, which
 * all share imageName, and the result waits in fileUserImage for the next save. Arabic layout uses
 * its own country code and mobile views, chosen by getLangCode at each read and write.
 */
package com.torsavik.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.rennonex.commonclassutil.CheckPermission
import com.rennonex.commonclassutil.ToastUtil
import com.blongho.country_data.World
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.app.uae.image.TakePictureUtils
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.CountryCodeSelectionInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.PhoneModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.JsonUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.TimeUtil
import de.hdodenhof.circleimageview.CircleImageView
import `in`.aabhasjindal.otptextview.OTPListener
import `in`.aabhasjindal.otptextview.OtpTextView
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

/**
 * Screen activity whose views come from activity_edit_profile; every click on the views wired in
 * setListeners is routed to onClick.
 */
class EditProfileActivity : BaseActivity(R.layout.activity_edit_profile) {
    /**
     * Self-reference passed wherever a Context or Activity is needed, including the anonymous
     * callbacks, where plain this would be the callback object.
     */
    val mContext : EditProfileActivity = this
    /**
     * Country list loaded once in initView; it feeds the country dialog and the lookup by dial
     * code in setData.
     */
    private var arlPhone: ArrayList<PhoneModel>? = null
    /**
     * Short country code of the last applied country, set by setCountryData or setData and sent as
     * country_code_short.
     */
    private var mCountryCodeShort: String? = null
    /**
     * Current OTP dialog; kept so a later update response can tell whether it is still showing and
     * restart its timer instead of opening a new one.
     */
    var dialogOTP : Dialog? = null
    /**
     * Timer that drives the resend countdown, kept so onDestroy can cancel it.
     */
    private var mOtpTimer: CountDownTimer? = null
    /**
     * Cropped photo picked by the user; stays null until a crop result arrives, and only then does
     * a save include profile_image.
     */
    private var fileUserImage: File? = null
    /**
     * Base file name shared by the picker, the gallery copy and the crop step. It is lateinit and
     * is first set either when a photo is requested or when it is restored in onCreate.
     */
    private lateinit var imageName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The camera or gallery flow can recreate the activity before onActivityResult runs, so
        // the name saved in onSaveInstanceState is restored here, before anything reads it.
        savedInstanceState?.getString("image_name")?.let { imageName = it }
        setToolbar()
        // initView runs before setListeners and the fetch, so a default country is already shown
        // when the profile arrives and overwrites it.
        initView()
        setListeners()
        setAdapter()
        if (CommonUtil.isOnline(mContext))
            callGetProfileApi()
        else
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reading a lateinit property before it is set throws, so the name is saved only after a
        // photo has been requested.
        if (::imageName.isInitialized) {
            outState.putString("image_name", imageName)
        }
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.update_profile)
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE

        // White status bar plus the light flag makes the system icons dark, so they stay visible
        // on the white bar.
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorWhite)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Fills the gender field with the localized gender array; setData calls it again after setting
     * text.
     */
    private fun setAdapter() {
        val adapter = ArrayAdapter(
            mContext,
            android.R.layout.simple_spinner_dropdown_item, resources.getStringArray(R.array.gender))
        findViewById<AutoCompleteTextView>(R.id.et_gender).setAdapter(adapter)
        // With no key listener the field cannot be typed into, so its value can only come from the
        // dropdown or from setData.
        findViewById<AutoCompleteTextView>(R.id.et_gender).keyListener = null
    }

    override fun initView() {
        // The flag lookups in setCountryData and setData need World initialised first, so this
        // comes before setCountryData below.
        World.init(mContext)

        arlPhone = JsonUtil.countryList(mContext)

        val phoneModel = PhoneModel()
        phoneModel.code = "QA"
        phoneModel.dialCode = "+974"
        // Splitting "+974" on "+" gives an empty string and "974", so the value stays "+974".
        phoneModel.dialCode = "+" + phoneModel.dialCode!!.split("+")[1]
        // Applies the default QA entry until the fetched profile replaces it.
        setCountryData(phoneModel)

        // Rtl
        if (getLangCode() == "ar") {
            findViewById<EditText>(R.id.et_name).gravity = Gravity.RIGHT
            findViewById<EditText>(R.id.et_email).gravity = Gravity.RIGHT
        }
    }

    override fun setListeners() {
        findViewById<TextView>(R.id.tv_dob).setOnClickListener(this)
        findViewById<Button>(R.id.btn_save).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_flag).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_country_code).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.iv_user).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_pick_image).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_flag_en).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_country).setOnClickListener(this)
        // The touch listener opens the list on any touch; returning false lets the normal touch
        // handling run as well.
        findViewById<AutoCompleteTextView>(R.id.et_gender).setOnTouchListener { view, _ ->
            (view as AutoCompleteTextView).showDropDown()
            return@setOnTouchListener false
        }
    }

    /**
     * One handler for every view wired in setListeners, chosen by the clicked view's id.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_dob -> {
                // Opens a date picker that writes its choice into tv_dob as day/month/year;
                // callUpdateProfileApi later reads that same format.
                TimeUtil.showDobPicker(
                    mContext,
                    "dd/MM/yyyy",
                    findViewById(R.id.tv_dob)
                )
            }
            R.id.btn_save -> {
                if (CommonUtil.isOnline(mContext))
                    callUpdateProfileApi()
                else
                    ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
            }
            // All four country views open the same country dialog; the chosen entry goes through
            // setCountryData.
            R.id.iv_flag, R.id.tv_country_code, R.id.tv_country, R.id.iv_flag_en -> {
                DialogUtil.dialogCountry(mContext, arlPhone, object :
                    CountryCodeSelectionInterface {
                    override fun onCountrySelect(phoneModel: PhoneModel) {
                        CommonUtil.hideSoftKeyboard(this@EditProfileActivity)
                        setCountryData(phoneModel)
                    }
                })
            }
            R.id.iv_user, R.id.iv_pick_image -> {
                checkStoragePermission()
            }
        }
    }

    /**
     * Shows the chosen country's flag and dial code in the views for the current language and
     * records its short code. In Arabic layout the plus sign moves to the end: "+974" is shown as
     * "974+".
     */
    private fun setCountryData(phoneModel: PhoneModel) {
        findViewById<ImageView>(R.id.iv_flag).setImageResource(World.getFlagOf(phoneModel.code!!))

        if (getLangCode() == "ar") {
            findViewById<TextView>(R.id.tv_country_code).text = phoneModel.dialCode?.replace("\\+(\\d+)".toRegex(), "$1+")
            findViewById<EditText>(R.id.et_mobile).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_flag_en).setImageResource(World.getFlagOf(phoneModel.code!!))
            findViewById<EditText>(R.id.et_mobile_en).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_country).text = phoneModel.dialCode
            // Left padding is set by the length of the dial code text so the number starts after
            // it: lengths 6 and 5 get the 62sdp size, length 3 gets 50sdp. "+974" is 4 long,
            // matches no branch and keeps its current padding.
            if(phoneModel.dialCode!!.length==6){
                val padding = resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._62sdp)

                findViewById<EditText>(R.id.et_mobile_en).setPadding(
                    padding,
                    findViewById<EditText>(R.id.et_mobile_en).paddingTop,
                    findViewById<EditText>(R.id.et_mobile_en).paddingRight,
                    findViewById<EditText>(R.id.et_mobile_en).paddingBottom
                )
            }
            else if(phoneModel.dialCode!!.length==5){
                val padding = resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._62sdp)

                findViewById<EditText>(R.id.et_mobile_en).setPadding(
                    padding,
                    findViewById<EditText>(R.id.et_mobile_en).paddingTop,
                    findViewById<EditText>(R.id.et_mobile_en).paddingRight,
                    findViewById<EditText>(R.id.et_mobile_en).paddingBottom
                )
            }
            else if(phoneModel.dialCode!!.length==3){
                val padding = resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._50sdp)

                findViewById<EditText>(R.id.et_mobile_en).setPadding(
                    padding,
                    findViewById<EditText>(R.id.et_mobile_en).paddingTop,
                    findViewById<EditText>(R.id.et_mobile_en).paddingRight,
                    findViewById<EditText>(R.id.et_mobile_en).paddingBottom
                )
            }
        }
        mCountryCodeShort = phoneModel.code
    }

    // Call get profile api
    private fun callGetProfileApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callGetProfileApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    setData(response.body())
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    // Call update profile api
    private fun callUpdateProfileApi(mOtp: String? = null) {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val apiRequest = ApiRequest()
        apiRequest.name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        apiRequest.email = findViewById<EditText>(R.id.et_email).text.toString().trim()
        apiRequest.gender = getGender()

        if (getLangCode() == "ar") {
            apiRequest.mobile = findViewById<EditText>(R.id.et_mobile).text.toString().trim()
            // Undoes the Arabic display order from setCountryData, so "974+" is sent as "+974".
            apiRequest.countryCode = findViewById<TextView>(R.id.tv_country_code).text.toString()
                .replace("(\\d+)\\+".toRegex(), "+$1")
        } else {
            apiRequest.mobile = findViewById<EditText>(R.id.et_mobile_en).text.toString().trim()
            apiRequest.countryCode = findViewById<TextView>(R.id.tv_country).text.toString()
        }
        apiRequest.countryCodeShort = mCountryCodeShort

        // An empty date is sent as an empty string; any other date has its day and month swapped
        // to month/day/year before sending.
        apiRequest.dob = if (findViewById<TextView>(R.id.tv_dob).text.toString().isEmpty())
            "" else
            TimeUtil.changeDateFormat(findViewById<TextView>(R.id.tv_dob).text.toString(),
            "dd/MM/yyyy", "MM/dd/yyyy")

        apiRequest.customerId = PreferencesManager.getStringPreferences(mContext, "user_id")

        // Each present value becomes a text part keyed by its server field name; null values are
        // left out of the map.
        val parameters = HashMap<String, RequestBody?>()
        apiRequest.name?.let { parameters.put("name", ApiUtil.toRequestBody(it)) }
        apiRequest.email?.let { parameters.put("email", ApiUtil.toRequestBody(it)) }
        apiRequest.gender?.let { parameters.put("gender", ApiUtil.toRequestBody(it)) }
        apiRequest.mobile?.let { parameters.put("mobile", ApiUtil.toRequestBody(it)) }
        apiRequest.countryCode?.let { parameters.put("country_code", ApiUtil.toRequestBody(it)) }
        apiRequest.countryCodeShort?.let {
            parameters.put("country_code_short", ApiUtil.toRequestBody(it))
        }
        apiRequest.dob?.let { parameters.put("dob", ApiUtil.toRequestBody(it)) }
        apiRequest.customerId?.let { parameters.put("customer_id", ApiUtil.toRequestBody(it)) }
        mOtp?.let { parameters.put("otp", ApiUtil.toRequestBody(it)) }

        fileUserImage?.let {
            val requestFileImage = it.asRequestBody("image/jpeg".toMediaTypeOrNull())
            // The key carries quote characters so that, as a form-data part name, it also supplies
            // a filename after the profile_image name. The file is sent as image/jpeg.
            parameters.put("profile_image\"; filename=\"" + it.name, requestFileImage)
        }

        ApiUtil.callUpdateProfileApi(mContext, parameters, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    response.body()?.let {
                        // A mobile change needs confirmation. If the OTP dialog is still open (a
                        // resend), only its countdown restarts; otherwise a new dialog opens.
                        if(it.updateMobile){
                            if (dialogOTP != null && dialogOTP!!.isShowing)
                                otpTimer(dialogOTP)
                            else
                                showDialogOTP()
                        } else {
                            response.body()?.message?.let { it1 ->
                                ToastUtil.showLongToast(mContext,
                                    it1
                                )
                            }
                            // Non-mobile updates are applied straight away, with the server
                            // message shown as a toast.
                            setData(response.body())
                        }
                    }
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Turns the localized dropdown text back into the fixed value the server expects; setData does
     * the reverse mapping. Text matching none of the three strings falls to the else value.
     */
    private fun getGender(): String {
        return when (findViewById<AutoCompleteTextView>(R.id.et_gender).text.toString().trim()) {
            getString(R.string.mr) -> "Mr."
            getString(R.string.ms) -> "Ms."
            getString(R.string.mrs) -> "Mrs."
            else -> "Mrs"
        }
    }

    // Set data
    fun setData(apiResponse: ApiResponse?) {
        apiResponse?.let {
            PreferencesManager.saveStringPreferences(mContext, "user_data", Gson().toJson(it.user))
            PreferencesManager.saveStringPreferences(mContext, "membership_rh", Gson().toJson(it.customerMembership))
            it.appointmentCart?.let { it1 ->
                PreferencesManager.saveStringPreferences(mContext, "appointment_data", Gson().toJson(it1))
            }

            it.user?.let { user ->
                // Image
                user.profileImage?.let { profileImage ->
                    Glide.with(mContext).load(profileImage)
                        .placeholder(R.mipmap.placeholder_user_profile)
                        .into(findViewById<CircleImageView>(R.id.iv_user))
                }

                PreferencesManager.saveBooleanPreferences(mContext,"canShareReferral",user.canShareReferral)
                user.profileImage?.let { PreferencesManager.saveStringPreferences(mContext, "profile_image", it) }
                user.mobile?.let { PreferencesManager.saveStringPreferences(mContext, "mobile", it) }
                // Phone
                user.countryCode?.let { phoneCode ->
                    // Rtl
                    if (getLangCode() == "ar") {
                        // The raw code is shown first; if the list lookup below finds it,
                        // setCountryData rewrites it in the display order and sets the padding.
                        findViewById<TextView>(R.id.tv_country_code).text = phoneCode

                        user.countryCodeShort?.let {
                            findViewById<ImageView>(R.id.iv_flag).setImageResource(World.getFlagOf(it))
                            mCountryCodeShort = it
                        }

                        user.mobile?.let { findViewById<EditText>(R.id.et_mobile).setText(it) }
                    } else {
                        findViewById<TextView>(R.id.tv_country).text = phoneCode

                        user.countryCodeShort?.let {
                            findViewById<ImageView>(R.id.iv_flag_en).setImageResource(World.getFlagOf(it))
                            mCountryCodeShort = it
                        }

                        user.mobile?.let { findViewById<EditText>(R.id.et_mobile_en).setText(it) }
                    }

                    // The match is by exact dial code string, so the first list entry with that
                    // code wins. If nothing matches, the flag and short code from the response
                    // stay in place.
                    val selectedCode: PhoneModel? = arlPhone?.firstOrNull { phoneModel -> phoneModel.dialCode == phoneCode }
                    if (selectedCode != null)
                        setCountryData(selectedCode)
                }

                // Email
                user.email?.let {
                    findViewById<EditText>(R.id.et_email).setText(it)
                    PreferencesManager.saveStringPreferences(mContext, "email", it)
                }

                // Name
                user.name?.let {
                    findViewById<EditText>(R.id.et_name).setText(it)
                    PreferencesManager.saveStringPreferences(mContext, "name", it)
                }

                // Dob
                user.dob?.let {
                    // Converts the server timestamp into the day/month/year text that the picker
                    // and callUpdateProfileApi both use.
                    findViewById<TextView>(R.id.tv_dob).text =
                        TimeUtil.changeDateFormat(
                            it,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "dd/MM/yyyy"
                        )
                }

                // Gender
                user.gender?.let {
                    findViewById<AutoCompleteTextView>(R.id.et_gender).setText(
                        when (it) {
                            "Mr." -> getString(R.string.mr)
                            "Ms." -> getString(R.string.ms)
                            else -> getString(R.string.mrs)
                        }
                    )
                }
                // setText on an AutoCompleteTextView runs the adapter filter, so focus is cleared
                // and a new adapter is set to give the dropdown its full list again.
                findViewById<AutoCompleteTextView>(R.id.et_gender).clearFocus()
                setAdapter()
            }
        }
    }

    /**
     * Opens the OTP dialog, starts its countdown and wires its verify button, resend link and
     * completion listener.
     */
    fun showDialogOTP() {
        dialogOTP = DialogUtil.dialogOTP(mContext)
        dialogOTP?.let { dialog ->
            // Set timer
            otpTimer(dialogOTP)

            // Set on verify button
            dialog.findViewById<Button>(R.id.btn_verify)?.setOnClickListener {
                val otp = dialog.findViewById<OtpTextView>(R.id.et_otp).otp

                // A code that is missing or shorter than 4 characters shows a toast and stays in
                // the dialog.
                if (dialog.findViewById<OtpTextView>(R.id.et_otp)
                        ?.otp
                        .isNullOrEmpty() || otp!!.length < 4
                ) {
                    ToastUtil.showLongToast(mContext, getString(R.string.empty_otp))
                } else {
                    if (CommonUtil.isOnline(mContext)) {
                        // The dialog is dismissed before sending, so if the response again asks
                        // for a code, the isShowing check in callUpdateProfileApi fails and a new
                        // dialog opens.
                        dialogOTP?.dismiss()
                        callUpdateProfileApi(otp)
                    } else {
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }
                }
            }

            // Set resend otp textview
            dialog.findViewById<TextView>(R.id.tv_resend)?.setOnClickListener {
                // Check for internet connectivity
                if (CommonUtil.isOnline(mContext)) {
                    // Resend repeats the save without a code while the dialog stays open, so a
                    // response asking for a code restarts the countdown on this dialog.
                    callUpdateProfileApi()
                } else {
                    ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }
            }

            dialog.findViewById<OtpTextView>(R.id.et_otp)?.setOtpListener(object : OTPListener {
                override fun onInteractionListener() {

                }

                // Filling every box submits at once, the same way as the verify button but without
                // the length check.
                override fun onOTPComplete(otp: String) {
                    // Check for internet connectivity
                    if (CommonUtil.isOnline(mContext)) {
                        dialogOTP?.dismiss()
                        callUpdateProfileApi(
                            dialog.findViewById<OtpTextView>(
                                R.id.et_otp
                            ).otp
                        )
                    } else {
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }
                }
            })
        }
    }

    /**
     * Counts down 30 seconds in 1 second ticks, showing the remaining time and hiding the resend
     * link until it ends. For 9500 ms left the text ends in "00:09"; for 25000 ms it ends in
     * "00:25".
     */
    fun otpTimer(dialog: Dialog?) {
        if (dialog == null)
            return

        mOtpTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                var timerText = (millisUntilFinished / 1000).toString()
                timerText = if (timerText.length == 1)
                    "00:0$timerText"
                else
                    "00:$timerText"
                timerText = "${getString(R.string.resend_otp_in)} $timerText"
                dialog.findViewById<TextView>(R.id.tv_resend_timer).text = timerText
                dialog.findViewById<TextView>(R.id.tv_resend_timer).visibility = View.VISIBLE
                dialog.findViewById<TextView>(R.id.tv_resend).visibility = View.GONE
            }

            override fun onFinish() {
                dialog.findViewById<TextView>(R.id.tv_resend_timer).visibility = View.GONE
                dialog.findViewById<TextView>(R.id.tv_resend).visibility = View.VISIBLE
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep updating the dialog after the activity is gone.
        mOtpTimer?.cancel()
    }

    // Call this method to check all permissions
    private fun checkStoragePermission() {
        if (!CheckPermission.checkAllPermissions(this)) {
            this.requestAllPermissions(this)
        }
        imageName = "picture_" + System.currentTimeMillis()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For Android 11 (API level 30) and above
            DialogUtil.dialogPickImage(mContext, imageName)
        } else {
            // For Android 10 and below
            if (CheckPermission.checkCameraStoragePermission(mContext)) {
                DialogUtil.dialogPickImage(mContext, imageName)
            } else {
                CheckPermission.requestCameraStoragePermission(mContext)
            }
        }
    }

    /**
     * For request code 460, only the first result is checked; if it is granted the picker opens
     * with the imageName already set.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 460) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DialogUtil.dialogPickImage(mContext, imageName)
            }
        }
    }

    /**
     * Only RESULT_OK results are handled. Code 3 carries the cropped file path, code 2 a gallery
     * Uri that is copied and then cropped, and code 1 goes straight to cropping the file named by
     * imageName.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                3 -> {
                    if (data == null)
                        return
                    // The path comes from the image-path extra; the !! assertion throws if that
                    // extra is absent.
                    fileUserImage = File(data.getStringExtra("image-path")!!)
                    Glide.with(mContext).load(fileUserImage).into(findViewById<CircleImageView>(R.id.iv_user))
                }

                2 -> {
                    try {
                        val imageUri: Uri = data?.data!!
                        val mediaType: String? = contentResolver.getType(imageUri)

                        // Supported types
                        if (mediaType != "image/jpeg" && mediaType != "image/jpg" && mediaType != "image/png") {
                            ToastUtil.showShortToast(
                                mContext,
                                getString(R.string.invalid_image)
                            )
                            return
                        }

                        val imageStream: InputStream? = contentResolver.openInputStream(imageUri)
                        // The gallery image is copied into the app's temp folder as imageName.jpg,
                        // the same name the crop step opens. The crop is set to 500 by 500.
                        val file: File = File(getExternalFilesDir("temp"), "$imageName.jpg")
                        val fos = FileOutputStream(file)
                        TakePictureUtils.copyStream(imageStream!!, fos)
                        fos.close()
                        imageStream?.close()

                        // Crop the copied image
                        TakePictureUtils.startCropImage(
                            mContext, "$imageName.jpg", 500, 500
                        )
                    } catch (e: Exception) {
                        // Any failure while reading, copying or starting the crop ends with a
                        // toast instead of a crash.
                        e.printStackTrace()
                        ToastUtil.showShortToast(
                            mContext,
                            getString(R.string.error_in_picture)
                        )
                    }
                }
                1 -> {
                    TakePictureUtils.startCropImage(
                        mContext, "$imageName.jpg", 500, 500
                    )
                }
            }
        }
    }

    /**
     * Requests camera and write-storage permission with code 124, whether or not a rationale
     * should be shown.
     */
    fun requestAllPermissions(activity: Activity) {
        when {
            ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.CAMERA
            ) -> {
                // Now requesting for all permissions
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    124
                )
            }

            else -> {
                // Now requesting for all permissions
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    124
                )
            }
        }
    }
}
