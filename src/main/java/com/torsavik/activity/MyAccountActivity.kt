/*
 * Shows the account screen: login-dependent sections, the profile summary, the language and
 * country rows and the app links. Saved login state, profile fields and language come from
 * PreferencesManager; onCreate builds the layout once, and onResume refreshes the profile text and
 * image on every return. Language and country pickers open through result launchers, so their
 * answers come back into this screen. A language change asks for a restart first. Logout is
 * confirmed in a dialog before callLogoutApi runs.
 */
package com.torsavik.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout

import com.rennonex.commonclassutil.ActivityUtils
import com.bumptech.glide.Glide
import com.torsavik.R
import com.torsavik.interfaces.OnOkCancelInterface
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import de.hdodenhof.circleimageview.CircleImageView

class MyAccountActivity : BaseActivity(R.layout.activity_my_account) {

    /**
     * Kept as a named reference so that the anonymous dialog callbacks below can pass the activity
     * as a context, where a bare `this` would mean the callback object.
     */
    val mContext = this
    /**
     * Result launchers must be registered before the activity reaches STARTED, which is why they
     * are property initializers rather than being created in onClick.
     */
    private val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            // Only a RESULT_OK reply that carries a "language" extra opens the restart dialog; any
            // other reply is ignored.
            intent?.extras?.let { extra ->
                extra.getString("language")?.let { language ->
                    DialogUtil.dialogOkCancel(mContext, getString(R.string.restart_required), getString(R.string.sure_restart), onOkCancelInterface = object : OnOkCancelInterface {
                        override fun onOkClick() {
                            // The locale is applied first, and callUpdateLanguageApi then runs on
                            // a plain background thread, so the dialog callback returns without
                            // waiting on it.
                            CommonUtil.setLocale(mContext, language, SplashActivity::class.java)
                            Thread {
                                callUpdateLanguageApi()
                            }.start()
                        }

                        // Cancelling keeps the current locale and sends no update.
                        override fun onCancelClick() {
                        }
                    })
                }
            }
        }
    }
    /**
     * initData runs again before the country label is redrawn, so the label reflects the country
     * chosen in CountryListActivity.
     */
    private val startCountryForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            initData()
            setCountryData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        initView()
        setListeners()
        // White status bar plus the light-status-bar flag, so that the status icons are drawn dark
        // and stay visible.
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.my_account)
    }

    /**
     * The "is_login" flag splits the screen into two states. A signed-in user sees settings, name,
     * mobile, logout, the notification icon and the right icon. Anyone else sees only sign-up and
     * login. INVISIBLE is used for the two toolbar icons so that they keep their space, while the
     * other hidden views use GONE and collapse.
     */
    override fun initView() {
        if (PreferencesManager.getBooleanPreferences(mContext, "is_login")) {
            findViewById<LinearLayout>(R.id.ll_account_settings).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_mobile).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_logout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_signup).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_login).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_account_settings).visibility = View.GONE
            findViewById<TextView>(R.id.tv_name).visibility = View.GONE
            findViewById<TextView>(R.id.tv_mobile).visibility = View.GONE
            findViewById<TextView>(R.id.tv_logout).visibility = View.GONE
            findViewById<TextView>(R.id.tv_signup).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_login).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.tv_version).text = "v5.7"
        // Only the code "ar" gets left-pointing arrows; every other language code gets the
        // right-pointing set.
        if (getLangCode() == "ar") {
            setRTLImage()
        } else {
            setImage()
        }
        setCountryData()
    }

    private fun setCountryData() {
        countryData?.let {
            // Only "en" picks the English name; any other code, such as "ar" or "fr", shows
            // nameArabic. When countryData is null, the label keeps whatever text it had.
            findViewById<TextView>(R.id.tv_country).text = if (getLangCode() == "en") it.name else it.nameArabic
        }
    }

    private fun setImage() {
        findViewById<ImageView>(R.id.iv_edit_personal_details).setImageResource(R.mipmap.right_arrow_gray)
        findViewById<ImageView>(R.id.iv_manage_addresses).setImageResource(R.mipmap.right_arrow_gray)
        findViewById<ImageView>(R.id.iv_manage_credit_cards).setImageResource(R.mipmap.right_arrow_gray)
        findViewById<ImageView>(R.id.iv_language).setImageResource(R.mipmap.right_arrow_gray)
        findViewById<ImageView>(R.id.iv_country).setImageResource(R.mipmap.right_arrow_gray)
        findViewById<ImageView>(R.id.iv_login).setImageResource(R.mipmap.right_arrow_voilet)
    }

    private fun setRTLImage() {
        findViewById<ImageView>(R.id.iv_edit_personal_details).setImageResource(R.mipmap.left_arrow_gray)
        findViewById<ImageView>(R.id.iv_manage_addresses).setImageResource(R.mipmap.left_arrow_gray)
        findViewById<ImageView>(R.id.iv_manage_credit_cards).setImageResource(R.mipmap.left_arrow_gray)
        findViewById<ImageView>(R.id.iv_language).setImageResource(R.mipmap.left_arrow_gray)
        findViewById<ImageView>(R.id.iv_country).setImageResource(R.mipmap.left_arrow_gray)
        findViewById<ImageView>(R.id.iv_login).setImageResource(R.mipmap.left_arrow_voilet)
    }

    /**
     * Refreshing in onResume rather than onCreate lets edits made on the profile or language
     * screens show up after returning here.
     */
    override fun onResume() {
        super.onResume()
        setName()
    }

    private fun setName() {
        findViewById<TextView>(R.id.tv_language).text = PreferencesManager.getStringPreferences(mContext, "language")
        findViewById<TextView>(R.id.tv_name).text = PreferencesManager.getStringPreferences(mContext, "name")
        // Country code and number are joined with a single space, so "+1" and "5550100" display as
        // "+1 5550100".
        findViewById<TextView>(R.id.tv_mobile).text = "${PreferencesManager.getStringPreferences(mContext, "country_code")} " +
                PreferencesManager.getStringPreferences(mContext, "mobile")
        // Glide shows the placeholder_user image while the saved profile_image source loads into
        // the round avatar view.
        Glide
            .with(mContext)
            .load(PreferencesManager.getStringPreferences(mContext, "profile_image"))
            .placeholder(R.mipmap.placeholder_user)
            .into(findViewById<CircleImageView>(R.id.iv_account))
    }

    override fun setListeners() {
        findViewById<LinearLayout>(R.id.ll_edit_personal_details).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_manage_addresses).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_logout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_language).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_login).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_signup).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_manage_credit_cards).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_country).setOnClickListener(this)
    }

    /**
     * A fresh Bundle is built per click but only filled for the login and sign-up rows.
     */
    override fun onClick(view: View?) {
        val bundle = Bundle()
        when (view?.id) {
            R.id.ll_login -> {
                // Both the login and sign-up rows open LoginActivity; the "from" extra ("login" or
                // "sign_up") is what tells that screen which mode was asked for.
                bundle.putString("from", "login")
                ActivityUtils.startActivity(mContext, bundle, LoginActivity::class.java)
            }
            R.id.tv_signup -> {
                bundle.putString("from", "sign_up")
                ActivityUtils.startActivity(mContext, bundle, LoginActivity::class.java)
            }
            // Language and country use the launchers so that their results return to the callbacks
            // registered above; the other rows open plain screens with nothing returned.
            R.id.ll_language -> {
                val intent = Intent(mContext, LanguageSelectionActivity::class.java)
                startForResult.launch(intent)
            }
            R.id.ll_country -> {
                val intent = Intent(mContext, CountryListActivity::class.java)
                startCountryForResult.launch(intent)
            }
            R.id.ll_edit_personal_details -> {
                ActivityUtils.startActivity(mContext, EditProfileActivity::class.java)
            }
            R.id.ll_manage_addresses -> {
                ActivityUtils.startActivity(mContext, AddressListActivity::class.java)
            }
            R.id.ll_manage_credit_cards -> {
                ActivityUtils.startActivity(mContext, CardListActivity::class.java)
            }
            R.id.tv_logout -> {
                DialogUtil.dialogOkCancel(mContext, getString(R.string.logout), getString(R.string.sure_logout), null,
                object : OnOkCancelInterface {
                    override fun onOkClick() {
                        callLogoutApi()
                    }

                    // Cancel only closes the dialog; the user stays signed in.
                    override fun onCancelClick() {
                    }
                })
            }
        }
    }
}
