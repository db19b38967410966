/*
 * Shows a bottom sheet listing the customer's saved addresses for a service purchase, marks the
 * address nearest the stored location as default, and books the appointment against it. On
 * creation it pushes a fragment chosen by ServiceUtype into ServicePurchaseActivity, binds
 * arlAddress to an AddresslistAdapter and loads the addresses from the server. Each load goes
 * through setData, which rebuilds that shared list and works out the defaults again. Tapping next
 * picks the default address and sends the address step of the booking; for any type but Package it
 * then sends a frequency step, and that step's success calls navigate again. A RESULT_OK from
 * SearchLocationActivity reloads the list, and every server call reads its country and customer
 * ids from PreferencesManager.
 */
package com.torsavik.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.PreferencesManager
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.MainActivity
import com.torsavik.activity.SearchLocationActivity
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.adapter.AddresslistAdapter
import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.AddressModel
import com.torsavik.model.ApiResponse
import com.torsavik.model.ApiResponseAddress
import com.torsavik.model.AppointmentBookApiRequest
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppCompanionUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import retrofit2.Response

/**
 * mContext is cast to ServicePurchaseActivity whenever a fragment is pushed, so the sheet must be
 * shown from that activity. The bundle is written to by navigate and handed on as the next
 * fragment's arguments, so the caller's Bundle is changed in place.
 */
class AddressBottomSheet(
    val mContext: Context,
    val bundle: Bundle,
    val mCategoryCount: String,
    val ServiceUtype: String,
    val serviceid: String,
    var appointmentId: String

) : RoundedBottomSheetDialogFragment() {

    /**
     * Set to Baby for the Wheel and Baby types and to Home for Frequency; it stays null for any
     * other type.
     */
    var Service_Name: String? = null
    /**
     * Holds the text "false" for Package and "true" for every other type, and is turned into the
     * request's isHomeCleaning boolean when booking.
     */
    private var isHome_Cleaning: String? = null

    /**
     * Id of the appointment returned by the address step. It is null until that call succeeds, so
     * the navigate call made from onCreateView puts null into the bundle.
     */
    var appointmentIdTest: String? = null

    private var matchvalue: String? = null


    /**
     * Created in setAdapter over arlAddress; setData only calls notifyDataSetChanged on it, so
     * arlAddress must stay the same list instance.
     */
    private var adapter: AddresslistAdapter? = null


    /**
     * The list the adapter shows and selectedAddress reads; setData clears it and refills it in
     * place instead of replacing it.
     */
    private val arlAddress = ArrayList<AddressModel>()
    /**
     * Intermediate models built from the server list, each carrying its distance from the stored
     * location.
     */
    private val arl_Address = ArrayList<AddressModel>()
    /**
     * Raw copy of the addresses in the latest response.
     */
    private val fileterarlAddress = ArrayList<AddressModel>()
    /**
     * Latitude/longitude pairs scanned by findNearestCoordinates. setData only appends to it, so
     * after several loads it also holds pairs from earlier responses.
     */
    val coordinates = ArrayList<Pair<Double, Double>>()


    /**
     * Starts as an empty AddressModel. selectedAddress replaces it only when some address has
     * isDefault set; otherwise the booking request carries the empty model's id.
     */
    private var addressSelected: AddressModel = AddressModel()

    /**
     * Copied from the bundle's appointment_process key; only the value "1" makes the booking
     * request carry appointmentId.
     */
    private var Appointment_progress: String? = null


    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the fragment is created. A RESULT_OK from the address search reloads the list at once, with
     * the loading dialog.
     */
    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                callAddressListApi()
                // reload once more shortly after, without the loading dialog
                val scheduler = Executors.newScheduledThreadPool(1)
                scheduler.schedule({
                    callAddressListApi(false)
                }, 2, TimeUnit.SECONDS)

                // shutdown does not cancel the delayed task already scheduled; the pool takes no
                // more work, and its thread ends after the reload has run.
                scheduler.shutdown()

            }
        }

    /**
     * navigate pushes the fragment for the service type before the list is built. setAdapter binds
     * arlAddress before setListeners starts the first load, which runs without a dialog.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        /*
        ServiceUtype =
            Baby  giving-> isHome_Cleaning =true
            Package  giving-> isHome_Cleaning =false
            Frequency  giving-> isHome_Cleaning =true*/
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.bottom_sheet, container, false)
        // Every type other than Package counts as home cleaning, including Wheel and Baby.
        if (ServiceUtype == "Package") {
            isHome_Cleaning = "false"

        } else {
            isHome_Cleaning = "true"
        }
        if (ServiceUtype == "Wheel") {
            Service_Name = "Baby"
        } else if (ServiceUtype == "Baby") {
            Service_Name = "Baby"
        } else if (ServiceUtype == "Frequency") {
            Service_Name = "Home"
        }
        // If the key is missing, Appointment_progress stays null and the booking sends no
        // appointmentId.
        var appointment_process: String? = bundle.getString("appointment_process")
        if (appointment_process != null) {
            Appointment_progress = appointment_process
        }

        // navigate reads frequency_id from preferences rather than from this argument.
        navigate("")

        setAdapter(view)
        setListeners(view)
        setUi(view)
        return view
    }

    private fun setUi(view: View) {
        view.findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_add_new_addresss).setOnClickListener {

            // Launched through startForResult so that a RESULT_OK return reloads the address list.
            val intent = Intent(mContext, SearchLocationActivity::class.java)
            intent.putExtra("from", "new")
            intent.putExtra("AddNewAddress", "bottomsheet")
            startForResult.launch(intent)
        }
        view.findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Connectivity is checked before anything else, so a tap while offline changes neither
            // the selection nor the preferences.
            if (CommonUtil.isOnline(mContext)) {
                // selectedAddress has to run first because callBookAppointmentApi reads
                // addressSelected.id.
                selectedAddress()
                callBookAppointmentApi()
            } else {
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
            }
        }
        if (arlAddress.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.txt_afte_msg).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.txt_afte_msg).visibility = View.GONE
        }
    }

    /**
     * Takes the first address that setData marked isDefault and stores it as JSON under the
     * address preference. When several addresses tie for nearest, the earliest in the list wins.
     * When none is marked, addressSelected and the preference are left unchanged.
     */
    private fun selectedAddress() {
        for (i in arlAddress) {
            if (i.isDefault) {
                addressSelected = i
                val gson = Gson()
                val jsonObject: String = gson.toJson(addressSelected)
                PreferencesManager.saveStringPreferences(mContext, "address", jsonObject)
                break
            }
        }
    }

    /**
     * Sends the address step of the booking with appointmentProcess 1 and a one-element service id
     * list. On HTTP 200 with an appointment in the body, it stores the appointment JSON and id. It
     * then either pushes the Package detail fragment or chains callBookAppointmentApiCreate with
     * the stored frequency_id.
     */
    private fun callBookAppointmentApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val appointmentBookApiRequest = AppointmentBookApiRequest()
        appointmentBookApiRequest.addressId = addressSelected.id
        // String?.toBoolean gives true only for the text true, ignoring case, so a null value
        // becomes false.
        appointmentBookApiRequest.isHomeCleaning = isHome_Cleaning.toBoolean()

        appointmentBookApiRequest.serviceId = serviceId()

        appointmentBookApiRequest.countryId =
            PreferencesManager.getStringPreferences(mContext, "country_id")
        appointmentBookApiRequest.customerId =
            PreferencesManager.getStringPreferences(mContext, "user_id")
        appointmentBookApiRequest.appointmentProcess = 1
        if (Appointment_progress == "1") {
            appointmentBookApiRequest.appointmentId = appointmentId
        }

        ApiUtil.callAppointmentAddressApi(
            mContext,
            appointmentBookApiRequest,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialog)
                    // Any status other than 200 only closes the loading dialog, and the sheet
                    // stays open.
                    if (response.code() == 200) {
                        response.body()?.let { it ->
                            it.appointment?.let {
                                PreferencesManager.saveStringPreferences(
                                    mContext,
                                    "appointment_data",
                                    Gson().toJson(it)
                                )
                                // The id is saved as text, and a null id would be stored as the
                                // string null by toString.
                                appointmentIdTest = it.id
                                PreferencesManager.saveStringPreferences(
                                    mContext,
                                    "appointment_id",
                                    appointmentIdTest.toString()
                                )
                                // Package bookings end here. A category count of "1" gets the
                                // single-category fragment and any other count the multi-category
                                // one; both receive the shared bundle.
                                if (ServiceUtype == "Package") {
                                    var mFragment: Fragment
                                    mFragment = ServiceDetailCategoryFragment()
                                    if (mCategoryCount.equals("1")) {
                                        mFragment = ServiceDetailSingleCategoryFragment()
                                    }

                                    mFragment.arguments = bundle
                                    (mContext as ServicePurchaseActivity).setFragment(
                                        mFragment,
                                        true,
                                        mFragment.javaClass.simpleName
                                    )
                                    dismissBottomSheet()
                                    // return skips the dismiss below, since the sheet has just
                                    // been dismissed.
                                    return
                                } else {

                                    appointmentIdTest?.let {
                                        // For other types the chained frequency call uses the
                                        // stored frequency_id, and navigate runs only when that
                                        // call succeeds.
                                        callBookAppointmentApiCreate(
                                            PreferencesManager.getStringPreferences(
                                                mContext,
                                                "frequency_id"
                                            ), it
                                        )
                                    }
                                }
                            }

                            // Reached for non-Package types, and also when the body has no
                            // appointment. The sheet therefore closes while the frequency call may
                            // still be in flight.
                            dismissBottomSheet()
                        }
                    }
                }

                // A network failure leaves the sheet open so the user can tap next again.
                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
                }
            })
    }

    fun dismissBottomSheet() {
        dismiss()
    }

    /**
     * The adapter is given arlAddress in the address_select mode, and setData refills that same
     * list before notifying it.
     */
    private fun setAdapter(view: View) {

        adapter = AddresslistAdapter(mContext, "address_select", arlAddress)
        view.findViewById<RecyclerView>(R.id.rv_addresss).layoutManager =
            LinearLayoutManager(mContext)
        view.findViewById<RecyclerView>(R.id.rv_addresss).adapter = adapter
    }

    /**
     * Starts the first address load without a loading dialog when online; when offline it only
     * shows a toast.
     */
    fun setListeners(view: View) {
        if (CommonUtil.isOnline(mContext)) {
            callAddressListApi(false)
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }

    }

    /**
     * isDialog is false for the first load and for the delayed reload, so a dialog appears only on
     * the immediate reload after an address is added.
     */
    private fun callAddressListApi(isDialog: Boolean = true) {
        var dialog: Dialog? = null
        if (isDialog) {
            dialog = DialogUtil.showDialogLoading(mContext)
        }
        val countryId = PreferencesManager.getStringPreferences(mContext, "country_id")
        ApiUtil.callAddressApi(mContext, countryId, object : ApiResponseAddressInterface {
            override fun onResponse(response: Response<ApiResponseAddress>) {
                DialogUtil.hideDialogLoading(dialog)
                // Exceptions from setData, such as a missing coordinate or a non-numeric stored
                // location, are caught and dropped here. arlAddress is left filled only as far as
                // it got.
                try {
                    if (response.code() == 200) {
                        // The body is also cached app-wide in AppCompanionUtil.apiUtilAddress
                        // before the list is rebuilt.
                        AppCompanionUtil.apiUtilAddress = response.body()
                        setData(response.body())
                    } else if (response.code() == 401) {
                        // A 401 starts MainActivity, and the sheet itself is left open.
                        ActivityUtils.startActivity(mContext, MainActivity::class.java)
                    }
                } catch (e: Exception) {
                }

            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Rebuilds arlAddress in three passes. It copies the raw list, builds models that carry each
     * address's distance from the stored latitude/longitude preferences, and then marks as default
     * every address at the smallest distance. A null body or an empty list leaves arlAddress
     * cleared without calling notifyDataSetChanged.
     */
    private fun setData(responseAddressApi: ApiResponseAddress?) {
        arlAddress.clear()
        arl_Address.clear()

        fileterarlAddress.clear()
        responseAddressApi?.address?.let {
            fileterarlAddress.addAll(it)
        }
        // Every step below needs at least one address: findNearestCoordinates reads
        // coordinates[0], and minBy throws on an empty list.
        if (fileterarlAddress.size > 0) {
            for (i in fileterarlAddress) {
                val originalLatitude = i.latitude
                val originalLongitude = i.longitude
                coordinates.add(
                    Pair(
                        originalLatitude!!.toDouble(),
                        originalLongitude!!.toDouble()
                    )
                )
            }
            // The result is turned back into text with Double.toString. It equals an address's
            // latitude string only when the server sent it in that same form: 25.2 matches, but
            // 25.20 does not.
            val nearestResult = findNearestCoordinates()

            val nearestLatitude = nearestResult.first.toString()
            val nearestLongitude = nearestResult.second.toString()
            val stringLat = PreferencesManager.getStringPreferences(mContext, "latitude")
            val stringLng = PreferencesManager.getStringPreferences(mContext, "longitude")
            val dis = fileterarlAddress.size
            for (i in 0 until dis) {
                val originalLatitude = fileterarlAddress[i].latitude
                val originalLongitude = fileterarlAddress[i].longitude
                var addressModel = AddressModel()

                // origin is the distance in statute miles from the stored location to this
                // address, as computed by distance.
                val origin = distance(
                    stringLat.toDouble(),
                    stringLng.toDouble(),
                    originalLatitude!!.toDouble(),
                    originalLongitude!!.toDouble()
                )
                // Both branches copy the same fields with isDefault false and distance set to
                // origin, so the result is the same whichever branch runs.
                if (nearestLatitude == originalLatitude && nearestLongitude == originalLongitude) {

                    addressModel = AddressModel().apply {
                        landlineNo = fileterarlAddress[i].landlineNo
                        id = fileterarlAddress[i].id
                        customerId = fileterarlAddress[i].customerId
                        addressNickname = fileterarlAddress[i].addressNickname
                        area = fileterarlAddress[i].area
                        addressType = fileterarlAddress[i].addressType
                        street = fileterarlAddress[i].street
                        building = fileterarlAddress[i].building
                        floor = fileterarlAddress[i].floor
                        houseNo = fileterarlAddress[i].houseNo
                        officeNo = fileterarlAddress[i].officeNo
                        apartmentNo = fileterarlAddress[i].apartmentNo
                        countryCode = fileterarlAddress[i].countryCode
                        mobile = fileterarlAddress[i].mobile
                        addressDetails = fileterarlAddress[i].addressDetails
                        latitude = fileterarlAddress[i].latitude
                        longitude = fileterarlAddress[i].longitude
                        isPermanent = fileterarlAddress[i].isPermanent
                        isDefault = false
                        distance = origin
                        createdAt = fileterarlAddress[i].createdAt
                        updatedAt = fileterarlAddress[i].updatedAt
                        v = fileterarlAddress[i].v
                        address = fileterarlAddress[i].address
                    }
                } else {
                    addressModel = AddressModel().apply {
                        landlineNo = fileterarlAddress[i].landlineNo
                        id = fileterarlAddress[i].id
                        customerId = fileterarlAddress[i].customerId
                        addressNickname = fileterarlAddress[i].addressNickname
                        area = fileterarlAddress[i].area
                        addressType = fileterarlAddress[i].addressType
                        street = fileterarlAddress[i].street
                        building = fileterarlAddress[i].building
                        floor = fileterarlAddress[i].floor
                        houseNo = fileterarlAddress[i].houseNo
                        officeNo = fileterarlAddress[i].officeNo
                        apartmentNo = fileterarlAddress[i].apartmentNo
                        countryCode = fileterarlAddress[i].countryCode
                        mobile = fileterarlAddress[i].mobile
                        addressDetails = fileterarlAddress[i].addressDetails
                        latitude = fileterarlAddress[i].latitude
                        longitude = fileterarlAddress[i].longitude
                        isPermanent = fileterarlAddress[i].isPermanent
                        isDefault = false
                        distance = origin
                        createdAt = fileterarlAddress[i].createdAt
                        updatedAt = fileterarlAddress[i].updatedAt
                        v = fileterarlAddress[i].v
                        address = fileterarlAddress[i].address
                    }
                }

                arl_Address.add(addressModel)
                Log.d("ddd", "setData: ${arl_Address}")
            }
            var addressModel = AddressModel()
            // A second copy moves each model into the adapter's list, keeping the isDefault and
            // distance set above.
            for (i in arl_Address) {

                if (i.isDefault == true) {
                    matchvalue = "0"
                }
                addressModel = AddressModel().apply {
                    landlineNo = i.landlineNo
                    id = i.id
                    customerId = i.customerId
                    addressNickname = i.addressNickname
                    area = i.area
                    addressType = i.addressType
                    street = i.street
                    building = i.building
                    floor = i.floor
                    houseNo = i.houseNo
                    officeNo = i.officeNo
                    apartmentNo = i.apartmentNo
                    countryCode = i.countryCode
                    mobile = i.mobile
                    addressDetails = i.addressDetails
                    latitude = i.latitude
                    longitude = i.longitude
                    isPermanent = i.isPermanent
                    isDefault = i.isDefault
                    createdAt = i.createdAt
                    updatedAt = i.updatedAt
                    distance = i.distance
                    v = i.v
                    address = i.address
                }
                arlAddress.add(addressModel)
            }
            // Uses the same distance function and arguments as the first pass, so mSetDistance
            // equals the smallest stored distance exactly.
            var closestCoordinate = arlAddress.minBy { filter ->
                distance(
                    stringLat.toDouble(), stringLng.toDouble(),
                    filter.latitude!!.toDouble(), filter.longitude!!.toDouble()
                )
            }

            // Recomputed for the closest address, which gives the same value as its stored
            // distance field.
            val mSetDistance = distance(
                stringLat.toDouble(), stringLng.toDouble(),
                closestCoordinate.latitude!!.toDouble(), closestCoordinate.longitude!!.toDouble()
            )

            // the nearest address becomes the default one
            if (arlAddress.size > 0) {
                for (i in arlAddress.indices) {
                    val distance1 = arlAddress[i].distance
                    // Only addresses at the minimum distance pass this test, ties included. With
                    // distances 3.2, 1.5 and 1.5 miles, the second and third become default, and
                    // selectedAddress later takes the second.
                    arlAddress[i].isDefault = mSetDistance >= distance1!!
                }
            }



            // Reached only when the response had at least one address.
            adapter?.notifyDataSetChanged()
        }

    }

    /**
     * Wraps serviceid in a one-element list, which is the form the booking request's serviceId
     * takes.
     */
    private fun serviceId(): java.util.ArrayList<String> {
        val ary = java.util.ArrayList<String>()
        ary.add(serviceid.toString())
        return ary

    }

    /**
     * Scans coordinates for the pair with the smallest haversine distance, in kilometres, from the
     * stored latitude/longitude preferences. The scan starts from the first pair and replaces it
     * only on a strictly smaller distance, so a tie keeps the earlier pair. It throws on an empty
     * list; setData calls it only after adding at least one pair.
     */
    fun findNearestCoordinates(): Pair<Double, Double> {

        val stringLat = PreferencesManager.getStringPreferences(mContext, "latitude")
        val stringLng = PreferencesManager.getStringPreferences(mContext, "longitude")

        val referenceLat = stringLat.toDouble()
        val referenceLon = stringLng.toDouble()

        var nearestLat: Double = coordinates[0].first
        var nearestLon: Double = coordinates[0].second
        var minDistance: Double =
            calculateDistance(referenceLat, referenceLon, nearestLat, nearestLon)

        for (coordinate in coordinates) {
            val distance: Double = calculateDistance(
                referenceLat,
                referenceLon,
                coordinate.first,
                coordinate.second
            )
            if (distance < minDistance) {
                minDistance = distance
                nearestLat = coordinate.first
                nearestLon = coordinate.second
            }
        }
        return Pair(nearestLat, nearestLon)
    }

    /**
     * Spherical law of cosines on degrees, converted to statute miles: arc degrees × 60 nautical
     * miles × 1.1515. Argument order is (lat1, lon1, lat2, lon2), and callers pass
     * (refLat, refLng, addrLat, addrLng), so theta here is the longitude difference.
     */
    private fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val theta: Double = lon1 - lon2
        var dist: Double =
            sin(deg2rad(lat1)) * sin(deg2rad(lat2)) + (cos(deg2rad(lat1))
                    * cos(deg2rad(lat2)) * cos(deg2rad(theta)))
        // Rounding can push dist slightly above 1.0 for identical points, where acos would be NaN.
        dist = acos(dist.coerceIn(-1.0, 1.0))
        dist = rad2deg(dist)
        // A one-degree arc gives 60 × 1.1515 = 69.09 miles.
        dist *= 60 * 1.1515
        return dist
    }

    private fun deg2rad(deg: Double): Double {
        return deg * Math.PI / 180.0
    }

    private fun rad2deg(rad: Double): Double {
        return (rad * 180.0 / Math.PI)
    }


    /**
     * Haversine great-circle distance in kilometres. Example: two points one degree of latitude
     * apart on the same meridian give latDistance 0.017453 rad, a about 7.615e-5 and c about
     * 0.017453, so R × c is about 111.19 km.
     */
    fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val R = 6371 // Radius of the Earth in kilometers

        val latDistance = Math.toRadians(lat2 - lat1)
        val lonDistance = Math.toRadians(lon2 - lon1)

        val a = sin(latDistance / 2) * sin(latDistance / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(lonDistance / 2) * sin(lonDistance / 2)

        // The atan2 form stays defined when a reaches 1, as it does for antipodal points.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        return R * c
    }

    /**
     * Writes appointmentIdTest and the stored frequency_id into the shared bundle, then pushes the
     * fragment for ServiceUtype onto ServicePurchaseActivity with that bundle as its arguments.
     * Package picks the single-category fragment when mCategoryCount is "1", and Wheel and
     * Frequency each have one fragment; Baby and any other type push nothing. It runs from
     * onCreateView before any appointment exists and again after the frequency step succeeds.
     */
    fun navigate(mFrequencyId: String) {
        bundle.putString("appointment_id_test", appointmentIdTest)
        bundle.putString(
            "frequency_id",
            PreferencesManager.getStringPreferences(mContext, "frequency_id")
        )
        if (ServiceUtype == "Package") {
            var mFragment: Fragment
            mFragment = ServiceDetailCategoryFragment()
            if (mCategoryCount.equals("1")) {
                mFragment = ServiceDetailSingleCategoryFragment()
            }

            mFragment.arguments = bundle
            (mContext as ServicePurchaseActivity).setFragment(
                mFragment,
                true,
                mFragment.javaClass.simpleName
            )
        } else if (ServiceUtype == "Wheel") {
            var mFragment: Fragment =
                ServiceBabyBookFragment()

            mFragment.arguments = bundle
            (mContext as ServicePurchaseActivity).setFragment(
                mFragment,
                true,
                mFragment.javaClass.simpleName
            )
        } else if (ServiceUtype == "Frequency") {
            var mFragment: Fragment =
                ServiceBookFragment()

            mFragment.arguments = bundle
            (mContext as ServicePurchaseActivity).setFragment(
                mFragment,
                true,
                mFragment.javaClass.simpleName
            )
        }
    }

    /**
     * Picks a frequency for the appointment. When no frequency list is cached or the type is not
     * Home, it asks the dashboard endpoint. Otherwise it uses the first cached entry and stores
     * that entry's name under frequency_type. The sheet is dismissed right after either path
     * starts, before any reply arrives.
     */
    private fun callFreq(appointmentIdD: String, s: String) {
        if (CommonUtil.isOnline(mContext)) {
            if (AppCompanionUtil.apiUtilFrequency == null || s != "Home") {
                callDashboardApi(appointmentIdD, s)


            } else {
                // Only the language code en uses packageName; every other code uses
                // packageNameArabic.
                if (PreferencesManager.getStringPreferences(mContext, "language_code") == "en") {
                    AppCompanionUtil.apiUtilFrequency!!.list?.get(0)?.packageName?.let {
                        PreferencesManager.saveStringPreferences(mContext, "frequency_type", it)
                    }
                } else {
                    AppCompanionUtil.apiUtilFrequency!!.list?.get(0)?.packageNameArabic?.let {
                        PreferencesManager.saveStringPreferences(mContext, "frequency_type", it)
                    }
                }
                AppCompanionUtil.apiUtilFrequency!!.list?.get(0)?.id?.let {
                    callBookAppointmentFreqApi(appointmentIdD, it)
                }

            }

            dismissBottomSheet()

        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }

    }


    /**
     * Fetches frequency options for the country and type s, then books the first option's id and
     * saves that option's name as frequency_type in the current language. The booking call starts
     * before the name is saved, and an empty list or a non-200 reply books nothing.
     */
    private fun callDashboardApi(appointmentIdD: String, s: String?) {
        val dialogDashbord = DialogUtil.showDialogLoading(mContext)
        val stringPreferences =
            PreferencesManager.getStringPreferences(mContext, "country_id")
        ApiUtil.callDashboardApi(
            mContext,
            stringPreferences,
            s!!,
            object : ApiResponseAddressInterface {
                override fun onResponse(response: Response<ApiResponseAddress>) {
                    if (response.code() == 200) {
                        var language_ = ""
                        language_ =
                            PreferencesManager.getStringPreferences(mContext, "language_code")
                        response.body()?.let {
                            if (it.list?.size!! > 0) {
                                it.list?.get(0)?.id?.let {
                                    callBookAppointmentFreqApi(appointmentIdD, it)
                                }
                                if (language_ == "en") {
                                    it.list?.get(0)?.packageName?.let {
                                        PreferencesManager.saveStringPreferences(
                                            mContext,
                                            "frequency_type",
                                            it
                                        )
                                    }
                                } else {
                                    it.list?.get(0)?.packageNameArabic?.let {
                                        PreferencesManager.saveStringPreferences(
                                            mContext,
                                            "frequency_type",
                                            it
                                        )
                                    }
                                }

                            }
                        }
                        // The dashboard dialog is hidden on every HTTP status; on success this
                        // happens after the chained booking call has shown its own dialog.
                        DialogUtil.hideDialogLoading(dialogDashbord)
                    } else DialogUtil.hideDialogLoading(dialogDashbord)
                }

                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialogDashbord)
                    ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
                }
            })
    }

    /**
     * Sends the frequency step with appointmentProcess 2 and hoursCount 4.0 and saves any
     * appointment returned as JSON. It then sends the same request again through
     * callBookAppointmentApiCreate, whose success leads to navigate.
     */
    private fun callBookAppointmentFreqApi(appointmentIdD: String, mFrequencyId: String) {
        val dialogFreq = DialogUtil.showDialogLoading(mContext)

        val appointmentFrequencyApiRequest = AppointmentBookApiRequest()
        appointmentFrequencyApiRequest.appointmentId = appointmentIdD
        appointmentFrequencyApiRequest.frequencyId = mFrequencyId
        appointmentFrequencyApiRequest.countryId =
            PreferencesManager.getStringPreferences(mContext, "country_id")
        appointmentFrequencyApiRequest.customerId =
            PreferencesManager.getStringPreferences(mContext, "user_id")

        appointmentFrequencyApiRequest.hoursCount = 4.0
        appointmentFrequencyApiRequest.appointmentProcess = 2

        ApiUtil.callAppointmentFrequencyApi(
            mContext,
            appointmentFrequencyApiRequest,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialogFreq)
                    if (response.code() == 200) {
                        response.body()?.let { it ->
                            it.appointment?.let {
                                PreferencesManager.saveStringPreferences(
                                    mContext,
                                    "appointment_data",
                                    Gson().toJson(it)
                                )
                            }
                            callBookAppointmentApiCreate(
                                mFrequencyId,
                                appointmentIdD
                            )
                        }
                    }
                }

                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialogFreq)
                    ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
                }
            })
    }

    /**
     * Builds the same frequency-step request as callBookAppointmentFreqApi. On HTTP 200 with a
     * body it calls navigate to push the next service fragment, without saving the returned
     * appointment. Any other status only hides the dialog.
     */
    private fun callBookAppointmentApiCreate(mFrequencyId: String, appointmentIdd: String) {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val appointmentfreq = AppointmentBookApiRequest()

        appointmentfreq.appointmentId = appointmentIdd
        appointmentfreq.frequencyId = mFrequencyId
        appointmentfreq.countryId =
            PreferencesManager.getStringPreferences(mContext, "country_id")
        appointmentfreq.customerId =
            PreferencesManager.getStringPreferences(mContext, "user_id")

        appointmentfreq.hoursCount = 4.0
        appointmentfreq.appointmentProcess = 2

        ApiUtil.callAppointmentFrequencyApi(
            mContext,
            appointmentfreq,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialog)
                    if (response.code() == 200 && response.body() != null) {
                        navigate(
                            mFrequencyId
                        )

                    }

                }

                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
                }
            })
    }
}
