/*
 * Connects a Retrofit call typed to ApiResponseAddress with ApiResponseAddressInterface. Network
 * or conversion failures print a stack trace and call onFailure. Any HTTP reply, success or error,
 * is handed with the context to ApiUtil.sendData.
 */
package com.torsavik.retrofit

import android.content.Context

import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.model.ApiResponseAddress

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressListCallback(private val apiResponseInterface: ApiResponseAddressInterface, private val mContext: Context) : Callback<ApiResponseAddress> {
    override fun onFailure(call: Call<ApiResponseAddress>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }

    override fun onResponse(call: Call<ApiResponseAddress>, response: Response<ApiResponseAddress>) {
        ApiUtil.sendData(apiResponseInterface, response, mContext)
    }

}
