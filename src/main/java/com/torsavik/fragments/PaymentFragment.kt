/*
 * Drives the payment step of a booking flow inside ServicePurchaseActivity. It reads the booking's
 * prices and choices from fragment arguments, loads saved cards, wallet and club-credit balances,
 * the user profile and country prices, and lets the user combine card or cash with wallet balance,
 * a fixed club credit, a voucher and an optional club membership. Every toggle rewrites shared
 * fields such as paymentMethod, mode, amountToPay, cash_amount, vaucher_active and isWallet. The
 * checked state of the wallet and credit switches is read back as state too, so the recalculation
 * methods depend on which one ran last. Next books straight away for cash or a zero total;
 * otherwise it collects payment through AddPaymentActivity or a Stripe PaymentSheet, optionally
 * buys the membership, and then posts the booking. onViewCreated fixes the order: arguments are
 * read and views, listeners and the card adapter are set up before any network reply can touch
 * them.
 */
package com.torsavik.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.activity.AddPaymentActivity
import com.torsavik.activity.AddVoucherCodeActivity
import com.torsavik.activity.AppointmentFailActivity
import com.torsavik.activity.CardListActivity
import com.torsavik.activity.CardTermscondicitonActivity
import com.torsavik.activity.OrderSuccessActivity
import com.torsavik.activity.RHHistoryActivity
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.activity.TermscondicitonActivity
import com.torsavik.activity.WalletHistroyActivity
import com.torsavik.adapter.CardAdapter
import com.torsavik.interfaces.ApiCardResponseInterface
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnAddData
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.AddressModel
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.AppointmentCartModel
import com.torsavik.model.CardApiResponse
import com.torsavik.model.CardModel
import com.torsavik.model.ListModel
import com.torsavik.model.ServicePackageModel
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.retrofit.ErrorUtils
import com.torsavik.util.AppConstant
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.TimeUtil
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentFragment : BaseFragment() {
    /**
     * Amount due when cash is chosen, built in the cash and card click handlers and in setVoucher.
     * getAmount returns it instead of amountToPay whenever paymentMethod contains "Cash".
     */
    private var cash_amount: Double = 0.0
    /**
     * Cached reply of the club terms request. Once it is set, tapping tv_rhmoreinfo opens the
     * terms screen without a new request.
     */
    private var apiResponse: ApiResponse? = null
    private var mFrequencyId: String? = null
    private var dialog: Dialog? = null
    private var adapter: CardAdapter? = null
    private var mProfessionalId: String? = null
    private var mHoursCount: Double = 0.0
    /**
     * Running total shown in tv_total and charged. navigateToPayment sends it as the payment
     * amount, and callNextButtonAction books without payment when it is exactly 0.0. Almost every
     * toggle handler rewrites it, so its value reflects whichever recalculation ran last.
     */
    private var amountToPay: Double = 0.0
    private var arlSelectedService: ArrayList<ServicePackageModel> = ArrayList()
    /**
     * Voucher discount parsed from the text handed to setVoucher. It is subtracted from
     * Actual_amount for card and cash totals and reset to 0.0 by removeVoucher.
     */
    private var mVoucherAmount: Double = 0.0
    /**
     * Voucher credit passed in the arguments. When positive, initView uses it as the starting
     * discount, and showAmount subtracts it from the wallet base while a voucher is active.
     */
    private var mVoucherCreditAmount: Double = 0.0
    /**
     * Club-credit figure. initView seeds it from the arguments, waletandusercredit replaces it
     * with the server's remaining credits, and the "FreeCredit Discount" branch of showAmount
     * passes it to the activity's calCredit.
     */
    private var mDiscountAmount: Double = 0.0
    private var mTotalCreditsRemaining: Double = 0.0
    private var mProfessionalCount: Int = 0
    private var mDiscountType: String? = null
    private var address: AddressModel? = null
    private var cleaningMaterial: Boolean = false
    private var voucherCode: String? = null
    private var Package_dis: Double = 0.0
    /**
     * Base booking price from the "amount" argument. Every total is derived from it, and
     * callBookAppointmentApi sends it unchanged as both "amount" and "totalAmount".
     */
    private var Actual_amount: Double = 0.0
    private var amount: Double = 0.0
    /**
     * Sent as the pay_type parameter: "Online" for card or wallet payment and "cod" for cash.
     * callBookAppointmentApi sets it again from the chosen method just before sending.
     */
    private var pay_type: String? = "Online"
    private var ServiceUtype: String? = null
    private var Appointment_progress: String? = ""
    private var Serviceid: String? = null
    private var clinner_id: String? = null
    private var Packagename: String? = null
    private var Servicetypeid: String? = null
    private var appointment_date_start: String? = null
    private var start_time_between: String? = null
    private var Service_charge: Double = 0.0
    private var isactive: String? = null
    private var rhclbe: String? = null
    /**
     * Cash surcharge as configured in the arguments. codcharge below holds the surcharge currently
     * applied: it is copied from here when cash is picked and reset to 0.0 for card or when the
     * wallet covers the whole base.
     */
    private var codcharges: Double = 0.0
    private var mSelectedCard: CardModel? = null
    private var instructions: String? = null
    private var vaucher_active: String? = "0"
    private var codcharge: Double = 0.0
    /**
     * Both are set by creditamt. RhcreditToPay is the total left after the club credit; showAmount
     * uses it as the base for its wallet and credit-only branches while switch_credit is on.
     */
    private var Rhcredit: Double = 0.0
    private var RhcreditToPay: Double = 0.0
    /**
     * Part of the wallet balance actually applied to this booking, set in showAmount. It is sent
     * as walletAmount and returned by getWallet.
     */
    private var walet_amount: Double = 0.0
    /**
     * Wallet balance loaded by waletandusercredit. It decides whether the wallet covers the whole
     * amount (total becomes 0.0) or only part of it.
     */
    var mDiscount_waletAmount: Double = 0.0
    private var mCreditAmount: Double = 0.0
    /**
     * Index of the card picked in CardListActivity, read from the "cardpos" preference. setData
     * loads the card at this index from the saved list.
     */
    private var cardposition: Int = 0
    var discount_type: String? = null
    /**
     * Mirrors switch_walet and is set in its listener. The cash and card handlers, getPaymentMode
     * and callBookAppointmentApi use it to decide whether wallet balance is combined with the
     * method.
     */
    private var isWallet: Boolean = false
    private var matrial_price: Double = 0.0
    private var repeat_count: String? = null
    private var is_cleaning_materials: Boolean? = null
    private var is_home_cleaning: Boolean? = null
    private var show_amount: Double = 0.0
    private val arlCard: ArrayList<CardModel> = ArrayList()
    private var address_id: String? = ""
    private var promo_percentage: String? = null
    private var time: String? = null
    private var walletAmount: String? = "0"
    private var date: String? = null
    /**
     * Discount as text. The voucher reply writes the voucher amount, showAmount writes wallet
     * figures and then resets it to "0", and the cash handler clears it to "". It is sent as
     * "discount" unless the credit switch is on, and the summary sheet reads blank as 0.0.
     */
    var dicount_amount: String? = "0"
    private var startTime: String? = null
    /**
     * mode is a snapshot of paymentMethod, taken when the summary opens or the booking is sent;
     * the wallet switch also sets it to "Online" directly. getPaymentMode and getCASE read mode,
     * while the totals read paymentMethod.
     */
    private var mode: String = "Card"
    /**
     * Current method: "Card", "Cash" or "Online" for wallet. callBookAppointmentApi rewrites it
     * into combined labels such as "Card,Wallet" just before sending.
     */
    private var paymentMethod: String = "Card"
    private var slot_amt: Double = 0.0
    private var endTime: String? = null
    /**
     * "1" while the terms box is checked; callNextButtonAction refuses to continue otherwise.
     */
    private var Terms_condiciton: String? = "0"
    /**
     * "1" while the membership box is checked. Payment completion then buys the membership before
     * booking, and getMamberFee adds rh_price to the summary.
     */
    private var Join_RHclub: String? = "0"
    /**
     * Membership price taken from the country list entry whose name matches the stored country
     * name. It stays 0.0 when no entry matches.
     */
    private var rh_price: Double = 0.0
    private var holidayprice: Double = 0.0
    var promo_Code: String? = null
    /**
     * Pre-discount price from the arguments, shown struck through in tv_old_amount whenever a
     * discount path reveals it.
     */
    private var oldAmount: Double = 0.0
    private var frequency_discont: Double = 0.0
    /**
     * Membership flag from the profile reply. It is updated after a successful membership purchase
     * and passed to the summary sheet.
     */
    private var isRhMemberCheck: Boolean = false
    private var isRhValid: String? = null
    private val arlCountry: ArrayList<ListModel> = ArrayList()

    /**
     * The sheet and the two lateinit values below must all be ready before presentPaymentSheet.
     * The sheet is built in initView; the secret and customer config are set only after a
     * successful getPaymentUrl reply.
     */
    lateinit var paymentSheet: PaymentSheet
    private lateinit var paymentIntentClientSecret: String
    private var paymentId: String? = null
    lateinit var customerConfig: PaymentSheet.CustomerConfiguration
    /**
     * Tells startForResult which screen returned: true after navigateToPayment (payment flow),
     * false after tv_change_card (card list).
     */
    private var isAddPayment: Boolean? = false
    /**
     * Country name written by getCountry from a background thread.
     */
    private var country: String = ""
    /**
     * True while a voucher is in effect. The membership checkbox uses it to choose amountToPay
     * instead of Actual_amount as its base.
     */
    private var voucherApplied: Boolean? = false

    private val startVoucherForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK reply that carries data applies the voucher; any other return
                // leaves the totals as they were.
                val intent = result.data
                if (intent != null) {
                    val discount = intent.getStringExtra("voucher_discount_amount") ?: null
                    dicount_amount = discount.toString()
                    val code = intent.getStringExtra("promo_code") ?: null
                    val couponType = intent.getStringExtra("coupontype") ?: null
                    promo_Code = code
                    // Unchecking the credit switch fires its listener (only if it was on), so the
                    // club credit is removed before setVoucher recomputes. A voucher from this
                    // screen and the club credit are not combined.
                    requireView().findViewById<SwitchCompat>(R.id.switch_credit).isChecked = false
                    discount_type = couponType
                    // setVoucher recomputes the totals and swaps in the applied-voucher row;
                    // vaucher_active is set again afterwards.
                    setVoucher(dicount_amount.toString(), code.toString())
                    vaucher_active = "1"
                }
            }
        }

    /**
     * Shared result handler for two screens, told apart by isAddPayment.
     */
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (isAddPayment == true) {
                    // When the stored transactionId is empty, the failure screen opens with the
                    // base amount; otherwise the booking proceeds.
                    if (PreferencesManager.getStringPreferences(mContext!!, "transactionId") == "") {
                        val bundle = Bundle()
                        bundle.putString("amount", Actual_amount.toString())
                        ActivityUtils.startActivity(
                            mContext!!,
                            bundle,
                            AppointmentFailActivity::class.java
                        )
                    } else {
                        // With the membership box ticked, the purchase goes first;
                        // callBuyRhClubApi books the appointment itself once the purchase reports
                        // success.
                        if (Join_RHclub.equals("1", ignoreCase = true)) {
                            callBuyRhClubApi()
                        } else {
                            callBookAppointmentApi()
                        }
                    }
                } else {
                    // Card list branch: the "data" extra carries the chosen card as JSON. The list
                    // is reduced to that single card before the adapter is refreshed.
                    val intent = result.data!!
                    val mSelectedCardData = intent.getStringExtra("data")
                    mSelectedCard = Gson()
                        .fromJson(mSelectedCardData, CardModel::class.java)
                    // The position is stored by the card list screen; setData reads the same field
                    // when the saved cards load again.
                    cardposition = PreferencesManager.getIntPreferences(mContext!!, "cardpos")
                    if (mSelectedCard != null) {
                        arlCard.clear()
                        arlCard.add(mSelectedCard!!)
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mContext is kept from attach so API callbacks and helpers can use it; most of the code
        // dereferences it with !!.
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment, container, false)
    }

    /**
     * Order matters here. mGetIntent must fill the fields before initView reads promo_Code and the
     * voucher credit. setAdapter must run before the network calls, because their replies notify
     * the adapter or toggle switches whose listeners use it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (mContext as ServicePurchaseActivity).setStep()
        mGetIntent()
        initView()
        setListeners()
        setAdapter()
        // Five independent requests start together, so their replies can arrive in any order. Each
        // writes its own fields, except that waletandusercredit and callCreditTransactionApi both
        // touch mDiscountAmount.
        if (CommonUtil.isOnline(mContext)) {
            callGetCardApi()
            callCreditTransactionApi()
            waletandusercredit()
            fetchdatacontrymaster()
            getrhamoutn()
        } else {
            ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
        }

        // Terms checkbox: swaps the check image and sets the flag that callNextButtonAction
        // checks.
        requireView().findViewById<CheckBox>(R.id.terms_check)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    this.Terms_condiciton = "1"
                    requireView().findViewById<CheckBox>(R.id.terms_check)
                        .setBackgroundResource(R.mipmap.checked)
                } else {
                    requireView().findViewById<CheckBox>(R.id.terms_check)
                        .setBackgroundResource(R.mipmap.uncheck)
                    this.Terms_condiciton = "0"
                }
            }

        // Membership checkbox: adds or removes the membership fee from the displayed total and
        // locks cash while ticked.
        requireView().findViewById<CheckBox>(R.id.iv_rhclub)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    Join_RHclub = "1"
                    requireView().findViewById<CheckBox>(R.id.iv_rhclub)
                        .setBackgroundResource(R.mipmap.checked)
                    requireView().findViewById<ImageView>(R.id.iv_check_cash).isClickable = false
                    // Adds the membership price to the base. With rh_price 100, Actual_amount 500
                    // and no voucher, the total becomes 600; with a voucher, the base is the
                    // already reduced amountToPay.
                    val daa = (rh_price +  if (voucherApplied == true) amountToPay else Actual_amount)
                    requireView().findViewById<TextView>(R.id.tv_total).text =
                        getCurrency().toString() + " " + if (  getLangCode().equals("en")  ) {  formatAmount(daa)  } else { formatAmount(daa) }
                    amountToPay = daa
                } else {
                    Join_RHclub = "0"
                    requireView().findViewById<CheckBox>(R.id.iv_rhclub)
                        .setBackgroundResource(R.mipmap.uncheck)
                    requireView().findViewById<ImageView>(R.id.iv_check_cash).isClickable = true
                    // Unticking rebuilds the total from the base minus the voucher, e.g. 500 with
                    // a 50 voucher gives 450, whatever wallet or credit had applied before.
                    val daa = Actual_amount - mVoucherAmount
                    requireView().findViewById<TextView>(R.id.tv_total).text =
                        getCurrency().toString() + " " + formatAmount(daa)
                    amountToPay = daa
                }
            }

        // Runs once during setup, before the asynchronous wallet reply, so mDiscount_waletAmount
        // is normally still 0.0 here. The wallet listener repeats this check with the real
        // balance.
        if (mDiscount_waletAmount < Actual_amount) {
            requireView().findViewById<ImageView>(R.id.iv_check_cash).isClickable = true
        } else {
            requireView().findViewById<ImageView>(R.id.iv_check_cash)
                .setImageResource(R.mipmap.uncheck)
        }
    }

    /**
     * Shows the spinner and blanks and disables Next while a request runs, so the booking cannot
     * be sent twice. requireView throws once the view is gone, and the catch absorbs that when a
     * reply arrives late.
     */
    private fun loaderVisibility(isLoading: Boolean) {
        if (isLoading) {
            try {
                requireView().findViewById<ProgressBar>(R.id.progress_loader_p).visibility =
                    View.VISIBLE
                // The blank text keeps the button's size while the spinner sits over it.
                requireView().findViewById<Button>(R.id.btn_next).text = "     "
                requireView().findViewById<Button>(R.id.btn_next).isEnabled = false

            } catch (e: Exception) {
                e.printStackTrace(); }
        } else {
            try {
                requireView().findViewById<ProgressBar>(R.id.progress_loader_p).visibility =
                    View.INVISIBLE
                requireView().findViewById<Button>(R.id.btn_next).text =
                    getString(R.string.next)
                requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Voucher-button counterpart of loaderVisibility: blanks the apply button while loading and
     * restores its label afterwards.
     */
    private fun loaderProgressVisibility(isLoading: Boolean) {
        if (isLoading) {
            requireView().findViewById<Button>(R.id.btn_apply_voucher).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_apply_voucher).text = ""
        } else {

            requireView().findViewById<ProgressBar>(R.id.progress_voucher_loader).visibility =
                View.INVISIBLE
            requireView().findViewById<Button>(R.id.btn_apply_voucher).text =
                getString(R.string.apply)
        }
    }

    /**
     * Copies the booking details from the arguments. String values replace a field only when
     * present, and Bundle.getDouble returns 0.0 for missing keys, so absent prices count as zero.
     */
    private fun mGetIntent() {

        val bundle = arguments

        if (bundle != null) {
            Service_charge = bundle.getDouble("servicecharge")
            bundle.getString("service_package")?.let { Packagename = it }
            bundle.getString("service_id")?.let { Serviceid = it }
            bundle.getString("service_typeid")?.let { Servicetypeid = it }
            bundle.getString("service_uitype")?.let { ServiceUtype = it }
            bundle.getString("isactive")?.let { isactive = it }
            bundle.getString("rhclue")?.let { rhclbe = it }
            bundle.getString("promo_code")?.let { promo_Code = it }
            bundle.getString("promo_per")?.let { promo_percentage = it }
            bundle.getString("appointment_process")?.let { Appointment_progress = it }
            holidayprice = bundle.getDouble("holidayprice")
            bundle.getString("date")?.let { date = it }
            bundle.getString("repetcount")?.let { repeat_count = it }
            bundle.getString("start_time")?.let { startTime = it }
            bundle.getString("end_time")?.let { endTime = it }
            bundle.getString("time")?.let { time = it }
            Package_dis = bundle.getDouble("packagediscount")
            bundle.getString("instructions")?.let { instructions = it }
            bundle.getString("frequency_id")?.let { mFrequencyId = it }
            bundle.getString("professional_id")?.let { mProfessionalId = it }
            bundle.getString("voucher_code")?.let { voucherCode = it }
            slot_amt = bundle.getDouble("slotprince")
            frequency_discont = bundle.getDouble("frequency_dis")
            matrial_price = bundle.getDouble("material_price")
            codcharges = bundle.getDouble("cod_charge")

            // The address arrives as JSON and is parsed into AddressModel; its id becomes
            // address_id for the booking.
            val addressJson = bundle.getString("address")
            if (addressJson != null) {
                val type = object : TypeToken<AddressModel>() {}.type
                this.address = Gson().fromJson(addressJson, type)
            }
            try {
                // The price fields, counts and derived strings are read inside one try.
                Actual_amount = bundle.getDouble("amount")
                oldAmount = bundle.getDouble("old_amount")
                mCreditAmount = bundle.getDouble("credit_amount")
                mHoursCount = appointmentData?.hoursCount!!
                mProfessionalCount = bundle.getInt("professional_count")
                mHoursCount = bundle.getDouble("hours")
                cleaningMaterial = bundle.getBoolean("cleaning_material")
                mVoucherCreditAmount = bundle.getDouble("voucher_discount_amount")
                address_id = address?.id
                // Builds "start-end" from the two times, e.g. "09:00-11:00". The start stamp is
                // the date, a space and the start time widened from HH:mm to HH:mm:ss, e.g.
                // "09:30" becomes "09:30:00".
                start_time_between = "$startTime-$endTime"
                appointment_date_start = "$date ${
                    TimeUtil.changeDateFormat(
                        startTime,
                        "HH:mm",
                        "HH:mm:ss"
                    )
                }"
                mDiscountType = ""
                // The cash option's label carries the configured surcharge in the current
                // currency.
                val amountString = getString(R.string.pay_by_cash)
                val formattedCharge = CommonUtil.roundOffDecimall(codcharges)
                requireView().findViewById<TextView>(R.id.tv_cash_title).text =
                    "$amountString (+ ${getCurrency()} $formattedCharge)"

            } catch (e: Exception) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setToolbar()
    }

    override fun setToolbar() {
        (mContext as ServicePurchaseActivity).setToolbar(getString(R.string.payment))
    }

    override fun initView() {
        // The sheet is created while the view is set up and reports every outcome to
        // onPaymentResult.
        paymentSheet = PaymentSheet(this) { paymentSheetResult ->
            onPaymentResult(paymentSheetResult)
        }
        // The cash row is made visible when country data exists and its isCash flag is false.
        if (getCountryData() != null && !getCountryData()?.isCash!!) {
            requireView().findViewById<ImageView>(R.id.iv_check_cash).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_cash_title).visibility = View.VISIBLE
        }
        // Credit and wallet rows start hidden; waletandusercredit reveals them when the balances
        // are positive.
        requireView().findViewById<LinearLayout>(R.id.creditfirstamt).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_details).visibility = View.GONE


        requireView().findViewById<LinearLayout>(R.id.creditwalet).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_details_walet).visibility = View.GONE

        // In English, the terms sentence gets two links at fixed character offsets, one for terms
        // and one for cancellation info, each fetching its content first. The offsets fit only
        // while the string resource keeps its wording and length.
        val termsAndContent = getString(R.string.appointment_booking_terms)
        if (getLangCode() == "en") {
            val spannableString1: SpannableString = SpannableString(termsAndContent)
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (CommonUtil.isOnline(mContext)) {
                        callTermsApi()

                    } else {
                        ToastUtil.showLongToast(
                            mContext!!,
                            getString(R.string.no_internet)
                        )
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            // The first link opens the terms content when online, otherwise a toast.
            spannableString1.setSpan(clickableSpan, 68, 82, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val clickableSpan1 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (CommonUtil.isOnline(mContext)) {
                        callCancelInfoApi()
                    } else {
                        ToastUtil.showLongToast(
                            mContext!!,
                            getString(R.string.no_internet)
                        )
                    }

                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }

            // The second link starts where the first ends and opens the cancellation information.
            spannableString1.setSpan(clickableSpan1, 82, 101, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val headingclr1 = ContextCompat.getColor(mContext!!, R.color.colorVoilet)
            // One colour span covers both links; the ClickableSpans themselves only remove the
            // underline.
            spannableString1.setSpan(
                ForegroundColorSpan(headingclr1),
                68,
                101,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            requireView().findViewById<TextView>(R.id.tv_terms).apply {
                text = spannableString1
                // LinkMovementMethod is what makes the ClickableSpans respond to taps.
                movementMethod = LinkMovementMethod.getInstance()
            }
        } else {
            // For other languages, a fixed sentence is used with its own link offsets. Each span
            // sets its colour in updateDrawState instead of through a separate colour span.
            val txt = "أوافق على الإلتزام ب الشروط والأحكام والسياسات الخاصة ب منصة رايت هاندز، كذلك شروط إلغاء الحجوزات وأنني أعلم بأن الخدمة مسبقة الدفع"
            val spannableString1: SpannableString = SpannableString(txt)
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (CommonUtil.isOnline(mContext)) {
                        callTermsApi()

                    } else {
                        ToastUtil.showLongToast(
                            mContext!!,
                            getString(R.string.no_internet)
                        )
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = (resources.getColor(R.color.colorVoilet)) // Set the color here
                }
            }
            val clickableSpan1 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (CommonUtil.isOnline(mContext)) {
                        callCancelInfoApi()
                    } else {
                        ToastUtil.showLongToast(
                            mContext!!,
                            getString(R.string.no_internet)
                        )
                    }

                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = (resources.getColor(R.color.colorVoilet)) // Set the color here
                }
            }
            spannableString1.setSpan(clickableSpan, 21, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString1.setSpan(clickableSpan1, 83, 97, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            requireView().findViewById<TextView>(R.id.tv_terms).apply {
                text = spannableString1
                movementMethod = LinkMovementMethod.getInstance()
            }
            // In this language branch, several rows get right margins from dimension resources.
            val layoutParams = requireView().findViewById<TextView>(R.id.tv_details).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.rightMargin = resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._47sdp)
            requireView().findViewById<TextView>(R.id.tv_details).layoutParams = layoutParams

            val layoutParams1 = requireView().findViewById<TextView>(R.id.tv_details_walet).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams1.rightMargin = resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._47sdp)
            requireView().findViewById<TextView>(R.id.tv_details_walet).layoutParams = layoutParams1

            val layoutParams2 = requireView().findViewById<TextView>(R.id.tv_learn_more).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams2.rightMargin = resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._47sdp)
            requireView().findViewById<TextView>(R.id.tv_learn_more).layoutParams = layoutParams2

            val layoutParams3 = requireView().findViewById<RelativeLayout>(R.id.addbtans).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams3.rightMargin = resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp)
            requireView().findViewById<RelativeLayout>(R.id.addbtans).layoutParams = layoutParams3

            val layoutParams4 = requireView().findViewById<TextView>(R.id.tv_add_voucher_code).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams4.rightMargin = resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._17sdp)
            requireView().findViewById<TextView>(R.id.tv_add_voucher_code).layoutParams = layoutParams4

            val layoutParams5 = requireView().findViewById<TextView>(R.id.tv_rhmoreinfo).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams5.rightMargin = resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._20sdp)
            requireView().findViewById<TextView>(R.id.tv_rhmoreinfo).layoutParams = layoutParams5
        }

        // Picks the starting discount. A voucher credit from the arguments wins. A promo code
        // gives 0.0 here and waits for callApplyVoucherApi, which starts after the wallet reply.
        // Otherwise the credit amount from the arguments is used and the credit switch is cleared.
        val discountAmount: Double
        val reason: String?
        if (mVoucherCreditAmount > 0) {
            reason = ""
            discountAmount = mVoucherCreditAmount
            setDiscountType(reason)
        } else if (!promo_Code.isNullOrEmpty()) {
            discountAmount = 0.0
        } else {
            requireView().findViewById<SwitchCompat>(R.id.switch_credit).isChecked = false
            reason = ""
            discountAmount = mCreditAmount
            setDiscountType(reason)
        }

        mDiscountAmount = discountAmount
        // Draws the first total from these values before any network reply arrives.
        showAmount()

        // Arrow icons point left for Arabic and right otherwise.
        if (getLangCode().equals("ar")) {
            requireView().findViewById<TextView>(R.id.tv_change_card)
                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_gray, 0, 0, 0)
            requireView().findViewById<TextView>(R.id.tv_add_voucher_code)
                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_gray, 0, 0, 0)
        } else {
            requireView().findViewById<TextView>(R.id.tv_change_card)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.right_arrow_gray, 0)
            requireView().findViewById<TextView>(R.id.tv_add_voucher_code)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.right_arrow_gray, 0)
        }

        // Geocoder lookups block, so the country lookup runs on a plain thread, and only when both
        // stored coordinates parse as numbers.
        val lng = PreferencesManager.getStringPreferences(mContext!!, "longitude")
        val lat = PreferencesManager.getStringPreferences(mContext!!, "latitude")
        Log.d("dd", "mGetIntent: $lat$lng")
        val latitude = lat.toDoubleOrNull()
        val longitude = lng.toDoubleOrNull()
        if (latitude != null && longitude != null) {
            Thread { getCountry(mContext!!, latitude, longitude) }.start()
        }

    }
    /**
     * Completed continues the booking only in the payment flow (isAddPayment true), buying the
     * membership first when ticked. Canceled only prints, and Failed shows the error text.
     */
    private fun onPaymentResult(paymentSheetResult: PaymentSheetResult) {
        when (paymentSheetResult) {
            is PaymentSheetResult.Canceled -> {
                print("Canceled")
            }

            is PaymentSheetResult.Failed -> {
                ToastUtil.showLongToast(mContext!!, paymentSheetResult.error.toString())
            }

            is PaymentSheetResult.Completed -> {
                if (isAddPayment == true) {

                    if (Join_RHclub.equals("1", ignoreCase = true)) {
                        callBuyRhClubApi()
                    } else {
                        callBookAppointmentApi()

                    }
                }
            }
        }
    }

    /**
     * mDiscountType drives the first two branches of showAmount, so handlers set it before calling
     * that method.
     */
    private fun setDiscountType(mDiscountType: String?) {
        this.mDiscountType = mDiscountType
    }

    /**
     * Displays the discounted amount based on the current discount type.
     * Handles different discount scenarios including credit discounts and voucher discounts.
     *
     */
    private fun showAmount() {
        // Every pass starts with the old amount hidden and struck through; the branches below
        // reveal it when a reduction applies.
        try{
            requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                visibility = View.GONE
            }
        }catch (e: Exception){

        }
        // Only the exact type "FreeCredit Discount" reaches this branch. The credit switch and the
        // transaction reply set "FreeCredit", which does not match.
        if (mDiscountType == "FreeCredit Discount") {
            val origin = Actual_amount
            // calCredit from the activity gives the credit to take off. If it returns 150 on an
            // Actual_amount of 500, the total becomes 350.
            val remaining: Double = origin  - (mContext as ServicePurchaseActivity).calCredit(
                Actual_amount,
                mDiscountAmount
            )
            requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ formatAmount(remaining)
            amountToPay = remaining
            if (remaining == 0.0 || remaining < Actual_amount) {
                requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                    text = getCurrency()+" "+ formatAmount(oldAmount)
                    visibility = View.VISIBLE
                }
            }
        }


        // No discount type and no voucher: the total is the base price, e.g. 500, and the old
        // amount shows only if one was passed in.
        if (mDiscountType.equals("", ignoreCase = true)  &&
            vaucher_active.equals("0", ignoreCase = true)){
            requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ formatAmount(Actual_amount)
            amountToPay = Actual_amount
            if (oldAmount != 0.0) {
                requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                    text =  getCurrency()+" "+ formatAmount(oldAmount)
                    visibility = View.VISIBLE
                }
            }
            setDiscountType("")
        }


        // Wallet off and method not cash. Card uses amountToPay with a voucher (setVoucher already
        // subtracted it) or Actual_amount without one; wallet-labelled "Online" keeps amountToPay.
        // Only the voucher case writes the total back.
        if (!requireView().findViewById<SwitchCompat>(R.id.switch_walet).isChecked){
            if (!paymentMethod.equals("Cash") ) {

                var amount = 0.0
                if (paymentMethod.equals("Card", ignoreCase = true)){
                    amount = if (vaucher_active.equals("1", ignoreCase = true)){
                        amountToPay
                    } else {
                        Actual_amount
                    }
                }else{
                    amount = amountToPay
                }

                val amountNew: Double = amount
                if (vaucher_active.equals("1", ignoreCase = true)){
                    requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+  formatAmount(amountNew)
                    amountToPay = amountNew
                }
                if (oldAmount > 0) {
                    requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                        text = getCurrency()+" "+  formatAmount(oldAmount)
                        visibility = View.VISIBLE
                    }
                }
            }
        }

        // Wallet on with a voucher. The base is cash_amount for cash, or amountToPay otherwise,
        // minus the voucher credit from the arguments.
        if (requireView().findViewById<SwitchCompat>(R.id.switch_walet).isChecked){
            if (vaucher_active.equals("1", ignoreCase = true)) {
                walletAmount = mDiscount_waletAmount.toString()
                val wallet = if (paymentMethod.equals("Cash", ignoreCase = true)){
                    cash_amount - mVoucherCreditAmount
                } else {
                    amountToPay - mVoucherCreditAmount
                }

                // The balance fits in the base: base 400 and balance 150 leave 250 to pay and
                // record 150 as walet_amount.
                if (wallet >= mDiscount_waletAmount) {
                    dicount_amount = mDiscount_waletAmount.toString()
                    val walleAmount: Double = wallet - mDiscount_waletAmount
                    requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ formatAmount(walleAmount)
                    walletAmount = walleAmount.toString()
                    amountToPay = walleAmount
                    if (walleAmount == 0.0 || walleAmount < wallet) {
                        requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                            text = getCurrency()+" "+  formatAmount(oldAmount)
                            walet_amount = mDiscount_waletAmount
                            visibility = View.VISIBLE
                        }
                    }
                    dicount_amount = "0"
                }
                // The balance exceeds the base: base 400 and balance 450 pay everything from the
                // wallet. walet_amount becomes 400, the total 0.00, and card, cash, new card and
                // saved cards are all disabled.
                if (mDiscount_waletAmount > wallet) {
                    val walleAmount: Double = wallet
                    requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+  "0.00"
                    requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                        text = getCurrency()+" "+  formatAmount(oldAmount)
                        walet_amount = walleAmount
                        visibility = View.VISIBLE
                    }
                    if (isWallet){
                        paymentMethod = "Online"
                        pay_type = "Online"
                    }
                    amountToPay = 0.0
                    requireView().findViewById<SwitchCompat>(R.id.switch_credit).isEnabled = false
                    requireView().findViewById<ImageView>(R.id.iv_check_card).isClickable = false
                    requireView().findViewById<ImageView>(R.id.iv_check_cash).isClickable = false
                    requireView().findViewById<RadioButton>(R.id.radioNewCard).isEnabled = false
                    requireView().findViewById<RadioButton>(R.id.radioNewCard).isChecked = false
                    adapter!!.disableRadioButton(false, -1)
                    requireView().findViewById<ImageView>(R.id.iv_check_card).setImageResource(R.mipmap.uncheck)
                    requireView().findViewById<ImageView>(R.id.iv_check_cash).setImageResource(R.mipmap.uncheck)
                }

            } else {
                walletAmount = mDiscount_waletAmount.toString()
                val walleAmount: Double = if (requireView().findViewById<SwitchCompat>(R.id.switch_credit).isChecked){
                    RhcreditToPay
                }else{
                    Actual_amount
                }

                if (walleAmount >= mDiscount_waletAmount) {
                    walletAmount = mDiscount_waletAmount.toString()
                    dicount_amount = mDiscount_waletAmount.toString()
                    // Cash adds the surcharge before the wallet: base 500, codcharge 10 and
                    // balance 150 give 360. With the credit switch on, the discount text becomes
                    // the fixed 150 and the total is RhcreditToPay minus the balance. Card gives
                    // 500 − 150 = 350.
                    val amount = if (paymentMethod == "Cash"){

                        val cashAmount = if (requireView().findViewById<SwitchCompat>(R.id.switch_credit).isChecked){
                            dicount_amount = 150.0.toString()
                            Rhcredit = dicount_amount!!.toDouble()
                            RhcreditToPay - mDiscount_waletAmount
                        } else {
                            (walleAmount + codcharge) - mDiscount_waletAmount
                        }
                        requireView().findViewById<ImageView>(R.id.iv_check_cash).setImageResource(R.mipmap.checked)
                        cashAmount
                    } else{
                        walleAmount - mDiscount_waletAmount
                    }
                    walet_amount = mDiscount_waletAmount
                    requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+  formatAmount(amount)
                    amountToPay = amount
                    if (amount == 0.0 || amount < walleAmount) {
                        requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                            text = getCurrency()+" "+  formatAmount(oldAmount)
                            visibility = View.VISIBLE
                        }
                    }
                    // The discount text is reset after use; callBookAppointmentApi then sends "0"
                    // unless another handler writes it first.
                    dicount_amount = "0"
                } else {
                    // The wallet covers everything: base 300 and balance 450 give a 0.00 total
                    // with walet_amount 300. Card and cash are then locked as in the voucher
                    // branch.
                    if (mDiscount_waletAmount > walleAmount) {
                        dicount_amount = walleAmount.toString()
                        requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" 0.00"
                        amountToPay = 0.0
                        if (isWallet){
                            paymentMethod = "Online"
                            pay_type = "Online"
                        }
                        requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                            text = getCurrency()+" "+  formatAmount(oldAmount)
                            walet_amount = walleAmount
                            visibility = View.VISIBLE
                        }
                        if (requireView().findViewById<SwitchCompat>(R.id.switch_credit).isChecked){
                            requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                                text = getCurrency()+" "+  formatAmount(oldAmount)
                                walet_amount = walleAmount
                                visibility = View.VISIBLE
                            }
                        }
                        dicount_amount = "0"
                        requireView().findViewById<ImageView>(R.id.iv_check_card).isClickable =
                            false
                        requireView().findViewById<ImageView>(R.id.iv_check_cash).isClickable =
                            false
                        requireView().findViewById<RadioButton>(R.id.radioNewCard).isEnabled = false
                        requireView().findViewById<RadioButton>(R.id.radioNewCard).isChecked =
                            false
                        adapter!!.disableRadioButton(false, -1)
                        requireView().findViewById<ImageView>(R.id.iv_check_card)
                            .setImageResource(R.mipmap.uncheck)

                    }
                }
            }
        }
        // Handle RH credit as a separate payment mode
        if (requireView().findViewById<SwitchCompat>(R.id.switch_credit).isChecked && !requireView().findViewById<SwitchCompat>(R.id.switch_walet)
                .isChecked
        ) {
            requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+  formatAmount(RhcreditToPay)
            amountToPay = RhcreditToPay
        }
    }

    /**
     * Resets the display to the base price while amountToPay keeps any voucher deduction, e.g. it
     * shows 500 but stores 450 with a 50 voucher. The wallet listener calls showAmount straight
     * after, which can rewrite both.
     */
    private fun setAmount() {
        requireView().findViewById<TextView>(R.id.tv_old_amount).apply {

            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ formatAmount(Actual_amount)
        amountToPay = Actual_amount - mVoucherAmount
    }


    /**
     * The list normally holds a single card (see setData and startForResult). Tapping a card
     * selects it and unticks new card; ticking new card clears the adapter position to -1.
     */
    private fun setAdapter() {
        adapter = CardAdapter(
            mContext!!,
            arlCard,
            object : OnRecyclerItemClick {
                override fun onClick(position: Int) {
                    mSelectedCard = arlCard[position]
                    requireView().findViewById<RadioButton>(R.id.radioNewCard).isChecked = false
                }
            },
            "payment",
            R.drawable.bg_voilet_border_round_corner
        )
        requireView().findViewById<RecyclerView>(R.id.rv_card).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = this@PaymentFragment.adapter
        }
        // Position 0 marks the first card as selected before the card list arrives.
        adapter!!.setPosition(0)

        requireView().findViewById<RadioButton>(R.id.radioNewCard)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    adapter!!.setPosition(-1)
                }
            }
    }

    /**
     * The fragment handles these clicks in onClick below. The two switches get their own listeners
     * because their checked state feeds the totals.
     */
    override fun setListeners() {
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_add_voucher_code).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_apply_voucher).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_add_new_card).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_change_card).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_details).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_remove_voucher).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_check_card).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_check_cash).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_rhmoreinfo).setOnClickListener(this)
        requireView().findViewById<CheckBox>(R.id.iv_rhclub).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_details_walet).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_learn_more).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.amtclick).setOnClickListener(this)


        // Credit switch. On forces card payment and runs creditamt. Off re-enables every method
        // and the wallet, restores the saved-card radios and removes the credit through
        // removeCreditamt.
        requireView().findViewById<SwitchCompat>(R.id.switch_credit)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    mode = "Card"
                    paymentMethod = "Card"
                    setDiscountType("FreeCredit")
                    creditamt()
                } else {
                    setDiscountType("")
                    Rhcredit = 0.0
                    requireView().findViewById<SwitchCompat>(R.id.switch_walet).isEnabled = true
                    requireView().findViewById<ImageView>(R.id.iv_check_card).isClickable = true
                    requireView().findViewById<ImageView>(R.id.iv_check_cash).isClickable = true
                    requireView().findViewById<RadioButton>(R.id.radioNewCard).isEnabled = true
                    adapter!!.disableRadioButton(true, 0)
                    removeCreditamt()

                }
            }

        // Wallet switch. It is also fired programmatically when waletandusercredit turns it on, so
        // these steps run again after the balance loads.
        requireView().findViewById<SwitchCompat>(R.id.switch_walet)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    mode = "Online"
                    // Without a voucher, the discount text is zeroed; with one, it keeps the
                    // voucher amount for showAmount.
                    if (!vaucher_active.equals("1", ignoreCase = true)) {
                        dicount_amount = "0.00"
                    }
                    isWallet = true
                    paymentMethod = "Online"
                    pay_type = "Online"

                    // Cash stays selectable only when the balance is below the base. When the
                    // wallet covers the base, the surcharge is dropped and cash is unticked.
                    if (mDiscount_waletAmount < Actual_amount) {
                        requireView().findViewById<ImageView>(R.id.iv_check_cash).isClickable = true
                    } else {
                        codcharge = 0.0
                        requireView().findViewById<ImageView>(R.id.iv_check_cash)
                            .setImageResource(R.mipmap.uncheck)
                    }
                } else {
                    // Off: totals reset through setAmount, the wallet figures are cleared and
                    // every method is enabled again, with the current method re-ticked (card
                    // unless cash was chosen).
                    setDiscountType("")
                    setAmount()
                    walletAmount = "0"
                    walet_amount = 0.0
                    isWallet = false

                    requireView().findViewById<SwitchCompat>(R.id.switch_credit).isEnabled = true
                    requireView().findViewById<ImageView>(R.id.iv_check_cash).isClickable = true
                    requireView().findViewById<ImageView>(R.id.iv_check_card).isClickable = true
                    requireView().findViewById<RadioButton>(R.id.radioNewCard).isEnabled = true
                    adapter!!.disableRadioButton(true, 0)

                    if (paymentMethod == "Cash") {
                        requireView().findViewById<ImageView>(R.id.iv_check_cash)
                            .setImageResource(R.mipmap.checked)
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_check_card)
                            .setImageResource(R.mipmap.checked)
                        paymentMethod = "Card"
                    }
                }
                // Both paths end with a full recalculation.
                showAmount()
            }
    }

    /**
     * Processes the RH Credit as a discount or as a payment method.
     * If the credit amount is greater than the requested amount, it applies the full credit as discount.
     * Otherwise, it deducts the credit from the payable amount.
     * Updates the UI and internal state accordingly.
     */
    fun creditamt() {
        val paymentAmount: Double
        val totalAmount: Double

        // The switch states decide the inputs; the credit is a fixed 150 when only the credit
        // switch is on.
        val isWalletChecked: Boolean = requireView().findViewById<SwitchCompat>(R.id.switch_walet).isChecked
        val isCreditChecked = requireView().findViewById<SwitchCompat>(R.id.switch_credit).isChecked


        // With the wallet on, both inputs are amountToPay, so the difference computed below is
        // 0.0.
        if (isWalletChecked) {
            paymentAmount = amountToPay
            totalAmount = amountToPay
        } else if (isCreditChecked) {
            paymentAmount = 150.0
            totalAmount = Actual_amount
        } else {
            paymentAmount = Actual_amount
            totalAmount = Actual_amount
        }

        Log.d("ddd12", "setListeners: $amountToPay$Actual_amount")
        // Cash: Actual_amount 500, codcharge 10 and credit 150 give 500 + 10 − 150 = 360, stored
        // in amountToPay, RhcreditToPay and Rhcredit.
        if (paymentMethod == "Cash"){
            if (requireView().findViewById<SwitchCompat>(R.id.switch_walet).isChecked) {
                var amount  = totalAmount - paymentAmount
                if (amount < 0.0) amount = 0.0
                requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ formatAmount(amount)
                RhcreditToPay = amount
                Rhcredit = amount
                amountToPay = amount

            } else {
                Rhcredit = paymentAmount
                val amount1 = ( totalAmount + codcharge) - paymentAmount
                requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ (formatAmount(amount1))
                amountToPay = amount1
                RhcreditToPay = amountToPay
                Rhcredit = amount1
            }
        }else {

            // Card: 500 − 150 = 350. A base below the credit, e.g. 100, is clamped to 0.0 instead
            // of going negative.
            if (requireView().findViewById<SwitchCompat>(R.id.switch_walet).isChecked) {
                var amount  = totalAmount - paymentAmount
                if (amount < 0.0) amount = 0.0
                requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ formatAmount(amount)
                amountToPay = amount
                Rhcredit = amount
                RhcreditToPay = amount

            } else {
                Rhcredit = paymentAmount
                var amount = totalAmount - paymentAmount
                if (totalAmount < paymentAmount) amount = 0.0
                requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ (formatAmount(amount))
                amountToPay = amount
                RhcreditToPay = amountToPay
                Rhcredit = amount
            }
        }
    }

    /**
     * Restores the total after the credit is switched off. With the wallet on, it keeps
     * amountToPay; for cash, it is Actual_amount plus the surcharge (500 + 10 = 510); otherwise it
     * is Actual_amount.
     */
    fun removeCreditamt() {
        var amount = if (requireView().findViewById<SwitchCompat>(R.id.switch_walet).isChecked){
            amountToPay
        }else{
            Actual_amount
        }
        if (requireView().findViewById<SwitchCompat>(R.id.switch_walet).isChecked){
            requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ formatAmount(amount)
            amountToPay = amount
        } else if (paymentMethod == "Cash") {
            requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ formatAmount(amount + codcharge)
            amountToPay =( amount + codcharge)
        } else {
            requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ formatAmount(amount)
            amountToPay = amount
        }
    }


    /**
     * Amount shown in the summary sheet: cash_amount for cash, amountToPay otherwise.
     */
    fun getAmount(): Double {
        return if (paymentMethod.contains("Cash")) cash_amount else amountToPay
    }

    /**
     * Surcharge for the summary: 0.0 once mode contains "Online", else the applied codcharge.
     */
    fun getCASE(): Double {
       return if ((mode.contains("Online"))){
            0.0
        } else {
           codcharge
        }
    }

    /**
     * The membership fee is added to the summary only while the join box is ticked.
     */
    fun getMamberFee(): Double {
        return if (Join_RHclub.equals("1", ignoreCase = true)) {
            rh_price
        }else{
            0.0
        }
    }

    /**
     * The club credit shown in the summary is the fixed 150 while the switch is on.
     */
    fun getRpay(): Double {
        return if (requireView().findViewById<SwitchCompat>(R.id.switch_credit).isChecked) {
            150.0
        }else{
            0.0
        }
    }



    fun getWallet(): Double {
        return if (requireView().findViewById<SwitchCompat>(R.id.switch_walet).isChecked) {
            if (dicount_amount!!.isNotEmpty() && (walet_amount < dicount_amount!!.toDouble())){
                0.0
            }else{
                walet_amount
            }
        }else{
            0.0
        }
    }


    /**
     * Single click handler for every view registered in setListeners; a null view matches no
     * branch.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {

            R.id.tv_details -> {
                ActivityUtils.startActivity(mContext!!, RHHistoryActivity::class.java)
            }

            // The first tap fetches the terms and setStaticData caches them; later taps reuse
            // apiResponse.
            R.id.tv_rhmoreinfo -> {
                if (apiResponse == null){
                    rhtermsandcoditon()
                    return
                }
                setStaticData(apiResponse, "privacy", getString(R.string.privacy_policy))
            }
            R.id.tv_learn_more -> {
                ActivityUtils.startActivity(mContext!!, CardTermscondicitonActivity::class.java)
            }

            // Summary sheet. mode is refreshed from paymentMethod first, so getPaymentMode and
            // getCASE describe the current choice. A blank discount text counts as 0.0.
            R.id.amtclick -> {
                mode = paymentMethod
                val homeCleaning = if (appointmentData != null) appointmentData!!.isHomeCleaning else false
                val amount = getAmount()
                var slot_fees = getMamberFee()
                val paymentType = getPaymentMode()
                val useCredit = isRhMemberCheck
                val walletAmount = getWallet()
                val serviceFee = Service_charge
                val discountAmount = dicount_amount?.takeIf { it.isNotBlank() }?.toDouble() ?: 0.0
                val packageDiscount = Package_dis
                val holidayFee = holidayprice
                val slotAmount = slot_amt
                val rhCredit = getRpay()
                val extraFee = getCASE()
                val cancellationFee =  oldAmount
                val packageExtra  =  matrial_price
                val frequencyDiscount = frequency_discont
                val extraServicePrice = 0.0
                val curn = getCurrency().toString()

                val bottomSheet =
                    AmountSummryBottomSheet(mContext,
                        homeCleaning,
                        amount,
                        mVoucherAmount,
                        slot_fees,
                        paymentType,useCredit,
                        walletAmount,
                        serviceFee,
                        discountAmount,
                        packageDiscount,
                        holidayFee,
                        slotAmount,
                        rhCredit,
                        extraFee,
                        cancellationFee,
                        packageExtra,
                        extraServicePrice,
                        frequencyDiscount,
                        curn
                    )

                bottomSheet.isCancelable = true
                // The sheet is only shown while the fragment is attached to an activity.
                activity?.let {
                    bottomSheet.show(it.supportFragmentManager, bottomSheet.tag)
                }

            }

            // The voucher screen gets the service id, and the service charge as the amount; its
            // result comes back to startVoucherForResult.
            R.id.tv_add_voucher_code -> {
                val intent = Intent(mContext, AddVoucherCodeActivity::class.java)
                intent.putExtra("service_id", Serviceid)
                intent.putExtra("amount", Service_charge.toString())
                startVoucherForResult.launch(intent)
            }

            // Manual entry: blank codes are rejected with a toast; otherwise the keyboard is
            // hidden and the code is checked by the server.
            R.id.btn_apply_voucher -> {
                if (requireView().findViewById<EditText>(R.id.et_voucher_code).text.toString().trim()
                        .isNotEmpty()) {
                    CommonUtil.hideSoftKeyboard(mContext as Activity)
                    if (CommonUtil.isOnline(mContext)) {

                        promo_Code = requireView().findViewById<EditText>(R.id.et_voucher_code).text.toString()
                        callApplyVoucherApi()
                    } else {
                        ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
                    }
                } else {
                    ToastUtil.showLongToast(mContext!!, getString(R.string.entervlucher))
                }
            }

            // isAddPayment false makes startForResult treat the return as a card choice.
            R.id.tv_change_card -> {
                isAddPayment = false
                val intent = Intent(mContext, CardListActivity::class.java)
                intent.putExtra("from", "payment")
                startForResult.launch(intent)
            }

            R.id.tv_details_walet -> {
                ActivityUtils.startActivity(mContext!!, WalletHistroyActivity::class.java)
            }

            R.id.btn_next -> {
                callNextButtonAction()
            }

            R.id.iv_remove_voucher -> {
                removeVoucher()
            }

            // Card: the surcharge is removed and cash_amount is reused as the card total.
            R.id.iv_check_card -> {

                paymentMethod = "Card"
                selectPaymentMethod()
                pay_type = "Online"
                setDiscountType("")
                codcharge = 0.0
                requireView().findViewById<RadioButton>(R.id.radioNewCard).isEnabled = true
                adapter!!.disableRadioButton(true, 0)
                 // Actual_amount 500, wallet on with balance 150 and a 50 voucher give 500 − 150 −
                 // 50 = 300. A balance not below the base is not subtracted here.
                 cash_amount = Actual_amount
                if (isWallet){
                    if (mDiscount_waletAmount < cash_amount){
                        cash_amount -= mDiscount_waletAmount
                    }
                }

                if (vaucher_active.equals("1", ignoreCase = true)){
                    cash_amount -= mVoucherAmount
                    requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ (formatAmount(cash_amount))
                    amountToPay = cash_amount
                    if (oldAmount > 0) {
                        requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                            text = getCurrency()+" "+  formatAmount(oldAmount)
                            visibility = View.VISIBLE
                        }
                    }
                }else {
                    // Without a voucher, the club credit of 150 comes off the same figure, e.g.
                    // 500 − 150 = 350.
                    if (requireView().findViewById<SwitchCompat>(R.id.switch_credit).isChecked) {
                        val newcashamount = cash_amount - 150
                        requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ (formatAmount(newcashamount))
                        amountToPay = newcashamount
                        if (oldAmount > 0){
                            requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                                text = getCurrency()+" "+  formatAmount(oldAmount)
                                visibility = View.VISIBLE
                            }
                        }
                    }  else {
                        requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ (formatAmount( cash_amount))
                        amountToPay =  cash_amount
                        if (oldAmount > 0) {
                            requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                                text = getCurrency()+" "+  formatAmount(oldAmount)
                                visibility = View.VISIBLE
                            }
                        }
                    }
                    setDiscountType("")
                }

                // Runs last on this path, so tv_old_amount ends hidden even where a branch above
                // showed it.
                try {   requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                    visibility = View.GONE
                }
                }catch (e: Exception){

                }

            }

            // Cash: applies the configured surcharge, clears the discount text and disables the
            // card choices.
            R.id.iv_check_cash -> {
                codcharge = codcharges
                setDiscountType("")
                dicount_amount = ""
                pay_type = "cod"
                paymentMethod = "Cash"
                requireView().findViewById<RadioButton>(R.id.radioNewCard).isEnabled = false
                requireView().findViewById<RadioButton>(R.id.radioNewCard).isChecked = false
                adapter!!.disableRadioButton(false, -1)
                selectPaymentMethod()
                // 500 + 10 − 50 voucher = 460, and with a wallet balance of 150, cash_amount
                // becomes 310. If the balance is not below 460, cash_amount keeps its previous
                // value.
                val totalCash = Actual_amount + codcharge - mVoucherAmount
                if (isWallet) {
                    if (mDiscount_waletAmount < totalCash){
                        cash_amount = totalCash - mDiscount_waletAmount
                    }
                } else{
                    cash_amount = totalCash
                }
                // With a voucher, only the label is updated; for cash, getAmount reads cash_amount
                // rather than amountToPay. The old amount includes the surcharge so both lines
                // compare like for like.
                if (vaucher_active.equals("1", ignoreCase = true)){
                    requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ formatAmount(cash_amount)
                    if (oldAmount > 0) {
                        requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                            text = getCurrency()+" "+  formatAmount(oldAmount + codcharge)
                            visibility = View.VISIBLE
                        }
                    }
                } else {

                    // Credit on without a voucher: 150 comes off cash_amount, e.g. 460 − 150 =
                    // 310.
                    if (requireView().findViewById<SwitchCompat>(R.id.switch_credit).isChecked) {
                        val newcashamount = cash_amount - 150
                        requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ (formatAmount(newcashamount))
                        amountToPay = newcashamount
                        if (oldAmount > 0){
                            requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                                text = getCurrency()+" "+  formatAmount(oldAmount + codcharge)
                                visibility = View.VISIBLE
                            }
                        }
                    }  else {
                        requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ (formatAmount( cash_amount))
                        amountToPay =  cash_amount
                        if (oldAmount > 0) {
                            requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                                text = getCurrency()+" "+  formatAmount(oldAmount + codcharge)
                                visibility = View.VISIBLE
                            }
                        }
                    }
                    setDiscountType("")
                }
            }
        }
    }

    /**
     * Next requires the terms flag. Cash books directly, after the membership purchase when
     * ticked. Other methods book directly only at a total of exactly 0.0 and otherwise start
     * online payment.
     */
    private fun callNextButtonAction() {
        if (Terms_condiciton.equals("1", ignoreCase = true)) {
            if (paymentMethod == "Cash") {
                if (Join_RHclub.equals("1", ignoreCase = true)) {
                    callBuyRhClubApi()
                } else if (CommonUtil.isOnline(mContext)) {
                    callBookAppointmentApi()
                } else {
                    ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
                }
            } else {
                if (amountToPay == 0.0) {
                    callBookAppointmentApi()
                } else {
                    navigateToPayment()
                }
            }
        } else {
            ToastUtil.showLongToast(
                mContext!!,
                getString(R.string.checktermsandcodition)
            )
        }
    }

    /**
     * Clears the stored voucher code and marks the payment flow so the result handlers continue to
     * booking.
     */
    private fun navigateToPayment() {

        PreferencesManager.saveStringPreferences(mContext!!, "voucher_code", "")
        isAddPayment = true

            val countryId = PreferencesManager.getStringPreferences(mContext!!, "country_id")
            val countryDialCode = PreferencesManager.getStringPreferences(mContext!!, "country_dial_code")
            // The stored dial code and country id choose between two paths. One is
            // AddPaymentActivity, which returns through startForResult; the other is a
            // PaymentSheet through getPaymentUrl and onPaymentResult.
            if (!countryDialCode.contains("971") && (countryId != "638452497da67f7c6bf4fdcd")){
                val intent = Intent(mContext, AddPaymentActivity::class.java)
                intent.putExtra("paytype", "booking")
                intent.putExtra("amount", "${amountToPay}")
                // A saved card token is forwarded only when a card is selected, its token is
                // non-empty and new card is not ticked.
                if (mSelectedCard != null && mSelectedCard?.token!!.isNotEmpty() && !requireView().findViewById<RadioButton>(R.id.radioNewCard).isChecked){
                    intent.putExtra("payment_token", mSelectedCard?.token)
                }
                startForResult.launch(intent)
            }else {
                // The sheet path fetches a payment intent for amountToPay first and presents the
                // sheet from its reply.
                getPaymentUrl("booking", amountToPay, mSelectedCard?.token)
            }


    }

    /**
     * Fetches the club terms; only a 200 reply opens them.
     */
    private fun rhtermsandcoditon(){
        ApiUtil.callrhtermcodintion(
            mContext!!,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    when (response.code()) {
                        200 -> {
                            setStaticData(response.body(), "privacy", getString(R.string.privacy_policy))
                        }
                    }
                }

                override fun onFailure() {
                    ToastUtil.showLongToast(
                        mContext!!,
                        getString(R.string.something_went_wrong)
                    )
                }
            })
    }

    /**
     * Caches the reply and opens the terms screen with both language versions; a reply without
     * static content opens nothing.
     */
    private fun setStaticData(body: ApiResponse?, mFrom: String, title: String) {
        apiResponse = body
        if (body?.staticContent != null) {
            val bundle = Bundle()
            bundle.putString("data", body.staticContent!!.content)
            bundle.putString("data_arabic", body.staticContent!!.contentArabic)
            bundle.putString("TITLE", title)
            bundle.putString("from", "rhclue")
            ActivityUtils.startActivity(
                mContext!!,
                bundle,
                TermscondicitonActivity::class.java
            )
        }
    }
    /**
     * Clears all voucher state and restores the voucher entry row. pay_type is reset to "" for
     * non-cash methods, so it must be set again before booking; on cash it is set back to "cod".
     */
    private fun removeVoucher() {
        mVoucherCreditAmount = 0.0
        mVoucherAmount = 0.0
        vaucher_active = "0"
        voucherApplied = false
        requireView().findViewById<LinearLayout>(R.id.ll_voucher_applied).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.applyVoucher).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.et_voucher_code).setText(null)
        requireView().findViewById<TextView>(R.id.tv_voucher_amount).text = ""
        requireView().findViewById<TextView>(R.id.tv_voucher_code).text = ""
        discount_type = ""
        pay_type = ""
        dicount_amount = "0"
        promo_Code = ""
        // Cash shows the base plus surcharge; the old amount appears only when it exceeds the
        // base.
        if (paymentMethod.equals("Cash", ignoreCase = true)) {
            pay_type = "cod"
            requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+ formatAmount(Actual_amount + codcharge)
            requireView().findViewById<TextView>(R.id.tv_old_amount).visibility = View.GONE
            val totalAmount = Actual_amount
            amountToPay = totalAmount

            if (oldAmount > 0.0 && oldAmount > totalAmount){
                requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                    text = getCurrency()+" "+  formatAmount(oldAmount+ codcharge)
                    visibility = View.VISIBLE
                }
            }

        }else{
            // Other methods recompute through showAmount, which now sees vaucher_active "0".
            showAmount()
            if (oldAmount > 0.0 && oldAmount > Actual_amount){
                requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                    text = getCurrency()+" "+  formatAmount(oldAmount)
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Builds the booking request from the current state and posts it. The transaction id stored
     * after online payment becomes payment_id.
     */
    private fun callBookAppointmentApi() {
        loaderVisibility(true)
        val userId = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        val countryId = PreferencesManager.getStringPreferences(mContext!!, "country_id")
        val transctionId = PreferencesManager.getStringPreferences(mContext!!, "transactionId")
        val latitude = PreferencesManager.getStringPreferences(mContext!!, "latitude")
        val longitude = PreferencesManager.getStringPreferences(mContext!!, "longitude")

        val params: MutableMap<String, Any?> = HashMap()
        params["frequency_id"] = mFrequencyId.toString()

        // Package bookings send false for both flags. Other bookings send the cart's flags as
        // strings, which read "null" when no cart is loaded.
        if (ServiceUtype.equals("Package")) {
            params["is_home_cleaning"] = false
            params["is_cleaning_materials"] = false
        } else {
            params["is_home_cleaning"] = appointmentData?.isHomeCleaning.toString()
            params["is_cleaning_materials"] = appointmentData?.isCleaningMaterials.toString()
        }


        // Wallet-only payment ("Online") sends no surcharge.
        if (paymentMethod == "Online") {
             params["cod_charges"] = 0.0
        } else {
            params["cod_charges"] = codcharge
        }

        // mode keeps the chosen method before paymentMethod is rewritten into combined labels
        // below; the success handler and getPaymentMode read mode.
        mode = paymentMethod


        // Mapping: cash with wallet gives "Cash,Wallet" and "cod"; credit switch with wallet gives
        // "Card,Wallet"; wallet alone gives "Wallet"; card stays "Card". Every online form carries
        // payment_id.
        if (mode == "Cash" && isWallet == true){
            cash_amount = Actual_amount
            paymentMethod = "Cash,Wallet"
            pay_type = "cod"
        } else if ( requireView().findViewById<SwitchCompat>(R.id.switch_credit).isChecked &&  isWallet == true){
            pay_type = "Online"
            paymentMethod = "Card,Wallet"
            params["payment_id"] = transctionId

        } else if (paymentMethod == "Online"){
            paymentMethod = "Wallet"
            pay_type = "Online"
            params["payment_id"] = transctionId

        } else if (paymentMethod == "Card"){
            pay_type = "Online"
            params["payment_id"] = transctionId

        } else if (paymentMethod == "Cash"){
            cash_amount = Actual_amount
            paymentMethod = "Cash"
        }

        var totalAmount = Actual_amount

        params["hours_count"] = mHoursCount
        // Mode "Card" with wallet and an active voucher gives "Card,Wallet,Voucher" (see
        // getPaymentMode).
        params["payment_mode"] = getPaymentMode()
        params["country_id"] = countryId
        params["pay_type"] = pay_type.toString()
        params["promo_code"] = promo_Code.toString()
        params["address_id"] = address_id.toString()
        params["slotAmount"] = slot_amt
        params["appointment_process"] = 5
        params["walletAmount"] = walet_amount.toString()
        // With no chosen professional, the request asks the server to assign one.
        if (mProfessionalId.isNullOrEmpty()) {
            params["is_auto_assign"] = true
        }else{
            params["is_auto_assign"] = false
        }
        params["totalAmount"] = totalAmount
        params["service_id"] = serviceId()
        params["booking_instruction"] = instructions.toString()
        params["serviceName"] = ""
        params["source_id"] = mSelectedCard?.id.toString()
        params["isWallet"] = isWallet
        params["canUseRH_Club"] = requireView().findViewById<SwitchCompat>(R.id.switch_credit).isChecked

        // The voucher discount type is sent only with a promo code. The credit switch then
        // overrides type and amount with "FreeCredit" and 150.
        if (!promo_Code.isNullOrBlank()){
            params["discount_type"] = discount_type.toString()
        }

        if (requireView().findViewById<SwitchCompat>(R.id.switch_credit).isChecked){
            params["discount_type"] = "FreeCredit"
            params["discount"] = 150.0
        } else {
            params["discount"] = dicount_amount.toString()
        }

        params["cleaner_id"] = mProfessionalId.toString()
        // Start time and appointment id come from the stored cart, not from the fields built in
        // mGetIntent.
        params["start_time_between"] = appointmentData?.start_time_between.toString()
        params["professionals_count"] = mProfessionalCount
        params["appointment_id"] = appointmentData?.id.toString()
        params["uiType"] = ServiceUtype.toString()
        params["latitude"] = latitude
        params["longitude"] = longitude
        params["appointment_date_start"] = appointment_date_start.toString()
        params["customer_id"] = userId
        // The address is sent as "address,area"; a missing part appears as "null".
        params["new_address"] = address?.address.toString()  + ',' + address?.area.toString()
        if (ServiceUtype.equals("Package")) {
            totalAmount = Actual_amount
        }
        params["amount"] = Actual_amount
        Log.d("dddd", "callBookAppointmentApi: $params")
        APIClient.getClient(mContext!!).create(ApiInterface::class.java)
            .callAppointmentPaymentApi(params)
            .enqueue(object : Callback<ApiResponse> {
                override fun onResponse(
                    call: Call<ApiResponse>,
                    response: Response<ApiResponse>
                ) {
                    loaderVisibility(false)
                    // On 200, the stored voucher code and frequency type are cleared and the
                    // appointment JSON and payment labels go to OrderSuccessActivity.
                    // finishAffinity then closes the purchase activities so Back cannot return to
                    // this flow.
                    when (response.code()) {
                        200 -> {
                            PreferencesManager.saveStringPreferences(mContext!!, "voucher_code", "")
                            val bundle = Bundle()
                            bundle.putString(
                                "data",
                                Gson().toJson(response.body()?.appointment)
                            )
                            // Card branch: combined wallet payments pass the combined label;
                            // otherwise the selected card is passed as JSON.
                            if (mode == "Card") {
                                if (paymentMethod.contains("Wallet")) {
                                    bundle.putString("payment", getPaymentMode())
                                    bundle.putString("CardWallet", paymentMethod)
                                } else {
                                    mSelectedCard?.type = "card"
                                    bundle.putString("payment", getPaymentMode())
                                    if (requireView().findViewById<RadioButton>(R.id.radioNewCard).isChecked) {
                                        bundle.putString("Card", "Card")
                                        bundle.putString(
                                            "Card",
                                            Gson().toJson(mSelectedCard)
                                        )
                                    } else {
                                        bundle.putString(
                                            "Card",
                                            Gson().toJson(mSelectedCard)
                                        )
                                    }

                                }

                            } else if (mode == "Cash") {
                                bundle.putString("Cash", getPaymentMode())
                                bundle.putString("payment", getPaymentMode())
                            }else if(mode == "Online"){
                                bundle.putString("payment", getPaymentMode())
                                bundle.putString("Cash", getPaymentMode())

                            }else {
                                bundle.putString("payment", getPaymentMode())
                            }
                            PreferencesManager.saveStringPreferences(
                                mContext!!,
                                "frequency_type",
                                ""
                            )
                            ActivityUtils.startActivity(
                                mContext!!,
                                bundle,
                                OrderSuccessActivity::class.java
                            )
                            (mContext as Activity).finishAffinity()
                        }

                        // 400 shows the server's message and 402 opens the failure screen with the
                        // base amount. Any other code only hides the loader.
                        400 -> {
                            try {
                                val error = ErrorUtils.parseError(response, mContext!!).message
                                error?.let {
                                    ToastUtil.showLongToast(mContext!!, it)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        402 -> {
                            try {
                                val bundle = Bundle()
                                bundle.putString("amount", Actual_amount.toString())
                                ActivityUtils.startActivity(
                                    mContext!!,
                                    bundle,
                                    AppointmentFailActivity::class.java
                                )
                                (mContext as Activity).finishAffinity()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // On network failure, the loader is hidden so Next can be tapped again.
                override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                    t.printStackTrace()
                    loaderVisibility(false)
                    ToastUtil.showLongToast(
                        mContext!!,
                        getString(R.string.something_went_wrong)
                    )
                }
            })
    }

    /**
     * Loads the club-credit and wallet balances for this service from a raw JSON body and shows
     * their rows. It turns the wallet on when a balance exists and then applies any promo code
     * from the arguments.
     */
    private fun waletandusercredit() {
        val params: MutableMap<String, Any?> = HashMap()
        params["service_id"] = Serviceid.toString()

        APIClient.getClient(mContext!!).create(ApiInterface::class.java)
            .callisRhValid(params)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    response.body()?.let {
                        // string() consumes the body, so it is read once and parsed as a generic
                        // JsonObject.
                        val body = it.string()

                            val json = Gson().fromJson(body, JsonObject::class.java)
                            Log.d("dd", "onResponse: $json")
                            // JsonElement.toString gives JSON text, so only a JSON boolean true
                            // yields "true". A string value keeps its quotes and a missing key
                            // gives "null", so both count as not valid.
                            isRhValid = json["isRhValid"].toString()
                            val totalWalletCredits = json["total_wallet_credits"]
                            val remainingRhCredits = json["totalRemainingRHCredits"]
                            Log.d("dd", "onResponse: ${json["referralValid"]}")


                            // The remaining credits read as 0.0 when the key is missing or JSON
                            // null. The wallet value is guarded only against JSON null.
                            mDiscountAmount = if (remainingRhCredits != null && !remainingRhCredits.isJsonNull) remainingRhCredits.asDouble else 0.0

                            // Handle JsonNull safely
                            mDiscount_waletAmount = if (totalWalletCredits != null && !totalWalletCredits.isJsonNull) totalWalletCredits.asDouble else 0.0

                            if (isRhValid.equals("true")) {
                                // Use credit only if eligible for the service
                                if (mDiscountAmount > 0) {
                                    // Balances are shown to at most two decimals, e.g. 12.5 or
                                    // 150.
                                    val decimal = DecimalFormat("#.##")
                                    val cre_amt = decimal.format(mDiscountAmount)

                                    requireView().findViewById<LinearLayout>(R.id.creditfirstamt).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tv_details).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tv_credit).text =
                                        "${getString(R.string.use_credit_first)}" + " " + cre_amt
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.creditfirstamt).visibility = View.GONE
                                    requireView().findViewById<TextView>(R.id.tv_details).visibility = View.GONE
                                }
                            } else {
                            requireView().findViewById<LinearLayout>(R.id.creditfirstamt).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_details).visibility = View.GONE
                            }

                            if (mDiscount_waletAmount > 0.0) {
                                val decimal = DecimalFormat("#.##")
                                val wallet_amt = decimal.format(mDiscount_waletAmount)
                                requireView().findViewById<LinearLayout>(R.id.creditwalet).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_details_walet).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_walet_amt).text =  getString(R.string.userwalletamt)+ " " + wallet_amt

                            } else {
                                requireView().findViewById<LinearLayout>(R.id.creditwalet).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.tv_details_walet).visibility = View.GONE
                            }

                            // Checking the switch fires its listener, which sets isWallet,
                            // switches to "Online" and runs showAmount. If the switch was already
                            // checked, nothing fires.
                            if (mDiscount_waletAmount > 0.0) {
                                requireView().findViewById<SwitchCompat>(R.id.switch_walet).isEnabled = true
                                requireView().findViewById<SwitchCompat>(R.id.switch_walet).isChecked = true

                                if (isWallet){
                                    paymentMethod = "Online"
                                    pay_type = "Online"
                                }

                            }
                            // A promo code from the arguments is applied only now, after the
                            // balances exist, so setVoucher sees the wallet balance.
                            if (!promo_Code.isNullOrEmpty()){
                                callApplyVoucherApi()
                            }
                        }
                    }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.printStackTrace()
                }
            })
    }

    /**
     * The booking sends the single service id as a one-element list.
     */
    private fun serviceId(): ArrayList<String> {
        val list: ArrayList<String> = ArrayList()
        list.add(Serviceid.toString())
        return list
    }

    /**
     * Collects sub-service ids from the selected services, skipping nulls; an empty selection
     * gives an empty list.
     */
    private fun serviceCategoryId(): ArrayList<String> {
        val list: ArrayList<String> = ArrayList()
        for (data in arlSelectedService) {
            data.subServiceId?.let {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Same as above, but collects each selected service's own id.
     */
    private fun serviceTypeId(): ArrayList<String> {
        val list: ArrayList<String> = ArrayList()
        for (data in arlSelectedService) {
            data.id?.let {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Loads saved cards; only a 200 reply fills the list.
     */
    private fun callGetCardApi() {
        ApiUtil.callGetSavedCardApi(
            mContext!!,
            object : ApiCardResponseInterface {
                override fun onResponse(response: Response<CardApiResponse>) {
                    when (response.code()) {
                        200 -> {
                            setData(response.body())
                        }
                    }
                }

                override fun onFailure() {
                    ToastUtil.showLongToast(
                        mContext!!,
                        getString(R.string.something_went_wrong)
                    )
                }
            })
    }

    /**
     * Keeps a single card. Index 0 also becomes mSelectedCard; any other stored index is added
     * without changing mSelectedCard. An empty or shorter list throws inside the try, leaving the
     * list cleared and the adapter unrefreshed.
     */
    private fun setData(body: CardApiResponse?) {
        arlCard.clear()
        try {
            val data = body?.data
            if (data != null) {
                if (cardposition == 0) {
                    arlCard.add(data.get(0))
                    mSelectedCard = data.first()
                } else {
                    arlCard.add(data.get(cardposition))
                }
            }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            println("An error occurred: ${e.message}")
        }
    }

    /**
     * Applies a voucher amount given as text. Actual_amount 500 with "50" gives 450, and a voucher
     * above the base, e.g. 600, gives 0.0 rather than a negative total.
     */
    fun setVoucher(dicountamt: String, promocode: String) {
        try {
            vaucher_active = "1"
            mVoucherAmount = dicountamt.toDouble()
            voucherApplied = true

            val amount = if  (Actual_amount < mVoucherAmount ) 0.0 else  (Actual_amount - mVoucherAmount)
            this.amount = amount
            amountToPay = amount

            // With the wallet on and its balance above the reduced total, showAmount recomputes so
            // the wallet absorbs the rest.
            if (requireView().findViewById<SwitchCompat>(R.id.switch_walet).isChecked && mDiscount_waletAmount > amount) {
                showAmount()
            } else {
                requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+  formatAmount(amount)
            }

            requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                text = getCurrency()+" "+  formatAmount(oldAmount)
                visibility = View.VISIBLE
            }

            // Hide the button when voucher is applied
            requireView().findViewById<TextView>(R.id.tv_add_voucher_code).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_voucher_applied).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.applyVoucher).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_voucher_amount).text = getCurrency()+" "+  "${formatAmount(mVoucherAmount)} off"
            requireView().findViewById<TextView>(R.id.tv_voucher_code).text = promocode
            requireView().findViewById<TextView>(R.id.tv_add_voucher_code).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_voucher_applied).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_voucher_amount).text = "${getCurrency()} ${formatAmount(mVoucherAmount)} off"
            requireView().findViewById<TextView>(R.id.tv_voucher_code).text = promocode

            // Cash adds the surcharge after the voucher, e.g. 450 + 10 = 460, stored in both
            // cash_amount and amountToPay.
            if (paymentMethod == "Cash"){
                requireView().findViewById<TextView>(R.id.tv_total).text = getCurrency()+" "+  formatAmount(amount + codcharge)
                 cash_amount = amount + codcharge
                amountToPay =  cash_amount


                requireView().findViewById<TextView>(R.id.tv_old_amount).apply {
                    text = getCurrency()+" "+  formatAmount(oldAmount + codcharge)
                    visibility = View.VISIBLE
                }
            }
            // The credit switch stays disabled while the voucher is applied.
            requireView().findViewById<SwitchCompat>(R.id.switch_credit).isEnabled = false

        } catch (e: Exception) {
            println("An error occurred: ${e.message}")
        }
    }

    /**
     * Credit transactions. On 200 with a body, and only while mDiscountAmount is still 0.0, the
     * type becomes "FreeCredit" and the total is redrawn using mTotalCreditsRemaining.
     */
    private fun callCreditTransactionApi() {

        ApiUtil.callCreditTransactionApi(mContext!!, 1, 0, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                when (response.code()) {
                    200 -> {
                        if (response.body() != null) {
                            if (mDiscountAmount == 0.0) {
                                setDiscountType("FreeCredit")
                                mDiscountAmount =
                                    mTotalCreditsRemaining
                                showAmount()
                            }
                        }
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showLongToast(
                    mContext!!,
                    getString(R.string.something_went_wrong)
                )
            }
        })
    }

    /**
     * Profile: sets isRhMemberCheck (false when missing), hides the join row and more-info link in
     * both cases, and refetches country prices for non-members.
     */
    private fun getrhamoutn() {
        ApiUtil.callGetProfileApi(mContext!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                when (response.code()) {
                    200 -> {
                        var rhmeber: Boolean? = null

                        if (response.body() != null && response.body()?.user != null){
                            rhmeber = response.body()?.user?.isRhMember
                        }

                        if (rhmeber != null){
                            isRhMemberCheck = rhmeber
                        }else{
                            isRhMemberCheck = false
                        }
                        if (response.body() != null){
                            response.body()?.user?.isRhMember_id
                        }

                        // rhmeber.toString() is "false" only for an explicit false; null gives
                        // "null" and takes the else branch.
                        if (rhmeber.toString() == "false") {
                            requireView().findViewById<LinearLayout>(R.id.linjoinrh).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_rhmoreinfo).visibility = View.GONE
                            fetchdatacontrymaster()
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.linjoinrh).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_rhmoreinfo).visibility = View.GONE
                        }

                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showLongToast(
                    mContext!!,
                    getString(R.string.something_went_wrong)
                )
            }
        })
    }


    /**
     * Redraws the two check icons from paymentMethod. Card enables the membership box and card
     * radios; any other method disables them and clears the adapter selection to -1.
     */
    private fun selectPaymentMethod() {
        requireView().findViewById<ImageView>(R.id.iv_check_card)
            .setImageResource(R.mipmap.uncheck)
        requireView().findViewById<ImageView>(R.id.iv_check_cash)
            .setImageResource(R.mipmap.uncheck)

        if (paymentMethod == "Card") {
            requireView().findViewById<ImageView>(R.id.iv_check_card)
                .setImageResource(R.mipmap.checked)
            requireView().findViewById<CheckBox>(R.id.iv_rhclub).isClickable = true
            requireView().findViewById<RadioButton>(R.id.radioNewCard).isEnabled = true
            adapter!!.disableRadioButton(true, 0)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_check_cash)
                .setImageResource(R.mipmap.checked)
            requireView().findViewById<CheckBox>(R.id.iv_rhclub).isClickable = false
            requireView().findViewById<RadioButton>(R.id.radioNewCard).isEnabled = false
            adapter!!.disableRadioButton(false, -1)

        }
    }

    /**
     * Leaving the screen steps the cart's appointmentProcess back by one and stores the cart as
     * JSON under "appointment_data", where getPaymentUrl later reads it.
     */
    override fun onDestroy() {
        super.onDestroy()
        appointmentData?.let { it.appointmentProcess = appointmentData?.appointmentProcess!! - 1 }
        PreferencesManager.saveStringPreferences(
            mContext!!,
            "appointment_data",
            Gson().toJson(appointmentData)
        )
    }

    /**
     * Buys the membership for the country's club entry with the selected card. A 200 reply with
     * status true updates the cached user, stores the membership JSON and continues to
     * callBookAppointmentApi; with status false, the flow stops after the message.
     */
    private fun callBuyRhClubApi() {
        loaderVisibility(true)
        val params = ApiRequest()
        params.rhClubId = getCountryData()?.id
        params.sourceId = mSelectedCard?.id
        params.paymentMode = "Card"
        params.transaction_no = ""
        ApiUtil.callBuyRhClubApi(
            mContext!!,
            params,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    loaderVisibility(false)
                    when (response.code()) {
                        200 -> {
                            response.body()?.message?.let {
                                ToastUtil.showLongToast(
                                    mContext!!,
                                    it
                                )
                            }

                            response.body()?.membership?.let { it ->
                                PreferencesManager.saveStringPreferences(
                                    mContext!!, "membership_rh", Gson().toJson(it)
                                )
                            }

                            response.body()?.status?.let { it ->
                                if (it) {
                                    getUserData()?.isRhMember = it
                                    isRhMemberCheck = it
                                    PreferencesManager.saveStringPreferences(
                                        mContext!!,
                                        "user_data",
                                        Gson().toJson(getUserData())
                                    )

                                    callBookAppointmentApi()
                                }
                            }
                        }
                    }
                }

                override fun onFailure() {
                    loaderVisibility(false)
                    ToastUtil.showLongToast(
                        mContext!!,
                        getString(R.string.something_went_wrong)
                    )
                }
            })
    }

    /**
     * Sends the promo code with the service, customer and country, and the service charge as
     * minimum amount. ApplyVoucherCallback receives the loading dialog and this fragment to apply
     * the result.
     */
    private fun callApplyVoucherApi() {

        val mDialog = DialogUtil.showDialogLoading(mContext!!)

        val customerId = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        val countryId = PreferencesManager.getStringPreferences(mContext!!, "country_id")
        val params = ApiRequest()
        params.promoCode = promo_Code
        params.serviceId = Serviceid
        params.customerId = customerId
        params.countryId = countryId
        params.min_amount = Service_charge.toString()
        APIClient.getClient(mContext!!).create(ApiInterface::class.java)
            .callApplyVoucherApi(params).enqueue(ApplyVoucherCallback(mDialog, this))
    }

    /**
     * Country prices: the first entry whose name matches the stored "countryname" ignoring case
     * sets rh_price and the join label; the try covers a view that is already gone.
     */
    private fun fetchdatacontrymaster() {
        loaderVisibility(true)
        val country = PreferencesManager.getStringPreferences(mContext!!, "countryname")

        ApiUtil.callCountryListApi(
            mContext!!,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    loaderVisibility(false)
                    when (response.code()) {
                        200 -> {
                            arlCountry.clear()
                            response.body()?.list?.let { arlCountry.addAll(it) }
                            // Check if the country name matches
                            for (item in arlCountry) {
                                if (item.name.equals(country, ignoreCase = true)) {
                                    val charges = item.rhPrice
                                    rh_price = charges.toDouble()
                                    try{
                                        requireView().findViewById<TextView>(R.id.tv_textrhclube).text =
                                        "${getString(R.string.joinrhclub)} (${getCurrency()} ${formatAmount(rh_price)})"
                                    }catch (e: Exception){
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }

                override fun onFailure() {
                    ToastUtil.showLongToast(
                        mContext!!,
                        getString(R.string.something_went_wrong)
                    )

                    loaderVisibility(false)
                }
            })
    }


    /**
     * Reverse-geocodes one result. An empty result throws on index 0 and the catch leaves country
     * unchanged; a null list stores the text "null".
     */
    fun getCountry(mContext: Context, lat: Double, lng: Double) {
        try {
            var addresses: List<Address>?
            val geoCoder = Geocoder(mContext, Locale.getDefault())
            addresses = geoCoder.getFromLocation(lat, lng, 1)
            val countryName = if (addresses != null && addresses[0] != null) {
                addresses[0].countryName
            } else {
                null
            }
            country = countryName.toString()

        } catch (e: Exception) {
        }
    }

    /**
     * Requests a payment intent for the given amount; the stored cart supplies the reference
     * number.
     */
    private fun getPaymentUrl(
        paymentType: String,
        amount: Double,
        token: String?,
    ) {
        loaderVisibility(true)
        val name = PreferencesManager.getStringPreferences(mContext!!, "name")
        val email = PreferencesManager.getStringPreferences(mContext!!, "email")
        val mobile = PreferencesManager.getStringPreferences(mContext!!, "mobile")
        val countryCode = PreferencesManager.getStringPreferences(
            mContext!!,
            "country_dial_code"
        )
        val jsonData = PreferencesManager.getStringPreferences(mContext!!, "appointment_data")
        val type = object : TypeToken<AppointmentCartModel>() {}.type
        if (jsonData.isNotEmpty()) {
            appointmentData = Gson().fromJson(jsonData, type)
        }
        val params = ApiRequest()
        params.amount = amount
        params.name = name
        params.email = email
        params.isStripe = true
        params.deviceType = "android"
        params.phone = "$countryCode $mobile"

        if (appointmentData != null) {
            params.referenceNo = appointmentData?.appointmentNo
        }
        params.custom = paymentType
        APIClient.getClient(mContext!!).create(ApiInterface::class.java)
            .callPaymentUrl(params).enqueue(object : Callback<ApiResponse> {
                override fun onResponse(
                    call: Call<ApiResponse>,
                    response: Response<ApiResponse>
                ) {
                    when (response.code()) {
                        200 -> {

                            // The client secret, customer and ephemeral key feed the PaymentSheet.
                            // The intent id is also stored as "transactionId", which
                            // callBookAppointmentApi sends as payment_id. A reply missing the
                            // customer or key throws on the !! before the sheet opens.
                            response.body()?.let {
                                it.data?.clientSecret?.let {
                                    paymentIntentClientSecret = it
                                }
                                it.data?.id?.let {
                                    paymentId = it
                                }
                                customerConfig = PaymentSheet.CustomerConfiguration(
                                    response.body()!!.data!!.customer!!,
                                    response.body()!!.data!!.ephemeralKey!!.secret!!
                                )

                                it.data?.id?.let {
                                    PreferencesManager.saveStringPreferences(
                                        mContext!!,
                                        "transactionId",
                                        it
                                    )
                                }

                                // The payment library is initialised with the app key right before
                                // the sheet is shown.
                                PaymentConfiguration.init(
                                    mContext!!,
                                    AppConstant.STRIPE_KEY
                                )
                                loaderVisibility(false)
                                presentPaymentSheet()
                            }
                        }

                        else -> {
                            // A non-200 reply shows the parsed error message and re-enables Next.
                            val error = ErrorUtils.parseError(response, mContext!!).message
                            error?.let {
                                ToastUtil.showLongToast(mContext!!, error)
                            }

                            loaderVisibility(false)
                        }
                    }
                }

                override fun onFailure(call: retrofit2.Call<ApiResponse>, t: Throwable) {
                    t.printStackTrace()
                    loaderVisibility(false)
                    ToastUtil.showLongToast(
                        mContext!!,
                        mContext!!.getString(R.string.something_went_wrong)
                    )
                }
            })
    }

    /**
     * Call this only after getPaymentUrl's success reply; before that, the lateinit secret and
     * customer config are unset and reading them throws.
     */
    fun presentPaymentSheet() {

        paymentSheet.presentWithPaymentIntent(
            paymentIntentClientSecret,
            PaymentSheet.Configuration(
                merchantDisplayName = getString(R.string.app_name),
                customer = customerConfig,
                allowsDelayedPaymentMethods = true
            )
        )
    }

    /**
     * Maps mode, isWallet and vaucher_active to a label. Cash with wallet gives "Cash Wallet"
     * whether or not a voucher is active, and card with wallet and voucher gives
     * "Card,Wallet,Voucher". A voucher alone adds ",Voucher" to "Card", "Cash" or "Wallet",
     * "Online" alone becomes "Wallet", and any other mode is returned unchanged.
     */
    fun getPaymentMode(): String {
        var type = mode
        if (mode == "Cash" && isWallet == true){
            type = "Cash Wallet"
        } else if (mode == "Cash" && isWallet == true && vaucher_active.equals("1", ignoreCase = true)) {
            type = "Cash,Wallet,Voucher"
        }else if (mode == "Card" && isWallet == true && vaucher_active.equals("1", ignoreCase = true)) {
            type = "Card,Wallet,Voucher"
        } else if (mode == "Online" && vaucher_active.equals("1", ignoreCase = true)){
            type = "Wallet,Voucher"
        } else if (mode == "Card" && vaucher_active.equals("1", ignoreCase = true)) {
            type = "Card,Voucher"
        } else if (mode == "Cash" && vaucher_active.equals("1", ignoreCase = true)){
            type = "Cash,Voucher"
        } else if (mode == "Online"){
            type = "Wallet"
        } else if (mode == "Card"){
            type = "Card"
        } else if (mode == "Cash"){
            type = "Cash"
        }

        return type
    }



    /**
     * 600000 ms is ten minutes. Each one-second tick does nothing, and on finish a sheet offers to
     * remove the cart.
     */
    fun bookingTimer(){
        val timer = object: CountDownTimer(600000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }
            override fun onFinish() {
                val bottomSheet =
                    BookingTimerBottomSheet(
                        mContext,
                        object : OnAddData {
                            override fun onAdd(string: String) {
                                callAppointmentCartRemoveApi()
                            }
                        }
                    )
                bottomSheet.isCancelable = true
                activity?.let {
                    bottomSheet.show(it.supportFragmentManager, bottomSheet.tag)
                }
            }
        }
        timer.start()
    }

    /**
     * Removes the stored cart appointment by id; the loading dialog is dismissed on reply or on
     * failure.
     */
    fun callAppointmentCartRemoveApi(){
        val movie = DialogUtil.showDialogLoading(mContext!!)
        appointmentData?.let {
            it.id?.let {
                ApiUtil.callAppointmentCartRemoveApi(
                    mContext!!,
                    it,
                    object : ApiResponseInterface {
                        override fun onResponse(response: Response<ApiResponse>) {
                            movie.dismiss()
                        }

                        override fun onFailure() {
                            movie.dismiss()
                            ToastUtil.showLongToast(
                                mContext!!,
                                getString(R.string.something_went_wrong)
                            )
                        }
                    }
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
