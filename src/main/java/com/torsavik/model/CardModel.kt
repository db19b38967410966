/*
 * Maps a card JSON object through Gson, with the card detail and the customer held as nested
 * objects in their own models.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CardModel {
    @SerializedName("card")
    @Expose
    var card: CardDetailModel? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("customer")
    @Expose
    var customer: CustomerModel? = null

    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("last4")
    @Expose
    var last4: String? = null

    /**
     * expMonth and expYear stay 0 when absent, and dateCreated is a Long, so it is read as a whole
     * number.
     */
    @SerializedName("expMonth")
    @Expose
    var expMonth: Int = 0

    @SerializedName("expYear")
    @Expose
    var expYear: Int = 0

    @SerializedName("dateCreated")
    @Expose
    var dateCreated: Long = 0
}
