/*
 * Gson wrapper for the ResultServiceModel list under result, null when that key is absent.
 */
package com.torsavik.model.prolistdata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiServiceProlistResponse {
    @SerializedName("result")
    @Expose
    var result: List<ResultServiceModel>? = null
}
