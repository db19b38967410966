/*
 * Handles the reply to the dashboard's address request and chooses the next booking step from the
 * fragment's Appointment_progress value. Each reply first hides the loading dialog. Only a 200
 * response with a body goes further: it either opens ServicePurchaseActivity or starts another
 * request through one of the fragment's call methods. onFailure shows the generic error toast.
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

class DashboardAddressApiCallback(private val dialog: Dialog,private val fragment : DashboardFragment) : ApiResponseInterface {
    override fun onResponse(response: Response<ApiResponse>) {
        DialogUtil.hideDialogLoading(dialog)
        // A non-200 code, an empty body, or a progress value other than "1" to "4" does nothing
        // beyond closing the dialog.
        if(response.code()==200 && response.body()!=null) {
            // Example: progress "1" opens the purchase screen, "2" requests frequencies, and "4"
            // books the date and time. Progress "3" calls callPackageserviceApi when ui_type is
            // "Package" and callServiceApi for any other ui_type.
            if(fragment.Appointment_progress=="1") {
                val bundle = Bundle()
                bundle.putString("appointment_process","1")
                ActivityUtils.startActivity(
                    fragment.mContext!!,
                    bundle,
                    ServicePurchaseActivity::class.java
                )
            }
            else if(fragment.Appointment_progress=="2")
            {
                fragment.callfrequencyApi()
            }
            else if(fragment.Appointment_progress=="3")
            {
               if(fragment.ui_type=="Package")
                fragment.callPackageserviceApi()
                else
                fragment.callServiceApi()
            }
            else if(fragment.Appointment_progress=="4")
            {
                fragment.callBookDatetimeApi()
            }
        }
    }

    override fun onFailure() {
        DialogUtil.hideDialogLoading(dialog)
        ToastUtil.showLongToast(fragment.mContext!!,fragment.mContext!!.getString(R.string.something_went_wrong))
    }
}
