/*
 * Gson-mapped holder for a service's id, two name fields and UI type; every field stays null until
 * JSON supplies it.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceDetailsModel {
    @SerializedName("_id")
    @Expose
    var serviceId: String?=null


    @SerializedName("name")
    @Expose
    var name: String?=null

    @SerializedName("name_arabic")
    @Expose
    var name_arabic: String?=null




    @SerializedName("ui_type")
    @Expose
    var ui_type: String? = null
}
