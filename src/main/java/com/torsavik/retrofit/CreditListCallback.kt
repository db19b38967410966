package com.torsavik.retrofit

import android.content.Context
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Forwards each response to ApiUtil.sendData and each failure to apiResponseInterface.onFailure.
 */
class CreditListCallback(
    private val apiResponseInterface: ApiResponseInterface,
    private val mContext: Context
) : Callback<ApiResponse> {

    // Invoked for a received HTTP response.
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {

        // All status-code handling for this call happens inside ApiUtil.sendData, not in this
        // class.
        ApiUtil.sendData(apiResponseInterface, response, mContext)
    }

    // Invoked when a network exception occurred talking to the server or when an unexpected exception occurred creating the request or processing the response.
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        // The listener gets no Throwable, so it cannot tell a network error from a
        // request-building error.
        apiResponseInterface.onFailure()
    }
}
