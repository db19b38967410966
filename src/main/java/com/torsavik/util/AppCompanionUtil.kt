/*
 * Holds two nullable ApiResponseAddress values shared process-wide, both null until set; @JvmName
 * renames the explicit setters so they don't clash with the properties' generated setters.
 */
package com.torsavik.util

import com.torsavik.model.ApiResponseAddress

class AppCompanionUtil {

    companion object {

        var apiUtilFrequency: ApiResponseAddress? = null
        var apiUtilAddress: ApiResponseAddress? = null

        @JvmName("updateApiUtilFrequency")
        fun setApiUtilFrequency(value: ApiResponseAddress?) { apiUtilFrequency = value }

        @JvmName("updateApiUtilAddress")
        fun setApiUtilAddress(value: ApiResponseAddress?) { apiUtilAddress = value }


    }
}
