/*
 * Retrofit callback that hands any ApiResponse reply to ApiUtil.sendData with the listener and
 * Context, and signals failed calls through onFailure.
 */
package com.torsavik.retrofit

import android.content.Context
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CountryListCallback(private val apiResponseInterface: ApiResponseInterface, private val mContext: Context) : Callback<ApiResponse> {

    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        ApiUtil.sendData(apiResponseInterface, response, mContext)
    }

    /**
     * The listener gets no details about the Throwable, which only the printed trace records.
     */
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }
}
