/*
 * Signs a user in by email and password, by Google or by Facebook, then stores the returned
 * account data in preferences and opens the next screen based on profile status. onViewCreated
 * reads the arguments, builds the Google client and then attaches click listeners, so onClick
 * always finds the client set. The submit button goes through isValid, a connectivity check and
 * callLoginPasswordApi. The Google and Facebook buttons each end in callSocialLoginApi. On HTTP
 * 200 with a body, both API paths call saveData, callUpdateLanguageApi and navigate, which routes
 * using the mFrom and voucherlink values read from the arguments.
 */
package com.torsavik.fragments

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.CheckValidation
import com.rennonex.commonclassutil.LogUtil
import com.rennonex.commonclassutil.ToastUtil
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.ClaimAccountActivity
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.ForgotPasswordActivity
import com.torsavik.activity.MainActivity
import com.torsavik.activity.ProfileSetupActivity
import com.torsavik.activity.SearchLocationActivity
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.LoginPagerInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import kotlinx.android.synthetic.main.fragment_login.*

import retrofit2.Response

class LoginFragment : BaseFragment() {
    /**
     * Stays null until the first Facebook tap, and onActivityResult forwards results only when it
     * is non-null; each tap replaces it with a fresh manager.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Assigned in initView, which runs in onViewCreated before setListeners, so the Google button
     * handler can dereference it with !!.
     */
    private var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Comes from the "from" argument; in navigate only the value "login_booking" changes
     * behaviour, finishing the host with RESULT_OK instead of opening the dashboard.
     */
    private var mFrom : String? = null
    private var loginPagerInterface: LoginPagerInterface? = null
    /**
     * Comes from the "link" argument and is passed on unchanged as the "link" extra to whichever
     * activity navigate opens.
     */
    private var voucherlink: String? = null
    /**
     * True while the password is masked with the hideneye icon; togglePasswordVisibility flips it
     * together with the input type and icon.
     */
    private var isPasswordVisible = true

    /**
     * The context is cached for the !! calls throughout the class; a host that does not implement
     * LoginPagerInterface throws ClassCastException, which is caught, leaving loginPagerInterface
     * null so the signup link does nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        try {
            loginPagerInterface = context as LoginPagerInterface?
        } catch (castException: ClassCastException) {
            castException.printStackTrace()
        }
    }
    /**
     * Registered in a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires; a result with null data, such as a cancel, is ignored, and
     * any other result goes to handleSignInResult whatever its result code.
     */
    private val startGoogleForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            if (data != null) {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleSignInResult(task)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        til_password.isPasswordVisibilityToggleEnabled = true
        til_password.setPasswordVisibilityToggleDrawable(R.mipmap.hideneye)
        // The custom end icon listener takes over from the default toggle, so
        // togglePasswordVisibility alone decides the icon and the input type.
        til_password.setEndIconOnClickListener { togglePasswordVisibility() }

        mGetIntent()
        initView()
        setListeners()
    }

    /**
     * Example: starting masked (flag true), one tap shows the eyesee icon and plain text and sets
     * the flag false; a second tap restores hideneye, the password variation and true.
     */
    private fun togglePasswordVisibility() {
        if (isPasswordVisible) {
            // Show Password
            til_password.setPasswordVisibilityToggleDrawable(R.mipmap.eyesee)
            // TYPE_CLASS_TEXT without the password variation shows the characters.
            et_password.inputType = InputType.TYPE_CLASS_TEXT
            isPasswordVisible = false
        } else {
            // Hide Password
            til_password.setPasswordVisibilityToggleDrawable(R.mipmap.hideneye)
            isPasswordVisible = true
            et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    /**
     * Each field is overwritten only when its argument is present, so missing arguments leave
     * mFrom and voucherlink null.
     */
    private fun mGetIntent() {
        val bundle = arguments
        if (bundle != null) {
            val from = bundle.getString("from")
            if (from != null) {
                mFrom = from
            }
            val voucherlinks = bundle.getString("link")
            if (voucherlinks != null) {
                this.voucherlink = voucherlinks
            }
        }

    }

    override fun initView() {
        // The end offset passed with colorBlack depends on langCode: 23 for "en" and 14 for any
        // other code, so a string change in any language must keep these offsets in step.
        if (langCode == "en") {
            CommonUtil.setSpanColor(requireContext(), getString(R.string.don_t_have_an_account_signup), tv_signup, R.color.colorBlack, 0, 23)
        } else {
            CommonUtil.setSpanColor(requireContext(), getString(R.string.don_t_have_an_account_signup), tv_signup, R.color.colorBlack, 0, 14)
        }

        // The options ask for an ID token for default_web_client_id and for the email, which
        // handleSignInResult reads from the account.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(mContext!!, gso)
        // Signing out here and again before each launch clears the cached account, so the chooser
        // is shown each time instead of reusing the last account.
        mGoogleSignInClient?.signOut()

    }

    override fun setListeners() {
        btn_phone.setOnClickListener(this)
        btn_submit.setOnClickListener(this)
        tv_forgot_password.setOnClickListener(this)
        tv_signup.setOnClickListener(this)
        btn_google.setOnClickListener(this)
        btn_facebook.setOnClickListener(this)
        tv_claim_account.setOnClickListener(this)
        iv_info.setOnClickListener(this)
    }

    override fun setToolbar() {
    }

    override fun onClick(v: View?) {
        when(v?.id) {

            R.id.tv_signup -> {
                // Asks the host pager to show page 1.
                loginPagerInterface?.setPage(1)
            }
            R.id.btn_phone -> {
                ActivityUtils.startActivity(requireContext(), MainActivity::class.java)
            }
            R.id.btn_google -> {
                mGoogleSignInClient?.signOut()
                // The !! relies on initView having built the client before listeners were
                // attached.
                val signInIntent = mGoogleSignInClient!!.signInIntent
                startGoogleForResult.launch(signInIntent)
            }
            R.id.btn_facebook -> {
                loginWithFacebook()
            }
            R.id.tv_forgot_password -> {
                ActivityUtils.startActivity(mContext!!, ForgotPasswordActivity::class.java)

            }
            // The API is called only when every field check passes and the device is online;
            // otherwise the user only gets a toast.
            R.id.btn_submit -> {
                if (isValid()) {
                    if (CommonUtil.isOnline(mContext)) {
                        callLoginPasswordApi()
                    }else{
                        ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
                    }
                }

            }
            R.id.tv_claim_account -> {
                ActivityUtils.startActivity(mContext!!, ClaimAccountActivity::class.java)

            }
            R.id.iv_info -> {
                DialogUtil.dialogOkBooking(mContext!!, getString(R.string.booked_over_phone_or_chat), getString(R.string.claim_acc_desc))
            }
        }
    }

    /**
     * Shows a loading dialog and sends trimmed email, raw password and the stored device_token as
     * fcmToken; both callbacks hide the dialog, and only code 200 with a body continues, so other
     * codes close silently.
     */
    private fun callLoginPasswordApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        val request = ApiRequest()
        // The password is not trimmed, so surrounding spaces are part of it; the email is trimmed
        // the same way isValid checks it.
        request.password = et_password.text.toString()
        request.email = et_email.text.toString().trim()
        request.fcmToken = PreferencesManager.getStringPreferences(mContext!!, "device_token")
        request.deviceType = "android"
        ApiUtil.callLoginPasswordApi(mContext!!, request, object : ApiResponseInterface{
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code()==200){
                    if (response.body() != null) {
                        response.body()?.message?.let {
                            ToastUtil.showLongToast(mContext!!, it)
                        }
                        // On this path the data is saved before callUpdateLanguageApi; the social
                        // path calls them in the opposite order.
                        saveData(response.body())
                        callUpdateLanguageApi()
                        navigate(response.body())
                    }
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Routes by profileStatus: 1 and any unlisted value open SearchLocationActivity, 2 opens
     * ProfileSetupActivity, 3 marks is_login and then either finishes the host or opens
     * DashboardActivity. When both statuses are null, nothing is opened.
     */
    fun navigate(body: ApiResponse?) {
        val bundle = Bundle()
        // Every activity launched from here receives from = "address_setup" along with the voucher
        // link.
        bundle.putString("from", "address_setup")
        // The user status takes precedence; the customer block below runs only when the user
        // status is null, so at most one screen is opened.
        if (body?.user?.profileStatus != null) {
            when (body.user?.profileStatus) {
                1 -> {
                    bundle.putString("link", voucherlink)
                    ActivityUtils.startActivity(mContext!!, bundle, SearchLocationActivity::class.java)

                }

                2 -> {
                    bundle.putString("link", voucherlink)
                    ActivityUtils.startActivity(mContext!!, bundle, ProfileSetupActivity::class.java)
                }

                3 ->  {
                   // is_login is saved only for status 3; statuses 1 and 2 leave it unset so setup
                   // can continue.
                   PreferencesManager.saveBooleanPreferences(mContext!!, "is_login", true)
                    if (mFrom == "login_booking") {
                        bundle.putString("link", voucherlink)
                        // The result is set before finish so the booking caller receives
                        // RESULT_OK; the bundle filled just above is not sent anywhere on this
                        // branch.
                        activity?.setResult(RESULT_OK)
                        activity?.finish()
                   } else {
                        bundle.putString("link", voucherlink)
                        ActivityUtils.startActivity(mContext!!, bundle, DashboardActivity::class.java)

                   }

                }
                else -> {
                    bundle.putString("link", voucherlink)
                    ActivityUtils.startActivity(mContext!!, bundle, SearchLocationActivity::class.java)
               }

            }
        }
        // Example: user status null and customer status 2 skips the first block and opens
        // ProfileSetupActivity here.
        if (body?.user?.profileStatus == null && body?.customer?.profileStatus != null) {
            when (body.customer?.profileStatus) {
                1 -> {
                    bundle.putString("link", voucherlink)
                    ActivityUtils.startActivity(mContext!!, bundle, SearchLocationActivity::class.java)

                }

                2 -> {
                    bundle.putString("link", voucherlink)
                    ActivityUtils.startActivity(mContext!!, bundle, ProfileSetupActivity::class.java)
                }

                3 ->  {
                    PreferencesManager.saveBooleanPreferences(mContext!!, "is_login", true)
                    if (mFrom == "login_booking") {
                        bundle.putString("link", voucherlink)
                        activity?.setResult(RESULT_OK)
                        activity?.finish()
                    } else {
                        bundle.putString("link", voucherlink)
                        ActivityUtils.startActivity(mContext!!, bundle, DashboardActivity::class.java)

                    }

                }

                else -> {
                    bundle.putString("link", voucherlink)

                    ActivityUtils.startActivity(mContext!!, bundle, SearchLocationActivity::class.java)

                }

            }
        }
    }

    /**
     * Writes the session into preferences. The token is saved only when non-null, while
     * membership, user and appointment cart are always serialized, and Gson writes the text "null"
     * for an absent object.
     */
    fun saveData(body: ApiResponse?) {
        if (body != null) {
            body.token?.let {
                PreferencesManager.saveStringPreferences(mContext!!, "auth_token", it)
            }
            val gson = Gson()
            //membership
            val json1 = gson.toJson(body.customerMembership)
            PreferencesManager.saveStringPreferences(mContext!!, "membership_rh", json1)
            //user Data
            val json= gson.toJson(body.user)
            PreferencesManager.saveStringPreferences(mContext!!, "user_data", json)
            // Saved as false unless the user's flag is exactly true, which also covers a null
            // user.
            PreferencesManager.saveBooleanPreferences(mContext!!, "canShareReferral", body.user?.canShareReferral == true)
            //appointment data
            val json2 = gson.toJson(body.appointmentCart)
            PreferencesManager.saveStringPreferences(mContext!!, "appointment_data", json2)

                // Assumes profileStatus is set whenever user is present, because it is unwrapped
                // with !! to become page_count.
                if (body.user != null) {
                    PreferencesManager.saveIntPreferences(mContext!!, "page_count", body.user?.profileStatus!!)
                    if (body.user?.profileImage != null) {
                        PreferencesManager.saveStringPreferences(mContext!!, "profile_image", body.user?.profileImage!!)
                    }
                    // isMobileVerified and verifie_email are reset to false on every login that
                    // returns a user.
                    PreferencesManager.saveBooleanPreferences(mContext!!, "isMobileVerified", false)
                    if (body.user?.mobile != null) {
                        PreferencesManager.saveStringPreferences(mContext!!, "mobile", body.user?.mobile!!)
                    }
                    if (body.user?.countryCode != null) {
                        PreferencesManager.saveStringPreferences(mContext!!, "country_code", body.user?.countryCode!!)
                    }
                    if (body.user?.name != null) {
                        PreferencesManager.saveStringPreferences(mContext!!, "name", body.user?.name!!)
                    }
                    if (body.user?.id != null) {
                        PreferencesManager.saveStringPreferences(mContext!!, "user_id", body.user?.id!!)
                    }
                    if (body.user?.referralCode != null) {
                        PreferencesManager.saveStringPreferences(mContext!!, "referral_code", body.user?.referralCode!!)
                    }
                    if (body.user?.email != null) {
                        PreferencesManager.saveStringPreferences(mContext!!, "email", body.user?.email!!)
                    }
                    if (body.user?.loginType != null) {
                        PreferencesManager.saveStringPreferences(mContext!!, "logintype", body.user?.loginType!!)
                    }
                    if (body.user?.country_id != null) {
                        PreferencesManager.saveStringPreferences(mContext!!, "country_id", body.user?.country_id!!)
                    }
                    if (body.user?.countryCode != null) {
                        PreferencesManager.saveStringPreferences(mContext!!, "country_code", body.user?.countryCode!!)
                    }
                    PreferencesManager.saveBooleanPreferences(mContext!!, "verifie_email", false)
                }

        }
        // Runs after the user block, so when both objects are present the customer values
        // overwrite the shared keys such as page_count, name, email and user_id; this block does
        // not write logintype or the verification flags.
        if (body != null) {
            if (body.customer != null) {
                PreferencesManager.saveIntPreferences(mContext!!, "page_count", body.customer?.profileStatus!!)
                if (body.customer?.profileImage != null) {
                    PreferencesManager.saveStringPreferences(mContext!!, "profile_image", body.customer?.profileImage!!)
                }
                if (body.customer?.mobile != null) {
                    PreferencesManager.saveStringPreferences(mContext!!, "mobile", body.customer?.mobile!!)
                }
                if (body.customer?.countryCode != null) {
                    PreferencesManager.saveStringPreferences(mContext!!, "country_code", body.customer?.countryCode!!)
                }
                if (body.customer?.country_id != null) {
                    PreferencesManager.saveStringPreferences(mContext!!, "country_id", body.customer?.country_id!!)
                }
                if (body.customer?.name != null) {
                    PreferencesManager.saveStringPreferences(mContext!!, "name", body.customer?.name!!)
                }
                if (body.customer?.id != null) {
                    PreferencesManager.saveStringPreferences(mContext!!, "user_id", body.customer?.id!!)
                }
                if (body.customer?.referralCode != null) {
                    PreferencesManager.saveStringPreferences(mContext!!, "referral_code", body.customer?.referralCode!!)
                }
                if (body.customer?.email != null) {
                    PreferencesManager.saveStringPreferences(mContext!!, "email", body.customer?.email!!)
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast shows and focus moves
     * to that field; for example, an email of only spaces trims to empty and the password is never
     * checked.
     */
    private fun isValid(): Boolean {
        var valid = true
        if (et_email.text.toString().trim().isEmpty()) {
            valid = false
            ToastUtil.showLongToast(mContext!!, getString(R.string.empty_email))
            et_email.requestFocus()
        } else if (!CheckValidation.isValidEmail(et_email.text.toString().trim())) {
            valid = false
            ToastUtil.showLongToast(mContext!!, getString(R.string.invalid_email))
            et_email.requestFocus()
        } else if (et_password.text.toString().isEmpty()) {
            valid = false
            ToastUtil.showLongToast(mContext!!, getString(R.string.empty_password))
            et_password.requestFocus()
        }

        return valid
    }

    //google login
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>?) {
        // A null task is dropped without feedback to the user.
        if (completedTask == null) return
        try {
            // getResult throws ApiException for a failed or cancelled sign-in; the catch below
            // only logs the status code.
            val account = completedTask.getResult(ApiException::class.java)
            val dName = account!!.displayName
            LogUtil.errorLog("google name", dName!!)
            val email = account.email
            LogUtil.errorLog("google email", email!!)
            if (CommonUtil.isOnline(mContext)) {
                // The Google account id is sent as the provider id with loginType "Google".
                callSocialLoginApi(account.id, account.email, account.displayName, "Google")
            }else{
                ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
            }
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            LogUtil.errorLog("google", "signInResult:failed code=" + e.statusCode)
        }
    }

    /**
     * Shares ApiResponseInterface handling with the password path. Code 200 with a body shows the
     * message, calls callUpdateLanguageApi, stores the data with saveData and routes with
     * navigate; other codes just close the dialog.
     */
    private fun callSocialLoginApi(id: String?, email: String?, name: String?, loginType: String) {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        val request = ApiRequest()
        request.email = email
        request.name = name
        request.providerId = id
        request.fcmToken = PreferencesManager.getStringPreferences(mContext!!, "device_token")
        request.deviceType = "android"
        request.loginType = loginType
        ApiUtil.callSocialLoginApi(mContext!!,request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    if (response.body() != null) {
                        response.body()?.message?.let { ToastUtil.showLongToast(mContext!!, it) }
                        callUpdateLanguageApi()
                        saveData(response.body())
                        navigate(response.body())
                    }
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))

            }

        })

    }

    //start facebook login code coding
    private fun loginWithFacebook() {
        // A new CallbackManager is created and registered on every tap, and logOut first clears
        // any earlier Facebook session.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().logOut()
        // Read permissions for email and public_profile; the login result returns through
        // onActivityResult, which forwards it to callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val accessToken = AccessToken.getCurrentAccessToken()
                // After login succeeds, a Graph "me" request fetches the profile asynchronously; a
                // response without a JSON object shows "Error" and stops.
                val request = GraphRequest.newMeRequest(accessToken) { `object`, response ->
                    // Get facebook data from login
                    LogUtil.errorLog("facebook", " **graphResponse** $response")
                    if (response?.jsonObject == null) {
                        ToastUtil.showShortToast(mContext!!, "Error")
                        return@newMeRequest
                    }
                    // optString returns an empty string for a missing field, which is why the
                    // email is tested with TextUtils.isEmpty.
                    val id = response?.jsonObject?.optString("id")
                    var email = response?.jsonObject?.optString("email")
                    val name = response?.jsonObject?.optString("name")

                    if (TextUtils.isEmpty(email)) {
                        email = "$id@facebook.com"
                    }

                    //providerId / name / email
                    if (CommonUtil.isOnline(mContext)) {
                        callSocialLoginApi(id, email, name, "Facebook")
                    }else{
                        ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
                    }

                }
                val parameter = Bundle()
                // Limits the Graph response to the three fields read above.
                parameter.putString("fields", "id,email,name")
                request.parameters = parameter
                request.executeAsync()
           }

            override fun onCancel() {
                ToastUtil.showShortToast(mContext!!, "Cancelled")
            }

            override fun onError(error: FacebookException) {
                ToastUtil.showShortToast(mContext!!, "Error")
                LogUtil.errorLog("Facebook","Error")
                error.printStackTrace()
            }
        })
    }

    //end facebook login code coding
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the Facebook flow depends on this forwarding; the Google result arrives through
        // startGoogleForResult instead.
        super.onActivityResult(requestCode, resultCode, data)
        if (callbackManager != null)
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
    }

}
