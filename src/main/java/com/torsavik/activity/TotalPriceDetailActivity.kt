/*
 * Shows a read-only breakdown of a booking's price, built from amounts passed in the launching
 * Intent's extras. onCreate runs mGetIntent first, before the toolbar setup, initView and
 * setListeners. mGetIntent copies each amount into a field, rebuilds the subtotal from the
 * charges, writes every amount into its TextView prefixed by currency, and hides the row of any
 * amount that is zero or negative. The toolbar is then titled and its right-side controls hidden.
 * The back arrow is the only view with a click listener, and it closes the screen.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.torsavik.R

class TotalPriceDetailActivity : BaseActivity(R.layout.pricedetails) {
    private val mContext: TotalPriceDetailActivity = this
    /**
     * Grand total from the "amount" extra, shown as passed and never derived from the other
     * fields.
     */
    var totalmat = 0.0
    var paytype: String? = null
    var discount: Double = 0.0
    var vouchercode = 0.0
    var walletamt = 0.0
    var cash_fee = 0.0
    var holidayamount = 0.0
    /**
     * Read from the "subtotla" extra but overwritten in mGetIntent by the sum of the charge fields
     * before anything is displayed.
     */
    var subtoatla = 0.0
    var slotprice = 0.0
    var material_price = 0.0
    var rhcrditamt = 0.0
    var servicecharge = 0.0
    var frequncy_discount: Double = 0.0
    var servic_echarge = 0.0
    var Package_dis = 0.0
    /**
     * Holds the "membership_rh" extra as text; only the exact string "true" changes the discount
     * label.
     */
    var isRhValid: String? = null
    var membershipfee = 0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mGetIntent looks up views, so it relies on the layout being in place once super.onCreate
        // returns.
        mGetIntent()
        setToolbar()
        initView()
        setListeners()
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        // OR-ing in the light-status-bar flag keeps the existing system UI flags and switches to
        // dark icons on the white bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    private fun mGetIntent() {
        // Gravity.LEFT is an absolute side, so for Arabic the values sit on the physical left
        // whatever the layout direction.
        if (langCode == "ar") {
            findViewById<TextView>(R.id.tv_payment_mode).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_service_charges).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_cliningmaterila).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_slotamt).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_hlididy_amt).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_voucher).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_membershipfee).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_subtotal).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_discount).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_rh_amt).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_walet_amt).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_frequncydis).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_cash_amt).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_total_amount).gravity = Gravity.LEFT
            findViewById<TextView>(R.id.tv_packagediscount).gravity = Gravity.LEFT
        }
        if (intent != null) {
            val extra = intent.extras
            if (extra != null) {
                // Bundle.getDouble returns 0.0 for a missing key, so an absent amount reads as
                // zero and its row is hidden further down.
                totalmat = extra.getDouble("amount")
                val mVouchercode = extra.getDouble("voucher_code")
                // A NaN voucher value is ignored, which leaves vouchercode at 0.0 and hides the
                // voucher row.
                if (!mVouchercode.isNaN()) {
                    vouchercode = mVouchercode
                }
                // If anything in this block throws, the empty catch swallows it, and the remaining
                // labels and row visibilities stay as the layout defines them.
                try {
                    Package_dis = extra.getDouble("packagediscount")
                    val mPaytype = extra.getString("paytype")
                    if (mPaytype != null)
                        paytype = mPaytype
                    discount = extra.getDouble("discount")
                    walletamt = extra.getDouble("waletamt")
                    slotprice = extra.getDouble("slotprince")
                    holidayamount = extra.getDouble("holidayprice")
                    rhcrditamt = extra.getDouble("Rhpay")
                    servicecharge = extra.getDouble("servicecharge")
                    cash_fee = extra.getDouble("Cash")
                    subtoatla = extra.getDouble("subtotla")
                    material_price = extra.getDouble("material_price")
                    frequncy_discount = extra.getDouble("frequency_dis")
                    val ismembervalid = extra.getString("membership_rh")
                    if (ismembervalid != null) {
                        isRhValid = ismembervalid
                    }

                    membershipfee = extra.getDouble("membership_fee")
                    // The subtotal counts charges only; discounts, wallet and credit amounts are
                    // not subtracted. Example: service 100, cash 5, holiday 20, slot 0, material
                    // 15 and membership 0 give 140.
                    subtoatla = servicecharge + cash_fee + holidayamount + slotprice + material_price + membershipfee

                    // Matching is case-sensitive. The three known values get a localized label,
                    // and anything else is shown verbatim; a null paytype falls through to the
                    // else branch and leaves the field empty.
                    if (paytype.equals("Cash", false)) {
                        findViewById<TextView>(R.id.tv_payment_mode).text = getString(R.string.cash)
                    } else if (paytype.equals("Card", false)) {
                        findViewById<TextView>(R.id.tv_payment_mode).text = getString(R.string.card)
                    } else if (paytype.equals("Online", false)) {
                        findViewById<TextView>(R.id.tv_payment_mode).text = getString(R.string.online)
                    } else {
                        findViewById<TextView>(R.id.tv_payment_mode).text = paytype
                    }

                    findViewById<TextView>(R.id.tv_subtotal).text = currency + " " + formatAmount(subtoatla)
                    findViewById<TextView>(R.id.tv_service_charges).text = currency + " " + formatAmount(servicecharge)
                    findViewById<TextView>(R.id.tv_voucher).text = currency + " " + formatAmount(vouchercode)
                    findViewById<TextView>(R.id.tv_total_amount).text = currency + " " + formatAmount(totalmat)
                    findViewById<TextView>(R.id.tv_cliningmaterila).text = currency + " " + formatAmount(material_price)
                    findViewById<TextView>(R.id.tv_frequncydis).text = currency + " " + formatAmount(frequncy_discount)
                    findViewById<TextView>(R.id.tv_discount).text = currency + " " + formatAmount(discount)
                    findViewById<TextView>(R.id.tv_walet_amt).text = currency + " " + formatAmount(walletamt)
                    findViewById<TextView>(R.id.tv_hlididy_amt).text = currency + " " + formatAmount(holidayamount)
                    findViewById<TextView>(R.id.tv_slotamt).text = currency + " " + formatAmount(slotprice)
                    findViewById<TextView>(R.id.tv_rh_amt).text = currency + " " + formatAmount(rhcrditamt)
                    findViewById<TextView>(R.id.tv_cash_amt).text = currency + " " + formatAmount(cash_fee)
                    findViewById<TextView>(R.id.tv_membershipfee).text = currency + " " + formatAmount(membershipfee)
                    findViewById<TextView>(R.id.tv_packagediscount).text = currency + " " + formatAmount(Package_dis)
                    // For any other value the label keeps the text the layout gives it.
                    if (isRhValid.equals("true", false)) {
                        findViewById<TextView>(R.id.vipmemenrdiscout).text = getString(R.string.vipmemberdis)
                    }

                    // Each row below is hidden when its amount is zero or negative. The subtotal,
                    // service charge, total and payment-mode rows are never hidden here.
                    if (material_price <= 0.0) {
                        findViewById<LinearLayout>(R.id.clenlinmatid).visibility = View.GONE
                    }

                    if (Package_dis <= 0.0) {
                        findViewById<LinearLayout>(R.id.packagediscount).visibility = View.GONE
                    }

                    if (slotprice <= 0.0) {
                        findViewById<LinearLayout>(R.id.slotid).visibility = View.GONE
                    }

                    if (holidayamount <= 0.0) {
                        findViewById<LinearLayout>(R.id.holidayid).visibility = View.GONE
                    }

                    if (vouchercode <= 0.0) {
                        findViewById<LinearLayout>(R.id.voucherrefid).visibility = View.GONE
                    }
                    if (discount <= 0.0) {
                        findViewById<LinearLayout>(R.id.discountid).visibility = View.GONE
                    }
                    if (rhcrditamt <= 0.0) {
                        findViewById<LinearLayout>(R.id.rhamtid).visibility = View.GONE
                    }
                    if (walletamt <= 0.0) {
                        findViewById<LinearLayout>(R.id.walletid).visibility = View.GONE
                    }
                    // This must come after the walletamt check, because for Online payments it
                    // shows the wallet row again even when the wallet amount is 0.0.
                    if (paytype.equals("Online", false)) {
                        findViewById<LinearLayout>(R.id.walletid).visibility = View.VISIBLE
                    }

                    if (frequncy_discount <= 0.0) {
                        findViewById<LinearLayout>(R.id.ll_frequencyid).visibility = View.GONE
                    }
                    if (cash_fee <= 0.0) {
                        findViewById<LinearLayout>(R.id.cashfeee).visibility = View.GONE
                    }

                    if (membershipfee <= 0.0) {
                        findViewById<LinearLayout>(R.id.membershipid).visibility = View.GONE
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * The right icon and the notification frame are made invisible. In Arabic both arrow images
     * switch to their right-pointing versions, although the right icon stays invisible.
     */
    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.price_details)
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
        if (langCode == "ar") {
            findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_arrow_right)
            findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.logout_voilet_right)
        } else {
            findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_arrow)
        }
    }

    override fun setListeners() {
        // The back arrow is the only view routed to onClick, which finishes the activity.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    /**
     * Nothing is set up here, because every view is filled in mGetIntent.
     */
    override fun initView() {
    }

}
