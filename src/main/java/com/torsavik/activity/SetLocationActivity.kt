/*
 * Lets the user choose a location on a Google map and confirm it. The point can come from saved
 * preferences, an address passed in the intent, the first GPS fix, a Places autocomplete pick, a
 * map tap, or panning the map under the marker, and each of these writes the shared mLat and mLng
 * fields. setMarker redraws the single marker, reverse-geocodes the address and caches a dial
 * code. Confirming runs two network calls in sequence: a location check, then saveLocation, which
 * stores the point, resolves the country, fetches the country list, saves the matching entry and
 * opens LoginActivity with the voucher link.
 */
package com.torsavik.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.LogUtil
import com.rennonex.commonclassutil.PreferencesManager
import com.rennonex.commonclassutil.ToastUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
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
import java.util.Locale
import retrofit2.Response

/**
 * Implements OnMapReadyCallback so that setMapFragment can hand this activity to getMapAsync and
 * receive the map in onMapReady.
 */
class SetLocationActivity : BaseActivity(R.layout.activity_search_location), OnMapReadyCallback {
    val mContext: SetLocationActivity = this
    /**
     * English country name written by getCountry and matched against the country list in
     * updateconfityid. It stays null until a geocode succeeds.
     */
    var country: String? = null
    /**
     * Refilled from each country-list response, and the matched entry is then saved to
     * preferences.
     */
    val arlCountry = arrayListOf<ListModel>()
    private var mAddress: String? = null
    /**
     * A value of 0.0 in mLat or mLng also means no location yet, and the confirm button refuses to
     * go on while either one is 0.0.
     */
    private var mLat: Double = 0.0
    private var mLng: Double = 0.0
    private var mZoom: Float = 16f
    private var mFrom: String? = null
    private var mAddressData: AddressModel? = null
    private var map: GoogleMap? = null
    private var marker: Marker? = null
    private var isMapClicked = false
    /**
     * Set once the first GPS fix has drawn the marker, so later fixes do not redraw it.
     */
    var markerSet = false
    private var isMapTouched = false

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * activity reaches STARTED. It is launched when the address text is tapped.
     */
    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let {
                    val place = Autocomplete.getPlaceFromIntent(it)
                    // The coordinates are replaced only when the place carries a LatLng; otherwise
                    // the previous point stays.
                    place.latLng?.run { mLat = this.latitude }
                    place.latLng?.run { mLng = this.longitude }
                    place.name?.run {
                        mAddress = this
                    }
                    findViewById<TextView>(R.id.tv_address).text = mAddress
                    // setMarker reverse-geocodes the new point and overwrites both mAddress and
                    // the address text with CommonUtil.getAddress's result, so the place name set
                    // just above is replaced right away.
                    setMarker(mLat, mLng)
                }
            } else if (result.resultCode == AutocompleteActivity.RESULT_ERROR) {
                result.data?.let {
                    val status = Autocomplete.getStatusFromIntent(it)
                    // An autocomplete error only writes its status message to the log, and the
                    // location is left unchanged.
                    status?.statusMessage?.let { _ ->
                        LogUtil.errorLog("place", status.statusMessage!!)
                    }
                }
            }
        }
    /**
     * mGetIntent must run before initView, which reads the parsed mAddressData. setMapFragment
     * comes after initView, so onMapReady draws the marker at the coordinates initView loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestAllPermissions()
        setCurrentLocation()
        mGetIntent()
        setToolbar()
        initView()
        setMapFragment()
        setListeners()
        window.statusBarColor = resources.getColor(R.color.colorWhite)

        // And to make the status bar icons dark:
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Reads three optional extras: "from" into mFrom, "link" into voucherlink, which is later
     * forwarded to LoginActivity, and "data", a Gson-serialized AddressModel.
     */
    private fun mGetIntent() {
        intent?.let {
            it.extras?.let {
                it.getString("from")?.run {
                    mFrom = this
                }
                // This inner it shadows the outer bundle, but both refer to the same intent
                // extras.
                intent?.let {
                    it.extras?.let {
                        it.getString("link")?.run {
                            voucherlink = this
                        }
                    }
                }
                it.getString("data")?.run {
                    val type = object : TypeToken<AddressModel>() {}.type
                    mAddressData = Gson().fromJson(this, type)
                }
            }
        }
    }

    override fun setToolbar() {
        findViewById<ImageView>(R.id.iv_back_arrow).setImageResource(R.drawable.back_arrow)
    }

    /**
     * The layout must hold a SupportMapFragment with the id map, or this cast throws. getMapAsync
     * later calls onMapReady on this activity.
     */
    private fun setMapFragment() {
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).apply {
            getMapAsync(this@SetLocationActivity)
        }
    }

    /**
     * Coordinates are taken in rising priority: the 0.0 defaults, then the latitude and longitude
     * preferences that saveLocation writes, then the intent's AddressModel, with empty strings
     * skipped. For example, a saved latitude of 59.9 and an intent latitude of "60.1" leave mLat
     * at 60.1.
     */
    override fun initView() {
        // Initialize the Places SDK.
        if (!Places.isInitialized()) {
            Places.initialize(mContext, getString(R.string.google_maps_key), Locale.US)
        }
        if (PreferencesManager.getStringPreferences(mContext, "latitude").isNotEmpty())
            mLat = PreferencesManager.getStringPreferences(mContext, "latitude").toDouble()
        if (PreferencesManager.getStringPreferences(mContext, "longitude").isNotEmpty())
            mLng = PreferencesManager.getStringPreferences(mContext, "longitude").toDouble()
        mAddressData?.run {
            this.latitude?.let {
                if (it.isNotEmpty())
                    mLat = it.toDouble()
            }
            this.longitude?.let {
                if (it.isNotEmpty())
                    mLng = it.toDouble()
            }
            mAddress = this.address
        }
    }

    /**
     * map stays null until this runs, so any earlier setMarker call only geocodes and draws
     * nothing.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map?.uiSettings?.isZoomControlsEnabled = true
        map!!.uiSettings.isZoomGesturesEnabled = true
        // A tap moves the existing marker and updates the coordinates but does not geocode, so the
        // address text keeps its earlier value until setMarker runs again.
        map?.setOnMapClickListener { point ->
            // Setting the position of the marker
            marker?.position = point
            mLat = point.latitude
            mLng = point.longitude
        }
        setMarker(mLat, mLng)
        // While the camera moves, the marker is pinned to the camera target, so panning the map
        // chooses the point. The address text is not refreshed here either.
        map?.setOnCameraMoveListener {
            marker?.let {
                it.position = map?.cameraPosition!!.target
                mLat = it.position.latitude
                mLng = it.position.longitude
            }
        }
        map?.setOnCameraIdleListener {

        }
    }


    /**
     * The parameters shadow the fields of the same names, so the body uses only its arguments, and
     * every caller passes the fields. Clearing the map first removes the previous marker, so only
     * one marker is ever shown.
     */
    private fun setMarker(mLat: Double?, mLng: Double?) {
        map?.clear()
        if (mLat != null && mLng != null) {
            val latLng = LatLng(mLat, mLng)
            mAddress = CommonUtil.getAddress(mContext, mLat, mLng)
            findViewById<TextView>(R.id.tv_address).text = mAddress

            var country = CommonUtil.getCountry(mContext, mLat, mLng)

            // A dial code is cached only when both the country lookup and the dial-code lookup
            // return a value.
            if (country != null) {
                var countryDialCode =
                    CommonUtil.getCountryDialCode(mContext, CommonUtil.getCountryCode(country))
                if (countryDialCode != null) {
                    PreferencesManager.saveStringPreferences(
                        mContext,
                        "country_dial_code",
                        countryDialCode
                    )
                }
            }
            val bitmapMarker =
                BitmapDescriptorFactory.fromResource(R.mipmap.markericon)
            // When map is still null, marker becomes null, and the tap and camera listeners then
            // have nothing to move.
            marker = map?.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .draggable(true)
                    .icon(bitmapMarker)
            )
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))

            // If neither location permission is granted, the method returns here, so the
            // my-location layer stays off and the curlatitude and curlongitude preferences below
            // are not written.
            if (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) return
            map?.isMyLocationEnabled = true
            map?.uiSettings?.isZoomControlsEnabled = true
        }
        // Records the last drawn point under keys that are separate from the confirmed latitude
        // and longitude written by saveLocation.
        PreferencesManager.saveStringPreferences(mContext, "curlatitude", mLat.toString())
        PreferencesManager.saveStringPreferences(mContext, "curlongitude", mLng.toString())
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_address).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener(this)
    }

    /**
     * Handles the three views registered in setListeners.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.btn_confirm -> {
                // This only checks for the 0.0 default, so a point that lies exactly on the
                // equator or the prime meridian is also rejected.
                if (mLat == 0.0 || mLng == 0.0) {
                    val strError = getString(R.string.select_address)
                    ToastUtil.showLongToast(mContext, strError)
                } else {
                    if (CommonUtil.isOnline(mContext)) callValidateLocationApi()
                    else {
                        val strError = getString(R.string.no_internet)
                        ToastUtil.showLongToast(mContext, strError)
                    }
                }
            }
            R.id.tv_address -> {
                // Autocomplete is asked only for the ID, name and LatLng, which is all that
                // startForResult reads.
                val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)

                // Start the autocomplete intent.
                val intent = Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.OVERLAY, fields
                ).build(this)
                startForResult.launch(intent)

            }
            R.id.iv_back_arrow -> {
                onBackPressed()
            }
        }
    }

    /**
     * Called only after the validation API answers 200. It stores the point and, when available,
     * the address and city. getCountry must run before updateconfityid because the country-list
     * match reads the country field that getCountry sets.
     */
    internal fun saveLocation() {
        PreferencesManager.saveStringPreferences(mContext, "latitude", mLat.toString())
        PreferencesManager.saveStringPreferences(mContext, "longitude", mLng.toString())
        mAddress?.run {
            PreferencesManager.saveStringPreferences(mContext, "address", this)
        }
        val city = CommonUtil.getCity(mContext, mLat, mLng)
        getCountry(mContext, mLat, mLng)
        city?.run {
            PreferencesManager.saveStringPreferences(mContext, "city", this)
        }


        updateconfityid()


    }

    /**
     * Sends only the short country code of the current point, which is null when the geocoder
     * finds no country. The loading dialog is hidden in both callbacks, and any status other than
     * 200 only hides it.
     */
    private fun callValidateLocationApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val apiReq = ApiRequest()
        apiReq.countryCodeShort = CommonUtil.getCountry(mContext, mLat, mLng)?.let {
            CommonUtil.getCountryCode(it)
        }
        ApiUtil.callValidateLocationApi(mContext, apiReq, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    saveLocation()

                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
            }
        })
    }


    /**
     * The activity receives only touches that no view consumed. A move turns off map scrolling,
     * and lifting or cancelling the touch turns it back on.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> map?.uiSettings?.isScrollGesturesEnabled =
                true
            MotionEvent.ACTION_MOVE -> map?.uiSettings?.isScrollGesturesEnabled = false
        }
        return super.onTouchEvent(event)
    }

    var voucherlink: String? = null
    /**
     * Fetches the country list and picks the first entry whose name matches country. For example,
     * "Norway" found at index 4 gives positon 4, and that entry's id and Gson JSON are saved as
     * country_id and country_data. It then sets has_location and opens LoginActivity with from set
     * to sign_up.
     */
    private fun updateconfityid() {
        var dialog = DialogUtil.showDialogLoading(mContext!!)
        ApiUtil.callCountryListApi(
            mContext!!,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialog)
                    if (response.code() == 200) {
                        // Clearing first keeps entries from an earlier response out of the match.
                        arlCountry.clear()
                        response.body()?.let { res ->
                            res.list?.let { obj -> arlCountry.addAll(obj) }
                        }
                        // Falls back to the first country when no name matches.
                        var positon = 0
                        var i = 0
                        for (bean in arlCountry) {
                            // This compares against the country field set by getCountry(), not
                            // against the local country variable in setMarker(), ignoring case and
                            // using the geocoder's English name. If that lookup failed, nothing
                            // matches and index 0 is used.
                            if (bean.name.equals(country, ignoreCase = true)) {
                                positon = i
                                break
                            }
                            i++
                        }
                        PreferencesManager.saveStringPreferences(
                            mContext!!,
                            "country_id",
                            arlCountry[positon].id.toString()
                        )
                        PreferencesManager.saveStringPreferences(
                            mContext!!,
                            "country_data",
                            Gson().toJson(arlCountry[positon])
                        )
                        Log.d("ddd", "onResponse: " + arlCountry.toString())

                        val b: Bundle = Bundle()
                        PreferencesManager.saveBooleanPreferences(mContext, "has_location", true)
                        b.putString("link", voucherlink)
                        b.putString("from", "sign_up")
                        ActivityUtils.startActivity(mContext, b, LoginActivity::class.java)

                    }
                }

                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
                }
            }
        )
    }

    /**
     * Makes two lookups. The default-locale country name is saved as countryname, while the
     * country field gets the English name from a Locale.US geocoder and falls back to the
     * localized name when that second lookup finds nothing. Any exception, such as get(0) on an
     * empty result list or a geocoder I/O failure, is swallowed and leaves country as it was.
     */
    fun getCountry(mContext: Context, lat: Double, lng: Double) {
        try {
            val geocoder = Geocoder(mContext, Locale.getDefault())
            val addresses = geocoder.getFromLocation(
                lat, lng, 1
            )
            // Without a country name nothing is stored and country keeps its old value.
            val countryName = addresses?.get(0)?.countryName ?: return
            country = Geocoder(mContext, Locale.US).getFromLocation(lat, lng, 1)?.firstOrNull()?.countryName ?: countryName
            PreferencesManager.saveStringPreferences(mContext, "countryname", countryName)
        } catch (e: Exception) {

        }
    }

    /**
     * Holds the most recently created tracker, which onDestroy stops.
     */
    private var mGPSTracker: GPSTracker? = null
    /**
     * Shared by the callbacks of every tracker, so only the very first fix ever changes the
     * coordinates.
     */
    var isLocationGet: Boolean = false

    override fun onDestroy() {
        mGPSTracker?.stopUsingGPS()
        super.onDestroy()
    }

    /**
     * Tracking starts only when the device is online; otherwise the coordinates come from
     * preferences, the intent or the user. On the first fix the coordinates are set, and the
     * marker is drawn if GPS has not drawn it yet.
     */
    private fun setCurrentLocation() {
        if (CommonUtil.isOnline(mContext))
            mGPSTracker = GPSTracker(mContext, object : OnLocationChangeInterface {
                override fun onLocationChanged(location: Location) {
                    if (!isLocationGet) {
                        isLocationGet = true
                        mLat = location.latitude
                        mLng = location.longitude
                       if(!markerSet){
                           setMarker(mLat,mLng)
                           markerSet= true
                       }


                    }
                }
            })
    }

    /**
     * The first flag holds the fine-location check and the second the coarse-location check. If
     * either is missing, both permissions are requested together under code 124, whichever branch
     * is taken.
     */
    fun requestAllPermissions() {
        var hasCameraAccess = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        var hasReadExternal = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (!hasCameraAccess || !hasReadExternal) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    124
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    124
                )
            }
        }
    }
    /**
     * For code 124, setCurrentLocation is called once for each granted location permission, so up
     * to twice. isLocationGet still keeps the coordinates to the first fix, and denials change
     * nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            124 -> {
                for (i in permissions.indices) {
                    val permission = permissions[i]
                    val grantResult = grantResults[i]
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        if (permission == Manifest.permission.ACCESS_FINE_LOCATION || permission == Manifest.permission.ACCESS_COARSE_LOCATION) {
                            // user has allowed this permission
                            setCurrentLocation()
                        }
                    } else if (permission == Manifest.permission.ACCESS_FINE_LOCATION) {
                        // user has denied this permission
                    } else if (permission == Manifest.permission.ACCESS_COARSE_LOCATION) {
                        // user has denied this permission
                    }
                }
            }
        }
    }

}
