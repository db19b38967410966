/*
 * Receives each new Location; GPSTracker calls it from its own onLocationChanged after storing
 * latitude and longitude.
 */
package com.torsavik.location

import android.location.Location

interface OnLocationChangeInterface {
    fun onLocationChanged(location: Location)
}
