/*
 * Hands a Retrofit ApiResponse reply straight to the listener, with no ApiUtil step and no
 * Context.
 */
package com.torsavik.retrofit

import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BuyRhClubCallback(private val apiResponseInterface: ApiResponseInterface) : Callback<ApiResponse> {

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {

        // Error status codes arrive here as well, so checking response.isSuccessful is left to the
        // listener.
        apiResponseInterface.onResponse(response)

    }

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }
}
