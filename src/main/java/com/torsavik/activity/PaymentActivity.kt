/*
 * Runs a checkout screen. It reads an amount and a flow name from the launching intent, shows one
 * saved card and the user's wallet credit, and takes payment through either an in-app card screen
 * or a Stripe PaymentSheet. onCreate reads the extras, works out the total, and starts two network
 * calls: one for the saved cards and one for the wallet balance. The pay button checks the terms
 * box and connectivity, then navigateToPayment chooses the route from the stored dial code and
 * country id. A successful payment comes back through the PaymentSheet callback or the shared
 * activity-result launcher, and each dispatches on mFrom to one of five follow-up API calls. The
 * wallet switch sets isWallet, walletAmount and Paymet_mode, and the tip, reschedule and extend
 * calls send those fields along.
 */
package com.torsavik.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.adapter.CardAdapter
import com.torsavik.interfaces.ApiCardResponseInterface
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.AppointmentCartModel
import com.torsavik.model.CardApiResponse
import com.torsavik.model.CardModel
import com.torsavik.model.ExtendOptionModel
import com.torsavik.model.ListModel
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppConstant
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as the click listener for four of the views wired in setListeners, and passes
 * its layout to BaseActivity through the constructor.
 */
class PaymentActivity : BaseActivity(R.layout.activity_payment), View.OnClickListener {

    /**
     * The activity itself, used as the Context for dialogs, toasts, preferences and API clients.
     */
    var mContext = this
    /**
     * In the shown code this list never holds more than one card: setData adds one entry, and the
     * card-change result replaces the contents with a single card.
     */
    private val arlCard = ArrayList<CardModel>()
    /**
     * Stays null until setAdapter runs in onCreate. The adapter!! calls in the radio and switch
     * listeners rely on setAdapter having run before any of those listeners can fire.
     */
    private var adapter: CardAdapter? = null

    /**
     * Built in initView, which runs inside onCreate. PaymentSheet registers for activity results,
     * so it has to be created while the activity is being created.
     */
    lateinit var paymentSheet: PaymentSheet
    /**
     * Assigned only in getPaymentUrl's 200 callback. presentPaymentSheet reads it, so calling that
     * method earlier throws UninitializedPropertyAccessException.
     */
    lateinit var customerConfig: PaymentSheet.CustomerConfiguration
    /**
     * Set from the payment-intent response only when clientSecret is non-null. It has the same
     * read-before-assign rule as customerConfig.
     */
    private lateinit var paymentIntentClientSecret: String

    /**
     * The index that setData uses to choose which fetched card to show. It is 0 by default and is
     * refreshed from the "cardpos" preference after the card list screen returns.
     */
    private var cardposition = 0
    /**
     * The card whose token is passed to AddPaymentActivity, which is also serialized into the
     * subscription success bundle. It is cleared when the user chooses to add a new card.
     */
    var mSelectedCard: CardModel? = null

    /**
     * The flow name from the "from" extra. It drives paytype, wallet visibility and the follow-up
     * API. The values "extend_appointment", "payment_list", "tip" and "reschedule" are handled;
     * anything else, null included, is treated as a purchase.
     */
    private var mFrom: String? = null
    var data: ListModel? = null
    /**
     * Bundle.getDouble returns 0.0 when the "amount" extra is missing. The extend flow overwrites
     * this value in initView.
     */
    private var amount = 0.0
    private var subscriptionId: String? = null
    private var dataReq: ApiRequest? = null
    private var paymentId: String? = null

    private var extendOptionModel: ExtendOptionModel? = null
    private var mAppointmentId: String? = null
    private var mProfessionalId: String? = null

    /**
     * Starts as an empty request and is replaced by the parsed "tip_data" extra. callAddRatingApi
     * fills in the payment fields on this same object before sending it.
     */
    private var tipData: ApiRequest = ApiRequest()
    /**
     * isWallet, walletAmount and Paymet_mode are set by the wallet switch and by showAmount. They
     * are sent with the tip, reschedule and extend calls, while the subscription and club calls
     * always send "Card".
     */
    private var isWallet: Boolean? = false
    private var walletAmount: String? = "0"
    private var Paymet_mode: String? = "Card"
    private var discount_type: String? = null
    /**
     * Tells startForResult where a result came from. It is true when CardListActivity was
     * launched, meaning a card was picked, and false after navigateToPayment, meaning a payment
     * screen returned.
     */
    private var changeCard: Boolean? = false
    /**
     * A copy of amount taken at the end of initView. showAmount always computes the wallet
     * discount from this base, so repeated switch toggles do not compound.
     */
    private var Actual_amount: Double = 0.0
    /**
     * The wallet balance, read from "total_wallet_credits" in waletandusercredit. It stays 0.0
     * until that response arrives.
     */
    private var mDiscount_waletAmount: Double = 0.0
    private var dicount_amount: String? = null
    /**
     * Holds "1" while the terms checkbox is checked and "0" otherwise. The pay button proceeds
     * only on "1".
     */
    private var Terms_condiciton: String? = "0"

    /**
     * Order matters here. mGetIntent must run before initView, which reads mFrom and
     * extendOptionModel, and setAdapter must run before the listeners that call adapter!!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar()
        mGetIntent()
        initView()
        setAdapter()
        setListeners()
        // Hides the wallet rows for flows that do not offer wallet payment. waletandusercredit
        // repeats this after its response, because that response can make the rows visible again.
        if (mFrom == "payment_list" || mFrom == "tip" || mFrom == "reschedule") {
            findViewById<LinearLayout>(R.id.creditwaletpay).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_details_walets).setVisibility(View.GONE)
        }
        // When offline, neither the card list nor the wallet balance is requested; only a toast is
        // shown.
        if (CommonUtil.isOnline(mContext)) {
            callGetCardApi()
            waletandusercredit()

        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the right icon and the notification badge in
     * the toolbar layout.
     */
    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.payment)
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
    }


    /**
     * Copies the intent extras into fields. A missing string extra leaves its field at the
     * default, while the getDouble block always runs because getDouble never returns null.
     */
    private fun mGetIntent() {
        intent?.let {
            it.extras?.let { bundle ->
                bundle.getDouble("amount").let { amount ->
                    this.amount = amount
                }
                bundle.getString("subscription_id")?.let { id ->
                    subscriptionId = id
                }
                bundle.getString("from")?.let { from ->
                    mFrom = from
                }

                bundle.getString("appointment_id")?.let { appointmentId ->
                    mAppointmentId = appointmentId
                }
                bundle.getString("professional_id")?.let { professionalId ->
                    mProfessionalId = professionalId
                }

                // The typed getParcelable overload exists from API 33; older versions fall back to
                // the deprecated untyped call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extendOptionModel = bundle.getParcelable(
                        "extend_appointment",
                        ExtendOptionModel::class.java
                    )
                } else {
                    extendOptionModel = bundle.getParcelable("extend_appointment")
                }

                // The parsed ListModel is only passed on, re-serialized, to the subscription
                // success screen. Gson throws on malformed JSON here and in the two parses below.
                bundle.getString("data")?.let { data ->
                    val itemType = object : TypeToken<ListModel>() {}.type
                    this.data = Gson().fromJson(data, itemType)
                }

                bundle.getString("tip_data")?.let { tip_data ->
                    val itemType = object : TypeToken<ApiRequest>() {}.type
                    tipData = Gson().fromJson(tip_data, itemType)
                }
                // Supplies the appointment id, date and time slot that
                // callAppointmentRescheduleApi copies into its request.
                bundle.getString("reschedule")?.let { reschedule ->
                    val itemType = object : TypeToken<ApiRequest>() {}.type
                    dataReq = Gson().fromJson(reschedule, itemType)
                }
            }
        }
    }

    /**
     * In Arabic the change-card arrow goes on the left, as the start drawable, to match
     * right-to-left layout; otherwise it goes on the right.
     */
    override fun initView() {
        if (getLangCode() == "ar") {
            val drawable = R.mipmap.left_arrow_gray
            findViewById<TextView>(R.id.tv_change_card).setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                0,
                0,
                0
            )
        } else {
            val drawable = R.mipmap.right_arrow_gray
            findViewById<TextView>(R.id.tv_change_card).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                drawable,
                0
            )
        }
        if (mFrom == "extend_appointment") {
            // The extend total is price times proCount, for example 50.0 × 2 = 100.0. Both values
            // must be present, or the !! throws.
            amount = extendOptionModel?.price!! * extendOptionModel?.proCount!!
        }
        // Freezes the base total after the extend recalculation, so showAmount can subtract wallet
        // credit from a fixed value.
        Actual_amount = amount

        // Payment outcomes from the sheet are delivered to onPaymentResult.
        paymentSheet = PaymentSheet(this, ::onPaymentResult)

        // Checking "new card" clears the adapter's selection by setting position -1. The card
        // click handler in setAdapter does the reverse by unchecking this radio.
        findViewById<RadioButton>(R.id.radioNewCard).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                adapter!!.setPosition(-1)
            }
        }

        findViewById<TextView>(R.id.tv_total).text =
            "${getCurrency()} " + amount.formatAmount()

    }

    /**
     * Preselects row 0 so that the first fetched card appears chosen. A card click stores that
     * card and unchecks the new-card radio.
     */
    private fun setAdapter() {
        adapter =
            CardAdapter(mContext, arlCard, object : OnRecyclerItemClick {
                override fun onClick(position: Int) {
                    mSelectedCard = arlCard[position]
                    findViewById<RadioButton>(R.id.radioNewCard).isChecked = false
                }
            }, "payment")

        findViewById<RecyclerView>(R.id.rv_card).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_card).adapter = adapter
        adapter!!.setPosition(0)

    }

    override fun setListeners() {
        findViewById<TextView>(R.id.tv_add_new_card).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_change_card).setOnClickListener(this)
        findViewById<Button>(R.id.btn_pay).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_details_walets).setOnClickListener(this)
        findViewById<SwitchCompat>(R.id.switch_walets).setOnClickListener(this)


        // Swaps the checkbox background image along with the flag, so the drawn state matches
        // Terms_condiciton.
        findViewById<CheckBox>(R.id.terms_checkk).setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked == true) {

                Terms_condiciton = "1"

                findViewById<CheckBox>(R.id.terms_checkk).setBackgroundResource(R.mipmap.checked)
            } else {
                findViewById<CheckBox>(R.id.terms_checkk).setBackgroundResource(R.mipmap.uncheck)
                Terms_condiciton = "0"
            }
        }


        // Turning the wallet on switches the mode to "wallet" and disables every card choice.
        // Turning it off resets walletAmount to "0", restores "Card" mode and reselects row 0.
        // Either way showAmount then recomputes the displayed total and walletAmount.
        findViewById<SwitchCompat>(R.id.switch_walets).setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked == true) {

                isWallet = true
                dicount_amount = ""
                findViewById<ImageView>(R.id.iv_check_card).setBackgroundResource(R.mipmap.uncheck)
                Paymet_mode = "wallet"

                findViewById<RadioButton>(R.id.radioNewCard).setEnabled(false)
                findViewById<RadioButton>(R.id.radioNewCard).isChecked = false
                adapter!!.disableRadioButton(false, -1)

            } else {
                walletAmount = "0"
                isWallet = false
                dicount_amount = ""
                findViewById<ImageView>(R.id.iv_check_card).setBackgroundResource(R.mipmap.checked)
                Paymet_mode = "Card"
                findViewById<RadioButton>(R.id.radioNewCard).setEnabled(true)
                adapter!!.disableRadioButton(false, 0)
            }

            showAmount()
        }

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_add_new_card -> {
                // Clearing the card means navigateToPayment sends no payment_token, so the payment
                // screen starts with no saved card.
                mSelectedCard = null
                navigateToPayment()
            }

            R.id.tv_change_card -> {
                // Marks the coming result as a card pick, so startForResult updates the card
                // instead of calling a follow-up API.
                changeCard = true
                val mIntent = Intent(mContext, CardListActivity::class.java)
                mIntent.putExtra("from", "payment")
                startForResult.launch(mIntent)
            }

            R.id.btn_pay -> {
                // The terms check comes first, so an unchecked box shows its toast even when
                // offline.
                if (Terms_condiciton == "1") {

                    if (CommonUtil.isOnline(mContext)) {
                        navigateToPayment()
                    } else {
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }
                } else {
                    ToastUtil.showLongToast(mContext, getString(R.string.checktermsandcodition))
                }

            }
            R.id.tv_details_walets -> {
                ActivityUtils.startActivity(mContext, WalletHistroyActivity::class.java)
            }
        }
    }

    /**
     * Maps mFrom to the paytype string that the payment screens and the payment-intent request
     * expect. Unknown flows become "purchase".
     */
    private fun navigateToPayment() {
        val paytype = when (mFrom) {
            "extend_appointment" -> "extend"
            "payment_list" -> "rhmembership"
            "tip" -> "tip"
            "reschedule" -> "reschedule"

            else -> "purchase"
        }
        // Resetting the flag here makes the next RESULT_OK be treated as a finished payment rather
        // than a card pick.
        changeCard = false

        val countryId = PreferencesManager.getStringPreferences(
            mContext, "country_id")
        val dialCode = PreferencesManager.getStringPreferences(mContext,
            "country_dial_code")

        // Wallet credit is subtracted only in the extend flow. For example, amount 100.0 with
        // walletAmount "30.0" gives payAmount 70.0, and walletAmount "100.0" gives 0.0, which goes
        // straight to the extend API. A non-numeric value counts as 0.0.
        val walletPart = if (isWallet == true && mFrom == "extend_appointment")
            walletAmount?.toDoubleOrNull() ?: 0.0 else 0.0
        val payAmount = amount - walletPart
        // The wallet covers the whole extension, so no card payment is taken.
        if (walletPart > 0.0 && payAmount <= 0.0) {
            callAppointmentExtendApi()
            return
        }

        // Stripe payment sheet is used only for the UAE; other countries go through AddPaymentActivity
        if (!dialCode.contains("971") && countryId!="638452497da67f7c6bf4fdcd") {

            val mIntent = Intent(mContext, AddPaymentActivity::class.java)
            mIntent.putExtra("paytype", paytype)
            mIntent.putExtra("amount", payAmount.toString())
            // The saved token is sent only when a card is selected and the new-card radio is
            // unchecked. card.token!! throws if the selected card has a null token.
            mSelectedCard?.let { card ->
                if (card.token!!.isNotEmpty() && !findViewById<RadioButton>(R.id.radioNewCard).isChecked) {
                    mIntent.putExtra("payment_token", mSelectedCard?.token)
                }
            }

            startForResult.launch(mIntent)

        } else{
            getPaymentUrl(paytype,payAmount)
        }


    }

    /**
     * Creates a payment intent on the server and opens the sheet. It sends the profile fields from
     * preferences, returns the client secret, customer and ephemeral key, and stores the intent id
     * as "transactionId" for the follow-up call after the sheet completes.
     */
    private fun getPaymentUrl(paymentType: String, amountToPay:Double) {
        val dialog = DialogUtil.showDialogLoading(mContext)

        val name=PreferencesManager.getStringPreferences(mContext,"name")
        val email=PreferencesManager.getStringPreferences(mContext,"email")
        val phone=PreferencesManager.getStringPreferences(mContext,"mobile")
        val dailcode=PreferencesManager.getStringPreferences(mContext,"country_dial_code")
        val appointmentData=PreferencesManager.getStringPreferences(mContext, "appointment_data")
        var itemType = object : TypeToken<AppointmentCartModel>() {}.type
         // The cart is parsed only when the preference is non-empty. The parsed value is passed to
         // setAppointmentData before getAppointmentData is read for the reference number below.
         if (appointmentData.length>0){
             setAppointmentData(Gson().fromJson(appointmentData, itemType))

         }
        val req= ApiRequest()
        req.amount=amountToPay
        req.name=name
        req.email=email
        req.isStripe=true
        // Joins the dial code and number with a space; for example "44" and "7000" give "44 7000".
        req.phone ="$dailcode $phone"
        if (getAppointmentData() != null) {
            req.referenceNo=getAppointmentData()?.appointmentNo
        }
        req.custom=paymentType
        req.deviceType="android"

        APIClient.getClient(mContext).create(ApiInterface::class.java).callPaymentUrl(req)
            .enqueue(object : Callback<ApiResponse> {
                override fun onResponse(
                    call: Call<ApiResponse>, response: Response<ApiResponse>
                ) {
                    // Retrofit leaves body() null for non-2xx responses. The message toast in the
                    // else branch can therefore appear only for 2xx codes other than 200.
                    if (response.code() == 200) {

                        response.body()?.let {


                            it.data?.clientSecret?.let { clientSecret ->
                                paymentIntentClientSecret = clientSecret

                            }

                            it.data?.id?.let { id ->
                                paymentId = id

                            }

                            // Both the customer and the ephemeral key secret must be present; a
                            // missing one makes !! throw inside this callback.
                            customerConfig =
                                PaymentSheet.CustomerConfiguration(
                                    it.data?.customer!!,
                                    it.data?.ephemeralKey?.secret!!
                                )

                            // Saved so that the follow-up API after a completed sheet can send the
                            // intent id as sourceId.
                            it.data!!.id?.let { id ->
                                PreferencesManager.saveStringPreferences(
                                    mContext, "transactionId", id)
                            }

                            // Stripe must be given its publishable key before the sheet is
                            // presented, so this init runs just before presentPaymentSheet.
                            PaymentConfiguration.init(
                                mContext, AppConstant.STRIPE_KEY
                            )
                            DialogUtil.hideDialogLoading(dialog)
                            presentPaymentSheet()


                        }
                    }
                    else {
                        DialogUtil.hideDialogLoading(dialog)
                        if (response.body() != null) {
                            response.body()?.message?.let { msg ->
                                ToastUtil.showLongToast(mContext, msg)
                            }
                        }
                    }
                }

                // Only network or conversion failures arrive here; HTTP error codes go through
                // onResponse.
                override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                    t.printStackTrace()
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(
                        mContext,
                        getString(R.string.something_went_wrong)
                    )
                }
            })
    }

    /**
     * Both lateinit fields must already be set by getPaymentUrl. allowsDelayedPaymentMethods lets
     * the sheet offer payment methods that settle later.
     */
    fun presentPaymentSheet() {
        paymentSheet.presentWithPaymentIntent(
            paymentIntentClientSecret,
            PaymentSheet.Configuration(
                merchantDisplayName =getString(R.string.app_name),
                customer = customerConfig,
                allowsDelayedPaymentMethods = true
            )
        )
    }

    /**
     * Canceled only prints and Failed shows the error text, so in both cases the user stays on
     * this screen. Completed runs the same flow dispatch as a successful in-app card payment.
     */
    private fun onPaymentResult(paymentSheetResult: PaymentSheetResult) {
        when (paymentSheetResult) {
            is PaymentSheetResult.Canceled -> {
                print("Canceled")
            }
            is PaymentSheetResult.Failed -> {
                ToastUtil.showLongToast(
                    mContext,
                    (paymentSheetResult).error.toString()
                )
            }
            is PaymentSheetResult.Completed -> {
                when (mFrom) {
                    "extend_appointment" -> {
                        callAppointmentExtendApi()
                    }
                    "payment_list" -> {
                        callBuyRhClubApi()
                    }
                    "tip" -> {
                        callAddRatingApi()
                    }
                    "reschedule" -> {
                        callAppointmentRescheduleApi()
                    }
                    else -> {
                        callSubscriptionPurchaseApi()

                    }
                }
            }
        }
    }

    /**
     * A single launcher serves both CardListActivity and AddPaymentActivity, told apart by
     * changeCard. Registering it in a property initializer happens before the activity is started,
     * as the Activity Result API requires. Non-OK results are ignored.
     */
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (changeCard == true) {
                    // A card pick must return an intent whose "data" extra holds the card as JSON;
                    // a null intent makes !! throw.
                    val intent = result.data!!
                    val data = intent.getStringExtra("data")
                    mSelectedCard = Gson().fromJson(data, CardModel::class.java)
                   // Kept so that a later setData call shows the card at the same index.
                   cardposition = PreferencesManager.getIntPreferences(mContext, "cardpos")
                    mSelectedCard?.let { card ->
                        arlCard.clear()
                        arlCard.add(card)
                        adapter!!.notifyDataSetChanged()
                    }
                } else {
                    when (mFrom) {

                        "extend_appointment" -> {
                            callAppointmentExtendApi()
                        }

                        "payment_list" -> {
                            callBuyRhClubApi()
                        }

                        "tip" -> {
                            callAddRatingApi()
                        }

                        "reschedule" -> {
                            callAppointmentRescheduleApi()
                        }

                        else -> {
                            callSubscriptionPurchaseApi()
                        }
                    }
                }

            }
        }

    /**
     * Non-200 responses only close the dialog, which leaves the card list empty.
     */
    private fun callGetCardApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callGetSavedCardApi(mContext, object : ApiCardResponseInterface {
            override fun onResponse(response: Response<CardApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    setData(response.body())
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(
                    mContext,
                    getString(R.string.something_went_wrong)
                )
            }
        })
    }

    /**
     * Sends the stored "transactionId" as sourceId. On 200 it opens the success screen with the
     * plan data, the card and the free credit, and finishAffinity removes this task's activities
     * beneath it.
     */
    private fun callSubscriptionPurchaseApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)

        val sourceId = PreferencesManager.getStringPreferences(mContext, "transactionId")
        val request = ApiRequest()
        request.subscriptionId = subscriptionId
        request.sourceId = sourceId
        request.paymentMode = "Card"

        ApiUtil.callSubscriptionPurchaseApi(
            mContext,
            request,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialog)
                    if (response.code() == 200) {
                        val bundle = Bundle()
                        bundle.putString("data", Gson().toJson(data))
                        bundle.putString("Card", Gson().toJson(mSelectedCard))
                        bundle.putString("credit", Gson().toJson(response.body()?.freeCredit))
                        ActivityUtils.startActivity(
                            mContext,
                            bundle,
                            SubscriptionPurchaseSuccessActivity::class.java
                        )
                        finishAffinity()
                    }
                }

                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(
                        mContext,
                        getString(R.string.something_went_wrong)
                    )
                }
            })
    }

    /**
     * Adds the source id and the wallet fields to the tipData parsed from the intent, then sends
     * it. The screen closes with RESULT_OK only when the body's status is true; otherwise the
     * server message is shown and the screen stays open.
     */
    private fun callAddRatingApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val sourceId = PreferencesManager.getStringPreferences(mContext, "transactionId")
            tipData.sourceId =sourceId
            tipData.paymentMode = Paymet_mode
            tipData.walletAmount = walletAmount
            tipData.isWallet = isWallet
        Log.d("dd", "callAddRatingApi: "+tipData)
            APIClient.getClient(mContext).create(ApiInterface::class.java).callAddRatingApi(tipData)
                .enqueue(object : Callback<ApiResponse> {
                    override fun onResponse(
                        call: Call<ApiResponse>, response: Response<ApiResponse>
                    ) {
                        DialogUtil.hideDialogLoading(dialog)
                        if (response.code() == 200) {
                            response.body()?.let {
                                it.message?.let { message ->
                                    ToastUtil.showLongToast(
                                        mContext,
                                        message
                                    )
                                }
                                if (it.status) {
                                    setResult(Activity.RESULT_OK)
                                    onBackPressed()
                                }
                            }
                        }
                    }

                    // On a network failure, an error is shown and the user stays on the screen.
                    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                        DialogUtil.hideDialogLoading(dialog)
                        ToastUtil.showLongToast(
                            mContext,
                            getString(R.string.something_went_wrong)
                        )
                    }
                })
        }

    /**
     * The appointment id comes from the parsed "reschedule" extra and must be present, or !!
     * throws. A 200 response with a body opens the dashboard on menu 1 and clears the task.
     */
    private fun callAppointmentRescheduleApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)

        val sourceId = PreferencesManager.getStringPreferences(mContext, "transactionId")
        val request = ApiRequest()
        request.appointmentDateStart = dataReq?.appointmentDateStart
        request.startTimeBetween = dataReq?.startTimeBetween
        request.sourceId = sourceId
        request.paymentMode = Paymet_mode
        request.walletAmount = walletAmount
        request.isWallet = isWallet

        ApiUtil.callAppointmentRescheduleApi(
            mContext,
            dataReq?.appointmentId!!,
            request,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialog)
                    if (response.code() == 200 && response.body() != null) {
                        ActivityUtils.startActivity(
                            mContext,
                            bundleOf(
                                "menu" to 1
                            ),
                            DashboardActivity::class.java
                        )
                        finishAffinity()
                    }
                }

                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(
                        mContext,
                        getString(R.string.something_went_wrong)
                    )
                }
            })
    }


    /**
     * Sends the extension hours with the wallet fields. mAppointmentId must be present, or !!
     * throws. A 200 response with a body closes the screen with RESULT_OK so the caller can
     * refresh.
     */
    private fun callAppointmentExtendApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)

        val sourceId = PreferencesManager.getStringPreferences(mContext, "transactionId")
        val request = ApiRequest()
        request.additionalHours = extendOptionModel?.hour.toString()
        request.sourceId = sourceId
        request.paymentMode = Paymet_mode
        request.walletAmount = walletAmount
        request.isWallet = isWallet
        ApiUtil.callAppointmentExtendApi(
            mContext,
            mAppointmentId!!,
            request,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialog)
                    if (response.code() == 200) {
                        response.body()?.let {
                            it.message?.let { message ->
                                ToastUtil.showLongToast(
                                    mContext,
                                    message
                                )
                            }
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }

                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(
                        mContext,
                        getString(R.string.something_went_wrong)
                    )
                }
            })
    }

    /**
     * Shows one card from the fetched list, the one at cardposition, and cardposition must be
     * below the list size. A null data list makes !! throw; an empty one leaves the list cleared.
     */
    fun setData(response: CardApiResponse?) {
        arlCard.clear()
        response?.let {
            if (it.data?.isNotEmpty()!!) {
                response.data?.let { data ->
                    if (cardposition==0){
                        // Only the default index also sets mSelectedCard, so the first card's
                        // token becomes payable without any click.
                        arlCard.add(data[0])
                        mSelectedCard=data.first()
                    }
               else{
                    arlCard.add(data[cardposition])
               }
                }
            }
        }
        // Notifies even when nothing was added, so a previously shown row disappears.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Posts an empty service_id and reads the raw JSON body for the wallet balance. The wallet row
     * is shown only for a non-zero balance outside the reschedule flow, then hidden again for the
     * payment_list, tip and reschedule flows.
     */
    private fun waletandusercredit() {
        var req = HashMap<String, String?>()
        req.put("service_id", "")
        APIClient.getClient(mContext).create(ApiInterface::class.java).callisRhValid(req)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>, response: Response<ResponseBody>,
                ) {
                    val data = response.body()
                    // A missing "total_wallet_credits" key gives a null element, and asDouble on
                    // it throws; that exception, like malformed JSON, lands in the catch below.
                    try {
                        data?.let {
                            val jwtObject =
                                Gson().fromJson(data.string(), JsonObject::class.java)
                            Log.d("dd", "onResponse: " + jwtObject)
                            val WalletAmount =
                                jwtObject.get("total_wallet_credits")
                            jwtObject.get("totalRemainingRHCredits")
                            Log.d("dd", "onResponse: " + jwtObject.get("referralValid"))
                            mDiscount_waletAmount = WalletAmount.asDouble

                            if ((mDiscount_waletAmount != 0.0) && (mFrom != "reschedule")) {
                                findViewById<LinearLayout>(R.id.creditwaletpay).setVisibility(View.VISIBLE)
                                findViewById<TextView>(R.id.tv_details_walets).setVisibility(View.VISIBLE)
                                findViewById<ImageView>(R.id.walletImg).setVisibility(View.VISIBLE)
                                // Appends the balance as a plain Double, for example 25.5 shown
                                // after the label text.
                                findViewById<TextView>(R.id.tv_walet_amts).setText(getString(R.string.userwalletamt) + " " + mDiscount_waletAmount)

                            } else {
                                findViewById<LinearLayout>(R.id.creditwaletpay).setVisibility(View.GONE)
                                findViewById<TextView>(R.id.tv_details_walets).setVisibility(View.GONE)
                                findViewById<ImageView>(R.id.walletImg).setVisibility(View.GONE)
                            }

                            if (mFrom == "payment_list" || mFrom == "tip" || mFrom == "reschedule") {
                                findViewById<LinearLayout>(R.id.creditwaletpay).setVisibility(View.GONE)
                                findViewById<TextView>(R.id.tv_details_walets).setVisibility(View.GONE)
                            }

                            if (mFrom == "payment_list") {
                                findViewById<LinearLayout>(R.id.creditwaletpay).setVisibility(View.GONE)
                                findViewById<TextView>(R.id.tv_details_walets).setVisibility(View.GONE)
                            }
                        } ?: run {
                            if (mFrom == "payment_list") {
                                findViewById<LinearLayout>(R.id.creditwaletpay).setVisibility(View.GONE)
                                findViewById<TextView>(R.id.tv_details_walets).setVisibility(View.GONE)
                            }
                        }

                    } catch (e: Exception) {
                        if (mFrom == "payment_list") {
                            findViewById<LinearLayout>(R.id.creditwaletpay).setVisibility(View.GONE)
                            findViewById<TextView>(R.id.tv_details_walets).setVisibility(View.GONE)
                        }
                    }
                }

                // Failures are only logged, so the wallet row keeps whatever visibility onCreate
                // gave it.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.printStackTrace()
                }
            })
    }

    /**
     * Redraws the total from Actual_amount and, when the switch is on, applies the wallet balance
     * and updates walletAmount. The old-amount view is hidden first and shown with strike-through
     * only when the wallet reduces the total.
     */
    private fun showAmount() {
        findViewById<TextView>(R.id.tv_old_amount).setPaintFlags(
            findViewById<TextView>(
                R.id.tv_old_amount
            ).getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG
        )
        findViewById<TextView>(R.id.tv_old_amount).visibility = View.GONE

        findViewById<TextView>(R.id.tv_total).setText("${getCurrency()} "+(Actual_amount.formatAmount()))

        if (findViewById<SwitchCompat>(R.id.switch_walets).isChecked) {
            // For example, a total of 100.0 and a wallet of 30.0 show 70.0 as the total, 100.0
            // struck through, and set walletAmount to "30.0".
            if (Actual_amount >= mDiscount_waletAmount) {
                dicount_amount = mDiscount_waletAmount.toString()
                   val discount_amount: Double = Actual_amount - mDiscount_waletAmount
                    findViewById<TextView>(R.id.tv_total).text =
                        getCurrency() + " " + (discount_amount).formatAmount()
                if (discount_amount == 0.0 || discount_amount < Actual_amount) {
                    findViewById<TextView>(R.id.tv_old_amount).text =
                        getCurrency() + " " + (Actual_amount).formatAmount()
                    walletAmount=mDiscount_waletAmount.toString()
                    findViewById<TextView>(R.id.tv_old_amount).visibility = View.VISIBLE

                }
                dicount_amount="0"

            } else if (mDiscount_waletAmount > Actual_amount) {
                 // For example, a total of 50.0 and a wallet of 80.0 show 0.00 as the total, and
                 // walletAmount becomes "50.0", so only the amount due is taken from the wallet.
                 dicount_amount=Actual_amount.toString()
                findViewById<TextView>(R.id.tv_total).text = getCurrency() + " 0.00"
                findViewById<TextView>(R.id.tv_old_amount).text = getCurrency() + " " + (Actual_amount).formatAmount()
                walletAmount=Actual_amount.toString()
                findViewById<TextView>(R.id.tv_old_amount).visibility =View.VISIBLE
                dicount_amount=""

            }

        }
    }
    /**
     * Buys the membership whose id comes from getCountryData. On 200 it shows the server message
     * and stores the membership JSON under "membership_rh". When status is true it marks the user
     * as a member, saves "user_data", and closes with RESULT_OK.
     */
    private fun callBuyRhClubApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val request = ApiRequest()

        val sourceId = PreferencesManager.getStringPreferences(mContext, "transactionId")
        request.rhClubId = getCountryData()?.id
        request.sourceId = sourceId
       request.paymentMode = "Card"
        // The transaction number is sent empty; the stored "transactionId" goes in sourceId
        // instead.
        request.transaction_no = ""

        APIClient.getClient(mContext).create(ApiInterface::class.java).callBuyRhClubApi(request)
            .enqueue(object : Callback<ApiResponse> {
                override fun onResponse(
                    call: Call<ApiResponse>, response: Response<ApiResponse>
                ) {
                    DialogUtil.hideDialogLoading(dialog)
                    if (response.code() == 200) {
                        response.body()?.let {
                            it.message?.let { message ->
                                ToastUtil.showLongToast(mContext, message)
                            }
                        }

                        response.body()?.let {
                            it.membership?.let { membership ->
                                PreferencesManager.saveStringPreferences(
                                    mContext,
                                    "membership_rh",
                                    Gson().toJson(membership)
                                )
                            }
                        }

                        response.body()?.let {
                            if (it.status) {
                                getUserData()?.rhMember = true
                                PreferencesManager.saveStringPreferences(
                                    mContext,
                                    "user_data",
                                    Gson().toJson(getUserData())
                                )
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                    t.printStackTrace()
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(
                        mContext,
                        getString(R.string.something_went_wrong)
                    )
                }
            })
    }
}
