/*
 * Holds a promo code record that Gson binds from JSON and that can also be passed between Android
 * components as a Parcelable. Writing and reading happen field by field in one fixed order:
 * writeToParcel puts the values in, and the Parcel constructor takes them out. CREATOR is the
 * entry point Android calls to rebuild an instance.
 */
package com.torsavik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DiscountModel() : Parcelable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("promo_code")
    @Expose
    var promoCode: String? = null

    @SerializedName("promo_percentage")
    @Expose
    var promoPercentage: Double = 0.00

    @SerializedName("promo_start")
    @Expose
    var promoStart: String? = null

    @SerializedName("promo_end")
    @Expose
    var promoEnd: String? = null

    @SerializedName("code_type")
    @Expose
    var codeType: String? = null

    @SerializedName("discount_type")
    @Expose
    var discountType: String? = null

    @SerializedName("min_amount")
    @Expose
    var minAmount: String? = null

    @SerializedName("max_amount")
    @Expose
    var maxAmount: String? = null

    @SerializedName("per_user_limit")
    @Expose
    var perUserLimit: String? = null

    @SerializedName("total_usage_limit")
    @Expose
    var totalUsageLimit: String? = null

    @SerializedName("isActive")
    @Expose
    var isActive: Boolean = false

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null

    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null

    @SerializedName("__v")
    @Expose
    var v: Int = 0

    @SerializedName("country_id")
    @Expose
    var countryId: String? = null

    /**
     * Not written to or read from the parcel, so an instance rebuilt through CREATOR has
     * serviceDetail null.
     */
    @SerializedName("serviceDetail")
    @Expose
    var serviceDetail: ServiceDetailModel? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only would shift every later read onto the wrong value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        serviceId = parcel.readString()
        promoCode = parcel.readString()
        promoPercentage = parcel.readDouble()
        promoStart = parcel.readString()
        promoEnd = parcel.readString()
        codeType = parcel.readString()
        discountType = parcel.readString()
        minAmount = parcel.readString()
        maxAmount = parcel.readString()
        perUserLimit = parcel.readString()
        totalUsageLimit = parcel.readString()
        // The Boolean travels as a byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        isActive = parcel.readByte() != 0.toByte()
        status = parcel.readString()
        createdAt = parcel.readString()
        updatedAt = parcel.readString()
        v = parcel.readInt()
        countryId = parcel.readString()
    }

    /**
     * flags is not used. Every field except serviceDetail is written, nullable strings included.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(serviceId)
        parcel.writeString(promoCode)
        parcel.writeDouble(promoPercentage)
        parcel.writeString(promoStart)
        parcel.writeString(promoEnd)
        parcel.writeString(codeType)
        parcel.writeString(discountType)
        parcel.writeString(minAmount)
        parcel.writeString(maxAmount)
        parcel.writeString(perUserLimit)
        parcel.writeString(totalUsageLimit)
        parcel.writeByte(if (isActive) 1 else 0)
        parcel.writeString(status)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeInt(v)
        parcel.writeString(countryId)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds it as the static CREATOR field when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<DiscountModel> {
        override fun createFromParcel(parcel: Parcel): DiscountModel {
            return DiscountModel(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls.
         */
        override fun newArray(size: Int): Array<DiscountModel?> {
            return arrayOfNulls(size)
        }
    }
}
