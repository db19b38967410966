/*
 * Shows the settings screen inside DashboardActivity, with rows for country, language, privacy,
 * terms and help. When the view is created it wires the rows, starts a GPS tracker and fills the
 * country label from the shared AppConstant.countryList, fetching that list first when it is empty
 * and the device is online. The first location fix is turned into a dial code and compared with
 * the saved "country_dial_code". A mismatch stores the coordinates and opens
 * SearchLocationActivity, and tracking then stops. The country and language rows launch pickers
 * through activity-result launchers, and their OK results either ask to restart in the new
 * language or reload the country label.
 */
package com.torsavik.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.util.MyApplication
import com.torsavik.activity.CountryListActivity
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.LanguageSelectionActivity
import com.torsavik.activity.SearchLocationActivity
import com.torsavik.activity.SplashActivity
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnOkCancelInterface
import com.torsavik.location.GPSTracker
import com.torsavik.location.OnLocationChangeInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppConstant
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.SupportChat
import retrofit2.Response

/**
 * Fragment that hosts the settings rows and reacts to location, country and language changes; it
 * must be hosted by DashboardActivity because setToolbar casts mContext to it.
 */
class SettingsFragment : BaseFragment() {
    private var pageclick = "0"
    /**
     * Created in setCurrentLocation, then stopped and cleared in onDestroyView so that no fixes
     * are handled once the view is gone.
     */
    private var mGPSTracker: GPSTracker? = null
    /**
     * Stays null until the first fix arrives; the null check in the callback keeps only that fix,
     * so setLocation runs at most once per tracker.
     */
    private var currentLocation: Location? = null
    private var countery_name: String? = null
    /**
     * mContext is force-unwrapped and cast to DashboardActivity throughout, so it is set here
     * before any view work happens.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    /**
     * initView and setListeners both call requireView, so they must run here and not earlier;
     * afterwards the country label is filled from the cache, fetched when the cache is empty and
     * the device is online, or a no-internet toast is shown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListeners()
        setCurrentLocation()
        if (AppConstant.countryList.size > 0) {
            countryName()
        } else if (CommonUtil.isOnline(mContext) && AppConstant.countryList.size < 1) callCountryListApi()
        else ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
    }

    /**
     * Only a 200 response changes anything; other codes and onFailure leave the cached list and
     * the label as they were.
     */
    private fun callCountryListApi() {
        ApiUtil.callCountryListApi(mContext!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                if (response.code() == 200) {
                    // Clearing before adding keeps repeated calls from duplicating entries; a 200
                    // with a null list leaves the cache empty, so the next onViewCreated fetches
                    // it again.
                    AppConstant.countryList.clear()
                    val selCountryId = PreferencesManager.getStringPreferences(
                        mContext!!,
                        "country_id"
                    )
                    if (response.body()?.list != null) AppConstant.countryList.addAll(response.body()?.list!!)
                    val list: List<ListModel> =
                        AppConstant.countryList.filter { it.id == selCountryId }

                    // The response can arrive after onDestroyView, and countryName calls
                    // requireView, which throws when there is no view; the view != null check
                    // avoids that.
                    if (PreferencesManager.getBooleanPreferences(
                            mContext!!,
                            "is_login"
                        ) && view != null
                    ) countryName()
                }
            }

            override fun onFailure() {
            }
        })
    }

    private fun setCurrentLocation() {
        // Built with the application object rather than mContext, so the tracker does not hold the
        // fragment's context.
        mGPSTracker = GPSTracker(
            MyApplication.mainApplication!!, object : OnLocationChangeInterface {
                override fun onLocationChanged(location: Location) {
                    if (currentLocation == null) {
                        currentLocation = location
                        setLocation()
                    }
                }
            }
        )
    }

    // Opens the location search when the dial code of the current position differs from the saved one
    fun setLocation() {
        // The country code from the coordinates is mapped to a dial code; when the lookup gives no
        // code, code1 is null, and a null code1 differs from any non-null saved dial code, so the
        // search screen opens.
        val code: String? = CommonUtil.getCountry(
            MyApplication.mainApplication!!,
            currentLocation!!.latitude,
            currentLocation!!.longitude
        )
        val code1: String? =
            if (code != null) CommonUtil.getCountryDialCode(
                MyApplication.mainApplication!!,
                code
            ) else null
        if (code1 != PreferencesManager.getStringPreferences(
                MyApplication.mainApplication!!,
                "country_dial_code"
            )
        ) {
            // The coordinates are persisted under "curlatitude" and "curlongitude" and also passed
            // in the bundle, with isUpdate set to true, to SearchLocationActivity.
            PreferencesManager.saveStringPreferences(
                MyApplication.mainApplication!!,
                "curlatitude", currentLocation!!.latitude.toString()
            )
            PreferencesManager.saveStringPreferences(
                MyApplication.mainApplication!!,
                "curlongitude", currentLocation!!.longitude.toString()
            )
            val bundle = Bundle()
            bundle.putBoolean("isUpdate", true)
            bundle.putDouble("latitude", currentLocation!!.latitude)
            bundle.putDouble("longitude", currentLocation!!.longitude)
            ActivityUtils.startActivity(
                mContext!!,
                bundle,SearchLocationActivity::class.java
            )
        }
        // Tracking stops whether or not the search screen is opened.
        mGPSTracker?.stopUsingGPS()
    }

    /**
     * The toolbar is set again on every resume because the back button handler hides it when the
     * fragment is left.
     */
    override fun onResume() {
        super.onResume()
        setToolbar()
    }

    /**
     * The tracker is stopped before super and then nulled, so a late callback's
     * mGPSTracker?.stopUsingGPS in setLocation does nothing.
     */
    override fun onDestroyView() {
        mGPSTracker?.stopUsingGPS()
        mGPSTracker = null
        super.onDestroyView()
    }

    override fun setToolbar() {
        (mContext as DashboardActivity).hideShowTopMenu(true)
        (mContext as DashboardActivity).hideDashboardToolbar(
            true,
            getString(R.string.settings)
        )
        (mContext as DashboardActivity).selectMenu(5)
        // A new listener replaces the old one on each resume, so only one back handler is active;
        // it pops the back stack and undoes the toolbar changes by passing false.
        val ivBack: ImageView = (mContext as DashboardActivity).findViewById(R.id.iv_back)
        ivBack.setOnClickListener {
                requireActivity().supportFragmentManager.popBackStack()
            (mContext as DashboardActivity).hideShowTopMenu(false)
            (mContext as DashboardActivity).hideDashboardToolbar(
                false,
                getString(R.string.settings)
            )

        }
    }

    /**
     * Also rerun after a country result; the label is filled only for logged-in users, and the
     * arrow side depends on the language code.
     */
    override fun initView() {
        Log.d("ddd", "initView: "+PreferencesManager.getStringPreferences(mContext!!, "country_code"))
        if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login")) {
            countryName()
        }

        // Only the code "ar" switches to left-pointing arrows on the left; any other code keeps
        // right arrows.
        if (getLangCode().equals("ar")) {
            setRTLImage()
        } else {
            setImage()
        }
        val tv_language: TextView = requireView().findViewById(R.id.tv_language)
        tv_language.setText(
            PreferencesManager.getStringPreferences(
                mContext!!,
                "language"
            )
        )
    }

    /**
     * Puts the gray right arrow in the right drawable slot of the five rows; a 0 in the other
     * positions means no drawable.
     */
    private fun setImage() {
        val tv_language: TextView = requireView().findViewById(R.id.tv_language)
        tv_language.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.mipmap.right_arrow_gray,
            0
        )
        val tv_country: TextView = requireView().findViewById(R.id.tv_country)
        tv_country.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.right_arrow_gray, 0)

        val tv_terms: TextView = requireView().findViewById(R.id.tv_terms)
        tv_terms.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.right_arrow_gray, 0)
        val tv_privacy: TextView = requireView().findViewById(R.id.tv_privacy)
        tv_privacy.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.right_arrow_gray, 0)
        val tv_help: TextView = requireView().findViewById(R.id.tv_help)
        tv_help.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.right_arrow_gray, 0)
    }

    /**
     * Mirror of setImage: the left arrow goes in the left slot and the other slots stay empty.
     */
    private fun setRTLImage() {
        val tv_language: TextView = requireView().findViewById(R.id.tv_language)
        tv_language.setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.left_arrow_gray,
            0,
            0,
            0
        )
        val tv_country: TextView = requireView().findViewById(R.id.tv_country)
        tv_country.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_gray, 0, 0, 0)

        val tv_terms: TextView = requireView().findViewById(R.id.tv_terms)
        tv_terms.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_gray, 0, 0, 0)
        val tv_privacy: TextView = requireView().findViewById(R.id.tv_privacy)
        tv_privacy.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_gray, 0, 0, 0)
        val tv_help: TextView = requireView().findViewById(R.id.tv_help)
        tv_help.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_gray, 0, 0, 0)
    }

    /**
     * The title and value rows for country and for language share one action each in onClick.
     */
    override fun setListeners() {
        requireView().findViewById<TextView>(R.id.tv_country).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_country_title).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_language).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_language_title).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_privacy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_terms).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_help).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_country_title, R.id.tv_country -> {
                val intent = Intent(mContext, CountryListActivity::class.java)
                startCountryForResult.launch(intent)
            }

            R.id.tv_language, R.id.tv_language_title -> {
                val intent = Intent(mContext, LanguageSelectionActivity::class.java)
                startForResult.launch(intent)
            }

            // Privacy and terms need the network; when offline only the no-internet toast is
            // shown.
            R.id.tv_privacy -> {
                if (CommonUtil.isOnline(mContext)) callPrivacyApi()
                else ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
            }

            R.id.tv_terms -> {
                if (CommonUtil.isOnline(mContext)) callTermsApi()
                else ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
            }

            R.id.tv_help -> {
                SupportChat.openHelp(mContext!!)
            }
        }
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed, as registerForActivityResult requires. A result without a "language" extra
     * returns silently. On OK the locale is applied with SplashActivity as the target, and
     * callUpdateLanguageApi runs on a separate thread; cancel does nothing.
     */
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), object : ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                if (result.resultCode == Activity.RESULT_OK) {
                    val intent = result.data
                    if (intent != null) {
                        val newLanguage = intent.extras?.getString("language") ?: return
                        DialogUtil.dialogOkCancel(mContext!!,
                            getString(R.string.restart_required),
                            getString(R.string.sure_restart),
                            null,
                            object : OnOkCancelInterface {
                                override fun onOkClick() {
                                    CommonUtil.setLocale(
                                        mContext!!,
                                        newLanguage,
                                        SplashActivity::class.java
                                    )
                                    object : Thread() {
                                        override fun run() {
                                            callUpdateLanguageApi()
                                        }
                                    }.start()
                                }

                                override fun onCancelClick() {
                                }
                            })
                    }
                }
            }
        })

    /**
     * On an OK result from the country list, the data, the view and then the country label are
     * reloaded; other result codes are ignored.
     */
    private val startCountryForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(),  object :ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                if (result.resultCode == Activity.RESULT_OK) {
                    initData()
                    initView()
                    countryName()
                }
            }
        })


    /**
     * Looks up the saved "country_id" in the cached list and uses the first match. The label
     * changes only when the user is logged in and a match exists. Only the code "en" shows name;
     * every other code, for example "fr", shows nameArabic.
     */
    private fun countryName() {
        val selCountryId = PreferencesManager.getStringPreferences(
            mContext!!, "country_id"
        )
        val selCountry: List<ListModel> =
            AppConstant.countryList.filter { it.id == selCountryId }
        if (PreferencesManager.getBooleanPreferences(
                mContext!!,
                "is_login"
            ) && selCountry.size > 0
        ) {
            requireView().findViewById<TextView>(R.id.tv_country).text =
                if ((getLangCode().equals("en")))
                    selCountry[0].name
            else selCountry[0].nameArabic
            selCountry[0].id
        }
    }
}
