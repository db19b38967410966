/*
 * Passes a Retrofit ApiResponse result to ApiResponseInterface without any context or status
 * handling. A failure prints the trace and calls onFailure.
 */
package com.torsavik.retrofit

import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApplyCreditCallback(private val apiResponseInterface: ApiResponseInterface) : Callback<ApiResponse> {
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }

    /**
     * The raw response is forwarded whatever its status, so the listener alone must tell success
     * from error codes.
     */
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        apiResponseInterface.onResponse(response)
    }

}
