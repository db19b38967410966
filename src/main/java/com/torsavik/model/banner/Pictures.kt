package com.torsavik.model.banner

import com.google.gson.annotations.SerializedName

/**
 * Maps "picture_url" to image. The nested "Discount" key goes to the Parcelable Discount type.
 */
class Pictures {
    @SerializedName("picture_url")
    var image: String? = null

    @SerializedName("Discount")
    var discount: Discount? = Discount()

}
