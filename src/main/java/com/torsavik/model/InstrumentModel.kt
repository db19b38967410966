/*
 * Maps a card payment instrument from snake_case JSON keys and makes it Parcelable. writeToParcel
 * writes two ints and then eleven strings, and the Parcel constructor reads them back in that same
 * order. A mismatch would shift values into the wrong fields. accountHolder is parsed from JSON
 * but is never written to the Parcel, so a copy rebuilt through CREATOR has it null.
 */
package com.torsavik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InstrumentModel() : Parcelable {
    @Expose
    @SerializedName("account_holder")
    var accountHolder: AccountHolder? = null

    /**
     * Defaults to 0 when expiry_month is absent from the JSON, because Gson keeps the no-argument
     * constructor's defaults. Both expiry fields are plain ints, so a missing value cannot be told
     * apart from 0.
     */
    @Expose
    @SerializedName("expiry_month")
    var expiryMonth: Int = 0

    @Expose
    @SerializedName("expiry_year")
    var expiryYear: Int = 0

    @Expose
    @SerializedName("scheme")
    var scheme: String? = null

    @Expose
    @SerializedName("last4")
    var last4: String? = null

    @Expose
    @SerializedName("bin")
    var bin: String? = null

    @Expose
    @SerializedName("card_type")
    var cardType: String? = null

    @Expose
    @SerializedName("card_category")
    var cardCategory: String? = null

    @Expose
    @SerializedName("issuer_country")
    var issuerCountry: String? = null

    @Expose
    @SerializedName("product_id")
    var productId: String? = null

    @Expose
    @SerializedName("product_type")
    var productType: String? = null

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("fingerprint")
    var fingerprint: String? = null

    /**
     * Rebuilds an instance from a Parcel. Its string fields may come back null, because
     * writeString accepts null.
     */
    constructor(parcel: Parcel) : this() {
        expiryMonth = parcel.readInt()
        expiryYear = parcel.readInt()
        scheme = parcel.readString()
        last4 = parcel.readString()
        bin = parcel.readString()
        cardType = parcel.readString()
        cardCategory = parcel.readString()
        issuerCountry = parcel.readString()
        productId = parcel.readString()
        productType = parcel.readString()
        id = parcel.readString()
        type = parcel.readString()
        fingerprint = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(expiryMonth)
        parcel.writeInt(expiryYear)
        parcel.writeString(scheme)
        parcel.writeString(last4)
        parcel.writeString(bin)
        parcel.writeString(cardType)
        parcel.writeString(cardCategory)
        parcel.writeString(issuerCountry)
        parcel.writeString(productId)
        parcel.writeString(productType)
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(fingerprint)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when unparceling. newArray returns an array
     * of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<InstrumentModel> {
        override fun createFromParcel(parcel: Parcel): InstrumentModel {
            return InstrumentModel(parcel)
        }

        override fun newArray(size: Int): Array<InstrumentModel?> {
            return arrayOfNulls(size)
        }
    }
}
