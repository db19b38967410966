/*
 * Receives the appointment list reply for AppointmentActivity. It first stops the loading dialog,
 * the adapter's inline progress and the pull-to-refresh spinner, since the request may have
 * started any of them. Only HTTP 200 passes the body to setData; other codes end loading silently.
 */
package com.torsavik.activity

import android.app.Dialog

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.util.DialogUtil

import retrofit2.Response

/**
 * dialog is null for refresh and load-more requests, which start no dialog.
 */
class AppointmentListResponseListener(
    private val dialog: Dialog?, private val activity: AppointmentActivity
)  : ApiResponseInterface {

    override fun onResponse(response: Response<ApiResponse>) {
        DialogUtil.hideDialogLoading(dialog)
        activity.adapter?.showProgress(false)
        activity.finView<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false

        if (response.code() == 200) {
            activity.setData(response.body())
        }
    }

    override fun onFailure() {
        activity.adapter?.showProgress(false)
        DialogUtil.hideDialogLoading(dialog)
        activity.finView<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false

        // Failures get a generic toast, and the list keeps what it already shows.
        ToastUtil.showLongToast(
            activity,
            activity.getString(R.string.something_went_wrong)
        )
    }
}
