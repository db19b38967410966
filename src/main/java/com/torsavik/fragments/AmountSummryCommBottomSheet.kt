/*
 * Shows an amount summary in a bottom sheet. The caller passes subtotal, service charge and
 * country as ready-made strings, and onCreateView writes them straight into the inflated layout's
 * text views without parsing them. onCreateView also reads the stored language code, which
 * formatAmount uses to pick between plain rounding and NumberFormation conversion.
 */
package com.torsavik.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.torsavik.R
import com.torsavik.util.CommonUtil
import com.torsavik.util.NumberFormation
import com.torsavik.util.PreferencesManager

class AmountSummryCommBottomSheet(private val mContext: Context,
                                  var totalmat: String = "0.00",
                                  var serviceCharge: String = "0.00",
                                  var country: String = ""
) : AddInstructionRoundedBottomSheetDialogFragment() {

    var langCode: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.bottom_sheet_amount_summry_comm, container, false)
        langCode = PreferencesManager.getStringPreferences(mContext, "language_code")
        val tvDeliveryCharges = view.findViewById<TextView>(R.id.tv_service_charges_comm)
        tvDeliveryCharges.text = serviceCharge
        val tvSubTotalAmount = view.findViewById<TextView>(R.id.tv_subtotal)
        // Subtotal and total both show totalmat, so serviceCharge is displayed but never added
        // into the total here.
        tvSubTotalAmount.text = totalmat
        val tvTotalAmount = view.findViewById<TextView>(R.id.tv_total_amount)
        tvTotalAmount.text = totalmat

        return view
    }

    fun formatAmount(amount: Double): String {
        var format:String
        // Any langCode other than exactly "en" takes the NumberFormation branch, including null
        // before onCreateView has run.
        if (langCode == "en"){
            format =  CommonUtil.roundOffDecimal(amount).toString()
        }else{
            format = NumberFormation.arabicToEnglish(CommonUtil.roundOffDecimal(amount))
        }

        return format
    }
}
