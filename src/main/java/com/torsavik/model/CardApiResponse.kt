/*
 * Gson response wrapper for a list of cards plus a server message. Both stay null when their keys
 * are absent.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CardApiResponse {
    @SerializedName("data")
    @Expose
    var data: List<CardModel>? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
