/*
 * Shows a booking step where the user picks hours, a number of professionals and whether cleaning
 * materials are needed, and each choice asks the server for a fresh price. Launch arguments are
 * read into fields in mGetIntent, with stored preferences taking precedence for the frequency id
 * and the address. onViewCreated loads the hour options, and onResume builds the professional
 * picker and requests a price; each price response updates amount, Pay_amt and related fields,
 * which showAmount displays. Next books the appointment for logged-in users, saves it as JSON,
 * then passes the fields to DateTimeFragment through getBundleData; guests skip booking. onDestroy
 * lowers the stored appointmentProcess by one.
 */
package com.torsavik.fragments

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ToastUtil.Companion.showLongToast
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.interfaces.ApiResponseInterface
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
import com.torsavik.util.CommonUtil.Companion.isOnline
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import kotlinx.android.synthetic.main.fragment_service_book.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the current selections and prices as mutable fields, because the asynchronous price and
 * booking callbacks read and overwrite them after the click that started them has returned.
 */
class ServiceBookFragment : BaseFragment() {

    companion object {
        private var TAG = "ServiceBookFragment"
    }

    private var proAdapter: ProsliderAdapter? = null
    private var isHourScroll: Boolean = false
    private var material_Price = 0.0
    private var mFrom: String? = null
    /**
     * Starts at 4.0 and is sent as hours_count and forwarded as "hours"; an hour chip replaces it
     * with its label, so a "3" chip gives 3.0.
     */
    private var mHoursCount = 4.0

    // service professional count
    private var mProfessionalCount = 1
    /**
     * Set from the argument only when the "frequency_id" preference is empty;
     * callCalculatePriceApi may replace it again before each price request.
     */
    private var mFrequencyId: String? = null
    private var mServiceId: String? = null
    private var cleaningMaterial: Boolean = false
    private var mCategoryCount: Int? = null


    // private services model
    private var serviceData: ServiceModel? = null
    private var address: String? = null

    private var mCreditAmount = 0.0
    private var voucherCode: String? = null
    private var mVoucherCreditAmount = 0.0
    /**
     * The single discount passed to showAmount; mGetIntent derives it from the voucher discount or
     * the credit amount.
     */
    private var mDiscountAmount = 0.0

    /**
     * Overwritten with the server's totalPrice on every successful price response, starting from
     * the "amount" argument.
     */
    private var amount = 0.0
    /**
     * Set from the server's price field; showAmount shows it struck through only when it is above
     * zero.
     */
    private var oldAmount = 0.0
    /**
     * Copy of oldAmount taken only when oldAmount is positive, and it is what the next screen
     * receives as "old_amount".
     */
    private var oldPrice = 0.0
    private  var hoursAdapter:HoursliderAdapter? = null
    private var serviceCharge = 0.0
    private var lastSelectedProfessionalCount: Int? = 1
    private var lastSelectedHoursCount: Double? = 4.0
    private var Packagename: String? = null
    private var Serviceid: String? = null
    private var Servicetypeid: String? = null
    private var ServiceUtype: String? = null
    private var isactive: String? = null
    private var rhclbe: String? = null
    private var promo_code: String? = null
    private var promo_percentage:String? = null
    private var Appointment_progress:String? = null
    /**
     * Receives the server price only when cleaning materials are off; with materials on it keeps
     * its earlier value.
     */
    private var Service_charge = 0.0
    private var appointmentIdD: String? = null
    private var repeat_count: String? = null
    private var frequency_discont = 0.0
    /**
     * Mirrors amount and is the value forwarded under "amount" to the next screen.
     */
    private var Pay_amt = 0.0
   /**
    * Raw price-master rows from serviceprice; the sets below collapse repeated hour strings per
    * service type.
    */
   private var pricemaster =ArrayList<PriceMasterModel>()
    private var homehours =ArrayList<PriceMasterModel>()
    private var babyhours =ArrayList<PriceMasterModel>()

    val uniqueHours = HashSet<String>()
    val babyHours = HashSet<String>()

    /**
     * Integer hours built by iterating the HashSet, so their order follows the set's iteration
     * order, not the server's order.
     */
    val HomedataHours = ArrayList<Int>()
    val babydataHours = ArrayList<Int>()


    /**
     * mContext is kept from attach so the asynchronous callbacks below can use it with !!.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_service_book, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Runs before mGetIntent and needs mContext from onAttach; its response arrives later and
        // fills the hour picker asynchronously.
        serviceprice()

        mGetIntent()
        initView()
        setListeners()

    }


    /**
     * Ties the button to the inline spinner: blank text leaves room for the spinner and a disabled
     * button cannot start a second request.
     */
    private fun loaderVisibility(isLoading: Boolean) {
        if (isLoading) {
            progress_loader_sb.visibility = View.VISIBLE
            btn_next.text = "     "
            btn_next.isEnabled = false
        } else {
            // Callbacks can arrive after the fragment has detached, when getString or the view
            // lookups can throw, so the reset is guarded.
            try {
                progress_loader_sb.visibility = View.INVISIBLE
                btn_next.text = getString(R.string.next)
                btn_next.isEnabled = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Every resume recalculates the price from the current fields and rebuilds the professional
     * picker from prodate.
     */
    override fun onResume() {
        super.onResume()
        setToolbar()

        try {
            if (isOnline(mContext)) callCalculatePriceApi()
            else showLongToast(mContext!!, getString(R.string.no_internet))
            setHorizontalpro()


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setToolbar() {
        (mContext as ServicePurchaseActivity).setToolbar(getString(R.string.setup_your_cleaning_services))
    }

    /**
     * Missing double keys read as 0.0 through getDouble, so absent amounts leave amount, Pay_amt,
     * oldAmount and the credits at zero.
     */
    private fun mGetIntent() {
        arguments?.let { bundle ->
            bundle.getString("appointment_id_test")?.let { appointmentIdD = it }
            bundle.getString("repetcount")?.let { repeat_count = it }
            bundle.getString("service_package")?.let { Packagename = it }
            bundle.getString("service_id")?.let { Serviceid = it }
            bundle.getString("service_typeid")?.let { Servicetypeid = it }
            bundle.getString("service_uitype")?.let { ServiceUtype = it }
            bundle.getString("isactive")?.let { isactive = it }
            bundle.getString("rhclue")?.let { rhclbe = it }
            bundle.getString("promo_code")?.let { promo_code = it }
            bundle.getString("promo_per")?.let { promo_percentage = it }
            bundle.getString("isactive")?.let { isactive = it }
            bundle.getString("rhclue")?.let { rhclbe = it }
            bundle.getString("appointment_process")?.let { Appointment_progress = it }
            // The same "amount" key seeds both Pay_amt and amount, so they agree until the first
            // price response.
            Pay_amt = bundle.getDouble("amount")
            bundle.getString("from")?.let { mFrom = it }
            amount = bundle.getDouble("amount")
            oldAmount = bundle.getDouble("old_amount")
            // A non-empty stored frequency id wins over the one passed in; the argument is used
            // only when the preference is empty.
            bundle.getString("frequency_id")?.let { frequencyId ->
                val storedFrequencyId = PreferencesManager.getStringPreferences(mContext!!, "frequency_id")
                mFrequencyId = if (storedFrequencyId.isEmpty()) frequencyId else storedFrequencyId
            }
            bundle.getString("id")?.let { mServiceId = it }
            // The stored address replaces the argument unless the preference lookup returns null.
            if (PreferencesManager.getStringPreferences(mContext!!, "address") == null) {
                bundle.getString("address")?.let { address = it }
            } else {
                address = PreferencesManager.getStringPreferences(mContext!!, "address")
            }
            bundle.getString("voucher_code")?.let { voucherCode = it }
            mCreditAmount = bundle.getDouble("credit_amount")
            mVoucherCreditAmount = bundle.getDouble("voucher_discount_amount")
            // Voucher discount wins when positive; otherwise the credit applies only without a
            // voucher code. Example: voucher 0.0, code null, credit 10.0 gives 10.0; voucher 0.0
            // with a code gives 0.0; voucher 5.0 gives 5.0.
            mDiscountAmount = if (mVoucherCreditAmount > 0) mVoucherCreditAmount else {
                if (voucherCode.isNullOrEmpty()) mCreditAmount else 0.0
            }

            if (Appointment_progress=="1"){
                mFrequencyId =mFrequencyId

            }
            val homeHoursStr = bundle.getString("homehours") ?: ""
            val homeHoursList = Gson().fromJson(homeHoursStr, ArrayList::class.java)
            Log.d(TAG, "mGetIntent: "+homeHoursList)


        }
    }

    /**
     * Strikes through the old amount once, so every later text set on it keeps the line.
     */
    override fun initView() {
        tv_old_amount.paintFlags =
            tv_old_amount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        (mContext as ServicePurchaseActivity).setStep()
        loaderVisibility(false)
        try{
            // Shows the argument amount until the first price response replaces it.
            showAmount(amount)

        }catch (e: Exception){
            e.printStackTrace()
        }

        val professional_info ="${getString(R.string.hours_professional_to_stay)}    "
        val require_cleaning_materials ="${getString(R.string.require_cleaning_materials)}    "



        val building_info_professional: SpannableStringBuilder = SpannableStringBuilder(professional_info)
        val building_info_require_cleaning_materials: SpannableStringBuilder = SpannableStringBuilder(require_cleaning_materials)


        var imgSpan:ImageSpan? =null

        // One icon span is applied to both labels; each builder holds its own span entry over its
        // last character, which is one of the trailing spaces added above.
        imgSpan = ImageSpan(mContext!!, R.mipmap.information)
        building_info_professional.setSpan(imgSpan,professional_info.length - 1,professional_info.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        building_info_require_cleaning_materials.setSpan(imgSpan,require_cleaning_materials.length - 1,require_cleaning_materials.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        tv_professional.text =building_info_professional
        tv_cleaning.text =building_info_require_cleaning_materials

        // Taps on both labels reach onClick, which opens the matching info sheet.
        tv_professional.movementMethod = LinkMovementMethod.getInstance()
        tv_cleaning.movementMethod = LinkMovementMethod.getInstance()

        // Both language branches set the hour list's start margin to the _31sdp dimension.
        if (getLangCode() == "ar") {
            val layoutParams = rv_hour.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart = resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._31sdp)
            rv_hour.layoutParams = layoutParams
        } else {
            val layoutParams = rv_hour.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart = resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._31sdp)
            rv_hour.layoutParams = layoutParams
        }

    }

    /**
     * Subtracts whatever the activity's calCredit returns for this amount and discount; the
     * reduction lives in the activity, this method only displays the result with the currency
     * prefix.
     */
    private fun showAmount(amt: Double) {


        var sampleAmount = amt
        sampleAmount -= (mContext as ServicePurchaseActivity).calCredit(amt, mDiscountAmount)
        tv_total.text = "${getCurrency()} ${sampleAmount.formatAmount()}"


        // Only a positive old amount is shown; a later zero does not hide an earlier one, since
        // nothing here sets it back to gone.
        if(oldAmount > 0) {
            oldPrice = oldAmount
            tv_old_amount.text = "${getCurrency()} ${oldAmount.formatAmount()}"
            tv_old_amount.setVisibility(View.VISIBLE)
        }
    }

    override fun setListeners() {
        tv_yes.setOnClickListener(this)
        tv_no.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        tv_professional.setOnClickListener(this)
        tv_cleaning.setOnClickListener(this)
        amtclick.setOnClickListener(this)
    }

    /**
     * Every branch that needs the network checks isOnline first and shows the no-internet toast
     * instead of calling.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_yes -> {
                // Resets both chips to the unselected style before highlighting one, so only the
                // tapped choice looks selected.
                setDefault()
                select(tv_yes)
                cleaningMaterial = true
                if (isOnline(mContext)) {
                    callCalculatePriceApi()
                }
                else showLongToast(mContext!!, getString(R.string.no_internet))
            }

            R.id.tv_no -> {
                setDefault()
                select(tv_no)
                cleaningMaterial = false
                if (isOnline(mContext)) {
                    callCalculatePriceApi()
                }
                else showLongToast(mContext!!, getString(R.string.no_internet))
            }
            // Logged-in users must first book successfully, and navigation happens from the
            // booking callback; guests go straight to the date and time step without a booking
            // call.
            R.id.btn_next -> {
                    if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login")) {
                    if (isOnline(mContext)) callBookAppointmentApi()
                    else showLongToast(mContext!!, getString(R.string.no_internet))
                } else {
                    navigate()
                }
            }

            R.id.tv_cleaning -> {
                // Disabled before the network check, and only a 200 response from the info call
                // enables it again.
                tv_cleaning.isEnabled = false
                if (isOnline(mContext)) callCleaningMaterialInfoApi()
                else showLongToast(mContext!!, getString(R.string.no_internet))
            }
            R.id.tv_professional -> {
                if (isOnline(mContext)) {
                    tv_professional.isEnabled = false
                    callProfHourInfoApi()
                } else showLongToast(mContext!!, getString(R.string.no_internet))
            }
            R.id.amtclick -> {
                var activity: AmountSummryCommBottomSheet?=null

                // Both text arguments pass the same displayed total, already reduced by
                // showAmount.
                activity = AmountSummryCommBottomSheet(mContext!!, tv_total.text.toString(),tv_total.text.toString(),getCurrency().toString() )

                activity.setCancelable(true)
                getActivity()?.let { activity.show(it.supportFragmentManager, activity.getTag()) }

            }

        }
    }

    /**
     * Keys here are what DateTimeFragment receives; amounts come from the last successful price
     * response, and hours and professional count from the current picker selections.
     */
    private fun getBundleData(): Bundle {
        val bundle = Bundle()
        bundle.putString("service_package",Packagename)
        bundle.putString("service_id",Serviceid)
        bundle.putString("service_typeid",Servicetypeid)
        bundle.putString("service_uitype",ServiceUtype)
        bundle.putString("isactive",isactive)
        bundle.putString("rhclue",rhclbe)
        bundle.putString("promo_code",promo_code)
        bundle.putString("promo_per",promo_percentage)
        bundle.putString("appointment_process",Appointment_progress)
        bundle.putInt("professional_count", mProfessionalCount)
        bundle.putString("frequency_id", mFrequencyId)
        bundle.putDouble("amount", Pay_amt)
        bundle.putDouble("old_amount", oldPrice)
        bundle.putDouble("credit_amount", mCreditAmount)
        bundle.putDouble("hours", mHoursCount)
        bundle.putString("repetcount", repeat_count)
        bundle.putBoolean("cleaning_material", cleaningMaterial)
        // The instructions field is read through the view, which can fail when the view is gone,
        // so only this key is guarded.
        try {
            bundle.putString("instructions", et_instructions.text.toString().trim())
        }catch (e: Exception){
            e.printStackTrace()
        }
        bundle.putString("address", address)
        bundle.putString("voucher_code", voucherCode)
        bundle.putDouble("frequency_dis",frequency_discont)
        bundle.putDouble("servicecharge",Service_charge)
        bundle.putDouble("material_price", material_Price)
        bundle.putDouble("voucher_discount_amount", mVoucherCreditAmount)

        // passed service model data in next screen
        bundle.putParcelable("data_service", serviceData)
        return bundle
    }

    /**
     * Both chips get the grey border and black text; select then restyles just the chosen one.
     */
    private fun setDefault() {
        tv_no.let {
            it.background = ContextCompat.getDrawable(mContext!!, R.drawable.bg_gray_border_round_corner)
            it.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorBlack))
        }

        tv_yes.let {
            it.background = ContextCompat.getDrawable(mContext!!, R.drawable.bg_gray_border_round_corner)
            it.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorBlack))
        }
    }

    private fun select(textView: TextView) {
        textView.let {
            it.background = ContextCompat.getDrawable(mContext!!, R.drawable.bg_button)
            it.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorWhite))
        }
    }

    /**
     * Frequency precedence: a non-empty stored preference wins; otherwise the appointment data's
     * frequencyId if present, else mFrequencyId. The chosen value is written back to mFrequencyId
     * for later bundles.
     */
    private fun callCalculatePriceApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        loaderVisibility(true)
        val user_id = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        val country_id = PreferencesManager.getStringPreferences(mContext!!, "country_id")
        val map = HashMap<String, Any?>()

        val storedFrequencyId = PreferencesManager.getStringPreferences(mContext!!, "frequency_id")

        if (storedFrequencyId.isNullOrEmpty()) {
            map["frequency_id"] = "${if (getAppointmentData()?.frequencyId == null) mFrequencyId else getAppointmentData()?.frequencyId}"
            mFrequencyId = if (getAppointmentData()?.frequencyId == null) "$mFrequencyId" else "${getAppointmentData()?.frequencyId}"
        } else {
            mFrequencyId = PreferencesManager.getStringPreferences(mContext!!, "frequency_id")
            map["frequency_id"] = "$mFrequencyId"
        }
        map["country_id"] = country_id
        map["hours_count"] = mHoursCount
        map["is_cleaning_materials"] = cleaningMaterial
        map["professionals_count"] = mProfessionalCount
        // customer_id is sent only for a non-empty user id, so guests get a price without one.
        if (user_id.length > 0) map["customer_id"] = user_id
        map["service_type"] = "Home"
        APIClient.getClient(mContext!!).create(ApiInterface::class.java).callCalculatePriceApi(map).enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                loaderVisibility(false)
                // Only HTTP 200 with a body updates the fields; other codes just hide the loaders
                // and keep the previous prices.
                if (response.code() == 200) {
                    val body = response.body()
                    body?.let {

                        amount = it.totalPrice
                        Pay_amt=amount
                        oldAmount =it.price
                        frequency_discont =it.discount

                        // With materials on, material_Price takes the server's materialPrice and
                        // Service_charge is untouched; with them off, material_Price is 0.0 and
                        // Service_charge takes the base price.
                        if (cleaningMaterial) material_Price =it.materialPrice else{
                            material_Price =0.0
                            Service_charge =it.price
                        }

                        showAmount(amount)


                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                DialogUtil.hideDialogLoading(dialog)
                loaderVisibility(false)
                // isAdded is checked because getString needs an attached fragment when the failure
                // arrives late.
                if (isAdded) showLongToast(mContext!!, getString(R.string.timeout))
            }
        })
    }

    /**
     * Fetches the static content for cleaning materials and shows its image in a bottom sheet
     * titled with the materials string.
     */
    private fun callCleaningMaterialInfoApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        loaderVisibility(true)
        ApiUtil.callCleaningMaterialInfoApi(mContext!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                loaderVisibility(false)
                if (response.code() == 200) {
                    tv_cleaning.isEnabled = true
                    setStaticData(response.body(), "cleaning_material", getString(R.string.matesrial))
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                loaderVisibility(false)
                showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Same flow as the materials info call, but for the professionals and hours explanation,
     * re-enabling tv_professional on a 200 response.
     */
    private fun callProfHourInfoApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        loaderVisibility(true)
        ApiUtil.callProfHourInfoApi(mContext!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                loaderVisibility(false)
                if (response.code() == 200) {
                    tv_professional.isEnabled = true
                    setStaticData(response.body(), "professional_count", getString(R.string.how_long))
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                loaderVisibility(false)
                showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Builds the booking from the current selections with auto-assignment on and
     * appointmentProcess fixed at 3; the frequency id follows the same preference-first rule as
     * mGetIntent.
     */
    private fun callBookAppointmentApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        loaderVisibility(true)
        val request = AppointmentBookApiRequest().apply {
            appointmentId = appointmentIdD
            bookingInstruction = et_instructions.text.toString().trim()
            isCleaningMaterials = cleaningMaterial
            hoursCount = mHoursCount
            val storedFrequencyId = PreferencesManager.getStringPreferences(mContext!!, "frequency_id")
            frequencyId = if (storedFrequencyId.isEmpty()) mFrequencyId else storedFrequencyId
            professionalsCount = mProfessionalCount
            isAutoAssign = true
            appointmentProcess = 3
            service_type = "Home"
        }
        ApiUtil.callAppointmentServiceApi(mContext!!, request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                loaderVisibility(false)
                if (response.code() == 200) {
                    response.body()?.let { body ->
                        body.appointment?.let {
                            // The returned appointment replaces the JSON under "appointment_data",
                            // the same key onDestroy rewrites.
                            PreferencesManager.saveStringPreferences(mContext!!, "appointment_data", Gson().toJson(it))
                        }
                        // Runs only for a 200 response with a body; a booking without an
                        // appointment object still navigates.
                        navigate()
                    }
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                loaderVisibility(false)
                showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Passes getBundleData as the new fragment's arguments, and removeStack is set to true.
     */
    private fun navigate() {
        (mContext as ServicePurchaseActivity).setFragment(DateTimeFragment().apply { arguments = getBundleData() },removeStack = true,  tag = DateTimeFragment::class.java.simpleName)
    }

    /**
     * Nothing is shown when the body or its staticContent is null; the sheet gets the image URL as
     * text.
     */
    private fun setStaticData(body: ApiResponse?, mFrom: String, title: String) {
        body?.staticContent?.let {
            val activity = CommonBottomSheet(mContext!!, "${it.imageUrl}", title)
            activity.setCancelable(true)
            getActivity()?.let { fragmentActivity -> activity.show(fragmentActivity.supportFragmentManager, activity.getTag()) }
        }
    }

    /**
     * Loads the price master for the stored country and turns its distinct Home hour values into
     * the horizontal hour picker.
     */
    fun serviceprice(){

        val countryIdd = PreferencesManager.getStringPreferences(mContext!!, "country_id")

            APIClient.getClient(requireContext()).create(
                ApiInterface::class.java
            ).callAppointmenthors(
                countryIdd

            )
                .enqueue(object : Callback<ApiResponse> {
                    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                        // A null body returns early, so a failed hours response leaves the hour
                        // picker unset.
                        val body = response.body() ?: return
                        pricemaster = body.priceMaster as ArrayList<PriceMasterModel>
                        Log.d(TAG, "onResponse: "+pricemaster)

                        // Repeated hours collapse in the sets; for example Home rows "3", "3", "4"
                        // leave uniqueHours as {"3", "4"}.
                        for (item in pricemaster) {
                            if (item.service_type == "Home") {
                                item.hours?.let {
                                    if (!uniqueHours.contains(it)) {
                                        uniqueHours.add(it)
                                    }
                                }
                            } else if (item.service_type == "Baby") {
                                item.hours?.let {
                                    if (!uniqueHours.contains(it)) {
                                        babyHours.add(it)
                                    }
                                }
                            }
                        }
                        Log.d(TAG, "onResponse: "+uniqueHours)
                        Log.d(TAG, "onResponse: "+babyHours)
                        for (str in uniqueHours) {
                            // A non-numeric hour string throws here, outside the try below.
                            val hourInt = str.toInt()
                            HomedataHours.add(hourInt)
                        }

                        for (str in babyHours) {
                            val hourInt = str.toInt()
                            babydataHours.add(hourInt)
                        }
                        HomedataHours.forEachIndexed { index, hour -> }
                        try {

                            // Only Home hours feed the picker; babydataHours is filled but not
                            // displayed here.
                            val hours = HomedataHours.map { HourItem(it.toString(), false) } as ArrayList<HourItem>
                            // The view can be gone when this response arrives, so the picker setup
                            // sits in the try.
                            rv_horizontal_hour.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                            hoursAdapter = HoursliderAdapter(mContext!!).apply {
                                setData(hours)
                                setCallback(object : HoursliderAdapter.Callback {
                                    override fun onItemClicked(view: View) {
                                        // The tapped child's layout position indexes the hours
                                        // list, and its label becomes the hour count, e.g.
                                        // position 1 of ["3", "4"] gives 4.0.
                                        val pos = rv_horizontal_hour.getChildLayoutPosition(view)
                                        selectItem(pos)
                                       mHoursCount = hours[pos].label.toDouble()
                                        // Offline taps change the selection and hour count without
                                        // recalculating or showing a toast.
                                        if (isOnline(mContext)) callCalculatePriceApi()
                                    }
                                })
                            }
                            rv_horizontal_hour.adapter = hoursAdapter

                        }catch (e: Exception){
                            e.printStackTrace()
                        }



                    }


                })

    }

    /**
     * Lowers the stored appointmentProcess by one, e.g. 3 becomes 2, and writes the appointment
     * data back under the same key.
     */
    override fun onDestroy() {
        super.onDestroy()

        getAppointmentData()?.let {
            it.appointmentProcess =  (getAppointmentData()?.appointmentProcess!! - 1)
        }
       PreferencesManager.saveStringPreferences(mContext!!, "appointment_data", Gson().toJson(getAppointmentData()))

    }
    /**
     * Professional choices 1 to 4; a tapped label is parsed with toInt into mProfessionalCount.
     */
    val prodate: ArrayList<HourItem> = ArrayList<HourItem>().apply {
        for (i in 1..4) {
            add(HourItem("$i", false))
        }
    }

    val hoursdate: ArrayList<HourItem> = ArrayList<HourItem>().apply {
        for (i in 1..5) {
            add(HourItem("$i", false))
        }
    }
    /**
     * Rebuilt on every resume, so the adapter receives prodate again and earlier selection state
     * held by the previous adapter is replaced.
     */
    private fun setHorizontalpro() {
        rv_horizontal_pro.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        proAdapter = ProsliderAdapter(mContext!!).apply {
            setData(prodate)
            setCallback(object : ProsliderAdapter.Callback {
                override fun onItemClicked(view: View) {
                    val pos = rv_horizontal_pro.getChildLayoutPosition(view)
                    // this@apply targets the adapter; a bare selectItem would resolve against the
                    // callback object first.
                    this@apply.selectItem(pos)
                    // Records that a professional was picked; setRecyclerParams reads this flag.
                    isHourScroll = true
                    mProfessionalCount = prodate[pos].label.toInt()
                    if (isOnline(mContext)) callCalculatePriceApi()
                    else showLongToast(mContext!!, getString(R.string.no_internet))
                }
            })


        }
        rv_horizontal_pro.adapter = proAdapter

    }
    private fun setRecyclerParams() {
        if (!isHourScroll){
            tv_pro_selected.setMargins(0,0,0,0)
        }else {
            tv_pro_selected.setMargins(0,0,0,0)

        }
    }
    /**
     * Each side defaults to the view's current margin, so callers can pass only the sides they
     * change; the body casts layoutParams without a check and throws if they are not margin
     * params.
     */
    fun View.setMargins(
        left: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
        top: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
        right: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
        bottom: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    ) {
        (layoutParams as ViewGroup.MarginLayoutParams).run {
            setMargins(left, top, right, bottom)
            // Assigning layoutParams back makes the view request a new layout, so the new margins
            // take effect.
            layoutParams = this
        }
    }

    private fun setAdapter() {
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
