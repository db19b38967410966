/*
 * Lets a user set up a babysitting booking. It reads prices and choices from its arguments,
 * fetches the babysitting hours on offer from the server, and shows two horizontal sliders: one
 * for hours and one for 1 to 4 babysitters. Each slider pick updates mHoursCount or babaysiters
 * and asks the price-calculation API for a new total, which showAmount writes into the total and
 * struck-through old-price labels. onViewCreated runs setup in a fixed order: arguments and totals
 * first, then views and listeners, then the hours fetch, the babysitter slider and a first price
 * request with no loading dialog. The next button either books this step on the server (logged-in
 * users) or goes straight on, and both paths pass the current state to DateTimeFragment in a
 * Bundle whose keys match those read in mGetIntent.
 */
package com.torsavik.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.activity.TermsPolicyActivity
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.AppointmentBookApiRequest
import com.torsavik.model.PriceMasterModel
import com.torsavik.model.ServiceModel
import com.torsavik.numberpicker.HourItem
import com.torsavik.numberpicker.HoursliderAdapter
import com.torsavik.numberpicker.ProsliderAdapter
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import kotlinx.android.synthetic.main.servicebaby_book.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServiceBabyBookFragment : BaseFragment() {
    /**
     * Count sent as professionals_count in the price and booking requests. It starts at 1 and
     * changes only when a babysitter slider item is picked, together with mProfessionalCount.
     */
    private var babaysiters = 1
    private var mFrom: String? = null
    /**
     * Selected hours, sent in the price and booking requests and passed on as "hours". The default
     * of 4.0 matches the value the hour slider is scrolled to in serviceprice.
     */
    private var mHoursCount = 4.0
    private var hoursAdapter: HoursliderAdapter? = null
    private var apiReq: ApiRequest? = null
    private var mProfessionalCount: Int = 1
    private var cleaningMaterial = false
    private var address: String? = null
    private var lastSelectedHoursCount: Double? = null
    private var lastSelectedProfessionalCount: Int? = 1
    private var Packagename: String? = null
    private var Serviceid: String? = null
    private var Servicetypeid: String? = null
    private var ServiceUtype: String? = null
    private var promo_code: String? = null
    private var promo_percentage: String? = null
    private var Appointment_progress: String? = null
    /**
     * Amount handed on as "amount". It starts as the incoming "amount" argument, and each
     * successful price calculation replaces it with totalPrice.
     */
    private var Pay_amt = 0.0
    /**
     * Struck-through price last set by showAmount or mGetIntent, passed on as "old_amount". It
     * stays 0.0 if no old price was ever shown.
     */
    private var oldPrice = 0.0
    private var voucherCode: String? = null
    private var mServiceId: String? = null
    private var mFrequencyId: String? = null
    private var mCategoryCount: Int? = null
    /**
     * Current total before the credit or voucher deduction that showAmount subtracts.
     */
    private var amount = 0.0
    /**
     * Price before discount, taken from the "old_amount" argument or the server's price field. It
     * is shown as the old price only when it is above the deducted total.
     */
    private var oldAmount = 0.0
    private var frequency_discont = 0.0
    private var Service_charge = 0.0
    private var mCreditAmount = 0.0
    private var mVoucherCreditAmount = 0.0
    /**
     * Set once in mGetIntent and reused for every later showAmount call.
     */
    private var mDiscountAmount = 0.0


    private var appointmentIdD: String? = null
    private var rhclbe: String? = null
    private var serviceData: ServiceModel? = null
    private var pricemaster: ArrayList<PriceMasterModel> = ArrayList()
    private var homehours: ArrayList<PriceMasterModel> = ArrayList()
    private var babyhours: ArrayList<PriceMasterModel> = ArrayList()
    val uniqueHours = hashSetOf<String>()
    val babyHours = hashSetOf<String>()
    val HomedataHours = ArrayList<Int>()
    /**
     * Integer hours in the iteration order of babyHours. These values back the hour slider.
     */
    val babydataHours = ArrayList<Int>()
    private var isactive = ""
    private var proAdapter: ProsliderAdapter? = null
    /**
     * Labels "1" to "4", all unselected at start, for the babysitter slider. A picked label is
     * parsed back to an Int to give the count.
     */
    val prodate: ArrayList<HourItem> = (1..4).map { HourItem(it.toString(), false) } as ArrayList<HourItem>

    override fun onAttach(context: Context) {
        // mContext is stored here. Every mContext!! below assumes the fragment is attached.
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.servicebaby_book, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mGetIntent must run first because it fills amount and mDiscountAmount, which initView
        // passes to showAmount.
        mGetIntent()
        initView()
        setListeners()
        serviceprice()
        sethowbabysiters()
        // Passing false means no loading dialog. When this response arrives, it overwrites amount
        // with the server total. It may arrive before or after the hours from serviceprice.
        callCalculatePriceApi(false)
    }

    override fun onResume() {
        super.onResume()
        // The title is set on every resume, not only on creation.
        setToolbar()
    }

    override fun setToolbar() {
        // This cast throws ClassCastException if the fragment is hosted by any other activity.
        val mFragmentActivity = mContext as ServicePurchaseActivity
        mFragmentActivity.setToolbar(getString(R.string.setup_your_babayseeitng_services))
    }

    private fun mGetIntent() {
        // String keys that are missing leave their fields unchanged. getDouble returns 0.0 for a
        // missing key, so amount, Pay_amt, oldAmount and both credit fields fall to 0.0. With no
        // arguments at all, only the total display below runs, using amount 0.0.
        val bundle = arguments
        if (bundle != null) {
           bundle.getString("appointment_id_test")?.let {
               appointmentIdD = it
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
            bundle.getString("promo_per")?.let {
                promo_percentage = it
            }
            // Pay_amt and amount both read the same "amount" key.
            bundle.getDouble("amount").let {
                Pay_amt = it
            }
            bundle.getString("from")?.let {
                mFrom = it
            }
            bundle.getDouble("amount").let {
                amount = it
            }
            bundle.getDouble("old_amount").let {
                oldAmount = it
            }
            bundle.getString("frequency_id")?.let {
                mFrequencyId = it
            }
            // If the arguments have no frequency id, the saved frequency_id preference is used.
            if (mFrequencyId == null) {
                mFrequencyId = PreferencesManager.getStringPreferences(
                    mContext!!,
                    "frequency_id"
                )
            }
            bundle.getString("id")?.let {
                mServiceId = it
            }

            // A saved address preference takes precedence. The "address" argument is used only
            // when that preference is null.
            if (PreferencesManager.getStringPreferences(
                    mContext!!,
                    "address"
                ) == null
            ) {
                bundle.getString("address")?.let {
                    address = it
                }
            } else {
                address = PreferencesManager.getStringPreferences(
                    mContext!!,
                    "address"
                )
            }

            bundle.getString("voucher_code")?.let {
                voucherCode = it
            }
            bundle.getDouble("credit_amount").let {
                mCreditAmount = it
            }
            bundle.getDouble("voucher_discount_amount").let {
                mVoucherCreditAmount = it
            }
            bundle.getString("appointment_process")?.let {
                Appointment_progress = it
            }

            // a voucher discount wins; the credit applies only when no voucher code was given
            mDiscountAmount =
                if (mVoucherCreditAmount > 0) mVoucherCreditAmount else if (voucherCode.isNullOrEmpty()) mCreditAmount else 0.0


            if (Appointment_progress.equals("1", false)) {
                mFrequencyId = mFrequencyId
            }
        }
        // Same display rules as showAmount, applied to the argument values.
        val amountAfterDeduction =
            amount - (mContext as ServicePurchaseActivity).calCredit(amount, mDiscountAmount)
        tv_total.text = currency + " " + formatAmount(amountAfterDeduction)
        if (amountAfterDeduction == 0.0 || amountAfterDeduction < amount) {
            oldPrice = amount
            tv_old_amount.text = currency + " " + formatAmount(amount)
            tv_old_amount.visibility = View.VISIBLE
        }
        if (oldAmount > 0 && oldAmount > amountAfterDeduction) {
            oldPrice = oldAmount
            tv_old_amount.text = currency + " " + formatAmount(oldAmount)
            tv_old_amount.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The strike-through flag is added once, so every value later written to tv_old_amount
        // appears crossed out.
        tv_old_amount.paintFlags = tv_old_amount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        (mContext as ServicePurchaseActivity).setStep()
        showAmount(amount)
    }

    /**
     * Shows amount minus the host's credit deduction. Example: amount 100 and calCredit returning
     * 20 gives a total of 80, with 100 shown struck and stored in oldPrice. If oldAmount is 120,
     * the second check replaces this with 120 because 120 > 80. When amount is 0.0 and nothing is
     * deducted, the first check still holds, so "0" appears as the old price. Only VISIBLE is ever
     * set here.
     */
    private fun showAmount(amount: Double) {
        val amountAfterDeduction =
            amount - (mContext as ServicePurchaseActivity).calCredit(amount, mDiscountAmount)
        tv_total.text = currency + " " + formatAmount(amountAfterDeduction)
        if (amountAfterDeduction == 0.0 || amountAfterDeduction < amount) {
            oldPrice = amount
            tv_old_amount.text = currency + " " + formatAmount(amount)
            tv_old_amount.visibility = View.VISIBLE
        }
        if (oldAmount > 0 && oldAmount > amountAfterDeduction) {
            oldPrice = oldAmount
            tv_old_amount.text = currency + " " + formatAmount(oldAmount)
            tv_old_amount.visibility = View.VISIBLE
        }
    }

    override fun setListeners() {
        btn_next.setOnClickListener(this)
        tv_professional.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        // Next: a logged-in user must be online, and the booking call then navigates on success. A
        // user who is not logged in skips the server and navigates with the local state. The
        // tv_professional item opens an info screen.
        when (p0?.id) {
            R.id.btn_next -> {
                if (PreferencesManager.getBooleanPreferences(
                        mContext!!,
                        "is_login"
                    )
                ) {
                    if (CommonUtil.isOnline(mContext)) {
                        callBookAppointmentApi()
                    } else {
                        ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
                    }
                } else {
                    navigate()
                }
            }
            R.id.tv_professional -> {
                if (CommonUtil.isOnline(mContext)) {
                    callProfHourInfoApi()
                } else {
                    ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
                }
            }
        }
    }

    /**
     * Keys match the ones mGetIntent reads, so the same names carry the state forward. "amount"
     * holds Pay_amt (the latest server total) and "old_amount" holds oldPrice (the struck value).
     * The instructions are read from the text field when this runs, so the view must still exist.
     */
    private fun getBundleData(): Bundle {
        val bundle = Bundle()
        bundle.putInt("professional_count", this.mProfessionalCount)
        bundle.putString("promo_code", this.promo_code)
        bundle.putString("promo_per", this.promo_percentage)
        bundle.putString("service_package", this.Packagename)
        bundle.putString("service_id", this.Serviceid)
        bundle.putString("service_typeid", this.Servicetypeid)
        bundle.putString("service_uitype", this.ServiceUtype)
        bundle.putString("isactive", this.isactive)
        bundle.putString("rhclue", this.rhclbe)
        bundle.putString("appointment_process", this.Appointment_progress)
        bundle.putString("frequency_id", this.mFrequencyId)
        bundle.putDouble("amount", this.Pay_amt)
        bundle.putDouble("old_amount", this.oldPrice)
        bundle.putDouble("credit_amount", this.mCreditAmount)
        bundle.putDouble("hours", this.mHoursCount)
        bundle.putBoolean("cleaning_material", this.cleaningMaterial)
        bundle.putString(
            "instructions",
            et_instructions.text.toString().trim())
        bundle.putString("address", address)
        bundle.putString("voucher_code", voucherCode)
        bundle.putDouble("voucher_discount_amount", mVoucherCreditAmount)
        bundle.putDouble("frequency_dis", this.frequency_discont)
        bundle.putDouble("servicecharge", this.Service_charge)
        bundle.putParcelable("data_service", this.serviceData)
        return bundle
    }


    /**
     * Resets both yes and no options to the unselected style: gray border and black text.
     */
    private fun setDefault() {
        tv_no.background = ContextCompat.getDrawable(
            mContext!!, R.drawable.bg_gray_border_round_corner
        )
        tv_no.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorBlack))
        tv_yes.background = ContextCompat.getDrawable(
            mContext!!, R.drawable.bg_gray_border_round_corner
        )
        tv_yes.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorBlack))
    }

    /**
     * Highlights one option with the button background and white text.
     */
    private fun select(textView: TextView) {
        textView.background = ContextCompat.getDrawable(
            mContext!!, R.drawable.bg_button
        )
        textView.setTextColor(
            ContextCompat.getColor(
                mContext!!, R.color.colorWhite
            )
        )
    }


    private fun callCalculatePriceApi(isClick: Boolean) {
        // Passing true (a slider pick) shows a loading dialog that both callbacks close. Passing
        // false runs the request with no dialog.
        var dialog: Dialog? = null
        if (isClick) dialog = DialogUtil.showDialogLoading(mContext!!)
        // Both preferences are forced with !!, so a missing user_id or country_id throws before
        // any request is made.
        val userId = PreferencesManager.getStringPreferences(
            mContext!!,
            "user_id"
        )!!
        val countryId = PreferencesManager.getStringPreferences(
            mContext!!,
            "country_id"
        )!!

        val map = HashMap<String, Any?>()
        map["country_id"] = countryId
        // toString turns a null frequency id into the text "null".
        map["frequency_id"] = mFrequencyId.toString()
        map["hours_count"] = mHoursCount
        map["is_cleaning_materials"] = cleaningMaterial
        map["professionals_count"] = babaysiters

        // customer_id is sent only for a non-empty user id.
        if (userId.isNotEmpty()) {
            map["customer_id"] = userId
        }

        map["service_type"] = "Baby"

        ApiUtil.callCalculatePriceApi(
            mContext!!, map,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    if (isClick) DialogUtil.hideDialogLoading(dialog)
                    // A non-200 response changes nothing and shows no message. onFailure shows a
                    // toast even for the request started without a dialog.
                    if (response.code() == 200) {
                        response.body()?.let {
                            amount = it.totalPrice
                            Pay_amt = amount
                            oldAmount = it.price
                            frequency_discont = it.discount
                            // Service_charge and oldAmount both take the response's price field.
                            // Only amount and Pay_amt take totalPrice.
                            Service_charge = it.price
                            showAmount(amount)
                        }
                    }
                }

                override fun onFailure() {
                    if (isClick) DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(mContext!!, mContext!!.getString(R.string.something_went_wrong))
                }
            })
    }

    /* calls cleaning material info */
    private fun callCleaningMaterialInfoApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        ApiUtil.callCleaningMaterialInfoApi(mContext!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    // Opens the static content screen tagged "cleaning_material", with an empty
                    // title.
                    setStaticData(response.body(), "cleaning_material", "")
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    /* call professional hour info */
    private fun callProfHourInfoApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        ApiUtil.callProfHourInfoApi(mContext!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    // Opens the static content screen tagged "professional_count", with an empty
                    // title.
                    setStaticData(response.body(), "professional_count", "")
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Sends the hours and babysitter choices, plus the trimmed instructions, for the appointment
     * id saved in preferences. Auto-assign is on. Only a 200 response with a body moves on. Any
     * other response closes the dialog and leaves the user on this screen with no message.
     */
    private fun callBookAppointmentApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)

        val apiRequest = AppointmentBookApiRequest()
        apiRequest.appointmentId =
            PreferencesManager.getStringPreferences(mContext!!, "appointment_id")
        apiRequest.bookingInstruction =
            et_instructions.text.toString().trim()
        apiRequest.isCleaningMaterials = cleaningMaterial
        apiRequest.hoursCount = mHoursCount
        apiRequest.professionalsCount = babaysiters
        apiRequest.service_type = "Baby"
        apiRequest.isAutoAssign = true
        // Service details are step 3 of the booking, as for home cleaning.
        apiRequest.appointmentProcess = 3

        ApiUtil.callAppointmentServiceApi(
            mContext!!, apiRequest,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialog)
                    if (response.code() == 200) {
                        response.body()?.let {
                            // The returned appointment is saved as JSON under "appointment_data"
                            // only if the response contains one.
                            it.appointment?.let { model ->
                                PreferencesManager.saveStringPreferences(
                                    mContext!!,
                                    "appointment_data",
                                    Gson().toJson(model)
                                )
                            }
                            // Runs even when the response has no appointment object, as long as
                            // there is a body.
                            navigate()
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
     * Pushes DateTimeFragment with the current state. The class's simple name is passed as the
     * tag, along with the true flag for setFragment.
     */
    private fun navigate() {
        val bundle = getBundleData()
        val dateTimeFragment = DateTimeFragment()
        dateTimeFragment.arguments = bundle
        (mContext as ServicePurchaseActivity).setFragment(
            dateTimeFragment,
            true,
            dateTimeFragment.javaClass.simpleName
        )
    }

    // Opens the static content screen with the received content
    private fun setStaticData(response: ApiResponse?, from: String?, title: String) {
        // Nothing opens when the body or its staticContent is null. The English and Arabic content
        // are both passed on.
        response?.let {
            it.staticContent?.let { staticModel ->
                val bundle = Bundle()
                bundle.putString("data", staticModel.content)
                bundle.putString("data_arabic", staticModel.contentArabic)
                bundle.putString("TITLE", title)
                bundle.putString("from", from)
                ActivityUtils.startActivity(mContext!!, bundle, TermsPolicyActivity::class.java)
            }
        }
    }

    /**
     * Fetches the price list for the saved country and builds the hour slider from it. country!!
     * throws if no country id is saved. A failed request only prints the stack trace, so the hour
     * slider gets no adapter.
     */
    fun serviceprice() {
        val country = PreferencesManager.getStringPreferences(
            mContext!!, "country_id"
        )
        val service = APIClient.getClient(requireContext()).create(ApiInterface::class.java)
        service.callAppointmenthors(country!!).enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                // This assumes a body with a priceMaster list. A missing body leaves the hour
                // slider without an adapter.
                pricemaster = (response.body() ?: return).priceMaster as ArrayList<PriceMasterModel>
                // Only price entries of type "Baby" with a non-null hours value are collected
                // here. babyHours is a set, so repeated hour values appear once. Its iteration
                // order is the hash order, not numeric order.
                for (booking in pricemaster) {
                    if (booking.service_type == "Baby" && booking.hours != null && !uniqueHours.contains(
                            booking.hours
                        )
                    ) {
                        babyHours.add(booking.hours!!)
                    }

                }
                // Each hour string is parsed with toInt, so a value such as "4.5" throws
                // NumberFormatException inside this callback.
                for (hour in babyHours) {
                    val intHour = hour.toInt()
                    babydataHours.add(intHour)

                }
                // indexToScroll ends at the last index holding 4, or stays 0 if there is none. For
                // example, [3, 4, 5] gives 1.
                var indexToScroll = 0
                for ((index, hour) in babydataHours.withIndex()) {
                    if (hour == 4) {
                        indexToScroll = index
                    }
                }
                // Items start unselected, so no hour is highlighted until a tap, even though
                // mHoursCount starts at 4.0.
                val datababyhours = babydataHours.map { HourItem(it.toString(), false) } as ArrayList<HourItem>
                val babylayoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                rv_horizontal_babyhours.layoutManager = babylayoutManager
                rv_horizontal_babyhours.scrollToPosition(indexToScroll)
                val Babyadapter = HoursliderAdapter(mContext!!)
                Babyadapter.setData(datababyhours)
                Babyadapter.setCallback(object : HoursliderAdapter.Callback {
                    override fun onItemClicked(view: View) {
                        val itemPosition = rv_horizontal_babyhours.getChildLayoutPosition(view)
                        // A label such as "6" becomes 6.0. A new price is then requested with a
                        // dialog when online. When offline, the hour is still stored but no price
                        // request is made and no message is shown.
                        mHoursCount = datababyhours[itemPosition].label.toDouble()
                        Babyadapter.selectItem(itemPosition)
                        lastSelectedHoursCount = mHoursCount.toDouble()
                        if (CommonUtil.isOnline(mContext)) {
                            callCalculatePriceApi(true)
                        }
                    }
                }
                )
                hoursAdapter = Babyadapter
                rv_horizontal_babyhours.adapter = hoursAdapter
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lowers the stored appointmentProcess by one, then writes the appointment data back. If
        // getAppointmentData() returns null, the assignment and its right side are skipped. If it
        // returns data whose appointmentProcess is null, the !! throws.
        getAppointmentData()?.appointmentProcess =
            getAppointmentData()?.appointmentProcess!! - 1


        // If getAppointmentData() returns null here, Gson writes the text "null".
        PreferencesManager.saveStringPreferences(
            mContext!!,
            "appointment_data",
            Gson().toJson(getAppointmentData())
        )
    }

    /**
     * Builds the 1 to 4 babysitter slider. A pick sets mProfessionalCount, which is handed on as
     * professional_count, and babaysiters, which is sent to the server. For example, label "3"
     * gives 3. The new price is requested when online; otherwise a no-internet toast is shown.
     */
    private fun sethowbabysiters() {
        val layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rv_horizontal_babysitters.layoutManager = layoutManager
        val adapter = ProsliderAdapter(mContext!!)
        adapter.setData(prodate)
        adapter.setCallback(object : ProsliderAdapter.Callback {
            override fun onItemClicked(view: View) {
                val itemPosition = rv_horizontal_babysitters.getChildLayoutPosition(view)
                adapter.selectItem(itemPosition)
                mProfessionalCount = prodate[itemPosition].label.toInt()
                babaysiters = prodate[itemPosition].label.toInt()
                lastSelectedProfessionalCount = mProfessionalCount
                if (CommonUtil.isOnline(mContext)) {
                    callCalculatePriceApi(true)
                } else {
                    ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
                }

            }
        })
        proAdapter = adapter
        rv_horizontal_babysitters.adapter = proAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private var TAG = "ServiceBabyBookFragment"
    }

}
