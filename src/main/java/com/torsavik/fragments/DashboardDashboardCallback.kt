/*
 * Receives the dashboard service list as a Retrofit callback. On any response, successful or not,
 * it passes the nullable dialog to hideDialogLoading and stops the swipe-refresh spinner. It then
 * stores the body in DashboardFragment's shared dashboardResponse and hands it to setData. For a
 * logged-in user whose mobile is not verified, it shows an OK/cancel dialog wired to
 * DashboardVerifyDialogCallback. onFailure stops the same indicators and shows a toast, and both
 * paths only print any exception they catch.
 */
package com.torsavik.fragments

import android.app.Dialog
import android.util.Log

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.model.dashboardserverlist.ApiServiceResponse
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardDashboardCallback(private val dialog: Dialog?, private val fragment : DashboardFragment) : Callback<ApiServiceResponse> {
    override fun onResponse(
        call: Call<ApiServiceResponse>,
        response: Response<ApiServiceResponse>
    ) {
        try{
        DialogUtil.hideDialogLoading(dialog)
        // fragment.view is null before the view is created and after it is destroyed; the lookup
        // then gives null and the spinner step is skipped.
        val swipeRefreshLayout:SwipeRefreshLayout? = fragment.view?.findViewById(R.id.swipe_refresh)
        swipeRefreshLayout?.let {
            it.isRefreshing = false
        }
        Log.d("ddd","onResponse: "+response.body())
        // Retrofit's body() is null for non-2xx codes, so in that case null is stored and also
        // passed to setData.
        DashboardFragment.dashboardResponse = response.body()
        fragment.setData(response.body())
        // The prompt needs both isMobileVerified false and is_login true, and it comes back on
        // each reply handled here, including swipe refreshes, until verification is saved.
        if(!PreferencesManager.getBooleanPreferences(fragment.mContext!!, "isMobileVerified")){
            if(PreferencesManager.getBooleanPreferences(fragment.mContext!!, "is_login")) {
                    DialogUtil.dialogOkCancel(
                        fragment.mContext!!,
                        fragment.mContext!!.getString(R.string.mobile_verify_ttle),
                        fragment.mContext!!.getString(R.string.mobile_verify_msg),
                        null,
                        DashboardVerifyDialogCallback(fragment),
                        fragment.mContext!!.getString(R.string.verify),
                        fragment.mContext!!.getString(R.string.cancel)
                    )
            }
        }

    } catch (e: Exception) {
        // Any exception, including the one !! throws on a null mContext, ends up here, so steps
        // after the failing one are skipped.
        println("An error occurred: ${e.message}")
    }

    }

    override fun onFailure(call: Call<ApiServiceResponse>, t: Throwable) {
        t.printStackTrace();
        try{
        DialogUtil.hideDialogLoading(dialog)
        val swipeRefreshLayout:SwipeRefreshLayout? = fragment.view?.findViewById(R.id.swipe_refresh)
        swipeRefreshLayout?.let {
            it.isRefreshing = false
        }
        ToastUtil.showLongToast(fragment.mContext!!,fragment.mContext!!.getString(R.string.something_went_wrong))
    } catch (e: Exception) {
        println("An error occurred: ${e.message}")
    }
    }
}
