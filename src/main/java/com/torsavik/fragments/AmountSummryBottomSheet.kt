/*
 * Renders a read-only payment breakdown in a bottom sheet from amounts the caller passes into the
 * constructor. setUi first reads the language code, then recomputes the subtotal, labels the
 * payment mode and writes every amount as currency, a space and the value from formatAmount. Rows
 * whose amount is zero or negative are hidden. The wallet row is forced visible for Online
 * payments. The service charge, subtotal and total rows are never hidden, and the total is shown
 * exactly as passed in, not computed here.
 */
package com.torsavik.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.model.AppointmentCartModel
import com.torsavik.model.ListModel
import com.torsavik.model.MembershipModel
import com.torsavik.model.UserModel
import com.torsavik.util.CommonUtil
import com.torsavik.util.NumberFormation
import com.torsavik.util.PreferencesManager
import java.lang.reflect.Type

/**
 * Every amount is supplied by the caller; only subtoatla is overwritten, in setUi.
 */
class AmountSummryBottomSheet(
    private val mContext: Context,
    var isHomeCleaning: Boolean = false,
    var totalmat: Double = 0.0,
    var vouchercode: Double = 0.0,
    var membershipfee: Double = 0.0,
    var paytype: String? = null,
    var isRhValid: Boolean = false,
    var walletamt: Double = 0.0,
    var servicecharge: Double = 0.0,
    var discount: Double = 0.0,
    var Package_dis:Double = 0.0,
    var holidayamount: Double = 0.0,
    var slotprice:Double = 0.0,
    var rhcrditamt: Double = 0.0,
    var cash_fee: Double = 0.0,
    var subtoatla: Double = 0.0,
    var material_price: Double = 0.0,
    var servic_echarge: Double = 0.0,
    var frequncy_discount: Double = 0.0,
    var currency :String=""
) : AddInstructionRoundedBottomSheetDialogFragment() {
    /**
     * Set at the start of setUi and read by formatAmount, so it must be loaded before any amount
     * is formatted.
     */
    var langCode: String? = null
    var userData: UserModel? = null
    var appointmentData: AppointmentCartModel? = null
    var countryData: ListModel? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_amount_summry, container, false)
        setUi(view)
        return view
    }

    fun initData() {
        langCode = PreferencesManager.getStringPreferences(mContext, "language_code")
        try {
            PreferencesManager.getStringPreferences(mContext, "user_data")
            PreferencesManager.getStringPreferences(mContext, "appointment_data")
            PreferencesManager.getStringPreferences(mContext, "country_data")
            PreferencesManager.getStringPreferences(mContext, "membership_rh")
            val type: Type = object : TypeToken<UserModel?>() {}.type
            val typeAppointment: Type = object : TypeToken<AppointmentCartModel?>() {}.type
            val typeCountry: Type = object : TypeToken<ListModel?>() {}.type
            val typeMembership: Type = object : TypeToken<MembershipModel?>() {}.type
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    private fun setUi(view:View){
        langCode = PreferencesManager.getStringPreferences(mContext, "language_code")

        try{
            // The subtotal adds only the charges and ignores the incoming value. For example, 100
            // service + 5 cash fee + 0 holiday + 10 slot + 20 material + 0 membership gives 135.
            // Discounts, voucher, wallet and RH credit are not subtracted.
            subtoatla=servicecharge + cash_fee + holidayamount + slotprice + material_price +membershipfee
            // A null paytype matches none of these and falls through to the else branch.
            if (paytype.equals("Cash")) {
                view.findViewById<TextView>(R.id.tv_payment_mode).setText(getString(R.string.cash))
            } else if (paytype.equals("Card")) {
                view.findViewById<TextView>(R.id.tv_payment_mode).setText(getString(R.string.card))
            } else if (paytype.equals("Online")) {
                view.findViewById<TextView>(R.id.tv_payment_mode).setText(getString(R.string.online))
            } else {
                // Any unrecognised payment type is shown as its raw text, untranslated.
                view.findViewById<TextView>(R.id.tv_payment_mode).setText(paytype)
            }

            view.findViewById<TextView>(R.id.tv_subtotal).setText(currency+" "+formatAmount(subtoatla))
            view.findViewById<TextView>(R.id.tv_service_charges).setText(currency+" "+formatAmount(servicecharge))
            view.findViewById<TextView>(R.id.tv_voucher).setText(currency+" "+formatAmount(vouchercode))
            view.findViewById<TextView>(R.id.tv_total_amount).setText(currency+" "+formatAmount(totalmat))
            view.findViewById<TextView>(R.id.tv_cliningmaterila).setText(currency+" "+formatAmount(material_price))
            view.findViewById<TextView>(R.id.tv_frequncydis).setText(currency+" "+formatAmount(frequncy_discount))
            view.findViewById<TextView>(R.id.tv_discount).setText(currency+" "+formatAmount(discount))
            view.findViewById<TextView>(R.id.tv_walet_amt).setText(currency+" "+formatAmount(walletamt))
            view.findViewById<TextView>(R.id.tv_hlididy_amt).setText(currency+" "+formatAmount(holidayamount))
            view.findViewById<TextView>(R.id.tv_slotamt).setText(currency+" "+formatAmount(slotprice))
            view.findViewById<TextView>(R.id.tv_rh_amt).setText(currency+" "+formatAmount(rhcrditamt))
            view.findViewById<TextView>(R.id.tv_cash_amt).setText(currency+" "+formatAmount(cash_fee))
            view.findViewById<TextView>(R.id.tv_membershipfee).setText(currency+" "+formatAmount(membershipfee))

            view.findViewById<TextView>(R.id.tv_packagediscount).setText(currency+" "+formatAmount(Package_dis))

            // For home cleaning with isRhValid false, the label keeps whatever text the layout
            // defines; non-home-cleaning always shows the package discount label.
            if(isHomeCleaning) {
                if(isRhValid)view.findViewById<TextView>(R.id.vipmemenrdiscout).setText(getString(R.string.vipmemberdis))
            }else{
                view.findViewById<TextView>(R.id.vipmemenrdiscout).setText(getString(R.string.packagedicount))
            }
            // Each row starts in its layout state and is only ever hidden here, so a zero or
            // negative amount never appears.
            if (material_price <= 0) {
                view.findViewById<LinearLayout>(R.id.clenlinmatid).visibility = View.GONE
            }
            if (Package_dis <= 0) {
                view.findViewById<LinearLayout>(R.id.packagediscount).visibility = View.GONE
            }
            if (slotprice <= 0) {
                view.findViewById<LinearLayout>(R.id.slotid).visibility = View.GONE
            }

            if (holidayamount <= 0) {
                view.findViewById<LinearLayout>(R.id.holidayid).visibility = View.GONE
            }
            if (vouchercode <= 0) {
                view.findViewById<LinearLayout>(R.id.voucherrefid).visibility = View.GONE
            }


            if (discount <= 0) {
                view.findViewById<LinearLayout>(R.id.discountid).visibility = View.GONE
            }

            if (rhcrditamt <= 0) {
                view.findViewById<LinearLayout>(R.id.rhamtid).visibility = View.GONE
            }
            if (walletamt <= 0) {
                view.findViewById<LinearLayout>(R.id.walletid).visibility = View.GONE
            }
            // This runs after the wallet check, so an Online payment shows the wallet row even
            // when walletamt is 0.
            if(paytype=="Online"){
                view.findViewById<LinearLayout>(R.id.walletid).visibility = View.VISIBLE
            }
            if (frequncy_discount <= 0) {
                view.findViewById<LinearLayout>(R.id.ll_frequencyid).visibility = View.GONE
            }
            if (cash_fee <= 0) {
                view.findViewById<LinearLayout>(R.id.cashfeee).visibility = View.GONE
            }
            if (membershipfee <= 0) {
                view.findViewById<LinearLayout>(R.id.membershipid).visibility = View.GONE
            }


        }catch (e:Exception){

        }
    }

    /**
     * For "en" the value is the string form of CommonUtil.roundOffDecimal. Any other code,
     * including a null langCode, runs that result through NumberFormation.arabicToEnglish.
     */
    fun formatAmount(amount : Double):String{
        var textvalue=""
        if (langCode == "en") {
            textvalue = "${CommonUtil.roundOffDecimal(amount)}"
        } else {
            textvalue = NumberFormation.arabicToEnglish(CommonUtil.roundOffDecimal(amount))
        }
        return textvalue
    }
}
