/*
 * Second splash stage, which SplashActivity opens when is_login is not set: it plays a bundled
 * video, shows a login/sign-up button and passes the link extra it received on to whichever screen
 * comes next. On creation it signs into Firebase anonymously, reloads the shared country list, and
 * fetches a messaging token when none is stored. navigate picks the next screen from stored state:
 * LoginActivity when a longitude is stored; otherwise the location permission screen if
 * notification permission is granted, or else the notification permission screen. Both the end of
 * the video and a tap on the button call navigate, and the hasNavigated flag stops the video's end
 * from navigating a second time.
 */
package com.torsavik.activity

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.VideoView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.LogUtil
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.location.GPSTracker
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppConstant
import com.torsavik.util.CommonUtil
import com.torsavik.util.PreferencesManager
import retrofit2.Response

class SplashHomeActivity : AppCompatActivity() {
    private var mGPSTracker: GPSTracker? = null
    private var auth: FirebaseAuth? = null
    /**
     * Link value taken from the extras and passed on unchanged as link to each next screen; it is
     * null when no extra was given.
     */
    private var voucherlink: String? = null
    private val mContext = this@SplashHomeActivity
    private var requestPermissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * Set at the start of navigate, so the video's completion handler does nothing once the button
     * has already navigated.
     */
    private var hasNavigated = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        auth = Firebase.auth
        auth!!.signInAnonymously().addOnCompleteListener(this) { task ->
            task.isSuccessful
        }
        CommonUtil.printHashKey(mContext)

        // initView runs before playback or the button can call navigate, so voucherlink is filled
        // in before it is passed on.
        initView()
        callCountryListApi()
        // A token is fetched only while the stored device_token is empty, so later launches reuse
        // the saved one.
        if (PreferencesManager.getStringPreferences(
                mContext,
                "device_token"
            ).isEmpty()
        ) {
            generateDeviceToken()
        }

        // Register the permissions callback; either answer continues to the location permission screen
        requestPermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { isGranted: Boolean ->
                if (isGranted) {
                    val myIntent = Bundle()
                    myIntent.putString("link", voucherlink)
                    ActivityUtils.startActivity(
                        mContext,
                        myIntent,
                        LocaitonpermissionActivity::class.java
                    )
                } else {
                    val myIntent = Bundle()
                    myIntent.putString("link", voucherlink)
                    ActivityUtils.startActivity(
                        mContext,
                        myIntent,
                        LocaitonpermissionActivity::class.java
                    )
                }
            }

// Ensure status bar icons are dark
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        playVideo()
        // Logged-in users see none of the three views; all other users see the video and the
        // login/sign-up button.
        if (PreferencesManager.getBooleanPreferences(
                mContext,
                "is_login"
            )
        ) {
            findViewById<Button>(R.id.tv_login_signup).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_splash).visibility = View.GONE
            findViewById<VideoView>(R.id.video_view).visibility = View.GONE

        } else {
            findViewById<Button>(R.id.tv_login_signup).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_splash).visibility = View.GONE
            findViewById<VideoView>(R.id.video_view).visibility = View.VISIBLE
        }

        findViewById<Button>(R.id.tv_login_signup).setOnClickListener {
            // Playback is stopped before navigating, so the video halts when the button is tapped.
            findViewById<VideoView>(R.id.video_view).stopPlayback()
            navigate()

        }
    }
    private fun playVideo() {
        val videoUri = Uri.parse("android.resource://$packageName/${R.raw.splashrh}")
        findViewById<VideoView>(R.id.video_view).setVideoURI(videoUri)

        findViewById<VideoView>(R.id.video_view).setOnCompletionListener {
            // Navigate to the next screen after video completion, once
            if (!hasNavigated) navigate()
        }

        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not call the completion listener; navigation then relies on the button.
        findViewById<VideoView>(R.id.video_view).setOnErrorListener { _, _, _ ->
            // Swallow playback errors
            true
        }

        findViewById<VideoView>(R.id.video_view).start()
    }


    private fun initView() {
        val bundle = intent
        if (bundle != null) {
            if (intent.extras != null) {

                val extras = intent.extras
                // Only a non-null link extra replaces voucherlink, so when the key is missing the
                // field stays null.
                extras!!.getString("link")?.let {
                    voucherlink = it
                }
            }
        }

    }

    private fun navigate() {
        hasNavigated = true
        // With a non-blank stored longitude the permission screens are skipped and login comes
        // next; isBlank treats a value made only of whitespace as missing.
        if (!PreferencesManager.getStringPreferences(mContext, "longitude")
                .isBlank()
        ) {
            val myIntent = Bundle()
            myIntent.putString("link", voucherlink)
            ActivityUtils.startActivity(mContext, myIntent, LoginActivity::class.java)
        } else {
            // Reached only when no longitude is stored: with notification permission already
            // granted the flow goes to the location permission screen, otherwise to the
            // notification permission screen.
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {
                val myIntent = Bundle()
                myIntent.putString("link", voucherlink)
                ActivityUtils.startActivity(mContext, myIntent, LocaitonpermissionActivity::class.java)
            } else {
                val myIntent = Bundle()
                myIntent.putString("link", voucherlink)
                ActivityUtils.startActivity(mContext, myIntent, NotificationPermissionActivity::class.java)

            }


        }
    }


    private fun generateDeviceToken() {
        try {
            // Firebase is initialised before the messaging instance is requested; an exception
            // thrown right away is caught and printed, while a failed token task is reported in
            // the listener instead.
            FirebaseApp.initializeApp(mContext)
            FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(OnCompleteListener<String?> { task ->
                    if (!task.isSuccessful) {
                        val msg = task.exception?.toString()
                        if (msg != null) {
                            LogUtil.errorLog("token failed", msg)
                        }
                        // On failure nothing is saved, so device_token stays empty and the next
                        // launch tries again.
                        return@OnCompleteListener
                    }
                    // Get new FCM registration token
                    val token = task.result
                    token?.let {
                        PreferencesManager.saveStringPreferences(
                            mContext,
                            "device_token", it
                        )
                        LogUtil.errorLog("token", "received")
                    }
                    // The new token is sent to the server only for logged-in users.
                    if (PreferencesManager.getBooleanPreferences(
                            mContext,
                            "is_login"
                        )
                    ) {
                        val apiRequest = ApiRequest()
                        apiRequest.fcmToken = token
                        ApiUtil.callUpdateFcmTokenApi(applicationContext, apiRequest)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun callCountryListApi() {
        ApiUtil.callCountryListApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                // Same refresh as in SplashActivity, and the shared list is replaced only on a 200
                // response; here neither callback navigates, because this screen moves on through
                // the video or the button.
                if (response.code() == 200) {
                    AppConstant.countryList.clear()
                    val apiResponse = response.body()

                    val list = apiResponse?.list
                    list?.let {
                        AppConstant.countryList.addAll(list)
                    }


                }

            }
            override fun onFailure() {

            }
        })
    }


    override fun onResume() {
        super.onResume()
        // playVideo runs on every resume, so returning to this screen sets the video up again from
        // the start and reattaches its listeners.
        playVideo()
    }
}
