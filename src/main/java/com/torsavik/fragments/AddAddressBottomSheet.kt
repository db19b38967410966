/*
 * Shows an address form for a point given by latitude and longitude in the argument bundle,
 * optionally prefilled from an AddressModel passed as JSON. During creation the form is prefilled,
 * then the geocoder fills any fields still empty and picks the dial code for the point's country,
 * and only then are the adapter and listeners attached. In "location_search" mode only a confirm
 * button shows, which stores the point in preferences and opens DashboardActivity. Otherwise the
 * done button validates the form, calls the validate-location API, and then calls the edit, setup
 * or add API chosen by the mode, passing one loading dialog along. A successful save dismisses the
 * sheet and calls onAddData.onAdd("yes"). mLat, mLng, mAddressType, mCountryCodeShort and mAddress
 * are set while the sheet is created and read when the request body is built.
 */
package com.torsavik.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.LogUtil
import com.rennonex.commonclassutil.PreferencesManager
import com.rennonex.commonclassutil.ToastUtil.Companion.showLongToast
import com.blongho.country_data.World
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.activity.DashboardActivity
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.CountryCodeSelectionInterface
import com.torsavik.interfaces.OnAddData
import com.torsavik.model.AddressModel
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.PhoneModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.CommonUtil.Companion.hideSoftKeyboard
import com.torsavik.util.CommonUtil.Companion.isOnline
import com.torsavik.util.DialogUtil
import com.torsavik.util.DialogUtil.Companion.hideDialogLoading
import com.torsavik.util.DialogUtil.Companion.showDialogLoading
import com.torsavik.util.JsonUtil

import java.util.Locale

import retrofit2.Response

/**
 * Takes the context, argument bundle and result callback through its constructor rather than
 * through fragment arguments, so these values exist only in this instance.
 */
class AddAddressBottomSheet(
    val mContext: Context,
    val bundle: Bundle,
    val onAddData: OnAddData
) : RoundedBottomSheetDialogFragment() {

    /**
     * Address kind sent to the server. It stays empty until initView prefills it or a row is
     * picked from the dropdown, and it decides which number field goes into the request.
     */
    private var mAddressType: String = ""
    /**
     * Address text sent with the request and stored by saveLocation; when the bundle has none,
     * mGetIntent builds it from the coordinates.
     */
    private var mAddress: String? = null
    /**
     * Mode string from the bundle. "location_search" shows only the confirm button, "edit" and
     * "address_setup" pick the matching API after validation, and any other value adds a new
     * address.
     */
    private var mFrom: String? = null
    /**
     * Bundle.getDouble yields 0.0 for a missing key, so an absent coordinate becomes 0.0 here and
     * is geocoded and sent as that value.
     */
    private var mLat: Double = 0.0
    private var mLng: Double = 0.0
    private var mZoom: Float = 16f
    private var voucherlink: String? = null

    /**
     * Dial-code list loaded in initView; later code dereferences it with !!, so initView must run
     * before mGetIntent and before the country picker opens.
     */
    private var arlPhone: ArrayList<PhoneModel>? = null
    private var mMap: GoogleMap? = null
    private var mCountryCodeShort: String? = null
    private var marker: Marker? = null
    /**
     * Only the value "ar" has an effect: it moves the plus sign of the dial code to the end in
     * mGetIntent.
     */
    var langCode: String? = null
    /**
     * Address being edited, parsed from the "data" JSON; callEditAddressApi needs its id.
     */
    private var mAddressData: AddressModel? = null

    /**
     * Country name that getCountry takes from the geocoder, compared with PhoneModel.name in
     * initView.
     */
    private var country: String? = null
    private var isMapClicked = false
    private var isMapTouched = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.add_address_bottom_sheet, container, false)

        mFrom = bundle.getString("from")
        mAddress = bundle.getString("address")
        mLat = bundle.getDouble("latitude")
        mLng = bundle.getDouble("longitude")
        voucherlink = bundle.getString("link")
        // Parses the optional "data" string into an AddressModel; without it the form starts blank
        // and only geocoded values fill it.
        mAddressData = bundle.getString("data")?.let { Gson().fromJson(it, AddressModel::class.java) }

        // Order matters. initView runs first and prefills the address being edited, then
        // mGetIntent fills the geocoded fields. Only after that are the adapter and listeners attached.
        initView(mView)
        mGetIntent(mView)
        setAdapter(mView)
        setListeners(mView)
        return mView
    }

    /**
     * Prefills the form from mAddressData, chooses the first visible panel by mode and tries to
     * pick a dial code by country name.
     */
    fun initView(mView: View) {
        World.init(mContext)
        arlPhone = JsonUtil.countryList(mContext)
        // The number field is hidden by default, and the when below shows it with the matching
        // hint only for a known type.
        mView.findViewById<EditText>(R.id.et_address_number).visibility = View.GONE
        mAddressData?.let {
            it.landlineNo?.let { landlineNo ->
                mView.findViewById<EditText>(R.id.et_landline).setText(landlineNo)
            }
            it.addressNickname?.let { addressNickname ->
                mView.findViewById<EditText>(R.id.et_address_nickname).setText(addressNickname)
            }
            it.area?.let { addAddressStr ->
                mView.findViewById<EditText>(R.id.et_area).setText(addAddressStr)
            }
            it.addressType?.let { addressType ->
                mView.findViewById<AutoCompleteTextView>(R.id.et_address_type).setText(addressType)
            }

            it.building?.let { building ->
                mView.findViewById<EditText>(R.id.et_building).setText(building)
            }
            it.floor?.let { floor ->
                mView.findViewById<EditText>(R.id.et_floor).setText(floor)
            }
            it.street?.let { street ->
                mView.findViewById<EditText>(R.id.et_street).setText(street)
            }
            // The edited address's own countryCode goes into the dial-code view; mGetIntent may
            // overwrite it later with the code found for the coordinates.
            it.countryCode?.let { street ->
                mView.findViewById<TextView>(R.id.tv_country_code).setText(street)
            }
            it.addressDetails?.let { street ->
                mView.findViewById<EditText>(R.id.et_directions).setText(street)
            }
            it.mobile?.let { mobile ->
                mView.findViewById<EditText>(R.id.et_mobile).setText(mobile)
            }
            // The string template turns a null type into the text "null", which matches no branch,
            // so the number field stays hidden.
            mAddressType = "${it.addressType}"
            // Each branch reuses the same field for a different number; for example, type "Office"
            // puts officeNo into it with the office hint.
            when (mAddressType) {
                "Home" -> {
                    mView.findViewById<EditText>(R.id.et_address_number).visibility =
                        View.VISIBLE
                    mView.findViewById<EditText>(R.id.et_address_number)
                        .setText(it.houseNo)
                    mView.findViewById<EditText>(R.id.et_address_number)
                        .setHint(getString(R.string.house_number))
                }

                "Apartment" -> {
                    mView.findViewById<EditText>(R.id.et_address_number).visibility =
                        View.VISIBLE
                    mView.findViewById<EditText>(R.id.et_address_number)
                        .setText(it.apartmentNo)
                    mView.findViewById<EditText>(R.id.et_address_number)
                        .setHint(getString(R.string.apartment_number))
                }

                "Office" -> {
                    mView.findViewById<EditText>(R.id.et_address_number).visibility =
                        View.VISIBLE
                    mView.findViewById<EditText>(R.id.et_address_number)
                        .setText(it.officeNo)
                    mView.findViewById<EditText>(R.id.et_address_number)
                        .setHint(getString(R.string.office_number))
                }
            }
        }

        // Computes the short country code from the coordinates; mGetIntent may later replace
        // mCountryCodeShort with the code of the matching dial-code entry.
        val country = CommonUtil.getCountry(mContext, mLat, mLng)
        val countryCodeShort = country?.let { CommonUtil.getCountryCode(it) }
        mCountryCodeShort = countryCodeShort
        countryCodeShort?.let {
            LogUtil.errorLog("countryCodeShort", it)
        }

        // Search mode shows only the confirm button, and every other mode opens straight on the
        // scrollable form.
        if (mFrom == "location_search") {
            mView.findViewById<Button>(R.id.btn_confirm).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.sv_address).visibility = View.GONE
        } else {
            mView.findViewById<Button>(R.id.btn_confirm).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.sv_address).visibility = View.VISIBLE
        }

        // Stops at the first entry whose name equals the country field, so only that entry's dial
        // code is shown.
        for (phoneData in arlPhone!!) {
            if (phoneData.name == this.country) {
                mView.findViewById<TextView>(R.id.tv_country_code).text = phoneData.dialCode
                break
            }
        }
    }

    /**
     * Fills the type dropdown from the address_type array and maps the picked row by position, not
     * by its text: 0 becomes "Apartment", 1 "Home", 2 "Office" and any other row "". The array
     * order must stay in step with these positions.
     */
    private fun setAdapter(mView: View) {
        val adapter = ArrayAdapter(
            mContext,
            android.R.layout.simple_spinner_dropdown_item,
            resources.getStringArray(R.array.address_type)
        )
        mView.findViewById<AutoCompleteTextView>(R.id.et_address_type).setAdapter(adapter)
        // A null key listener blocks typing into the field, so the type can come only from the
        // dropdown.
        mView.findViewById<AutoCompleteTextView>(R.id.et_address_type).setKeyListener(null)
        // With freezesText off, the view does not keep its text in its own saved instance state.
        mView.findViewById<AutoCompleteTextView>(R.id.et_address_type).freezesText = false
        mView.findViewById<AutoCompleteTextView>(R.id.et_address_type).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                mAddressType = when (position) {
                    0 -> {
                        mView.findViewById<EditText>(R.id.et_address_number).visibility =
                            View.VISIBLE
                        mView.findViewById<EditText>(R.id.et_address_number)
                            .setHint(getString(R.string.apartment_number))
                        "Apartment"
                    }

                    1 -> {
                        mView.findViewById<EditText>(R.id.et_address_number).visibility =
                            View.VISIBLE
                        mView.findViewById<EditText>(R.id.et_address_number)
                            .setHint(getString(R.string.house_number))
                        "Home"
                    }

                    2 -> {
                        mView.findViewById<EditText>(R.id.et_address_number).visibility =
                            View.VISIBLE
                        mView.findViewById<EditText>(R.id.et_address_number)
                            .setHint(getString(R.string.office_number))
                        "Office"
                    }

                    else -> ""
                }

            }
    }

    /**
     * Wires the header arrows, the done and confirm buttons, the country picker and the type
     * dropdown; done and confirm both first store the shown dial code under "country_code".
     */
    fun setListeners(mView: View) {

        // No action on the down arrow
        mView.findViewById<ImageView>(R.id.iv_arrow_down).setOnClickListener {

        }
        // Collapses the form back to showing the confirm button alone.
        mView.findViewById<ImageView>(R.id.iv_arrow_up).setOnClickListener {
            mView.findViewById<Button>(R.id.btn_confirm).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.sv_address).visibility = View.GONE
        }

        // The dial code is stored before the form is checked, so the preference changes even when
        // validation fails or no network is present.
        mView.findViewById<Button>(R.id.btn_done).setOnClickListener {
            val countryCode =
                requireView().findViewById<TextView>(R.id.tv_country_code).text.toString()
            PreferencesManager.saveStringPreferences(mContext, "country_code", countryCode)

            // Only a valid form with a connection reaches the server, and the validate call then
            // chooses which save request follows.
            if (isValid(mView)) {
                if (isOnline(mContext)) {
                    callValidateLocationApi()
                } else {
                    val message = getString(R.string.no_internet)
                    showLongToast(mContext, message)
                }
            }
        }

        mView.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            val countryCode = mView.findViewById<TextView>(R.id.tv_country_code).text.toString()
            countryCode?.let {
                PreferencesManager.saveStringPreferences(mContext, "country_code", it)
            }
            // In search mode, confirm stores the point, sets has_location and opens the dashboard
            // with the shown dial code; in other modes it only reveals the form.
            if (mFrom == "location_search") {
                saveLocation()
                PreferencesManager.saveBooleanPreferences(mContext, "has_location", true)

                val bundle = Bundle()
                bundle.putString(
                    "country_dial_code",
                    requireView().findViewById<TextView>(R.id.tv_country_code).text.toString()
                )
                ActivityUtils.startActivity(mContext, bundle, DashboardActivity::class.java)
            } else {
                mView.findViewById<Button>(R.id.btn_confirm).visibility = View.GONE
                mView.findViewById<ScrollView>(R.id.sv_address).visibility = View.VISIBLE
            }

        }

        // The picker writes the chosen entry's dial code unchanged, without the Arabic reordering
        // done in mGetIntent.
        mView.findViewById<TextView>(R.id.tv_country_code).setOnClickListener {
            DialogUtil.dialogCountry(mContext, arlPhone,
                object : CountryCodeSelectionInterface {
                    override fun onCountrySelect(mPosition: PhoneModel) {
                        hideSoftKeyboard(mContext as Activity)
                        requireView().findViewById<TextView>(R.id.tv_country_code)
                            .setText(mPosition.dialCode)
                    }
                })
        }
        // The listener returns false so normal touch handling still runs after the dropdown opens,
        // which gives the full list on any touch even though typing is blocked.
        mView.findViewById<AutoCompleteTextView>(R.id.et_address_type)
            .setOnTouchListener { view, _ ->
                requireView().findViewById<AutoCompleteTextView>(R.id.et_address_type).showDropDown()
                return@setOnTouchListener false
            }

    }

    /**
     * Fills empty fields from the geocoder, picks the dial code for the point's country, and gives
     * mAddress and country values. Each helper catches geocoder exceptions, so a failed lookup
     * leaves the prefilled or empty values in place.
     */
    private fun mGetIntent(mView: View) {
        getFullAddress(mLat, mLng, mView)

        var code = getCountryCodeFromLatLng(mLat, mLng)

        // Matches the geocoder's country code against PhoneModel.code; when nothing matches, the
        // dial code set earlier stays.
        for (phoneData in arlPhone!!) {
            if (phoneData.code == code) {
                mView.findViewById<TextView>(R.id.tv_country_code).setText(phoneData.dialCode)
                if (langCode.equals("ar")) {
                    // For Arabic the leading plus moves to the end, so "+44" becomes "44+";
                    // getAddAddressReq turns it back into "+44" before sending.
                    val formatted = phoneData.dialCode?.replace("\\+(\\d+)".toRegex(), "$1+")
                    mView.findViewById<TextView>(R.id.tv_country_code).setText(formatted)
                }
                mCountryCodeShort = phoneData.code
                break
            }
        }


        val gson = Gson()
        // Parses the "data" JSON again through a TypeToken and replaces mAddressData with the new
        // object.
        bundle.getString("data")?.let { it1 ->
            val type = object : TypeToken<AddressModel>() {}.type
            mAddressData =
                gson.fromJson<AddressModel>(
                    it1,
                    type
                )

        }
        // An address passed in the bundle wins, and only a null or empty one is built from city,
        // state and country.
        if (mAddress.isNullOrEmpty()) {
            mAddress = CommonUtil.getAddressCityStateCountry(mContext, mLat, mLng)
        }
        getCountry(mContext, mLat, mLng)
    }

    /**
     * Stores the geocoder's country name for the point in the country field. Any exception,
     * including the index error from an empty result list, is swallowed, and country keeps its
     * earlier value.
     */
    fun getCountry(mContext: Context, lat: Double, lng: Double) {
        try {
            val geocoder = Geocoder(mContext, Locale.getDefault())
            val addresses: List<Address>? = geocoder.getFromLocation(lat, lng, 1)
            country = addresses?.get(0)?.countryName.toString()
        } catch (e: java.lang.Exception) {

        }
    }


    /**
     * Returns the first geocoder result's country code, or an empty string when the lookup throws,
     * returns null or finds nothing, so it never actually returns null.
     */
    private fun getCountryCodeFromLatLng(lat: Double, lng: Double): String? {
        val address = try {
            Geocoder(mContext).getFromLocation(lat, lng, 1)
        } catch (e: java.lang.Exception) {
            null
        }
        var countryCode: String = ""
        if (!address.isNullOrEmpty()) {
            countryCode = address[0].countryCode ?: ""
        }
        return countryCode
    }

    /**
     * Prefills nickname, street and area from the first geocoder result, only where the field is
     * still empty. A field that is filled in is left as it is.
     */
    private fun getFullAddress(lat: Double, lng: Double, mView: View) {
        var addresses: List<Address>?
        val geocoder: Geocoder
        geocoder = Geocoder(mContext, Locale.getDefault())
        addresses = try {
            geocoder.getFromLocation(
                lat, lng, 1
            ) // 1 = maximum number of results
        } catch (e: java.lang.Exception) {
            null
        }
        // getOrNull avoids an index error on an empty or failed lookup, and each value falls back
        // to "".
        val mCity = addresses?.getOrNull(0)?.locality ?: ""
        val mArea = addresses?.getOrNull(0)?.subLocality ?: ""
        // Keeps the text before the first comma of the first address line, so "12 Main St,
        // Springfield" gives "12 Main St"; this goes into the nickname field.
        val mAddress = addresses?.getOrNull(0)?.getAddressLine(0)?.split(",")?.get(0) ?: ""
        if (mView.findViewById<EditText>(R.id.et_address_nickname).text.isNullOrEmpty())
            mView.findViewById<EditText>(R.id.et_address_nickname).setText(mAddress)
        if (mView.findViewById<EditText>(R.id.et_street).text.isNullOrEmpty())
            // The street field receives the locality, that is, the city name.
            mView.findViewById<EditText>(R.id.et_street).setText(mCity)
        if (mView.findViewById<EditText>(R.id.et_area).text.isNullOrEmpty())
            mView.findViewById<EditText>(R.id.et_area).setText(mArea)
    }

    /**
     * Checks the required fields in a fixed order and stops at the first empty one with its own
     * toast: area, type, street, building, floor, then the number for the chosen type. Landline,
     * mobile and directions may stay empty.
     */
    private fun isValid(mView: View): Boolean {
        if (mView.findViewById<EditText>(R.id.et_area).text.toString().isEmpty()) {
            val message = getString(R.string.empty_area)
            showLongToast(mContext, message)
            return false
        }
        if (mView.findViewById<AutoCompleteTextView>(R.id.et_address_type).text.toString()
                .isEmpty()
        ) {
            val message = getString(R.string.empty_address_type)
            showLongToast(mContext, message)
            return false
        }
        if (mView.findViewById<EditText>(R.id.et_street).text.toString().isEmpty()) {
            val message = getString(R.string.empty_street_no)
            showLongToast(mContext, message)
            return false
        }
        if (mView.findViewById<EditText>(R.id.et_building).text.toString().isEmpty()) {
            val message = getString(R.string.empty_building)
            showLongToast(mContext, message)
            return false
        }
        if (mView.findViewById<EditText>(R.id.et_floor).text.toString().isEmpty()) {
            val message = getString(R.string.empty_floor)
            showLongToast(mContext, message)
            return false
        }

        // The number check compares the shown type text with the English labels; type text that
        // matches none of them fails with the empty-type message even though it is not empty.
        if (mView.findViewById<AutoCompleteTextView>(R.id.et_address_type).text.toString().isNotEmpty() &&
            requireView().findViewById<EditText>(R.id.et_address_number).text.toString().isEmpty()
        ) {

            val addressType =
                mView.findViewById<AutoCompleteTextView>(R.id.et_address_type).text.toString()

            when (addressType) {
                "Office" -> {
                    val message = getString(R.string.empty_office_number)
                    showLongToast(mContext, message)
                    return false
                }
                "Home" -> {
                    val message = getString(R.string.empty_house_number)
                    showLongToast(mContext, message)
                    return false
                }
                "Apartment" -> {
                    val message = getString(R.string.empty_apartment_number)
                    showLongToast(mContext, message)
                    return false
                }
                else -> {
                    val message = getString(R.string.empty_address_type)
                    showLongToast(mContext, message)
                    return false
                }
            }
        }

        return true
    }

    /**
     * Asks the server to validate the point's short country code. On a 200 it passes the same
     * loading dialog to the save call chosen by mFrom, so one spinner covers both requests, while
     * any other reply only hides the spinner without a message.
     */
    private fun callValidateLocationApi() {
        val mDialog = showDialogLoading(mContext)
        val apiRequest = ApiRequest()
        // Recomputes the short code from the coordinates here rather than reading
        // mCountryCodeShort.
        val country = CommonUtil.getCountry(mContext, mLat, mLng)
        val countryCodeShort = country?.let { CommonUtil.getCountryCode(it) }
        apiRequest.countryCodeShort = countryCodeShort
        ApiUtil.callValidateLocationApi(mContext, apiRequest, object : ApiResponseInterface {

            override fun onResponse(response: Response<ApiResponse>) {
                if (response?.code() == 200) {
                    // Connectivity is checked again before the second request, and without it the
                    // shared spinner is closed here.
                    if (isOnline(mContext)) {
                        if (mFrom == "edit") {
                            callEditAddressApi(mDialog)
                        } else if (mFrom == "address_setup") {
                            callSetupAddressApi(mDialog)
                        } else {
                            callAddAddressApi(mDialog)
                        }
                    } else {
                        hideDialogLoading(mDialog)
                        val message = getString(R.string.no_internet)
                        showLongToast(mContext, message)
                    }
                } else {
                    hideDialogLoading(mDialog)
                }
            }

            override fun onFailure() {
                hideDialogLoading(mDialog)
                val message = mContext.getString(R.string.something_went_wrong)
                showLongToast(mContext, message)
            }
        })
    }

    /**
     * Posts a new address, reusing the dialog from the validate step or showing a new one when
     * null. On a 200 the server message is shown, and only a true status dismisses the sheet and
     * reports "yes".
     */
    private fun callAddAddressApi(mDialog: Dialog?) {
        val mDialog = mDialog ?: showDialogLoading(mContext)
        val apiRequest = getAddAddressReq()
        ApiUtil.callAddAddressApi(mContext, apiRequest, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                hideDialogLoading(mDialog)
                if (response?.code() == 200) {
                    response?.body()?.message?.let { message ->
                        showLongToast(mContext, message)
                    }
                    if (response?.body()?.status == true) {
                        dismiss()
                        onAddData.onAdd("yes")
                    }
                }
            }

            override fun onFailure() {
                hideDialogLoading(mDialog)
                val message = getString(R.string.something_went_wrong)
                showLongToast(mContext, message)
            }
        })
    }

    /**
     * Builds the request body shared by add, edit and setup from the form, from preferences and
     * from fields set during creation. Text fields are trimmed, and the number field goes into
     * officeNo, houseNo or apartmentNo depending on mAddressType; for any other type it is not
     * set.
     */
    private fun getAddAddressReq(): ApiRequest {
        val apiRequest = ApiRequest()
        apiRequest.customerId = PreferencesManager.getStringPreferences(mContext, "user_id")
        apiRequest.countryId = PreferencesManager.getStringPreferences(mContext, "country_id")
        apiRequest.addressNickname =
            requireView().findViewById<EditText>(R.id.et_address_nickname).text.toString().trim()
        apiRequest.area = requireView().findViewById<EditText>(R.id.et_area).text.toString().trim()
        apiRequest.addressType = mAddressType

        apiRequest.street =
            requireView().findViewById<EditText>(R.id.et_street).text.toString().trim()
        apiRequest.building =
            requireView().findViewById<EditText>(R.id.et_building).text.toString().trim()
        apiRequest.floor =
            requireView().findViewById<EditText>(R.id.et_floor).text.toString().trim()
        when (mAddressType) {
            "Office" -> {
                apiRequest.officeNo =
                    requireView().findViewById<EditText>(R.id.et_address_number).text.toString()
                        .trim()
            }
            "Home" -> {
                apiRequest.houseNo =
                    requireView().findViewById<EditText>(R.id.et_address_number).text.toString()
                        .trim()
            }
            "Apartment" -> {
                apiRequest.apartmentNo =
                    requireView().findViewById<EditText>(R.id.et_address_number).text.toString()
                        .trim()
            }
        }
        // Reverses the Arabic ordering, so "44+" becomes "+44"; a code that already starts with a
        // plus is left unchanged.
        apiRequest.countryCode =
            requireView().findViewById<TextView>(R.id.tv_country_code).text.toString().trim()
                .replace("(\\d+)\\+".toRegex(), "+$1")
        // The mobile number comes from stored preferences, not from the et_mobile field that
        // initView prefills.
        apiRequest.mobile = PreferencesManager.getStringPreferences(mContext, "mobile")
        apiRequest.landlineNumber =
            requireView().findViewById<EditText>(R.id.et_landline).text.toString().trim()
        apiRequest.additionalDirections =
            requireView().findViewById<EditText>(R.id.et_directions).text.toString().trim()
        // Coordinates are sent as the text of their Double values, for example "0.0" when the
        // bundle lacked them.
        apiRequest.latitude = mLat.toString()
        apiRequest.longitude = mLng.toString()
        apiRequest.countryCodeShort = mCountryCodeShort
        apiRequest.address = mAddress

        return apiRequest
    }


    /**
     * Sends the form as an edit of the address from the bundle. addressId!! throws when no "data"
     * was passed or it had no id, so this mode needs that JSON. Unlike add and setup, it shows no
     * server message on success.
     */
    private fun callEditAddressApi(mDialog: Dialog?) {
        val mDialog = mDialog ?: showDialogLoading(mContext)
        val addressId = mAddressData?.id
        val apiRequest = getAddAddressReq()
        ApiUtil.callEditAddressApi(
            mContext,
            addressId!!,
            apiRequest,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    hideDialogLoading(mDialog)
                    // Like add and setup, edit closes only on a 200 whose body's status is true.
                    if (response?.code() == 200 && response?.body()?.status == true) {
                        dismiss()
                        onAddData.onAdd("yes")
                    }
                }

                override fun onFailure() {
                    hideDialogLoading(mDialog)
                    val message = getString(R.string.something_went_wrong)
                    showLongToast(mContext, message)
                }
            })
    }


    /**
     * Follows the same flow as callAddAddressApi but calls the setup endpoint; it is used when
     * mFrom is "address_setup".
     */
    private fun callSetupAddressApi(mDialog: Dialog?) {
        val mDialog = mDialog ?: showDialogLoading(mContext)
        val apiRequest = getAddAddressReq()
        ApiUtil.callSetupAddressApi(mContext, apiRequest, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                hideDialogLoading(mDialog)
                if (response?.code() == 200) {
                    response?.body()?.message?.let { message ->
                        showLongToast(mContext, message)
                    }
                    if (response?.body()?.status == true) {
                        dismiss()
                        onAddData.onAdd("yes")
                    }
                }
            }

            override fun onFailure() {
                hideDialogLoading(mDialog)
                val message = getString(R.string.something_went_wrong)
                showLongToast(mContext, message)
            }
        })
    }

    /**
     * Stores the point as text under latitude and longitude, plus address and city when they are
     * known; the null checks leave earlier values of those two keys in place when the lookup
     * returns nothing.
     */
    private fun saveLocation() {
        PreferencesManager.saveStringPreferences(mContext, "latitude", mLat.toString())
        PreferencesManager.saveStringPreferences(mContext, "longitude", mLng.toString())
        mAddress?.let { PreferencesManager.saveStringPreferences(mContext, "address", it) }
        val city = CommonUtil.getCity(mContext, mLat, mLng)
        city?.let { PreferencesManager.saveStringPreferences(mContext, "city", it) }
    }
}
