/*
 * Shows the customer's saved addresses as one step of a purchase flow hosted by
 * ServicePurchaseActivity. It marks the address nearest the saved device location as default and
 * books the appointment for that address before moving on. The previous step's arguments are read
 * into fields in onViewCreated. The list is fetched again on every resume, after a pull-to-refresh
 * and after a new address is added, and each successful fetch rebuilds the rows through setData.
 * Tapping Next picks the first default row and sends the booking request; only a 200 reply with a
 * body navigates, forwarding the fields in one of two bundles, getBundle for logged-in customers
 * and sendData for payment.
 */
package com.torsavik.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rennonex.commonclassutil.ActivityUtils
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
import com.torsavik.model.PriceMasterModel
import com.torsavik.model.ServiceModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppCompanionUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.TimeUtil
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import retrofit2.Response

/**
 * Must be attached to a ServicePurchaseActivity: setToolbar, initView and navigate cast mContext
 * to it, so any other host fails with a ClassCastException.
 */
class AddressFragment : BaseFragment() {
    private var clinner_id: String? = null
    private var promo_code: String? = null
    private var promo_percentage: String? = null
    /**
     * amount and totalAmount both come from the "amount" argument, and oldAmount and oldPrice both
     * from "old_amount"; the outgoing bundles forward totalAmount and oldAmount.
     */
    private var amount = 0.0
    private var oldAmount = 0.0
    private var oldPrice = 0.0
    private var totalAmount = 0.0

    private var adapter: AddresslistAdapter? = null

    /*Pass To Next Screen*/
    private var Packagename:String?=null
    private var Serviceid:String?=null
    private var Servicetypeid:String?=null
    private var ServiceUtype:String?=null
    private var rhclbe:String?=null
    private var isactive:String?=null
    private var servicePackage:String?=null
    /**
     * Rows shown by the adapter. setData clears and refills this same list instance, and the
     * isDefault flags it sets on these entries decide what selectedAddress picks.
     */
    private val arlAddress = arrayListOf<AddressModel>()
    /**
     * Middle stage of setData: copies of the response addresses with the distance from the saved
     * location filled in, copied again into arlAddress.
     */
    private val arl_Address = arrayListOf<AddressModel>()
    private var Service_charge=0.0
    private var Appointment_progress:String?=null
    private var Package_dis=0.0
    /**
     * Address sent in the booking request and serialised into both outgoing bundles. It is an
     * empty AddressModel until selectedAddress finds a default row, and setData resets it to one
     * when the server returns no addresses.
     */
    private var addressSelected = AddressModel()
    private var mSelectedDate: Date? = null
    private var mSelectedStartTime: String? = null

    private var mSelectedTime: String? = null
    private var mFrom: String? = null
    private var repeat_count:String?=null
    /**
     * Raw addresses from the latest response, the first stage of setData.
     */
    private val fileterarlAddress = arrayListOf<AddressModel>()
    private var lastKnowDistance=0.0
    private var is_auto_assign:String?=null
    /**
     * Holds the text "true" or "false", set in getIntent and turned into a Boolean for the booking
     * request.
     */
    private var isHome_Cleaning: String? = null
    private var matchvalue:String?=null
    private var slot_price=0.0
    private var mHourPrice = 0.0

    private var mHolidayPrice = 0.0

    private var mCreditAmount = 0.0
    private var mVoucherCreditAmount = 0.0
    private var mFrequencyId: String? = null
    private var voucherCode: String? = null
    /**
     * Derived once in getIntent from the voucher amount, voucher code and credit amount.
     */
    private var mDiscountAmount = 0.0
    private var mProfessionalId: String? = null
    private var mProfessionalCount: Int = 0
    private var mHoursCount: Double = 0.0

    private var ismeterial: Boolean = false
    private var frequency_discont = 0.0
    private var cod_Charges = 0.0
    private var matrial_price = 0.0
    private var time: String? = null
    private var startTime: String? = null
    private var endTime: String? = null

    private var date: String? = null

    private var mSelectedEndTime: String? = null

    /**
     * Null when the argument is missing or not a whole number; navigate opens the single-category
     * screen only when it equals 1.
     */
    private var mCategoryCount: Int? = null

    /**
     * promo_codes and promo_code both read the "promo_code" argument; getBundle writes both under
     * that key, and the later promo_code write is the one kept.
     */
    private var promo_codes: String? = null
    private var fromGuest = false
    private var serviceData: ServiceModel? = null
    /**
     * Registered as a field initialiser so the launcher exists before the fragment reaches
     * STARTED, which registerForActivityResult requires.
     */
    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // An OK result from the new-address screen refreshes the list at once with the
                // loading dialog, then once more without it after two seconds.
                callAddressListApi()
                val executorService = Executors.newScheduledThreadPool(1)
                executorService.schedule(
                    { // This code runs after 2 seconds
                        callAddressListApi(false)
                    }, 2, TimeUnit.SECONDS
                )
                // By ScheduledThreadPoolExecutor's default policy, shutdown() refuses new tasks
                // but still runs the already scheduled delayed call, after which the thread ends.
                executorService.shutdown()
            }
        }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for every later call; they unwrap it with !!, so they rely on the fragment having
        // been attached.
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are copied into fields first, so the values are in place before the list is
        // fetched or Next can be pressed.
        getIntent()
        initView()
        setAdapter()
        setListeners()
    }

    override fun onResume() {
        super.onResume()
        setToolbar()
        // Runs on every resume, including the return from the new-address screen, so the list may
        // be fetched several times; each fetch rebuilds it completely.
        if (CommonUtil.isOnline(mContext)) {
            callAddressListApi()
        } else {
            ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
        }
    }

    private fun getIntent() {
        val bundle = arguments
        if (bundle != null) {
            // Clears the stored discount code each time arguments are present.
            PreferencesManager.saveStringPreferences(mContext!!,"discoutn_code","")

            // Several keys are read twice in this method; the second read takes the same key and
            // so stores the same value.
            if (bundle.getString("service_package") != null) {
                Packagename = bundle.getString("service_package")
            }
            if (bundle.getString("service_id") != null) {
                Serviceid = bundle.getString("service_id")
            }
            if (bundle.getString("service_typeid") != null) {
                Servicetypeid = bundle.getString("service_typeid")
            }
            if (bundle.getString("service_uitype") != null) {
                ServiceUtype = bundle.getString("service_uitype")
            }
            if (bundle.getString("rhclue") != null) {
                rhclbe = bundle.getString("rhclue")
            }
            if (bundle.getString("isactive") != null) {
                isactive =bundle.getString("isactive")
            }

            if (bundle.getString("service_catcount") != null) {
                try {
                    // A value that is not a whole number throws inside toInt and is ignored,
                    // leaving mCategoryCount null.
                    mCategoryCount = bundle.getString("service_catcount")!!.toInt()
                }catch (e:Exception){

                }

            }

            if (bundle.getString("promo_code") != null) {
                promo_codes = bundle.getString("promo_code")
            }
            // getBoolean and getDouble return false and 0.0 for a missing key, so absent flags and
            // amounts become false and zero.
            fromGuest = bundle.getBoolean("fromGuest")
            totalAmount = bundle.getDouble("amount")
            if (bundle.getString("start_time") != null) {
                startTime = bundle.getString("start_time")
            }
            if (bundle.getString("end_time") != null) {
                endTime = bundle.getString("end_time")
            }
            if (bundle.getString("time") != null) {
                time = bundle.getString("time")
            }
            oldPrice = bundle.getDouble("old_amount")
            if (bundle.getString("appointment_process") != null) {
                Appointment_progress = bundle.getString("appointment_process")
            }
            // Starts empty and is replaced only when "promo_per" is present.
            promo_percentage=""

            // The comparison is case-sensitive and a null ServiceUtype compares unequal, so only
            // exactly "Package" gives "false"; every other type, or none, gives "true".
            if(ServiceUtype.equals("Package",false))
            {
                isHome_Cleaning="false"
            }
            else
            {
                isHome_Cleaning="true"
            }

            if (bundle.getString("from") != null) {
                mFrom = bundle.getString("from")
            }
            if (bundle.getString("repetcount") != null) {
                repeat_count = bundle.getString("repetcount")
            }
            if (bundle.getString("service_package") != null) {
                servicePackage = bundle.getString("service_package")
            }
            Service_charge=bundle.getDouble("servicecharge")
            if (bundle.getString("appointment_process") != null) {
                Appointment_progress = bundle.getString("appointment_process")
            }
            if (bundle.getString("service_package") != null) {
                Packagename = bundle.getString("service_package")
            }
            Package_dis=bundle.getDouble("packagediscount")

            if (bundle.getString("service_id") != null) {
                Serviceid = bundle.getString("service_id")
            }
            if (bundle.getString("service_typeid") != null) {
                Servicetypeid = bundle.getString("service_typeid")
            }
            if (bundle.getString("service_uitype") != null) {
                ServiceUtype = bundle.getString("service_uitype")
            }
            if (bundle.getString("rhclue") != null) {
                rhclbe = bundle.getString("rhclue")
            }
            if (bundle.getString("isactive") != null) {
                isactive =bundle.getString("isactive")
            }

            if (bundle.getString("promo_code") != null) {
                promo_code=bundle.getString("promo_code")
            }

            if (bundle.getString("promo_per") != null) {
                promo_percentage=bundle.getString("promo_per")
            }

            amount=bundle.getDouble("amount")
            oldAmount=bundle.getDouble("old_amount")
            oldPrice = bundle.getDouble("old_amount")


            mCreditAmount = bundle.getDouble("credit_amount")

            if (bundle.getString("instructions") != null) {
                instructions = bundle.getString("instructions")
            }
            if (bundle.getString("frequency_id") != null) {

                mFrequencyId = bundle.getString("frequency_id")
            }

            if (bundle.getString("voucher_code") != null) {

                voucherCode = bundle.getString("voucher_code")
            }
            mProfessionalCount = bundle.getInt("professional_count")

            mHoursCount = bundle.getDouble("hours")

            ismeterial=bundle.getBoolean("cleaning_material")

            mVoucherCreditAmount = bundle.getDouble("voucher_discount_amount")

            frequency_discont = bundle.getDouble("frequency_dis")

            matrial_price = bundle.getDouble("material_price")

            // A positive voucher amount wins; otherwise the credit amount is used only when there
            // is no voucher code. Example: voucher 0.0, no code, credit 15.0 gives 15.0; the same
            // values with a non-empty code give 0.0.
            mDiscountAmount = if (mVoucherCreditAmount > 0) mVoucherCreditAmount else {
                if (voucherCode.isNullOrEmpty()) mCreditAmount else 0.0
            }

            // API 33 and later use the typed getParcelable overload; older versions use the
            // untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                serviceData = bundle.getParcelable("data_service", ServiceModel::class.java)
            } else {
                serviceData = bundle.getParcelable("data_service")
            }

        }
    }

    override fun setToolbar() {
        (mContext as ServicePurchaseActivity).setToolbar(getString(R.string.addresses))
    }

    override fun initView() {
        (mContext as ServicePurchaseActivity).setStep()
        // Puts the Next button in its idle state with the progress bar hidden.
        loaderVisibility(false)
    }

    private fun setAdapter() {
        // The adapter is given arlAddress itself; setData later refills that list in place and
        // calls notifyDataSetChanged.
        adapter = AddresslistAdapter(mContext!!, "address_select", arlAddress)
        requireView().findViewById<RecyclerView>(R.id.rv_address).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rv_address).adapter = adapter
    }

    override fun setListeners() {
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_add_new_address).setOnClickListener(this)
        // A swipe refresh fetches without the loading dialog, and the response or failure callback
        // stops the spinner; offline, no request is made, so the spinner is stopped here.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            if (CommonUtil.isOnline(mContext)) {
                callAddressListApi(false)
            }
            else {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next -> {
                if (CommonUtil.isOnline(mContext)) {
                    // The default row must be copied into addressSelected before the request is
                    // built, because callBookAppointmentApi reads its id.
                    selectedAddress()
                    callBookAppointmentApi()

                } else {
                    ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
                }
            }
            R.id.tv_add_new_address -> {
                val intent = Intent(mContext,SearchLocationActivity::class.java)
                intent.putExtra("from", "new")
                intent.putExtra("from", "new")
                // The result comes back to startForResult, which fetches the list again.
                startForResult.launch(intent)
            }
        }
    }

    private fun navigate() {
        val bundle = getBundle()
        // Logged-in customers who did not arrive as guests continue to a screen chosen by service
        // type; everyone else goes to payment with the sendData bundle.
        if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login") && !fromGuest) {
            // Service types other than "Package", "Frequency" and "Wheel" fall through without
            // navigating.
            if (ServiceUtype == "Package") {
                var fragment: Fragment = ServiceDetailCategoryFragment()
                // One category opens the single-category screen; any other count, or null, keeps
                // the general category screen.
                if (mCategoryCount == 1) {
                    fragment = ServiceDetailSingleCategoryFragment()
                }
                bundle.putString("service_id", Serviceid)
                bundle.putString("service_uitype", ServiceUtype)
                fragment.arguments = bundle
                (mContext as ServicePurchaseActivity).setFragment(
                    fragment,
                    true,
                    fragment.javaClass.simpleName
                )
            } else if (ServiceUtype == "Frequency"||ServiceUtype == "Wheel") {
                val fragment = FrequencyFragment()
                // The next screen receives the service type under "from"; getBundle sets no "from"
                // key of its own.
                bundle.putString("from", ServiceUtype)
                fragment.arguments = bundle
                (mContext as ServicePurchaseActivity).setFragment(
                    fragment,
                    true,
                    fragment.javaClass.simpleName
                )
            }

        } else {
            val bundle1 = sendData()
            val fragment = PaymentFragment()
            fragment.arguments = bundle1
            (mContext as ServicePurchaseActivity).setFragment(
                fragment,
                true,
                fragment.javaClass.simpleName
            )
        }
    }
    /**
     * Builds the payment screen's arguments from the fields. Bundle.putString replaces an earlier
     * value under the same key, so "professional_id" ends up holding mProfessionalId, not the
     * clinner_id text written first, and "service_package" ends with servicePackage.
     */
    private fun sendData(): Bundle {
        val bundle = Bundle()

        /*Pass To Next Screen*/
        bundle.putString("repetcount",repeat_count)
        bundle.putDouble("packagediscount",Package_dis)
        bundle.putString("promo_code",promo_code)
        bundle.putString("promo_per",promo_percentage)
        bundle.putString("professional_id", clinner_id.toString())




        bundle.putString("service_package",Packagename)
        bundle.putString("service_id",Serviceid)
        bundle.putString("service_typeid",Servicetypeid)
        bundle.putString("service_uitype",ServiceUtype)
        bundle.putString("isactive",isactive)
        bundle.putString("rhclue",rhclbe)
        bundle.putString("from", mFrom)
        bundle.putString("service_package",servicePackage)
        val gson = Gson()
        // The selected address travels as Gson JSON text, so the receiving screen has to parse it
        // back into an AddressModel.
        val addressJson = gson.toJson(addressSelected)

        bundle.putString("address", addressJson)
        bundle.putDouble("amount",totalAmount)
        bundle.putDouble("credit_amount", mCreditAmount)
        bundle.putDouble("old_amount",oldAmount)
        bundle.putDouble("servicecharge",Service_charge)
        bundle.putInt("professional_count", mProfessionalCount)
        bundle.putString("frequency_id", mFrequencyId)
        bundle.putString("professional_id", mProfessionalId)
        bundle.putString("voucher_code", voucherCode)
        bundle.putDouble("hours", mHoursCount)
        bundle.putDouble("frequency_dis", frequency_discont)
        bundle.putDouble("cod_charge", cod_Charges)

        bundle.putBoolean("cleaning_material", ismeterial)

        bundle.putDouble("voucher_discount_amount", mVoucherCreditAmount)

        bundle.putDouble("material_price", matrial_price)
        bundle.putString("list",is_auto_assign)
        bundle.putString("appointment_process",Appointment_progress)
        bundle.putDouble("slotprince",slot_price)
        bundle.putDouble("holidayprice",mHolidayPrice)


        // The date is written only when one was chosen, formatted as yyyy-MM-dd; otherwise the key
        // is absent.
        if (mSelectedDate != null) {
            bundle.putString("date",TimeUtil.changeFormat("yyyy-MM-dd", mSelectedDate!!))
        }

        bundle.putString("start_time", mSelectedStartTime)
        bundle.putString("end_time", mSelectedEndTime)
        bundle.putString("time",mSelectedTime)
        bundle.putString("instructions", instructions)

        return bundle
    }

    /**
     * Arguments for the detail and frequency screens. Several keys are written twice and the last
     * write wins: "promo_code" ends as promo_code, "professional_id" as clinner_id passed through
     * toString(), and "date" as the formatted mSelectedDate when that is set, else the date field.
     * If anything throws, the keys written so far are returned.
     */
    private fun getBundle(): Bundle {
        val bundle = Bundle()
        try {

            val gson = Gson()
            val addressJson = gson.toJson(addressSelected)

            bundle.putString("address", addressJson)

            bundle.putString("voucher_code",voucherCode)
            bundle.putDouble("voucher_discount_amount",mVoucherCreditAmount)
            bundle.putString("service_package",Packagename)
            bundle.putString("service_id",Serviceid)
            bundle.putString("service_typeid",Servicetypeid)
            bundle.putString("service_uitype",ServiceUtype)
            bundle.putDouble("servicecharge",Service_charge)
            bundle.putString("isactive",isactive)
            bundle.putString("rhclue",rhclbe)

            // The count is left out entirely when it is null.
            if (mCategoryCount != null) {
                bundle.putInt("service_catcount", mCategoryCount!!)
            }

            bundle.putString("promo_code",promo_codes)

            bundle.putString("promo_per",promo_percentage)


            bundle.putString("appointment_process",Appointment_progress)

            bundle.putDouble("amount",totalAmount)

            bundle.putInt("professional_count", mProfessionalCount)
            bundle.putString("frequency_id", mFrequencyId)
            bundle.putString("professional_id", mProfessionalId)
            bundle.putString("date", date)
            bundle.putDouble("hours", mHoursCount)
            bundle.putBoolean("cleaning_material", ismeterial)



            // Both hour collections are sent as JSON arrays; babyHours is a HashSet, so its array
            // follows the set's iteration order.
            val hourListJson = gson.toJson(HomedataHours)
            val babyhourListJson = gson.toJson(babyHours)

            bundle.putString("homehours", hourListJson)
            bundle.putString("babayhours",babyhourListJson)
            bundle.putString("start_time", startTime)
            bundle.putString("end_time", endTime)
            bundle.putString("time", time)
            bundle.putDouble("old_amount",oldAmount)
            bundle.putString("repetcount", repeat_count)
            bundle.putDouble("packagediscount", Package_dis)

            bundle.putString("promo_code", promo_code)
            bundle.putString("professional_id", clinner_id.toString())
            bundle.putDouble("credit_amount", mCreditAmount)
            bundle.putDouble("servicecharge", Service_charge)

            bundle.putDouble("frequency_dis", frequency_discont)
            bundle.putDouble("cod_charge", cod_Charges)
            bundle.putDouble("material_price", matrial_price)

            bundle.putString("list", is_auto_assign)
            bundle.putDouble("slotprince", slot_price)
            bundle.putDouble("holidayprice", mHolidayPrice)

            if (mSelectedDate != null) {
                bundle.putString("date", TimeUtil.changeFormat("yyyy-MM-dd", mSelectedDate!!))
            }
        }catch (e:Exception){

        }


        return bundle
    }
    /**
     * Fetches the customer's addresses for the stored country id. Pull-to-refresh and the delayed
     * refetch pass false, so no dialog is shown and hideDialogLoading receives null.
     */
    private fun callAddressListApi(showDialog: Boolean = true) {
        val dialog = if (showDialog) DialogUtil.showDialogLoading(mContext!!) else null
        ApiUtil.callAddressApi(mContext!!, PreferencesManager.getStringPreferences(mContext!!, "country_id"), object : ApiResponseAddressInterface {
            override fun onResponse(response: Response<ApiResponseAddress>) {
                DialogUtil.hideDialogLoading(dialog)
                try {
                    // requireView throws once the view is gone; that, like any exception from
                    // setData, is swallowed by the catch below, leaving the lists in whatever
                    // state setData had reached.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                    if (response.code() == 200)
                    {
                        // The body is stored in AppCompanionUtil before setData rebuilds the rows
                        // from it.
                        AppCompanionUtil.setApiUtilAddress(response.body())
                        setData(response.body())
                    }
                    else if (response.code() == 401) {
                        // A 401 opens MainActivity; any other non-200 code only stops the spinner.
                        ActivityUtils.startActivity(mContext!!, MainActivity::class.java)
                    }

                } catch (e: Exception) {

                }

            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                // Uses view?., so a failure that arrives after the view is destroyed does not
                // throw here.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
                ToastUtil.showLongToast(mContext!!, mContext!!.getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Rebuilds the rows in three stages (raw response, copies carrying the distance from the saved
     * location, final rows), then flags as default every row at the minimum distance. The saved
     * "latitude" and "longitude" preferences and each address's coordinates must be non-null
     * numeric text; otherwise an exception escapes to the catch in the caller.
     */
    private fun setData(body: ApiResponseAddress?) {
        // Clear the lists to ensure they don't contain duplicates
        arlAddress.clear()
        arl_Address.clear()
        fileterarlAddress.clear()

        // Add addresses from the API response to the filterarlAddress list
        body?.address?.let { fileterarlAddress.addAll(it) }
        // Everything down to the adapter notification runs only when the response has addresses.
        // With an empty response the lists are emptied, the selection is reset and the adapter is
        // notified here.
        if (fileterarlAddress.isEmpty()) {
            addressSelected = AddressModel()
            adapter?.notifyDataSetChanged()
        }
        if (fileterarlAddress.size > 0)
        {
            // Each address's coordinates go into the shared coordinates list that
            // findNearestCoordinates scans.
            for(i in fileterarlAddress.indices){


                val latitude = fileterarlAddress[i].latitude
                val longitude = fileterarlAddress[i].longitude

                // Add to the coordinates list
                coordinates.add(Pair(latitude!!.toDouble(), longitude!!.toDouble()))

            }

            // The nearest point is turned back into text so it can be compared with the address
            // strings. The match is exact, so a stored "25.20" becomes "25.2" and does not match.
            val (foundLatitude, foundLongitude) = findNearestCoordinates()
            val nLatitude = foundLatitude.toString()
            val nLongitude = foundLongitude.toString()
            // The saved device location is read as text and parsed for each address below.
            val Fla = PreferencesManager.getStringPreferences(mContext!!, "latitude")
            val Flong = PreferencesManager.getStringPreferences(mContext!!, "longitude")


            fileterarlAddress.forEachIndexed { index, model ->

                val nearestAdressLatitude = model.latitude
                val nearestAdressLongitude = model.longitude
                val addressModel: AddressModel

                // Distance in miles from the saved location; it is stored on the copy and used
                // again when defaults are assigned.
                val calculateDist = distance(
                    Fla.toDouble(),
                    Flong.toDouble(),
                    nearestAdressLatitude!!.toDouble(),
                    nearestAdressLongitude!!.toDouble()
                )

                // Either way the copy starts with isDefault false; defaults are assigned only at
                // the end of setData.
                if (nLatitude == nearestAdressLatitude && nLongitude == nearestAdressLongitude) {
                    addressModel = AddressModel().apply {
                        landlineNo = model.landlineNo
                        id = model.id
                        customerId = model.customerId
                        addressNickname = model.addressNickname
                        area = model.area
                        addressType = model.addressType
                        street = model.street
                        building = model.building
                        floor = model.floor
                        houseNo = model.houseNo
                        officeNo = model.officeNo
                        apartmentNo = model.apartmentNo
                        countryCode = model.countryCode
                        mobile = model.mobile
                        addressDetails = model.addressDetails
                        latitude = model.latitude
                        longitude = model.longitude
                        isPermanent = model.isPermanent
                        isDefault = false
                        distance = calculateDist
                        createdAt = model.createdAt
                        updatedAt = model.updatedAt
                        v = model.v
                        address = model.address
                    }
                } else {
                    addressModel = AddressModel().apply {
                        landlineNo = model.landlineNo
                        id = model.id
                        customerId = model.customerId
                        addressNickname = model.addressNickname
                        area = model.area
                        addressType = model.addressType
                        street = model.street
                        building = model.building
                        floor = model.floor
                        houseNo = model.houseNo
                        officeNo = model.officeNo
                        apartmentNo = model.apartmentNo
                        countryCode = model.countryCode
                        mobile = model.mobile
                        addressDetails = model.addressDetails
                        latitude = model.latitude
                        longitude = model.longitude
                        isPermanent = model.isPermanent
                        isDefault = false
                        distance = calculateDist
                        createdAt = model.createdAt
                        updatedAt = model.updatedAt
                        v = model.v
                        address = model.address
                    }
                }

                arl_Address.add(addressModel)
                Log.d("ddd", "setData: $arl_Address")
            }

        // Add the processed addresses to the final address list
        for (model in arl_Address)
        {
            if (model.isDefault) {
                matchvalue = "0"
            }
            // Final rows copy every field, including the distance, so the adapter's entries are
            // objects separate from the intermediate copies.
            val addressModel1 = AddressModel().apply {
                landlineNo = model.landlineNo
                id = model.id
                customerId = model.customerId
                addressNickname = model.addressNickname
                area = model.area
                addressType = model.addressType
                street = model.street
                building = model.building
                floor = model.floor
                houseNo = model.houseNo
                officeNo = model.officeNo
                apartmentNo = model.apartmentNo
                countryCode = model.countryCode
                mobile = model.mobile
                addressDetails = model.addressDetails
                latitude = model.latitude
                longitude = model.longitude
                isPermanent = model.isPermanent
                isDefault = model.isDefault
                createdAt = model.createdAt
                updatedAt = model.updatedAt
                distance = model.distance
                v = model.v
                address = model.address
            }
            arlAddress.add(addressModel1)
        }

        // minBy needs a non-empty list, which holds here because this code runs only when the
        // response had addresses. The distance is recomputed by the same call on the same inputs,
        // so it equals the stored value exactly.
        val defaultAddress = arlAddress.minBy { model ->
            distance(Fla.toDouble(), Flong.toDouble(), model.latitude!!.toDouble(), model.longitude!!.toDouble())
        }
        val minDistance = distance(Fla.toDouble(), Flong.toDouble(), defaultAddress.latitude!!.toDouble(), defaultAddress.longitude!!.toDouble())

        // Mark the addresses nearest to the saved location as default
        if (arlAddress.size > 0) {
            for (i in arlAddress.indices) {
                val otherDist = arlAddress[i].distance

                // Every row whose stored distance is at most the minimum becomes default, so tied
                // rows all qualify. Example: distances 3.0, 1.2 and 1.2 miles mark the second and
                // third rows, and selectedAddress then takes the second.
                arlAddress[i].isDefault = minDistance >= otherDist!!
            }
        }

        // Notify the adapter of data changes
        adapter?.notifyDataSetChanged()
    }
    }


    /**
     * Takes the first row flagged default, in list order; if no row is flagged, addressSelected
     * keeps its previous value.
     */
    private fun selectedAddress() {
        for (model in arlAddress) {
            if (model.isDefault) {
                addressSelected = model
                break
            }
        }
    }

    /**
     * While loading, the button text is blanked and the button disabled, so another tap cannot
     * send a second booking; INVISIBLE keeps the progress bar's layout space when it is hidden.
     */
    private fun loaderVisibility(isLoading: Boolean) {
        if (isLoading){
            requireView().findViewById<ProgressBar>(R.id.progress_loader_add).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_next).text = "      "
            requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress_loader_add).visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.btn_next).text = getString(R.string.next)
            requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
        }
    }

    /**
     * Sends the booking step for the selected address. appointmentProcess is always 1 here, and
     * the existing appointment id from serviceData is sent only when Appointment_progress is
     * exactly "1"; otherwise an empty id goes out.
     */
    private fun callBookAppointmentApi() {
        loaderVisibility(true)
        val request = AppointmentBookApiRequest().apply {
            appointmentProcess = 1
            if(Appointment_progress.equals("1",false))
            {
                appointmentId = serviceData?.id
            }
            else
            {
                appointmentId = ""
            }

            // These three lists come from getAppointmentData(), or are empty when it returns null
            // or an empty list.
            serviceTypeId = serviceTypeId()
            servicePackageId = servicePackageId()
            serviceCategoryId = serviceCategoryId()
            addressId = addressSelected.id
            // String?.toBoolean is true only for "true", ignoring case, and false for null.
            isHomeCleaning = isHome_Cleaning.toBoolean()
            serviceId = serviceId()
            device_type="android"
            countryId = PreferencesManager.getStringPreferences(mContext!!, "country_id")
            customerId = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        }

        ApiUtil.callAppointmentAddressApi(mContext!!, request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                // loaderVisibility calls requireView, which throws if the view is gone by the time
                // the reply arrives; the catch lets the callback continue.
                try {
                    loaderVisibility(false)
                } catch (e: Exception) {

                }
                if (response.code() == 200) {
                    response.body()?.let {
                        // The appointment from the reply is saved as JSON before navigate() runs.
                        // A 200 reply without a body, or any other code, leaves the screen in
                        // place with no message.
                        it.appointment?.let { appointmentData ->
                            PreferencesManager.saveStringPreferences(mContext!!, "appointment_data", Gson().toJson(appointmentData))
                        }
                        navigate()
                    }
                }
            }

            override fun onFailure() {
                try {
                    loaderVisibility(false)

                } catch (e: Exception) {


                }

                ToastUtil.showLongToast(mContext!!, mContext!!.getString(R.string.something_went_wrong))
            }
        })
    }


    /**
     * Wraps the single service id in the list form the request expects.
     */
    private fun serviceId() : ArrayList<String> {
        val arrayList = ArrayList<String>()
        arrayList.add(Serviceid.toString())
        return arrayList
    }

    private fun serviceTypeId() : ArrayList<String> {
        val arrayList = ArrayList<String>()
        // getAppointmentData() is called up to three times; a non-empty serviceTypeId list is
        // returned as-is, cast to ArrayList, and the new empty list is returned otherwise.
        if (getAppointmentData() != null && !getAppointmentData()?.serviceTypeId.isNullOrEmpty()) {
            return getAppointmentData()?.serviceTypeId as ArrayList<String>
        }
        return arrayList
    }

    private fun serviceCategoryId(): ArrayList<String>  {
        val arrayList = ArrayList<String>()
        if (getAppointmentData() != null && !getAppointmentData()?.serviceCategoryId.isNullOrEmpty()) {
            return getAppointmentData()?.serviceCategoryId as ArrayList<String>
        }
        return arrayList
    }

    private fun servicePackageId(): ArrayList<String> {
        val arrayList = ArrayList<String>()
        if (getAppointmentData() != null && !getAppointmentData()?.servicePackageId.isNullOrEmpty()) {
            return getAppointmentData()?.servicePackageId as ArrayList<String>
        }
        return arrayList
    }

    /**
     * Coordinates added by setData and scanned by findNearestCoordinates.
     */
    val coordinates = ArrayList<Pair<Double, Double>>()
    private var pricemaster = arrayListOf<PriceMasterModel>()
    val uniqueHours = HashSet<String>()
    val babyHours = HashSet<String>()
    /**
     * Serialised by getBundle into the "homehours" and "babayhours" entries.
     */
    val HomedataHours = ArrayList<Int>()
    val babydataHours = ArrayList<Int>()
    private var instructions: String? = null




    // Function to find the nearest latitude and longitude
    fun findNearestCoordinates(): Pair<Double, Double> {
        // Get latitude and longitude from preferences
        val Fla = PreferencesManager.getStringPreferences(mContext!!, "latitude")
        val Flong = PreferencesManager.getStringPreferences(mContext!!, "longitude")

        // Throws NumberFormatException when the saved coordinates are not numeric text; in setData
        // that ends up in the caller's catch.
        val latitude = Fla.toDouble()
        val longitude = Flong.toDouble()

        // Initialize nearest latitude, longitude, and the minimum distance
        var nearestLatitude = coordinates[0].first
        // coordinates must be non-empty because index 0 seeds the search; setData calls this only
        // after adding at least one point.
        var nearestLongitude = coordinates[0].second
        var minDistance = calculateDistance(latitude, longitude, nearestLatitude, nearestLongitude)

        // Iterate through all coordinates to find the nearest point
        for (coord in coordinates) {
            val distance = calculateDistance(latitude, longitude, coord.first, coord.second)

            // Update nearest coordinates if current distance is smaller
            if (distance < minDistance) {
                // The strict comparison keeps the earliest of several equally near points.
                minDistance = distance
                nearestLatitude = coord.first
                nearestLongitude = coord.second
            }
        }

        // Return the nearest latitude and longitude
        return Pair(nearestLatitude, nearestLongitude)
    }

    /**
     * Spherical law of cosines in statute miles: the central angle in degrees times 60 nautical
     * miles per degree times 1.1515 miles per nautical mile. Example: two points one degree of
     * latitude apart on the same meridian give 60 × 1.1515 = 69.09 miles.
     */
    private fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val theta = lon1 - lon2
        var dist = (sin(deg2rad(lat1)) * sin(deg2rad(lat2))) + (cos(deg2rad(lat1)) * cos(
            deg2rad(lat2)
        ) * cos(deg2rad(theta)))
        // Rounding can push the cosine slightly past 1 for identical or very close points, where
        // acos would return NaN; clamping gives 0 instead.
        dist = acos(dist.coerceIn(-1.0, 1.0))
        dist = rad2deg(dist)
        dist *= 60 * 1.1515

        return dist
    }

    /**
     * Haversine distance in kilometres. It measures the same central angle as distance(), so both
     * functions rank points alike, up to rounding. Example: one degree of latitude gives 6371 × π
     * / 180 ≈ 111.19 km.
     */
    fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val R = 6371.0 // Earth radius in kilometers

        // Convert degrees to radians
        val lat1Rad = Math.toRadians(lat1)
        val lat2Rad = Math.toRadians(lat2)

        // Haversine formula
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(lat1Rad) * cos(lat2Rad) * sin(dLon / 2) * sin(dLon / 2)
        // The atan2 form gives a well-defined angle even when a is 0 or 1.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        // Distance in kilometers
        return R * c
    }


    private fun deg2rad(deg: Double): Double {
        return deg * Math.PI / 180.0
    }

    private fun rad2deg(rad: Double): Double {
        return rad * 180.0 / Math.PI
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
