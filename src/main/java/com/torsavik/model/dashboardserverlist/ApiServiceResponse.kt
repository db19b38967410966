/*
 * Two ServiceModel lists under separate keys, services and servicesResult; whichever key the JSON
 * lacks stays null.
 */
package com.torsavik.model.dashboardserverlist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torsavik.model.ServiceModel

class ApiServiceResponse {
    @SerializedName("services")
    @Expose
    var services: List<ServiceModel>? = null

    @SerializedName("servicesResult")
    @Expose
    var servicesResult: List<ServiceModel>? = null
}
