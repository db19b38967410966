/*
 * Handles the COVID info reply. On 200 it caches the body on DashboardActivity and shows it
 * through setStaticData, but only when showDialog is set and the content is active. A 404 is
 * passed to ErrorUtils only in that same mode.
 */
package com.torsavik.activity

import android.app.Dialog

import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ErrorUtils
import com.torsavik.util.DialogUtil

import retrofit2.Response

class CovidInfoCallback(private val dialog: Dialog?, private val activity: DashboardActivity, private val showDialog: Boolean) : ApiResponseInterface {

    override fun onResponse(response: Response<ApiResponse>) {
        DialogUtil.hideDialogLoading(dialog)
        if (response.code() == 200) {
            activity.covidData = response.body()
            if (showDialog && activity.covidData?.staticContent?.isActive == true) {
                activity.setStaticData(activity.covidData, "covid", "")
            }
        }
        if (showDialog && response.code() == 404) {
            ErrorUtils.parseError(activity.mContext, response)
        }
    }

    /**
     * Unlike onResponse, this hides the dialog only when showDialog is true.
     */
    override fun onFailure() {
        if (showDialog) {
            DialogUtil.hideDialogLoading(dialog)
        }
    }
}
