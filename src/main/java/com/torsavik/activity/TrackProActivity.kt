/*
 * Shows a driving route on a map from a position read live from Firebase to a target destination
 * given in the launch extras. onCreate reads the extras, which starts a listener on the
 * appointment's Firebase node. Each data change builds a "lat,lng" origin and asks the directions
 * API for a route. The response stores the encoded polyline and shows an arrival time, then
 * getMapAsync makes onMapReady redraw the route. MapView lifecycle calls are forwarded from the
 * activity, and the Firebase listener is detached in onDestroy.
 */
package com.torsavik.activity

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rennonex.commonclassutil.LogUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.maps.android.PolyUtil
import com.notyet.myapplication.retrofit.Retrofitpro
import com.torsavik.R
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.SupportChat
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TrackProActivity : BaseActivity(R.layout.activity_track_pro), OnMapReadyCallback,
    View.OnClickListener {
    lateinit var mapView: MapView
    private lateinit var googleMap: GoogleMap
    /**
     * Filled by the directions response in callroot and read by onMapReady; while it stays empty,
     * onMapReady draws nothing.
     */
    var encodedPolyline: String = ""
    var proname: String = ""
    var appintmeno: String = ""
    var appointmentId: String = ""
    var timecount: String = ""
    /**
     * Used as the directions destination, and also as the origin when Firebase holds no
     * coordinates.
     */
    var targetdestination: String = ""
    /**
     * Kept together with trackListener so onDestroy can detach the listener from the same node.
     */
    private var trackRef: DatabaseReference? = null
    private var trackListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before mapView is assigned, but callrootapi only registers an asynchronous
        // listener, so mapView is first used in later callbacks.
        mGetIntent()
        setToolbar()
        initView()
        setListeners()
        mapView = findViewById(R.id.track_map_view)
        mapView.onCreate(savedInstanceState)
        // The first onMapReady usually runs before any route exists and only clears the map and
        // enables zoom controls.
        mapView.getMapAsync(this)

    }

    private fun mGetIntent() {
        // With no extras at all, the labels stay unset and tracking never starts; a missing key
        // keeps its empty default.
        intent?.extras?.let {
            it.getString("proname")?.let {
                proname = (it)
            }
            it.getString("refno")?.let {
                appintmeno = (it)
            }
            it.getString("appointment_id")?.let {
                appointmentId = (it)
            }
            it.getString("targetation")?.let {
                targetdestination = (it)
            }



            findViewById<TextView>(R.id.tv_booking_ref).text =
                getString(R.string.bookinref) + appintmeno
            findViewById<TextView>(R.id.tv_driver_name).text = proname

            callrootapi()
        }
    }

    override fun initView() {

    }

    override fun setToolbar() {

    }

    override fun setListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_help_center).setOnClickListener(this)
    }


    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_help_center -> SupportChat.openHelp(this)
            R.id.iv_back -> finish()
        }
    }

    override fun onMapReady(p0: GoogleMap) {
        // Called again after each directions response, so clearing first stops polylines and
        // markers from stacking up.
        googleMap = p0
// Clear the map before adding PathLine
        googleMap.clear()

        // Show the zoom controls
        googleMap.uiSettings.isZoomControlsEnabled = true
        // decodedPath.first() and last() below need at least one decoded point.
        if (encodedPolyline.isNotEmpty()) {
            val decodedPath = PolyUtil.decode(encodedPolyline)

            // Create the polyline options
            val polylineOptions = PolylineOptions()
                .addAll(decodedPath)
                .width(8f)
                .color(ContextCompat.getColor(this, R.color.mapcolor))

            // Add polyline to the map
            googleMap.addPolyline(polylineOptions)

            // Add a marker at the start of the polyline
            val startMarkerOptions = MarkerOptions()
                .position(decodedPath.first())
                .title("Start Point")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.markericon))
            googleMap.addMarker(startMarkerOptions)

            // Add a marker at the end of the polyline
            val endMarkerOptions = MarkerOptions()
                .position(decodedPath.last())
                .title("End Point")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.markericon))
            googleMap.addMarker(endMarkerOptions)

            // Zoom to the transit route
            val builder = LatLngBounds.Builder()
                .include(decodedPath.first())
                .include(decodedPath.last())
            val bounds = builder.build()
            val padding = resources.getDimensionPixelSize(R.dimen.map_padding) // Padding around the route
            val width = resources.displayMetrics.widthPixels
            val height = resources.displayMetrics.heightPixels
            // An explicit width and height make the zoom fit a 550 by 550 pixel area, with the
            // padding applied inside that area.
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 550, 550, padding)
            googleMap.moveCamera(cameraUpdate)

        }

    }


    override fun onResume() {
        super.onResume()
        this.mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        this.mapView.onPause()
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so no later Firebase update starts a directions request
        // for a destroyed activity.
        trackListener?.let { trackRef?.removeEventListener(it) }
        super.onDestroy()
        this.mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        this.mapView.onLowMemory()
    }

    private fun callrootapi() {
        // Hidden by the first onDataChange or by onCancelled; later updates call hideDialogLoading
        // again on the same dialog.
        val dialog: Dialog =
            DialogUtil.showDialogLoading(this@TrackProActivity)
        PreferencesManager.getStringPreferences(this@TrackProActivity, "user_id")
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val myRef = firebaseDatabase.getReference("Appointments").child(appointmentId)
        trackRef = myRef
// Read from the database
        LogUtil.errorLog("appointmentId",appointmentId)
        // The listener stays registered, so every change to this appointment node triggers a new
        // directions request.
        trackListener = myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Called once with the initial value and again whenever data at this location is updated.
                DialogUtil.hideDialogLoading(dialog)
                Log.d("ddd", "onDataChange: " + dataSnapshot)
                // A missing child yields a null String, and concatenation prints it as "null".
                // Both missing gives "null,null", while latitude "59.9" and longitude "10.7" give
                // "59.9,10.7".
                val value: String = dataSnapshot.child("latitude").getValue(String::class.java) + "," + dataSnapshot.child("longitude").getValue(String::class.java)
                callroot(value)
            }

            override fun onCancelled(error: DatabaseError) {

                println("The read failed: " + error.code)
                DialogUtil.hideDialogLoading(dialog)
            }
        })

    }

    internal fun callroot(appoinlongitude: String) {

        var appoinlongitude1 = appoinlongitude
        // Only the exact text "null,null" triggers the fallback; a half-missing value such as
        // "59.9,null" is still sent as the origin. The fallback makes origin and destination the
        // same.
        if (appoinlongitude1.equals("null,null")) {
            appoinlongitude1 = targetdestination
        } else {
            appoinlongitude1 = appoinlongitude
        }

        val key = "YOUR_GOOGLE_MAPS_API_KEY"

        val dialogLoading: Dialog =
            DialogUtil.showDialogLoading(this@TrackProActivity)
        // The arguments are the key, the origin, the destination and the travel mode; either !!
        // throws if the interface or the call is null.
        Retrofitpro.getApiInterface()!!.getDirections(
            key,
            appoinlongitude1.toString(),
            targetdestination,
            "driving"
        )!!.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Every branch, including the error paths, closes the loading dialog.
                if (response.isSuccessful) {
                    DialogUtil.hideDialogLoading(dialogLoading)
                    val data = response.body()
                    try {
                         val jsonResponse0 = data!!.string()
                    val jsonResponse = JSONObject(jsonResponse0)
                    val routesArray = jsonResponse.getJSONArray("routes")

                    var remTime:String=""
                    val totalRoutes = routesArray.length()
                    // Each pass overwrites encodedPolyline, so the last route in the array is the
                    // one drawn.
                    for (i in 0 until totalRoutes) {
                        val route = routesArray.getJSONObject(i)
                        val overviewPolyline = route.getJSONObject("overview_polyline")
                        val overviewPolylineString = overviewPolyline.getString("points")
                        encodedPolyline=overviewPolylineString
                        val legs = route.getJSONArray("legs")
                        val totalLegs = legs.length()
                        // Each leg overwrites remTime, so only the last leg's duration, in
                        // seconds, is kept. Legs of 300 and 420 give "420", not 720.
                        for (i in 0 until totalLegs) {
                            val leg = legs.getJSONObject(i)
                            val durationObject: JSONObject = leg.getJSONObject("duration")
                            val durationValue = durationObject.getInt("value")
                            remTime=durationValue.toString()
                        }
                    }
                    // Makes onMapReady run again so the new polyline replaces the old one.
                    mapView.getMapAsync(this@TrackProActivity)
                    // Stays empty when there are no routes or legs, so the time label keeps its
                    // old text.
                    if(remTime!=""){
                        try {
                            val delayInSeconds = remTime.toInt()
                            // The arrival time is now plus the duration. At 14:05, 420 seconds
                            // formats as "02:12 PM" with the 12-hour "hh:mm a" pattern.
                            val currentTime = Date(System.currentTimeMillis() + delayInSeconds * 1000)
                            val formattedTime =
                                SimpleDateFormat("hh:mm a", Locale.getDefault()).format(currentTime)

                            findViewById<TextView>(R.id.tv_track_time).text = formattedTime

                        } catch (e: ArithmeticException) {
                            println("Error: " + e.message)
                        }

                    }

                    } catch (e: JSONException) {
                        // A parse error is only printed; when it happens, the time label is not
                        // updated and no redraw is requested.
                        println("Error parsing JSON response: " + e.message)
                    }
                } else {

                    // A non-success HTTP status only closes the dialog; the previous route and
                    // time stay on screen.
                    DialogUtil.hideDialogLoading(dialogLoading)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // On a network failure the dialog closes and the earlier state stays; the next
                // Firebase update starts a new request.
                DialogUtil.hideDialogLoading(dialogLoading)
            }
        })
    }
}
