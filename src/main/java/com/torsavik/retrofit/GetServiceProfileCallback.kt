/*
 * Delivers an ApiResponse Retrofit result to the ApiResponseInterface listener. It uses
 * ApiUtil.sendData for every received response and calls onFailure after printing any thrown
 * error.
 */
package com.torsavik.retrofit

import android.content.Context
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetServiceProfileCallback(
    private val apiResponseInterface: ApiResponseInterface,
    private val mContext: Context
) : Callback<ApiResponse> {


    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {

        ApiUtil.sendData(apiResponseInterface, response, mContext)
    }

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }
}
