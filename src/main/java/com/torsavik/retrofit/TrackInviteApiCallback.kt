/*
 * Delivers a Retrofit ApiResponse call's result straight to an ApiResponseInterface, unlike the
 * other callbacks that route replies through ApiUtil.sendData; no Context is held.
 */
package com.torsavik.retrofit

import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrackInviteApiCallback(private val apiResponseInterface: ApiResponseInterface) :
    Callback<ApiResponse> {
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        // The raw Response goes to the listener unchanged, so it must check the status code and
        // body itself.
        apiResponseInterface.onResponse(response)
    }

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        // The trace is logged first, then the listener hears of the failure without any details.
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }
}
