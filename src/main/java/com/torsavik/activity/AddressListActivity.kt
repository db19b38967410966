/*
 * Lists the user's saved addresses for the stored country and opens a location search screen to
 * add a new one or edit an existing one. setAdapter binds the adapter to arlAddress once. Each
 * load goes through callAddressListApi, whether it comes from start-up, pull-to-refresh or a
 * RESULT_OK return from the search screen. That load replaces the list contents through setData
 * and notifies the adapter. Adding passes "from" = "new", and tapping a row passes "from" = "edit"
 * plus that row's address as JSON in "data".
 */
package com.torsavik.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.adapter.AddressAdapter
import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.AddressModel
import com.torsavik.model.ApiResponseAddress
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import retrofit2.Response

class AddressListActivity : BaseActivity(R.layout.activity_address_list), View.OnClickListener {

    private val mContext: AddressListActivity = this
    private var mFrom: String? = null
    /**
     * The adapter holds this same list instance, so setData changes its contents instead of
     * reassigning it.
     */
    private val arlAddress = ArrayList<AddressModel>()
    private var adapter: AddressAdapter? = null
    /**
     * The list is reloaded only on RESULT_OK, so cancelling the search screen leaves the rows as
     * they were. This reload does not check whether the device is online.
     */
    private val startForResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                callAddressListApi()
            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        // The adapter is created before the first load so that setData's notify reaches a bound
        // RecyclerView.
        setAdapter()
        setListeners()
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (CommonUtil.isOnline(mContext)) {
            callAddressListApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun initView() {
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.addresses)
    }

    private fun setAdapter() {
        this.adapter =
            AddressAdapter(mContext, "address_list", arlAddress, object : OnRecyclerItemClick {
                override fun onClick(position: Int) {
                    val bundle = Bundle()
                    bundle.putString("from", "edit")
                    // The position indexes arlAddress directly, and the model is serialized with
                    // Gson so the search screen can rebuild it from the "data" extra.
                    bundle.putString("data", Gson().toJson(arlAddress[position]))
                    val intent = Intent(mContext, SearchLocationActivity::class.java)
                    intent.putExtras(bundle)
                    startForResult.launch(intent)
                }
            })

        findViewById<RecyclerView>(R.id.rv_address).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_address).adapter = adapter
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_add_new_address).setOnClickListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            if (CommonUtil.isOnline(mContext)) {
                // The swipe spinner is already showing, so the modal loader is skipped.
                callAddressListApi(isLoaderRequired = false)
            } else {
                // When offline, no request is made and no callback will clear the spinner, so it
                // is stopped here.
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
            }
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.btn_add_new_address -> {
                val intent = Intent(mContext, SearchLocationActivity::class.java)
                intent.putExtra("from", "new")
                startForResult.launch(intent)
            }
        }
    }

    private fun callAddressListApi(isLoaderRequired: Boolean = true) {
        // When isLoaderRequired is false, dialog is null, and that null is what both callbacks
        // pass to hideDialogLoading.
        val dialog = if (isLoaderRequired) DialogUtil.showDialogLoading(mContext) else null
        val countryId = PreferencesManager.getStringPreferences(mContext, "country_id")
        ApiUtil.callAddressListApi(mContext, countryId, object : ApiResponseAddressInterface {
            override fun onResponse(response: Response<ApiResponseAddress>) {
                DialogUtil.hideDialogLoading(dialog)
                // This is cleared on every response, even for loads that did not start from a
                // swipe.
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                // A non-200 response keeps the old rows and shows nothing.
                if (response.code() == 200) {
                    val addressModel: ApiResponseAddress? = response.body()
                    setData(addressModel)
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }

        })
    }

    fun setData(body: ApiResponseAddress?) {
        arlAddress.clear()
        // A null body or a missing address field leaves the list empty, so every row disappears.
        body?.address?.let { arlAddress.addAll(it) }

        adapter?.notifyDataSetChanged()
    }
}
