package com.notyet.myapplication.retrofit

import android.os.Handler
import android.os.Looper
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client for the directions route, on the same base URL setting as APIClient.
 */
class Retrofitpro {
    companion object {
        /**
         * Each call builds a fresh Retrofit instance instead of reusing one.
         */
        fun getApiInterface(): ApiInterface? {
            return Retrofit.Builder().baseUrl(APIClient.BASE_URL)
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(ApiInterface::class.java)
        }
    }
}
