package com.torsavik.retrofit

import android.content.Context
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Forwards every response to ApiUtil.sendData and reports failures to the listener without
 * details.
 */
class FavProfInfoCallback(
    private val apiResponseInterface: ApiResponseInterface,
    private val mContext: Context
) : Callback<ApiResponse> {


    // Invoked for a received HTTP response.
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {

        // Whether a status counts as success or error is decided in ApiUtil.sendData, not here.
        ApiUtil.sendData(apiResponseInterface, response, mContext)
    }

    // Invoked when a network exception occurred talking to the server or when an unexpected exception occurred creating the request or processing the response.
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        // The Throwable is printed only; apiResponseInterface.onFailure takes no arguments.
        apiResponseInterface.onFailure()
    }
}
