/*
 * Turns the device's position into a saved country choice and then opens the login screen. Tapping
 * either allow button disables that button, shows a loader and calls requestAllPermissions. Once
 * permission is granted, setCurrentLocation reads a high-accuracy fix, saves the coordinates and
 * looks up the country from CommonUtil.getCountry in the shared AppConstant.countryList by
 * countryFlag. A match goes to selectCountry, which writes that country's fields to preferences
 * and calls updateconfityid, whose server response opens LoginActivity. A denial, no match or an
 * empty country list opens CountrySelectActivity instead, and every route carries the voucher link
 * taken from the intent extras.
 */
package com.torsavik.activity

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnTokenCanceledListener
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.location.GPSTracker
import com.torsavik.model.ApiResponse
import com.torsavik.model.ApiResponseAddress
import com.torsavik.model.CustomerDetailModel
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppCompanionUtil
import com.torsavik.util.AppConstant
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own click listener, and mContext is the activity itself, passed to dialogs,
 * preferences and the API helpers.
 */
class LocaitonpermissionActivity : BaseActivity(),View.OnClickListener {
    private var mAppointmentId: String? = null
    /**
     * Set from the "link" extra in initView and put back as "link" into every bundle this screen
     * starts another activity with; if the extra is absent it stays null and null is what gets
     * forwarded.
     */
    private var voucherlink: String? = null
    private var tip: Int? = null
    val mContext: LocaitonpermissionActivity = this
    private val arlCleanerDetails: ArrayList<CustomerDetailModel> = ArrayList()
    private var mGPSTracker: GPSTracker? = null
    /**
     * Assigned at the start of each setCurrentLocation call, the only place that reads it, so it
     * is never used uninitialised here.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var count: Int = 1
    private var pos: Int = 0
    private var isFav: Boolean = false
    /**
     * initView runs before any tap can happen, so voucherlink is already set when a bundle is
     * built; setListeners needs the layout from setContentView, otherwise findViewById finds no
     * buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.locaitonpermissin)
        initView()
        setListeners()
    }

    /**
     * Only the "link" extra is read; when the extras or that key are missing, voucherlink keeps
     * its current value.
     */
    override fun initView() {
        intent?.extras?.apply {
            getString("link")?.let {
                voucherlink = it
            }
        }

    }

    override fun setListeners() {
        findViewById<Button>(R.id.allowonce).setOnClickListener(this)
        findViewById<Button>(R.id.allowwhileusingapp).setOnClickListener(this)
        findViewById<Button>(R.id.dontallow).setOnClickListener(this)

    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.allowonce -> {
                // Disabling the button blocks repeat taps while the permission and location flow
                // runs. The button is re-enabled on denial, when no location is found, in the
                // selectCountry catch block and in both updateconfityid callbacks.
                findViewById<Button>(R.id.allowonce).isEnabled = false
                DialogUtil.showDialogLoading(
                    mContext
                )
                requestAllPermissions()
            }
            // Same flow as allowonce, but this tap disables only this button, while every
            // re-enable path restores both buttons.
            R.id.allowwhileusingapp -> {
                findViewById<Button>(R.id.allowwhileusingapp).isEnabled = false
                DialogUtil.showDialogLoading(
                    mContext
                )
                requestAllPermissions()
            }

            // Skips the permission request and opens manual country selection directly, without
            // showing a loader.
            R.id.dontallow -> {
                val bundle = Bundle()
                bundle.putString("link", voucherlink)

                ActivityUtils.startActivity(
                    mContext,
                    bundle, CountrySelectActivity::class.java
                )
            }


        }
    }

    fun requestAllPermissions(){
        // If permission is already granted, the location is fetched straight away. Otherwise
        // onRequestPermissionsResult continues the flow once the dialog is answered.
        if (!LocationPermissionHelper.hasAccessFinePermission(this)) {
            LocationPermissionHelper.requestFineLocationPermission(this)
        } else {
            setCurrentLocation()
        }

    }
    /**
     * Only the request code from LocationPermissionHelper is handled. The outcome is taken from
     * checkSelfPermission rather than from grantResults, so the branch follows the current grant
     * state. On denial the loader is hidden and both buttons are restored before
     * CountrySelectActivity opens, so the screen is usable again on return.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
           super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when(requestCode){
            LocationPermissionHelper.BASIC_PERMISSION_REQUESTCODE -> {
                if(!LocationPermissionHelper.hasAccessFinePermission(this)){
                    DialogUtil.hideDialogLoading()
                    findViewById<Button>(R.id.allowonce).isEnabled = true
                    findViewById<Button>(R.id.allowwhileusingapp).isEnabled = true
                    val bundle = Bundle()
                    bundle.putString("link", voucherlink)

                    ActivityUtils.startActivity(
                        mContext,
                        bundle, CountrySelectActivity::class.java
                    )
                }else{
                    setCurrentLocation()
                }
            }
        }
    }





    /**
     * Refills the shared AppConstant.countryList from the server and then calls
     * setCurrentLocation, so the country lookup has a list to search. The list is cleared and
     * refilled only on HTTP 200; a 200 with a null body or list leaves it empty, which later
     * routes to CountrySelectActivity. Other status codes only hide the loader, and onFailure
     * shows a toast.
     */
    private fun callCountryListApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callCountryListApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    AppConstant.countryList.clear()
                    response.body()?.list?.apply {
                        AppConstant.countryList.addAll(this)
                    }

                    setCurrentLocation()
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Needs ACCESS_FINE_LOCATION; requestAllPermissions and onRequestPermissionsResult call it
     * only after checking that grant. The result arrives in one of three listeners: a null fix, a
     * fix, or a task failure.
     */
    fun setCurrentLocation(){

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        fusedLocationClient
            .getCurrentLocation(
                Priority.PRIORITY_HIGH_ACCURACY,
                // token that is never cancelled
                object : CancellationToken() {
                    // The listener passed in is not kept, so it is never called, and the returned
                    // token comes from a new source that nothing cancels.
                    override fun onCanceledRequested(listener: OnTokenCanceledListener) =
                        CancellationTokenSource().token

                    override fun isCancellationRequested() = false
                })
            .addOnSuccessListener { location: Location? ->
                if (location == null) {
                    // With no location fix, the loader is hidden, the buttons are re-enabled, a
                    // toast is shown and the user stays on this screen.
                    DialogUtil.hideDialogLoading()
                    findViewById<Button>(R.id.allowonce).isEnabled = true
                    findViewById<Button>(R.id.allowwhileusingapp).isEnabled = true
                    Toast.makeText(this, "Cannot get location.", Toast.LENGTH_SHORT).show()
                } else {
                    // Coordinates are stored as their Double text form, so a latitude of 59.91 is
                    // saved as "59.91".
                    PreferencesManager.saveStringPreferences(
                        mContext,
                        "latitude",
                        location.latitude.toString()
                    )
                    PreferencesManager.saveStringPreferences(
                        mContext,
                        "longitude",
                        location.longitude.toString()
                    )
                    // The returned value is compared for exact equality with each entry's
                    // countryFlag, so the lookup succeeds only when both use the same form.
                    val country = CommonUtil.getCountry(
                        mContext,
                        location.latitude,
                        location.longitude
                    )
                    // A null or empty list skips the lookup and goes straight to manual selection.
                    if (!AppConstant.countryList.isNullOrEmpty()) {
                        // firstOrNull returns the first matching entry, and indexOf then finds its
                        // position; with three entries where the second matches, selectCountry
                        // receives 1.
                        val listModel =
                            AppConstant.countryList.firstOrNull { it.countryFlag == country }
                        // An entry with a null or empty id is handled like no match and sends the
                        // user to manual selection.
                        if (listModel != null && listModel.id != null && listModel.id!!.isNotEmpty()) {
                            selectCountry(AppConstant.countryList.indexOf(listModel))

                        }else{

                            val bundle = Bundle()
                            bundle.putString("link", voucherlink)

                            ActivityUtils.startActivity(
                                mContext,
                                bundle, CountrySelectActivity::class.java
                            )

                        }
                    } else {

                        val bundle = Bundle()
                        bundle.putString("link", voucherlink)

                        ActivityUtils.startActivity(
                            mContext,
                            bundle, CountrySelectActivity::class.java
                        )

                    }
                }
            }
            .addOnFailureListener {
                // A failed location task restores the buttons and hides the loader, with no toast
                // and no navigation.
                DialogUtil.hideDialogLoading()
                findViewById<Button>(R.id.allowonce).isEnabled = true
                findViewById<Button>(R.id.allowwhileusingapp).isEnabled = true
            }



    }
    /**
     * Expects position to be a valid index into AppConstant.countryList; an out-of-range index or
     * any other exception lands in the catch, which restores the buttons and hides the loader. The
     * whole model is saved as JSON under "country_data", and each non-null field is also saved
     * under its own key, so a null field leaves any earlier value in place.
     */
    private fun selectCountry(position: Int) {
        try {
            // If countryFlag is null, Kotlin's toString produces the text "null" here instead of
            // throwing.
            AppConstant.COUNTRY_CODE_FOR_LOGIN =
                AppConstant.countryList[position].countryFlag.toString()
            val countryId = AppConstant.countryList[position].id
            val countryFlag = AppConstant.countryList[position].countryFlag

            PreferencesManager.saveStringPreferences(
                mContext,
                "country_data",
                Gson().toJson(AppConstant.countryList[position])
            )
            AppConstant.countryList[position].id?.let {
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "country_id", it
                )
            }
            AppConstant.countryList[position].countryFlag?.let {
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "countryflag",
                    it
                )
            }
            // This dial code can be replaced later in updateconfityid by the value
            // CommonUtil.getCountryDialCode derives from the flag.
            AppConstant.countryList[position].countryCode?.let {
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "country_dial_code", it
                )
            }
            AppConstant.countryList[position].countryFlag?.let {
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "countryflag",
                    it
                )
            }
            AppConstant.countryList[position].name?.let {
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "countryname",
                    it
                )
            }
            // The capital's coordinates overwrite the device latitude and longitude saved in
            // setCurrentLocation, so the stored values end up as the country capital whenever
            // the model has them.
            AppConstant.countryList[position].capitalLatitude?.let {
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "latitude",
                    it
                )
            }
            AppConstant.countryList[position].capitalLongitude?.let {
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "longitude",
                    it
                )
            }
            if (PreferencesManager.getBooleanPreferences(mContext, "is_login")) {
                // Reached from setCurrentLocation, countryId is non-null and non-empty because
                // of the check before selectCountry. The address list is only fetched for
                // logged-in users.
                callAddressListApi(countryId!!)
            }

            // Runs whether or not the user is logged in, and its response decides the next screen.
            updateconfityid(countryId.toString(),countryFlag.toString())

        } catch (e: Exception) {
            e.printStackTrace()
            findViewById<Button>(R.id.allowonce).isEnabled = true
            findViewById<Button>(R.id.allowwhileusingapp).isEnabled = true
            DialogUtil.hideDialogLoading()
        }
    }
    /**
     * Stores the response body in AppCompanionUtil.apiUtilAddress only on HTTP 200; other status
     * codes and failures leave the previous value there.
     */
    private fun callAddressListApi(countryId: String) {
        val dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callAddressListApi(mContext, countryId, object : ApiResponseAddressInterface {
            override fun onResponse(response: Response<ApiResponseAddress>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    AppCompanionUtil.apiUtilAddress = response.body()
                }
            }

            override fun onFailure() {

            }
        })
    }
    /**
     * Sends the selected country id as the single "country_id" field, which is the last step of
     * the successful location flow. Any HTTP response, even a non-200 with a null body, hides the
     * loader, restores the buttons and opens LoginActivity with "from" set to "sign_up". Only a
     * network or conversion failure keeps the user on this screen.
     */
    private fun updateconfityid(country_id:String?,countryflag:String?){
        val params = HashMap<String, String?>()
        params["country_id"]=country_id
        val retrofit = APIClient.getClient(mContext)
        val apiInterface = retrofit.create(ApiInterface::class.java)
        val call = apiInterface.callupdateCountryidApi(params)
        call.enqueue(object : Callback<ApiResponse?> {
            override fun onResponse(
                call: Call<ApiResponse?>,
                response: Response<ApiResponse?>
            ) {
                DialogUtil.hideDialogLoading()
                findViewById<Button>(R.id.allowonce).isEnabled = true
                findViewById<Button>(R.id.allowwhileusingapp).isEnabled = true

                val addrres=response.body()
                // The id in body.user.country_id is saved under "country_code"; a missing body or
                // user skips the save.
                val country_ids=addrres?.user?.country_id
                Log.d("dd", "onResponse: "+ country_ids)
                country_ids?.let {
                    PreferencesManager.saveStringPreferences(
                        mContext,
                        "country_code",
                         it
                    )
                }
                countryflag?.let {

                    // Replaces the dial code that selectCountry saved from countryCode, but only
                    // when the lookup returns a non-null value.
                    val countryDialCode = CommonUtil.getCountryDialCode(mContext, it)
                    countryDialCode?.let {
                        PreferencesManager.saveStringPreferences(
                            mContext,
                            "country_dial_code",
                            it
                        )
                    }
                }
                Log.d("dd", "onResponse: "+country_ids)
                val bundle = Bundle()
                // Set to true on every server response, before navigating to login.
                PreferencesManager.saveBooleanPreferences(mContext, "has_location", true)
                bundle.putString("link", voucherlink)

                bundle.putString("from", "sign_up")
                ActivityUtils.startActivity(
                    mContext,
                    bundle, LoginActivity::class.java
                )

            }

            override fun onFailure(call: Call<ApiResponse?>, t: Throwable) {
                t.printStackTrace()
                findViewById<Button>(R.id.allowonce).isEnabled = true
                findViewById<Button>(R.id.allowwhileusingapp).isEnabled = true
                DialogUtil.hideDialogLoading()
            }
        })
    }
    /**
     * No toolbar is set up on this screen.
     */
    override fun setToolbar() {

    }

    /**
     * Covers only ACCESS_FINE_LOCATION, so an approximate-location grant alone counts as not
     * granted here.
     */
    object LocationPermissionHelper {

        private val BASIC_PERMISSION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)


        /**
         * This code links requestFineLocationPermission to the matching branch in
         * onRequestPermissionsResult; both read this one value.
         */
        val BASIC_PERMISSION_REQUESTCODE = 0


        /**
         * Reads the current grant state, so it returns false both before the first request and
         * after a denial.
         */
        public fun hasAccessFinePermission(activity: Activity): Boolean {

            val state = ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            )

            return state == PackageManager.PERMISSION_GRANTED

        }


        /**
         * The answer arrives later through the given activity's onRequestPermissionsResult, so the
         * flow continues only if that activity handles request code 0.
         */
        fun requestFineLocationPermission(activity: Activity) {

            ActivityCompat.requestPermissions(
                activity,
                BASIC_PERMISSION,
                BASIC_PERMISSION_REQUESTCODE
            )
        }

    }


}
