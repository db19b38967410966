/*
 * Handles the address-list reply for the dashboard. On HTTP 200 it stores the body in
 * AppCompanionUtil, refills the activity's arlAddress, marks the default entry as selected and
 * shows its nickname as the toolbar title, then refreshes the adapter. The loading dialog is
 * hidden on every outcome, and a non-200 reply leaves the list unchanged.
 */
package com.torsavik.activity

import android.app.Dialog
import android.widget.TextView

import com.torsavik.R
import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.model.ApiResponseAddress
import com.torsavik.util.AppCompanionUtil
import com.torsavik.util.DialogUtil

import retrofit2.Response

class AddressListCallback(private val dialog: Dialog, private val activity: DashboardActivity, private val mFrom: String) : ApiResponseAddressInterface {

    override fun onResponse(response: Response<ApiResponseAddress>) {
        DialogUtil.hideDialogLoading(dialog)
        if (response.code() == 200) {
            AppCompanionUtil.setApiUtilAddress(response.body())
            activity.arlAddress.clear()
            response.body()?.address?.let {
                activity.arlAddress.addAll(it)
            }

            // Each default entry overwrites mSelPos and mDefaultPos, so with defaults at indices 1
            // and 3 both end as 3.
            for ((i, model) in activity.arlAddress.withIndex()) {
                if (model.isDefault) {
                    activity.mSelPos = i
                    activity.mDefaultPos = activity.mSelPos
                    model.addressNickname?.let {
                        activity.findViewById<TextView>(R.id.tv_toolbar_title).text = it
                    }
                }
            }
            activity.adapterAddress?.notifyDataSetChanged()
            // After an add, the last index (size - 1) is the one validated.
            if (mFrom == "add") {
                activity.adapterAddress?.validateAddress(activity.arlAddress.size - 1)
            }
        }
    }

    override fun onFailure() {
        DialogUtil.hideDialogLoading(dialog)
    }
}
