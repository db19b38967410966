// Stand-in for the Google Places SDK place model (id, name and position only).
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

class Place(val id: String?, val name: String?, latLng: LatLng?) : Serializable {

    private val latitude = latLng?.latitude
    private val longitude = latLng?.longitude

    val latLng: LatLng?
        get() = if (latitude != null && longitude != null) LatLng(latitude, longitude) else null

    enum class Field { ID, NAME, LAT_LNG }
}
