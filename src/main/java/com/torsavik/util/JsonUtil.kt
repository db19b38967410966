/*
 * Parses the country_codes.json asset, loaded through CommonUtil, into a list of PhoneModel, or
 * returns null when loadJSONFromAsset gives null.
 */
package com.torsavik.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.model.PhoneModel

class JsonUtil {

    companion object {

        fun countryList(context: Context): ArrayList<PhoneModel>? {
            val json = CommonUtil.loadJSONFromAsset(context, "country_codes.json") ?: return null
            // The TypeToken subclass keeps the ArrayList<PhoneModel> type that erasure would
            // otherwise lose.
            return Gson().fromJson(json, object : TypeToken<ArrayList<PhoneModel>>() {}.type)
        }
    }
}
