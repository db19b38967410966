/*
 * Gson model holding a card number string exactly as the response sends it.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CardDetailModel {
    @SerializedName("cardNumber")
    @Expose
    var cardNumber: String? = null
}
