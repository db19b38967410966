/*
 * Retrofit callback for calls that return ApiResponseAddress. Every HTTP response, error statuses
 * included, goes to ApiUtil.sendData with the stored listener and context. A transport or
 * conversion failure prints its stack trace and calls the listener's onFailure.
 */
package com.torsavik.retrofit

import android.content.Context

import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.model.ApiResponseAddress

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DefaultFrequncyCallback(private val apiResponseInterface: ApiResponseAddressInterface, private val mContext: Context) : Callback<ApiResponseAddress> {
    override fun onResponse(call: Call<ApiResponseAddress>, response: Response<ApiResponseAddress>) {
        ApiUtil.sendData(apiResponseInterface, response,mContext)
    }
    override fun onFailure(call: Call<ApiResponseAddress>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }
}
