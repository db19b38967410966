/*
 * Retrofit callback without a listener. Responses are ignored, and a failed call only prints its
 * stack trace.
 */
package com.torsavik.retrofit

import com.torsavik.model.ApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateLanguageApiCallback : Callback<ApiResponse> {
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
    }

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
    }
}
