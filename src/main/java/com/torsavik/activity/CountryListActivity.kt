/*
 * Shows a country picker whose rows come from the shared AppConstant.countryList, which is fetched
 * from the server only when it is empty. Tapping a row saves that country's coordinates, id, flag,
 * dial code and name to preferences. If the user is logged in, it also fetches the addresses for
 * that id. It then sends the id to the server, and any HTTP response opens SplashActivity. The
 * adapter is built before the fetch, and the fetch clears and refills AppConstant.countryList in
 * place before calling notifyDataSetChanged.
 */
package com.torsavik.activity

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.CountryAdapter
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

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CountryListActivity : BaseActivity(R.layout.activity_country_list) {
    private val mContext = this
    /**
     * Stays null until setAdapter runs in onCreate, so the fetch callback reaches it through a
     * safe call.
     */
    var adapter : CountryAdapter?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar()
        setAdapter()

        // The list lives outside this activity, so a later visit reuses it with no network call.
        // When offline with an empty list, the screen stays empty after the toast.
        if (AppConstant.countryList.isEmpty()) {
            if (CommonUtil.isOnline(mContext)) {
                callCountryListApi()
            } else ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }

        // Returns RESULT_OK whether or not a country was picked.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }

    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.select_your_country)
        // INVISIBLE keeps the notification area's space in the layout, while GONE on iv_right
        // removes it.
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
    }

    override fun initView() {
    }

    override fun setListeners() {
    }

    override fun onClick(v: View) {
    }


    private fun setAdapter() {
        adapter = CountryAdapter(mContext, AppConstant.countryList)
        findViewById<RecyclerView>(R.id.rv_country).layoutManager = LinearLayoutManager(mContext)

        // The lambda receives the tapped position, which indexes AppConstant.countryList directly.
        // Any exception is caught below, so the steps after the failing one do not run.
        adapter?.setOnItemClick {
            try {
                // The string templates write the text "null" for missing coordinates instead of
                // skipping the save.
                PreferencesManager.saveStringPreferences(mContext, "longitude", "${AppConstant.countryList[it].capitalLongitude}")
                PreferencesManager.saveStringPreferences(mContext, "latitude", "${AppConstant.countryList[it].capitalLatitude}")
                val id = AppConstant.countryList[it].id
                val countryFlag = AppConstant.countryList[it].countryFlag
                // Stores the flag value, not the dial code; a null flag becomes the text "null".
                AppConstant.COUNTRY_CODE_FOR_LOGIN = "${AppConstant.countryList[it].countryFlag}"
                val i = AppConstant.countryList[it].id
                // Each nullable field is saved only when present, so a missing value keeps
                // whatever that preference already held.
                if (i != null) PreferencesManager.saveStringPreferences(mContext, "country_id", i)

                val country_flag = AppConstant.countryList[it].countryFlag
                if (country_flag != null) PreferencesManager.saveStringPreferences(mContext, "countryflag", country_flag)

                val d = AppConstant.countryList[it].countryCode
                if (d != null) PreferencesManager.saveStringPreferences(mContext, "country_dial_code", d)

                if (country_flag != null) PreferencesManager.saveStringPreferences(mContext, "countryflag", country_flag)

                val f = AppConstant.countryList[it].name
                if (f != null) PreferencesManager.saveStringPreferences(mContext, "countryname", f)

                if (PreferencesManager.getBooleanPreferences(mContext, "is_login")) {
                    // For a logged-in user, a null id throws here. The catch then skips
                    // updateconfityid and the dial code override.
                    callAddressListApi(id!!)
                }

                // A null id is sent as the text "null".
                updateconfityid(id.toString())

                // The dial code derived from the flag overrides the one from the list
                if (countryFlag != null) {
                  val d = CommonUtil.getCountryDialCode(mContext, countryFlag)
                    // If the lookup returns null, the dial code saved from the list is kept.
                    if (d != null) PreferencesManager.saveStringPreferences(mContext, "country_dial_code", d)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        findViewById<RecyclerView>(R.id.rv_country).adapter = adapter
    }

    private fun callAddressListApi(countryId: String) {
        ApiUtil.callAddressListApi(mContext, countryId, object : ApiResponseAddressInterface {
            override fun onResponse(response: Response<ApiResponseAddress>) {
                // Only a 200 stores the body; other codes and failures leave apiUtilAddress as it
                // was.
                if (response.code() == 200) {
                    AppCompanionUtil.apiUtilAddress = response.body()
                }
            }

            override fun onFailure() {
            }
        })

    }

    private fun callCountryListApi() {
        // The dialog is hidden on both the response path and the failure path.
        val dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callCountryListApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)

                // A non-200 response hides the dialog but shows no message and leaves the list
                // unchanged.
                if (response.code() == 200) {
                    AppConstant.countryList.clear()
                    // A null body or a null list empties the shared list.
                    AppConstant.countryList.addAll(response.body()?.list ?: ArrayList())
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }




    // Sends the selected country to the server, stores the returned id and restarts from the splash screen
    private fun updateconfityid(a: String){

        val params = HashMap<String, String?>()

        params.put("country_id",a)
        // Each call builds a fresh ApiInterface from APIClient.
        val apiService: ApiInterface = APIClient.getClient(mContext).create(ApiInterface::class.java)
        apiService.callupdateCountryidApi(params)
            .enqueue(object : Callback<ApiResponse> {
                override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                    val id = response.body()?.user?.country_id
                    Log.d("dd","onResponse: $id")
                    // The server's country_id is saved under country_id; a null id leaves it unchanged.
                    id?.let { PreferencesManager.saveStringPreferences(mContext, "country_id", it) }
                    Log.d("dd","onResponse: $id")
                    // The response code is not checked, so SplashActivity opens even for error
                    // responses; this activity is not finished here.
                    ActivityUtils.startActivity(mContext,SplashActivity::class.java)

                }

                // On a network failure nothing is saved and no navigation happens, so the user
                // stays on this screen.
                override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                    t.printStackTrace()

                }
            })
    }

}
