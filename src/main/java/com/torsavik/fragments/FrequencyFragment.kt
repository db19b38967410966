/*
 * Shows the frequency options for a service being bought, lets the user pick one, and passes the
 * booking state collected so far to the next booking screen. onViewCreated reads the arguments
 * into fields, then fills the list either from a response cached in AppCompanionUtil or from the
 * dashboard API, and setData sorts it and binds a new adapter. Tapping a row records the chosen
 * frequency in fields and preferences. Next either books the frequency through the API and then
 * navigates, or navigates at once when no user is logged in. The host must be a
 * ServicePurchaseActivity, since several methods cast mContext to it.
 */
package com.torsavik.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.adapter.FrequencyAdapter
import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ApiResponse
import com.torsavik.model.ApiResponseAddress
import com.torsavik.model.AppointmentBookApiRequest
import com.torsavik.model.FrequencyModel
import com.torsavik.model.ServiceModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppCompanionUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import retrofit2.Response

/**
 * Fields filled by mGetIntent and by row taps are read later by navigate, so their values at the
 * moment Next is pressed decide what the next screen receives.
 */
class FrequencyFragment : BaseFragment() {

    private var adapter: FrequencyAdapter? = null
    /**
     * Replaced by a new sorted list in setData, so any adapter built over an earlier list no
     * longer sees it; setData rebuilds the adapter for this reason.
     */
    private var arlFrequency: ArrayList<FrequencyModel> = ArrayList()
    /**
     * Holds the unsorted API list only as the source for the sort in setData.
     */
    private var newFrequency: ArrayList<FrequencyModel> = ArrayList()
    private var amount: Double = 0.0
    private var oldAmount = 0.0
    private var oldPrice = 0.0
    private var mCreditAmount: Double = 0.0
    private var mVoucherCreditAmount: Double = 0.0
    private var mDiscountAmount: Double = 0.0
    private var mFrequencyId: String? = null
    private var serviceData: ServiceModel? = null
    private var address: String? = null
    private var mFrom: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every later mContext!! and every cast to ServicePurchaseActivity depends on this
        // assignment.
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_frequency, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are read first because Service_Name, set at the end of mGetIntent, chooses
        // between the cached list and the API call below.
        mGetIntent()
        initView()
        setListeners()
        if (CommonUtil.isOnline(mContext)) {
            // The cached list is used only when Service_Name is "Home", which mGetIntent sets for
            // UI type "Frequency"; for "Wheel" or "Baby" the list is always fetched again.
            if (AppCompanionUtil.apiUtilFrequency != null && Service_Name == "Home")run {
                setData(AppCompanionUtil.apiUtilFrequency)
            }
            else{
                callDashboardApi()
            }
        } else {
            // Offline, the list stays empty and no retry is scheduled.
            ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
        }
    }

    private var serviceType: String = ""

    private fun mGetIntent() {
        if (arguments != null) {
            // Each key is copied only when present, so a missing key leaves the field at its
            // current value.
            arguments?.getString("service_package")?.let { Packagename = it }
            arguments?.getString("service_id")?.let { Serviceid = it }
            arguments?.getString("service_typeid")?.let { Servicetypeid = it }
            arguments?.getString("service_uitype")?.let { ServiceUtype = it }
            arguments?.getString("isactive")?.let { isactive = it }
            arguments?.getString("rhclue")?.let { rhclbe = it }

            // A non-numeric count, for example "two", throws inside the try and leaves
            // mCategoryCount null.
            arguments?.getString("service_catcount")?.let { try {
                mCategoryCount = it.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            }
            arguments?.getString("promo_code")?.let { promo_code = it }
            arguments?.getString("promo_per")?.let { promo_percentage = it }
            arguments?.getString("appointment_process")?.let { Appointment_progress = it }
            // Bundle.getDouble returns 0.0 for a missing key, so mHoursCount becomes 0.0 rather
            // than null whenever arguments exist.
            mHoursCount = arguments?.getDouble("hours")
            // The price so far, as the screen before hands it on; navigate() forwards both.
            arguments?.getDouble("amount")?.let { amount = it }
            arguments?.getDouble("old_amount")?.let { oldPrice = it }

            arguments?.getString("homehours")?.let { homeours = it }
            Log.d("ddd", "mGetIntent: ddd")

            arguments?.getString("address")?.let { address = it }

            // The nullable equals returns false for a null ServiceUtype, so any other or missing
            // type leaves Service_Name unchanged.
            if (ServiceUtype.equals("Wheel") || ServiceUtype.equals("Baby")) {
                Service_Name = "Baby"
            } else if (ServiceUtype.equals("Frequency")) {
                Service_Name = "Home"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title is set again when the user comes back to this
        // fragment.
        setToolbar()
    }

    override fun setToolbar() {
        (mContext as ServicePurchaseActivity).setToolbar(getString(R.string.frequency))
    }

    override fun initView() {
        val tv = requireView().findViewById<TextView>(R.id.tv_old_amount)
        // The strike-through is set once here, so the old amount label is always drawn crossed
        // out.
        tv.paintFlags = tv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        (mContext as ServicePurchaseActivity).setStep()
        // Starts with the spinner hidden and Next enabled with its normal label.
        loaderVisibility(false)
    }

    private fun setAdapter() {
        adapter = FrequencyAdapter(mContext!!, arlFrequency, object : OnRecyclerItemClick {
            override fun onClick(position: Int) {
                // The position indexes arlFrequency, which must be the same list the adapter was
                // built over; setData keeps the two in step by rebuilding the adapter.
                mFrequencyId = arlFrequency[position].id
                repeat_count = arlFrequency[position].repeat_count.toString()
                mFrequencyId?.let { PreferencesManager.saveStringPreferences(mContext!!, "frequency_id", it) }
                // Any language code other than "en", including a missing one, selects the Arabic
                // package name.
                val frequencyType =
                    if (PreferencesManager.getStringPreferences(mContext!!, "language_code") == "en")
                        arlFrequency[position].packageName!!
                    else
                        arlFrequency[position].packageNameArabic!!
                PreferencesManager.saveStringPreferences(
                    mContext!!,
                    "frequency_type",
                    frequencyType
                )
            }
        }, 0)
        requireView().findViewById<RecyclerView>(R.id.rv_frequency).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rv_frequency).adapter = adapter
    }
    override fun setListeners() {
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next -> {
                // A logged-out user skips the booking call and goes straight to navigate, so no
                // frequency is sent to the server on that path.
                if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login")) {
                    if (CommonUtil.isOnline(mContext))
                        callBookAppointmentApi()
                    else ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
                } else navigate()

            }
        }
    }

    private fun loaderVisibility(isLoading: Boolean) {
        if (isLoading) {
            requireView().findViewById<ProgressBar>(R.id.progress_loader_f).visibility = View.VISIBLE
            // The label is replaced with spaces so only the spinner shows, and disabling the
            // button stops a second tap from sending a second booking request while one is in
            // flight.
            requireView().findViewById<Button>(R.id.btn_next).text = "      "
            requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress_loader_f).visibility =
                View.INVISIBLE
            requireView().findViewById<Button>(R.id.btn_next).text = getString(R.string.next)
            requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
        }
    }

    private fun navigate() {
        val bundle = Bundle()
        bundle.putString("from", ServiceUtype)
        // With or without a promo code, the double amount and oldPrice are forwarded, as the
        // receiving fragments read both keys as doubles.
        bundle.putDouble(
            "amount",
            amount
        )
        bundle.putDouble(
            "old_amount",
            oldPrice
        )
        bundle.putDouble("credit_amount", mCreditAmount)
        bundle.putDouble("voucher_discount_amount", mVoucherCreditAmount)
        bundle.putString("frequency_id", mFrequencyId)
        bundle.putParcelable("data_service", serviceData)

        bundle.putString("promo_code", promo_code)
        bundle.putString("promo_per", promo_percentage)

        bundle.putString("address", address)
        bundle.putString("service_package",Packagename)
        bundle.putString("service_id",Serviceid)
        bundle.putString("service_typeid",ServiceUtype)
        bundle.putString("service_uitype",ServiceUtype)
        bundle.putString("isactive",isactive)
        bundle.putString("rhclue",rhclbe)
        bundle.putDouble("frequency_dis",mDiscountAmount)
        bundle.putString("appointment_process",Appointment_progress)

        bundle.putString("homehours",homeours)
        bundle.putString("repetcount",repeat_count)


        // Because of the getDouble default, this is false only when the fragment had no arguments
        // at all.
        if (mHoursCount != null)
        {
            bundle.putDouble("hours",mHoursCount!!)

        }

        Log.d("ddd", "navigate: $bundle")

        // Only "Wheel", "Baby" and "Frequency" lead anywhere. Any other UI type makes Next
        // do nothing after the bundle is built.
        if (ServiceUtype.equals("Wheel") || ServiceUtype.equals("Baby")) {
            val fragment = ServiceBabyBookFragment()
            fragment.arguments = bundle
            (mContext as ServicePurchaseActivity).setFragment(fragment, true, fragment::class.java.simpleName)
        } else if (ServiceUtype.equals("Frequency")) {
            val fragment = ServiceBookFragment()
            fragment.arguments = bundle
            (mContext as ServicePurchaseActivity).setFragment(fragment, true, fragment::class.java.simpleName)
        }
    }

    /**
     * The loading dialog is hidden on every path: success, non-200 code and failure.
     */
    private fun callDashboardApi() {

        val dialog: Dialog = DialogUtil.showDialogLoading(mContext!!)

        ApiUtil.callDashboardApi(mContext!!,PreferencesManager.getStringPreferences(mContext!!, "country_id"),Service_Name!!, object : ApiResponseAddressInterface {
            override fun onResponse(response: Response<ApiResponseAddress>) {


                if (response.code() == 200) {
                    // The view can be gone by the time the reply arrives; setData uses
                    // requireView, which would throw without this check.
                    if (view != null) setData(response.body())
                    DialogUtil.hideDialogLoading(dialog)
                } else {
                    DialogUtil.hideDialogLoading(dialog)
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext!!, mContext!!.getString(R.string.something_went_wrong))
            }
        })
    }

    private var mCategoryCount: Int? = null

    private var Packagename: String? = null
    private var Serviceid: String? = null
    private var Servicetypeid: String? = null
    private var ServiceUtype: String? = null
    private var Appointment_progress: String? = null
    private var Service_Name: String? = null
    private var isactive: String? = null
    private var rhclbe: String? = null
    private var mHoursCount: Double? = 0.0
    private var promo_code: String? = null
    private var promo_percentage: String? = null
    private var appointmentIdD: String? = null
    var homeours: String = ""
    private var repeat_count: String? = null








    /**
     * A null body leaves the current list and views untouched.
     */
    private fun setData(body: ApiResponseAddress?) {
        if (body != null) {
            arlFrequency.clear()
            newFrequency.clear()
            // A null list inside the body results in an empty list and the no-data panel.
            body.list?.let { newFrequency.addAll(it) }

            // Sort by repeat count in ascending order
                arlFrequency = ArrayList(newFrequency.sortedBy { it.repeat_count })
                Log.d("ddd", "onResponse: $arlFrequency")
            setAdapter()
            adapter?.notifyDataSetChanged()

            requireView().findViewById<RecyclerView>(R.id.rv_frequency).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.cl_no_data).visibility = View.GONE

            // An empty result swaps the list for the no-data panel, whose submit button leads back
            // to DashboardActivity.
            if (arlFrequency.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rv_frequency).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.cl_no_data).visibility =
                    View.VISIBLE
            }

            requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {
                ActivityUtils.startActivity(mContext!!,DashboardActivity::class.java)
            }
        }
    }

    private fun setCreditAmount() {
        // The host computes the credit from the amount and discount, and it is subtracted here:
        // amount 100 with a credit of 30 gives 70.
        var newAmount = amount - (mContext as ServicePurchaseActivity).calCredit(
            amount,
            mDiscountAmount
        )
        requireView().findViewById<TextView>(R.id.tv_total).text =
            "${getCurrency()} ${formatAmount(newAmount)}"
        // With 70 below 100, oldPrice becomes 100 and the label shows 100 crossed out; a credit of
        // 0 leaves newAmount equal to amount and the label unchanged.
        if (newAmount == 0.0 || newAmount < amount) {
            oldPrice = amount
            requireView().findViewById<TextView>(R.id.tv_old_amount).paintFlags =
                requireView().findViewById<TextView>(R.id.tv_old_amount).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            requireView().findViewById<TextView>(R.id.tv_old_amount).text =
                "${getCurrency()} ${formatAmount(amount)}"
            requireView().findViewById<TextView>(R.id.tv_old_amount).visibility = View.VISIBLE
        }
        // A positive oldAmount takes precedence over the first block, replacing both oldPrice and
        // the label text.
        if (oldAmount > 0.0) {
            oldPrice = oldAmount
            requireView().findViewById<TextView>(R.id.tv_old_amount).paintFlags =
                requireView().findViewById<TextView>(R.id.tv_old_amount).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            requireView().findViewById<TextView>(R.id.tv_old_amount).text =
                "${getCurrency()} ${formatAmount(oldAmount)}"
            requireView().findViewById<TextView>(R.id.tv_old_amount).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_old_amount).paintFlags =
                requireView().findViewById<TextView>(R.id.tv_old_amount).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }



    private fun callBookAppointmentApi() {
        loaderVisibility(true)
        val request = AppointmentBookApiRequest()
        // toString on a null appointmentData or a null id gives "null", and in that case the id
        // saved under "appointment_id" is used instead.
        request.appointmentId = if (appointmentData?.id.toString() == "null") {
            PreferencesManager.getStringPreferences(mContext!!, "appointment_id")
        } else {
            appointmentData?.id.toString()
        }
        request.frequencyId =
            mFrequencyId
        request.countryId = PreferencesManager.getStringPreferences(mContext!!, "country_id")
        request.customerId = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        request.hoursCount = 4.0
        request.appointmentProcess = 2
        ApiUtil.callAppointmentFrequencyApi(mContext!!, request, object :
            ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                // Callbacks that arrive after the view is destroyed return early, because
                // loaderVisibility calls requireView.
                if (view == null) return
                loaderVisibility(false)
                if (response.code() == 200) {
                    val response = response.body()
                    // A 200 reply with no body does nothing more than hide the loader; navigation
                    // happens only with a body.
                    if (response != null) {
                        response.appointment?.let {
                            // The returned appointment is stored as JSON under "appointment_data",
                            // where onDestroy also writes.
                            PreferencesManager.saveStringPreferences(
                                mContext!!, "appointment_data", Gson().toJson(it)
                            )
                        }
                        // Navigation follows a successful booking even when the reply carries no
                        // appointment.
                        navigate()
                    }
                }
            }

            override fun onFailure() {
                if (view == null) return
                loaderVisibility(false)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The process counter of the fragment's own appointmentData goes down by one, for example
        // from 3 to 2, and the whole object is saved again.
        appointmentData?.appointmentProcess = appointmentData?.appointmentProcess!! - 1
        // This write happens after any save done in callBookAppointmentApi, so the object held
        // here is what stays under "appointment_data".
        PreferencesManager.saveStringPreferences(
            mContext!!, "appointment_data",
            Gson().toJson(appointmentData)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
