/*
 * Shows the user's favourite professionals and lets them remove one after a confirmation dialog.
 * On start, the list is fetched only when the device is online. setData replaces the contents of
 * arlPro, which is the same list the adapter holds, and showList switches between the list and the
 * empty-state view. A removal request carries the cleaner id of the tapped row. Whether it
 * succeeds or fails, the row is removed locally, and on failure the full list is fetched again.
 * The settings icon opens ProSettingsActivity.
 */
package com.torsavik.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.FavouriteProsAdapter
import com.torsavik.interfaces.OnOkCancelInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.prolistdata.ApiServiceProlistResponse
import com.torsavik.model.prolistdata.ResultServiceModel
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavouriteProActivity : BaseActivity(R.layout.activity_favourite_pro) {

    internal val mContext = this@FavouriteProActivity
    /**
     * This is the same instance the adapter renders, so every change to it is followed by an
     * adapter notify call.
     */
    private val arlPro = ArrayList<ResultServiceModel>()
    private var adapter: FavouriteProsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        initView()
        setAdapter()
        setListeners()
        if (CommonUtil.isOnline(mContext)) {
            callFavProListApi()
        } else {
            // When offline, only a toast is shown and no request is made.
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text =
            getString(R.string.favourite_pros)
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_no_data1).text =
            getString(R.string.favourite_notdata)
    }

    private fun setAdapter() {
        adapter = FavouriteProsAdapter(mContext, arlPro)
        findViewById<RecyclerView>(R.id.rv_fav_pro).layoutManager = LinearLayoutManager(mContext)
        // The position i is captured here and used only after the user confirms in the dialog. By
        // then it must still index the same row in arlPro.
        adapter?.setOnItemClick { i ->
            DialogUtil.dialogOkCancel(mContext, null, getString(R.string.sure_remove_pro_fav), null,
                object : OnOkCancelInterface {
                    override fun onOkClick() {
                        if (CommonUtil.isOnline(mContext)) {
                            callRemoveFavProApi(i)
                        } else {
                            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                        }
                    }

                    override fun onCancelClick() {}
                })
        }
        findViewById<RecyclerView>(R.id.rv_fav_pro).adapter = adapter
    }

    override fun setListeners() {
        findViewById<ImageView>(R.id.iv_settings).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_settings -> ActivityUtils.startActivity(mContext, ProSettingsActivity::class.java)
        }
    }

    /**
     * **************************************** network request ********************************************
     */

    internal fun callFavProListApi() {
        // The loading dialog is hidden in both callbacks, so it closes on success and on failure
        // alike.
        val progressDialog = DialogUtil.showDialogLoading(mContext)
        APIClient.getClient(mContext).create(ApiInterface::class.java)
            .callFavProListApi().enqueue(
            object : Callback<ApiServiceProlistResponse> {
                override fun onResponse(
                    call: Call<ApiServiceProlistResponse>,
                    response: Response<ApiServiceProlistResponse>
                ) {
                    DialogUtil.hideDialogLoading(progressDialog)
                    // Runs for every HTTP response, not only successful ones. For an unsuccessful
                    // response Retrofit's body() is null, so setData leaves the list empty.
                    setData(response)
                    Log.d("dd", "onResponse: " + response)
                }

                override fun onFailure(call: Call<ApiServiceProlistResponse>, t: Throwable) {
                    t.printStackTrace()
                    DialogUtil.hideDialogLoading(progressDialog)
                }
            })
    }

    internal fun callRemoveFavProApi(position: Int) {
        val progressDialog = DialogUtil.showDialogLoading(mContext)
        val apiRequest = ApiRequest()
        // If the row has no cleanerDetails, the request is sent with a null cleanerId.
        apiRequest.cleanerId = arlPro[position].cleanerDetails?.id
        APIClient.getClient(mContext).create(ApiInterface::class.java)
            .callRemoveFavProApi(apiRequest).enqueue(
            object : Callback<ApiResponse> {
                override fun onResponse(
                    call: Call<ApiResponse>,
                    response: Response<ApiResponse>
                ) {
                    DialogUtil.hideDialogLoading(progressDialog)
                    // The row is removed whatever the response status is, and showList then shows
                    // the empty state if the list became empty.
                    removeAt(position)
                    showList()
                }

                override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                    t.printStackTrace()
                    DialogUtil.hideDialogLoading(progressDialog)
                    // After the local removal, the list is fetched again, so the screen is rebuilt
                    // from the server's list.
                    removeAt(position)
                    callFavProListApi()
                }
            })
    }

    /**
     * Removes the row and tells the adapter. notifyItemRangeChanged rebinds every row from the
     * removed position to the end, so later rows get their new positions. For example, removing
     * index 1 from 4 items notifies the range starting at 1 with a count of 3.
     */
    fun removeAt(position: Int) {
        arlPro.removeAt(position)
        adapter?.notifyItemRemoved(position)
        adapter?.notifyItemRangeChanged(position, arlPro.size)
    }

    internal fun setData(response: Response<ApiServiceProlistResponse>) {
        // Clearing first means a null body or null result ends with an empty list and the
        // empty-state view, not stale rows.
        arlPro.clear()
        response.body()?.result?.let { arlPro.addAll(it) }
        adapter?.notifyDataSetChanged()
        showList()
    }

    internal fun showList() {
        // An empty list hides the RecyclerView and shows cl_no_data1, whose text was set in
        // initView.
        if (arlPro.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_fav_pro).visibility = View.GONE
            findViewById<LinearLayout>(R.id.cl_no_data1).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rv_fav_pro).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.cl_no_data1).visibility = View.GONE
        }
    }

}
