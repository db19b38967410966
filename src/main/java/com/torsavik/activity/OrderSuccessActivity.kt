/*
 * Shows the booking confirmation screen after an order is placed: it logs a conversion event,
 * reads the booking, card and payment-mode extras into fields, and then fills a price breakdown
 * and the booking details from them. onCreate must call mGetIntent before initView, because
 * initView only reads the fields that mGetIntent sets. Leaving through the back arrow, the next
 * button or system back always resets the stored frequency choice, opens the dashboard and
 * finishes the activities below this one in the task.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View

import com.rennonex.commonclassutil.ActivityUtils
import com.facebook.appevents.AppEventsLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.model.CardModel
import com.torsavik.model.ListModel
import com.torsavik.util.CommonUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.TimeUtil
import kotlinx.android.synthetic.main.activity_order_success.*

class OrderSuccessActivity : BaseActivity(R.layout.activity_order_success) {
    // Parsed from the "data" extra as JSON; while null, every amount below falls back to 0.0 and
    // the booking details block is skipped.
    private var appointmentDataModel: ListModel? = null
    private var payment: String? = null
    // Taken from the "payment" extra and shown as-is in the payment mode row.
    private var paymentMode: String? = null
    private val mContext = this@OrderSuccessActivity
    // Parsed from the JSON in the "Card" extra; it drives the masked card number and the card
    // brand icon.
    private var mSelectedCard: CardModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var fb_tarckId = "Conversion_completeBooking_"+ PreferencesManager.getStringPreferences(mContext, "countryflag")
        var logger = AppEventsLogger.newLogger(mContext)
        // The event name carries the stored "countryflag" preference as a suffix, so each country
        // is logged as a separate conversion event.
        logger.logEvent("Conversion_completeBooking_"+ PreferencesManager.getStringPreferences(mContext, "countryflag"))
        // Must run before initView, which reads the fields this call fills.
        mGetIntent()
        setToolbar()
        initView()
        setListeners()
        window.statusBarColor = resources.getColor(R.color.colorWhite)

        // OR-ing keeps the flags already set and adds the light status bar flag, so the icons stay
        // dark on the white bar set above.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    private fun mGetIntent() {
        val intent = intent
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                // Each extra is checked on its own. Because "payment" is assigned in order, "Card"
                // overwrites "Cash", and "paymentMethod" overwrites both.
                if (bundle.getString("data") != null) {
                    val dataList = bundle.getString("data")
                    val dataListType = object : TypeToken<ListModel>() {

                    }.type
                    appointmentDataModel = Gson().fromJson(dataList, dataListType)
                }
                if (bundle.getString("Cash") != null) {
                    payment = bundle.getString("Cash")
                }
                if (bundle.getString("Card") != null) {
                    payment = bundle.getString("Card")
                    val cardData: String? = bundle.getString("Card")
                    val cardDataType = object : TypeToken<CardModel>() {

                    }.type
                    mSelectedCard = Gson().fromJson(cardData, cardDataType)
                }
                if (bundle.getString("paymentMethod") != null) {
                    payment = bundle.getString("paymentMethod")
                }
                if (bundle.getString("payment") != null) {
                    paymentMode = bundle.getString("payment")
                }
            }
        }
    }

    override fun setToolbar() {
        tv_toolbar_title.text = getString(R.string.order_placed_title)
        fl_notification.visibility = View.INVISIBLE
        iv_right.visibility = View.INVISIBLE
    }

    override fun initView() {
        val languageCode = PreferencesManager.getStringPreferences(mContext, "language_code")
        val totalcleaning = appointmentDataModel?.totalOrderCleaningTotal ?: 0.0
        // The order service total includes cleaning, so cleaning is taken out here and shown on
        // its own row. For example, 100 with 20 of cleaning shows 80 as the service charge.
        val totalservice = (appointmentDataModel?.totalOrderServiceTotal ?: 0.0) - totalcleaning
        val totalslotprice = appointmentDataModel?.slotPrice ?: 0.0
        val totalholidayprice = appointmentDataModel?.totalHolidayPrice ?: 0.0
        val codprice = appointmentDataModel?.totalCodCharges ?: 0.0
        val couponcode = appointmentDataModel?.totalPromoCodeDiscountPrice ?: 0.0
        val creditAmount = appointmentDataModel?.creditAmount ?: 0.0
        // The subtotal adds cleaning back and holds only charges, no discounts.
        val subtotprice = totalservice + totalslotprice + totalholidayprice + codprice + 0.0 + totalcleaning

        val freqPrice = appointmentDataModel?.mainPayment?.discountPrice ?: 0.0

        val walletAmount = appointmentDataModel?.walletAmount ?: 0.0
        // The total is the subtotal minus coupon, credit, wallet and frequency discount. For
        // example, service 80, cleaning 20, slot 10, coupon 15 and wallet 5 give a subtotal of 110
        // and a total of 90.
        val totalamt = totalservice + totalslotprice + totalcleaning + totalholidayprice - couponcode - creditAmount - walletAmount + codprice - freqPrice + 0.0
        tv_service_charges.text = getCurrency() + " " + formatAmount(totalservice)
        tv_subtotalprice.text = getCurrency() + " " + formatAmount(subtotprice)
        tv_amount.text = getCurrency() + " " + formatAmount(totalamt)

        // Each optional row is shown only for an amount above zero; zero or a negative amount
        // hides the row.
        if (totalslotprice > 0) {
            slotamtdetl.visibility = View.VISIBLE
            tv_slot_amount.text = getCurrency() + " " + formatAmount(totalslotprice)
        } else {
            slotamtdetl.visibility = View.GONE
        }

        if (totalholidayprice > 0) {
            tv_holidyasdetl.visibility = View.VISIBLE
            tv_holidyasprice.text = getCurrency() + " " + formatAmount(totalholidayprice)
        } else {
            tv_holidyasdetl.visibility = View.GONE
        }

        if (codprice > 0) {
            tv_cashsarcharge.visibility = View.VISIBLE
            tv_cashtrans.text = getCurrency() + " " + formatAmount(codprice)
        } else {
            tv_cashsarcharge.visibility = View.GONE
        }

        if(totalcleaning > 0){
            tv_cleaningmtrlil.visibility = View.VISIBLE
            tv_cleranprice.text = getCurrency() + " " + formatAmount(totalcleaning)
        }else{
            tv_cleaningmtrlil.visibility = View.GONE
        }

        if (creditAmount > 0) {
            tv_right_hands_credit_title.visibility = View.VISIBLE
            tv_right_hands_credit.text = getCurrency() + " " + formatAmount(creditAmount )
        } else {
            tv_right_hands_credit_title.visibility = View.GONE
        }

        if (freqPrice > 0) {
            frequencydetl.visibility = View.VISIBLE
            tv_freqcyamt.text = getCurrency() + " " + formatAmount(freqPrice)
        } else {
            frequencydetl.visibility = View.GONE
        }

        if (couponcode > 0) {
            tv_voucher_title.visibility = View.VISIBLE
            tv_voucher.text = getCurrency() + " " + formatAmount(couponcode)
        } else {
            tv_voucher_title.visibility = View.GONE
        }

        if (walletAmount > 0) {
            waletsdtals.visibility = View.VISIBLE
            tv_waletamt.text = getCurrency() + " " + formatAmount(walletAmount)
        } else {
            waletsdtals.visibility = View.GONE
        }

        // Both rows start hidden. The address row reappears below only when a booking address is
        // present, and the frequency row stays hidden.
        ll_frequency.visibility = View.GONE
        ll_address.visibility = View.GONE

        appointmentDataModel?.let { data ->
            data.appointmentNo?.let {
                tv_ref_code.text = it
            }
            // Builds "name: count, name: count" from the ordered items, using the English name
            // when the language code is "en" and the Arabic name otherwise. Items whose chosen
            // name is null are skipped.
            data.orderedItem?.let {
                var item = ""
                for (items in it) {
                    val itemPrice = if (languageCode == "en") {
                        items.name
                    } else {
                        items.nameArabic
                    }
                    itemPrice?.let {
                        item = if (item.isEmpty()) {
                            "$it: ${items.itemCount}"
                        } else {
                            "$item, $it: ${items.itemCount}"
                        }
                    }
                }
                tv_service_detail.text = item
            }

            data.serviceDetail?.let {
                // The break stops the loop after the first entry, so only the first service's name
                // is shown.
                for (items in it) {
                    if (languageCode == "en") {
                        items.name?.let {
                            tv_service.text = it
                        }
                    } else {
                        items.nameArabic?.let {
                            tv_service.text = it
                        }
                    }
                    break
                }
            }

            // When frequency details exist, the package name replaces the item list just written
            // to the same view.
            data.frequencyDetails?.let { freqData ->
                if (languageCode == "en") {
                    freqData.packageName?.let {
                        tv_service_detail.text = it
                    }
                } else {
                    freqData.packageNameArabic?.let {
                        tv_service_detail.text = it
                    }
                }
            }

            data.startTimeBetween?.let {
                tv_time.text = it
            }

            data.appointmentDateStart?.let {
                // Turns a timestamp such as 2024-01-31T10:00:00.000Z into 31/01/2024.
                tv_date.text = TimeUtil.changeDateFormat(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy")
            }

            data.bookingAddress?.let {
                ll_address.visibility = View.VISIBLE
                // A null part becomes empty but the comma stays, so an address with no area reads
                // "Street 5,".
                tv_address.text = "${it.address ?: ""},${it.area ?: ""}"
            }
            // The card views are switched on only when booking data was parsed.
            tv_payment_mode.visibility = View.GONE
            iv_card_image.visibility = View.VISIBLE
            tv_card_number.visibility = View.VISIBLE
        }
        mSelectedCard?.let { cardData ->
            cardData.last4?.let {
                tv_card_number.text = ".... $it"
            }
            // Known brands get their own icon and any other type gets the generic card icon. A
            // null type leaves the image unchanged.
            if (cardData.type != null) {
                when (cardData.type) {
                    "VISA" -> {
                        iv_card_image.setImageResource(R.mipmap.visa)
                    }
                    "MASTERCARD" -> {
                        iv_card_image.setImageResource(R.mipmap.master_card)
                    }
                    "AMERICAN_EXPRESS" -> {
                        iv_card_image.setImageResource(R.mipmap.amex)
                    }
                    else -> {
                        iv_card_image.setImageResource(R.mipmap.credit_card)
                    }
                }
            }
        }
        // Runs even without booking data, so a missing "payment" extra leaves this row empty.
        tv_pyamentmod.text = paymentMode
    }

    override fun setListeners() {
        // The activity itself is the click listener, and onClick dispatches on the view id.
        iv_back.setOnClickListener(this)
        tv_share.setOnClickListener(this)
        btn_next.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            // The next button behaves exactly like back, so both paths get the same preference
            // reset and navigation.
            R.id.btn_next -> {
                onBackPressed()
            }
            R.id.tv_share -> {
                CommonUtil.shareReferCode(mContext)
            }
        }
    }

    override fun onBackPressed() {
        // Clears the frequency choice kept in preferences so that the next booking starts without
        // it.
        PreferencesManager.saveBooleanPreferences(mContext, "frequency_bottom_sheet", false)
        PreferencesManager.saveStringPreferences(mContext, "frequency_id", "")
        PreferencesManager.saveStringPreferences(mContext,"frequency_type","")

        ActivityUtils.startActivity(
            mContext, DashboardActivity::class.java
        )
        // Called after starting the dashboard, it finishes this activity and those below it in the
        // task, so back from the dashboard does not return to the booking flow.
        finishAffinity()
    }
}
