/*
 * Gson model for a single announcement picture URL that can also travel between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must write and read fields in the same
 * order. With one field, that order is just profilePicUrl.
 */
package com.torsavik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AnnouncementImage() : Parcelable {
    @SerializedName("profilePicUrl")
    @Expose
    var profilePicUrl: String? = null

    constructor(parcel: Parcel) : this() {
        profilePicUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(profilePicUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field that Android's Parcelable machinery
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<AnnouncementImage> {
        override fun createFromParcel(parcel: Parcel): AnnouncementImage {
            return AnnouncementImage(parcel)
        }

        override fun newArray(size: Int): Array<AnnouncementImage?> {
            return arrayOfNulls(size)
        }
    }
}
