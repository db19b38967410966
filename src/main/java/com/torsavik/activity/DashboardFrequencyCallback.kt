/*
 * Stores a successful (200) frequency reply in AppCompanionUtil through setApiUtilFrequency. Other
 * status codes and failures are ignored, so this class leaves any stored value untouched.
 */
package com.torsavik.activity

import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.model.ApiResponseAddress
import com.torsavik.util.AppCompanionUtil

import retrofit2.Response

class DashboardFrequencyCallback : ApiResponseAddressInterface {

    override fun onResponse(response: Response<ApiResponseAddress>) {
        if (response.code() == 200) {
            AppCompanionUtil.setApiUtilFrequency(response.body())
        }
    }

    override fun onFailure() {

    }
}
