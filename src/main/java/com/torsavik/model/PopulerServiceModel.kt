/*
 * Maps a JSON object whose names key holds a list of strings.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PopulerServiceModel {

    @Expose
    @SerializedName("names")
    var names: List<String>? = null
}
