/*
 * Callback for a file upload that hides the loader and, on 200, picks a success toast by filetype.
 * Only the exact values "image" and "video" produce a toast. Any other filetype, a non-200 code,
 * or a body without a message closes the loader silently, while a network failure shows a generic
 * error toast.
 */
package com.torsavik.activity

import android.app.Dialog

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.util.DialogUtil

import retrofit2.Response

class AppointmentDetailUploadCallback(
    val dialog: Dialog,
    val filetype: String,
    val activity: AppointmentDetailActivity
) :
    ApiResponseInterface {

    override fun onResponse(response: Response<ApiResponse>) {
        DialogUtil.hideDialogLoading(dialog)

        if (response.code() == 200) {
            // The server's message text is never shown; it only has to be non-null for the toast
            // to appear.
            response.body()?.message?.let {
                if (filetype == "image") {
                    ToastUtil.showLongToast(
                        activity.mContext,
                        activity.getString(R.string.imageupload)
                    )
                }
                if (filetype == "video") {
                    ToastUtil.showLongToast(
                        activity.mContext,
                        activity.getString(R.string.vidioupload)
                    )
                }
            }
        }
    }

    override fun onFailure() {
        DialogUtil.hideDialogLoading(dialog)
        ToastUtil.showLongToast(activity.mContext, activity.getString(R.string.something_went_wrong))
    }


}
