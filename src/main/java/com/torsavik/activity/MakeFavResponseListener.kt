/*
 * Handles the reply to a favourite toggle from AnnouncementDetailsActivity. The loading dialog is
 * always hidden. On HTTP 200 with a body, the activity's isFav becomes 1 or 0 from is_fav and the
 * star is redrawn; any other outcome leaves the state and icon unchanged.
 */
package com.torsavik.activity

import android.app.Dialog

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.util.DialogUtil

import retrofit2.Response

class MakeFavResponseListener(
    private val dialog: Dialog,
    private val activity: AnnouncementDetailsActivity,
    val is_fav: Boolean
) : ApiResponseInterface {
    override fun onResponse(response: Response<ApiResponse>) {
        DialogUtil.hideDialogLoading(dialog)
        if (response.code() == 200) {
            if (response.body() != null) {
                activity.isFav = if (is_fav) 1 else 0
                activity.setUpDrawable(activity.isFav)
            }
        }
    }

    override fun onFailure() {

        DialogUtil.hideDialogLoading(dialog)
        ToastUtil.showLongToast(
            activity,
            activity.getString(R.string.something_went_wrong)
        )
    }
}
