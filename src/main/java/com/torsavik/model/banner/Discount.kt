/*
 * Models the discount attached to a banner picture. Gson can read it from JSON, and it can be
 * passed between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, and CREATOR calls that constructor when Android
 * rebuilds the object. serviceDetail is used only in JSON and is never written to the parcel.
 */
package com.torsavik.model.banner

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Discount() : Parcelable {

    /**
     * After unparceling, this holds a fresh empty ServiceDetail, because neither parcel method
     * reads or writes it.
     */
    @SerializedName("serviceDetail")
    var serviceDetail: ServiceDetail? = ServiceDetail()

    /**
     * Here the JSON "_id" key fills serviceId, which is separate from the "id" key below.
     */
    @SerializedName("_id")
    var serviceId: String? = null

    @SerializedName("promo_code")
    var promoCode: String? = null


    @SerializedName("promo_percentage")
    var promoPercentage: String? = null

    @SerializedName("promo_start")
    var promoStart: String? = null

    @SerializedName("promo_end")
    var promoEnd: String? = null

    @SerializedName("code_type")
    var codeType: String? = null

    @SerializedName("discount_type")
    var discountType: String? = null

    @SerializedName("min_amount")
    var minAmount: String? = null

    @SerializedName("max_amount")
    var maxAmount: String? = null

    @SerializedName("per_user_limit")
    var perUserLimit: String? = null

    @SerializedName("total_usage_limit")
    var totalUsageLimit: String? = null

    @SerializedName("isActive")
    var isActive: Boolean? = null


    @SerializedName("status")
    var status: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("__v")
    var _v: Int? = null

    @SerializedName("country_id")
    var countryId: String? = null

    @SerializedName("id")
    var id: String? = null


    /**
     * The read order must match writeToParcel one for one; adding or moving a field on only one
     * side shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        serviceId = parcel.readString()
        promoCode = parcel.readString()
        promoPercentage = parcel.readString()
        promoStart = parcel.readString()
        promoEnd = parcel.readString()
        codeType = parcel.readString()
        discountType = parcel.readString()
        minAmount = parcel.readString()
        maxAmount = parcel.readString()
        perUserLimit = parcel.readString()
        totalUsageLimit = parcel.readString()
        // writeValue stores a type tag before the value, so a null isActive or _v comes back as
        // null rather than false or 0; as? gives null if the stored value has any other type.
        isActive = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        status = parcel.readString()
        createdAt = parcel.readString()
        updatedAt = parcel.readString()
        _v = parcel.readValue(Int::class.java.classLoader) as? Int
        countryId = parcel.readString()
        id = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceId)
        parcel.writeString(promoCode)
        parcel.writeString(promoPercentage)
        parcel.writeString(promoStart)
        parcel.writeString(promoEnd)
        parcel.writeString(codeType)
        parcel.writeString(discountType)
        parcel.writeString(minAmount)
        parcel.writeString(maxAmount)
        parcel.writeString(perUserLimit)
        parcel.writeString(totalUsageLimit)
        parcel.writeValue(isActive)
        parcel.writeString(status)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeValue(_v)
        parcel.writeString(countryId)
        parcel.writeString(id)
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Kotlin emits the static CREATOR field that Android's
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<Discount> {
        override fun createFromParcel(parcel: Parcel): Discount {
            return Discount(parcel)
        }

        override fun newArray(size: Int): Array<Discount?> {
            return arrayOfNulls(size)
        }
    }


}
