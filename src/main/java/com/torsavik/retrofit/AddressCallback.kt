/*
 * Routes a Retrofit call returning ApiResponseAddress to ApiResponseAddressInterface, adding user
 * feedback chosen by the HTTP status.
 */
package com.torsavik.retrofit

import android.content.Context

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.model.ApiResponseAddress

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressCallback(private val apiResponseInterface: ApiResponseAddressInterface, private val mContext: Context) : Callback<ApiResponseAddress> {
    override fun onFailure(call: Call<ApiResponseAddress>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }

    /**
     * Each branch forwards the response first, so the listener also receives 404, 422 and 401
     * replies and must check the status itself.
     */
    override fun onResponse(call: Call<ApiResponseAddress>, response: Response<ApiResponseAddress>) {
        when (response.code()) {
            200 -> {
                apiResponseInterface.onResponse(response)
            }
            // The body's message, or null when Retrofit produced no body, goes to
            // ErrorUtils.showError after the listener has run.
            201 -> {
                apiResponseInterface.onResponse(response)
                ErrorUtils.showError(mContext, response.body()?.message)
            }
            404 -> {
                apiResponseInterface.onResponse(response)
            }
            422 -> {
                apiResponseInterface.onResponse(response)
            }
            401 -> {
                apiResponseInterface.onResponse(response)
            }
            else -> {
                apiResponseInterface.onResponse(response)
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
            }
        }
    }

}
