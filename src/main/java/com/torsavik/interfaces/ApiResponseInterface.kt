/*
 * Callback pair: onResponse gets the Retrofit response carrying an ApiResponse; onFailure passes
 * no error details.
 */
package com.torsavik.interfaces

import com.torsavik.model.ApiResponse

import retrofit2.Response

interface ApiResponseInterface {
    fun onResponse(response: Response<ApiResponse>)
    fun onFailure()
}
