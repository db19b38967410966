/*
 * Handles a Retrofit call that returns ApiResponse. The ApiResponseInterface listener always gets
 * the HTTP response first, then the status code picks an extra step: login navigation, error
 * parsing or a toast.
 */
package com.torsavik.retrofit

import android.content.Context
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.util.CommonUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CovidInfoCallback(
    private val apiResponseInterface: ApiResponseInterface,
    private val mContext: Context
) : Callback<ApiResponse> {

    // Invoked for a received HTTP response.
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        // Every branch, including else, calls the listener first, so the branches differ only in
        // what follows.
        when (response.code()) {
            200 -> {
                apiResponseInterface.onResponse(response)
            }
            201 -> {
                apiResponseInterface.onResponse(response)
            }
            401 -> {
                apiResponseInterface.onResponse(response)
                // A 401 also opens login through CommonUtil, after the listener has run.
                CommonUtil.navigateToLogin(mContext)
            }
            400 -> {
                apiResponseInterface.onResponse(response)
                // 400 and 404 also pass the response to ErrorUtils with the context, while 422,
                // like 200 and 201, gets no further step.
                ErrorUtils.parseError(mContext, response)
            }
            404 -> {
                apiResponseInterface.onResponse(response)
                ErrorUtils.parseError(mContext, response)
            }
            422 -> {
                apiResponseInterface.onResponse(response)
            }
            else -> {
                apiResponseInterface.onResponse(response)
                // Any code not listed, for example 403 or 500, shows the something_went_wrong
                // string as a long toast.
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
            }
        }
    }

    // Invoked when a network exception occurred talking to the server or when an unexpected exception occurred creating the request or processing the response.
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }
}
