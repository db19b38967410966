/*
 * Finishes a logout request. The loading dialog is always dismissed, and only an HTTP 200 reply
 * sends the user to the login screen. Other codes and failures leave the current activity open.
 */
package com.torsavik.activity

import android.app.Dialog

import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil

import retrofit2.Response

class LogoutCallback(private val dialog: Dialog, private val activity: BaseActivity) : ApiResponseInterface {

    override fun onResponse(response: Response<ApiResponse>) {
        DialogUtil.hideDialogLoading(dialog)
        if (response.code() == 200) {
            CommonUtil.navigateToLogin(activity)
        }
    }

    override fun onFailure() {
        DialogUtil.hideDialogLoading(dialog)
    }
}
