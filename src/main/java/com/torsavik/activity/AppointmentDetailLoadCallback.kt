/*
 * Retrofit callback that loads appointment details into AppointmentDetailActivity. Every path
 * first hides the loading dialog. On 200 it stores the body's appointment in the activity's
 * appointmentDataModel, runs initView, and swaps the empty view for the scroll content. On 404 it
 * does the reverse and shows the server's error message in the empty view. Any other code only
 * hides the loader.
 */
package com.torsavik.activity

import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ErrorUtils
import com.torsavik.util.DialogUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppointmentDetailLoadCallback(val dialog: Dialog?, val activity: AppointmentDetailActivity) :
    Callback<ApiResponse> {

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        DialogUtil.hideDialogLoading(dialog)

        if (response.code() == 200) {
            // If the body or its appointment is missing, the earlier model is kept, yet initView
            // still runs and the content is shown.
            response.body()?.appointment?.run {
                activity.appointmentDataModel = this
            }
            activity.initView()
            activity.findViewById<ScrollView>(R.id.sv_parent).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.cl_no_data).visibility = View.GONE

        } else if (response.code() == 404) {
            activity.findViewById<ScrollView>(R.id.sv_parent).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.cl_no_data).visibility = View.VISIBLE

            if (response.errorBody() != null) {
                // If parsing fails, the error is only logged and tv_no_data keeps its existing
                // text.
                try {
               val error = ErrorUtils.parseError(response, activity.mContext)

                    activity.findViewById<TextView>(R.id.tv_no_data).text =
                        error.message

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        DialogUtil.hideDialogLoading(dialog)
        ToastUtil.showLongToast(activity.mContext, activity.getString(R.string.something_went_wrong))
    }

}
