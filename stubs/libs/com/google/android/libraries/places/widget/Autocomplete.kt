// Stand-in for the Google Places SDK autocomplete widget: the intent asks for the search screen, and a result intent carries the chosen place or an error status.
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

class Autocomplete {

    class IntentBuilder(private val mode: AutocompleteActivityMode, private val fields: List<Place.Field>) {
        private var country: String? = null

        fun setCountry(country: String?) = apply { this.country = country }

        fun build(context: Context): Intent = Intent(context, AutocompleteActivity::class.java)
            .putExtra(EXTRA_MODE, mode.name)
            .putExtra(EXTRA_FIELDS, fields.map { it.name }.toTypedArray())
            .putExtra(EXTRA_COUNTRY, country)
    }

    companion object {
        const val EXTRA_MODE = "places/mode"
        const val EXTRA_FIELDS = "places/fields"
        const val EXTRA_COUNTRY = "places/country"
        const val EXTRA_PLACE = "places/selected_place"
        const val EXTRA_STATUS_MESSAGE = "places/status_message"

        fun getPlaceFromIntent(intent: Intent): Place = intent.getSerializableExtra(EXTRA_PLACE) as Place

        /**
         * Each status from this stub has the ERROR code and only the stored message, while the
         * Places SDK returns the status that the search screen put into the intent.
         */
        fun getStatusFromIntent(intent: Intent): Status =
            Status(CommonStatusCodes.ERROR, intent.getStringExtra(EXTRA_STATUS_MESSAGE))
    }
}

class AutocompleteActivity {
    companion object {
        const val RESULT_ERROR = 2
    }
}
