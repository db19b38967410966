/*
 * Callback pair: onResponse gets the Retrofit response carrying a CardApiResponse; onFailure
 * passes no error details.
 */
package com.torsavik.interfaces

import com.torsavik.model.CardApiResponse

import retrofit2.Response

interface ApiCardResponseInterface {
    fun onResponse(response: Response<CardApiResponse>)
    fun onFailure()
}
