/*
 * Handles the reply to removing the stored appointment. On HTTP 200 it clears the saved
 * appointment_data preference, resets the fragment with initData, drops appointmentData and the
 * selected services, and then asks for the last booking. Other codes only hide the loading dialog.
 */
package com.torsavik.fragments

import android.app.Dialog

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import retrofit2.Response

class DashboardAppointmentCartRemoveCallback(private val dialog: Dialog, private val fragment: DashboardFragment) : ApiResponseInterface {
    override fun onResponse(response: Response<ApiResponse>) {
        DialogUtil.hideDialogLoading(dialog)
        // The body is not checked, so a 200 with an empty body still clears the local appointment
        // state.
        if(response.code()==200) {
            PreferencesManager.clearPreference(fragment.mContext!!,"appointment_data")
            fragment.initData()
            fragment.appointmentData = null
            fragment.servciedetials.clear()
            fragment.checkLastBooking()//get last Booking
        }
    }

    override fun onFailure() {
        DialogUtil.hideDialogLoading(dialog)
        ToastUtil.showLongToast(fragment.mContext!!,fragment.mContext!!.getString(R.string.something_went_wrong))
    }
}
