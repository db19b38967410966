/*
 * Gson wrapper whose only field is the nested data object, null when that key is absent.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Tabby {
    @SerializedName("data")
    @Expose
    var data: TabbyData? = null
}
