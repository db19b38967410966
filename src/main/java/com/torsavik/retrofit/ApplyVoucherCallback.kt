/*
 * Adapts a Retrofit call typed to ApiResponseAddress to ApiResponseAddressInterface. If no HTTP
 * reply is obtained, the throwable is printed and onFailure is called. Otherwise the response, of
 * any status, goes with the context to ApiUtil.sendData.
 */
package com.torsavik.retrofit

import android.content.Context

import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.model.ApiResponseAddress

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApplyVoucherCallback(private val apiResponseInterface: ApiResponseAddressInterface, private val mContext: Context) : Callback<ApiResponseAddress> {
    override fun onFailure(call: Call<ApiResponseAddress>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }

    override fun onResponse(call: Call<ApiResponseAddress>, response: Response<ApiResponseAddress>) {
        ApiUtil.sendData(apiResponseInterface, response, mContext)
    }

}
