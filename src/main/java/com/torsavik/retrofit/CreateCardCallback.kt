package com.torsavik.retrofit

import android.content.Context
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback that hands every received response to ApiUtil.sendData instead of branching on status
 * codes itself.
 */
class CreateCardCallback(
    private val apiResponseInterface: ApiResponseInterface,
    private val mContext: Context
) : Callback<ApiResponse> {

    // Invoked for a received HTTP response.
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        // Status handling for this call is whatever ApiUtil.sendData does with this interface and
        // context.
        ApiUtil.sendData(apiResponseInterface, response, mContext)
    }

    // Invoked when a network exception occurred talking to the server or when an unexpected exception occurred creating the request or processing the response.
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        // The exception is printed but not passed on; the listener only learns that the call
        // failed.
        apiResponseInterface.onFailure()
    }
}
