/*
 * Fills the popular-search chips on the search screen from the popular services reply, and hides
 * the loading dialog in both callbacks. Only an HTTP 200 reply with at least one entry changes the
 * chips.
 */
package com.torsavik.activity

import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.util.DialogUtil

import retrofit2.Response

class PopularServicesCallback(private val dialog: Dialog?,private val activity: SearchServiceActivity) : ApiResponseInterface {

    override fun onResponse(response: Response<ApiResponse>) {
        DialogUtil.hideDialogLoading(dialog)
        if (response.code() == 200) {
            // Size falls back to 0 when the body or the list is null, which keeps the non-null
            // assertions below from failing.
            val size=response.body()?.popularSearches?.size?:0
           if(size > 0){
               val data=response.body()!!.popularSearches!!

               activity.findViewById<LinearLayout>(R.id.ll_popular).visibility = View.VISIBLE
               // A two-item list fills txtHome and txtWomenff and blanks the other three. Entries
               // past index 4 are not shown.
               activity.findViewById<TextView>(R.id.txtHome).text=data.get(0)
               activity.findViewById<TextView>(R.id.txtWomenff).text=data.getOrElse(1) { "" }
               activity.findViewById<TextView>(R.id.txtWomenee).text=data.getOrElse(2) { "" }
               activity.findViewById<TextView>(R.id.txtWomener).text=data.getOrElse(3) { "" }
               activity.findViewById<TextView>(R.id.txtWomenw).text=data.getOrElse(4) { "" }
           }
        }
    }

    override fun onFailure() {
        DialogUtil.hideDialogLoading(dialog)
        ToastUtil.showLongToast(activity.mContext, activity.getString(R.string.something_went_wrong))
    }
}
