/*
 * Static helpers over one private SharedPreferences file, opened on each call through the given
 * context. Reads return a fixed default when a key is missing, so a stored default and a missing
 * key look alike. Writes use apply(), which updates memory at once and writes to disk in the
 * background.
 */
package com.torsavik.util

import android.content.Context
import android.content.SharedPreferences

class PreferencesManager {

    companion object {

        private const val PREFERENCES_NAME = "preferences"

        private fun preferences(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

        fun getStringPreferences(context: Context, key: String): String =
            preferences(context).getString(key, "") ?: ""

        /**
         * Saving null removes the key, so a later read gets the default.
         */
        fun saveStringPreferences(context: Context, key: String, value: String?) {
            preferences(context).edit().putString(key, value).apply()
        }

        fun getBooleanPreferences(context: Context, key: String): Boolean =
            preferences(context).getBoolean(key, false)

        fun saveBooleanPreferences(context: Context, key: String, value: Boolean) {
            preferences(context).edit().putBoolean(key, value).apply()
        }

        fun getIntPreferences(context: Context, key: String): Int =
            preferences(context).getInt(key, 0)

        fun saveIntPreferences(context: Context, key: String, value: Int) {
            preferences(context).edit().putInt(key, value).apply()
        }

        fun clearPreference(context: Context, key: String) {
            preferences(context).edit().remove(key).apply()
        }
    }
}
