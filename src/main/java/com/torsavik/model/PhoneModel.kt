/*
 * Gson model for a dialling entry: a code, its dial code and a name, all nullable strings.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PhoneModel {
    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("dialCode")
    @Expose
    var dialCode: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
}
