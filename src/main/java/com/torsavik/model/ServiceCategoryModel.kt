/*
 * Gson model for a service category with English and Arabic names, an icon, a service id and its
 * nested package list.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceCategoryModel {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("name_arabic")
    @Expose
    var nameArabic: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("servicePackage")
    @Expose
    var servicePackage: List<ServicePackageModel>? = null

    /**
     * isSelected is mutable and stays false unless the JSON sets it to true.
     */
    @SerializedName("isSelected")
    @Expose
    var isSelected: Boolean = false
}
