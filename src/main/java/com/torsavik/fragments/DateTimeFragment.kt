/*
 * Runs the date-and-time step of a service purchase inside ServicePurchaseActivity. On view
 * creation it reads the booking values from its arguments and preferences. It asks the server for
 * the country's holidays and, once that answers, builds a strip of up to 30 days from today;
 * unless several professionals are booked, it also loads the professional list. Tapping a date or
 * a professional sends a slot request, whose answer refills arlTime, clears the chosen time and
 * updates the prices in tv_total and the struck-through tv_old_amount. Next checks the date and
 * start time, sends a guest to login first, posts the appointment time and hands PaymentFragment a
 * Bundle built from the shared mutable fields.
 */
package com.torsavik.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.LogUtil
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.activity.LoginActivity
import com.torsavik.activity.ProfileSetupActivity
import com.torsavik.activity.SearchLocationActivity
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.adapter.DateAdapter
import com.torsavik.adapter.ProDateAdapter
import com.torsavik.adapter.ProfessionalAdapter
import com.torsavik.adapter.TimeAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnAddClick
import com.torsavik.interfaces.OnAddData
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.interfaces.OnTimeSelect
import com.torsavik.model.AddressModel
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.AppointmentBookApiRequest
import com.torsavik.model.AvailableTimeModel
import com.torsavik.model.DateModel
import com.torsavik.model.HolidaylistModel
import com.torsavik.model.ListModel
import com.torsavik.model.MonthSlotsModel
import com.torsavik.model.ServiceModel
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.retrofit.ErrorUtils
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.TimeUtil

import java.lang.reflect.Type
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Is also the click listener for its own views through the BaseFragment onClick override. Almost
 * every method dereferences mContext with !!, so the methods rely on onAttach having run.
 */
class DateTimeFragment : BaseFragment() {

    /**
     * Time, professional and date adapters, built in initView and setAdapter; slot callbacks reach
     * them through these fields with null-safe calls.
     */
    private var adapterTime: TimeAdapter? = null
    private var adapterProfessional: ProfessionalAdapter? = null
    private var calendarAdapter: DateAdapter? = null
    private var layoutManagerProfessional: LinearLayoutManager? = null
    /**
     * Copied from the "rhclue" argument and written back unchanged under the same key in sendData.
     */
    private var rhclbe: String? = null
    private var Serviceid: String? = null
    private var Servicetypeid: String? = null
    private var Packagename: String? = null
    private var ServiceUtype: String? = null
    private var isactive: String? = null
    private var servicePackage: String? = null
    private var voucherCode: String? = null
    private var promo_code: String? = null

    /**
     * Hours booked: from the "hours" argument, or from stored appointment data when resuming. It
     * goes into every slot, price and booking request.
     */
    private var mHoursCount: Double = 0.0
    /**
     * Pre-discount base read from "old_amount" and assigned nowhere else. Time taps add the
     * holiday and slot prices to it for the struck-through figure.
     */
    private var oldPrice: Double = 0.0
    /**
     * Struck-through price. setamt and setamtNew overwrite it only with a positive value, and the
     * price API sets it to the server's price.
     */
    private var oldAmount: Double = 0.0
    private var mCreditAmount: Double = 0.0
    private var mVoucherCreditAmount: Double = 0.0
    /**
     * Discount passed to the activity's calCredit for the first total. mGetIntent chooses it from
     * the voucher and credit amounts.
     */
    private var mDiscountAmount: Double = 0.0
    /**
     * Base price. It starts from the "amount" argument or stored appointment data, and
     * callCalculatePriceApi replaces it with the server's totalPrice.
     */
    private var amount: Double = 0.0
    /**
     * amount plus slot_price plus mHolidayPrice, recomputed on every time pick and price answer.
     * It travels to PaymentFragment as "amount".
     */
    private var totalAmount = 0.0
    private var promo_percentage: String? = null
    private var address: String? = null
    /**
     * Day chosen in the date strip; null until a date tap or a strip lookup sets it. isValid
     * blocks Next while it is null.
     */
    private var mSelectedDate: Date? = null
    private var mLastSelectedDate: Date? = null
    /**
     * Filled from the same "service_uitype" argument as ServiceUtype, so the two hold the same
     * value.
     */
    private var mFrom: String? = null
    private var mSelectedTime: String? = null
    private var isProfApiCalled: Boolean = false
    private var isSlotApiCalled: Boolean = false
    private var isCovidSafe: Boolean = false
    /**
     * Index of the last tapped time, passed to DateTimeBottomSheet as its starting selection.
     */
    private var dateTimePosition: Int = 0
    private var mSelectedStartTime: String? = null
    private var isAutoCall = false
    private var mTotalPage = 0
    private var instructions: String? = null
    private var mSelectedEndTime: String? = null
    private var Appointment_progress: String? = null
    /**
     * Empty by default. mGetIntent falls back to the "frequency_id" preference when the argument
     * is missing or empty, and the frequency sheet replaces it.
     */
    private var mFrequencyId: String? = ""
    /**
     * An empty string stands for the auto-assign entry, which setData puts first with id "". While
     * it is empty, booking sends the server-chosen clinner_id list instead of one id.
     */
    private var mProfessionalId: String? = ""
    /**
     * Stays 1 only when the fragment has no arguments. With arguments but no "professional_count"
     * key, getInt returns 0.
     */
    private var mProfessionalCount: Int = 1
    private var cleaningMaterial: Boolean = false
    private var address_id: String? = ""
    private var Service_charge: Double = 0.0
    val dateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT'Z yyyy", Locale.ENGLISH)
    /**
     * Replaced by the selectedCleaner list of each successful general slot response. It is sent as
     * cleaner_id when no single professional is chosen.
     */
    var clinner_id: ArrayList<String> = arrayListOf()
    private var repeat_count: String? = null
    /**
     * "true" only when the UI type is "Package", otherwise "false". It is sent as a string in slot
     * and booking requests.
     */
    private var is_auto_assign: String? = null
    private var Package_dis: Double = 0.0
    var freqBottomSheet = false


    /**
     * Moved three months ahead in initView; setUpCalendar keeps adding months only while its
     * cursor is before this point.
     */
    private val lastDayInCalendar = Calendar.getInstance(Locale.ENGLISH)
    /**
     * Month cursor. setUpCalendar advances it one month per recursion and also passes it back in
     * as changeMonth.
     */
    private val cal = Calendar.getInstance(Locale.ENGLISH) // locale-specific
    /**
     * Moment the fragment was built; setUpCalendar leaves out calendar days before this instant.
     */
    private val calCurrentDate = Calendar.getInstance().time


    private val currentDate = Calendar.getInstance(Locale.ENGLISH) // locale-specific
    private val currentDay = currentDate.get(Calendar.DAY_OF_MONTH)
    private val currentMonth = currentDate.get(Calendar.MONTH)
    private val currentYear = currentDate.get(Calendar.YEAR)
    private var selectedDay = currentDay
    private var selectedMonth = currentMonth
    private var selectedYear = currentYear

    /**
     * Base price without slot or holiday extras. The amount-summary sheet shows it next to the
     * displayed total.
     */
    private var serviceCharge: Double = 0.0
    /**
     * Copied from the slot response's codCharges and passed on as "cod_charge".
     */
    private var cod_Charges: Double = 0.0
    private var frequency_discont: Double = 0.0
    private var matrial_price: Double = 0.0

    /**
     * Scratch list holding every day of the month setUpCalendar is walking; it is cleared on each
     * pass.
     */
    private val dates = ArrayList<Date>()
    /**
     * Up to MAX_DAY upcoming dates across months. It backs DateAdapter, and strip taps are mapped
     * back to real Dates through it.
     */
    private val arlDates = ArrayList<Date>()
    /**
     * DateModel copy of arlDates keyed by a two-digit day ("filterdate") so month slot days can be
     * matched against it.
     */
    private val Datelist = ArrayList<DateModel>()
    /**
     * Days from the month slot response matched to Datelist; it backs ProDateAdapter once a
     * professional is picked.
     */
    private val fileterDatelist = ArrayList<DateModel>()
    /**
     * Shared with TimeAdapter and DateTimeBottomSheet. It is cleared and refilled in place so the
     * adapters see new slots after notifyDataSetChanged.
     */
    private val arlTime = ArrayList<AvailableTimeModel>()
    /**
     * Index 0 is always the synthetic auto-assign entry after page 1; real professionals follow in
     * server order.
     */
    private val arlProfessional: ArrayList<ListModel> = ArrayList()
    /**
     * Replaced whole by the holiday response, so only adapters built after that answer see the new
     * list.
     */
    private var holidaydata: ArrayList<HolidaylistModel> = arrayListOf()
    /**
     * Month availability from the last cleaner slot response; it drives both the availability flag
     * and fileterDatelist.
     */
    private var month_Slots: ArrayList<MonthSlotsModel> = arrayListOf()

    /**
     * Service passed as the "data_service" parcelable. Its id and uiType feed the cleaner slot and
     * booking requests.
     */
    private var serviceData: ServiceModel? = null
    /**
     * Surcharge for the chosen day, taken from the slot response or the matching month slot entry;
     * added into totalAmount.
     */
    private var mHolidayPrice: Double = 0.0
    private var mHourPrice: Double = 0.0
    /**
     * Price of the chosen time slot. setView leaves it alone, so it stays in totals until another
     * time is picked.
     */
    private var slot_price: Double = 0.0

    /**
     * Next professional page to request. Page 1 resets the list, and setData advances it to
     * pageNumber + 1.
     */
    private var mCurrentPage = 1


    /**
     * Runs after LoginActivity returns. On RESULT_OK the loader shows and the booking request is
     * posted to the main thread 4000 ms later; any other result leaves the screen as it was.
     */
    private val startLoginForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                loaderVisibility(true)
                Handler(Looper.getMainLooper()).postDelayed({
                    callBookAppointmentApi()
                }, 4000)
            }
        }

    /**
     * On RESULT_OK it goes back through navigateToPayment, which checks login again before
     * booking.
     */
    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                navigateToPayment()
            }
        }

    /**
     * Stores the context in the BaseFragment mContext field, which the later methods dereference
     * with !!.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Inflates with attachToRoot false, since the fragment manager adds the returned view to the
     * container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_date_time, container, false)
    }

    /**
     * mGetIntent must run before initView, because initView reads mProfessionalCount, mFrom and
     * address_id. The holiday request only answers after this method returns, so its setAdapter
     * call finds arlDates already filled by initView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ends by showing the loader, but initView hides it again right away.
        mGetIntent()
        Holidaylsitdata()
        initView()
        setListeners()
    }

    /**
     * Sets the toolbar title again on every resume, so returning from another step restores this
     * step's heading.
     */
    override fun onResume() {
        super.onResume()
        setToolbar()
    }

    /**
     * Copies the navigation Bundle into fields, then writes the first total and struck price.
     * Missing string keys leave fields as they were, while getDouble and getInt yield 0.0 and 0.
     */
    private fun mGetIntent() {
        arguments?.apply {
            // The same key fills ServiceUtype further down; both fields are compared against
            // "Package", "Frequency" and "Wheel".
            getString("service_uitype")?.let { data -> mFrom = data }
            getString("repetcount")?.let { data -> repeat_count = data }
            getString("service_package")?.let { data -> servicePackage = data }
            // getDouble returns 0.0 when "servicecharge" is absent.
            Service_charge = getDouble("servicecharge")

            getString("appointment_process")?.let { data -> Appointment_progress = data }

            // Fills the same field family as servicePackage above from the same "service_package"
            // key.
            getString("service_package")?.let { data -> Packagename = data }
            Package_dis = getDouble("packagediscount")

            getString("service_id")?.let { data -> Serviceid = data }

            getString("service_typeid")?.let { data -> Servicetypeid = data }

            getString("service_uitype")?.let { data -> ServiceUtype = data }

            getString("rhclue")?.let { data -> rhclbe = data }

            getString("isactive")?.let { data -> isactive = data }
            getString("promo_code")?.let { data -> promo_code = data }

            getString("promo_per")?.let { data -> promo_percentage = data }
            amount = getDouble("amount")

            // oldPrice keeps this base for time-tap totals, while oldAmount changes as prices are
            // recomputed.
            oldAmount = getDouble("old_amount")
            oldPrice = getDouble("old_amount")
            mCreditAmount = getDouble("credit_amount")
            getString("address")?.let { data -> address = data }
            // A stored address replaces the argument only when the user is logged in and the
            // preference is non-null; guests keep the argument value.
            if (PreferencesManager.getStringPreferences(mContext!!, "address") != null) {

                if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login")) {
                    address = PreferencesManager.getStringPreferences(mContext!!, "address")
                }
            }
            getString("instructions")?.let { data -> instructions = data }
            getString("frequency_id")?.let { data -> mFrequencyId = data }
            // An empty argument counts as missing, so "" also falls back to the stored frequency.
            mFrequencyId = if (mFrequencyId.isNullOrEmpty()) {
                PreferencesManager.getStringPreferences(mContext!!, "frequency_id")
            } else mFrequencyId
            getString("voucher_code")?.let { data -> voucherCode = data }
            mProfessionalCount = getInt("professional_count")
            mHoursCount = getDouble("hours")
            cleaningMaterial = getBoolean("cleaning_material")
            mVoucherCreditAmount = getDouble("voucher_discount_amount")
            frequency_discont = getDouble("frequency_dis")
            matrial_price = getDouble("material_price")

            // Voucher discount wins when positive; otherwise credit applies only without a voucher
            // code. Example: voucher 0, code "A", credit 20 gives 0; voucher 0, no code, credit 20
            // gives 20; voucher 15 gives 15.
            mDiscountAmount = if (mVoucherCreditAmount > 0) {
                mVoucherCreditAmount
            } else {
                if (voucherCode.isNullOrEmpty()) mCreditAmount else 0.0
            }
            // API 33 added the typed getParcelable; older releases use the generic form.
            serviceData = if (Build.VERSION.SDK_INT >= 33) {
                getParcelable("data_service", ServiceModel::class.java)
            } else {
                getParcelable<ServiceModel>("data_service")
            }
            is_auto_assign = if (ServiceUtype == "Package") "true" else "false"
            // "1" means the booking is resumed, so hours, address, price and professional count
            // come from stored appointment data. The !! throws when that data or any of these
            // fields is null.
            if (Appointment_progress == "1") {
                mHoursCount = getAppointmentData()?.hoursCount!!
                address_id = getAppointmentData()?.bookingAddress?.id
                amount = getAppointmentData()?.totalAmount?.toDouble()!!
                mProfessionalCount = getAppointmentData()?.professionalsCount!!
                // Overwritten a few lines below by the credit-adjusted total.
                requireView().findViewById<TextView>(R.id.tv_total).text =
                    getCurrency() + ' ' + formatAmount(amount)
            } else {
                // New bookings for logged-in users take address_id from the stored address JSON. A
                // parse failure is caught and address_id keeps its "" default.
                if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login")) {
                    try {
                        if (address != null) {
                            val type: Type = object : TypeToken<AddressModel?>() {}.type
                            address_id =
                                (Gson().fromJson(address, type) as AddressModel).id.toString()
                        }

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }


        // The shown total is amount minus whatever ServicePurchaseActivity.calCredit returns for
        // it. If that were 20 for an amount of 200, tv_total would show 180.
        val amt: Double = amount - ((mContext as ServicePurchaseActivity).calCredit(
            amount,
            mDiscountAmount
        ))
        // serviceCharge keeps the undiscounted amount for the amount-summary sheet.
        serviceCharge = amount

        requireView().findViewById<TextView>(R.id.tv_total).text =
            getCurrency() + ' ' + formatAmount(amt)

        // Holiday and hour prices are still at their initial 0.0 here, so the struck figure equals
        // oldAmount.
        val oldamt = oldAmount + mHolidayPrice + mHourPrice

        val showamt: TextView = requireView().findViewById(R.id.tv_old_amount)

        showamt.text =
            getCurrency() + ' ' + formatAmount(oldamt)



        showamt.visibility = View.VISIBLE
        // Left on only until initView runs, which starts by hiding it.
        loaderVisibility(true)
    }

    /**
     * Zero uses "0.00"; other values use "#.00", which keeps no leading zero: 12.5 gives "12.50",
     * 0.5 gives ".50". DecimalFormat follows the default locale's separators.
     */
    fun roundOffDecimal(number: Double): String {
        val pattern = if (number == 0.0) {
            "0.00"
        } else {
            "#.00"
        }
        val result = DecimalFormat(pattern).format(number)
        return result
    }

    /**
     * While loading, Next loses its label, is disabled and the spinner shows; the other state
     * reverses all three.
     */
    private fun loaderVisibility(isLoading: Boolean) {
        try {
            if (isLoading) {
                requireView().findViewById<Button>(R.id.btn_next).text = ""
                requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
                requireView().findViewById<ProgressBar>(R.id.progress_loader_dt).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<Button>(R.id.btn_next).text = getString(R.string.next)
                requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
                requireView().findViewById<ProgressBar>(R.id.progress_loader_dt).visibility =
                    View.INVISIBLE
            }
        } catch (ex: Exception) {
            // requireView throws once the view is gone. The fallback restores the label and hides
            // the spinner but leaves the enabled state untouched.
            ex.printStackTrace()
            try {
                requireView().findViewById<Button>(R.id.btn_next).text = getString(R.string.next)
                requireView().findViewById<ProgressBar>(R.id.progress_loader_dt).visibility =
                    View.INVISIBLE
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Takes the activity as ServicePurchaseActivity; any other host activity throws
     * ClassCastException.
     */
    override fun setToolbar() {
        (mContext as ServicePurchaseActivity).setToolbar(getString(R.string.heading_date_time))
    }

    /**
     * Builds the screen: prices, headings, the 30-day calendar list, the professional picker, the
     * time list and their click handlers.
     */
    override fun initView() {
        loaderVisibility(false)
        requireView().findViewById<TextView>(R.id.txt_name).text =
            PreferencesManager.getStringPreferences(mContext!!, "frequency_type")

        // Only the exact preference value "English" aligns prices to the start; any other language
        // aligns them to the end.
        if (PreferencesManager.getStringPreferences(mContext!!, "language") == "English") {
            requireView().findViewById<TextView>(R.id.tv_old_amount).textAlignment=View.TEXT_ALIGNMENT_TEXT_START
            requireView().findViewById<TextView>(R.id.tv_total).textAlignment=View.TEXT_ALIGNMENT_TEXT_START
        } else {
            requireView().findViewById<TextView>(R.id.tv_old_amount).textAlignment=View.TEXT_ALIGNMENT_TEXT_END
            requireView().findViewById<TextView>(R.id.tv_total).textAlignment=View.TEXT_ALIGNMENT_TEXT_END
        }

        if (ServiceUtype == "Frequency") {
            requireView().findViewById<TextView>(R.id.tieleforcomment).text = getString(R.string.specific_instructions)
        } else if (ServiceUtype == "Wheel")
        {
            requireView().findViewById<TextView>(R.id.tieleforcomment).text = getString(R.string.specific_instructions)
        }else
        {
            requireView().findViewById<TextView>(R.id.tieleforcomment).text = getString(R.string.specific_instructions)
        }
        // ORing in the strike-through flag keeps the view's other paint flags.
        requireView().findViewById<TextView>(R.id.tv_old_amount).paintFlags =
            (requireView().findViewById<TextView>(R.id.tv_old_amount).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
        (mContext as ServicePurchaseActivity).setStep()
        requireView().findViewById<LinearLayout>(R.id.ll_instruction).visibility = View.VISIBLE
        // Gives setUpCalendar a three-month bound, although arlDates stops at MAX_DAY entries
        // before that.
        lastDayInCalendar.add(Calendar.MONTH, 3)
        setUpCalendar()
        // With more than one professional, the professional picker and the frequency row are
        // hidden and no professional list is requested. For "Frequency" or "Wheel" the frequency
        // row keeps its layout visibility; other types hide it.
        if (mProfessionalCount > 1) {
            requireView().findViewById<TextView>(R.id.tv_professional).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_professional).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_change_freq).visibility = View.GONE
        } else if (mFrom == "Frequency" || mFrom == "Wheel") {
            requireView().findViewById<TextView>(R.id.tv_professional).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_professional).visibility = View.VISIBLE
            if (CommonUtil.isOnline(mContext)) callProfessionalListApi() else ToastUtil.showLongToast(
                mContext!!,
                getString(R.string.no_internet)
            )
        } else {
            if (CommonUtil.isOnline(mContext)) callProfessionalListApi() else ToastUtil.showLongToast(
                mContext!!,
                getString(R.string.no_internet)
            )
            requireView().findViewById<TextView>(R.id.tv_professional).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_professional).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_change_freq).visibility = View.GONE
        }

        // The four trailing spaces leave room for the info icon, which replaces the last
        // character.
        val strPro = getString(R.string.professional_you_prefer) + "    "
        val strTime = getString(R.string.what_time_to_start) + "    "


        val wordToSpan: Spannable = SpannableStringBuilder(strPro)
        val wordToSpan1: Spannable = SpannableStringBuilder(strTime)
        // A single ImageSpan instance is set on both spannables, each covering index length − 1 to
        // length.
        val img = ImageSpan(mContext!!, R.mipmap.information)
        wordToSpan.setSpan(
            img,
            strPro.length - 1,
            strPro.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        wordToSpan1.setSpan(
            img,
            strTime.length - 1,
            strTime.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(R.id.tv_professional).text = wordToSpan
        requireView().findViewById<TextView>(R.id.tv_start_time).text = strTime
        // LinkMovementMethod makes the span area of the professional heading react to touches.
        requireView().findViewById<TextView>(R.id.tv_professional).movementMethod =
            LinkMovementMethod.getInstance()

        // Time chips scroll horizontally; the adapter gets an empty string and the currency text
        // as its last two arguments.
        with(requireView().findViewById<RecyclerView>(R.id.rv_time)) {
            layoutManager = LinearLayoutManager(mContext!!, RecyclerView.HORIZONTAL, false)
            adapterTime = TimeAdapter(
                mContext!!,
                arlTime,
                object : OnRecyclerItemClick {
                    // Stores the chosen slot and reprices. Example: amount 150, slot price 10,
                    // holiday 20 gives a total of 180; with oldPrice 200 the struck figure is 230.
                    // English appends the doorstep phrase, other languages end with a period.
                    override fun onClick(position: Int) {
                        dateTimePosition = position
                        requireView().findViewById<TextView>(R.id.tv_professional_time).apply {
                            text =
                                if (getLangCode() == "en") getString(R.string.professional_arrive_time) + " " + arlTime[position].time + " " + getString(
                                    R.string.at_your_doorstep
                                ) else getString(R.string.professional_arrive_time) + " " + arlTime[position].time + "."
                            visibility = View.VISIBLE
                            slot_price = 0.0
                            mSelectedStartTime = arlTime[position].startTime
                            mSelectedEndTime = arlTime[position].endTime
                            mSelectedTime = arlTime[position].time
                            slot_price = arlTime[position].price
                            totalAmount = amount + slot_price + mHolidayPrice
                            serviceCharge = amount
                            // The struck price is built from the fixed oldPrice, so repeated taps
                            // never compound it.
                            this@DateTimeFragment.setamt(this@DateTimeFragment.totalAmount, (oldPrice+mHolidayPrice+slot_price))

                        }
                    }
                },
                "",
                getCurrency().toString()
            )
            adapter = adapterTime
        }

        layoutManagerProfessional = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        // Position 0 is the auto-assign entry with id "", which rebuilds the plain date strip. Any
        // other position requests slots for that professional's id.
        adapterProfessional =
            ProfessionalAdapter(
                mContext!!,
                arlProfessional,
                object : OnRecyclerItemClick {
                    override fun onClick(position: Int) {
                        mProfessionalId = arlProfessional[position].id
                        if (position == 0) setAdapter()
                        else {
                            callCleanerSlotApi()
                        }
                    }
                })

        with(requireView().findViewById<RecyclerView>(R.id.rv_professional)) {
            layoutManager = layoutManagerProfessional
            adapter = adapterProfessional
            setHasFixedSize(true)
        }
    }

    /**
     * Adds a DateModel to Datelist for each date in arlDates, then installs DateAdapter over
     * arlDates. A date tap stores that Date and requests slots for it.
     */
    private fun setAdapter() {
        try {
            for (date in arlDates) {
                val forApi = DateTimeFormatter.ofPattern(
                    "EEE MMM dd HH:mm:ss 'GMT'xxx yyyy",
                    Locale.getDefault()
                )

                // The day name uses a SimpleDateFormat without a locale, so it follows the device
                // language.
                val modelDatelist = DateModel()
                val dayFormat = java.text.SimpleDateFormat("EEE")
                val dayNumber = dayFormat.format(date)
                val dateFormat = java.text.SimpleDateFormat("dd")

                val datePart = dateFormat.format(date)
                // The "dd" pattern always gives two digits, for example "05", which matches the
                // day strings in month slot responses.
                if (datePart.toString().length == 1){
                    modelDatelist.filterdate = "0${datePart}"
                }
                else{
                    modelDatelist.filterdate = datePart.toString()
                }
                // Date.toString() output, which has the "EEE MMM dd HH:mm:ss z yyyy" English shape
                // that isFriday parses.
                modelDatelist.dates =date.toString()
                // Placeholder availability; setSlotDataa writes the real value into its own copies
                // in fileterDatelist.
                modelDatelist.showdate ="0"
                modelDatelist.dayname = dayNumber
                Datelist.add(modelDatelist)
            }
        } catch (e: Exception) {
            println("Error parsing date: $e")
        }
        with(requireView().findViewById<RecyclerView>(R.id.rv_date)) {
            layoutManager = LinearLayoutManager(mContext!!, RecyclerView.HORIZONTAL, false)
            // The adapter gets the inverse of the country's isHoliday flag. getCountryData()!!
            // throws when no country data is stored.
            calendarAdapter =
                DateAdapter(
                    mContext!!,
                    arlDates,
                    holidaydata,
                    month_Slots,
                    getCountryData()!!.isHoliday.not(),
                    object : OnRecyclerItemClick {
                        // Positions here index arlDates directly, since this adapter is built over
                        // that list.
                        override fun onClick(position: Int) {
                            mSelectedDate = arlDates[position]
                            callSlotApi()
                        }
                    })
            adapter = calendarAdapter

            // Only the day of month is compared, so tomorrow means today's day number plus one.
            val calendar = Calendar.getInstance()
            val today = calendar.get(Calendar.DATE)
            // Auto-select is turned off when tomorrow is listed and it is already past 19:00
            for (date in arlDates) {
                val dateTime = Calendar.getInstance()
                dateTime.time = date
                val Today = dateTime.get(Calendar.DAY_OF_MONTH)
                val isSameDay = today == Today
                val isTomorrow = today + 1 == Today
                // "HH:mm" is zero-padded, so comparing strings orders times correctly: "19:05" >
                // "19:00" is true, while exactly "19:00" is not after.
                val formatter = SimpleDateFormat("HH:mm", Locale.getDefault()).apply {
                    timeZone = TimeZone.getDefault()
                }
                val formattedTime = formatter.format(calendar.time)
                val isAfter19 = formattedTime > "19:00"


                if (!isSameDay && isTomorrow && isAfter19) {
                    hasAutoSelect = false
                    break
                }
            }

            // Tells the adapter that position 0, today or the first later day, is the current
            // position.
            calendarAdapter!!.updatePosition(0)
        }
    }

    /**
     * Checks connectivity before requesting the chosen professional's slots; offline it shows only
     * a toast.
     */
    private fun callCleanerSlotApi() {
        if (CommonUtil.isOnline(mContext)) {

            callSlotCleanerApi()

        } else ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
    }

    /**
     * Fills arlDates month by month until it holds MAX_DAY dates. Example: if the rest of this
     * month gives 11 days, the recursion adds the first 19 days of the next month.
     */
    private fun setUpCalendar(changeMonth: Calendar? = null) {
        // Repeated calls do nothing once the list is full, which keeps dates from being appended
        // twice.
        if (arlDates.size == MAX_DAY){return}

        // The clone keeps cal's time of day, so every generated Date carries the clock time of
        // construction.
        val calendar = cal.clone() as Calendar
        // Read from cal, the month cursor, so each pass produces exactly that month's length in
        // days.
        val maxDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)

        selectedDay = changeMonth?.getActualMinimum(Calendar.DAY_OF_MONTH) ?: currentDay
        selectedMonth = changeMonth?.get(Calendar.MONTH) ?: currentMonth
        selectedYear = changeMonth?.get(Calendar.YEAR) ?: currentYear

        dates.clear()
        // Starts at day 1 and steps one day at a time, so the clone's month and year carry the
        // pass.
        calendar[Calendar.DAY_OF_MONTH] = 1
        while (dates.size < maxDaysInMonth) {
            dates.add(calendar.time)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        for (calendarDate in dates) {

            LogUtil.errorLog("calCurrentDate", calCurrentDate.toString() + " - " + calendarDate)

            // Stops in the middle of a month once 30 dates are collected.
            if (arlDates.size == MAX_DAY) {break}
            // Dates equal to or after calCurrentDate are kept, which drops earlier days of the
            // current month.
            if (!calendarDate.before(calCurrentDate))
                arlDates.add(calendarDate)

        }

        if (arlDates.size == MAX_DAY){return}

        // Recursion stops once the cursor reaches lastDayInCalendar, so an unfilled list ends
        // there.
        if (cal.before(lastDayInCalendar)) {
            cal.add(Calendar.MONTH, 1)
            setUpCalendar(cal)
        }
    }

    /**
     * Each listener is this fragment; onClick tells the views apart by id.
     */
    override fun setListeners() {
        requireView().findViewById<TextView>(R.id.txtAdd).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_professional).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_start_time).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSeeMore).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.amtclick).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_change_freq).setOnClickListener(this)

    }

    /**
     * Views not in this when are ignored, and a null view matches no branch.
     */
    override fun onClick(view: View?) {
        when (view?.id) {

            R.id.amtclick -> {

                // The summary sheet gets tv_total's text as displayed and the undiscounted
                // serviceCharge formatted with the currency.
                val amtsummaryshow: AmountSummryCommBottomSheet = AmountSummryCommBottomSheet(
                    mContext!!, totalmat = requireView().findViewById<TextView>(R.id.tv_total).text.toString(),
                    serviceCharge =getCurrency() + ' ' + formatAmount(serviceCharge),
                    getCurrency().toString()

                )
                amtsummaryshow.isCancelable = true
                activity?.apply {
                    amtsummaryshow.show(supportFragmentManager, amtsummaryshow.tag)
                }
            }

            // Opens the instruction editor prefilled with the current text and stores the text it
            // returns.
            R.id.txtAdd -> {

                val addbottesheet: AddInstructionBottomSheet
                addbottesheet = AddInstructionBottomSheet(
                    mContext!!,
                    ServiceUtype,
                    requireView().findViewById<TextView>(R.id.et_instructions).text.toString(),
                    object : OnAddData {
                        override fun onAdd(stringinstruction: String) {
                            // A non-empty result turns the label into "edit" and shows the text.
                            // An empty one hides the text but leaves the label unchanged.
                            if (stringinstruction.length > 0) {

                                requireView().findViewById<TextView>(R.id.txtAdd).text = getString(R.string.edit)
                                requireView().findViewById<TextView>(R.id.et_instructions).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<TextView>(R.id.et_instructions).visibility = View.GONE
                            }
                            instructions = stringinstruction
                            requireView().findViewById<TextView>(R.id.et_instructions).text = stringinstruction
                        }
                    }, )
                addbottesheet.isCancelable = true
                addbottesheet.show(requireActivity().supportFragmentManager, addbottesheet.tag)
            }
            // Booking needs both a date and a start time; otherwise isValid shows a toast and
            // nothing else happens.
            R.id.btn_next -> {
                if (isValid()) {
                    navigateToPayment()
                }
            }
            R.id.tv_start_time -> {
                if (CommonUtil.isOnline(mContext)) callStartTimeInfoApi()
                else ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
            }
            R.id.tv_professional -> {
                if (CommonUtil.isOnline(mContext)) callFavProfInfoApi()
                else ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
            }
            // Opens the frequency sheet only for a single professional and a non-"Package" flow;
            // every other case does nothing.
            R.id.ll_change_freq -> {
                if (mFrom != "Package")
                    if (mProfessionalCount>1){

                    }else{
                        openFrequancyBottomSheet()
                    }
            }
            // The full time list opens only when slots exist; it starts at dateTimePosition.
            R.id.tvSeeMore -> {
                if (arlTime.isEmpty()) return
                var bottomSheet: DateTimeBottomSheet? = null
                // The sheet is created only when mFrom and the currency are both non-null;
                // otherwise bottomSheet stays null and nothing is shown.
                mFrom?.let { from ->
                    getCurrency()?.let { currency ->
                        bottomSheet = DateTimeBottomSheet(
                            mContext!!, dateTimePosition, arlTime, from, currency, mHoursCount,
                            object : OnTimeSelect {
                                // Mirrors the inline time tap and also moves the chip selection.
                                // Unlike the chip tap, it does not reset serviceCharge.
                                override fun onSelect(position: Int) {
                                    adapterTime?.setSelectionFromBottonSheet(position)
                                    requireView().findViewById<TextView>(R.id.tv_professional_time)
                                        .apply {
                                            text =
                                                if (getLangCode() == "en") getString(R.string.professional_arrive_time) + " " + arlTime[position].time + " " + getString(
                                                    R.string.at_your_doorstep
                                                ) else getString(R.string.professional_arrive_time) + " " + arlTime[position].time + "."
                                            visibility = View.VISIBLE
                                            slot_price = 0.0
                                            mSelectedStartTime = arlTime[position].startTime
                                            mSelectedEndTime = arlTime[position].endTime
                                            mSelectedTime = arlTime[position].time
                                            slot_price = arlTime[position].price
                                            totalAmount = amount + slot_price + mHolidayPrice
                                            this@DateTimeFragment.setamt(this@DateTimeFragment.totalAmount, (oldPrice+mHolidayPrice+slot_price))
                                        }

                                }
                            })
                    }
                }
                bottomSheet?.isCancelable = true
                activity?.apply {
                    bottomSheet?.show(supportFragmentManager, bottomSheet?.tag)
                }
            }
        }
    }

    /**
     * A status of "2" opens profile setup; "1", null and any other value open location search with
     * from = "address_setup".
     */
    private fun navigateUserWhenProfileNotComplete(profileStatus: String?) {
        val bundle = Bundle().apply {
            putString("from", "address_setup")
        }
        if (profileStatus == "1") {
            ActivityUtils.startActivity(mContext!!, bundle, SearchLocationActivity::class.java)
        } else if (profileStatus == "2") {
            ActivityUtils.startActivity(mContext!!, ProfileSetupActivity::class.java)
        } else {
            ActivityUtils.startActivity(mContext!!, bundle, SearchLocationActivity::class.java)
        }
    }

    /**
     * Guests go to LoginActivity with from = "login_booking", and booking resumes through
     * startLoginForResult. Logged-in users book at once when online.
     */
    private fun navigateToPayment() {
        if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login").not()) {
            val bundle = Bundle().apply {
                putString("from", "login_booking")
            }
            val intent = Intent(mContext, LoginActivity::class.java).putExtras(bundle)
            startLoginForResult.launch(intent)
        } else {
            if (CommonUtil.isOnline(mContext)) callBookAppointmentApi()
            else ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
        }
    }

    /**
     * Hands the payment fragment to the activity with the snapshot from sendData; the second
     * argument is true.
     */
    private fun navigate() {
        val paymentFragment = PaymentFragment()
        paymentFragment.arguments = sendData()
        (mContext as ServicePurchaseActivity).setFragment(
            paymentFragment,
            true,
            paymentFragment.javaClass.simpleName
        )
    }

    /**
     * Uses the same keys mGetIntent reads, so the payment step reads the same names. "amount"
     * carries totalAmount, slot and holiday prices included.
     */
    private fun sendData(): Bundle {
        val bundle = Bundle()
        bundle.putString("repetcount", repeat_count)
        bundle.putDouble("packagediscount", Package_dis)
        bundle.putString("promo_code", promo_code)
        bundle.putString("promo_per", promo_percentage)
        // Bundle keeps one value per key, so the mProfessionalId written further down is the
        // professional_id PaymentFragment receives.
        bundle.putString("professional_id", clinner_id.toString())
        bundle.putString("service_package", Packagename)
        bundle.putString("service_id", Serviceid)
        bundle.putString("service_typeid", Servicetypeid)
        bundle.putString("service_uitype", ServiceUtype)
        bundle.putString("isactive", isactive)
        bundle.putString("rhclue", rhclbe)
        bundle.putString("from", mFrom)
        bundle.putString("service_package", servicePackage)
        bundle.putString("address", address)
        // Extras also go separately as "slotprince" and "holidayprice", so the payment step can
        // break the total down.
        bundle.putDouble("amount", totalAmount)
        bundle.putDouble("credit_amount", mCreditAmount)
        bundle.putDouble("old_amount", oldAmount)
        bundle.putDouble("servicecharge", Service_charge)

        bundle.putInt("professional_count", mProfessionalCount)
        bundle.putString("frequency_id", mFrequencyId)
        bundle.putString("professional_id", mProfessionalId)
        bundle.putString("voucher_code", voucherCode)
        bundle.putDouble("hours", mHoursCount)
        bundle.putDouble("frequency_dis", frequency_discont)
        bundle.putDouble("cod_charge", cod_Charges)
        bundle.putBoolean("cleaning_material", cleaningMaterial)
        bundle.putDouble("voucher_discount_amount", mVoucherCreditAmount)
        bundle.putDouble("material_price", matrial_price)
        bundle.putString("list", is_auto_assign)
        bundle.putString("appointment_process", Appointment_progress)
        bundle.putDouble("slotprince", slot_price)
        bundle.putDouble("holidayprice", mHolidayPrice)
        // The date key is present only when a date was chosen; it uses yyyy-MM-dd without a time.
        mSelectedDate?.let { bundle.putString("date", TimeUtil.changeFormat("yyyy-MM-dd", it)) }
        bundle.putString("start_time", mSelectedStartTime)
        bundle.putString("end_time", mSelectedEndTime)
        bundle.putString("time", mSelectedTime)
        // A stored instruction wins; otherwise the trimmed on-screen text is sent, which may be
        // empty.
        if (instructions.isNullOrEmpty()) {
            bundle.putString(
                "instructions",
                requireView().findViewById<TextView>(R.id.et_instructions).text.toString().trim()
            )
        } else {
            bundle.putString("instructions", instructions)
        }

        return bundle
    }

    /**
     * Posts the chosen date, time window, service and professional as a map; on success it saves
     * the returned appointment and opens payment.
     */
    private fun callBookAppointmentApi() {
        loaderVisibility(true)
        val mSelectedDate1 = mSelectedDate?.let { TimeUtil.changeFormat("yyyy-MM-dd", it) }
        val request = AppointmentBookApiRequest()
        request.appointmentId = getAppointmentData()?.id
        // Joins the yyyy-MM-dd day with the start time changed from HH:mm to HH:mm:ss, so "09:30"
        // becomes "09:30:00" after a space.
        request.appointmentDateStart =
            mSelectedDate1 + " " + TimeUtil.changeDateFormat(mSelectedStartTime, "HH:mm", "HH:mm:ss")
        request.appointmentProcess = 4
        val appointmentDateStart =
            mSelectedDate1 + " " + TimeUtil.changeDateFormat(mSelectedStartTime, "HH:mm", "HH:mm:ss")
        // Sent as start-end, for example "09:30-13:30".
        val startTimeBetween = mSelectedStartTime + "-" + mSelectedEndTime
        val appointmentId = getAppointmentData()?.id
        val countryId = PreferencesManager.getStringPreferences(mContext!!, "country_id")
        val customerId = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        val request2 = HashMap<String, Any?>()
        request2.put("appointment_date_start", appointmentDateStart)
        request2.put("appointment_id", appointmentId.toString())
        // True only when the service model's uiType is "Frequency"; a null serviceData gives
        // false.
        request2.put("is_home_cleaning", serviceData?.uiType == "Frequency")
        request2.put("appointment_process", 4)
        request2.put("is_auto_assign", is_auto_assign.toString())
        request2.put("start_time_between", startTimeBetween)
        // A guest signed in on the way has no cart yet; these choices let the server make it.
        request2.put("service_id", Serviceid.toString())
        request2.put("hours_count", mHoursCount)
        request2.put("is_cleaning_materials", cleaningMaterial)
        request2.put("professionals_count", mProfessionalCount)
        request2.put("country_id", countryId)
        request2.put("frequency_id", mFrequencyId.toString())
        request2.put("device_type", "android")
        // An empty user id leaves customer_id out of the map entirely.
        if (customerId.isNotEmpty()) {
            request2.put("customer_id", customerId)
        }
        request2.put(
            "booking_instruction",
            requireView().findViewById<TextView>(R.id.et_instructions).text.toString()
        )
        // Auto-assign sends the server-picked clinner_id list; a chosen professional is sent as a
        // one-element array.
        if (mProfessionalId==""){
            request2.put("cleaner_id", clinner_id)
        }else{
            request2.put("cleaner_id", arrayOf(mProfessionalId))
        }

        Log.d("ddd", "callBookAppointmentApi: "+request2)
        Log.d("ddd", "callBookAppointmentApi: "+request2)

        // A 200 with a body saves the appointment under "appointment_data" and navigates. Other
        // codes only hide the loader, with no message.
        ApiUtil.callAppointmentTimeApi(mContext!!, request2, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                loaderVisibility(false)
                if (response.code() == 200) {
                    val data = response.body()
                    if (data != null) {
                        // With no appointment in the body, nothing is saved, but navigation still
                        // happens.
                        data.appointment?.apply {
                            PreferencesManager.saveStringPreferences(
                                mContext!!,
                                "appointment_data",
                                Gson().toJson(this)
                            )
                        }
                        navigate()
                    }
                }
            }

            override fun onFailure() {
                loaderVisibility(false)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Checks the date before the time, so only the first missing choice gets a toast.
     */
    private fun isValid(): Boolean {
        if (mSelectedDate == null) {
            ToastUtil.showLongToast(mContext!!, getString(R.string.empty_date)); return false
        }
        if (mSelectedStartTime == null) {
            ToastUtil.showLongToast(mContext!!, getString(R.string.empty_time)); return false
        }
        return true
    }

    /**
     * Fetches professionals; both the logged-in and guest variants feed setData and clear the
     * loader and the adapter's progress.
     */
    private fun callProfessionalListApi(showDialog: Boolean = true) {
        loaderVisibility(true)
        val user_id = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        val latitude = PreferencesManager.getStringPreferences(mContext!!, "latitude")
        val longitude = PreferencesManager.getStringPreferences(mContext!!, "longitude")
        // Logged-in users send page, user, address and coordinates; guests send only coordinates
        // and the service id, so they get one unpaged result.
        if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login"))
            ApiUtil.callProfessionalListApi(
                mContext!!,
                mCurrentPage,
                user_id,
                address_id,
                latitude,
                longitude,
                Serviceid.toString(),
                object : ApiResponseInterface {
                    override fun onResponse(response: Response<ApiResponse>) {
                        loaderVisibility(false)
                        isProfApiCalled = true
                        adapterProfessional?.showProgress(false)
                        if (response.code() == 200) setData(response.body())
                    }

                    override fun onFailure() {
                        loaderVisibility(false)
                        adapterProfessional?.showProgress(false)
                        ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
                    }
                })
        else ApiUtil.callProfessionalListApiWithoutLogin(
            mContext!!,
            latitude,
            longitude,
            Serviceid.toString(),
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    loaderVisibility(false)
                    isProfApiCalled = true
                    adapterProfessional?.showProgress(false)
                    if (response.code() == 200) setData(response.body())
                }

                override fun onFailure() {
                    loaderVisibility(false)
                    adapterProfessional?.showProgress(false)
                    ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
                }
            }
        )
    }


    /**
     * Requests slots for the chosen date with the current professional, frequency and address.
     * Success refills arlTime and triggers a price recalculation.
     */
    private fun callSlotApi() {
        loaderVisibility(true)
        val currentDate = TimeUtil.getCurrentDate(mContext!!, "yyyy-MM-dd")
        val user_id = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        // Without a chosen date, the request uses today's date as given by TimeUtil.
        val appointmentDate = if (mSelectedDate == null) currentDate
        else mSelectedDate?.let { TimeUtil.changeFormat("yyyy-MM-dd", it) }
        val latitude = PreferencesManager.getStringPreferences(mContext!!, "latitude")
        val longitude = PreferencesManager.getStringPreferences(mContext!!, "longitude")
        val request2 = HashMap<String, Any?>()
        request2.put("hours_count", mHoursCount)
        request2.put("professionalCount", mProfessionalCount)
        request2.put("country_id", PreferencesManager.getStringPreferences(mContext!!, "country_id"))
        // "Package" is sent as non-home cleaning; every other type is sent as home cleaning.
        if (ServiceUtype == "Package") {
            request2.put("is_home_cleaning", false)
        } else {
            request2.put("is_home_cleaning", true)
            request2.put("frequency_id", mFrequencyId.toString())
        }
        request2.put("frequency_id", mFrequencyId.toString())


        request2.put("appointment_date", appointmentDate)
        request2.put("professional_id", mProfessionalId.toString())
        // With a saved address id, the server gets the address and customer; otherwise it gets the
        // stored coordinates.
        if (address_id!!.isNotEmpty()) {
            request2.put("address_id", address_id.toString())
            request2.put("customer_id", user_id)
        } else {
            request2.put("latitude", latitude)
            request2.put("longitude", longitude)
        }


        request2.put("cleaner_id", mProfessionalId.toString())
        request2.put("service_id", Serviceid.toString())
        request2.put("OnlyFav", false)
        request2.put("is_auto_assign", is_auto_assign.toString())

        // Retrofit delivers these callbacks on the main thread, so they touch views directly.
        APIClient.getClient(mContext!!).create(ApiInterface::class.java)
            .callSlot_Api(request2)
            .enqueue(object : Callback<ApiResponse?> {
                override fun onResponse(
                    call: Call<ApiResponse?>,
                    response: Response<ApiResponse?>
                ) {
                    // Marks the slot call finished and removes the loader before the results are
                    // handled.
                    isSlotApiCalled = false
                    loaderVisibility(false)
                    if (response.code() == 200) {
                        arlTime.clear()
                        autosetSlotData(response.body())
                        // The "frequency_bottom_sheet" preference is set the first time, so the
                        // frequency sheet opens automatically at most once while that preference
                        // stays set, and never for packages or multiple professionals.
                        if (PreferencesManager.getBooleanPreferences(
                                mContext!!,
                                "frequency_bottom_sheet"
                            ).not()
                        ) {
                            PreferencesManager.saveBooleanPreferences(
                                mContext!!,
                                "frequency_bottom_sheet",
                                true
                            )
                            if (mFrom == "Package" || mProfessionalCount > 1) {

                            } else {
                                openFrequancyBottomSheet()
                            }
                        }
                        // Booking later sends this list as cleaner_id while auto-assign is
                        // selected.
                        clinner_id = response.body()?.selectedCleaner as ArrayList<String>
                        Log.d("ddd", "onResponse: " + response.body()?.selectedCleaner)
                    } else if (response.code() == 400) {

                        // A 400 empties the time list and shows the no-slot state before the error
                        // body is read.
                        arlTime.clear()
                        adapterTime?.notifyDataSetChanged()
                        adapterTime?.setDefaultPos()
                        setView()
                        if (response.errorBody() != null) {
                            try {

                                val error: ApiResponse =
                                    ErrorUtils.parseError(response, mContext!!)
                                // hasToastShown is never reset, so only the first 400 in this
                                // fragment shows a dialog or toast, or updates tv_no_slot.
                                if (!hasToastShown) {
                                    // An OnlyFav error with a message opens a dialog offering a
                                    // retry through callFavSlot_Api. Other errors show the server
                                    // message in tv_no_slot and as a toast.
                                    if (error.OnlyFav) {
                                        if (error.message != null) {
                                            showdiloge(
                                                requireContext(),
                                                getString(R.string.nopromessage)
                                            )
                                        }
                                    } else {
                                        requireView().findViewById<TextView>(R.id.tv_no_slot).text =
                                            error.message
                                        ToastUtil.showLongToast(
                                            mContext!!,
                                            error.message.toString()
                                        )
                                    }
                                    hasToastShown = true
                                }


                            } catch (e: Exception) {
                                e.printStackTrace()
                                arlTime.clear()
                                adapterTime?.notifyDataSetChanged()
                                adapterTime?.setDefaultPos()

                            }
                        }
                    }
                }

                // A network failure clears the slots and the time selection, then shows a generic
                // error.
                override fun onFailure(
                    call: Call<ApiResponse?>,
                    t: Throwable
                ) {
                    t.printStackTrace()
                    arlTime.clear()
                    adapterTime?.notifyDataSetChanged()
                    adapterTime?.setDefaultPos()
                    loaderVisibility(false)
                    ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
                }
            })
    }

    /**
     * Becomes true after the first 400 response in callSlotApi and keeps later ones silent.
     */
    var hasToastShown = false
    /**
     * Set to false in setAdapter when tomorrow is listed and it is already after 19:00.
     */
    var hasAutoSelect = false

    /**
     * Retries slots with no professional and auto-assign forced true, reached from the dialog
     * after an OnlyFav error. It does not touch the loader.
     */
    private fun callFavSlot_Api() {
        val currentDate = TimeUtil.getCurrentDate(mContext!!, "yyyy-MM-dd")
        val user_id = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        val appointmentDate = if (mSelectedDate == null) currentDate
        else mSelectedDate?.let { TimeUtil.changeFormat("yyyy-MM-dd", it) }
        val latitude = PreferencesManager.getStringPreferences(mContext!!, "latitude")
        val longitude = PreferencesManager.getStringPreferences(mContext!!, "longitude")
        val request2 = HashMap<String, Any?>()
        request2.put("hours_count", mHoursCount)
        request2.put("professionalCount", mProfessionalCount)
        request2.put("country_id", PreferencesManager.getStringPreferences(mContext!!, "country_id"))
        // customer_id is added only for a non-empty user id; address_id is always sent, even when
        // empty.
        if (user_id.isNotEmpty()) {
            request2.put("customer_id", user_id)
        }
        if (ServiceUtype == "Package") {
                request2.put("is_home_cleaning", false)
            } else {
                request2.put("is_home_cleaning", true)
                request2.put("frequency_id", mFrequencyId.toString())
            }
            request2.put("frequency_id", mFrequencyId.toString())

            request2.put("appointment_date", appointmentDate)
            request2.put("professional_id", "")
            request2.put("address_id", address_id.toString())
            request2.put("cleaner_id", "")
            request2.put("service_id", Serviceid.toString())
            request2.put("OnlyFav", false)
            // is_auto_assign goes as a Boolean here, while other slot requests send the string
            // form.
            request2.put("is_auto_assign", true)

            // Success refills times and clinner_id like callSlotApi, but without the first-time
            // frequency sheet.
            APIClient.getClient(mContext!!).create(ApiInterface::class.java)
                .callSlot_Api(request2)
                .enqueue(object : Callback<ApiResponse?> {
                    override fun onResponse(
                        call: Call<ApiResponse?>,
                        response: Response<ApiResponse?>
                    ) {
                        // A 400 only writes the server message into tv_no_slot; there is no toast
                        // or dialog.
                        isSlotApiCalled = false
                        if (response.code() == 200) {
                            arlTime.clear()
                            autosetSlotData(response.body())
                            clinner_id = response.body()?.selectedCleaner as ArrayList<String>
                            Log.d("ddd", "onResponse: " + response.body()?.selectedCleaner)
                        } else if (response.code() == 400) {

                            arlTime.clear()
                            adapterTime?.notifyDataSetChanged()
                            adapterTime?.setDefaultPos()
                            setView()
                            if (response.errorBody() != null) {
                                try {

                                    val error: ApiResponse =
                                        ErrorUtils.parseError(response, mContext!!)


                                        // Text is written even if the parsed message is null;
                                        // parse errors are only printed.
                                        requireView().findViewById<TextView>(R.id.tv_no_slot).text =
                                            error.message
                                        error.message


                                } catch (e: Exception) {
                                    e.printStackTrace()

                                }
                            }
                        }
                    }

                    override fun onFailure(
                        call: Call<ApiResponse?>,
                        t: Throwable
                    ) {
                        t.printStackTrace()
                        ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
                    }
                })

    }

    /**
     * Removes only one leading zero: "05" gives "5", "00" gives "0", and "" stays "".
     */
    fun removeLeadingZero(input: String): String {
        // Check if the string starts with a '0'
        return if (input.isNotEmpty() && input[0] == '0') {
            // Remove the leading '0'
            input.removePrefix("0")
        } else {
            // Return the original string if it doesn't start with '0'
            input
        }
    }


    /**
     * Apply dismisses the dialog and retries through callFavSlot_Api; Cancel only dismisses it.
     * The window is sized with the class's own setDialogWindow.
     */
    fun showdiloge(mContext: Context, message: String) {

        var dialog = Dialog(mContext)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.messagedatetime)
        dialog.findViewById<TextView>(R.id.btn_apply).setOnClickListener {

            dialog.dismiss()
            callFavSlot_Api()
        }

        dialog.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.messagetxt).text = message
        dialog.show()
        setDialogWindow(mContext, dialog, true, 0, false)
    }

    /**
     * Requests slots for the chosen professional. A 200 goes to setSlotDataa, which also swaps the
     * date strip for one based on availability.
     */
    private fun callSlotCleanerApi() {
        loaderVisibility(true)
        val request = ApiRequest()
        request.cleanerId = mProfessionalId
        request.hoursCount = mHoursCount
        mSelectedDate?.let { request.appointmentDate = TimeUtil.changeFormat("yyyy-MM-dd", it) }
        // A null or empty professional id sets auto-assign to true.
        request.isAutoAssign = mProfessionalId.isNullOrEmpty()
        if (mFrom == "Frequency") request.hoursCount = mHoursCount
        request.countryId = PreferencesManager.getStringPreferences(mContext!!, "country_id")
        request.isHomeCleaning = true
        if (ServiceUtype != "Package") {
            request.frequencyId = mFrequencyId.toString()
        }
        request.frequencyId = mFrequencyId.toString()
        // Unlike mGetIntent, this address parse has no try, so malformed address JSON throws here.
        if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login")) {
            if (address != null) {
                val type: Type = object : TypeToken<AddressModel?>() {}.type
                request.addressId = (Gson().fromJson(address, type) as AddressModel).id
            }
        }

        request.latitude = PreferencesManager.getStringPreferences(mContext!!, "latitude")
        request.longitude = PreferencesManager.getStringPreferences(mContext!!, "longitude")
        request.serviceId = serviceData?.id

        ApiUtil.callSlotCleanerApi(mContext!!, request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                loaderVisibility(false)
                isSlotApiCalled = false
                Log.d("API", response.raw().request.url.toString())
                print("API URL ${response.raw().request.url}")
                // Only 200 and 400 are handled; other codes just clear the loader.
                if (response.code() == 200) setSlotDataa(response.body())
                else if (response.code() == 400) {
                    arlTime.clear()
                    adapterTime?.notifyDataSetChanged()
                    adapterTime?.setDefaultPos()


                    setView()
                    if (response.errorBody() != null) {
                        try {
                            val error: ApiResponse = ErrorUtils.parseError(response, mContext!!)
                            requireView().findViewById<TextView>(R.id.tv_no_slot).text =
                                error.message
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }


                }
            }

            override fun onFailure() {
                isSlotApiCalled = false
                loaderVisibility(false)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })

    }


    /**
     * Same cleaner slot request, but a "Package" flow sends no frequency id. A 200 goes to
     * setSlottimeData, which keeps the current date strip.
     */
    private fun calltimeSlotCleanerApi() {
        loaderVisibility(true)
        val request = ApiRequest()
        request.cleanerId = mProfessionalId
        request.hoursCount = mHoursCount
        mSelectedDate?.let { request.appointmentDate = TimeUtil.changeFormat("yyyy-MM-dd", it) }
        request.isAutoAssign = mProfessionalId.isNullOrEmpty()
        if (mFrom == "Frequency") request.hoursCount = mHoursCount
        request.countryId = PreferencesManager.getStringPreferences(mContext!!, "country_id")
        request.isHomeCleaning = true
        // Here the frequency id is set only for non-package flows.
        if (ServiceUtype != "Package") {
            request.frequencyId = mFrequencyId.toString()
        }
        if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login")) {
            if (address != null) {
                val type: Type = object : TypeToken<AddressModel?>() {}.type
                request.addressId = (Gson().fromJson(address, type) as AddressModel).id
            }
        }

        request.latitude = PreferencesManager.getStringPreferences(mContext!!, "latitude")
        request.longitude = PreferencesManager.getStringPreferences(mContext!!, "longitude")
        request.serviceId = serviceData?.id

        ApiUtil.callSlotCleanerApi(mContext!!, request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                isSlotApiCalled = false
                loaderVisibility(false)
                Log.d("API", response.raw().request.url.toString())
                // Success updates times and totals; the loader is hidden again after either
                // branch.
                if (response.code() == 200) setSlottimeData(response.body())


                else if (response.code() == 400) {
                    arlTime.clear()
                    adapterTime?.notifyDataSetChanged()
                    adapterTime?.setDefaultPos()
                    setView()
                    if (response.errorBody() != null) {
                        try {
                            val error: ApiResponse = ErrorUtils.parseError(response, mContext!!)
                            requireView().findViewById<TextView>(R.id.tv_no_slot).text =
                                error.message

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }


                }
                loaderVisibility(false)
            }

            override fun onFailure() {
                loaderVisibility(false)
                isSlotApiCalled = false
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })

    }


    /**
     * Shows the OTP dialog with its close button wired, sizes it with DialogUtil and returns it so
     * the caller can dismiss it.
     */
    fun dialogOTP(mContext: Context): Dialog {
        var dialog = Dialog(mContext)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_otp)
        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
        DialogUtil.setDialogWindow(mContext, dialog, true, 0, false)
        return dialog
    }

    /**
     * Sizes and styles a dialog window. Call it after show, since window attributes are applied to
     * the live window.
     */
    fun setDialogWindow(
        context: Context,
        dialog: Dialog,
        isAnim: Boolean,
        dialogAnimation: Int,
        isFullScreen: Boolean
    ) {
        val window: Window = dialog.window!!
        // Dims the screen behind the dialog to 70 percent.
        window.setDimAmount(0.7f)

        // The animation resource id is applied only when isAnim is true.
        if (isAnim) {
            window.attributes.windowAnimations = dialogAnimation
        }
        // Full screen fills both directions and sits at the bottom. Otherwise the dialog spans the
        // width, wraps its height and gets a transparent background so the layout's own shape
        // shows.
        if (isFullScreen) {
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            window.setGravity(Gravity.BOTTOM)
        } else {
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            val color = Color.TRANSPARENT
            val drawable = ColorDrawable(color)
            window.setBackgroundDrawable(drawable)
        }

        // Colours the status bar while the dialog window is in front.
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimary))
    }


    /**
     * Adds a page of professionals to arlProfessional. Page 1 first resets the list with the
     * auto-assign entry.
     */
    private fun setData(body: ApiResponse?) {
        val model: ListModel
        body?.apply {
            // The auto-assign entry has id "" and no rating, which the professional click handler
            // treats as auto-assign.
            if (mCurrentPage == 1) {
                arlProfessional.clear()
                model = ListModel()
                model.id = ""
                model.fullName = getString(R.string.auto_assign)
                model.firstName = getString(R.string.auto_assign)
                model.detail = getString(R.string.auto_assign_detail)
                model.ratingAverage = null
                arlProfessional.add(model)
            }
            // Example: a response with pageNumber 1 and totalPages 3 leaves mCurrentPage 2 and
            // mTotalPage 3.
            this@DateTimeFragment.mCurrentPage = pageNumber + 1
            this@DateTimeFragment.mTotalPage = totalPages
            list?.let { arlProfessional.addAll(it) }
            adapterProfessional?.notifyDataSetChanged()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_professional).visibility = View.VISIBLE
        // Hides the picker only when the list is empty, which cannot happen after a page-1
        // response.
        if (arlProfessional.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rv_professional).visibility = View.GONE
        }
    }

    /**
     * Fills times for the chosen professional, then rebuilds the date strip from month
     * availability and preselects an available day.
     */
    private fun setSlotDataa(body: ApiResponse?) {
        body?.apply {
            arlTime.clear()
            serviceCharge = serviceCharge
            mHolidayPrice = holidayPrice
            cod_Charges = codCharges
            // The general availableTime list is loaded first and replaced below if a month slot
            // matches the chosen day.
            availableTime?.let { arlTime.addAll(it) }
            // Month slots are applied only when a date is selected. The entry whose date equals
            // the two-digit day, for example "07", supplies the times and holiday price.
            monthSlots?.let { itemm ->
                mSelectedDate?.let { it1 ->
                    val date = TimeUtil.changeFormat("dd", it1)
                    for (itemss in itemm) {
                        if (itemss.date == date) {
                            arlTime.clear()
                            itemss.availability?.let { arlTime.addAll(it) }
                            mHolidayPrice = itemss.holidayPrice
                            break
                        }
                    }
                    // month_Slots is updated only on this path, so with no selected date the strip
                    // below uses the previous month data.
                    month_Slots = itemm as ArrayList<MonthSlotsModel>
                    if (month_Slots.size == 0) {
                        calendarAdapter!!.updateSlotAvailable(false)
                    } else {
                        calendarAdapter!!.updateSlotAvailable(true)
                    }
                }
            }
            // Rebuilt from scratch on each response, so the strip never keeps stale days.
            fileterDatelist.clear()

            for (i in 0 until month_Slots.size) {
                val storeDate = month_Slots[i].date
                val storeAvailable = month_Slots[i].isAvailable


                // Each month slot day is matched to the first Datelist entry with the same
                // two-digit day.
                for (j in 0 until Datelist.size) {
                    val currentDate = Datelist[j].filterdate
                    val currentDayname = Datelist[j].dayname
                    // Only Datelist indices 0 to 28 are compared; reaching index 29 ends the scan
                    // before that entry is checked.
                    if (j==29){break}
                    if (currentDate == storeDate) {
                        var modDate = DateModel()
                        // filterdate loses its leading zero for display ("07" becomes "7"), while
                        // dates keeps "07" for matching.
                        modDate.filterdate = removeLeadingZero(storeDate.toString())
                        modDate.dates = storeDate.toString()
                        modDate.showdate = storeAvailable.toString()
                        modDate.dayname = currentDayname

                        fileterDatelist.add(modDate)
                        break
                    }

                }
            }

           Log.d("dd", "setSlotDataa: ${fileterDatelist}")

            // Select the first date whose showdate is "true", otherwise the first date
            var selectedPosition = 0

            val trueValueIndex =
                fileterDatelist.indexOfFirst { it.showdate == "true" }

            if (trueValueIndex != -1) {
                selectedPosition = trueValueIndex
            } else {
                selectedPosition =
                    (trueValueIndex + 1 until fileterDatelist.size).firstOrNull { index ->
                        fileterDatelist[index].showdate == "true"
                    }
                        ?: 0
            }
            Log.d("selectedPosition::::", selectedPosition.toString())

            // Replaces the plain DateAdapter with ProDateAdapter over the filtered days.
            with(requireView().findViewById<RecyclerView>(R.id.rv_date)) {
                layoutManager = LinearLayoutManager(mContext!!, RecyclerView.HORIZONTAL, false)
                val adapterProDate =
                    ProDateAdapter(mContext!!, fileterDatelist,holidaydata,
                        getCountryData()!!.isHoliday.not(),
                        object : OnRecyclerItemClick {
                            override fun onClick(position: Int) {


                                // Set on the first tap in this strip.
                                if (!isAutoSelectFisrtTime) {
                                    isAutoSelectFisrtTime = true
                                }

                                // Resolves a tapped strip position back to a calendar date by
                                // matching the strip entry's day of month.
                                for (calendarDate in arlDates) {
                                    val day = SimpleDateFormat("dd").format(calendarDate)
                                    if (fileterDatelist[position].dates == day)
                                    {
                                        mSelectedDate = calendarDate
                                        break
                                    }
                                }

                                // Runs even when no arlDates entry matched, and then uses the
                                // previously selected date.
                                callSlotApi()


                            }
                        })
                adapter = adapterProDate
                adapterProDate.updateLastSelectedPosition(selectedPosition, true)
            }

        }
    }

    private var isAutoSelectFisrtTime = false

    /**
     * Parses Date.toString() text in English. It returns true for Sunday when the stored dial code
     * contains "971", for Friday when it contains "974" or "966", and false for any other code.
     */
    private fun isFriday(dateStr: String): Boolean {
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH)
        // Text in another shape makes parse throw ParseException.
        calendar.time = dateFormat.parse(dateStr)

        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        val dailcode =
            PreferencesManager.getStringPreferences(mContext!!, "country_dial_code")
        if (dailcode.contains("971")) {
            return dayOfWeek == Calendar.SUNDAY
        } else if (dailcode.contains("974") || dailcode.contains("966")) {
            return dayOfWeek == Calendar.FRIDAY
        }
        return false
    }


    /**
     * Like setSlotDataa, it sets times and the holiday price for the chosen day, but keeps the
     * strip and reprices right away.
     */
    private fun setSlottimeData(body: ApiResponse?) {
        body?.apply {
            arlTime.clear()
            serviceCharge = serviceCharge
            mHolidayPrice = holidayPrice
            cod_Charges = codCharges
            availableTime?.let { arlTime.addAll(it) }
            monthSlots?.let { itemm ->
                mSelectedDate?.let { it1 ->
                    val date = TimeUtil.changeFormat("dd", it1)
                    for (itemss in itemm) {
                        if (itemss.date == date) {
                            arlTime.clear()
                            itemss.availability?.let { arlTime.addAll(it) }
                            mHolidayPrice = itemss.holidayPrice
                            break
                        }
                    }
                    // Availability reflects whether the chosen day has any times, not whether any
                    // month slots exist.
                    if (arlTime.size == 0) {
                        calendarAdapter!!.updateSlotAvailable(false)
                    } else {
                        calendarAdapter!!.updateSlotAvailable(true)
                    }
                }
            }
            adapterTime?.notifyDataSetChanged()
            adapterTime?.setDefaultPos()
            setView()

            // setView clears the chosen time but not slot_price, so the earlier slot price stays
            // in: amount 150, holiday 20 and an earlier slot of 10 give 180.
            totalAmount =  amount + mHolidayPrice + slot_price
            requireView().findViewById<TextView>(R.id.tv_total).text =
                getCurrency() + ' ' + formatAmount(totalAmount)
        }
    }


    /**
     * Installs ProDateAdapter over fileterDatelist with selectedPosition highlighted and maps taps
     * back to arlDates.
     */
    private fun setAfterSecondTimeProCalAdapter(selectedPosition: Int) {


        with(requireView().findViewById<RecyclerView>(R.id.rv_date)) {
            layoutManager = LinearLayoutManager(mContext!!, RecyclerView.HORIZONTAL, false)
            val adapterProDate = ProDateAdapter(mContext!!, fileterDatelist,holidaydata,getCountryData()!!.isHoliday.not(), object : OnRecyclerItemClick {
                override fun onClick(position: Int) {


                    for (calendarDate in arlDates) {

                        // Tapping the highlighted position is resolved by matching the day number;
                        // any other position indexes arlDates directly, which assumes both lists
                        // share order and start.
                        if (position == selectedPosition) {
                            val position = SimpleDateFormat("dd").format(calendarDate)
                            val position1 = (fileterDatelist[selectedPosition].dates)
                            if (position1 == position)
                            {
                                mSelectedDate = calendarDate
                                break
                            }
                        }
                        else
                        {
                            // Both branches pick arlDates[position], and the loop ends after the
                            // first pass.
                            if (fileterDatelist.size == arlDates.size)
                            {
                                mSelectedDate = arlDates[position]
                            }else{
                                mSelectedDate = arlDates[position]
                            }
                            break
                        }

                    }

                    // Requests general slots for whatever date the tap resolved to.
                    callSlotApi()

                }
            })
            adapter = adapterProDate
            adapterProDate.updateLastSelectedPosition(selectedPosition, true)
        }

    }

    /**
     * Loads only the general available times, ignoring month slots, resets the selection and then
     * asks for a new price.
     */
    private fun autosetSlotData(body: ApiResponse?) {
        body?.apply {
            arlTime.clear()
            serviceCharge = serviceCharge
            mHolidayPrice = holidayPrice
            cod_Charges = codCharges
            availableTime?.let { arlTime.addAll(it) }


            adapterTime?.notifyDataSetChanged()
            adapterTime?.setDefaultPos()
            setView()

        }
        // Runs even when the body is null, so every general slot success also recomputes the price
        // with the current frequency.
        callCalculatePriceApi(mFrequencyId.toString())
    }

    /**
     * Shows tv_no_slot and hides the list when there are no times. It always hides the arrival
     * text.
     */
    private fun setView() {
        view?.findViewById<TextView>(R.id.tv_no_slot)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.rv_time)?.visibility = View.VISIBLE
        if (arlTime.isEmpty()) {
            view?.findViewById<TextView>(R.id.tv_no_slot)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rv_time)?.visibility = View.GONE
        }
        view?.findViewById<TextView>(R.id.tv_professional_time)?.visibility = View.GONE

        // Clearing the chosen times makes isValid fail until a new slot is tapped.
        mSelectedStartTime = null
        mSelectedEndTime = null
        mSelectedTime = null
    }

    /**
     * Fetches the start-time explanation and shows it through setStaticData.
     */
    private fun callStartTimeInfoApi() {
        loaderVisibility(true)
        ApiUtil.callStartTimeInfoApi(mContext!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                loaderVisibility(false)
                if (response.code() == 200) {
                    setStaticData(response.body(), "start_time")
                }
            }

            override fun onFailure() {
                loaderVisibility(false)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Fetches the favourite-professional explanation for the professional heading and shows it
     * through setStaticData.
     */
    private fun callFavProfInfoApi() {
        loaderVisibility(true)
        ApiUtil.callFavProfInfoApi(mContext!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                loaderVisibility(false)
                if (response.code() == 200) {
                    setStaticData(response.body(), "professional")
                }
            }

            override fun onFailure() {

                loaderVisibility(false)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }



    /**
     * Loads holidays for the stored country and then builds the date strip. The calendar is only
     * shown after this request completes; on failure it is built without holidays. A missing
     * holiday list leaves holidaydata empty.
     */
    fun Holidaylsitdata() {
        // Holds the stored country id, the only field of the request.
        val user_id =
            PreferencesManager.getStringPreferences(mContext!!, "country_id")
        val request = HashMap<String, Any?>()

        request.put("country_id", user_id)

        APIClient.getClient(mContext!!).create(ApiInterface::class.java)
            .callholidaylistApi(request).enqueue(object : Callback<ApiResponse?> {
                override fun onResponse(
                    call: Call<ApiResponse?>,
                    response: Response<ApiResponse?>
                ) {
                    // Cleared before the new list is assigned, so a response without holidays
                    // leaves it empty.
                    holidaydata.clear()
                    // Assigns the response's list object itself instead of copying its items.
                    response.body()?.holidayLists?.let { holidaydata = it as ArrayList<HolidaylistModel> }
                    Log.d("ddd", "onResponse: "+ holidaydata.toString())
                    // setAdapter runs on every answer, success or HTTP error, so the date strip
                    // always appears.
                    setAdapter()

                }

                override fun onFailure(call: Call<ApiResponse?>, t: Throwable) {
                    t.printStackTrace()
                    setAdapter()
                }
            })
    }


    /**
     * Shows content from the info endpoints: text in a web view sheet, or an image sheet when an
     * image URL is present. A null staticContent shows nothing.
     */
    private fun setStaticData(body: ApiResponse?, mFrom: String, title:String="") {
        body?.apply {
            if (staticContent != null) {
                // A null or empty image URL selects the web view sheet with the content text.
                if (staticContent!!.imageUrl.isNullOrEmpty()) {
                    val bottomSheet =
                        WebViewBottomSheet(mContext!!, staticContent!!.content.toString())
                    bottomSheet.isCancelable = true
                    activity?.apply {
                        bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                    }
                } else {
                    val bottomSheet = CommonProFevBottomSheet(mContext!!, staticContent!!.imageUrl.toString(),title)
                    bottomSheet.isCancelable = true
                    activity?.apply {
                        bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                    }
                }
            }
        }
    }

    /**
     * Steps the stored appointment's process value back by one when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        // The decrement applies to the object from one getAppointmentData call and the save
        // serialises another call's result, so it is stored only if both return the same object.
        // The !! throws when appointmentProcess is null.
        getAppointmentData()?.apply {
            appointmentProcess = getAppointmentData()?.appointmentProcess!! - 1
        }
        PreferencesManager.saveStringPreferences(
            mContext!!,
            "appointment_data",
            Gson().toJson(getAppointmentData())
        )
    }


    /**
     * Opens the frequency picker; a choice updates the preference, the label and the field, and
     * reprices a stored appointment.
     */
    private fun openFrequancyBottomSheet() {
        var bottomSheet: FrequancyBottomSheet
        bottomSheet = FrequancyBottomSheet(mContext!!, ServiceUtype.toString(),
            object : OnAddClick {
                override fun onClickItem(
                    repeat_count: String,
                    mFrequencyIdd: String,
                    tv_type: String,

                    ) {
                    // Saved before the appointment check, so the new frequency is kept even
                    // without an appointment.
                    PreferencesManager.saveStringPreferences(mContext!!, "frequency_id", mFrequencyIdd)
                    requireView().findViewById<TextView>(R.id.txt_name).text = tv_type

                        mFrequencyId = mFrequencyIdd
                        // Without a stored appointment id, no request is sent and the price stays
                        // as it was.
                        getAppointmentData()?.apply { id?.apply {
                            callBookAppointmentApiCreate(mFrequencyId.toString(),this)
                        }
                    }
                }
            },
        )
        bottomSheet.isCancelable = true
        bottomSheet.show(requireActivity().supportFragmentManager, bottomSheet.tag)
    }

    /**
     * Sends the new frequency for an existing appointment and, on a 200 with a body, recomputes
     * the price with it.
     */
    private fun callBookAppointmentApiCreate(mFrequencyIdd:String,appointmentIdd:String) {
        loaderVisibility(true)
        val request = AppointmentBookApiRequest()
        request.appointmentId = appointmentIdd
        request.frequencyId = mFrequencyIdd
        request.countryId = PreferencesManager.getStringPreferences(mContext!!, "country_id")
        request.customerId = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        // Sends a fixed 4.0 hours regardless of mHoursCount.
        request.hoursCount = 4.0
        request.appointmentProcess = 2
        ApiUtil.callAppointmentFrequencyApi(mContext!!, request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                loaderVisibility(false)
                if (response.code() == 200) {
                    val data = response.body()
                    if (data != null) {
                        callCalculatePriceApi(mFrequencyIdd)

                    }
                }
            }

            override fun onFailure() {
                loaderVisibility(false)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Asks the server for the price of the current frequency, hours, materials and professional
     * count, then updates both displayed amounts.
     */
    private fun callCalculatePriceApi(mFrequencyId:String) {
        loaderVisibility(true)
        val user_id = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        val country_id = PreferencesManager.getStringPreferences(mContext!!, "country_id")
        val request = HashMap<String, Any?>()
        request.put("country_id", country_id)
        request.put("frequency_id", mFrequencyId)
        request.put("hours_count", mHoursCount)
        request.put("is_cleaning_materials", cleaningMaterial)
        request.put("professionals_count", mProfessionalCount)
        // customer_id is included only for a logged-in user id that is not empty.
        if (user_id.isNotEmpty()) {
            request.put("customer_id", user_id)
        }
        // "Wheel" and "Baby" are priced as "Baby" and "Frequency" as "Home"; any other type sends
        // no service_type.
        if (ServiceUtype == "Wheel" || ServiceUtype == "Baby") {
            request.put("service_type", "Baby")
        } else if (ServiceUtype == "Frequency") {
            request.put("service_type", "Home")
        }
        ApiUtil.callCalculatePriceApi(mContext!!, request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                loaderVisibility(false)
                if (response.code() == 200) {
                    val data = response.body()
                    if (data != null) {

                        // The holiday and slot prices are added to the server's totalPrice for the
                        // shown total. The struck-through price becomes data.price.
                        amount = data.totalPrice
                        oldAmount = data.price
                        frequency_discont = data.discount
                        Service_charge = data.price
                        // Example: totalPrice 180, holiday 20 and no slot price give 200 in
                        // tv_total, with data.price, say 220, struck through.
                        totalAmount=amount+mHolidayPrice+slot_price
                        setamtNew(totalAmount,oldAmount)
                    }
                }
            }
            override fun onFailure() {
                loaderVisibility(false)
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Writes the total into tv_total and, when oldprice is positive, the struck price into
     * tv_old_amount and oldAmount.
     */
    fun setamt(total: Double, oldprice: Double) {
       // Zero or negative old prices leave the earlier struck text and oldAmount as they were.
       if ( oldprice >0.0){
        requireView().findViewById<TextView>(R.id.tv_old_amount).visibility = View.VISIBLE
          requireView().findViewById<TextView>(R.id.tv_old_amount).text =
              getCurrency() +  ' ' + formatAmount(oldprice)
        oldAmount=oldprice}
        requireView().findViewById<TextView>(R.id.tv_total).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_total).text =
            getCurrency() +  ' ' +formatAmount(total).toString()


    }


    /**
     * Works the same as setamt and is called after price responses.
     */
    fun setamtNew(total: Double, oldprice: Double) {
        if ( oldprice >0.0){
            requireView().findViewById<TextView>(R.id.tv_old_amount).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_old_amount).text =
                getCurrency() +  ' ' + formatAmount(oldprice)
            oldAmount = oldprice
        }
        requireView().findViewById<TextView>(R.id.tv_total).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_total).text =
            getCurrency() + ' ' + formatAmount(total).toString()


    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * Cap on how many days arlDates holds and how many the date strip can offer.
         */
        private const val MAX_DAY = 30
    }
}
