/*
 * After the booking date and time request, hides the loading dialog. On a 200 response with a
 * body, it opens ServicePurchaseActivity with appointment_process set to "1". Any other status
 * leaves the user on the dashboard with no message, while onFailure shows the generic error toast.
 */
package com.torsavik.fragments

import android.app.Dialog
import android.os.Bundle

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.util.DialogUtil

import retrofit2.Response

class DashboardBookDatetimeCallback(private val dialog: Dialog, private val fragment : DashboardFragment) : ApiResponseInterface {
    override fun onResponse(response: Response<ApiResponse>) {
        DialogUtil.hideDialogLoading(dialog)
        if(response.code()==200 && response.body()!=null) {
            val bundle = Bundle()
            // Every callback in these files that opens the purchase screen passes this same key
            // and value.
            bundle.putString("appointment_process","1")
            ActivityUtils.startActivity(
                fragment.mContext!!,
                bundle,
                ServicePurchaseActivity::class.java
            )
        }
    }

    override fun onFailure() {
        DialogUtil.hideDialogLoading(dialog)
        ToastUtil.showLongToast(fragment.mContext!!,fragment.mContext!!.getString(R.string.something_went_wrong))
    }
}
