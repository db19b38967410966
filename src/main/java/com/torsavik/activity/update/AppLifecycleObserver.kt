/*
 * Checks, the first time the app comes to the foreground, whether the device's location lies in a
 * country whose dial code differs from the saved one. onEnterForeground either uses a location
 * already set or starts a GPSTracker, whose first fix is kept in currentLocation and passed to
 * setLocation. setLocation compares dial codes, saves the coordinates on a mismatch and requests
 * the country list, whose matching entry is then checked against the saved country flag.
 * currentLocation is shared by all three steps and is read with !! once it has been set.
 */
package com.torsavik.activity.update

import android.location.Location
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.location.GPSTracker
import com.torsavik.location.OnLocationChangeInterface
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.MyApplication
import com.torsavik.util.PreferencesManager

import retrofit2.Response

class AppLifecycleObserver : LifecycleObserver {
    /**
     * Set from outside or by the first GPS fix; once it is non-null, onEnterForeground skips the
     * tracker and later fixes are ignored.
     */
    var currentLocation: Location? = null
    private var mGPSTracker: GPSTracker? = null
    /**
     * Set after the first ON_START and never cleared here, so each observer runs the check at most
     * once, however often the app returns to the foreground.
     */
    private var isShowPopup: Boolean = false

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        Log.e("TorsaVik", "************* foregrounded")

        if (!isShowPopup) {
            if (currentLocation == null) setCurrentLocation() else setLocation()
            isShowPopup = true
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        Log.e("TorsaVik", "************* backgrounded")
    }


    /**
     * The tracker runs until setLocation has taken its first fix.
     */
    private fun setCurrentLocation() {
        mGPSTracker = GPSTracker(MyApplication.mainApplication!!,
            object : OnLocationChangeInterface {
                override fun onLocationChanged(location: Location) {
                    // Only the first fix is kept; any later callback finds currentLocation already
                    // set and does nothing.
                    if (currentLocation == null) {
                        currentLocation = location
                        setLocation()
                    }
                }
            })
    }

    /**
     * Requires currentLocation to be non-null; calling it before a fix or an outside assignment
     * throws at the !!.
     */
    fun setLocation() {
        val location = currentLocation
        location!!.let {
            val countryCode = CommonUtil.getCountry(MyApplication.mainApplication!!, it.latitude, it.longitude)
            // Stays null when no country can be resolved from the coordinates, so the check below
            // then compares null against the stored dial code.
            var countryDial: String? = null
            countryCode?.let{
                countryDial =
                    CommonUtil.getCountryDialCode(MyApplication.mainApplication!!,countryCode)
            }

            val dialCode = PreferencesManager.getStringPreferences(
                MyApplication.mainApplication!!,
                "country_dial_code"
            )

            // When the codes match, nothing is saved.
            if (countryDial != dialCode) {
                PreferencesManager.saveStringPreferences(
                    MyApplication.mainApplication!!,
                    "curlatitude", it.latitude.toString()
                )
                PreferencesManager.saveStringPreferences(
                    MyApplication.mainApplication!!,
                    "curlongitude", it.longitude.toString()
                )

                callCountryListApi(countryCode.toString())
            }
            // Runs whether or not the codes matched and ends the tracker started by
            // setCurrentLocation; when the location was set from outside, mGPSTracker is null and
            // the call does nothing.
            mGPSTracker?.stopUsingGPS()
        }
    }


    private fun callCountryListApi(countryCode: String) {
        ApiUtil.callCountryListApi(MyApplication.mainApplication!!, object : ApiResponseInterface {

            override fun onResponse(response: Response<ApiResponse>) {
                // Only a 200 response with a non-null body and list is examined; every other
                // response is ignored.
                if (response.code() == 200) {
                    response.body()?.let { apiResponse ->
                        apiResponse.list?.let { countryList ->
                            try {
                                for (item in countryList) {
                                    // Entries are matched on countryFlag against the code from
                                    // setLocation, and the loop stops at the first match, so
                                    // duplicates are not checked.
                                    if (item.countryFlag == countryCode) {
                                        // Compares the saved countryflag preference with the
                                        // country recomputed from currentLocation, which
                                        // setLocation has already set.
                                        if (PreferencesManager.getStringPreferences(
                                                MyApplication.mainApplication!!,
                                                "countryflag"
                                            ) != CommonUtil.getCountry(
                                                MyApplication.mainApplication!!,
                                                currentLocation!!.latitude,
                                                currentLocation!!.longitude
                                            )
                                        ) {
                                            val bundle = Bundle()
                                            bundle.putBoolean("isUpdate", true)
                                            bundle.putDouble(
                                                "latitude",
                                                currentLocation!!.latitude
                                            )
                                            bundle.putDouble(
                                                "longitude",
                                                currentLocation!!.longitude
                                            )
                                        }
                                        break
                                    }
                                }
                            } catch (ex: Exception) {
                                // Any exception while walking the list falls back to the same
                                // country comparison, without needing a matching entry.
                                ex.printStackTrace()

                                if (PreferencesManager.getStringPreferences(
                                        MyApplication.mainApplication!!,
                                        "countryflag"
                                    ) != CommonUtil.getCountry(
                                        MyApplication.mainApplication!!,
                                        currentLocation!!.latitude,
                                        currentLocation!!.longitude
                                    )
                                ) {
                                    val bundle = Bundle()
                                    bundle.putBoolean("isUpdate", true)
                                    bundle.putDouble(
                                        "latitude",
                                        currentLocation!!.latitude
                                    )
                                    bundle.putDouble(
                                        "longitude",
                                        currentLocation!!.longitude
                                    )
                                }
                            }
                        }
                    }
                }
            }

            override fun onFailure() {

            }


        })

    }
}
