/*
 * Lets the user pick a location on a Google map, either by panning the camera under a marker that
 * follows the screen centre or by choosing a place through Places autocomplete, and then saves it.
 * onCreate starts a GPS tracker, reads the intent extras, seeds mLat and mLng from preferences or
 * the passed AddressModel, and asks for the map; onMapReady then places the marker. Every time the
 * camera settles, mLat and mLng are updated, and once a GPS fix exists a reset dialog appears if
 * the pick is more than 50 m from it. Confirming validates the country with the server, stores
 * coordinates, address, city and country in preferences, fetches the country list to store the
 * matching country id, and finishes.
 */
package com.torsavik.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.rennonex.commonclassutil.LogUtil
import com.rennonex.commonclassutil.PreferencesManager
import com.rennonex.commonclassutil.ToastUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.maps.android.SphericalUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.location.GPSTracker
import com.torsavik.location.OnLocationChangeInterface
import com.torsavik.model.AddressModel
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import retrofit2.Response
import java.util.Locale

class SetLocationdDashboardActivity : BaseActivity(R.layout.activity_search_location), OnMapReadyCallback {

    private val mContext = this
    /**
     * The selected point. 0.0 in either coordinate is read by the confirm button as nothing chosen
     * yet.
     */
    private var mLat: Double = 0.0
    private var mLng: Double = 0.0
    private var mAddress: String? = null
    private var marker: Marker? = null
    private var map: GoogleMap? = null
    private var mFrom: String? = null
    private var mAddressData: AddressModel? = null
    private var isMapTouched = false
    private var isMapClicked = false
    val arlCountry= ArrayList<ListModel>()
    private var mGPSTracker: GPSTracker? = null
    var isLocationGet: Boolean = false
    /**
     * The reset point: the first GPS fix, set once when isLocationGet turns true.
     */
    private var mCLat = 0.0
    private var mCLng = 0.0
    private var mZoom = 16.0f
    var country: String? = null
    /**
     * Country name of the latest GPS fix; showDialog compares it with the stored "countryname".
     */
    private var currentCountry = ""
    var markerSet = false
private var voucherlink:String?=null

    /**
     * On success the place's coordinates and name are taken and setMarker is called. setMarker
     * re-geocodes the point and writes its own address into mAddress and tv_address, so the place
     * name shows only until then. Errors are only logged.
     */
    private val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                val intent = result.data
                if (intent != null) {
                    val place = Autocomplete.getPlaceFromIntent(intent)
                    place.latLng?.let { mLat = it.latitude }
                    place.latLng?.let { mLng = it.longitude }
                    place.name?.let { mAddress = it }
                    findViewById<TextView>(R.id.tv_address).text = mAddress
                    setMarker(mLat, mLng)
                }
            }
            AutocompleteActivity.RESULT_ERROR -> {
                val intent = result.data
                val status = if (intent != null) Autocomplete.getStatusFromIntent(intent) else null
                status?.statusMessage?.let { LogUtil.errorLog("place", it) }
            }
        }
    }

    /**
     * mGetIntent must run before initView, because initView reads mAddressData; the map is
     * requested last, so onMapReady sees the seeded coordinates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrentLocation()
        mGetIntent()
        setToolbar()
        initView()
        setMapFragment()
        setListeners()
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Reads the "from", "link" and "data" extras; "data" is AddressModel JSON parsed with Gson.
     */
    private fun mGetIntent() {
        if (intent != null) {
            mFrom = intent.extras?.getString("from")

            if (intent!=null){
                voucherlink= intent.extras?.getString("link")
            }
            val strData = intent.extras?.getString("data")
            strData?.let {
                val type = object : TypeToken<AddressModel>() {}.type
                mAddressData = Gson().fromJson<AddressModel>(it, type)
            }
        }
    }

    override fun setToolbar() {
        findViewById<ImageView>(R.id.iv_back_arrow).setImageResource(R.drawable.back_arrow)
    }

    private fun setMapFragment() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    /**
     * Coordinates are seeded in order: saved "latitude"/"longitude" preferences first, then any
     * passed AddressModel, which overrides them. mAddress takes the model's address even when it
     * is null.
     */
    override fun initView() {
        if (!Places.isInitialized()) {
            Places.initialize(mContext, getString(R.string.google_maps_key), Locale.US)
        }
        val lat = PreferencesManager.getStringPreferences(mContext, "latitude")
        if (lat.isNotEmpty())
            mLat = lat.toDouble()
        val lng = PreferencesManager.getStringPreferences(mContext, "longitude")
        if (lng.isNotEmpty())
            mLng = lng.toDouble()

        mAddressData?.let {
            val latitude = it.latitude
            if (!latitude.isNullOrEmpty()) {
                mLat = latitude.toDouble()
            }
            val longitude = it.longitude
            if (!longitude.isNullOrEmpty()) {
                mLng = longitude.toDouble()
            }
            mAddress = it.address
        }
    }

    /**
     * This idle listener replaces the one setMarker installs just above. Any later setMarker call
     * (autocomplete result or reset) swaps it back.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap

        map?.uiSettings?.isZoomControlsEnabled = true
        map?.uiSettings?.isZoomGesturesEnabled = true

        // A tap moves only the marker; mLat and mLng change only when the camera next settles.
        map?.setOnMapClickListener { latLng ->
            marker?.position = latLng
        }

        setMarker(mLat, mLng)

        // Keeps the marker at the screen centre while panning, so the idle listener below reads
        // the centre through the marker.
        googleMap?.setOnCameraMoveListener {
            val centerOfScreen: LatLng = googleMap.cameraPosition.target
            marker?.position = centerOfScreen
        }


        googleMap?.setOnCameraIdleListener {
            mLat =marker?.position!!.latitude

            mLng =marker?.position!!.longitude

            // No distance check runs until the first GPS fix has set the reset point.
            if (isLocationGet){
                getDistanceAndShowPopUp(LatLng(mLat  , mLng), LatLng(mCLat, mCLng) )
            }
        }
    }

    /**
     * Expects the map to be ready whenever coordinates are passed. map.clear() drops the previous
     * marker, so only one exists. Reverse-geocodes the address into tv_address and the country's
     * dial code into "country_dial_code", then centres the camera at zoom 15.
     */
    private fun setMarker(mmLat: Double?, mmLng: Double?) {
        map?.clear()
        if (mmLat != null && mmLng != null) {

            val latLng = LatLng(mmLat, mmLng)

            mAddress = CommonUtil.getAddress(mContext, mmLat, mmLng)
            findViewById<TextView>(R.id.tv_address)!!.text = mAddress
            CommonUtil.getCountry(mContext, mmLat, mmLng)
                ?.let { CommonUtil.getCountryDialCode(mContext, CommonUtil.getCountryCode(it)) }
                ?.let { PreferencesManager.saveStringPreferences(mContext, "country_dial_code", it) }

            val markerDescCurr: BitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.markericon)

            map!!.let {
                marker = it.addMarker(MarkerOptions()
                    .position(latLng)
                    .draggable(true)
                    .icon(markerDescCurr)
                )!!


                // Reads the camera target directly rather than the marker position, with the same
                // distance check as onMapReady's listener.
                it.setOnCameraIdleListener {
                    val centerOfScreen: LatLng = it.cameraPosition.target
                    mLat =centerOfScreen.latitude
                    mLng =centerOfScreen.longitude
                    if (isLocationGet){
                        getDistanceAndShowPopUp(LatLng(centerOfScreen.latitude  , centerOfScreen.longitude), LatLng(mCLat, mCLng) )
                    }
                }

                it.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15F))

                // Without a location permission nothing further is done, not even saving the current position
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
                it.isMyLocationEnabled = true
                it.uiSettings.isZoomControlsEnabled = true
            }
        }

        // Saves mLat/mLng, not the passed arguments; for the calls shown these are equal, except
        // the reset call, which saves the previous pick.
        PreferencesManager.saveStringPreferences(mContext, "curlatitude", mLat.toString())
        PreferencesManager.saveStringPreferences(mContext, "curlongitude", mLng.toString())
    }


    /**
     * SphericalUtil gives the great-circle distance in metres. For example, picks 0.001° of
     * latitude apart are about 111 m apart, which is over 50 and shows the dialog, while 0.0003°
     * (about 33 m) does not. Each settle beyond 50 m builds a new dialog.
     */
    private fun getDistanceAndShowPopUp(location1: LatLng, location2: LatLng) {

        val distance = SphericalUtil.computeDistanceBetween(location1, location2)
        if (distance > 50)
            showDialog()
    }

    /**
     * Non-cancelable, so it closes only through its two buttons.
     */
    private fun showDialog() {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.reset_pop_up)
        val tv_reset = dialog.findViewById<View>(R.id.tv_reset) as TextView


        // The stored name is read through com.torsavik.util.PreferencesManager, not the imported
        // class. Reset is offered only when the device's current country equals the last saved
        // country name.
        if (currentCountry
            == com.torsavik.util.PreferencesManager.getStringPreferences(mContext, "countryname")) {
            tv_reset.visibility = View.VISIBLE
        } else {
            tv_reset.visibility = View.GONE
        }
        // Moving the marker to the reset point resettles the camera there, where the distance is
        // 0, so no new dialog follows.
        tv_reset.setOnClickListener {
            setMarker(mCLat, mCLng)
            dialog.dismiss()
        }
        val tv_server = dialog.findViewById<View>(R.id.tv_server) as TextView
        tv_server.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_address).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener(this)
    }

    /**
     * Each view registered in setListeners is handled here.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back_arrow -> {
                finish()
            }

            R.id.tv_address -> {
                // Autocomplete is limited to the country code stored under "countryflag" and
                // returns only the ID, name and coordinates.
                val countryCode = PreferencesManager.getStringPreferences(mContext, "countryflag")
                val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)
                val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).setCountry(countryCode).build(this)
                startForResult.launch(intent)

            }
            R.id.btn_confirm -> {
                // A value of exactly 0.0 in either coordinate, the initial value, counts as no
                // selection.
                if (mLat == 0.0 || mLng == 0.0)
                    ToastUtil.showLongToast(mContext, getString(R.string.select_address))
                else {
                    if (CommonUtil.isOnline(mContext)) callValidateLocationApi()
                    else ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }
            }
        }
    }


    /**
     * getCountry must run before updateconfityid, because the country match there uses the country
     * field it sets.
     */
    internal fun saveLocation() {

        PreferencesManager.saveStringPreferences(mContext, "latitude", mLat.toString())
        PreferencesManager.saveStringPreferences(mContext, "longitude", mLng.toString())
        mAddress?.let { PreferencesManager.saveStringPreferences(mContext, "address", it) }
      val city=  CommonUtil.getCity(mContext, mLat, mLng)
        getCountry(
            mContext,
            mLat, mLng
        )


        city?.let {
            PreferencesManager.saveStringPreferences(mContext,
                "city",
                it)
        }


        updateconfityid()
    }
    /**
     * Sends the short country code of the selected point. Only HTTP 200 leads on to saveLocation;
     * any other code just closes the progress dialog without a message.
     */
    private fun callValidateLocationApi() {
        val customProgressDialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callValidateLocationApi(mContext, ApiRequest().apply {
            countryCodeShort = CommonUtil.getCountry(mContext, mLat, mLng)?.let { CommonUtil.getCountryCode(it) }
        }, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(customProgressDialog)
                if (response.code() == 200) {
                    saveLocation()
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(customProgressDialog)
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
            }
        })
    }



    /**
     * Only touches that reach the activity itself arrive here. A move turns off map scrolling, and
     * lifting or cancelling turns it back on.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {

        when (motionEvent.action){
            MotionEvent.ACTION_CANCEL -> {
                // Re-enable map scrolling
                map?.uiSettings?.isScrollGesturesEnabled = true
            }
            MotionEvent.ACTION_UP -> {
                // Re-enable map scrolling
                map?.uiSettings?.isScrollGesturesEnabled = true
            }
            MotionEvent.ACTION_MOVE -> {
                // Disable map scrolling while moving
                map?.uiSettings?.isScrollGesturesEnabled = false
            }
        }


        return super.onTouchEvent(motionEvent)

    }

    /**
     * Fetches the country list and stores the id and JSON of the entry matching country, then
     * marks the location as set and finishes. For example, with country "Norway" and a list [A,
     * Norway], i becomes 1.
     */
    private fun updateconfityid() {
        val customProgressDialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callCountryListApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(customProgressDialog)
                if (response.code() == 200) {
                    // The list is replaced, not appended, so repeated calls do not duplicate
                    // entries.
                    arlCountry.clear()
                    response.body()?.list?.let {
                        arlCountry.addAll(it)
                    }
                    // Falls back to the first entry when no country name matches
                    var i = 0
                    for ((index, bean) in arlCountry.withIndex()) {
                        // Matching ignores case and uses the geocoder's English country name.
                        if (bean.name.equals(country, ignoreCase = true)) {
                            i = index
                            break
                        }
                    }
                    // Index 0 is used when nothing matched, so this assumes the list is not empty.
                    PreferencesManager.saveStringPreferences(mContext, "country_id", arlCountry[i].id.toString())
                    PreferencesManager.saveStringPreferences(mContext, "country_data", Gson().toJson(arlCountry[i]))
                    Log.d("ddd", "onResponse: " + arlCountry.toString())

                    Bundle()
                    PreferencesManager.saveBooleanPreferences(mContext, "has_location", true)
                    PreferencesManager.saveBooleanPreferences(mContext, "select_current_location", true)

                    finish()



                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(customProgressDialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Two lookups: the default-locale name is stored as "countryname", and the US-locale name goes
     * into country for matching English list entries, falling back to the local name.
     */
    fun getCountry(mContext: Context, lat: Double, lng: Double) {
        try {
            val gcd = Geocoder(mContext, Locale.getDefault())
            // An empty result makes get(0) throw, which lands in the catch with nothing stored, as
            // does any geocoder failure.
            val addresses = gcd.getFromLocation(lat, lng, 1)
            // Without a country name nothing is stored and country keeps its old value.
            val countryName = addresses?.get(0)?.countryName ?: return
            country = Geocoder(mContext, Locale.US).getFromLocation(lat, lng, 1)?.firstOrNull()?.countryName ?: countryName
            PreferencesManager.saveStringPreferences(mContext, "countryname", countryName)
        } catch (ex: java.lang.Exception) {
        }
    }

    /**
     * Stops location updates from the tracker that mGPSTracker currently holds.
     */
    override fun onDestroy() {
        mGPSTracker?.stopUsingGPS()
        super.onDestroy()
    }

/**
 * Unlike setCurrentLocation, this variant also moves mLat and mLng to the first fix and places
 * the marker once.
 */
private fun setCurrentLocationAndMarker() {
    // The tracker is created only when the device is online; otherwise no fix ever arrives and
    // isLocationGet stays false.
    if (CommonUtil.isOnline(mContext)) {
        mGPSTracker = GPSTracker(mContext, object : OnLocationChangeInterface {
            override fun onLocationChanged(location: Location) {
                val lat = location.latitude
                val lng = location.longitude
                // Updated on every fix, while the points below are taken only from the first one.
                currentCountry = CommonUtil.getCountryName(mContext, lat, lng).toString()
                if (!isLocationGet) {
                    isLocationGet = true
                    mLat = location.latitude
                    mLng = location.longitude
                    mCLat = location.latitude
                    mCLng = location.longitude
                    if (!markerSet) {
                        setMarker(mLat, mLng)
                        markerSet = true
                    }
                }
            }
        })
    }
}

    /**
     * Records only the reset point and current country. The selected point and marker are left to
     * the seeded values, and isLocationGet turning true enables the distance checks in the idle
     * listeners.
     */
    private fun setCurrentLocation() {
        if (CommonUtil.isOnline(mContext)) {
            mGPSTracker = GPSTracker(mContext, object : OnLocationChangeInterface {
                override fun onLocationChanged(location: Location) {
                    val lat = location.latitude
                    val lng = location.longitude
                    currentCountry = CommonUtil.getCountryName(mContext, lat, lng).toString()
                    if (!isLocationGet) {
                        isLocationGet = true

                        mCLat = location.latitude
                        mCLng = location.longitude

                        if (!markerSet) {

                        } }


                }
            })
        }
    }


    /**
     * Both location permissions are requested together under code 124. rationaleCount can reach
     * only 1, so the request is made whenever either permission is missing, with or without a
     * rationale; if both are already granted, nothing happens.
     */
    fun requestAllPermissions() {
       var rationaleCount = 0
       val pendingRequests: HashSet<String> = linkedSetOf()
      var granted=
             ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            &&  ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

         if (!granted) {
                pendingRequests.add(Manifest.permission.ACCESS_FINE_LOCATION)
                pendingRequests.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                if (!granted) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) rationaleCount++
                }
            }
            if (pendingRequests.isEmpty()) {
            } else if (rationaleCount > 0) {
                if (rationaleCount == 1) ActivityCompat.requestPermissions(this, pendingRequests.toTypedArray(), 124)
            } else {
                ActivityCompat.requestPermissions(this, pendingRequests.toTypedArray(), 124)
            }

    }


    /**
     * Each granted location permission calls setCurrentLocation, so granting both runs it twice,
     * and mGPSTracker keeps only the last tracker. Denials change nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            124 -> {
                for (i in permissions.indices) {
                    val per = permissions[i]
                    val res = grantResults[i]
                    if (res == PackageManager.PERMISSION_GRANTED) {
                        when (per) {
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> {
                                setCurrentLocation()
                            }
                        }
                    } else {
                        when (per) {
                            Manifest.permission.ACCESS_FINE_LOCATION -> {
                                 }
                            Manifest.permission.ACCESS_COARSE_LOCATION -> {

                            }
                        }
                    }
                }
            }
        }
    }




}
