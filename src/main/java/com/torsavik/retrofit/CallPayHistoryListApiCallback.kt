/*
 * Passes the outcome of an ApiResponse call to an ApiResponseInterface: answers go through
 * ApiUtil.sendData with the context, and failed calls go to onFailure.
 */
package com.torsavik.retrofit

import android.content.Context
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CallPayHistoryListApiCallback(private val apiResponseInterface: ApiResponseInterface, private val mContext: Context) : Callback<ApiResponse> {

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        ApiUtil.sendData(apiResponseInterface, response, mContext)
    }

    /**
     * Reached on network or conversion errors; the trace is printed and the listener gets no
     * details of t.
     */
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }
}
