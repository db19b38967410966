/*
 * Shared base for the app's fragments. It reloads the stored language code and the user,
 * appointment, country and membership JSON from preferences in onCreate and again in every
 * onResume, so subclasses see the latest saved values. Subclasses supply setToolbar, initView and
 * setListeners and handle clicks. The base also fetches privacy, terms or cancellation text behind
 * a loading dialog and opens TermsPolicyActivity with it, and formats amounts by language code.
 * mContext is set in onAttach, so every helper here must run only while the fragment is attached.
 */
package com.torsavik.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.LogUtil
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.activity.TermsPolicyActivity
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.AppointmentCartModel
import com.torsavik.model.ListModel
import com.torsavik.model.MembershipModel
import com.torsavik.model.StaticContentModel
import com.torsavik.model.UserModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.NumberFormation
import com.torsavik.util.PreferencesManager

import retrofit2.Response

abstract class BaseFragment : Fragment(), View.OnClickListener {
    /**
     * Reading this before onAttach throws UninitializedPropertyAccessException, since it is
     * lateinit.
     */
    lateinit var mContext: Context
    var userData: UserModel? = null
    var appointmentData: AppointmentCartModel? = null
    var customerMembershipData:MembershipModel?=null
    var countryData: ListModel? = null
    var currency:String?=null
    var langCode: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // QAR string is only the default; initData replaces it with the country's currency1
        // whenever country JSON is stored.
        currency = getString(R.string.qar)
        // Safe to read preferences here because onAttach, which sets mContext, runs before
        // onCreate.
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up data another screen saved while this fragment was in
        // the background.
        initData()
    }

    abstract fun setToolbar()

    abstract fun initView()

    abstract fun setListeners()

    /**
     * Each value is parsed only when its preference string is non-empty; an empty one leaves the
     * field as it was, not cleared. All parsing shares one try block, so if the appointment JSON
     * is malformed, country and membership parsing are skipped while userData already parsed stays
     * set.
     */
    fun initData() {
        langCode = PreferencesManager.getStringPreferences(mContext!!, "language_code")
        // Use a try-catch block to avoid crashes due to JSON parsing issues
        try {
            val mData: String = PreferencesManager.getStringPreferences(mContext!!, "user_data")
            val aData: String =PreferencesManager.getStringPreferences(mContext!!, "appointment_data")
            val cData :String=PreferencesManager.getStringPreferences(mContext!!,"country_data")
            val membershipData :String=PreferencesManager.getStringPreferences(mContext!!,"membership_rh")

            val mType = object : TypeToken<UserModel?>() {}.type
            val aType = object : TypeToken<AppointmentCartModel?>() {}.type
            val cType = object : TypeToken<ListModel?>() {}.type
            val mtype = object : TypeToken<MembershipModel?>() {}.type

            if (mData.isNotEmpty()) {
                userData = Gson().fromJson(mData, mType)
            }
            if (aData.isNotEmpty()) {
                appointmentData = Gson().fromJson(aData, aType)
            }
            if (cData.isNotEmpty()) {
                countryData = Gson().fromJson(cData, cType)
                // If the stored country has no currency1, currency becomes null and the QAR
                // default is lost.
                currency = countryData?.currency1
            }
            
            if(membershipData.isNotEmpty()){
                customerMembershipData=Gson().fromJson(membershipData,mtype)
            }

            LogUtil.errorLog("appointmentProcessValue",appointmentData?.appointmentProcess.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Heading and message appear on separate lines; a null argument is appended as the text
     * "null".
     */
    fun showToast(heading: String?, message: String?) {
        Toast.makeText(mContext, buildString {
            append(heading)
            append("\n")
            append(message)
        }, Toast.LENGTH_LONG).show()
    }

    /**
     * Re-reads the language code before sending, and sends nothing when is_login is false; the
     * response is not handled here.
     */
    fun callUpdateLanguageApi() {
        langCode = PreferencesManager.getStringPreferences(mContext!!, "language_code")
        val request = ApiRequest()
        request.currentLanguage = langCode
        val isLogin: Boolean = PreferencesManager.getBooleanPreferences(mContext!!, "is_login")
        if (isLogin) {
            ApiUtil.callUpdateLanguageApi(mContext!!, request)
        }
    }

    /**
     * The loading dialog is hidden on both success and failure; only HTTP 200 opens the content,
     * and any other status just closes the dialog with no message.
     */
    fun callPrivacyApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        ApiUtil.callPrivacyApi(mContext!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    val apiResponse: ApiResponse? = response.body()
                    setStaticData(apiResponse, "privacy", getString(R.string.privacy_policy))
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Same flow as callPrivacyApi, tagged "terms" with the terms title.
     */
    fun callTermsApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        ApiUtil.callTermsApi(mContext!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    val apiResponse: ApiResponse? = response.body()
                    setStaticData(apiResponse, "terms", getString(R.string.terms_and_condition))
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }


    /**
     * Same flow as callPrivacyApi, tagged "cancel" with the cancellation policy title.
     */
    fun callCancelInfoApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        ApiUtil.callCancelInfoApi(mContext!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {

                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    val apiResponse: ApiResponse? = response.body()
                    setStaticData(apiResponse, "cancel", getString(R.string.cancel_policy))

                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }


    /**
     * Passes both language versions of the content, the title and the type tag to
     * TermsPolicyActivity; a null body or null staticContent silently opens nothing.
     */
    private fun setStaticData(apiResponse: ApiResponse?, type: String, title: String) {
        if (apiResponse != null) {
            val staticContentModel: StaticContentModel? = apiResponse.staticContent
            if (staticContentModel != null) {
                val bundle = Bundle()
                bundle.putString("data", staticContentModel.content)
                bundle.putString("data_arabic", staticContentModel.contentArabic)
                bundle.putString("TITLE", title)
                bundle.putString("from", type)
                ActivityUtils.startActivity(mContext!!, bundle, TermsPolicyActivity::class.java)
            }
        }
    }

    /**
     * "en" gives the rounded value's toString; every other code, including null, passes the
     * rounded value through NumberFormation.arabicToEnglish.
     */
    fun formatAmount(amount: Double): String {
        var format:String
        if (langCode == "en"){
            format =  CommonUtil.roundOffDecimal(amount).toString()
        }else{
            format = NumberFormation.arabicToEnglish(CommonUtil.roundOffDecimal(amount))
        }

        return format
    }

    /**
     * Lets a Double call formatAmount() directly, using this fragment's current langCode.
     */
    @JvmName("formatAmountOf") fun Double.formatAmount(): String = formatAmount(this)
    /**
     * JvmName gives these explicit getters and setters distinct JVM names, avoiding a signature
     * clash with the accessors Kotlin generates for the same properties.
     */
    @JvmName("appointmentDataOf") fun getAppointmentData() = appointmentData
    @JvmName("appointmentDataTo") fun setAppointmentData(data: AppointmentCartModel?) { appointmentData = data }
    @JvmName("currencyOf") fun getCurrency() = currency
    @JvmName("countryDataOf") fun getCountryData() = countryData
    @JvmName("langCodeOf") fun getLangCode() = langCode
    @JvmName("langCodeTo") fun setLangCode(code: String?) { langCode = code }
    @JvmName("userDataOf") fun getUserData() = userData
    @JvmName("customerMembershipDataOf") fun getCustomerMembershipData() = customerMembershipData

}
