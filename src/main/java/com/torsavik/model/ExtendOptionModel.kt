/*
 * Holds one extension option parsed from the JSON keys hour, price and proCount, and passes it
 * between Android components as a Parcelable. The Parcel constructor reads fields in the exact
 * order that writeToParcel writes them, so the two must change together.
 */
package com.torsavik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExtendOptionModel() : Parcelable {
    @Expose
    @SerializedName("hour")
    var hour: String = "null"

    @Expose
    @SerializedName("price")
    var price: Double = 0.0

    @Expose
    @SerializedName("proCount")
    var proCount: Int = 0

    constructor(parcel: Parcel) : this() {
        // A null string read here becomes the text "null", which is the same as the field's
        // default.
        hour = parcel.readString().toString()
        price = parcel.readDouble()
        proCount = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(hour)
        parcel.writeDouble(price)
        parcel.writeInt(proCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExtendOptionModel> {
        override fun createFromParcel(parcel: Parcel): ExtendOptionModel {
            return ExtendOptionModel(parcel)
        }

        override fun newArray(size: Int): Array<ExtendOptionModel?> {
            return arrayOfNulls(size)
        }
    }
}
