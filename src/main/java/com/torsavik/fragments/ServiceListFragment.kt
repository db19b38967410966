/*
 * Loads the service categories for one service and shows them in a two-column grid. The service
 * comes from the fragment arguments and the country id from preferences, and both go into the
 * request. When the view is created, the arguments are read, the adapter is bound to a shared
 * list, and then the API is called. Each successful response replaces that list's contents and
 * refreshes the adapter.
 */
package com.torsavik.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.activity.DashboardActivity
import com.torsavik.adapter.ServiceDetailAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.ServiceCategoryModel
import com.torsavik.model.ServiceModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.fragment_service_list.*
import retrofit2.Response

class ServiceListFragment : BaseFragment() {

    /**
     * Parsed from the "data_service" argument. When it is absent, the request is sent with a null
     * serviceId.
     */
    private var serviceData: ServiceModel? = null
    private val arlService = ArrayList<ServiceCategoryModel>()
    private var adapter: ServiceDetailAdapter? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_list, container, false)
    }

    override fun setListeners() {

    }

    /**
     * The steps run in this order because the request needs serviceData, and setData needs the
     * adapter to exist before any response arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mGetIntent()
        setAdapter()
        if (CommonUtil.isOnline(mContext))
            callServiceCategoryApi()
        else
            ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
    }

    private fun mGetIntent() {
        if (arguments != null) {
            // On API 33 and above the typed getParcelable overload is used, and older versions
            // fall back to the untyped call.
            serviceData = if (Build.VERSION.SDK_INT >= 33) {
                arguments?.getParcelable("data_service", ServiceModel::class.java)
            } else
                arguments?.getParcelable("data_service")
        }
    }

    override fun initView() {
    }

    override fun onClick(view: View?) {

    }

    override fun onResume() {
        super.onResume()
        setToolbar()
    }

    /**
     * This runs on every resume, so the host toolbar is restored after returning from other
     * screens. It assumes the host is a DashboardActivity, and any other host makes the cast
     * throw.
     */
    override fun setToolbar() {
        (mContext as DashboardActivity).hideShowTopMenu(true)
        (mContext as DashboardActivity).hideDashboardToolbar(true, "", true)
        (mContext as DashboardActivity).selectMenu(2)
    }


    private fun setAdapter() {
        var gridLayoutManager = GridLayoutManager(mContext, 2)
        // Every third item spans the full row
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // For example, position 0 takes both spans and positions 1 and 2 share the next
                // row, so the pattern is one wide row followed by one row of two.
                return if (position % 3 == 0) 2 else 1
            }
        }
        )
        // The adapter holds arlService itself, so setData changes that list in place and only
        // needs to notify the adapter.
        adapter = ServiceDetailAdapter(mContext!!, arlService)
        rv_service.layoutManager = gridLayoutManager
        rv_service.adapter = adapter
    }


    private fun callServiceCategoryApi(showDialog: Boolean = true) {
        val dialog = if (showDialog) DialogUtil.showDialogLoading(mContext!!) else null
        val apiRequest = ApiRequest()
        apiRequest.serviceId = serviceData?.id
        apiRequest.countryId = PreferencesManager.getStringPreferences(mContext!!, "country_id")

        ApiUtil.callServiceCategoryApi(mContext!!, apiRequest, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                swipe_refresh?.isRefreshing = false
                // A non-200 response keeps the previously shown list unchanged.
                if (response.code() == 200) {
                    setData(response.body())
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                swipe_refresh?.isRefreshing = false
                // getString needs an attached fragment, so a failure arriving after detach is
                // ignored.
                if (isAdded)
                    ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    fun setData(body: ApiResponse?) {
        // The list is cleared first, so a null body or a null serviceCategory leaves an empty
        // grid.
        arlService.clear()
        if (body != null) {
            body.serviceCategory?.let { arlService.addAll(it) }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
