/*
 * Receives the result of removing the appointment cart for PaymentFragment. A 200 reply clears the
 * stored appointment data, both in preferences and on the fragment, then finishes every activity
 * in the task and starts the dashboard again. Other codes only hide the loading dialog. A failure
 * hides the dialog and shows a generic error toast.
 */
package com.torsavik.fragments

import android.app.Activity
import android.app.Dialog
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.activity.DashboardActivity
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import retrofit2.Response

class AppointmentCartRemoveCallback(
    private val dialog: Dialog,
    private val fragment: PaymentFragment
) : ApiResponseInterface {
    override fun onResponse(response: Response<ApiResponse>) {
        DialogUtil.hideDialogLoading(dialog)
        if (response.code() == 200) {
            PreferencesManager.clearPreference(fragment.mContext!!,
                "appointment_data")

            fragment.setAppointmentData(null)
            (fragment.mContext as Activity).finishAffinity()
            ActivityUtils.startActivity(fragment.mContext!!, DashboardActivity::class.java)
        }
    }

    override fun onFailure() {
        DialogUtil.hideDialogLoading(dialog)
        ToastUtil.showLongToast(
            fragment.mContext!!,
            fragment.getString(R.string.something_went_wrong)
        )
    }
}
