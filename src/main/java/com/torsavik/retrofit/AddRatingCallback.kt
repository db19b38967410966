/*
 * Adapts a Retrofit call returning ApiResponse to ApiResponseInterface. Retrofit calls onFailure
 * when no HTTP reply arrives; this prints the trace and notifies the listener. Any reply,
 * including error statuses, is passed with the context to ApiUtil.sendData.
 */
package com.torsavik.retrofit

import android.content.Context

import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddRatingCallback(private val apiResponseInterface: ApiResponseInterface, private val mContext: Context) : Callback<ApiResponse> {
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        ApiUtil.sendData(apiResponseInterface, response, mContext)
    }

}
