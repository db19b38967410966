package com.torsavik.activity

import android.os.Bundle
import android.view.View

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.model.ApiRequest
import com.torsavik.model.AppointmentCartModel
import com.torsavik.model.ListModel
import com.torsavik.model.UserModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.FragmentUtil
import com.torsavik.util.NumberFormation
import com.torsavik.util.PreferencesManager

/**
 * Activity twin of BaseFragment: a non-zero layoutId is set as the content view, and the cached
 * session data is re-read from preferences on create and on every resume.
 */
abstract class BaseActivity(@LayoutRes layoutId: Int = 0) : AppCompatActivity(layoutId), View.OnClickListener {
    @get:JvmName("userData") var userData: UserModel? = null
    @get:JvmName("appointmentData") @set:JvmName("appointmentData") var appointmentData: AppointmentCartModel? = null
    @get:JvmName("countryData") var countryData: ListModel? = null
    @get:JvmName("currency") var currency: String? = null
    @get:JvmName("langCode") @set:JvmName("langCode") var langCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        supportFragmentManager.fragmentFactory = FragmentUtil.fragmentFactory
        super.onCreate(savedInstanceState)
        currency = getString(R.string.qar)
        // a new install has no language yet: store the default (English) that the screens compare with
        if (PreferencesManager.getStringPreferences(this, "language_code").isEmpty()) CommonUtil.saveLocale(this, "")
        initData()
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    abstract fun setToolbar()

    abstract fun initView()

    abstract fun setListeners()

    fun getUserData() = userData

    fun getAppointmentData() = appointmentData

    fun setAppointmentData(data: AppointmentCartModel?) { appointmentData = data }

    fun getCountryData() = countryData

    fun getCurrency() = currency

    fun getLangCode() = langCode

    fun setLangCode(code: String) { langCode = code }

    fun <T : View> finView(@IdRes id: Int): T = findViewById(id)

    /**
     * Each key is parsed only when its stored string is non-empty, so a missing key keeps the
     * previous value.
     */
    fun initData() {
        langCode = PreferencesManager.getStringPreferences(this, "language_code")
        try {
            val mData = PreferencesManager.getStringPreferences(this, "user_data")
            val aData = PreferencesManager.getStringPreferences(this, "appointment_data")
            val cData = PreferencesManager.getStringPreferences(this, "country_data")
            if (mData.isNotEmpty()) userData = Gson().fromJson(mData, object : TypeToken<UserModel?>() {}.type)
            if (aData.isNotEmpty()) appointmentData = Gson().fromJson(aData, object : TypeToken<AppointmentCartModel?>() {}.type)
            if (cData.isNotEmpty()) {
                countryData = Gson().fromJson(cData, object : TypeToken<ListModel?>() {}.type)
                currency = countryData?.currency1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same rule as BaseFragment: "en" keeps the rounded value's own string, anything else goes
     * through arabicToEnglish.
     */
    fun formatAmount(amount: Double): String =
        if (langCode == "en") CommonUtil.roundOffDecimal(amount) else NumberFormation.arabicToEnglish(CommonUtil.roundOffDecimal(amount))

    @JvmName("formatAmountOf") fun Double.formatAmount(): String = formatAmount(this)

    /**
     * The language is re-read from preferences; the server is only told when is_login is true.
     */
    fun callUpdateLanguageApi() {
        langCode = PreferencesManager.getStringPreferences(this, "language_code")
        val request = ApiRequest()
        request.currentLanguage = langCode
        if (PreferencesManager.getBooleanPreferences(this, "is_login")) {
            ApiUtil.callUpdateLanguageApi(this, request)
        }
    }

    fun callLogoutApi() {
        ApiUtil.callLogoutApi(this, LogoutCallback(DialogUtil.showDialogLoading(this), this))
    }

    fun callDeleteAccountApi() {
        ApiUtil.callDeleteAccountApi(this, LogoutCallback(DialogUtil.showDialogLoading(this), this))
    }
}
