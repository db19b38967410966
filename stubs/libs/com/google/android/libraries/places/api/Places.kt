// Stand-in for the Google Places SDK set-up (com.google.android.libraries.places.api.Places).
package com.google.android.libraries.places.api

import android.content.Context
import java.util.Locale

class Places {

    companion object {
        private var apiKey: String? = null

        fun isInitialized() = apiKey != null

        /**
         * Only the key is kept, and context and locale go unused, whereas the SDK sets itself up
         * with them.
         */
        fun initialize(context: Context, apiKey: String, locale: Locale) {
            this.apiKey = apiKey
        }
    }
}
