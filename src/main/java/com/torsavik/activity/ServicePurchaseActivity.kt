/*
 * Runs a multi-step service booking flow: it reads service identifiers from the launch intent,
 * restores any saved appointment cart from preferences, and picks the first screen to place in
 * fl_container. A seekbar that ignores touches shows progress. The public setStep() moves forward
 * one step; the private setStep(Int) jumps to a given step; onBackPressed goes back one step and
 * pops a fragment. After each pop, a shared back-stack listener calls onResume on the fragment
 * that is now visible. The order of calls in onCreate matters: mGetIntent fills the fields that
 * initView copies into the fragment arguments.
 */
package com.torsavik.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.LogUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.fragments.AddressBottomSheet
import com.torsavik.fragments.DateTimeFragment
import com.torsavik.fragments.FrequencyFragment
import com.torsavik.fragments.ServiceBabyBookFragment
import com.torsavik.fragments.ServiceBookFragment
import com.torsavik.fragments.ServiceDetailCategoryFragment
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.AppointmentCartModel
import com.torsavik.model.DiscountModel
import com.torsavik.model.ServiceModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.FragmentUtil
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.activity_service_purchase.*
import retrofit2.Response

class ServicePurchaseActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Raw strings from the launch intent, passed on to fragments under the same keys; each stays
     * null when its key is missing.
     */
    private var mCategoryCount: String? = null
    private var Packagename: String? = null
    private var Serviceid: String? = null
    private var Servicetypeid: String? = null
    private var ServiceUtype: String? = null
    private var isactive: String? = null
    private var rhclbe: String? = null
    private var promo_code: String? = null
    private var Appointment_progress: String? = null
    private val mContext = this
    /**
     * Current step number, counted from 1. Fragments advance it through setStep(), and back
     * navigation lowers it.
     */
    private var mStep = 0
    /**
     * Total number of steps. It picks which step label row is shown and the percentage for each
     * step. initView sets it to 5 or 4; the branches for 2 and 3 are only reached if it is
     * assigned elsewhere.
     */
    private var mStepCount = 1
    private var discountModel: DiscountModel? = null
    private var serviceData: ServiceModel? = null
    private var appointmentData: AppointmentCartModel? = null
    private var appointmentcount: Int = 0
    private var langCode: String? = null;
    /**
     * Lazy, so onBackPressed removes and adds back the very same listener object each time.
     */
    private val mBackStackListener by lazy { getListener() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory must be set before super.onCreate, because that call recreates saved
        // fragments through the fragment manager's factory.
        supportFragmentManager.fragmentFactory = FragmentUtil.fragmentFactory
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_purchase)

        // The layout is mirrored only for the "ar" code; every other value, null included, gives
        // left-to-right.
        langCode = PreferencesManager.getStringPreferences(mContext, "language_code")
        if (langCode == "ar") {
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        window.statusBarColor = resources.getColor(R.color.colorWhite)

        // The light-status-bar flag draws dark status icons so they stay visible on the white
        // status bar set just above.
        var flags: Int = window.decorView.systemUiVisibility // get current flag
        flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // use `or` to add
        window.decorView.systemUiVisibility = flags

        mGetIntent()
        initView()
        setListener()

        // The badge count is fetched only for a logged-in user with a network connection;
        // otherwise the badge keeps its layout state.
        if (PreferencesManager.getBooleanPreferences(mContext, "is_login") && CommonUtil.isOnline(mContext)) {
            callNotificationCountApi()
        }

    }

    /**
     * Copies each extra only when it is present, so a missing key leaves the field's earlier value
     * untouched.
     */
    private fun mGetIntent() {
        intent?.let {
            it.extras?.let { bundle ->
                bundle.getString("service_catcount")?.let {
                    mCategoryCount = it
                }
                bundle.getString("service_package")?.let {
                    Packagename = it
                }
                bundle.getString("service_id")?.let {
                    Serviceid = it
                }
                bundle.getString("service_typeid")?.let {
                    Servicetypeid = it
                }
                bundle.getString("service_uitype")?.let {
                    ServiceUtype = it
                }
                bundle.getString("isactive")?.let {
                    isactive = it
                }
                bundle.getString("rhclue")?.let {
                    rhclbe = it
                }
                bundle.getString("promo_code")?.let {
                    promo_code = it
                }
                bundle.getString("appointment_process")?.let {
                    Appointment_progress = it
                }
                // Only an empty promo code falls back to the stored one; a null code does not. The
                // stored code is then cleared, so it is applied to one booking only.
                if (promo_code == "")
                {
                    promo_code = PreferencesManager.getStringPreferences(mContext,"discoutn_code")
                    PreferencesManager.saveStringPreferences(mContext,"discoutn_code","")
                }
            }
        }

    }

    /**
     * Must run after mGetIntent. It builds one argument bundle, sets the step total, then shows
     * either the screen for resuming a saved appointment or the first screen of a new booking.
     */
    private fun initView() {
        val jsonString = PreferencesManager.getStringPreferences(mContext, "appointment_data")
        val type = object : TypeToken<AppointmentCartModel>() {}.type
        // An empty stored string means no saved cart, and appointmentData stays null.
        if (jsonString.length > 0) {
            appointmentData = Gson().fromJson(jsonString, type)
        }
        val bundle = Bundle()
        // When resuming, the package name, service id and UI type come from the first
        // serviceDetail entry of the saved cart, not from the intent. The chain gives null when
        // the cart or list is null, but it expects the list to have at least one entry.
        if (Appointment_progress == "1") {
            val serviceid = appointmentData?.serviceDetail?.get(0)?.serviceId
            val name = appointmentData?.serviceDetail?.get(0)?.name
            ServiceUtype = appointmentData?.serviceDetail?.get(0)?.ui_type
            bundle.putString("service_package", name)
            bundle.putString("service_id", serviceid)
            bundle.putString("service_typeid", Servicetypeid)
            bundle.putString("service_uitype", ServiceUtype)
            bundle.putString("isactive", isactive)
            bundle.putString("rhclue", rhclbe)
            bundle.putString("service_catcount", mCategoryCount)
            bundle.putString("promo_code", promo_code)
            bundle.putString("appointment_process", "1")
            bundle.putParcelable("data_service", serviceData)
            Log.d("Uttamappointmnetdata", "initView: " + appointmentData)
        } else {
            bundle.putString("service_package", Packagename)
            bundle.putString("service_id", Serviceid)
            bundle.putString("service_typeid", Servicetypeid)
            bundle.putString("service_uitype", ServiceUtype)
            bundle.putString("isactive", isactive)
            bundle.putString("rhclue", rhclbe)
            bundle.putString("service_catcount", mCategoryCount)
            bundle.putString("promo_code", promo_code)
        }

        // A Frequency service gets 5 steps, so each setStep() call adds 20%; every other type gets
        // 4 steps of 25%.
        if (ServiceUtype == "Frequency") {
            mStepCount = 5
        } else {
            mStepCount = 4
        }
        // The saved appointmentProcess picks where to resume: 1 opens the category or frequency
        // screen, 2 opens a booking screen, and 3 or 4 opens the date and time screen. Any other
        // value shows no fragment.
        if (Appointment_progress == "1") {
            if (appointmentData?.appointmentProcess == 1) {
                if (ServiceUtype == "Package") {
                    val fragment = ServiceDetailCategoryFragment()
                    fragment.arguments = bundle
                    setFragment(fragment, true, fragment.javaClass.simpleName)
                } else {
                    val fragment = FrequencyFragment()
                    fragment.arguments = bundle
                    setFragment(fragment, true, fragment.javaClass.simpleName)
                    checkAppointmentStep()
                }
            } else if (appointmentData?.appointmentProcess == 2) {
                // At stage 2, only the Wheel and Frequency types have a screen; for any other type
                // the container stays empty.
                if (ServiceUtype == "Wheel") {
                    val fragment0 = ServiceBabyBookFragment()
                    fragment0.setArguments(bundle)
                    setFragment(fragment0, true, fragment0.javaClass.simpleName)
                } else if (ServiceUtype == "Frequency") {
                    val fragment0 = ServiceBookFragment()
                    fragment0.setArguments(bundle)
                    setFragment(fragment0, true, fragment0.javaClass.simpleName)
                }
            } else if (appointmentData?.appointmentProcess == 3 || appointmentData?.appointmentProcess == 4) {
                val fragment0 = DateTimeFragment()
                fragment0.setArguments(bundle)
                setFragment(fragment0, true, fragment0.javaClass.simpleName)

            }
        } else {
            // A logged-in user starting a new booking first chooses an address in a bottom sheet
            // that cannot be dismissed. When there is no saved cart, the last argument is the text
            // "null", because toString on a null value gives that string.
            if (PreferencesManager.getBooleanPreferences(mContext, "is_login")) {
                val bottomSheet = AddressBottomSheet(mContext, bundle, mCategoryCount.toString(), ServiceUtype.toString(), Serviceid.toString(), appointmentData?.id.toString())
                bottomSheet.isCancelable = false
                bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                checkAppointmentStep()
            } else {
                if (ServiceUtype == "Package") {
                    val fragment = ServiceDetailCategoryFragment()
                    fragment.arguments = bundle
                    setFragment(fragment, true, fragment.javaClass.simpleName)
                } else {
                    val fragment = ServiceBookFragment()
                    fragment.arguments = bundle
                    setFragment(fragment, true, fragment.javaClass.simpleName)
                    checkAppointmentStep()
                }
            }
        }
        // The mirrored arrow is used for right-to-left layout, so it points back toward the start
        // of the line.
        if (langCode == "ar") {
            iv_back.setImageResource(R.mipmap.back_arrow_right);
        } else {
            iv_back.setImageResource(R.mipmap.back_arrow);
        }
    }

    private fun checkAppointmentStep() {
        if (appointmentData != null) {
            if (serviceData?.uiType == "Package") {
            }
        }
    }

    /**
     * Sets the title text. The notification frame and the right icon are hidden whether or not the
     * user is logged in.
     */
    fun setToolbar(title: String) {
        tv_toolbar_title.text = title
        if (PreferencesManager.getBooleanPreferences(mContext, "is_login")) {
            fl_notification?.visibility = View.INVISIBLE
            iv_right?.visibility = View.INVISIBLE
        } else {
            fl_notification?.visibility = View.INVISIBLE
            iv_right?.visibility = View.INVISIBLE
        }
    }

    /**
     * Called by fragments to move forward one step. All step label rows are hidden first, then
     * only the row for mStepCount is shown. Progress is about mStep * 100 / mStepCount, rounded
     * down: with 4 steps, the third call gives 75. An mStep outside 1..mStepCount leaves the
     * progress where it was.
     */
    fun setStep() {
        ll_step_5.visibility = View.GONE
        ll_step_4.visibility = View.GONE
        ll_step_3.visibility = View.GONE
        ll_step_2.visibility = View.GONE
        seekbar.visibility = View.VISIBLE
        mStep++
        LogUtil.errorLog("step", "" + mStep)
        when (mStepCount) {
            2 -> {
                seekbar.visibility = View.VISIBLE
                ll_step_2.visibility = View.VISIBLE
                when (mStep) {
                    2 -> {
                        seekbar.progress = 100
                    }

                    1 -> {
                        seekbar.progress = 50
                    }
                }
            }

            3 -> {
                seekbar.visibility = View.VISIBLE
                ll_step_3.visibility = View.VISIBLE
                when (mStep) {
                    3 -> {
                        seekbar.progress = 100
                    }

                    2 -> {
                        seekbar.progress = 66
                    }
                    1 -> {
                        seekbar.progress = 33
                    }
                }
            }

            4 -> {
                seekbar.visibility = View.VISIBLE
                ll_step_4.visibility = View.VISIBLE
                when (mStep) {
                    4 -> {
                        seekbar.progress = 100
                    }

                    3 -> {
                        seekbar.progress = 75
                    }

                    2 -> {
                        seekbar.progress = 50
                    }
                    1 -> {
                        seekbar.progress = 25
                    }
                }
            }

            5 -> {
                seekbar.visibility = View.VISIBLE
                ll_step_5.visibility = View.VISIBLE
                when (mStep) {
                    5 -> {
                        seekbar.progress = 100
                    }

                    4 -> {
                        seekbar.progress = 80
                    }

                    3 -> {
                        seekbar.progress = 60
                    }
                    2 -> {
                        seekbar.progress = 40
                    }
                    1 -> {
                        seekbar.progress = 20
                    }
                }
            }
        }
    }

    /**
     * Lets fragments read the current step number.
     */
    fun getCurrentStep(): Int {
        return mStep
    }

    /**
     * Jumps to a given step without changing the label rows. mStep is assigned only when
     * mStepCount is between 2 and 5. Step 0, reached by going back from step 1, keeps the old
     * progress value.
     */
    private fun setStep(step: Int) {

        seekbar.visibility = View.VISIBLE
        when (mStepCount) {
            2 -> {
                mStep = step
                when (mStep) {
                    2 -> {
                        seekbar.progress = 100
                    }

                    1 -> {
                        seekbar.progress = 50
                    }
                }
            }

            3 -> {
                mStep = step
                when (mStep) {
                    3 -> {
                        seekbar.progress = 100
                    }

                    2 -> {
                        seekbar.progress = 66
                    }

                    1 -> {
                        seekbar.progress = 33
                    }
                }
            }

            4 -> {
                mStep = step
                when (mStep) {
                    4 -> {
                        seekbar.progress = 100
                    }

                    3 -> {
                        seekbar.progress = 75
                    }
                    2 -> {
                        seekbar.progress = 50
                    }
                    1 -> {
                        seekbar.progress = 25
                    }
                }
            }

            5 -> {
                mStep = step
                when (mStep) {
                    5 -> {
                        seekbar.progress = 100
                    }

                    4 -> {
                        seekbar.progress = 80
                    }
                    3 -> {
                        seekbar.progress = 60
                    }
                    2 -> {
                        seekbar.progress = 40
                    }
                    1 -> {
                        seekbar.progress = 20
                    }
                }
            }
        }
    }

    /**
     * The click handlers live in onClick, so this runs once after the views are inflated.
     */
    private fun setListener() {
        // The progress bar only shows the step; user touches are swallowed
        seekbar.setOnTouchListener { v, event -> true }
        iv_back.setOnClickListener(this)
        fl_notification.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.fl_notification -> {
                ActivityUtils.startActivity(mContext, NotificationActivity::class.java)
            }
        }
    }

    /**
     * Places the fragment in fl_container through FragmentUtil. The tag is passed through
     * unchanged; callers in this class use the fragment's simple class name.
     */
    fun setFragment(fragment: Fragment, removeStack: Boolean, tag: String) {
        FragmentUtil.setFragment(fragment, removeStack, this@ServicePurchaseActivity, R.id.fl_container, tag)
    }


    /**
     * The badge is hidden before the request is sent. It is shown only for an HTTP 200 response
     * with a true status and a count above zero. On failure it stays hidden.
     */
    private fun callNotificationCountApi() {
        tv_count?.visibility = View.GONE

        ApiUtil.callNotificationCountApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                if (response.code() == 200) {
                    response.body()?.let {
                        if (it.status) {
                            val count = it.count
                            if (count > 0) {
                                tv_count?.visibility = View.VISIBLE
                                tv_count?.setText("" + count)
                            } else {
                                tv_count?.visibility = View.GONE
                            }
                        }
                    }
                }
            }

            override fun onFailure() {}
        })
    }

    /**
     * The step is lowered before the pop, even when the activity then finishes.
     */
    override fun onBackPressed() {
        setStep(mStep - 1)
        LogUtil.errorLog("backstack", "" + supportFragmentManager.backStackEntryCount)
        // Only pops while more than one entry exists, so the first screen is never popped off;
        // pressing back there closes the activity instead.
        if (supportFragmentManager.backStackEntryCount > 1) {
            // The same listener is removed before it is added, so it is registered only once
            // however many times back is pressed.
            supportFragmentManager.removeOnBackStackChangedListener(mBackStackListener)
            supportFragmentManager.addOnBackStackChangedListener(mBackStackListener)
            super.onBackPressed()
        } else {
            finish()
        }
    }


    /**
     * Builds the listener that runs after each pop. It finds the fragment whose tag equals the
     * name of the top back-stack entry and calls onResume on it directly, so that screen can
     * refresh. When no entries remain, it uses the first added fragment. Any exception, such as a
     * missing fragment, is caught and only its stack trace is printed.
     */
    private fun getListener(): FragmentManager.OnBackStackChangedListener {

        return FragmentManager.OnBackStackChangedListener {
            try {
                if (supportFragmentManager.backStackEntryCount != 0) {
                    val name: String? = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
                    if (supportFragmentManager.findFragmentByTag(name) != null) {
                        val f: Fragment? = supportFragmentManager.findFragmentByTag(name)
                        f!!.onResume()
                    }
                } else {
                    val f: Fragment? = supportFragmentManager.fragments[supportFragmentManager.backStackEntryCount]
                    f!!.onResume()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * When the amount and credit differ, the result is the smaller of the two: an amount of 50
     * with a credit of 20 gives 20, and an amount of 15 with a credit of 20 gives 15.
     */
    fun calCredit(amount: Double, credit: Double): Double {
        var CreditUsed = 0.0
        if (amount == credit) {
            CreditUsed = 0.0;
        } else if (amount > credit) {
            CreditUsed = credit;
        } else {
            CreditUsed = amount;
        }
        return CreditUsed
    }
}
