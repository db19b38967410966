/*
 * Gson model with only a creation time string, which is empty when absent.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FreeCreditModel {
    @SerializedName("createdAt")
    @Expose
    var createdAt: String = ""
}
