/*
 * Lets the user choose a location on a Google map, either by panning the map under a marker or
 * through Places autocomplete, then checks that location with the server. mLat and mLng always
 * hold the pin's current coordinates. mCLat and mCLng hold a one-time GPS fix, and once that fix
 * is set, each camera stop measures the pin's distance from it. onCreate reads the intent extras
 * before initView, because initView depends on mAddressData and isUpdate. onMapReady places the
 * first marker. Confirming calls the validation API and then goes to the dashboard or to an
 * address bottom sheet. When isUpdate is true, a change-country panel replaces the confirm button.
 */
package com.torsavik.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.CheckPermission
import com.rennonex.commonclassutil.LogUtil
import com.rennonex.commonclassutil.ToastUtil
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.maps.android.SphericalUtil
import com.torsavik.R
import com.torsavik.fragments.AddAddressBottomSheet
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnAddData
import com.torsavik.location.GPSTracker
import com.torsavik.location.OnLocationChangeInterface
import com.torsavik.model.AddressModel
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppConstant
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import retrofit2.Response
import java.lang.reflect.Type
import java.util.Locale

class SearchLocationActivity : BaseActivity(R.layout.activity_search_location),OnMapReadyCallback {
    /**
     * Country identifier compared against ListModel.countryFlag in validateSelectedCountry; filled
     * from the "country_dial_code" extra or by setCurrentLocationName.
     */
    private var countryCode: String? = null
    private var isMapTouched = false
    val mContext = this
    /**
     * Assigned only in setMarker, so the map click and camera listeners depend on setMarker having
     * run first.
     */
    private lateinit var marker: Marker
    private var map: GoogleMap? = null
    var mLat: Double = 0.0
    var mLng: Double = 0.0
    var mFrom: String? = null
    /**
     * Device GPS fix stored by setCurrentLocation. While mCLng stays 0.0, the distance popup is
     * never checked.
     */
    private var mCLat: Double = 0.0
    private var mCLng: Double = 0.0
    private var mAddress: String? =  null
    private var isUpdate : Boolean?=null
    private var isMapClicked : Boolean = false
    var markerSet : Boolean = false
    /**
     * Parsed from the "data" JSON extra. When it is non-null, initView seeds the pin from its
     * coordinates and mGetIntent skips the permission check.
     */
    var mAddressData: AddressModel? = null
    var voucherlink: String? = null
    private var mGPSTracker : GPSTracker? = null
    private var mobileNumber: String? = null
    private var mZoom : Float = 14.0F
    /**
     * Country list downloaded by callCountryListApi. It stays empty until that call returns HTTP
     * 200.
     */
    private val arlCountry: ArrayList<ListModel> = ArrayList()
    /**
     * Country name of the latest GPS fix, compared with the stored "countryname" to decide whether
     * the popup offers reset.
     */
    private var currentCountry : String = ""

    /**
     * On RESULT_OK, the address_setup flow opens profile setup with page_count 2 and the voucher
     * link; every other flow returns RESULT_OK to its caller.
     */
    private val startLocationForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                if(mFrom.equals("address_setup")) {
                    val bundle  = Bundle()
                    bundle.putString("link",voucherlink)
                    PreferencesManager.saveIntPreferences(mContext, "page_count", 2)
                    ActivityUtils.startActivity(mContext,bundle,ProfileSetupActivity::class.java)
                }
                else {
                    setResult(RESULT_OK)
                    onBackPressed()
                }
            }
        }

    // result of the places autocomplete screen
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val place = Autocomplete.getPlaceFromIntent(data)
                    // Each field is copied only when present, so a place without coordinates keeps
                    // the previous pin but still gets the label and marker refresh.
                    if (place.latLng?.latitude != null) {
                        mLat = place.latLng?.latitude!!
                    }
                    if (place.latLng?.longitude != null) {
                        mLng = place.latLng?.longitude!!
                    }
                    if (place.name != null) {
                        mAddress = place.name!!
                    }
                    findViewById<TextView>(R.id.tv_address).setText(mAddress)
                    setMarker(mLat, mLng)
                }
            } else if (result.resultCode == 2) {
                // autocomplete error
                var status: Status? = null
                val data = result.data
                if (data != null) {
                    status = Autocomplete.getStatusFromIntent(data)
                }
                // Code 2 is the autocomplete error result; its status message is only logged and
                // the pin is not changed.
                status?.statusMessage?.let { s ->
                    LogUtil.errorLog("place", s)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, which reads mAddressData and isUpdate as set here.
        mGetIntent()
        setToolbar()
        initView()
        setListeners()
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map arrives asynchronously in onMapReady, so anything touching map before then is
        // skipped by its null-safe calls.
        mapFragment.getMapAsync(this)



    }

    //get intent
    private fun mGetIntent() {
        val mIntent = intent
        if(mIntent != null) {
            val bundle = mIntent.extras
            if (bundle != null) {
                if(bundle.getString("from") != null) {
                    mFrom = bundle.getString("from")!!
                }
                if(bundle.getString("mobile") != null) {
                    mobileNumber = bundle.getString("mobile")!!
                }

                if(bundle.getString("country_dial_code")!=null){
                    countryCode = bundle.getString("country_dial_code")
                }
                // getBoolean defaults to false, so isUpdate is non-null whenever extras exist and
                // stays null only when there are none.
                isUpdate = bundle.getBoolean("isUpdate")
                mLat = bundle.getDouble("latitude")
                mLng = bundle.getDouble("longitude")
                // A missing latitude extra also reads as 0.0, so both cases fall back to the
                // coordinates last saved by saveLocation.
                if(bundle.getDouble("latitude") == 0.0){
                    val sLat = PreferencesManager.getStringPreferences(mContext,"latitude")
                    val sLng = PreferencesManager.getStringPreferences(mContext,"longitude")
                    mLat = sLat.toDouble()
                    mLng= sLng.toDouble()
                }
                voucherlink=bundle.getString("link")
                if(isUpdate == true){
                    setCurrentLocationName()
                }
                if(bundle.getString("data")!=null){
                    val data=bundle.getString("data")
                    // The TypeToken tells Gson the target type. A missing or JSON-null "data"
                    // string leaves mAddressData null.
                    val thread_type: Type = object : TypeToken<AddressModel?>(){}.type
                    mAddressData= Gson().fromJson<AddressModel>(data,thread_type)
                }
                // A new address needs the device location, while an existing one goes straight to
                // setCurrentLocation.
                if(mAddressData == null) {
                    checkLocationPermission()
                }
                else {
                    setCurrentLocation()
                }
            }
        }
    }

    /**
     * Adds a 5000 m circle with a mostly transparent blue fill. Any later setMarker call removes
     * it through map.clear.
     */
    private fun drawCircle(point: LatLng, map: GoogleMap){
        // Instantiating CircleOptions to draw a circle around the marker
        val circleOptions = CircleOptions()
        // Specifying the center of the circle
        circleOptions.center(point)
        // Radius of the circle
        circleOptions.radius(5000.0)
        // Border color of the circle
        circleOptions.strokeColor(Color.BLUE)
        // Fill color of the circle

        circleOptions.fillColor(0x110000FF)
        // Border width of the circle
        circleOptions.strokeWidth(2f)
        // Adding the circle to the GoogleMap
        map.addCircle(circleOptions)
    }
    override fun setToolbar() {
        findViewById<ImageView>(R.id.iv_back_arrow).setImageResource(R.drawable.back_arrow)
        findViewById<ImageView>(R.id.iv_back_arrow)?.setOnClickListener {
            // In update mode, back goes to the dashboard rather than popping this screen.
            if(isUpdate == true){
                ActivityUtils.startActivity(mContext,DashboardActivity::class.java)
            }else
                onBackPressed()
        }
    }

    override fun initView() {
        // Places must be initialised before the autocomplete intent is built in onClick.
        if(!Places.isInitialized()) {
            Places.initialize(
                mContext,
                getString(R.string.google_maps_key),
                Locale.US
            )
        }
        if(mAddressData!=null){
            if(mAddressData?.latitude!=null && mAddressData?.latitude?.length!!>0){
                mLat= mAddressData?.latitude!!.toDouble()
            }
            if(mAddressData?.longitude!=null && mAddressData?.longitude?.length!!>0){
                mLng= mAddressData?.longitude!!.toDouble()
            }
            mAddress=mAddressData?.address
        }
        if (isUpdate == true){
            findViewById<LinearLayout>(R.id.update_country).visibility= View.VISIBLE
            findViewById<Button>(R.id.btn_confirm).visibility=View.GONE
            // Any exception from the geocoding lookup is swallowed, so the country message may
            // simply stay hidden.
            try {
                setCurrentLocationName()
            }catch (e: Exception){

            }
        }else{
            findViewById<LinearLayout>(R.id.update_country).visibility=View.GONE
            findViewById<Button>(R.id.btn_confirm).visibility=View.VISIBLE
        }

        callCountryListApi()

    }

    @SuppressLint("PotentialBehaviorOverride")
    override fun onMapReady(googleMap: GoogleMap) {

        map = googleMap

        map?.uiSettings?.isZoomControlsEnabled = true
        map!!.uiSettings.setZoomGesturesEnabled(true)

        // A tap only moves the marker. mLat and mLng change only when the camera next goes idle.
        map?.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng) {
                marker.position = latLng
            }

        })
        //set marker using long lat
        if(mLat == 0.0){
            val sLat = PreferencesManager.getStringPreferences(mContext,"latitude")
            val sLng = PreferencesManager.getStringPreferences(mContext,"longitude")
            mLat = sLat.toDouble()
            mLng = sLng.toDouble()
        }
        setMarker(mLat,mLng)

        // Keeps the marker pinned to the camera target while the user pans, so the pin reads as
        // the screen centre.
        map?.setOnCameraMoveListener {
            marker.position = map?.cameraPosition!!.target
            val target = map?.cameraPosition!!.target
        }

        // Replaces the idle listener that setMarker installed just above. The camera target then
        // overwrites the marker position read first, so the pin follows the screen centre.
        map?.setOnCameraIdleListener {
            val pos=marker.position
            mLat = pos!!.latitude
            mLng = pos!!.longitude
            val cameraPosition = map!!.cameraPosition
            mLat = cameraPosition.target.latitude
            mLng = cameraPosition.target.longitude
             // Example: if the pin stops 60 m from the GPS fix, the distance is over 50, so the
             // popup opens.
             if (mCLng > 0.0) {
                getDistanceAndShowPopUp(LatLng(cameraPosition.target.latitude,cameraPosition.target.longitude), LatLng(mCLat, mCLng))
             }

        }

    }


    //set marker
    private fun setMarker(lat: Double?,lng: Double?) {
        // Clearing removes the previous marker and any circle, so exactly one marker is on the map
        // after this call.
        map?.clear()
        if (lat != null && lng != null) {
            val englishLocation = LatLng(lat, lng)
            val icon = BitmapDescriptorFactory.fromResource(R.mipmap.markericon)
            // The address label and the country are reverse-geocoded from the new point each time
            // the marker is placed.
            mAddress = CommonUtil.getAddress(mContext,lat,lng)
            val country = CommonUtil.getCountry(mContext,lat,lng)
            // A null isUpdate also skips the dial-code lookup, because only an explicit false
            // matches.
            if (country != null && isUpdate == false) {
                CommonUtil.getCountryDialCode(mContext, CommonUtil.getCountryCode(country))
            }
            findViewById<TextView>(R.id.tv_address).setText(mAddress)
            marker = map!!.addMarker(
                MarkerOptions()
                    .position(englishLocation)
                    .draggable(true)
                    .icon(icon)
            )!!
            // Reinstalls the idle handler with each marker, keeping mLat and mLng tied to the
            // camera target after every pan.
            map?.setOnCameraIdleListener {
                 val cameraPosition = map!!.cameraPosition
                 mLat = cameraPosition.target.latitude
                 mLng = cameraPosition.target.longitude
                 if (mCLng > 0.0) {
                    getDistanceAndShowPopUp(LatLng(cameraPosition.target.latitude,cameraPosition.target.longitude), LatLng(mCLat, mCLng))
                 }

            }
            // Centres the camera on the new marker at zoom 16, whatever the current zoom is.
            map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(englishLocation,16.0f))
            map!!.uiSettings.setZoomControlsEnabled(true)
        }
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_address).setOnClickListener(this)
        findViewById<Button>(R.id.btn_change_country).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_address ->{
                // The stored "countryflag" limits autocomplete suggestions to that country. The
                // result is handled by startForResult.
                val countryCode = PreferencesManager.getStringPreferences(mContext, "countryflag")
                val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)
                val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                    .setCountry(countryCode)
                    .build(this)
                startForResult.launch(intent)
            }

            R.id.btn_confirm ->{
                // Any point whose latitude or longitude is exactly 0.0 is treated as no selection.
                if(mLat == 0.0 || mLng == 0.0) {
                    val str=getString(R.string.select_address)
                    ToastUtil.showLongToast(mContext,str)
                } else {
                    if (CommonUtil.isOnline(mContext)) {
                        callValidateLocationApi()
                    } else {
                        val str = getString(R.string.no_internet)
                        ToastUtil.showLongToast(mContext, str)
                    }

                }
            }
            R.id.btn_change_country ->{
                validateSelectedCountry()
            }
        }
    }

    private fun validateSelectedCountry() {
        // Matches the detected country against the downloaded list. If the list is empty or has no
        // match, the normal validation flow runs instead.
        val filterList=arlCountry.filter { it.countryFlag==countryCode }
        if (filterList.isEmpty()){
            callValidateLocationApi()
        }else{
            // Each country preference is written only when the matching field is non-null, so
            // missing fields keep their old stored values.
            filterList[0].id?.let { PreferencesManager.saveStringPreferences(mContext,"country_id",it) }
            filterList[0].name?.let { PreferencesManager.saveStringPreferences(mContext, "countryname",it) }
            filterList[0].countryFlag?.let { PreferencesManager.saveStringPreferences(mContext, "countryflag",it) }
            filterList[0].countryCode?.let { PreferencesManager.saveStringPreferences(mContext, "country_dial_code",it) }
            val countryData=Gson().toJson(filterList[0])
            PreferencesManager.saveStringPreferences(mContext, "country_data",countryData)

            // Set before opening the dashboard so it knows to resync for the new country.
            AppConstant.DASHBOARD_SYNC=true
            ActivityUtils.startActivity(mContext,DashboardActivity::class.java)
        }
    }

    private fun callCountryListApi() {
        ApiUtil.callCountryListApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                // Only HTTP 200 replaces the list. Failures and other codes keep the previous
                // contents.
                if(response.code()==200){
                    arlCountry.clear()
                    response.body()?.list?.let { arlCountry.addAll(it) }
                }
            }

            override fun onFailure() {
            }

        })
    }

    /**
     * Stores coordinates as strings under the same keys that mGetIntent and onMapReady read back
     * as fallbacks. Address and city are written only when they are non-null.
     */
    fun saveLocation(){
        //save all detail of location
        PreferencesManager.saveStringPreferences(mContext, "latitude",mLat.toString())
        PreferencesManager.saveStringPreferences(mContext, "longitude",mLng.toString())
        if(mAddress != null) {
            PreferencesManager.saveStringPreferences(mContext, "address",mAddress!!)
        }
        val city = CommonUtil.getCity(mContext,mLat,mLng)
        if(city!=null)
            PreferencesManager.saveStringPreferences(mContext, "city",city)
    }

    /**
     * After a permission request, onRequestPermissionsResult calls this again on grant. If
     * permission is denied, no GPS fix is taken and the distance check stays off.
     */
    private fun checkLocationPermission() {
        if (CheckPermission.checkLocationPermission(mContext)) {
            setCurrentLocation()
        } else {
            CheckPermission.requestLocationPermission(mContext)
        }
    }

    /**
     * Builds the change-country message from the stored country name and the country at mLat and
     * mLng. It also sets countryCode for validateSelectedCountry.
     */
    private fun setCurrentLocationName(){
        val sLat = PreferencesManager.getStringPreferences(mContext,"latitude")
        val sLng = PreferencesManager.getStringPreferences(mContext,"longitude")
        val currentCountry= CommonUtil.getCountryName(mContext,mLat,mLng)
        countryCode = CommonUtil.getCountry(mContext,mLat,mLng)

        val oldCountry= PreferencesManager.getStringPreferences(mContext,"countryname")

        findViewById<TextView>(R.id.countryNameText).visibility=View.VISIBLE
        findViewById<TextView>(R.id.countryNameText).text = resources.getString(R.string.change_country_msg,oldCountry,currentCountry)
    }

    private fun setCurrentLocation() {
        // When offline, no tracker starts, so mCLat and mCLng stay 0.0 and the distance popup
        // never appears.
        if (CommonUtil.isOnline(mContext)) {

            mGPSTracker = GPSTracker(mContext, object : OnLocationChangeInterface {
                override fun onLocationChanged(location: Location) {
                    // Stopping on the first callback makes this a single fix rather than
                    // continuous tracking.
                    mGPSTracker?.stopUsingGPS()
                    val latitude = location.latitude
                    val longitude = location.longitude
                    currentCountry = CommonUtil.getCountryName(mContext,latitude,longitude).toString()
                    // Flows other than "new" and "address_setup" just re-place the marker at the
                    // supplied mLat and mLng. The GPS fix itself is used only for currentCountry.
                    if (mFrom != "new" && mFrom != "address_setup") {
                        setMarker(mLat, mLng)
                    } else {
                        // The fix is stored only for an explicit false, which turns on the 50 m
                        // check in the idle listeners.
                        if (isUpdate==false) {
                            mCLat = location.latitude
                            mCLng = location.longitude

                            mAddress = CommonUtil.getAddressCityStateCountry(mContext, mLat, mLng)
                        }
                    }
                }
            })

        }
    }

    private fun callValidateLocationApi() {
        val mRequest = ApiRequest()

        val country = CommonUtil.getCountry(mContext,mLat,mLng)
        // This local shadows the currentCountry field, so the field used by showDialog is not
        // changed here.
        val currentCountry= CommonUtil.getCountryNamee(mContext,mLat,mLng)
        var countryCode: String? = null
        if (country != null) {
            countryCode = CommonUtil.getCountryCode(country)
        }
        if (currentCountry != null) {
            CommonUtil.getCountryDialCode(mContext,currentCountry)
        }
        val oldCountry= PreferencesManager.getStringPreferences(mContext,"countryname")
        // The only field set on the request is the short country code, which stays null when
        // geocoding finds no country.
        mRequest.countryCodeShort = countryCode

        // Show Dialog Loader
        val dialog = DialogUtil.showDialogLoading(mContext)

        // The loading dialog is hidden in both callbacks. A non-200 reply hides it and does
        // nothing else.
        ApiUtil.callValidateLocationApi(mContext,mRequest, object: ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                // hide dialog
                DialogUtil.hideDialogLoading(dialog)
                if(response.code() == 200){
                    // The location_search flow saves the pin, marks has_location and goes straight
                    // to the dashboard without the address form.
                    if(mFrom=="location_search"){
                        saveLocation()
                        PreferencesManager.saveBooleanPreferences(mContext, "has_location",true)
                        ActivityUtils.startActivity(mContext, DashboardActivity::class.java)
                    }else{
                        val bundle=Bundle()
                        bundle.putString("from",mFrom)
                        bundle.putString("address", mAddress)
                        bundle.putDouble("longitude", mLng)
                        bundle.putDouble("latitude", mLat)
                        bundle.putDouble("mobile", mLat)
                        bundle.putString("link",voucherlink)
                        bundle.putString("data",Gson().toJson(mAddressData))
                        // The bottom sheet receives the pin, the address and the original address
                        // JSON. Only a "yes" reply goes on, and it does the same as
                        // startLocationForResult's success branch.
                        val addAddressBottomSheet=AddAddressBottomSheet(mContext,bundle, object :OnAddData{
                            override fun onAdd(string: String) {
                                if (string=="yes"){
                                    if(mFrom.equals("address_setup")) {
                                        val bundle1  = Bundle()
                                        bundle1.putString("link",voucherlink)
                                        PreferencesManager.saveIntPreferences(mContext, "page_count", 2)
                                        ActivityUtils.startActivity(
                                            mContext,
                                            bundle1,
                                            ProfileSetupActivity::class.java
                                        )
                                    }
                                    else {
                                        setResult(RESULT_OK)
                                        onBackPressed()
                                    }

                                }
                            }
                        })
                        addAddressBottomSheet.isCancelable = true
                        addAddressBottomSheet.show(supportFragmentManager,addAddressBottomSheet.tag)
                    }
                }
            }
            override fun onFailure() {
                // hide dialog
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext,getString(R.string.something_went_wrong))
            }
        })
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 450 is handled, and only a grant on its first permission re-enters
        // checkLocationPermission.
        if (requestCode == 450) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationPermission()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Map scrolling is turned off while an activity-level touch is moving and turned back on
        // at lift or cancel.
        when (event.action) {
            MotionEvent.ACTION_MOVE ->
                map?.uiSettings?.isScrollGesturesEnabled = false
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> map?.uiSettings?.isScrollGesturesEnabled = true
        }
        return super.onTouchEvent(event)
    }

    override fun onResume() {
        super.onResume()
        markerSet = false
    }

    override fun onDestroy() {
        // Stops the tracker in case no fix arrived before the screen closed.
        mGPSTracker?.stopUsingGPS()
        super.onDestroy()
    }

    private fun getDistanceAndShowPopUp (pickup:LatLng, currentLoc: LatLng){
        // Distance is in metres. The popup is shown only above 50, and each idle event past that
        // limit opens a new dialog.
        val distance = SphericalUtil.computeDistanceBetween(pickup, currentLoc)

        if (distance > 50.0) {
            showDialog()
        }
    }

    private fun showDialog() {
        // The dialog can't be cancelled, so one of its two buttons must dismiss it.
        val mActivity = Dialog(mContext)
        mActivity.requestWindowFeature (Window.FEATURE_NO_TITLE)
        if (mActivity.window != null) {
            mActivity.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        mActivity.setCancelable(false)
        mActivity.setContentView(R.layout.reset_pop_up)
        val tv_reset = mActivity.findViewById<TextView>(R.id.tv_reset)
        val oldCountry= PreferencesManager.getStringPreferences(mContext,"countryname")
        // Reset is offered only when the GPS country equals the stored country name.
        if(currentCountry == oldCountry){
            tv_reset.visibility = View.VISIBLE
        }else{
            tv_reset.visibility = View.GONE
        }

        tv_reset.setOnClickListener {
            // Reset moves the pin back to the GPS fix. The resulting camera idle sets mLat and
            // mLng to that fix.
            setMarker(mCLat,mCLng)
            mActivity.dismiss()
        }
        mActivity.findViewById<TextView>(R.id.tv_server).setOnClickListener {
            mActivity.dismiss()
        }
        mActivity.show()
    }
}
