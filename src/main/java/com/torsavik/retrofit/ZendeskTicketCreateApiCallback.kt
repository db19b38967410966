/*
 * Retrofit callback that gives each HTTP response, error statuses included, straight to the
 * listener's onResponse without going through ApiUtil. Transport or conversion failures print
 * their stack trace and then call onFailure.
 */
package com.torsavik.retrofit

import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ZendeskTicketCreateApiCallback(private val apiResponseInterface: ApiResponseInterface) : Callback<ApiResponse> {
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        apiResponseInterface.onResponse(response)
    }
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }
}
