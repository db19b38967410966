/*
 * Callback for updating booking instructions. On 200 it writes the instructions given at
 * construction into both the text view and the activity's model, so the screen and the model match
 * without a reload. A failure shows a toast, and any other code only hides the loader.
 */
package com.torsavik.activity

import android.app.Dialog
import android.widget.TextView

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.util.DialogUtil

import retrofit2.Response

class AppointmentDetailUpdateCallback(val dialog: Dialog, val activity: AppointmentDetailActivity, val instructions: String) :
    ApiResponseInterface {

    override fun onResponse(response: Response<ApiResponse>) {
        DialogUtil.hideDialogLoading(dialog)

        if (response.code() == 200) {
            activity.findViewById<TextView>(R.id.tv_instructions).text = instructions
            // With no model loaded, only the text view changes.
            activity.appointmentDataModel?.bookingInstruction = instructions
        }
    }

    override fun onFailure() {
        DialogUtil.hideDialogLoading(dialog)
        ToastUtil.showLongToast(activity.mContext, activity.getString(R.string.something_went_wrong))
    }

}
