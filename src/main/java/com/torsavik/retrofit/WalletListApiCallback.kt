/*
 * Retrofit callback that forwards each HTTP response, success or error status, to ApiUtil.sendData
 * with its listener and context. Network or conversion failures are printed and then reported
 * through the listener's onFailure.
 */
package com.torsavik.retrofit

import android.content.Context

import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WalletListApiCallback(private val apiResponseInterface: ApiResponseInterface, private val mContext: Context) : Callback<ApiResponse> {
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        ApiUtil.sendData(apiResponseInterface, response,mContext)
    }
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }
}
