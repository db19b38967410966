/*
 * Retrofit callback that sends each HTTP response of an ApiResponse call, whatever its status, to
 * ApiUtil.sendData with the stored listener and context. A thrown failure is printed, then the
 * listener's onFailure is called.
 */
package com.torsavik.retrofit

import android.content.Context

import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RhTransactionApiCallback (private val apiResponseInterface: ApiResponseInterface, private val mContext: Context) : Callback<ApiResponse> {
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        ApiUtil.sendData(apiResponseInterface, response,mContext)
    }
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }
}
