package com.torsavik.location

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings

import com.rennonex.commonclassutil.LogUtil
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

/**
 * to get the current latitude and longitude of the user.
 */
@SuppressLint("Registered")
open class GPSTracker(
    private val mContext: Context,
    private val onLocationChangeInterface: OnLocationChangeInterface
) : Service(), LocationListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    // flag for GPS status
    private var isGPSEnabled = false
    // flag for network status
    private var isNetworkEnabled = false
    // whether any location provider is enabled
    private var canGetLocation = false
    // location
    private var location: Location? = null
    // latitude
    private var latitude: Double = 0.toDouble()
    // longitude
    private var longitude: Double = 0.toDouble()
    // Declaring a Location Manager
    private var locationManager: LocationManager? = null
    // Google client to interact with Google API
    private var mGoogleApiClient: GoogleApiClient? = null
    // location request settings
    private val mLocationRequest: LocationRequest = LocationRequest()
    private var listener: GpsSettingsDialogListener? = null

    /**
     * Location lookup starts as soon as the object is built, so both constructor arguments must be
     * ready before construction.
     */
    init {
        getLocation()
    }

    fun setGpsSettingsDialogListener(listener: GpsSettingsDialogListener) {
        this.listener = listener
    }

    interface GpsSettingsDialogListener {
        fun dialogCancelled()
    }

    private fun getLocation(): Location? {
        try {
            locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // getting GPS status
            isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            // getting network status
            isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // With neither provider enabled, no client is built and canGetLocation stays false;
            // the inner check always passes here.
            if (!isGPSEnabled && !isNetworkEnabled) {
                //  no network provider is enabled
                if (!isGPSEnabled) {
                    // mContext must be an Activity, because the Settings button casts it to start
                    // the settings screen.
                    showSettingsAlert()
                }
            } else {
                this.canGetLocation = true

                // creating interval

                createLocationRequest()

                // Building the GoogleApi client
                mGoogleApiClient = GoogleApiClient.Builder(mContext).addApi(LocationServices.API)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build()

                // connect() is asynchronous, so the getLastLocation call below may run before the
                // connection exists; the catch absorbs any resulting exception.
                mGoogleApiClient?.connect()

                location =
                    LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient!!)

                // A cached fix is reported at once; otherwise updates are requested, and
                // onConnected requests them again once the client is connected.
                if (location != null) {
                    onLocationChanged(location!!)
                } else
                    startLocationUpdates()


            }
        } catch (e: Exception) {
            // Any failure is only printed; the caller sees a null location and no callback.
            e.printStackTrace()
        }

        return location
    }

    /**
     * Creating location request object
     */
    private fun createLocationRequest() {
        mLocationRequest.interval = INTERVAL
        mLocationRequest.fastestInterval = FASTEST_INTERVAL
        // 0.01 metres, so almost every fix passes the displacement filter and updates arrive about
        // every 2 to 5 seconds.
        mLocationRequest.smallestDisplacement = SMALLEST_DISPLACEMENT
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    /**
     * Starting the location updates
     */
    private fun startLocationUpdates() {

        try {
            if (mGoogleApiClient != null) {
                LocationServices.FusedLocationApi
                    .requestLocationUpdates(mGoogleApiClient!!, mLocationRequest, this)
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }

    }

    /**
     * Stop location updates to save battery, but don't disconnect the
     * GoogleApiClient object.
     */
    fun stopUsingGPS() {
        // Removing updates is skipped while disconnected; the client itself is left connected.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient!!.isConnected)
                LocationServices.FusedLocationApi
                    .removeLocationUpdates(mGoogleApiClient!!, this)
        }
    }


    /**
     * Function to get latitude
     */
    fun getLatitude(): Double {
        // Falls back to the last value stored by onLocationChanged, or 0.0 if no fix has arrived.
        if (location != null) {
            latitude = location!!.latitude
        }

        // return latitude
        return latitude
    }

    /**
     * Function to get longitude
     */
    fun getLongitude(): Double {
        // Same fallback as getLatitude: the stored value, or 0.0 before any fix.
        if (location != null) {
            longitude = location!!.longitude
        }

        // return longitude
        return longitude
    }

    /**
     * Function to check GPS/wifi enabled
     */
    fun canGetLocation(): Boolean {
        return this.canGetLocation
    }


    /**
     * Function to show settings alert dialog.
     * On pressing Settings button will launch Settings Options
     */
    private fun showSettingsAlert() {
        val alertDialog = AlertDialog.Builder(mContext)
        // Setting Dialog Title
        alertDialog.setTitle("GPS not enabled")
        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?")
        // On pressing Settings button
        alertDialog.setPositiveButton("Settings") { dialog, which ->
            val intent = Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS
            )
            (mContext as Activity).startActivityForResult(intent, REQUEST_CODE_GPS)
        }
        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel") { dialog, which ->
            dialog.cancel()
            listener?.dialogCancelled()
        }
        // Showing Alert Message
        alertDialog.show()
    }

    override fun onBind(arg0: Intent): IBinder? {
        return null
    }

    /**
     * Each update refreshes the cached coordinates and is forwarded to the listener on every fix.
     */
    override fun onLocationChanged(location: Location) {
        LogUtil.errorLog("Location", "onLocationChanged")
        latitude = location.latitude
        longitude = location.longitude
        onLocationChangeInterface.onLocationChanged(location)
    }

    /**
     * Requesting updates here covers the case where the request made during getLocation ran before
     * the client had connected.
     */
    override fun onConnected(arg0: Bundle?) {
        LogUtil.errorLog("Location", "onConnected")
        startLocationUpdates()
    }

    override fun onConnectionSuspended(arg0: Int) {
        LogUtil.errorLog("Location", "onConnectionSuspended")
    }

    override fun onConnectionFailed(arg0: ConnectionResult) {
        LogUtil.errorLog("Location", "onConnectionFailed")
    }

    companion object {

        // Location updates intervals in milliseconds
        const val INTERVAL = 5000L
        /**
         * Updates never come faster than 2 seconds, even when other clients request more often.
         */
        const val FASTEST_INTERVAL = 2000L
        const val SMALLEST_DISPLACEMENT = 0.01f
        /**
         * Request code for the location settings screen; the host Activity compares against it in
         * onActivityResult.
         */
        const val REQUEST_CODE_GPS = 1
    }
}
