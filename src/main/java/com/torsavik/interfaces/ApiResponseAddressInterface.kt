/*
 * Callback pair: onResponse gets the Retrofit response carrying an ApiResponseAddress; onFailure
 * passes no error details.
 */
package com.torsavik.interfaces

import com.torsavik.model.ApiResponseAddress

import retrofit2.Response

interface ApiResponseAddressInterface {
    fun onResponse(response: Response<ApiResponseAddress>)
    fun onFailure()
}
