/*
 * Launch screen that sets up UXCam session recording with device details and stored user
 * properties, signs into Firebase anonymously, and then reads any deep link that came with the
 * launching intent. initView takes a voucher query parameter, or the marker referral or
 * book-frequency, from that link, stores the voucher in preferences and starts the country list
 * request. The request's callback runs on success, on failure and on a non-200 code alike. It
 * routes by the is_login preference to dahboardpage or navigate, and each passes the link value on
 * under the key link and finishes this activity. onNewIntent only refreshes the link fields and
 * does not send the request again.
 */
package com.torsavik.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.VideoView
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.LogUtil
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.location.GPSTracker
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppConstant
import com.torsavik.util.CommonUtil
import com.torsavik.util.PreferencesManager
import com.uxcam.UXCam
import com.uxcam.datamodel.UXConfig
import retrofit2.Response

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {
    private val mContext = this@SplashActivity
    private var mGPSTracker: GPSTracker? = null
    private var auth: FirebaseAuth? = null
    /**
     * Deep link data from the intent; it is null when the activity was launched without one, and
     * then no voucher is stored.
     */
    private var uriLink: Uri? = null
    /**
     * Value handed to the next screen as link: the voucher query parameter, or referral or
     * book-frequency when the link text contains those words; it stays null when there is no link.
     */
    private var voucherlink: String?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        installSplashScreen().apply {
            setKeepOnScreenCondition {
                true
            }
        }

        setContentView(R.layout.activity_splash)
        // Configure UXCam session recording
        val configuration: UXConfig =
            UXConfig.Builder("YOUR_UXCAM_APP_KEY")
                .enableAutomaticScreenNameTagging(true)
                .enableImprovedScreenCapture(true).build()
        // The device id becomes the UXCam user identity, so sessions from one device share an
        // identity whether or not anyone is logged in.
        UXCam.setUserIdentity(CommonUtil.getDeviceUDID(mContext))

        UXCam.setUserProperty("device_type", "Android")
        UXCam.setUserProperty("model", Build.MODEL)
        UXCam.setUserProperty("os_version", Build.VERSION.RELEASE)
        UXCam.setUserProperty("Role", "Customer")
        if (!PreferencesManager.getBooleanPreferences(mContext, "login")) {
            UXCam.setUserProperty(
                "user_id", PreferencesManager.getStringPreferences(
                    mContext, "user_id"
                )
            )
            UXCam.setUserProperty(
                "name", PreferencesManager.getStringPreferences(
                    mContext, "name"
                )
            )
            UXCam.setUserProperty(
                "email", PreferencesManager.getStringPreferences(
                    mContext, "email"
                )
            )
        }
        // The identity and all user properties are set above, before recording starts here.
        UXCam.startWithConfiguration(configuration)
        UXCam.setImprovedScreenCaptureEnabled(true)

        CommonUtil.printHashKey(mContext)
        auth = Firebase.auth
        auth!!.signInAnonymously().addOnCompleteListener(this) { task ->
            Log.d("dddd", "onCreate: " + task)
            task.isSuccessful
        }

        // initView starts the country list request, and the request's callback finishes this
        // activity, so the view setup below runs while the request is still in flight.
        initView()

        val ivSplash = findViewById<ImageView>(R.id.iv_splash)
        val videoView = findViewById<VideoView>(R.id.video_view)
        val login = findViewById<Button>(R.id.tv_login_signup)

        // Only the static splash image is shown here; SplashHomeActivity uses the same layout and
        // shows the video and the login button instead.
        ivSplash.visibility = View.VISIBLE
        videoView.visibility=View.GONE
        login.visibility=View.GONE

// Set the status bar color manually
        window.statusBarColor = resources.getColor(R.color.colorWhite)

// Ensure icons are dark on a light background
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR


        /*****DeepLinks*****/
            val intent = intent
            val action = intent.action
            val data = intent.data

    }
    //for deeplinknavigation
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Only uriLink and voucherlink are updated here; unlike initView, this method neither
        // resets nor saves voucher_code and does not apply the referral or book-frequency markers.
        uriLink = intent.data
        LogUtil.errorLog("data", uriLink.toString())

        val segments: List<String>? = uriLink?.pathSegments
        if (segments?.isNotEmpty() == true) {
            val prefix = segments[0]
            LogUtil.errorLog("data prefix", prefix)
        }

        uriLink?.let {
            LogUtil.errorLog("data voucher", it.getQueryParameter("voucher").toString())
            // getQueryParameter returns null when the parameter is absent, and toString turns that
            // into the text "null", so voucherlink is not null once a link exists.
            voucherlink =  it.getQueryParameter("voucher").toString()
        }
    }

    override fun setToolbar() {

    }

    override fun initView() {
        /*****DeepLinks*****/
        uriLink = intent.data
        LogUtil.errorLog("data", uriLink.toString())

        val segments: List<String>? = uriLink?.pathSegments
        if (segments?.isNotEmpty() == true) {
            val prefix = segments[0]
            LogUtil.errorLog("data prefix", prefix)

        }
        // voucher_code is reset first, so a voucher from an earlier launch is not kept when this
        // launch has no link.
        PreferencesManager.saveStringPreferences(mContext,"voucher_code","")
        uriLink?.let {
            LogUtil.errorLog("data voucher", it.getQueryParameter("voucher").toString())
            voucherlink =  it.getQueryParameter("voucher").toString()
            PreferencesManager.saveStringPreferences(mContext,"voucher_code",voucherlink.toString())
        }
       // The whole link text is checked after the voucher step, so these markers replace the
       // voucher for the next screen while voucher_code keeps it; a link containing both words
       // ends as book-frequency. With no link, uriLink.toString() gives "null", which matches
       // neither word.
       if(uriLink.toString().contains("referral")){
           voucherlink="referral"
       }
        if(uriLink.toString().contains("book-frequency")){
            voucherlink="book-frequency"
        }
        callCountryListApi()
    }


    override fun onClick(v: View?) {

    }

    override fun setListeners() {

    }

    private fun navigate() {
        val myIntent = Bundle()
        myIntent.putString("link", voucherlink)
        // Logged-out path: opens SplashHomeActivity with the link and finishes this screen so it
        // is not left behind.
        ActivityUtils.startActivity(mContext, myIntent, SplashHomeActivity::class.java)
        finish()

    }

    private fun dahboardpage() {
        val myIntent = Bundle()
        myIntent.putString("link", voucherlink)
        if (PreferencesManager.getBooleanPreferences(mContext,"has_location")) {
            ActivityUtils.startActivity(mContext,myIntent,DashboardActivity::class.java)
        }

        finish()
    }
    private fun callCountryListApi() {
        ApiUtil.callCountryListApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                if (response.code() == 200) {
                    // The shared list is cleared only on a 200 response, so a failed call leaves
                    // any countries loaded earlier in place; a 200 response with no body or no
                    // list leaves the list empty.
                    AppConstant.countryList.clear()
                    val apiResponse = response.body()

                    val list = apiResponse?.list
                    list?.let {
                        AppConstant.countryList.addAll(list)
                    }


                }
                // Navigation runs for any response code, and onFailure navigates the same way.
                if(PreferencesManager.getBooleanPreferences(mContext,"is_login")){
                    dahboardpage()
                }else{
                    navigate()
                }
            }

            override fun onFailure() {
                // Same routing as in onResponse, so the user still leaves the splash screen when
                // the network call fails.
                if(PreferencesManager.getBooleanPreferences(mContext,"is_login")){
                    dahboardpage()
                }else{
                    navigate()
                }
            }
        })
    }

}
