/*
 * Shows the shared country list in a RecyclerView, lets the user pick a country, saves that
 * country's fields to preferences and then moves on to LoginActivity. onCreate builds the adapter
 * over AppConstant.countryList first. If that list is empty and the device is online,
 * callCountryListApi refills it and refreshes the adapter. Each item tap stores the country
 * locally, fetches addresses for a logged-in user and sends the country id to the server through
 * updateconfityid. The Select button goes on only after at least one tap and passes the voucher
 * link read by mGetIntent to login.
 */
package com.torsavik.activity

import android.app.Activity
import android.content.Context
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.adapter.CountryListSelectAdapter
import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ApiResponseAddress
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppCompanionUtil
import com.torsavik.util.AppConstant
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import java.util.HashMap
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CountrySelectActivity : BaseActivity(R.layout.activity_country_selected_list) {
    val mContext = this
    var adapter: CountryListSelectAdapter? = null
    /**
     * Set true on the first item tap and never reset, so the Select button only checks whether any
     * country has been tapped.
     */
    private var isCountrySelected: Boolean = false
    /**
     * Voucher link from the launching intent's "link" extra, forwarded under the same key to
     * LoginActivity.
     */
    private var voucherlink: String? = null
    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        // The adapter is created before any fetch, so the fetch's notifyDataSetChanged has an
        // adapter to refresh.
        setAdapter()
        mGetIntent()
        // A list already held in AppConstant is reused, with no request and no loading dialog.
        if (AppConstant.countryList.isEmpty()) {
            //Check internet connection
            if (CommonUtil.isOnline(mContext)) {
                //Api call
                callCountryListApi()
            } else
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }

        findViewById<Button>(R.id.btnSelect).setOnClickListener {
            if (!isCountrySelected) {
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.empty_country))
                return@setOnClickListener
            }
            val bundle = Bundle()
            // "has_location" is set only here, after a country has been chosen, together with the
            // "link" and "from" extras for LoginActivity.
            PreferencesManager.saveBooleanPreferences(mContext, "has_location", true)
            bundle.putString("link", voucherlink)
            bundle.putString("from", "sign_up")

            ActivityUtils.startActivity(mContext, bundle, LoginActivity::class.java)

        }

    }

    override fun onClick(v: View?) {
    }

    override fun setListeners() {

    }

    private fun mGetIntent() {
        if (intent != null && intent.extras != null) {
            // When extras exist but have no "link", the elvis return leaves voucherlink null;
            // being the last statement, it skips nothing else.
            voucherlink = intent?.extras?.getString("link") ?: return
        }
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.select_your_country)

        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
    }

    private fun setAdapter() {
        //set country list adapters
        adapter = CountryListSelectAdapter(mContext, AppConstant.countryList)
        findViewById<RecyclerView>(R.id.rv_country).layoutManager = LinearLayoutManager(mContext)
        // Every tap reads the tapped entry from the shared list by position, so the list must
        // still hold the items the adapter shows.
        adapter!!.setOnItemClick { position ->
            isCountrySelected = true
            try {
                // toString on a null flag stores the text "null" rather than null.
                AppConstant.COUNTRY_CODE_FOR_LOGIN =
                    AppConstant.countryList[position].countryFlag.toString()
                val id = AppConstant.countryList[position].id
                val countryflag = AppConstant.countryList[position].countryFlag

                // The whole country is saved as JSON under "country_data". The single-field saves
                // below are each skipped when the field is null, which leaves any earlier value
                // under that key in place.
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "country_data",
                    Gson().toJson(AppConstant.countryList[position])
                )

                AppConstant.countryList[position].id?.let {
                    PreferencesManager.saveStringPreferences(
                        mContext,
                        "country_id",
                        it
                    )
                }
                AppConstant.countryList[position].countryFlag?.let {
                    PreferencesManager.saveStringPreferences(
                        mContext,
                        "countryflag",
                        it
                    )
                }
                AppConstant.countryList[position].countryCode?.let {
                    PreferencesManager.saveStringPreferences(
                        mContext,
                        "country_dial_code",
                        it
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

                // The address list is fetched only for a logged-in user. With a null id, id!!
                // throws, the catch below takes over, and updateconfityid and the dial-code lookup
                // are skipped for that tap.
                if (PreferencesManager.getBooleanPreferences(
                        mContext,
                        "is_login"
                    )
                ) {
                    callAddressListApi(id!!)

                }
                // A null id is sent as the text "null".
                updateconfityid(id.toString())
                // When CommonUtil resolves a dial code from the flag, it overwrites the
                // "country_dial_code" value saved from countryCode above. If it returns null, the
                // countryCode value stays.
                if (countryflag != null) {
                    CommonUtil.getCountryDialCode(mContext, countryflag)?.let {
                        PreferencesManager.saveStringPreferences(
                            mContext,
                            "country_dial_code",
                            it
                        )
                    }
                }


            } catch (e: Exception) {
                // An exception ends the remaining saves for this tap, but isCountrySelected is
                // already true and the list is still redrawn below.
                e.printStackTrace()
            }

            adapter!!.notifyDataSetChanged()
        }

        findViewById<RecyclerView>(R.id.rv_country).adapter = adapter

    }

    fun getLocation(mContext: Context, address: String) {
        try {
            val geocoder = Geocoder(mContext, Locale.getDefault())
            val addresses = geocoder.getFromLocationName(address, 1)
            if (addresses != null) {
                val latitude = addresses[0].latitude.toString()
                val longitude = addresses[0].longitude.toString()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Call address list API
     */
    private fun callAddressListApi(country_id: String) {

        // The response is kept in AppCompanionUtil.apiUtilAddress only on status 200; other codes
        // and failures leave the earlier value unchanged.
        ApiUtil.callAddressListApi(mContext, country_id, object : ApiResponseAddressInterface {
            override fun onResponse(response: Response<ApiResponseAddress>) {
                if (response.code() == 200) {
                    AppCompanionUtil.apiUtilAddress = response.body()

                }
            }

            override fun onFailure() {

            }

        })
    }

    /**
     * Call country API to get all the available countries
     */
    private fun callCountryListApi() {
        // The dialog shown here is hidden in both callbacks, so it closes on success, on a non-200
        // response and on failure.
        val dialog = DialogUtil.showDialogLoading(mContext)

        ApiUtil.callCountryListApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    // The shared list is cleared and refilled in place, so AppConstant.countryList
                    // stays the same instance. A null body or null list leaves it empty. A non-200
                    // response leaves the old contents and shows no toast.
                    AppConstant.countryList.clear()
                    AppConstant.countryList.addAll(response.body()?.list ?: arrayListOf())
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }

        })
    }

    private fun updateconfityid(id: String) {
        // The request body is a map with the single key "country_id".
        val call = APIClient.getClient(mContext)
            .create(ApiInterface::class.java)
            .callupdateCountryidApi(HashMap<String, String>().apply {
                put("country_id", id)

            })
        call.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(
                call: Call<ApiResponse>,
                response: Response<ApiResponse>
            ) {
                    val response1 = response.body()
                     // The server's user.country_id is saved under "country_code". When the body
                     // or its user is null, nothing is saved. A failed call only prints the stack
                     // trace.
                     val user_id = response1?.user?.country_id
                    Log.d("dd", "onResponse: "+user_id)
                if (user_id != null) {
                    PreferencesManager.saveStringPreferences(
                        mContext,
                        "country_code",
                        user_id
                    )
                }
                Log.d("dd", "onResponse: "+user_id)
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }
}
