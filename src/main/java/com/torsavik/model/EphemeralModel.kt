/*
 * Gson model pairing an id with a secret string, both null when their keys are absent.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EphemeralModel {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("secret")
    @Expose
    var secret: String? = null
}
