/*
 * Handles the reply to a service search and switches the search screen between its result view and
 * its popular-searches view. A non-empty service list hides the popular panel, shows a result
 * header quoting the search box, and passes the body to the activity's setData. A failure hides
 * the loading dialog and shows a toast.
 */
package com.torsavik.activity

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.model.dashboardserverlist.ApiServiceResponse
import com.torsavik.util.DialogUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardCallback(
    private val dialog: Dialog?,
    private val activity: SearchServiceActivity
) : Callback<ApiServiceResponse> {

    /**
     * A null body or a null services list only hides the loading dialog. Any exception from the
     * view updates is caught and printed, so the screen stays as far as the updates got.
     */
    override fun onResponse(call: Call<ApiServiceResponse>, response: Response<ApiServiceResponse>) {
        try {
            DialogUtil.hideDialogLoading(dialog)
            val apiServiceResponse = response.body()
            if (apiServiceResponse != null) {
                apiServiceResponse.services?.let { services ->
                    if (services.size > 0) {
                        activity.findViewById<LinearLayout>(R.id.ll_popular).visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.llResult).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.txtResultSearch).text = activity.getString(R.string.result_for)
                        // The quoted text is read from the search box when the reply arrives, not
                        // taken from the query that was sent.
                        activity.findViewById<TextView>(R.id.txtResultSearch2).text = "'" + activity.findViewById<EditText>(R.id.et_search_header).text + "'"
                        activity.setData(response.body())
                    } else {
                        // An empty list brings back the popular panel and hides the result header
                        // text and the list.
                        activity.findViewById<LinearLayout>(R.id.ll_popular).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.txtResultSearch).visibility = View.GONE
                        activity.findViewById<RecyclerView>(R.id.rv_service).visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            println("An error occurred: ${e.message}")
        }
    }

    override fun onFailure(call: Call<ApiServiceResponse>, t: Throwable) {
        t.printStackTrace()
        try {
            DialogUtil.hideDialogLoading(dialog)
            ToastUtil.showLongToast(activity.mContext, activity.getString(R.string.something_went_wrong))
        } catch (e: Exception) {
            println("An error occurred: ${e.message}")
        }
    }
}
