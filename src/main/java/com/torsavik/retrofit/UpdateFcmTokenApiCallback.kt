/*
 * Receives the result of a Retrofit ApiResponse call without reporting it to any listener: replies
 * are ignored and failures are only printed.
 */
package com.torsavik.retrofit

import com.torsavik.model.ApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateFcmTokenApiCallback : Callback<ApiResponse> {

    /**
     * The reply, error statuses included, is dropped, so the caller learns nothing about the
     * outcome.
     */
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {

    }

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
    }
}
