/*
 * Works like the other callbacks but is typed for ApiResponseAddress: HTTP responses go to
 * ApiUtil.sendData with the ApiResponseAddressInterface listener, and failures go to its
 * onFailure.
 */
package com.torsavik.retrofit

import android.content.Context
import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.model.ApiResponseAddress
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardCallback(
    private val apiResponseInterface: ApiResponseAddressInterface,
    private val mContext: Context
) : Callback<ApiResponseAddress> {

    override fun onResponse(call: Call<ApiResponseAddress>, response: Response<ApiResponseAddress>) {

        // sendData is called here with address-typed arguments, so it accepts this pairing as
        // well.
        ApiUtil.sendData(apiResponseInterface, response, mContext)
    }

    override fun onFailure(call: Call<ApiResponseAddress>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }
}
