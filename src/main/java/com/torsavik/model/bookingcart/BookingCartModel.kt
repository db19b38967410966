/*
 * Gson-mapped cart entry pairing a service details list with an id; both stay null when the JSON
 * omits them.
 */
package com.torsavik.model.bookingcart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torsavik.model.ServiceDetailsModel

class BookingCartModel {

    @SerializedName("ServiceDetail")
    @Expose
    var serviceDetail: List<ServiceDetailsModel>? = null

    @SerializedName("_id")
    @Expose
    var _id: String? = null

}
