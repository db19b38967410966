/*
 * Service type record that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. writeToParcel writes the seventeen properties in a fixed order, and the Parcel
 * constructor reads them back in that same order. The two lists must therefore change together.
 * CREATOR, reached through the companion object, calls that constructor to rebuild an instance.
 */
package com.torsavik.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceTypeModel() : Parcelable {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    /**
     * isActive is text rather than a Boolean, so it is parceled with writeString and readString.
     */
    @SerializedName("isActive")
    @Expose
    var isActive: String? = null

    @SerializedName("price")
    @Expose
    var price: Int = 0

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null

    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null

    @SerializedName("__v")
    @Expose
    var v: Int = 0

    @SerializedName("description_arabic")
    @Expose
    var descriptionArabic: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("name_arabic")
    @Expose
    var nameArabic: String? = null

    @SerializedName("price_arabic")
    @Expose
    var priceArabic: String? = null

    @SerializedName("service_type_id")
    @Expose
    var serviceTypeId: String? = null

    /**
     * The category count arrives as text while the package count is an Int, and each is parceled
     * with the matching typed call.
     */
    @SerializedName("serviceCategoryCount")
    @Expose
    var serviceCategoryCount: String? = null

    @SerializedName("servicePackageCount")
    @Expose
    var servicePackageCount: Int = 0

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("ui_type")
    @Expose
    var uiType: String? = null

    @SerializedName("rhClub")
    @Expose
    var rhClub: String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel holds no field names,
     * so swapping two steps hands each field the other's data.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        description = parcel.readString()
        isActive = parcel.readString()
        price = parcel.readInt()
        createdAt = parcel.readString()
        updatedAt = parcel.readString()
        v = parcel.readInt()
        descriptionArabic = parcel.readString()
        icon = parcel.readString()
        nameArabic = parcel.readString()
        priceArabic = parcel.readString()
        serviceTypeId = parcel.readString()
        serviceCategoryCount = parcel.readString()
        servicePackageCount = parcel.readInt()
        id = parcel.readString()
        uiType = parcel.readString()
        rhClub = parcel.readString()
    }

    /**
     * A property added here must be read at the same position in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(isActive)
        parcel.writeInt(price)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeInt(v)
        parcel.writeString(descriptionArabic)
        parcel.writeString(icon)
        parcel.writeString(nameArabic)
        parcel.writeString(priceArabic)
        parcel.writeString(serviceTypeId)
        parcel.writeString(serviceCategoryCount)
        parcel.writeInt(servicePackageCount)
        parcel.writeString(id)
        parcel.writeString(uiType)
        parcel.writeString(rhClub)
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable lookup finds it as the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<ServiceTypeModel> {
        override fun createFromParcel(parcel: Parcel): ServiceTypeModel {
            return ServiceTypeModel(parcel)
        }

        /**
         * Returns an array of the requested size whose slots stay null until the caller fills
         * them.
         */
        override fun newArray(size: Int): Array<ServiceTypeModel?> {
            return arrayOfNulls(size)
        }
    }
}
