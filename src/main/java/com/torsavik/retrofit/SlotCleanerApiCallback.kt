/*
 * Links a Retrofit ApiResponse call to an ApiResponseInterface: onResponse passes the reply and
 * Context to ApiUtil.sendData, and onFailure prints the Throwable before telling the listener the
 * call failed.
 */
package com.torsavik.retrofit

import android.content.Context

import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SlotCleanerApiCallback(private val apiResponseInterface: ApiResponseInterface, private val mContext: Context) :
    Callback<ApiResponse> {

    /**
     * This runs for every HTTP reply, including non-2xx codes; the status is not checked before
     * delegating.
     */
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        ApiUtil.sendData(apiResponseInterface, response, mContext)
    }

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()

        apiResponseInterface.onFailure()
    }
}
