/*
 * Signs a user up with email and password, or with a Google or Facebook account, then stores the
 * returned session and profile in preferences and opens the next screen based on profile status.
 * onViewCreated reads an optional voucher link from the arguments, builds the Google client,
 * starts the Facebook SDK and routes every button to onClick. Whichever path signs in, a
 * successful server reply goes through the same steps in order: callUpdateLanguageApi, saveData,
 * then navigate. The voucher link is passed on to every screen started from here. Facebook results
 * reach their callback only because onActivityResult forwards them to callbackManager.
 */
package com.torsavik.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.CheckValidation
import com.rennonex.commonclassutil.LogUtil
import com.rennonex.commonclassutil.ToastUtil
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.ClaimAccountActivity
import com.torsavik.activity.DashboardActivity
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
import retrofit2.Response

/**
 * Fragment whose host activity may also act as LoginPagerInterface, which lets the login link
 * switch pages.
 */
class SignUpFragment : BaseFragment() {
    /**
     * Stays null until the Facebook button is pressed, and a new one is created on each press;
     * onActivityResult forwards results to whichever one is current.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Built in initView; the Google button dereferences it with !!, so initView must have run
     * before that button is clicked.
     */
    private var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Stays null when the host is not a LoginPagerInterface, and tv_login then does nothing
     * because the call uses ?.
     */
    private var loginPagerInterface: LoginPagerInterface? = null
    /**
     * Filled from the "link" argument and may stay null; it is passed on as "link" to MainActivity
     * and to every screen that navigate starts.
     */
    private var voucherlink: String? = null
    /**
     * Chooses which of two states togglePasswordVisibility applies next. It starts true, matching
     * the hideneye drawable set in onViewCreated, so the first tap switches to eyesee and plain
     * text.
     */
    private var isPasswordVisible = true

    /**
     * Registered as a property initializer, so the launcher exists before the fragment is created,
     * as the Activity Result API requires. A result with no data intent is ignored without any
     * message.
     */
    private val startGoogleForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            result.data?.let {
                // This returns a Task rather than an account; handleSignInResult unwraps it and
                // handles the failure case.
                val task = GoogleSignIn.getSignedInAccountFromIntent(it)
                handleSignInResult(task)
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // If the cast fails, the exception is logged and the interface stays null instead of
        // crashing the attach.
        try {
            loginPagerInterface = context as LoginPagerInterface
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mGetIntent runs first so that voucherlink is set before any click can pass it on.
        // initView must run before setListeners so the Google client exists when the Google button
        // becomes clickable.
        mGetIntent()
        initView()
        setListeners()
        // The three calls enable the toggle, set its starting drawable and then replace its click
        // action with togglePasswordVisibility, which swaps both the drawable and the input type.
        view.findViewById<TextInputLayout>(R.id.til_password).isPasswordVisibilityToggleEnabled =
            true
        view.findViewById<TextInputLayout>(R.id.til_password)
            .setPasswordVisibilityToggleDrawable(R.mipmap.hideneye)
        view.findViewById<TextInputLayout>(R.id.til_password)
            .setEndIconOnClickListener {
                togglePasswordVisibility()
            }
    }

    private fun mGetIntent() {
        // voucherlink is stored only when the "link" string is present; with no arguments or no
        // such key it keeps its previous value, null at first.
        arguments?.let { bundle ->
            if (bundle.getString("link") != null) {
                voucherlink = bundle.getString("link")
            }
        }
    }

    private fun togglePasswordVisibility() {
        // Each call flips the flag and sets the matching drawable and input type. TYPE_CLASS_TEXT
        // shows the password as plain text.
        if (isPasswordVisible) {
            requireView().findViewById<TextInputLayout>(R.id.til_password)
                .setPasswordVisibilityToggleDrawable(R.mipmap.eyesee)
            requireView().findViewById<TextInputEditText>(R.id.et_password)
                .inputType = InputType.TYPE_CLASS_TEXT
            isPasswordVisible = false
        } else {
            requireView().findViewById<TextInputLayout>(R.id.til_password)
                .setPasswordVisibilityToggleDrawable(R.mipmap.hideneye)
            isPasswordVisible = true
            // This is the input type used whenever the flag goes back to true; it is the
            // counterpart of TYPE_CLASS_TEXT in the other branch.
            requireView().findViewById<TextInputEditText>(R.id.et_password).inputType =
                129
        }
    }

    override fun initView() {
        // Colours the start of the already_have_account text on tv_login. The span ends at index
        // 24 when the language code is "en" and at 13 for any other language, so these ends must
        // change if either translation changes length.
        if (getLangCode() == "en") {
            CommonUtil.setSpanColor(
                requireContext(),
                getString(R.string.already_have_account),
                requireView().findViewById(R.id.tv_login),
                R.color.colorBlack,
                0,
                24
            )
        } else {
            CommonUtil.setSpanColor(
                requireContext(),
                getString(R.string.already_have_account),
                requireView().findViewById(R.id.tv_login),
                R.color.colorBlack,
                0,
                13
            )
        }
        // The options ask for an ID token for default_web_client_id and for the email address.
        // handleSignInResult reads the id, email and display name from the resulting account.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(mContext!!, gso)
        // signOut google
        mGoogleSignInClient?.signOut()

        // The SDK is initialised here so that it is ready before loginWithFacebook uses
        // LoginManager.
        FacebookSdk.sdkInitialize(mContext!!)
    }

    override fun setListeners() {
        // All seven views share this fragment as their listener; onClick tells them apart by view
        // id.
        requireView().findViewById<View>(R.id.btn_phone).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_login).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_submit).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_claim_account).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_info).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_google).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_facebook).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_login -> loginPagerInterface?.setPage(0)
            // Validation runs first and connectivity is checked second; the sign-up API is called
            // only when both pass.
            R.id.btn_submit -> {
                if (isValid()) {
                    if (CommonUtil.isOnline(mContext)) callSignupPasswordApi() else ToastUtil.showLongToast(
                        mContext!!,
                        getString(R.string.no_internet)
                    )
                }
            }
            // Hands over to MainActivity, tagged with "from" set to "sign_up" and carrying the
            // voucher link.
            R.id.btn_phone -> {
                val bundle = Bundle()
                bundle.putString("from", "sign_up")
                bundle.putString("link", voucherlink)
                ActivityUtils.startActivity(requireContext(), bundle, MainActivity::class.java)
            }
            R.id.tv_claim_account -> {
                ActivityUtils.startActivity(mContext!!, ClaimAccountActivity::class.java)
            }
            R.id.iv_info -> {
                // The dialog shows booked_over_phone_or_chat together with claim_acc_desc.
                var msg = getString(R.string.booked_over_phone_or_chat)
                DialogUtil.dialogOkBooking(mContext!!, msg, getString(R.string.claim_acc_desc))
            }
            R.id.btn_google -> {
                // signout google
                mGoogleSignInClient?.signOut()
                val signInIntent: Intent = mGoogleSignInClient!!.signInIntent
                startGoogleForResult.launch(signInIntent)
            }
            R.id.btn_facebook -> loginWithFacebook()
        }
    }

    /**
     * Sends the password exactly as typed and the email trimmed, which matches isValid, where only
     * the email is trimmed. The device token comes from the "device_token" preference.
     */
    private fun callSignupPasswordApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        val request = ApiRequest()
        request.password =
            requireView().findViewById<TextInputEditText>(R.id.et_password).text.toString()
        request.email =
            requireView().findViewById<TextInputEditText>(R.id.et_email).text.toString().trim()
        request.fcmToken = PreferencesManager.getStringPreferences(mContext!!, "device_token")
        request.deviceType = "android"

        ApiUtil.callSignupPasswordApi(mContext!!, request, object: ApiResponseInterface{
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                // Only an HTTP 200 reply with a body continues. Any other code just hides the
                // loading dialog and shows no message.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        response.body()?.message?.let {
                            ToastUtil.showLongToast(mContext!!,
                                it
                            )
                        }
                        // The order is fixed as language update, then saving, then navigation.
                        // navigate itself reads only the response body, not the saved preferences.
                        callUpdateLanguageApi()
                        saveData(response.body())
                        navigate(response.body())
                    }
                }
            }
            // On a network or call failure, the loading dialog is hidden and a generic error toast
            // is shown.
            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Chooses the next screen from profileStatus, checking user before customer. For example, a
     * user with status 3 sets "is_login" to true and opens DashboardActivity. Status 2 opens
     * ProfileSetupActivity. Status 1, null or any other value opens SearchLocationActivity. When
     * both user and customer are null, nothing is started.
     */
    internal fun navigate(body: ApiResponse?) {
        val bundle = Bundle()
        // Every target receives "from" set to "address_setup" and the voucher link, whichever
        // screen is chosen.
        bundle.putString("from", "address_setup")
        bundle.putString("link", voucherlink)

        if (body?.user != null) {
            when (body.user?.profileStatus) {
                1 -> //Address setup
                    ActivityUtils.startActivity(
                        mContext!!,
                        bundle,
                        SearchLocationActivity::class.java
                    )
                2 -> //profile setup
                    ActivityUtils.startActivity(
                        mContext!!,
                        bundle,
                        ProfileSetupActivity::class.java
                    )
                3 -> {//Dashboard
                    PreferencesManager.saveBooleanPreferences(mContext!!, "is_login", true)
                    ActivityUtils.startActivity(
                        mContext!!,
                        bundle,
                        DashboardActivity::class.java
                    )
                }
                else ->  //Address setup
                    ActivityUtils.startActivity(
                        mContext!!,
                        bundle,
                        SearchLocationActivity::class.java
                    )
            }
        }
        // The customer is consulted only when user is null, so at most one activity is started per
        // call.
        if (body?.user == null && body != null && body.customer != null) {
            when (body.customer?.profileStatus) {
                1 -> //Address setup
                    ActivityUtils.startActivity(
                        mContext!!,
                        bundle,
                        SearchLocationActivity::class.java
                    )
                2 -> //profile setup
                    ActivityUtils.startActivity(
                        mContext!!,
                        bundle,
                        ProfileSetupActivity::class.java
                    )
                3 -> {//Dashboard
                    PreferencesManager.saveBooleanPreferences(mContext!!, "is_login", true)
                    ActivityUtils.startActivity(
                        mContext!!,
                        bundle,
                        DashboardActivity::class.java
                    )
                }
                else ->  //Address setup
                    ActivityUtils.startActivity(
                        mContext!!,
                        bundle,
                        SearchLocationActivity::class.java
                    )
            }
        }
    }

    /**
     * Writes the customer first and the user second. When both are present, the user's values
     * overwrite the shared keys: page_count, user_data, canShareReferral, mobile, country_code,
     * name, user_id, referral_code and email. For example, user_data ends up holding the user's
     * JSON.
     */
    internal fun saveData(body: ApiResponse?) {
        if (body != null) {
            // The token is written only when present, so a missing token leaves any earlier
            // "auth_token" value in place.
            body.token?.let {
                PreferencesManager.saveStringPreferences(
                    mContext!!, "auth_token",
                    it
                )
            }
            // These two values are written even when null, and Gson then stores the text "null".
            PreferencesManager.saveStringPreferences(
                mContext!!, "membership_rh",
                Gson().toJson(body.customerMembership)
            )
            PreferencesManager.saveStringPreferences(
                mContext!!, "user_data",
                Gson().toJson(body.customer)
            )
            // Stored as false when the customer or its flag is missing, since only an explicit
            // true passes the comparison.
            PreferencesManager.saveBooleanPreferences(mContext!!, "canShareReferral", body.customer?.canShareReferral == true)
            PreferencesManager.saveStringPreferences(
                mContext!!, "appointment_data",
                Gson().toJson(body.appointmentCart)
            )
            body.customer?.let {
                // Requires profileStatus to be non-null whenever a customer is present.
                PreferencesManager.saveIntPreferences(
                    mContext!!, "page_count",
                    it.profileStatus!!
                )
                // Optional fields are written only when present, so a missing field keeps the
                // previous stored value rather than clearing it.
                it.mobile?.let {
                    PreferencesManager.saveStringPreferences(
                        mContext!!, "mobile",
                        it
                    )
                }
                it.countryCode?.let {
                    PreferencesManager.saveStringPreferences(
                        mContext!!, "country_code",
                        it
                    )
                }
                it.name?.let { PreferencesManager.saveStringPreferences(mContext!!,  "name", it) }
                it.id?.let {PreferencesManager.saveStringPreferences(mContext!!, "user_id", it)}
                it.referralCode?.let {PreferencesManager.saveStringPreferences(mContext!!, "referral_code", it)}
                it.email?.let { PreferencesManager.saveStringPreferences(mContext!!, "email", it) }
            }
            // Only this branch saves "logintype"; a reply with only a customer leaves that key
            // unchanged.
            body.user?.let {
                PreferencesManager.saveIntPreferences(mContext!!, "page_count",
                    it.profileStatus!!
                )
                PreferencesManager.saveStringPreferences(
                    mContext!!, "user_data",
                    Gson().toJson(body.user)
                )
                PreferencesManager.saveBooleanPreferences(mContext!!, "canShareReferral", it.canShareReferral)
                it.mobile?.let { PreferencesManager.saveStringPreferences(mContext!!,  "mobile", it) }
                it.countryCode?.let {PreferencesManager.saveStringPreferences(mContext!!,  "country_code", it) }
                it.name?.let { PreferencesManager.saveStringPreferences(mContext!!, "name", it) }
                it.id?.let { PreferencesManager.saveStringPreferences(mContext!!, "user_id", it) }
                it.referralCode?.let {PreferencesManager.saveStringPreferences(mContext!!, "referral_code", it) }
                it.email?.let { PreferencesManager.saveStringPreferences(mContext!!, "email", it) }
                it.loginType?.let { PreferencesManager.saveStringPreferences(mContext!!, "logintype", it) }
            }
        }
    }

    private fun isValid(): Boolean {
        // The checks run in order, and only the first failing one shows its toast and takes focus.
        // For example, an empty email reports empty_email and never reaches the format check. The
        // password is checked only for emptiness.
        var valid = true
        when {
            requireView().findViewById<TextInputEditText>(R.id.et_email).text.toString().trim().isEmpty() -> {
                ToastUtil.showLongToast(mContext!!, getString(R.string.empty_email))
                valid = false
                requireView().findViewById<TextInputEditText>(R.id.et_email).requestFocus()
            }
            !CheckValidation.isValidEmail(
                requireView().findViewById<TextInputEditText>(R.id.et_email).text.toString()
                    .trim()
            ) -> {
                ToastUtil.showLongToast(mContext!!, getString(R.string.invalid_email))
                valid = false
                requireView().findViewById<TextInputEditText>(R.id.et_email).requestFocus()
            }
            requireView().findViewById<TextInputEditText>(R.id.et_password).text.toString()
                .isEmpty() -> {
                ToastUtil.showLongToast(mContext!!, getString(R.string.empty_password))
                valid = false
                requireView().findViewById<TextInputEditText>(R.id.et_password).requestFocus()
            }
        }
        return valid
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>?) {
        // A null task returns immediately without any message.
        if (completedTask == null) return
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the catch block
            // only logs the status code, so the user sees no toast.
            val account: GoogleSignInAccount = completedTask.getResult(ApiException::class.java)
            LogUtil.errorLog("google name", account.displayName.toString())
            LogUtil.errorLog("google email", account.email.toString())
            // The account's id, email and display name are sent with login type "Google", but only
            // when the device is online.
            if (CommonUtil.isOnline(mContext)) callSocialLoginApi(
                account.id, account.email, account.displayName, "Google"
            ) else {
                ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
            }
        } catch (e: ApiException) {
            LogUtil.errorLog("google", "signInResult:failed code=" + e.statusCode)
        }
    }

    /**
     * Shared by the Google and Facebook paths; the type argument becomes loginType. The reply is
     * handled exactly as in callSignupPasswordApi.
     */
    private fun callSocialLoginApi(id: String?, email: String?, name: String?, type: String) {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        val providerRequest = ApiRequest()
        providerRequest.email = email
        providerRequest.name = name
        providerRequest.providerId = id
        providerRequest.fcmToken = PreferencesManager.getStringPreferences(mContext!!, "device_token")
        providerRequest.deviceType = "android"
        providerRequest.loginType = type

        ApiUtil.callSocialLoginApi(mContext!!, providerRequest, object: ApiResponseInterface{
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    if (response.body() != null) {
                        response.body()?.message?.let {
                            ToastUtil.showLongToast(mContext!!,
                                it
                            )
                        }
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

    private fun loginWithFacebook() {
        // Each press creates a new CallbackManager and logs out of any earlier Facebook session,
        // so the login always goes through the Facebook flow again.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().logOut()
        LoginManager.getInstance()
            .logInWithReadPermissions(this, listOf("email"))
        // The callback is registered right after the login call starts; this works because the
        // result only arrives later, through onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // The profile request uses the SDK's current access token rather than the one
                    // inside loginResult.
                    val accessToken = AccessToken.getCurrentAccessToken()
                    val graphRequest = GraphRequest.newMeRequest(accessToken) { `object`, graphResponse ->
                        LogUtil.errorLog("facebook", " **graphResponse** $graphResponse")
                        // A reply without a JSON object shows "Error" and stops before any API
                        // call.
                        if (graphResponse?.jsonObject == null) {
                            ToastUtil.showShortToast(mContext!!, "Error")
                            return@newMeRequest
                        }
                        val id = graphResponse?.jsonObject?.optString("id")
                        var email = graphResponse?.jsonObject?.optString("email")
                        val name = graphResponse?.jsonObject?.optString("name")
                        if (TextUtils.isEmpty(email)) email = "$id@facebook.com"
                        if (CommonUtil.isOnline(mContext)) callSocialLoginApi(
                            id, email, name, "Facebook"
                        ) else {
                            ToastUtil.showLongToast(
                                mContext!!,
                                getString(R.string.no_internet)
                            )
                        }
                    }
                    val parameter = Bundle()
                    // The fields parameter limits the Graph reply to the three values read above;
                    // the request then runs asynchronously.
                    parameter.putString("fields", "id,email,name")
                    graphRequest.parameters = parameter
                    graphRequest.executeAsync()
                }

                override fun onCancel() {
                    ToastUtil.showShortToast(mContext!!, "Cancelled")
                }

                override fun onError(exception: FacebookException) {
                    ToastUtil.showShortToast(mContext!!, "Error")
                    LogUtil.errorLog("Facebook", "Error")
                    exception.printStackTrace()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarding here is the only way Facebook login results reach the registered callback.
        // Google results come through startGoogleForResult instead.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setToolbar() {

    }

}
