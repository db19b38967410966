/*
 * Holds four date strings that Gson binds to JSON keys. Each stays null when absent, and the empty
 * constructor lets Gson create the object.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DateModel() {

    @SerializedName("dates")
    @Expose
    var dates: String? = null

    @SerializedName("showdate")
    @Expose
    var showdate: String? = null

    @SerializedName("dayname")
    @Expose
    var dayname: String? = null

    @SerializedName("filterdate")
    @Expose
    var filterdate: String? = null
}
