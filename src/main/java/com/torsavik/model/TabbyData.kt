/*
 * limit is typed Any?, so Gson keeps whatever JSON arrives, a number as Double and text as String.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TabbyData {
    @SerializedName("limit")
    @Expose
    var limit: Any? = null
}
