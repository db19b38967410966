/*
 * Lets the user pick a new date and time slot for an existing appointment and submit the change.
 * onCreate reads the ids from the intent, starts the holiday-list request and builds up to MAX_DAY
 * dates into arlDates; when the holiday request ends, setAdapter attaches the date and time lists.
 * Tapping a date stores mSelectedDate and asks the server for slots, which setSlotData pours into
 * arlTime while setView clears any earlier time choice. Tapping a time sets mSelectedStartTime and
 * mSelectedEndTime, and the reschedule button sends them after a confirm dialog, going to the
 * dashboard when the charge is zero and to payment otherwise.
 */
package com.torsavik.activity

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.LogUtil
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.adapter.DateAdapter
import com.torsavik.adapter.TimeAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnOkCancelInterface
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.AvailableTimeModel
import com.torsavik.model.HolidaylistModel
import com.torsavik.model.ListModel
import com.torsavik.model.MonthSlotsModel
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.retrofit.ErrorUtils
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.TimeUtil

import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_appointment_reschedule.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles its own clicks through View.OnClickListener; setListeners routes the three tappable
 * views to onClick.
 */
class AppointmentRescheduleActivity : BaseActivity(R.layout.activity_appointment_reschedule),
    View.OnClickListener {
    val mContext = this@AppointmentRescheduleActivity
    private var appointmentDataModel: ListModel? = null
    /**
     * Filled only from the "id" extra; the reschedule call force-unwraps it, so opening the screen
     * without that extra makes submission throw.
     */
    private var mAppointmentId: String? = null
    private var mProfessionalId: String? = null
    private var mAddressId: String? = null
    private var serviceid: String? = null
    private var frequecnyid: String? = null
    /**
     * Moved to three months past now in initView; setUpCalendar stops moving to later months once
     * cal is no longer before it.
     */
    private val lastDayInCalendar = Calendar.getInstance(Locale.ENGLISH)
    /**
     * Month cursor for setUpCalendar: each recursive step advances it by one month, so after
     * initView it holds the last month that was read.
     */
    private val cal = Calendar.getInstance(Locale.ENGLISH)
    /**
     * Moment the activity object was built; setUpCalendar drops any generated date before it.
     */
    private val calCurrentDate = Calendar.getInstance().time
    private var month_Slots = ArrayList<MonthSlotsModel>()
    var adapterTime: TimeAdapter? = null
    private var slot_price: Double? = 0.0
    private var holidaydata = ArrayList<HolidaylistModel>()

    companion object {
        // Upper bound on the size of arlDates; every exit point of setUpCalendar checks it.
        private const val MAX_DAY = 30
    }

    /**
     * Order matters: the extras must be read before any request uses the ids, and initView fills
     * arlDates in this same synchronous call while the holiday request is still in flight.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGetIntent()
        setToolbar()
        Holidaylsitdata()
        initView()
        setListeners()
    }

    /**
     * Fetches holidays for the country id saved in preferences and hands the result to setAdapter
     * from both callbacks.
     */
    fun Holidaylsitdata() {
        val country_id = PreferencesManager.getStringPreferences(mContext, "country_id")

        val request = HashMap<String, Any?>()
        request["country_id"] = country_id
        val apiService = APIClient.getClient(mContext).create(ApiInterface::class.java)
        val call = apiService.callholidaylistApi(request)
        call.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                holidaydata.clear()
                // The response list replaces holidaydata instead of filling it. An already-built
                // DateAdapter would keep the old list, which is why setAdapter is called again
                // here. A null body or a null holidayLists leaves an empty list.
                holidaydata = (response.body()?.holidayLists as? ArrayList<HolidaylistModel>) ?: ArrayList()
                Log.d("ddd", "onResponse: " + holidaydata.toString())

                // The date adapter is only created after the holiday list request completes, so
                // rv_date stays empty until then. On failure it is built without holidays.
                setAdapter()
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
                setAdapter()
            }
        })

    }

    /**
     * Copies each extra only when it is present, so a missing key leaves the field null instead of
     * overwriting it.
     */
    private fun mGetIntent() {
        intent?.apply {

            if (extras != null) {

                val id = extras?.getString("id")
                if (id != null) {
                    mAppointmentId = id
                }
                val prof_id = extras?.getString("professional_id")
                if (prof_id != null) {
                    mProfessionalId = prof_id
                }
                val addid = extras?.getString("address")
                if (addid != null) {
                    mAddressId = addid
                }
                val servid = extras?.getString("service_id")
                if (servid != null) {
                    serviceid = servid
                }
                val freqid = extras?.getString("frequency_id")
                if (freqid != null) {
                    frequecnyid = freqid
                }


                intent.apply {
                    if (extras != null) {
                        // The "data" extra is ListModel JSON; Gson throws on malformed text, which
                        // would fail onCreate.
                        val data = extras?.getString("data")
                        if (data != null) {
                            val type = object : TypeToken<ListModel?>() {}.type
                            appointmentDataModel = Gson().fromJson(data, type)
                        }
                    }
                }
            }

        }

    }

    override fun setToolbar() {
        tv_toolbar_title.text = getString(R.string.reschedule_appointment)
    }

    override fun initView() {
        // Must run before setUpCalendar: cal is created after this limit, so without the step cal
        // is not before it and only the current month would be listed.
        lastDayInCalendar.add(Calendar.MONTH, 3)
        setUpCalendar()

        val start = getString(R.string.like_your_service) + "    "
        val end = getString(R.string.what_time_to_start) + "    "

        val spannableStart = SpannableStringBuilder(start)
        val spannableEnd = SpannableStringBuilder(end)


        // LinkMovementMethod lets clickable spans in the text receive taps; the view also has a
        // click listener that opens the start-time info.
        tv_start_time.text = spannableStart
        tv_start_time.movementMethod = LinkMovementMethod.getInstance()


    }

    /**
     * Builds both horizontal lists, replacing the adapters each time it runs. The date click reads
     * arlDates by index, so arlDates must keep its order after this.
     */
    private fun setAdapter() {

        rv_date.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val adapter = DateAdapter(
            mContext,
            arlDates,
            holidaydata,
            month_Slots,
            !getCountryData()!!.isHoliday,
            object : OnRecyclerItemClick {
                override fun onClick(position: Int) {
                    // A date tap records the date and fetches that day's slots; the time list then
                    // changes only through setSlotData or the 400 branch of callSlotApi.
                    mSelectedDate = arlDates[position]
                    callCleanerSlotApi()

                }
            })
        rv_date.adapter = adapter
        adapter.updatePosition(0)

        rv_time.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // The click handler reads arlTime[position], and arlTime is refilled in place by
        // setSlotData and callSlotApi, so positions here follow that list.
        adapterTime = TimeAdapter(mContext, arlTime,object : OnRecyclerItemClick {
            override fun onClick(position: Int) {
                // English text adds the doorstep phrase; other languages end with a full stop
                // after the time.
                tv_professional_time.text =
                    if (langCode == "en")
                        getString(R.string.professional_arrive_time) + " " +
                        arlTime[position].time + " " +
                        getString(R.string.at_your_doorstep)
                    else getString(R.string.professional_arrive_time) + " " + arlTime[position].time +"."
                tv_professional_time.visibility = View.GONE
                // These fields are what isValid and callAppointmentRescheduleApi read; setView
                // nulls them whenever the slot list is reloaded.
                mSelectedStartTime = arlTime[position].startTime
                mSelectedEndTime = arlTime[position].endTime
                mSelectedTime = arlTime[position].time
            }
        },"","$currency")
        rv_time.adapter = adapterTime

    }


    private fun callCleanerSlotApi() {
        // Guards callSlotApi with a connectivity check, so an offline tap only shows a toast.
        if (CommonUtil.isOnline(mContext)) {
            callSlotApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun setListeners() {
        btn_reschedule.setOnClickListener(this)
        tv_professional.setOnClickListener(this)
        tv_start_time.setOnClickListener(this)
    }

    /**
     * Each branch checks connectivity just before its request; for rescheduling the check happens
     * in the dialog's OK handler, after the user confirms.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_reschedule -> {
                if (isValid()) {
                    DialogUtil.dialogOkCancel(mContext,
                        getString(R.string.reschedule_appointment),
                        getString(R.string.sure_reschedule_appointment), null,
                        object : OnOkCancelInterface {
                            override fun onOkClick() {
                                if (CommonUtil.isOnline(mContext)) {
                                    callAppointmentRescheduleApi()
                                } else {
                                    ToastUtil.showLongToast(
                                        mContext,
                                        getString(R.string.no_internet)
                                    )
                                }
                            }

                            // Cancel leaves the current selection untouched.
                            override fun onCancelClick() {
                            }
                        })
                }
            }

            R.id.tv_start_time -> {
                if (CommonUtil.isOnline(mContext)) {
                    callStartTimeInfoApi()
                } else {
                    ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }
            }

            R.id.tv_professional -> {
                if (CommonUtil.isOnline(mContext)) {
                    callFavProfInfoApi()
                } else {
                    ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }
            }
        }
    }

    private fun callAppointmentRescheduleApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)

        // Precondition: isValid has passed, so mSelectedDate and mSelectedStartTime are set when
        // this runs.
        val date = TimeUtil.changeFormat("yyyy-MM-dd", mSelectedDate!!)

        val appointment_date =
            TimeUtil.changeDateFormat(mSelectedStartTime, "HH:mm", "HH:mm:ss")

        val start_time =
            TimeUtil.changeDateFormat(mSelectedStartTime, "HH:mm", "hh:mm a")
        val end_time =
            TimeUtil.changeDateFormat(mSelectedEndTime, "HH:mm", "hh:mm a")


        val request = ApiRequest()

        // Example: a slot from "09:30" to "11:30" gives appointmentDateStart as the yyyy-MM-dd
        // date followed by " 09:30:00", and startTimeBetween "09:30-11:30".
        request.appointmentDateStart = "$date $appointment_date"
        request.startTimeBetween = "$mSelectedStartTime-$mSelectedEndTime"
        request.sourceId = ""
        request.paymentMode = ""

        request.paymentMode = ""
        request.isStripe = null
        request.payment_id = ""

        // mAppointmentId!! throws if the screen was opened without the id extra.
        ApiUtil.callAppointmentRescheduleApi(
            mContext,
            mAppointmentId!!,
            request,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialog)

                    // Only a 200 with a body moves on; any other response just closes the loader.
                    if (response.code() == 200 && response.body() != null) {
                        // An exact 0.0 charge needs no payment and opens the dashboard with menu
                        // 1; any other value opens PaymentActivity.
                        if (response.body()?.rescheduleCharge == 0.0) {
                            ActivityUtils.startActivity(mContext, Bundle().apply {
                                putInt("menu", 1)
                            }, DashboardActivity::class.java)

                        } else {

                            // The returned appointment is kept as JSON in preferences, and the
                            // request, now carrying the appointment id, goes to payment as the
                            // "reschedule" extra with the charge as "amount".
                            PreferencesManager.saveStringPreferences(
                                mContext,
                                "appointment_data",
                                Gson().toJson(response.body()?.appointment))

                            val bundle = Bundle()
                            request.appointmentId = mAppointmentId
                            bundle.putString("reschedule", Gson().toJson(request))
                            bundle.putString("from", "reschedule")
                            bundle.putDouble("amount", response.body()!!.rescheduleCharge)
                            ActivityUtils.startActivity(
                                mContext,
                                bundle,
                                PaymentActivity::class.java
                            )


                        }


                    }
                }

                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
                }
            })
    }

    /**
     * Only date and start time are checked; the time click sets mSelectedEndTime together with the
     * start time.
     */
    private fun isValid(): Boolean {
        if (mSelectedDate == null) {
            ToastUtil.showLongToast(mContext, getString(R.string.empty_date))
            return false
        }
        if (mSelectedStartTime == null) {
            ToastUtil.showLongToast(mContext, getString(R.string.empty_time))
            return false
        }
        return true
    }

    /**
     * Requests slots for mSelectedDate for the same service, frequency, address and professional;
     * with no date, appointment_date is an empty string and cleaner_id is a one-element array
     * holding mProfessionalId.
     */
    private fun callSlotApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val date = if (mSelectedDate != null) TimeUtil.changeFormat(
            "yyyy-MM-dd",
            mSelectedDate!!
        ) else ""

        val country_id = PreferencesManager.getStringPreferences(mContext, "country_id")

        val request = HashMap<String, Any?>()
        request["appointment_date"] = date
        request["service_id"] = "$serviceid"
        request["frequency_id"] = "$frequecnyid"
        request["country_id"] = country_id
        request["appointment_id"] = "$mAppointmentId"
        request["address_id"] = "$mAddressId"
        request["is_home_cleaning"] = true
        request["cleaner_id"] = arrayOf(mProfessionalId)


        val apiService = APIClient.getClient(mContext).create(ApiInterface::class.java)
        val call = apiService.reschedulecallSlotApi(request)
        call.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                // A 200 fills the list, a 400 empties it and shows the server's message, and any
                // other code only closes the loader, leaving the previous slots on screen.
                if (response.code() == 200) {
                    setSlotData(response.body())
                } else if (response.code() == 400) {
                    arlTime.clear()
                    adapterTime?.notifyDataSetChanged()
                    adapterTime?.setDefaultPos()
                    // setView shows tv_no_slot because arlTime was just cleared; its text is then
                    // replaced with the parsed error message, and if parsing throws the previous
                    // text stays.
                    setView()
                    if (response.errorBody() != null) {
                        try {
                            val apiError = ErrorUtils.parseError(response, mContext)
                            tv_no_slot.text = apiError.message
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Rebuilds arlTime from availableTime plus the matching day's monthSlots entry. The day is the
     * two-digit day of month of mSelectedDate, so a selected 7th matches an entry whose date is
     * "07"; only the first match is used. A null body leaves the list and the selection unchanged.
     */
    fun setSlotData(body: ApiResponse?) {
        if (body != null) {
            arlTime.clear()
            arlTime.addAll(body.availableTime ?: emptyList())
            body.monthSlots?.apply {
                if (mSelectedDate != null) {
                    val day = TimeUtil.changeFormat("dd", mSelectedDate!!)
                    for (i in 0 until this.size) {
                        if (this[i].date == day) {
                            // The availability list is copied into a new ArrayList before
                            // appending; a null availability appends nothing.
                            arlTime.addAll(this[i].availability?.let {
                                ArrayList(
                                    it
                                )
                            }?.map { it } ?: emptyList())
                            break
                        }
                    }
                }
            }
            // setView runs last, so the previous time choice is cleared whenever new slots arrive.
            adapterTime?.notifyDataSetChanged()
            adapterTime?.setDefaultPos()
            setView()
        }
    }

    /**
     * Shows the time list or the no-slot text depending on whether arlTime is empty, and always
     * clears the chosen time, so a time picked for an earlier date cannot be submitted with a new
     * one.
     */
    fun setView() {
        tv_no_slot.visibility = android.view.View.GONE
        rv_time.visibility = android.view.View.VISIBLE
        if (arlTime.isEmpty()) {
            tv_no_slot.visibility = android.view.View.VISIBLE
            rv_time.visibility = android.view.View.GONE
        }
        mSelectedStartTime = null
        mSelectedEndTime = null
        mSelectedTime = null
        tv_professional_time.visibility = android.view.View.GONE
    }

    /**
     * A 200 opens the info screen through setStaticData; other codes close the loader with no
     * message.
     */
    private fun callStartTimeInfoApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callStartTimeInfoApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    setStaticData(response.body(), "start_time")
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Same flow as callStartTimeInfoApi, tagging the opened screen as "professional".
     */
    private fun callFavProfInfoApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callFavProfInfoApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    setStaticData(response.body(), "professional")
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Opens TermsPolicyActivity only when the response carries staticContent; both callers leave
     * title at its default, so TITLE is an empty string.
     */
    private fun setStaticData(body: ApiResponse?, mFrom: String, title: String? = "") {
        if (body != null && body.staticContent != null) {
            ActivityUtils.startActivity(mContext, Bundle().apply {
                putString("data", body.staticContent?.content)
                putString("data_arabic", body.staticContent?.contentArabic)
                putString("TITLE", title)
                putString("from", mFrom)
            }, TermsPolicyActivity::class.java)
        }
    }

    /**
     * Scratch list holding one month for setUpCalendar; cleared at the start of each month pass.
     */
    private val dates = ArrayList<Date>()
    private var currentDate = Calendar.getInstance(Locale.ENGLISH)
    /**
     * Captured once when the activity is built; setUpCalendar falls back to these on its first
     * pass.
     */
    private var currentDay = currentDate.get(Calendar.DAY_OF_MONTH)
    private var currentMonth = currentDate.get(Calendar.MONTH)
    private var currentYear = currentDate.get(Calendar.YEAR)
    private var selectedDay = currentDay
    private var selectedMonth = currentMonth
    private var selectedYear = currentYear
    /**
     * Dates offered in the date list, in calendar order and at most MAX_DAY long; the date click
     * reads it by index.
     */
    private var arlDates = ArrayList<Date>()
    private var mSelectedDate: Date? = null
    private var mSelectedStartTime: String? = null
    private var mSelectedEndTime: String? = null
    private var mSelectedTime: String? = null
    /**
     * Slots for the selected date; refilled in place by setSlotData and cleared on a 400 from the
     * slot request.
     */
    val arlTime = ArrayList<AvailableTimeModel>()

    // Collects up to MAX_DAY dates from today on, moving into following months as needed
    private fun setUpCalendar(changeMonth: Calendar? = null) {

        // Once the list is full, any later call does nothing.
        if (arlDates.size == MAX_DAY) return
        val calendar = cal.clone() as Calendar
        // The month length comes from cal, the same month the clone starts in, so the loop below
        // walks exactly that month from day 1.
        val maxday = cal.getActualMaximum(Calendar.DAY_OF_MONTH)

        selectedDay =
            changeMonth?.getActualMinimum(Calendar.DAY_OF_MONTH)
                ?: currentDay
        selectedMonth =
            changeMonth?.get(Calendar.MONTH) ?: currentMonth
        selectedYear = changeMonth?.get(Calendar.YEAR) ?: currentYear

        dates.clear()
        // Example: with cal on the 20th of a 31-day month, this walk yields days 1 to 31, each at
        // cal's time of day.
        calendar[Calendar.DAY_OF_MONTH] = 1
        while (dates.size < maxday) {
            dates.add(calendar.time)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        dates.forEach {
            LogUtil.errorLog("calCurrentDate", "$calCurrentDate - $it")
            // forEach is inline, so this return leaves setUpCalendar itself, not just the lambda.
            if (arlDates.size == MAX_DAY) return
            // Dates earlier than calCurrentDate are skipped, so past days of the first month never
            // enter the list.
            if (!it.before(calCurrentDate)) {
                arlDates.add(it)
            }
        }
        if (arlDates.size == MAX_DAY) return
        // Continuing the example, keeping the 20th to the 31st gives 12 dates, so cal moves on one
        // month and the next pass adds that month's first 18 days, reaching MAX_DAY.
        if (cal.before(lastDayInCalendar)) {
            cal.add(Calendar.MONTH, 1)
            setUpCalendar(cal)
        }
    }


}
