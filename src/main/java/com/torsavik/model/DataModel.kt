/*
 * Gathers fields that Gson binds from a single JSON data object. Each field stays null when its
 * key is absent, so a reader has to check which ones were filled.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataModel {
    @SerializedName("id")
    @Expose
    var id: String? = null

    var name: String? = null

    @SerializedName("card")
    @Expose
    var card: CardModel? = null

    @SerializedName("cards")
    @Expose
    var cards: List<CardModel>? = null

    @SerializedName("payUrl")
    @Expose
    var payUrl: String? = null

    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("statusId")
    @Expose
    var statusId: String? = null

    @SerializedName("client_secret")
    @Expose
    var clientSecret: String? = null

    @SerializedName("customer")
    @Expose
    var customer: String? = null

    @SerializedName("ephemeralKey")
    @Expose
    var ephemeralKey: EphemeralModel? = null

    @SerializedName("created")
    @Expose
    var created: String? = null
}
