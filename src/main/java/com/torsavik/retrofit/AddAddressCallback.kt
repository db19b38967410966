/*
 * Bridges a Retrofit call returning ApiResponse to ApiResponseInterface. A transport failure
 * prints its stack trace and calls onFailure. Every HTTP response, of any status, goes to
 * ApiUtil.sendData along with the stored context.
 */
package com.torsavik.retrofit

import android.content.Context

import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddAddressCallback(private val apiResponseInterface: ApiResponseInterface, private val mContext: Context) : Callback<ApiResponse> {
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        ApiUtil.sendData(apiResponseInterface, response, mContext)
    }

}
