/*
 * Shows one booked appointment and lets the customer act on it: edit the booking instruction,
 * cancel, reschedule, extend, rate, track the professional and upload photos or videos. The
 * appointment comes in as JSON and/or an id through the intent, and onResume fetches it again
 * through the API each time the screen returns to the foreground. setData turns the ListModel in
 * appointmentDataModel into every label and also decides which buttons the status allows. Pictures
 * and videos come back through onActivityResult, which copies them into local files, stores them
 * in the shared file field and uploads them one at a time through callAppointmentUploadApi. Two
 * Activity Result launchers reload the detail when the rating or extend screens return RESULT_OK.
 */
package com.torsavik.activity

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.IntentsUtils
import com.rennonex.commonclassutil.LogUtil
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.adapter.CleanerDetailAdapter
import com.torsavik.adapter.ImageAdapter
import com.torsavik.app.uae.image.TakePictureUtils
import com.torsavik.fragments.AddInstructionBottomSheet
import com.torsavik.interfaces.OnAddData
import com.torsavik.interfaces.OnOkCancelInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.CustomerDetailModel
import com.torsavik.model.ExtendOptionModel
import com.torsavik.model.ListModel
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.SupportChat
import com.torsavik.util.TimeUtil
import kotlinx.android.synthetic.main.activity_appointment_detail.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AppointmentDetailActivity : BaseActivity(R.layout.activity_appointment_detail) {
    /**
     * Alias for the activity, used wherever a Context or Activity is expected, so listener objects
     * and callbacks do not need a qualified this.
     */
    val mContext: AppointmentDetailActivity = this@AppointmentDetailActivity
    /**
     * The appointment that setData renders. It is first filled from the "data" extra and is read
     * by almost every click branch, so any branch that dereferences it with !! needs a loaded
     * model.
     */
    var appointmentDataModel: ListModel? = null
    /**
     * The same list instance is handed to CleanerDetailAdapter in setAdapter, so setData changes
     * it in place (clear, then addAll) and then calls notifyDataSetChanged instead of replacing
     * it.
     */
    private val arlCleanerDetails = ArrayList<CustomerDetailModel>()
    private var adapter: ImageAdapter? = null
    private var adapterCleaner: CleanerDetailAdapter? = null
    /**
     * "latitude,longitude" text built in setData and passed to the tracking screen under
     * "targetation". If the booking address is missing it holds "null,null", because Kotlin's
     * toString on a null receiver returns "null".
     */
    var targetlatilogni: String? = null
    var appoinlongitude: String? = null
    /**
     * Id of the first cleaner in cleanerDetails. It is set in setData and sent to the extend and
     * reschedule screens.
     */
    private var professionalId: String? = null
    private var appointmentId: String? = null
    private var appointment_No: String? = null
    private var isCallrootCalled = false
    private var chekcopen: String? = null
    /**
     * The file that the next call to callAppointmentUploadApi sends. Each picker branch in
     * onActivityResult overwrites it, so it must be set right before each upload call.
     */
    private var file: File? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before anything else because fileName is lateinit. After the activity is
        // recreated, a camera result can arrive without checkStoragePermission having run, and
        // reading an unassigned lateinit throws.
        savedInstanceState?.getString("file_name")?.let { fileName = it }
        // The intent must be read first, because setData in initView renders whatever mGetIntent
        // parsed.
        mGetIntent()
        setToolbar()
        setAdapter()
        initView()
        setListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The guard is needed because reading an unassigned lateinit property throws, and fileName
        // is only assigned once a picker has been opened.
        if (::fileName.isInitialized) {
            outState.putString("file_name", fileName)
        }
    }

    override fun onResume() {
        super.onResume()
        if (CommonUtil.isOnline(mContext)) {
            // Runs on every resume and not only on creation, so coming back from the cancel,
            // reschedule or tracking screens refetches the current state. Offline, the data
            // already shown from the intent stays on screen.
            callAppointmentDetailApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    private fun setAdapter() {
        adapterCleaner = CleanerDetailAdapter(mContext, arlCleanerDetails)
        rv_cleaner.layoutManager = LinearLayoutManager(mContext)
        rv_cleaner.adapter = adapterCleaner
    }

    private fun mGetIntent() {
        // If both extras are present, "id" is read second and overrides the id taken from the
        // JSON. If neither extra is present, appointmentId stays null, and the !! in
        // callAppointmentDetailApi then throws on the first onResume.
        intent?.extras?.let {
            it.getString("data")?.let { str ->
                appointmentDataModel =
                    Gson().fromJson(str, object : TypeToken<ListModel>() {}.type)
                appointmentId = appointmentDataModel?.id
            }
            it.getString("id")?.let { id ->
                appointmentId = id
            }
        }
    }

    override fun setToolbar() {
        tv_toolbar_title.text = getString(R.string.appointment_details)
        iv_right.visibility = View.INVISIBLE
        fl_notification.visibility = View.INVISIBLE
        // Arabic is shown right to left, so the back and logout icons are swapped for their
        // mirrored images.
        if (getLangCode() == "ar") {
            iv_back.setImageResource(R.mipmap.back_arrow_right)
            iv_right.setImageResource(R.mipmap.logout_voilet_right)
        } else {
            iv_back.setImageResource(R.mipmap.back_arrow)
        }
        // A white status bar needs the light-status-bar flag, so that the system icons are drawn
        // dark and stay visible. The flag is OR-ed in so any flags already set are kept.
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initView() {
        // The content container stays hidden unless setData finds a model. This happens when the
        // screen was opened with only an "id" extra.
        cl_parent.visibility = View.GONE
        view3.visibility = View.GONE
        setData()
    }

    override fun setListeners() {
        iv_back.setOnClickListener(this)
        iv_right.setOnClickListener(this)
        ll_button_track.setOnClickListener(this)
        btn_cancel.setOnClickListener(this)
        btn_reschedule.setOnClickListener(this)
        tv_add.setOnClickListener(this)
        btn_add_rating.setOnClickListener(this)
        tv_question.setOnClickListener(this)
        iv_extend_appointment.setOnClickListener(this)
        iv_add_photo.setOnClickListener(this)
        btn_track.setOnClickListener(this)
        btn_done.setOnClickListener(this)
        tv_see_location.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.iv_right, R.id.fl_notification -> {
                DialogUtil.dialogOkCancel(
                    mContext, getString(R.string.logout),
                    getString(R.string.sure_logout), null,
                    object : OnOkCancelInterface {
                        override fun onOkClick() {
                            callLogoutApi()
                        }

                        override fun onCancelClick() {
                        }
                    }
                )
            }

            R.id.tv_add -> {
                // serviceDetail must be non-null and non-empty here: the !! and the [0] index
                // throw otherwise. Only the first service's name is given to the bottom sheet.
                val serviceName = appointmentDataModel?.serviceDetail!![0].name
                val instruction = appointmentDataModel?.bookingInstruction?.trim()
                val createInstruction = AddInstructionBottomSheet(
                    mContext,
                    serviceName,
                    instruction,
                    object : OnAddData {
                        override fun onAdd(text: String) {
                            // The label and text are updated on screen before the API call and
                            // whether or not it can be made. Offline, only a toast follows.
                            tv_add.text = getString(R.string.edit)
                            tv_instructions.text = text
                            if (CommonUtil.isOnline(mContext)) {
                                callAppointmentUpdateApi(text)
                            } else {
                                ToastUtil.showLongToast(
                                    mContext,
                                    getString(R.string.no_internet)
                                )
                            }
                        }
                    }

                )
                createInstruction.isCancelable = true
                createInstruction.show(supportFragmentManager, createInstruction.tag)
            }

            R.id.btn_add_rating -> {
                val bundle = Bundle()
                bundle.putString("from", "reschedule")
                bundle.putString("id", appointmentDataModel?.id)
                bundle.putString("data", Gson().toJson(arlCleanerDetails))
                val intent = Intent(mContext, RatingActivity::class.java)
                intent.putExtras(bundle)
                // Launched through startPaymentForResult and not through a plain startActivity, so
                // a RESULT_OK from the rating screen triggers a reload that can hide the rating
                // button.
                startPaymentForResult.launch(intent)
            }

            R.id.tv_question -> {
                SupportChat.openHelp(mContext)
            }

            R.id.iv_extend_appointment -> {
                val extendOption = appointmentDataModel?.extendOption
                var optionList: ArrayList<ExtendOptionModel>? = null
                if (extendOption != null) // Now we are sure it's not null
                    // The options are copied into an ArrayList because putParcelableArrayListExtra
                    // accepts only ArrayList. When extendOption is null, optionList stays null,
                    // the size check is skipped and a null "data" extra is sent.
                    optionList = ArrayList(extendOption)
                // An empty option list stops here with a toast. Example: extendOption = [] gives
                // optionList.size 0, so the toast is shown and ExtendAppointmentActivity is not
                // opened.
                if (optionList != null && optionList.size < 1) {
                    ToastUtil.showShortToast(mContext, getString(R.string.no_time_slot_abal))
                    return
                }
                val intent = Intent(mContext, ExtendAppointmentActivity::class.java).putExtra(
                    "id", appointmentDataModel?.id
                ).putExtra("professional_id", professionalId)
                    .putParcelableArrayListExtra("data", optionList)
                    .putExtra(
                        "professional_count", appointmentDataModel?.professionalsCount
                    ).putExtra("from", "extend_appointment")
                // Uses startForResult so that a completed extension (RESULT_OK) refetches the
                // appointment.
                startForResult.launch(intent)
            }

            R.id.iv_add_photo -> {
                checkStoragePermission()
            }

            R.id.btn_track -> {
                val proId = appointmentDataModel?.cleanersId?.get(0)
                // Expects at least one cleaner in arlCleanerDetails; indexing an empty list
                // throws. setData fills the list before the track row can become visible.
                val proName = arlCleanerDetails[0].firstName
                val bundle = Bundle()
                bundle.putString("proname", proName)
                bundle.putString("appointment_id", appointmentId)
                bundle.putString("refno", appointment_No)
                bundle.putString("targetation", targetlatilogni)
                ActivityUtils.startActivity(mContext, bundle, TrackProActivity::class.java)
            }

            R.id.btn_cancel -> {
                val bundle = Bundle()
                bundle.putString("from", "cancel")
                bundle.putString("id", appointmentDataModel?.id)
                bundle.putString("data", Gson().toJson(appointmentDataModel))
                // Cancel and reschedule open the same terms screen, which tells them apart by the
                // "from" extra. Both send the whole model as JSON.
                ActivityUtils.startActivity(mContext, bundle, AppointmentTermsActivity::class.java)
            }

            R.id.btn_reschedule -> {
                val bundle = Bundle()
                bundle.putString("from", "reschedule")
                bundle.putString("id", appointmentDataModel?.id)
                // Only the first service id is sent for a reschedule.
                bundle.putString("service_id", appointmentDataModel?.serviceId?.get(0))
                bundle.putString("frequency_id", appointmentDataModel?.frequencyId)
                bundle.putString("professional_id", professionalId)
                bundle.putString(
                    "address", appointmentDataModel?.customerDetails?.customerAddress?.id
                )
                bundle.putString("data", Gson().toJson(appointmentDataModel))
                ActivityUtils.startActivity(mContext, bundle, AppointmentTermsActivity::class.java)
            }

            R.id.btn_done -> {
                finish()
            }

            R.id.tv_see_location -> {
                val latitude = appointmentDataModel?.bookingAddress?.latitude
                val longitude = appointmentDataModel?.bookingAddress?.longitude
                if (latitude == null || longitude == null) {
                    return
                }
                val latitudeDouble = latitude.toDoubleOrNull()
                val longitudeDouble = longitude.toDoubleOrNull()

                if (latitudeDouble != null && longitudeDouble != null) {
                    // Example: latitude "25.2" and longitude "55.3" parse to 25.2 and 55.3, giving
                    // a query of loc:25.2,55.3.
                    val strUri =
                        "http://maps.google.com/maps?q=loc:$latitudeDouble,$longitudeDouble"
                    IntentsUtils.showMapAtLatLong(mContext, strUri)
                }
            }
        }
    }

    private fun checkStoragePermission() {
        // The request is only started here. Showing the picker dialog does not wait for the user
        // to answer.
        requestAllPermissions(mContext)
        // fileName is lateinit and is set here or restored from saved state; the result handlers
        // below read it, so it must be assigned before any picker result arrives.
        fileName = "file_" + System.currentTimeMillis()
        DialogUtil.dialogPickImages(mContext, fileName)
    }

    private fun callAppointmentDetailApi(showDialog: Boolean = true) {
        // Every call shown here uses the default, so a loading dialog is always shown. The dialog
        // is handed to the callback, together with this activity.
        val dialog = if (showDialog) {
            DialogUtil.showDialogLoading(mContext)
        } else {
            null
        }

        // A fresh service proxy is created on every call. The !! requires APIClient.getClient to
        // return a client and appointmentId to be set.
        val call =
            APIClient.getClient(mContext)!!.create(
                ApiInterface::class.java
            ).callAppointmentDetailApi(appointmentId!!)

        call.enqueue(
            AppointmentDetailLoadCallback(dialog, this)
        )
    }


    private fun callAppointmentUpdateApi(text: String) {
        val dialog = DialogUtil.showDialogLoading(mContext)
        // Only bookingInstruction is set on the request, so the update sends just the edited
        // instruction for appointmentId.
        val request = ApiRequest()
        request.bookingInstruction = text
        ApiUtil.callAppointmentUpdateApi(mContext, appointmentId!!, request, apiResponseInterface =
        AppointmentDetailUpdateCallback(dialog, this, text))
    }

    private fun setData() {
        // Any language code other than exactly "en", including a missing one, makes the Arabic
        // name fields below be used.
        val langCode = PreferencesManager.getStringPreferences(mContext, "language_code")
        // Everything below needs a model. With none, cl_parent stays hidden and only the ll_button
        // logic at the end runs.
        appointmentDataModel?.let {
            cl_parent.visibility = View.VISIBLE

            val appointmentNo = it.appointmentNo

            appointmentNo?.let {
                tv_ref_code.text = it
            }
            it.appointmentNo?.let { appointment_No = it }

            // Built even when the address is missing, which gives "null,null".
            targetlatilogni =
                it.bookingAddress?.latitude.toString() + "," + it.bookingAddress?.longitude.toString()

            // Joins the ordered items into "name: count" pairs. Example: items Sofa×2 and Rug×1
            // with langCode "en" give "Sofa: 2, Rug: 1". Items whose name for the current language
            // is null are skipped.
            it.orderedItem?.let { self ->
                var serviceString: String? = null
                for (item in self) {
                    val obj = item.name

                    val arObj = item.nameArabic

                    val serviceName: String? = if (langCode == "en") obj else arObj

                    serviceName?.let { watName ->
                        if (serviceString.isNullOrEmpty()) {
                            serviceString =
                                watName + ": " + item.itemCount
                        } else {
                            serviceString =
                                serviceString + ", " + watName + ": " + item.itemCount
                        }
                    }
                }
                serviceString?.let {
                    tv_service_detail.text = it
                }
            }

            // Only the first service is shown, because of the unconditional break at the end of
            // the first pass. Its name in the current language is used if present.
            it.serviceDetail?.let { serviceName ->

                for (item in serviceName) {
                    if (langCode == "en") {
                        item.name?.let {
                            tv_service.text = it
                        }
                    } else {
                        item.nameArabic?.let {
                            tv_service.text = it
                        }
                    }
                    break
                }

            }

            // When frequency details exist, the package name replaces the item summary written
            // into tv_service_detail above.
            it.frequencyDetails?.let { service ->
                if (langCode == "en") {
                    service.packageName?.let { name ->
                        tv_service_detail.text = name
                    }
                } else {
                    service.packageNameArabic?.let { name ->
                        tv_service_detail.text = name
                    }
                }
            }

            // An empty instruction leaves the label and text as they were, so "Add" is shown and
            // no empty text view appears.
            it.bookingInstruction?.let { instruction ->
                if (instruction.isNotEmpty()) {
                    tv_add.text = getString(R.string.edit)
                    tv_instructions.apply {
                        visibility = View.VISIBLE
                        text = instruction
                    }
                }
            }

            // Turns the ISO-style UTC timestamp into day/month/year. The same text is kept in
            // dates because isTextViewVisible reparses it together with time.
            it.appointmentDateStart?.let { date ->

                tv_date.text = TimeUtil.changeDateFormat(
                    date,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd/MM/yyyy"
                )

                dates = TimeUtil.changeDateFormat(
                    date,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd/MM/yyyy"
                )
            }

            // startTimeBetween is a range such as "10:00-12:00". It is kept in time, and
            // isTextViewVisible uses only the part before the dash.
            it.startTimeBetween?.let { startTime ->
                tv_time.text = startTime

                time = startTime
            }

            tv_service_charges.text =
                currency + " " + formatAmount(it.per_order_service_total)

            tv_total_amount.text =
                currency + " " + formatAmount(it.total_per_display_amount)

            it.paymentMode?.let { mode ->
                tv_payment_mode.text = mode
            }
            // Cash with payStatus 0 shows "pending" in purple. Any other mode with payStatus 0
            // shows "unpaid" in red. Any non-zero payStatus shows "paid" in green.
            tv_payment_status?.let { paymentStatus ->
                if (it.paymentMode == "Cash") {
                    if (it.payStatus == 0) {
                        paymentStatus.text = getString(R.string.pending)
                        paymentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.purple_100))
                    } else {
                        paymentStatus.text = getString(R.string.paid)
                        paymentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen))
                    }
                } else {
                    if (it.payStatus == 0) {
                        paymentStatus.text = getString(R.string.unpaid)
                        paymentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed))
                    } else {
                        paymentStatus.text = getString(R.string.paid)
                        paymentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen))
                    }
                }
            }

            // Resets all optional price rows first, because setData can run again on a reload. A
            // row shown for an earlier response would otherwise stay visible.
            hideView()
            if (it.rescheduleAmount > 0) {
                tv_reschedule_title.visibility = View.VISIBLE
                tv_reschedule.apply {
                    visibility = View.VISIBLE
                    text =
                        currency + " " + formatAmount(it.rescheduleAmount)
                }
            }
            if (it.slotPrice > 0) {
                tv_slot_amount_title.visibility = View.VISIBLE
                tv_slot_amount.apply {
                    visibility = View.VISIBLE
                    text =
                        currency + " " + formatAmount(it.slotPrice)
                }
            }

            // "Promo Code" shows the promo code plus the discount. The two free-credit types show
            // the credit row instead. Any other non-null type shows the voucher rows only when
            // voucherCode is present. A null type shows nothing.
            when (it.discountType) {
                "Promo Code" -> {
                    tv_voucher_title.visibility = View.VISIBLE
                    tv_voucher.visibility = View.VISIBLE
                    tv_discount_title.visibility = View.VISIBLE
                    tv_discount.visibility = View.VISIBLE

                    it.promoCode?.let { code ->
                        tv_voucher.text = code
                    }
                    tv_discount.text =
                        currency + " " + formatAmount(it.discount)
                }

                "FreeCredit", "FreeCredit Discount" -> {
                    tv_right_hands_credit_title.visibility = View.VISIBLE
                    tv_right_hands_credit.visibility = View.VISIBLE

                    tv_right_hands_credit.text =
                        currency + " " + formatAmount(it.creditAmount)

                    // When the credit covers the whole order total, the payment mode label is
                    // replaced by the credit label.
                    if (it.orderTotal == it.creditAmount) {
                        tv_payment_mode.text = getString(R.string.right_hands_credit)
                    } else {
                        it.paymentMode?.let { mode ->
                            tv_payment_mode.text = mode
                        }
                    }
                }

                null -> {
                }

                else -> {
                    it.voucherCode?.let { voucherCode ->
                        tv_voucher_title.visibility = View.VISIBLE
                        tv_voucher.visibility = View.VISIBLE
                        tv_discount_title.visibility = View.VISIBLE
                        tv_discount.visibility = View.VISIBLE

                        tv_voucher.text = voucherCode
                        tv_discount.text =
                            currency + " " + formatAmount(it.discount)
                    }
                }
            }



            // Cleared before refilling so that repeated loads do not append duplicate cleaners to
            // the adapter's list.
            arlCleanerDetails.clear()

            it.cleanerDetails?.let { cleaner ->

                arlCleanerDetails.addAll(cleaner)
                // The loop takes the first cleaner's id and stops, so professionalId is that id,
                // or keeps its old value when the list is empty.
                for (proId in cleaner) {
                    professionalId = proId.id
                    break
                }
            }

            adapterCleaner?.notifyDataSetChanged()

            LogUtil.errorLog("arlCleanerDetails", arlCleanerDetails.size.toString())
            // Every action control is hidden first, and the status branches below turn on only
            // what each status allows. The extend button's final visibility is set after the
            // status switch.
            btn_add_rating.visibility = View.GONE
            btn_cancel.visibility = View.GONE
            btn_reschedule.visibility = View.GONE
            tv_photo.visibility = View.GONE
            iv_add_photo.visibility = View.GONE
            rv_image.visibility = View.GONE


            if (it.extendPayment == null) {
                tv_extend_appointment.visibility = View.VISIBLE
                iv_extend_appointment.visibility = View.VISIBLE
            } else {
                tv_extend_appointment.visibility = View.GONE
                iv_extend_appointment.visibility = View.GONE
            }


            // The status codes follow the labels they set: 0 pending, 1 assigned, 2 completed, 3
            // cancelled, 4 ongoing.
            when (it.appointment_status) {

                0 -> {
                    btn_cancel.visibility = View.VISIBLE
                    // Rescheduling is offered only while fewer than three reschedules have been
                    // made (rescheduleCount 0, 1 or 2).
                    if (it.rescheduleCount < 3) {
                        btn_reschedule.visibility = View.VISIBLE
                    }
                    tv_status.text = mContext.getString(R.string.pending)
                    tv_status.setTextColor(
                        ContextCompat.getColor(
                            mContext, R.color.colorYellow
                        )
                    )
                }

                1 -> {
                    btn_cancel.visibility = View.VISIBLE
                    if ((it.rescheduleCount < 3)) {
                        btn_reschedule.visibility = View.VISIBLE
                    }
                    tv_status.text = mContext.getString(R.string.assigned)
                    tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.colorYellow))

                    btn_done.visibility = View.VISIBLE
                    tv_question.visibility = View.VISIBLE
                    tv_status_title.visibility = View.VISIBLE
                    tv_status.visibility = View.VISIBLE
                    val appointmentStatus = it.appointment_Stats

                    // Both tests look at the same entry, so the condition holds exactly for
                    // entries whose status_short is "oc". Any such entry shows the track row, and
                    // nothing in this branch hides it again.
                    it.appointment_Stats?.forEachIndexed { index, model ->
                        val ondotheway =
                            if (appointmentStatus?.get(index)?.status_short.equals("oc")) index else -1
                        val onContifaction =
                            if (appointmentStatus?.get(index)?.status_short.equals("ci")) index else -1
                        if ((ondotheway >= 0) && (onContifaction < 0)) {
                            ll_button_track.visibility = View.VISIBLE
                        }
                    }
                }

                3 -> {
                    tv_add.visibility = View.GONE
                    tv_instructions.visibility = View.VISIBLE
                    tv_status.text = mContext.getString(R.string.cancelled)
                    tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed2))
                    tv_extend_appointment.visibility = View.GONE
                    iv_extend_appointment.visibility = View.GONE
                }

                // The rating button is offered for a completed appointment only when no review has
                // been given (givenReview not 1) and at least one cleaner exists.
                2 -> {
                    btn_add_rating.visibility = View.VISIBLE
                    if (it.givenReview == 1) {
                        btn_add_rating.visibility = View.GONE
                    }

                    if (it.cleanerDetails != null) {
                        if (it.cleanerDetails!!.isEmpty()) {
                            btn_add_rating.visibility = View.GONE
                        }
                    } else {
                        btn_add_rating.visibility = View.GONE
                    }


                    tv_instructions.visibility = View.VISIBLE
                    tv_add.visibility = View.GONE
                    tv_status.text = mContext.getString(R.string.completed)
                    tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen))
                    tv_photo.visibility = View.VISIBLE
                    iv_add_photo.visibility = View.VISIBLE
                    rv_image.visibility = View.VISIBLE
                    tv_extend_appointment.visibility = View.GONE
                    iv_extend_appointment.visibility = View.GONE
                    ll_button_track.visibility = View.GONE
                    btn_done.visibility = View.VISIBLE
                }

                4 -> {
                    tv_status.text = mContext.getString(R.string.ongoing)
                    tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen))
                    tv_photo.visibility = View.VISIBLE
                    iv_add_photo.visibility = View.VISIBLE
                    rv_image.visibility = View.VISIBLE
                    val appointmentStatus = it.appointment_Stats

                    // Unlike status 1, every entry sets the row, so the last entry decides.
                    // Example: stats [oc, ci] show tracking at index 0, then at index 1 hide it
                    // and show btn_done.
                    it.appointment_Stats?.forEachIndexed { index, model ->
                        val ondotheway =
                            if (appointmentStatus?.get(index)?.status_short.equals("oc")) index else -1
                        val onContifaction =
                            if (appointmentStatus?.get(index)?.status_short.equals("ci")) index else -1
                        if ((ondotheway >= 0) && (onContifaction < 0)) {
                            ll_button_track.visibility = View.VISIBLE
                        } else {
                            ll_button_track.visibility = View.GONE
                            btn_done.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // When checkTimeDifference returns more than 12 for the start date, cancel and
            // reschedule are hidden again, overriding the status branch. A null result throws
            // because of the !!.
            it.appointmentDateStart?.let { date ->
                val difference =
                    TimeUtil.checkTimeDifference(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        date
                    )
                if (difference!! > 12) {
                    btn_cancel.visibility = View.GONE
                    btn_reschedule.visibility = View.GONE
                }
            }

            // Final decision on extending, which replaces the earlier extendPayment check. Only
            // ongoing appointments can show it: with no extendPayment it is shown, and with a
            // payment it is shown only when extendOption is empty. A null extendOption throws here
            // through the !!.
            if (it.appointment_status == 4) {
                if (appointmentDataModel?.extendPayment == null) {
                    tv_extend_appointment.visibility = View.VISIBLE
                    iv_extend_appointment.visibility = View.VISIBLE
                } else {
                    if (appointmentDataModel?.extendOption?.size!! > 0) {
                        tv_extend_appointment.visibility = View.GONE
                        iv_extend_appointment.visibility = View.GONE
                    } else {
                        tv_extend_appointment.visibility = View.VISIBLE
                        iv_extend_appointment.visibility = View.VISIBLE
                    }
                }
            } else {
                tv_extend_appointment.visibility = View.GONE
                iv_extend_appointment.visibility = View.GONE
            }
        }

        // The button bar follows its two buttons: it is hidden only when both cancel and
        // reschedule are GONE.
        if (btn_cancel.visibility == View.GONE && btn_reschedule.visibility == View.GONE) {
            ll_button.visibility = View.GONE
        } else {
            ll_button.visibility = View.VISIBLE
        }

        // Once a start date is known, the 12-hour window replaces the result above. The bar stays
        // visible only while the slot start is more than 12 hours in the future, even if both
        // buttons inside it are hidden.
        if (!dates.isNullOrEmpty()) {
            if (isTextViewVisible()) {
                ll_button.visibility = View.VISIBLE
            } else {
                ll_button.visibility = View.GONE
            }
        }

    }


    private fun hideView() {
        tv_right_hands_credit_title.visibility = View.GONE
        tv_right_hands_credit.visibility = View.GONE
        tv_voucher_title.visibility = View.GONE
        tv_voucher.visibility = View.GONE
        tv_discount_title.visibility = View.GONE
        tv_discount.visibility = View.GONE
        tv_slot_amount_title.visibility = View.GONE
        tv_slot_amount.visibility = View.GONE
        tv_reschedule_title.visibility = View.GONE
        tv_reschedule.visibility = View.GONE
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reacts only to request code 460 and looks only at the first permission's result. The
        // picker opened here uses the fileName assigned in checkStoragePermission.
        if (requestCode == 460) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                DialogUtil.dialogPickImage(mContext, fileName)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Code 1 is a camera capture saved under fileName. It is sent to cropping as
                // "<fileName>.jpg" at 500×500, and the crop comes back as code 3.
                1 -> TakePictureUtils.startCropImage(
                    mContext, "$fileName.jpg", 500, 500
                )

                3 -> {
                    var fileImg: String? = null
                    if (data != null) {
                        // The crop result carries its file path in the "image-path" extra. With no
                        // data intent, fileImg stays null and nothing is uploaded.
                        fileImg = data.getStringExtra("image-path")!!
                        file = File(fileImg)
                    }
                    fileImg ?: return
                    if (CommonUtil.isOnline(mContext)) {
                        callAppointmentUploadApi("image")
                    } else {
                        ToastUtil.showLongToast(
                            mContext, getString(R.string.no_internet)
                        )
                    }
                }

                4 -> {
                    val mUri: Uri? = data?.data
                    if (mUri == null) {
                        ToastUtil.showLongToast(mContext, "Invalid video")
                        return
                    }
                    // The chosen video is copied into an app-owned .mp4 file first, so the upload
                    // has a real File. When the copy fails, getFileFromUri returns null and no
                    // upload starts.
                    file = getFileFromUri(mUri)
                    if (file != null) {
                        setVideo()
                    }
                }

                7 -> {
                    try {
                        val mArrayUri = ArrayList<Uri>()
                        if (data != null) {
                            if (data.clipData != null) {
                                val mClipData = data.clipData
                                // More than five selected items shows a toast and adds no URIs.
                                // The list stays empty, createTempFiles returns nothing and no
                                // upload runs.
                                imagecart = mClipData!!.itemCount

                                if (imagecart > 5) {
                                    ToastUtil.showLongToast(
                                        mContext, getString(R.string.selectimg)
                                    )
                                } else {
                                    for (i in 0 until mClipData.itemCount) {
                                        mArrayUri.add(mClipData.getItemAt(i).uri)
                                    }

                                }

                            } else if (data.data != null) {
                                // handle single photo
                                val mImageUri = data.data
                                if (mImageUri != null) {
                                    mArrayUri.add(mImageUri)
                                }
                                imagecart = 0
                                matchimagecart = 0
                            }
                        }

                        // Content URIs are copied into cache files so each one can be sent as a
                        // File. A URI that fails to copy is dropped, so fewer uploads than
                        // selections can run.
                        val mTempArrayUri = createTempFiles(mContext, mArrayUri)
                        Log.d("ddd", "onActivityResult: $mTempArrayUri")

                        // One upload request per picture. The shared file field is overwritten
                        // each time, but callAppointmentUploadApi builds its request body from
                        // file before returning, so each call still sends its own picture.
                        for (i in mTempArrayUri.indices) {
                            matchimagecart = i

                            val tempFile = mTempArrayUri[i]
                            val filePath = tempFile.path

                            file = File(filePath)

                            Log.d("ddd", "Temporary file path for index $i: ${file!!.absolutePath}")
                            callAppointmentUploadApi("image")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtil.showShortToast(mContext, getString(R.string.error_in_picture))
                    }
                }
            }
        }
    }

    private var imagecart = 0
    private var matchimagecart = 0

    private fun setVideo() {
        if (CommonUtil.isOnline(mContext)) {
            callAppointmentUploadApi("video")
        } else {
            ToastUtil.showLongToast(
                mContext, getString(R.string.no_internet)
            )
        }
    }

    private lateinit var fileName: String
    /**
     * Builds a multipart map of appointment_id plus one file part. A filetype other than "image"
     * or "video" sends only the id, and a null appointmentId leaves that field out.
     */
    private fun callAppointmentUploadApi(filetype: String) {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val map: MutableMap<String, RequestBody> = HashMap()
        appointmentId?.let {
            map["appointment_id"] = ApiUtil.toRequestBody(it)
        }

        if (filetype == "video") {
            if (file != null) {
                val imageBody = file!!.asRequestBody("video/mp4".toMediaTypeOrNull())
                map["cover\"; filename=\"" + file!!.name] = imageBody
            }
        }

        if (filetype == "image") {
            if (file != null) {
                val imageBody = file!!.asRequestBody("image/jpeg".toMediaTypeOrNull())
                map["cover\"; filename=\"" + file!!.name] = imageBody
            }
        }

        Log.d("ddd", "callAppointmentUploadApi: ${file?.name}")


        ApiUtil.callAppointmentUploadApi(mContext, map, AppointmentDetailUploadCallback(dialog, filetype, this))
    }

    private var time: String? = null
    private var dates: String? = null

    // True while the slot start is more than 12 hours away
    fun isTextViewVisible(): Boolean {
        // Only the start of the range is used. Example: "10:00-12:00" gives "10:00", which is
        // parsed with the stored day. Moving back 12 hours puts the cutoff at 22:00 the day
        // before, and the result is true only while now is earlier than that.
        // SimpleDateFormat.parse throws on text it cannot parse.
        val rawApiTime = time?.split("-")
        val timeStr = rawApiTime?.get(0)

        if (!dates.isNullOrEmpty()) {
            if (!timeStr.isNullOrEmpty()) {
                val currentLocale: Locale = Locale.getDefault()
                val currentTime: Date = Calendar.getInstance().time
                val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", currentLocale)
                val apiTime: Date? = dateFormat.parse("$dates $timeStr")
                apiTime?.let {
                    val apiCal = Calendar.getInstance()
                    apiCal.time = it
                    apiCal.add(Calendar.HOUR_OF_DAY, -12)
                    return currentTime.before(apiCal.time)
                } ?: return false
            }
            return false
        } else return false
    }


    private fun createTempFiles(
        context: Context,
        imageUris: ArrayList<Uri>
    ): ArrayList<Uri> {
        // Returns file URIs of cache copies, in the same order as the input. Each input that fails
        // with an IOException is logged and left out.
        val tempFileUris = ArrayList<Uri>()

        for (imageUri in imageUris) {
            try {
                val inputStream: InputStream? = context.contentResolver.openInputStream(imageUri)
                val tempFile: File = createTempImageFile(context)
                val outputStream: OutputStream = FileOutputStream(tempFile)

                // use closes both streams after copyTo, including when the copy throws.
                inputStream?.use { input ->
                    outputStream.use { output ->
                        input.copyTo(output)
                    }
                }

                val fileUri = Uri.fromFile(tempFile)
                tempFileUris.add(fileUri)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return tempFileUris
    }

    private fun createTempImageFile(context: Context): File {
        // Names are made unique by the millisecond clock and written to the app's cache directory,
        // which the system may clear.
        val fileName = "temp_image_${System.currentTimeMillis()}.jpg"
        return File(context.cacheDir, fileName)
    }

    fun requestAllPermissions(activity: Activity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                activity, Manifest.permission.CAMERA
            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                activity, Manifest.permission.ACCESS_FINE_LOCATION
            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                activity, Manifest.permission.ACCESS_COARSE_LOCATION
            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                activity, Manifest.permission.ACTIVITY_RECOGNITION
            )
        ) {
            // Asks for camera, storage, location and activity recognition together under request
            // code 124. Both branches make the same request, so a rationale state changes nothing.
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACTIVITY_RECOGNITION
                ), 124
            )
        } else {
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACTIVITY_RECOGNITION
                ), 124
            )
        }
    }

    private fun getFileFromUri(uri: Uri): File? {
        val contentResolver: ContentResolver = applicationContext.contentResolver
        val videoFile = createVideoFile()

        try {
            // Copies the stream in 4 KB chunks until read returns -1. Any exception is logged and
            // gives null, so the caller skips the upload.
            contentResolver.openInputStream(uri)?.use { inputStream ->
                FileOutputStream(videoFile).use { outputStream ->
                    val buffer = ByteArray(4096)
                    var byteRead: Int
                    while (inputStream.read(buffer).also { byteRead = it } != -1) {
                        outputStream.write(buffer, 0, byteRead)
                    }
                    outputStream.flush()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return videoFile
    }

    private fun createVideoFile(): File {
        val fileName = "video_${System.currentTimeMillis()}.mp4"

        // Saves into the app-specific external Movies directory, which needs no storage
        // permission.
        val storageDir = applicationContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES)

        return File(storageDir, fileName)
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity reaches
     * STARTED, as registerForActivityResult requires. Only RESULT_OK refetches the appointment.
     */
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (CommonUtil.isOnline(mContext)) {
                    callAppointmentDetailApi()
                } else {
                    ToastUtil.showLongToast(
                        mContext,
                        getString(R.string.no_internet)
                    )
                }
            }
        }

    /**
     * Used by the rating button. It follows the same rule as startForResult: a RESULT_OK return
     * refetches the detail when online.
     */
    private val startPaymentForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                if (CommonUtil.isOnline(mContext)) {
                    callAppointmentDetailApi()
                } else {
                    ToastUtil.showLongToast(
                        mContext,
                        getString(R.string.no_internet)
                    )
                }
            }
        }


}
