/*
 * Gson-mapped wrapper that reads the CleanerDetails key into a CustomerDetailModel, left null when
 * that key is absent.
 */
package com.torsavik.model.prolistdata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torsavik.model.CustomerDetailModel

class ResultServiceModel {

    @SerializedName("CleanerDetails")
    @Expose
    var cleanerDetails: CustomerDetailModel? = null

}
