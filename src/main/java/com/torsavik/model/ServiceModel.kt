/*
 * A service entry that Gson fills from JSON by the serialized names and that can also be passed
 * through a Parcel, including its nested ServiceTypeModel list. The parcel constructor and
 * writeToParcel form a pair: each field is written and read back in one fixed order. CREATOR
 * rebuilds an instance through that constructor.
 */
package com.torsavik.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceModel() : Parcelable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("name_arabic")
    @Expose
    var nameArabic: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    /**
     * Nullable, so a missing key stays apart from false; writeValue and readValue carry that null
     * through the Parcel as well.
     */
    @SerializedName("isActive")
    @Expose
    var isActive: Boolean? = null

    @SerializedName("service_type_id")
    @Expose
    var serviceTypeId: String? = null

    @SerializedName("ui_type")
    @Expose
    var uiType: String? = null

    @SerializedName("subServicesCount")
    @Expose
    var subServicesCount: String? = null

    @SerializedName("serviceTypes")
    @Expose
    var serviceTypes: List<ServiceTypeModel>? = null

    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field on one side only
     * shifts every later value read back.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        nameArabic = parcel.readString()
        icon = parcel.readString()
        isActive = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        serviceTypeId = parcel.readString()
        uiType = parcel.readString()
        subServicesCount = parcel.readString()
        // ServiceTypeModel's companion serves as the Creator for each element of the list.
        serviceTypes = parcel.createTypedArrayList(ServiceTypeModel)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(nameArabic)
        parcel.writeString(icon)
        parcel.writeValue(isActive)
        parcel.writeString(serviceTypeId)
        parcel.writeString(uiType)
        parcel.writeString(subServicesCount)
        parcel.writeTypedList(serviceTypes)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which naming the companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<ServiceModel> {
        override fun createFromParcel(parcel: Parcel): ServiceModel {
            return ServiceModel(parcel)
        }

        override fun newArray(size: Int): Array<ServiceModel?> {
            return arrayOfNulls(size)
        }
    }
}
