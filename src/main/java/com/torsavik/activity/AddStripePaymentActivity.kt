/*
 * Runs a Stripe payment for an amount passed in the starting intent. onCreate reads the extras and
 * registers a PaymentLauncher and a PaymentSheet. It then calls getPaymentUrl, which posts the
 * user's stored profile and the amount to the backend. A 200 reply supplies the payment intent
 * client secret, id, customer and ephemeral key, and then the sheet is presented. A payment can
 * also be confirmed from the card input widget through the launcher. On completion, either result
 * callback stores the payment id under "transactionId", sets RESULT_OK and finishes.
 */
package com.torsavik.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.AppointmentCartModel
import com.torsavik.model.ListModel
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ErrorUtils
import com.torsavik.util.AppConstant
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.stripe.android.PaymentConfiguration
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.view.CardInputWidget

import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddStripePaymentActivity : BaseActivity(R.layout.activity_stripe_payment) {
    /**
     * Set from data.id of a 200 reply. It is saved as "transactionId" only when a payment
     * completes, and nothing is saved while it is null.
     */
    private var paymentId: String? = null
    private var appointmentModel: ListModel? = null
    /**
     * Filled only by a 200 reply of getPaymentUrl. The button checks isInitialized because a tap
     * can arrive before that reply.
     */
    private lateinit var paymentIntentClientSecret: String
    internal lateinit var paymentLauncher: PaymentLauncher
    private var paymentType: String? = null
    /**
     * Null only when the intent carries no extras bundle. Otherwise Bundle.getDouble gives 0.0 for
     * a missing "amount".
     */
    private var amount: Double? = null
    /**
     * Holds the latest loading dialog. Each showDialogLoading overwrites it, so every
     * hideDialogLoading call closes only the most recent one.
     */
    internal var dialog: Dialog? = null

    private var token: String? = null
    private val mContext = this

    lateinit var paymentSheet: PaymentSheet
    /**
     * Built from the customer id and ephemeral key of the 200 reply, and must be set before
     * presentPaymentSheet reads it.
     */
    lateinit var customerConfig: PaymentSheet.CustomerConfiguration

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.payment)
    }

    override fun initView() {}

    override fun setListeners() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        mGetIntent()
        initView()
        //handling status bar color
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or 0x00002000
        // The launcher receives the publishable key and account id held at this moment. The init
        // call in getPaymentUrl's reply runs later and does not change the values already passed
        // here.
        val paymentConfiguration = PaymentConfiguration.getInstance(applicationContext)
        paymentLauncher = PaymentLauncher.create(
            this,
            paymentConfiguration.publishableKey,
            paymentConfiguration.stripeAccountId,
            ::onPaymentResult
        )
        // The tap is ignored without any message while the card widget holds incomplete details
        // (params null) or before the client secret has arrived.
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            val paymentMethodCreateParams =
                findViewById<CardInputWidget>(R.id.cardInputWidget).paymentMethodCreateParams
            if (paymentMethodCreateParams != null && ::paymentIntentClientSecret.isInitialized) {
                val confirmParams = ConfirmPaymentIntentParams
                    .createWithPaymentMethodCreateParams(
                        paymentMethodCreateParams,
                        paymentIntentClientSecret
                    )
                // A loading dialog is shown before confirming, and onPaymentResult hides it when
                // the launcher reports back.
                lifecycleScope.launch {
                    dialog = DialogUtil.showDialogLoading(mContext)
                    paymentLauncher.confirm(confirmParams)
                }
            }
        }
        // Created in onCreate before getPaymentUrl runs, so the sheet already exists when the
        // network reply calls presentPaymentSheet.
        paymentSheet = PaymentSheet(this, ::onPaymentSheetResult)
        getPaymentUrl()
    }

    /**
     * Reads the "data" JSON into appointmentModel, plus "paytype", "payment_token" and "amount".
     * Missing string extras leave their fields null.
     */
    private fun mGetIntent() {
        val extras: Intent? = intent
        if (extras != null) {
            val bundle = intent.extras
            if (bundle != null) {
                val getDataFromIntent = bundle.getString("data")
                if (getDataFromIntent != null) {
                    val type = object : TypeToken<ListModel>() {}.type
                    appointmentModel = Gson().fromJson(getDataFromIntent, type)
                }
                val paymentTypeIntent = bundle.getString("paytype")
                if (paymentTypeIntent != null) {
                    paymentType = paymentTypeIntent
                }
                val token1 = bundle.getString("payment_token")
                if (token1 != null) {
                    token = token1
                }
                amount = bundle.getDouble("amount")
            }
        }
    }

    override fun onClick(v: View) {
    }

    /*  get payment url */
    private fun getPaymentUrl() {
        // The dialog stays up until onResponse or onFailure hides it.
        dialog = DialogUtil.showDialogLoading(mContext)
        val userName = PreferencesManager.getStringPreferences(mContext, "name")
        val emailAddress = PreferencesManager.getStringPreferences(mContext, "email")
        val userId = PreferencesManager.getStringPreferences(mContext, "user_id")
        val mobileNo = PreferencesManager.getStringPreferences(mContext, "mobile")
        val countryCode = PreferencesManager.getStringPreferences(mContext, "country_dial_code")
        val jsonAppointment = PreferencesManager.getStringPreferences(mContext, "appointment_data")
        val type = object : TypeToken<AppointmentCartModel>() {}.type
        // Parsed only when the stored string is non-empty; otherwise appointmentData keeps its
        // current value.
        if (jsonAppointment.isNotEmpty()) {
            appointmentData = Gson().fromJson(jsonAppointment, type)
        }
        val request = ApiRequest()
        request.amount = amount

        // A null or empty token leaves tokenId unset in the request.
        if (token != null) {
            if (token!!.isNotEmpty()) {
                request.tokenId = token
            }
        }

        request.name = userName
        request.email = emailAddress
        request.isStripe = true
        // For example, country code "+1" and mobile "5551234" give "+1 5551234".
        request.phone = "$countryCode $mobileNo"
        // With stored appointment data the request carries its appointmentNo and no userId;
        // without it, only userId is sent.
        if (appointmentData != null) {
            request.referenceNo = appointmentData?.appointmentNo
        } else {
            request.userId = userId
        }
        request.custom = paymentType
        request.deviceType = "android"
        APIClient.getClient(mContext).create(ApiInterface::class.java)
            .callPaymentUrl(request)
            .enqueue(object : Callback<ApiResponse> {
                override fun onResponse(
                    call: Call<ApiResponse>, response: Response<ApiResponse>
                ) {
                    DialogUtil.hideDialogLoading(dialog)
                    // Only 200 counts as success; every other code, including other 2xx codes,
                    // goes through ErrorUtils.
                    when (response.code()) {
                        200 -> {
                            val responseObject = response.body()
                            if (responseObject != null) {
                                // Each value is copied only when it is present in data.
                                responseObject.data?.clientSecret?.let {
                                    paymentIntentClientSecret = it
                                }
                                responseObject.data?.id?.let {
                                    paymentId = it
                                }
                                val id = responseObject.data?.customer
                                val key = responseObject.data?.ephemeralKey?.id
                                customerConfig = PaymentSheet.CustomerConfiguration(id!!, key!!)
                                // Initialises the global Stripe configuration with the app key
                                // just before the sheet is shown.
                                PaymentConfiguration.init(mContext, AppConstant.STRIPE_KEY)
                                presentPaymentSheet()
                            }
                        }
                        else -> try {
                            val message = ErrorUtils.parseError(response, mContext).message
                            if (message != null) {
                                ToastUtil.showLongToast(mContext, message)
                            }
                            DialogUtil.hideDialogLoading(dialog)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            DialogUtil.hideDialogLoading(dialog)
                        }
                    }
                }

                // A network or conversion failure only logs and hides the dialog; no toast is
                // shown and the activity stays open.
                override fun onFailure(
                    call: Call<ApiResponse>, t: Throwable
                ) {
                    t.printStackTrace()
                    DialogUtil.hideDialogLoading(dialog)
                }
            })
    }

    /*  Present payment sheet */
    fun presentPaymentSheet() {
        // Opens the sheet for the stored client secret with the customer from the reply.
        // allowsDelayedPaymentMethods lets it offer methods whose outcome is not known
        // immediately.
        paymentSheet.presentWithPaymentIntent(
            paymentIntentClientSecret,
            PaymentSheet.Configuration(
                "My merchant name", customer = customerConfig,
                allowsDelayedPaymentMethods = true
            )
        )
    }

    /**
     * Canceled only prints and Failed shows the error as a toast; both leave the activity open
     * with no result set. Completed hides the dialog, saves paymentId as "transactionId", returns
     * RESULT_OK and finishes.
     */
    fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult) {
        when (paymentSheetResult) {
            is PaymentSheetResult.Canceled -> {
                print("Canceled")
            }
            is PaymentSheetResult.Failed -> {
                print("Error: ${(paymentSheetResult as PaymentSheetResult.Failed).error}")
                ToastUtil.showLongToast(
                    mContext, "Error: ${(paymentSheetResult as PaymentSheetResult.Failed).error}"
                )

            }
            is PaymentSheetResult.Completed -> {
                print("Completed")
                DialogUtil.hideDialogLoading(dialog)
                paymentId?.let {
                    PreferencesManager.saveStringPreferences(
                        mContext, "transactionId", it
                    )
                }
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /*  On payment result */
    private fun onPaymentResult(paymentResult: PaymentResult) {
        // Receives the outcome of a card-widget confirm. Unlike the sheet callback it finishes on
        // every outcome, after toasting "Completed!", "Canceled!" or "Failed: " with the
        // throwable's message.
        val message = when (paymentResult) {
            is PaymentResult.Completed -> {
                "Completed!"
            }
            is PaymentResult.Canceled -> {
                "Canceled!"
            }
            is PaymentResult.Failed -> {
                "Failed: ${paymentResult.throwable.message}"
            }
        }
        ToastUtil.showLongToast(mContext, message)
        DialogUtil.hideDialogLoading(dialog)
        // Completed saves the transaction id and returns RESULT_OK; Canceled and Failed both
        // return RESULT_CANCELED.
        if (paymentResult is PaymentResult.Completed) {
            paymentId?.let {
                PreferencesManager.saveStringPreferences(
                    mContext, "transactionId", it
                )
            }
            setResult(RESULT_OK)
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }
}
