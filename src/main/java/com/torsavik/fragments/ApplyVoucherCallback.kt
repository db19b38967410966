/*
 * Handles the server reply to a voucher or coupon request made from PaymentFragment, and writes
 * the results into that fragment's public fields. The loading dialog is hidden first on every
 * outcome. A 200 reply stores the discount amount and a mapped discount type on the fragment,
 * hides the credit and details rows, and calls setVoucher. A 404 or 406 reply shows the server's
 * error message and shows the wallet credit row again when a wallet discount exists. Any other
 * code, or a network failure, only hides the dialog.
 */
package com.torsavik.fragments

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.model.ApiResponseAddress
import com.torsavik.retrofit.ErrorUtils
import com.torsavik.util.DialogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApplyVoucherCallback(
    private val dialog: Dialog,
    private val fragment: PaymentFragment
) : Callback<ApiResponseAddress?> {

    override fun onFailure(call: Call<ApiResponseAddress?>, t: Throwable) {
        t.printStackTrace()
        DialogUtil.hideDialogLoading(dialog)
    }

    override fun onResponse(
        call: Call<ApiResponseAddress?>,
        response: Response<ApiResponseAddress?>
    ) {

        DialogUtil.hideDialogLoading(dialog)
        if (response.code() == 200) {
            val mResponseBody = response.body()
            if (mResponseBody != null) {
                val mServerStatus: String? = mResponseBody.message
                if (mServerStatus != null) {
                    ToastUtil.showLongToast(
                        fragment.mContext!!,
                        mServerStatus
                    )
                }
                val discount_txt = mResponseBody.discount_price
                fragment. dicount_amount  = discount_txt.toString()
                Log.d("ddd", "onResponse: " + fragment.dicount_amount)

                val discount_type1 = mResponseBody.coupon_type

                // Maps the server's coupon_type to the label stored on the fragment; "promo"
                // becomes PromoCode, and any unmatched value, including null, becomes
                // CreditVoucher.
                val discount_type:String? = when (discount_type1) {
                    "voucher" -> "FreeCreditDiscount"
                    "promo" -> "PromoCode"
                    "birthday" -> "Birthday"
                    else -> "CreditVoucher"
                }
                // The mapped label replaces the response's own coupon_type before it is copied to
                // the fragment.
                mResponseBody.coupon_type = discount_type
               fragment. discount_type = mResponseBody.coupon_type

                // Stops here if the fragment has no view, but the discount amount and type set
                // above are already kept.
                val rootView = fragment.view ?: return
                rootView.findViewById<LinearLayout>(R.id.creditfirstamt).visibility=View.GONE
                rootView.findViewById<TextView>(R.id.tv_details).visibility=View.GONE
                fragment.setVoucher(fragment.dicount_amount.toString(),fragment.promo_Code.toString())
            }
        }
        else if (response.code() ==406 ||response.code() ==404){
            try {
                val mServerError = ErrorUtils.parseError(response, fragment.mContext!!)
                val mServerStatus:String? = mServerError.message
                if (mServerStatus != null) {
                    ToastUtil.showLongToast(
                        fragment.mContext!!,
                        mServerStatus
                    )
                }

                // The wallet credit row comes back only when the fragment holds a positive wallet
                // discount.
                if (fragment.mDiscount_waletAmount > 0) {

                    fragment.view?.findViewById<LinearLayout>(R.id.creditwalet)?.visibility=View.VISIBLE
                }
            } catch (e: java.lang.Exception) {
                // If parsing the error body throws, the wallet row is still restored under the
                // same condition.
                e.printStackTrace()
                if (fragment.mDiscount_waletAmount > 0) {
                    fragment.view?.findViewById<LinearLayout>(R.id.creditwalet)?.visibility=View.VISIBLE
                     }

            }
        }
    }
}
