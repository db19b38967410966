/*
 * Every Retrofit handed out shares one lazily built OkHttpClient and reads BASE_URL when it is
 * built, so changing the URL affects only clients built afterwards.
 */
package com.torsavik.retrofit

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.torsavik.util.AppConstant
import com.torsavik.util.PreferencesManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit client for the backend. The base URL comes from the "torsavik.base_url"
 * system property, else this machine; the saved auth token goes with every call.
 */
class APIClient {
    companion object {
        const val ZENDESK_URL = "YOUR_ZENDESK_URL"
        const val ZENDESK_APP_ID = "YOUR_ZENDESK_APP_ID"
        const val ZENDESK_CLIENT_ID = "YOUR_ZENDESK_CLIENT_ID"

        /**
         * A var so it can be replaced at run time before getClient is called.
         */
        var BASE_URL = System.getProperty("torsavik.base_url") ?: "http://127.0.0.1:8080/"

        /**
         * newBuilder in getClient shares this client's dispatcher and connection pool, so calls
         * from every Retrofit built here run on one dispatcher.
         */
        private val httpClient by lazy { OkHttpClient() }

        fun getClient(context: Context): Retrofit {
            val appContext = context.applicationContext ?: context
            val client = httpClient.newBuilder().addInterceptor { chain ->
                val token = PreferencesManager.getStringPreferences(appContext, AppConstant.AUTH_TOKEN)
                val request = chain.request().newBuilder()
                // The token is read on each request, not when the client is built, so a token
                // saved after getClient is still sent; while the stored token is empty or missing,
                // no header is added.
                if (token.isNotEmpty()) request.header("Authorization", "Bearer $token")
                chain.proceed(request.build())
            }.build()
            // Callbacks are posted to the main looper, so Callback methods may touch views.
            return Retrofit.Builder().baseUrl(BASE_URL).client(client)
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(GsonConverterFactory.create()).build()
        }

        fun getClientImage(context: Context): Retrofit {
            return getClient(context)
        }
    }
}
