/*
 * Callback pair: onResponse gets the Retrofit response; onFailure carries no error details.
 */
package com.torsavik.model.dashboardserverlist

import retrofit2.Response

interface ApiResponseServiceInterface {
    fun onResponse(response: Response<ApiServiceResponse>)
    fun onFailure()
}
