/*
 * Shows a confirmation screen after a subscription purchase, built from JSON strings passed in the
 * launching intent's extras. onCreate inflates the layout, then mGetIntent parses the "data",
 * "credit" and "Card" extras with Gson into model fields and copies "Cash" as a plain string. Only
 * afterwards does initView read those fields to fill text and image views, so this order matters:
 * initView fills only the views whose field is already set. Back, from the toolbar icon or the
 * system key, opens the dashboard and finishes this activity along with the activities below it.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.rennonex.commonclassutil.ActivityUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.model.CardModel
import com.torsavik.model.FreeCreditModel
import com.torsavik.model.ListModel
import com.torsavik.util.CommonUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.TimeUtil

class SubscriptionPurchaseSuccessActivity : BaseActivity() {
    private val mContext = this
    /**
     * Subscription package parsed from "data". It stays null when the extra is absent, and then
     * initView skips the name and amounts.
     */
    private var data: ListModel? = null
    private var dataCredit: FreeCreditModel? = null
    private var payment: String? = null
    private var mSelectedCard: CardModel? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_purchase_success)
        mGetIntent()
        setToolbar()
        initView()
        setListeners()
    }

    override fun setToolbar() {

    }

    /**
     * Each extra is optional and handled on its own, so a missing key leaves its field null. A
     * launch with only "Card", for example, still shows the card details. Gson's fromJson throws
     * if a present extra holds malformed JSON, and that happens during onCreate.
     */
    private fun mGetIntent() {
        var intent = intent
        if (intent != null) {
            var extras = intent!!.extras
            if (extras != null) {
                var string = extras!!.getString("data")
                if (string != null) {
                    val listType = object : TypeToken<ListModel>() {}.type
                    data = Gson().fromJson(string, listType)
                }

                val creditString = extras.getString("credit")
                if (creditString != null) {
                    val listType = object : TypeToken<FreeCreditModel>() {}.type
                    dataCredit = Gson().fromJson(creditString, listType)
                }

                var cardString = extras.getString("Card")
                if (cardString != null) {
                    val listType = object : TypeToken<CardModel>() {}.type
                    mSelectedCard = Gson().fromJson(cardString, listType)
                }

                var Cash = extras.getString("Cash")
                if (Cash != null) {
                    payment = Cash
                }
            }
        }
    }

    override fun initView() {
        // Name and amounts are written only when the stored language code is exactly "en". For any
        // other code those views keep their layout text.
        val language = PreferencesManager.getStringPreferences(mContext, "language_code")
        if (data != null) {
            if (language == "en") {
                if (data!!.name != null) {
                    findViewById<TextView>(R.id.tv_package_name).text = data!!.name
                }
                // price goes to tv_amount_get and newPrice to tv_paid_amount. Each is prefixed by
                // currency and a single space before the formatAmount output.
                findViewById<TextView>(R.id.tv_amount_get).text = "" + currency + " " + formatAmount(data!!.price)
                findViewById<TextView>(R.id.tv_paid_amount).text = "" + currency + " " + formatAmount(data!!.newPrice)
            }
        }
        if (dataCredit != null) {
            if (dataCredit!!.createdAt != null) {
                // Two patterns are passed to the conversion: a day-first display pattern with a
                // 12-hour clock and AM/PM marker, and an ISO-8601 pattern with milliseconds and a
                // literal Z.
                findViewById<TextView>(R.id.tv_date_time).text = TimeUtil.changedDateFormatGMTToLocal(mContext,dataCredit!!.createdAt,"dd/MM/yyyy hh:mm a","yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            }
        }

        if (mSelectedCard != null){
            if (mSelectedCard!!.last4 != null){
                // Masks the card as four dots plus the stored digits, so last4 "4242" shows as
                // ".... 4242".
                findViewById<TextView>(R.id.tv_card_number).text = ".... " + mSelectedCard!!.last4
            }
            // The payment mode reads "CARD" whenever a card extra was parsed, even if its last4 or
            // type is null.
            findViewById<TextView>(R.id.tv_pymentmod).text = "CARD"


            if (mSelectedCard!!.type != null){
                // Brand strings must match exactly, case included. Any other non-null type, such
                // as "DISCOVER", gets the generic credit_card icon, while a null type leaves the
                // layout's image unchanged.
                when(mSelectedCard!!.type){
                    "VISA" -> findViewById<ImageView>(R.id.iv_card_image).setImageResource(R.mipmap.visa)
                    "MASTERCARD" -> findViewById<ImageView>(R.id.iv_card_image).setImageResource(R.mipmap.master_card)
                    "AMERICAN_EXPRESS" -> findViewById<ImageView>(R.id.iv_card_image).setImageResource(R.mipmap.amex)
                    else -> {findViewById<ImageView>(R.id.iv_card_image).setImageResource(R.mipmap.credit_card) }
                }
            }
        }

    }

    override fun setListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share).setOnClickListener(this)
    }

    /**
     * A null view makes the ?. expression null, so no branch runs.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.tv_share -> CommonUtil.shareReferCode(mContext)
        }
    }

    /**
     * Replaces normal back navigation with a jump to DashboardActivity. finishAffinity then
     * finishes this activity and those below it in the task that share its affinity.
     */
    override fun onBackPressed() {
        ActivityUtils.startActivity(mContext, DashboardActivity::class.java)
        finishAffinity()
    }

}
