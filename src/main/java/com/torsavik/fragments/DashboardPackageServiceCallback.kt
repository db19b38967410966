/*
 * This Retrofit callback handles the package service request. After hiding the loading dialog, it
 * opens ServicePurchaseActivity with appointment_process "1" for any response, whatever the status
 * code or body. On failure it prints the stack trace and hides the dialog, but shows no toast.
 */
package com.torsavik.fragments

import android.app.Dialog
import android.os.Bundle

import com.rennonex.commonclassutil.ActivityUtils
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.model.ApiResponse
import com.torsavik.util.DialogUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardPackageServiceCallback(private val dialog: Dialog, private val fragment : DashboardFragment) : Callback<ApiResponse> {
    /**
     * Retrofit calls onResponse for error codes too, so a 4xx or 5xx reply still opens the
     * purchase screen.
     */
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        DialogUtil.hideDialogLoading(dialog)
        val bundle = Bundle()
        bundle.putString("appointment_process","1")
        ActivityUtils.startActivity(
            fragment.mContext!!,
            bundle,
            ServicePurchaseActivity::class.java
        )
    }

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        DialogUtil.hideDialogLoading(dialog)
    }
}
