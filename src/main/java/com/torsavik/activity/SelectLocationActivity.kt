/*
 * Lets the user pick a point on a Google map and then either store it as the app's current
 * location or submit it as a saved address. onCreate reads the intent extras, which are the
 * coordinates, an optional address text, a mode string under "from" and an optional address as
 * JSON. It reverse-geocodes those coordinates to prefill the form and dial code, then builds the
 * views, the type dropdown, the map and the listeners. Map taps and camera moves keep overwriting
 * mLat and mLng, which saveLocation and getAddAddressReq read later. The mode string decides which
 * path runs: a confirm button that saves preferences and opens the dashboard, or a validated form
 * that calls the validate-location API and then an edit, setup or add API.
 */
package com.torsavik.activity

import android.app.Dialog
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.LogUtil
import com.rennonex.commonclassutil.ToastUtil
import com.blongho.country_data.World
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.CountryCodeSelectionInterface
import com.torsavik.interfaces.OnOkCancelInterface
import com.torsavik.model.AddressModel
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.PhoneModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.JsonUtil
import com.torsavik.util.PreferencesManager
import java.io.IOException
import java.util.Locale
import kotlinx.android.synthetic.main.activity_select_location.*
import retrofit2.Response

class SelectLocationActivity : BaseActivity(R.layout.activity_select_location), OnMapReadyCallback {
    /**
     * Assigned only in setMarker, which onMapReady calls; the map tap and camera-move listeners
     * dereference it, so they rely on setMarker having run first.
     */
    private lateinit var marker: Marker
    /**
     * Country entries loaded from JSON. They are matched by code in mGetIntent and by name in
     * initView, and handed to the country picker dialog.
     */
    private var arlPhone: ArrayList<PhoneModel>? = null
    /**
     * Holds "Apartment", "Home", "Office" or "", set from the dropdown position or the stored
     * address type. getAddAddressReq uses it to pick which request field receives
     * et_address_number.
     */
    private var mAddressType: String = ""
    private var mZoom = 16.0f
    private var isMapClicked = false
    private var isMapTouched = false
    /**
     * Comes from the "address" extra or, when that is empty, from CommonUtil; saveLocation stores
     * it and getAddAddressReq sends it.
     */
    private var mAddress: String? = null
    /**
     * Mode string compared against "location_search", "new", "edit" and "address_setup"; a null
     * value falls into every else branch.
     */
    private var mFrom: String? = null
    private var voucherlink: String? = null
    /**
     * Parsed from the "data" extra; it prefills the form in initView, and its id is required by
     * callEditAddressApi.
     */
    private var mAddressData: AddressModel? = null
    /**
     * Bundle.getDouble returns 0.0 for a missing key, so without coordinate extras the map starts
     * at 0.0, 0.0.
     */
    private var mLat: Double = 0.0
    private var mLng: Double = 0.0
    /**
     * Country name from getCountry, compared with PhoneModel.name in initView to pick a dial code.
     */
    private var country: String? = null
    private var mMap: GoogleMap? = null
    /**
     * First set in mGetIntent from the matched phone entry, then replaced in initView by the
     * CommonUtil lookup, which may leave it null; it is sent unchanged in getAddAddressReq.
     */
    private var mCountryCodeShort: String? = null

    /**
     * Passed as the click listener in setListeners, so onClick below receives those views' clicks.
     */
    private val mContext = this
    /**
     * mGetIntent runs before initView, which fills the form from the address and "from" it reads.
     * arlPhone, which mGetIntent walks with a non-null assertion, is loaded first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arlPhone = JsonUtil.countryList(mContext)
        mGetIntent()
        initView()
        setToolbar()
        setAdapter()
        // getMapAsync calls onMapReady later, by which point mGetIntent has already set mLat and
        // mLng for the first marker.
        setMapFragment()
        setListeners()
    }

    /**
     * With no extras nothing here runs and every field keeps its default. It writes views before
     * initView, which can then overwrite the nickname, street, area and dial code.
     */
    private fun mGetIntent() {
        intent?.extras?.let {
            it.getString("from")?.let { from ->
                mFrom = from
            }
            it.getString("address")?.let { address ->
                mAddress = address
            }
            mLat = it.getDouble("latitude")
            mLng = it.getDouble("longitude")
            voucherlink = it.getString("link")

            // Fills the nickname, street and area fields from the geocoder; initView replaces them
            // afterwards when stored address data exists.
            getFullAddress(mLat, mLng)
            // Returns the ISO country code of the first geocoder result, or an empty string when
            // the lookup fails or finds nothing.
            val countryCodeFromLatLng = getCountryCodeFromLatLng(mLat, mLng)
            // Uses the first entry whose code equals the geocoded code, so later duplicates are
            // ignored.
            for (mPhone in arlPhone!!) {
                if (mPhone.code == countryCodeFromLatLng) {
                    tv_country_code.text = mPhone.dialCode
                    if (getLangCode().equals("ar")) {
                        // Arabic shows the plus sign after the digits
                        tv_country_code.text = mPhone.dialCode?.let { dialCode ->
                            val pattern = "\\+(\\d+)"
                            val regex = Regex(pattern)
                            // Moves each leading plus behind its digits, so "+44" becomes "44+";
                            // getAddAddressReq reverses this before sending.
                            regex.replace(dialCode, "$1+")
                        }
                    }
                    mCountryCodeShort = mPhone.code
                    break
                }
            }

            it.getString("data")?.let { data ->
                val type = object : TypeToken<AddressModel>() {}.type
                // A malformed JSON string makes Gson throw here, which stops onCreate.
                mAddressData = Gson().fromJson<AddressModel>(data, type)
            }

            if (mAddress.isNullOrEmpty()) {
                mAddress = CommonUtil.getAddressCityStateCountry(mContext, mLat, mLng)
            }

            // Sets the country field that initView matches against phone entry names.
            getCountry(mContext, mLat, mLng)
        }
    }

    override fun setToolbar() {
        tv_toolbar_title.text = getString(R.string.search_your_location)
    }

    /**
     * Dropdown labels come from a string resource, but each position maps to a fixed English value
     * that is stored and sent. Selecting a type also reveals et_address_number and sets a hint
     * matching that type.
     */
    private fun setAdapter() {
        // Types
        val adapter =
            ArrayAdapter(
                mContext,
                android.R.layout.simple_spinner_dropdown_item,
                resources.getStringArray(R.array.address_type)
            )
        et_address_type.setAdapter(adapter)
        // With no key listener the field cannot be typed into, so its text changes only through
        // dropdown selection or setText.
        et_address_type.keyListener = null // Make it read-only
        et_address_type.freezesText = false // Don't restore the text from saved state

        // Positions other than 0 to 2 set the type to "" and leave the number field as it was.
        et_address_type.setOnItemClickListener { parent, view, position, id ->
            mAddressType = when (position) {
                0 -> {
                    et_address_number.visibility = View.VISIBLE
                    et_address_number.hint = getString(R.string.apartment_number)
                    "Apartment"
                }

                1 -> {
                    et_address_number.visibility = View.VISIBLE
                    et_address_number.hint = getString(R.string.house_number)

                    "Home"
                }

                2 -> {
                    et_address_number.visibility = View.VISIBLE
                    et_address_number.hint = getString(R.string.office_number)

                    "Office"
                }

                else -> ""
            }
        }
    }

    private fun setMapFragment() {
        // The cast fails if the layout has no SupportMapFragment with this id.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    override fun initView() {
        // Initialises the country data library before anything else in the activity uses it.
        World.init(mContext)
        et_address_number.visibility = View.GONE

        // Prefills only the fields whose stored value is non-null; the others keep what mGetIntent
        // wrote.
        mAddressData?.let { address ->
            address.landlineNo?.let { landlineNo ->
                et_landline.setText(landlineNo)
            }
            address.addressNickname?.let { addressNickname ->
                et_address_nickname.setText(addressNickname)
            }
            address.area?.let { area ->
                et_area.setText(area)
            }
            address.addressType?.let { addressType ->
                et_address_type.setText(addressType)
            }
            address.building?.let { building ->
                et_building.setText(building)
            }
            address.floor?.let { floor ->
                et_floor.setText(floor)
            }
            address.street?.let { street ->
                et_street.setText(street)
            }
            address.countryCode?.let { countryCode ->
                tv_country_code.text = countryCode
            }
            address.addressDetails?.let { addressDetails ->
                et_directions.setText(addressDetails)
            }
            address.mobile?.let { mobile ->
                et_mobile.setText(mobile)
            }
            mAddressType = address.addressType.toString()
            // A stored type other than the three known values leaves et_address_number hidden.
            when (mAddressType) {
                "Apartment" -> {
                    et_address_number.visibility = View.VISIBLE
                    et_address_number.setText(address.apartmentNo)
                    et_address_number.hint = getString(R.string.apartment_number)
                }

                "Home" -> {
                    et_address_number.visibility = View.VISIBLE
                    et_address_number.setText(address.houseNo)
                    et_address_number.hint = getString(R.string.house_number)
                }

                "Office" -> {
                    et_address_number.visibility = View.VISIBLE
                    et_address_number.setText(address.officeNo)
                    et_address_number.hint = getString(R.string.office_number)
                }
            }
        }

        // This yields null when the country lookup fails.
        mCountryCodeShort = CommonUtil.getCountry(mContext, mLat, mLng)?.let { country ->
            CommonUtil.getCountryCode(country)
        }
        // Only logs the value; nothing here depends on it.
        mCountryCodeShort?.let { countryCodeShort ->
            LogUtil.errorLog("countryCodeShort", countryCodeShort)
        }

        // Only "location_search" starts on the map with the confirm button; any other mode,
        // including null, starts on the form.
        if (mFrom.equals("location_search")) {
            btn_confirm.visibility = View.VISIBLE
            sv_address.visibility = View.GONE
        } else {
            btn_confirm.visibility = View.GONE
            sv_address.visibility = View.VISIBLE
        }
        // Runs last, so a country name match replaces any dial code set earlier, including the
        // stored one and the reordered Arabic form.
        for (mPhone in arlPhone!!) {
            if (mPhone.name == country) {
                tv_country_code.text = mPhone.dialCode
                break
            }
        }
    }

    /**
     * Turns on zoom controls and gestures, then installs the tap and camera listeners that keep
     * the marker and coordinates in step.
     */
    override fun onMapReady(p0: GoogleMap) {
        mMap = p0
        p0.uiSettings.isZoomControlsEnabled = true
        p0.uiSettings.isZoomGesturesEnabled = true
        if (mMap != null) {
            // A tap, or panning the map, updates mLat and mLng. Those two fields are what gets
            // saved and sent.
            mMap!!.setOnMapClickListener { latLng ->
                marker.setPosition(latLng)
                mLat = latLng.latitude
                mLng = latLng.longitude
            }
        }
        // The camera-move listener is attached only after this call, so marker exists before any
        // move callback reads it.
        setMarker(mLat, mLng)

        if (mMap != null) {
            // This keeps the marker centred while the camera moves, and mLat and mLng with it.
            mMap!!.setOnCameraMoveListener {
                // Update marker position to the center of the map
                marker.setPosition(mMap?.cameraPosition!!.target)
                mLat = marker.position.latitude
                mLng = marker.position.longitude
            }
        }

        if (mMap != null) {
            mMap!!.setOnCameraIdleListener {
            }
        }
    }

    /**
     * Clears every map overlay, adds one draggable marker at the given point and moves the camera
     * there at zoom 17. The parameters shadow the fields. mMap!! throws if this runs before
     * onMapReady.
     */
    private fun setMarker(mLat: Double, mLng: Double) {
        if (mMap != null) {
            //clear old markers
            mMap!!.clear()
        }

        val sydney = LatLng(mLat, mLng)
        val icon = BitmapDescriptorFactory.fromResource(R.mipmap.markericon)

        marker = mMap!!.addMarker(
            MarkerOptions()
                .position(sydney)
                .draggable(true)
                .icon(icon)
        )!!
        if (mMap != null) {
            mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 17.0f))
        }
    }

    override fun setListeners() {
        iv_arrow_down.setOnClickListener(mContext)
        iv_arrow_up.setOnClickListener(mContext)
        btn_done.setOnClickListener(mContext)
        btn_confirm.setOnClickListener(mContext)
        tv_country_code.setOnClickListener(mContext)
        iv_back.setOnClickListener(mContext)

        // Every touch event opens the dropdown; returning false lets the view go on with its own
        // handling of the touch.
        et_address_type.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                et_address_type.showDropDown()
                return false
            }
        })
        // This replaces the listener set above for iv_back, so back clicks reach this lambda and
        // never reach onClick.
        iv_back.setOnClickListener {
            // A non-null mode other than "new" asks for confirmation, then opens LoginActivity
            // with "from" set to "sign_up" and finishes. A null or "new" mode just finishes.
            if (mFrom != null && !mFrom.equals("new")) {
                DialogUtil.dialogOkCancel(
                    mContext,
                    "",
                    getString(R.string.dowantotback),
                    null,
                    object :
                        OnOkCancelInterface {
                        override fun onOkClick() {
                            val extras = Bundle()
                            extras.putString("from", "sign_up")
                            ActivityUtils.startActivity(mContext, extras, LoginActivity::class.java)
                            finish()
                        }

                        override fun onCancelClick() {

                        }
                    })

            } else {
                finish()
            }
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            // Switches back to the map view with its confirm button.
            R.id.iv_arrow_down -> {
                btn_confirm.visibility = View.VISIBLE
                sv_address.visibility = View.GONE
            }

            // The mobile number and dial code are saved before validation, so they persist even
            // when isValid fails.
            R.id.btn_done -> {
                val mMobile = et_mobile.text.toString()
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "mobile",
                    mMobile
                )

                val countryCode = tv_country_code.text.toString()
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "country_code",
                    countryCode
                )
                if (isValid()) {
                    if (CommonUtil.isOnline(mContext)) {
                        callValidateLocationApi()
                    } else {
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }
                }
            }

            // Also saves the mobile number and dial code, then in location_search mode stores the
            // location and opens the dashboard without finishing. Any other mode switches to the
            // form.
            R.id.btn_confirm -> {
                val mMobile = et_mobile.text.toString()
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "mobile",
                    mMobile
                )

                val countryCode = tv_country_code.text.toString()
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "country_code",
                    countryCode
                )

                if (mFrom.equals("location_search")) {
                    saveLocation()
                    PreferencesManager.saveBooleanPreferences(
                        mContext,
                        "has_location",
                        true
                    )
                    val extras = Bundle()
                    extras.putString(
                        "country_dial_code",
                        tv_country_code.text.toString()
                    )
                    extras.putString(
                        "mobile",
                        et_mobile.text.toString()
                    )
                    ActivityUtils.startActivity(
                        mContext,
                        extras,
                        DashboardActivity::class.java
                    )
                } else {
                    btn_confirm.visibility = View.GONE
                    sv_address.visibility = View.VISIBLE
                }
            }

            // The selected dial code is shown without Arabic reordering, and mCountryCodeShort is
            // left unchanged.
            R.id.tv_country_code -> {
                DialogUtil.dialogCountry(
                    mContext,
                    arlPhone,
                    object : CountryCodeSelectionInterface {
                        override fun onCountrySelect(mPhone: PhoneModel) {
                            CommonUtil.hideSoftKeyboard(mContext)
                            tv_country_code.text = mPhone.dialCode
                        }
                    })
            }
        }
    }

    /**
     * Coordinates are stored as Double.toString text. The address and city are written only when
     * non-null, so older stored values otherwise remain.
     */
    private fun saveLocation() {
        PreferencesManager.saveStringPreferences(
            mContext, "latitude", mLat.toString()
        )
        PreferencesManager.saveStringPreferences(
            mContext, "longitude", mLng.toString()
        )
        mAddress?.let {
            PreferencesManager.saveStringPreferences(
                mContext, "address", it
            )
        }
        CommonUtil.getCity(mContext, mLat, mLng)?.let {
            PreferencesManager.saveStringPreferences(
                mContext,
                "city",
                it
            )
        }
    }

    /**
     * The request carries only a country code recomputed from the current mLat and mLng. A non-200
     * reply closes the dialog without any message.
     */
    private fun callValidateLocationApi() {
        val mDialog = DialogUtil.showDialogLoading(mContext)
        val mRequest = ApiRequest()
        mRequest.countryCodeShort =
            CommonUtil.getCountry(mContext, mLat, mLng)?.let { country ->
                CommonUtil.getCountryCode(country)
            }
        ApiUtil.callValidateLocationApi(mContext, mRequest, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                if (response.code() == 200) {
                    // The loading dialog stays up for the follow-up call
                    if (CommonUtil.isOnline(mContext)) {
                        // "edit" goes to the edit API, "address_setup" to the setup API, and any
                        // other mode, including null, to the add API.
                        if (mFrom.equals("edit"))
                            callEditAddressApi(mDialog)
                        else if (mFrom.equals("address_setup"))
                            callSetupAddressApi(mDialog)
                        else
                            callAddAddressApi(mDialog)
                    } else {
                        DialogUtil.hideDialogLoading(mDialog)
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }
                } else {
                    DialogUtil.hideDialogLoading(mDialog)
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(mDialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Reuses the caller's loading dialog or shows a new one, and hides it in both callbacks. On
     * 200 it shows the server message; only status true sets RESULT_OK and goes back, otherwise
     * the form stays open.
     */
    private fun callAddAddressApi(mDialog: Dialog?) {
        var mDialog = mDialog
        if (mDialog == null)
            mDialog = DialogUtil.showDialogLoading(mContext)

        val mRequest = getAddAddressReq()
        ApiUtil.callAddAddressApi(mContext, mRequest, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(mDialog)
                if (response.code() == 200) {
                    response.body()?.message?.let {
                        ToastUtil.showLongToast(mContext, it)
                    }
                    if (response.body()?.status == true) {
                        setResult(RESULT_OK)
                        onBackPressed()
                    }
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(mDialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Same flow as callAddAddressApi, sent through the setup endpoint.
     */
    private fun callSetupAddressApi(mDialog: Dialog?) {
        var mDialog = mDialog
        if (mDialog == null)
            mDialog = DialogUtil.showDialogLoading(mContext)

        val mRequest = getAddAddressReq()
        ApiUtil.callSetupAddressApi(mContext, mRequest, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(mDialog)
                if (response.code() == 200) {
                    response.body()?.message?.let {
                        ToastUtil.showLongToast(mContext, it)
                    }
                    if (response.body()?.status == true) {
                        setResult(RESULT_OK)
                        onBackPressed()
                    }
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(mDialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Combines the user id and country id from preferences with the trimmed form fields. The
     * number text goes to exactly one of apartmentNo, houseNo or officeNo, chosen by mAddressType;
     * with an empty type it goes to none.
     */
    private fun getAddAddressReq(): ApiRequest {
        val mRequest = ApiRequest()
        mRequest.customerId = PreferencesManager.getStringPreferences(
            mContext,
            "user_id"
        )

        mRequest.countryId = PreferencesManager.getStringPreferences(
            mContext,
            "country_id"
        )

        mRequest.addressNickname = et_address_nickname.text.toString().trim()
        mRequest.area = et_area.text.toString().trim()
        mRequest.addressType = this.mAddressType
        mRequest.street = et_street.text.toString().trim()
        mRequest.building = et_building.text.toString().trim()
        mRequest.floor = et_floor.text.toString().trim()
        when (mAddressType) {
            "Apartment" -> {
                mRequest.apartmentNo = et_address_number.text.toString().trim()
            }

            "Home" -> {
                mRequest.houseNo = et_address_number.text.toString().trim()
            }

            "Office" -> {
                mRequest.officeNo = et_address_number.text.toString().trim()
            }
        }

        // Undoes the Arabic ordering, so "44+" becomes "+44"; "+44" has no digits before its plus
        // and stays as it is.
        mRequest.countryCode = tv_country_code.text.toString().trim().replace("(\\d+)\\+".toRegex(), "+$1")
        mRequest.mobile = et_mobile.text.toString().trim()
        mRequest.landlineNumber = et_landline.text.toString().trim()
        mRequest.additionalDirections = et_directions.text.toString().trim()
        // The values sent are the ones left by the last map tap or camera move.
        mRequest.latitude = mLat.toString()
        mRequest.longitude = mLng.toString()
        mRequest.countryCodeShort = mCountryCodeShort
        mRequest.address = mAddress
        return mRequest
    }

    private fun callEditAddressApi(mDialog: Dialog?) {
        var mDialog = mDialog
        if (mDialog == null)
            mDialog = DialogUtil.showDialogLoading(mContext)
        val mId = mAddressData?.id
        val mRequest = getAddAddressReq()
        // mId!! throws when no address data with an id was passed, so edit mode needs the "data"
        // extra. Success here checks only the HTTP code, not the body status.
        ApiUtil.callEditAddressApi(mContext, mId!!, mRequest, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(mDialog)
                if (response.code() == 200) {
                    setResult(RESULT_OK)
                    onBackPressed()
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(mDialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Checks the fields in a fixed order, toasts the message for the first empty one and returns
     * false. Only length 0 counts as empty, so text made only of spaces passes here and is then
     * trimmed in the request.
     */
    private fun isValid(): Boolean {
        if (et_area.text.toString().length == 0) {
            ToastUtil.showLongToast(mContext, getString(R.string.empty_area))
            return false
        } else if (et_address_type.text.toString().length == 0) {
            ToastUtil.showLongToast(mContext, getString(R.string.empty_address_type))
            return false
        } else if (et_street.text.toString().length == 0) {
            ToastUtil.showLongToast(mContext, getString(R.string.empty_street_no))
            return false
        } else if (et_building.text.toString().length == 0) {
            ToastUtil.showLongToast(mContext, getString(R.string.empty_building))
            return false
        } else if (et_floor.text.toString().length == 0) {
            ToastUtil.showLongToast(mContext, getString(R.string.empty_floor))
            return false
        } else if (et_address_type.text.toString().length > 0
            && et_address_number.text.toString().length == 0
        ) {
            // The message is chosen by the dropdown's displayed text; labels other than the three
            // English values get the generic address-type message.
            when (et_address_type.text.toString()) {
                "Apartment" -> {
                    ToastUtil.showLongToast(
                        mContext,
                        getString(R.string.empty_apartment_number)
                    )
                }

                "Home" -> {
                    ToastUtil.showLongToast(mContext, getString(R.string.empty_house_number))
                }

                "Office" -> {
                    ToastUtil.showLongToast(mContext, getString(R.string.empty_office_number))
                }

                else -> ToastUtil.showLongToast(mContext, getString(R.string.empty_address_type))
            }
            return false
        } else if (tv_country_code.text.toString().length == 0) {
            ToastUtil.showLongToast(mContext, getString(R.string.empty_country_code))
            return false
        } else if (et_mobile.text.toString().length == 0) {
            ToastUtil.showLongToast(mContext, getString(R.string.empty_mobile))
            return false
        }
        return true
    }

    /**
     * Takes the country name of the first geocoder result. Any exception, including get(0) on an
     * empty list, is caught and leaves country as it was.
     */
    fun getCountry(mContext: Context, lat: Double, lng: Double) {
        try {
            val geocoder = Geocoder(mContext, Locale.getDefault())
            this.country = geocoder.getFromLocation(lat, lng, 1)?.get(0)?.countryName.toString()
        } catch (e: Exception) {
        }
    }

    /**
     * Geocoder uses the default locale here. Only IOException is caught; an out-of-range latitude
     * or longitude makes getFromLocation throw IllegalArgumentException, which propagates to the
     * caller.
     */
    private fun getCountryCodeFromLatLng(latitude: Double, longitude: Double): String {
        val geocoder = Geocoder(this)
        val addresses = try {
            geocoder.getFromLocation(latitude, longitude, 1)
        } catch (e: IOException) {
            null
        }
        return if (!addresses.isNullOrEmpty()) {
            addresses[0].countryCode // This gives "IN" for India
        } else {
            ""
        }
    }

    private fun getFullAddress(lat: Double, lng: Double) {
        var flat = ""
        var fStreet = ""
        var fArea = ""

        val geocoder = Geocoder(mContext, Locale.getDefault())
        val address: Address? = try {
            geocoder.getFromLocation(lat, lng, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        }

        fStreet = address?.locality ?: ""
        fArea = address?.subLocality ?: ""
        flat = address?.getAddressLine(0)?.split(",")?.get(0) ?: ""

        et_address_nickname.setText(flat)
        et_street.setText(fStreet)
        et_area.setText(fArea)
    }
}
