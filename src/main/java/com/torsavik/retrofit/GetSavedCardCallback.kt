/*
 * Card-typed form of these callbacks: the responses of a CardApiResponse call go to
 * ApiUtil.sendData with the ApiCardResponseInterface listener and context.
 */
package com.torsavik.retrofit

import android.content.Context
import com.torsavik.interfaces.ApiCardResponseInterface
import com.torsavik.model.CardApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetSavedCardCallback(
    private val apiResponseInterface: ApiCardResponseInterface,
    private val mContext: Context
) : Callback<CardApiResponse> {

    override fun onResponse(call: Call<CardApiResponse>, response: Response<CardApiResponse>) {

        // This sendData call takes card-typed arguments, so it accepts this pairing too.
        ApiUtil.sendData(apiResponseInterface, response, mContext)
    }

    override fun onFailure(call: Call<CardApiResponse>, t: Throwable) {
        t.printStackTrace()
        apiResponseInterface.onFailure()
    }
}
