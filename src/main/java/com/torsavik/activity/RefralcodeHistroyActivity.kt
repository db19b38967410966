/*
 * Shows a paged wallet-transaction history with the wallet's total credits. The onCreate order
 * matters: the adapter and its layout manager are created before the scroll listener that uses
 * them, and then the first page is requested. Each response goes through setData. setData updates
 * the shared list, the next page number and the total page count. The pagination listener reads
 * those values to decide whether to fetch more. The first load shows a blocking dialog, while
 * later pages show the adapter's inline progress indicator.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.WalletTransAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PaginationScrollListener
import kotlinx.android.synthetic.main.activity_refralcode_history.*
import retrofit2.Response

class RefralcodeHistroyActivity : BaseActivity(R.layout.activity_refralcode_history) {
    private val mContext = this
    /**
     * Backing list shared with WalletTransAdapter; setData mutates it in place and then notifies
     * the adapter, so the adapter must keep this same instance.
     */
    private val arlNotification = ArrayList<ListModel>()
    /**
     * Next page to request; starts at 1 and is reset to the returned page number plus one after
     * each response.
     */
    private var mCurrentPage = 1
    /**
     * Total pages reported by the server; stays 0 until the first successful response, so
     * onLoadMore requests nothing before then.
     */
    private var mTotalPage: Int = 0
    var adapter: WalletTransAdapter? = null

    private lateinit var layoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        // Must run before setListeners, because setScrollListener reads the lateinit layoutManager
        // assigned here.
        setAdapter()
        initView()
        setListeners()
        callNotificationListApi()
    }

    override fun setToolbar() {
        tv_toolbar_title.text = getString(R.string.transaction_history)
        iv_right.visibility = View.INVISIBLE
        fl_notification.visibility = View.INVISIBLE
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
    override fun initView() {
        // Placeholder amount of zero in the country's currency, shown until the API response
        // replaces it.
        tv_credit.text = getCountryData()?.currency1.toString() + " " + getString(R.string._0)
    }

    private fun setAdapter() {
        layoutManager = LinearLayoutManager(mContext)
        adapter = WalletTransAdapter(mContext, arlNotification,getCurrency().toString())
        rv_waletdata.layoutManager = layoutManager
        rv_waletdata.adapter = adapter
    }

    override fun setListeners() {
        iv_back.setOnClickListener(this)
        setScrollListener()
    }

    private fun setScrollListener() {
        rv_waletdata.addOnScrollListener(object : PaginationScrollListener(layoutManager) {

            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // Example: with totalPages 3, loading page 3 sets mCurrentPage to 4, and 3 >= 4
                // fails, so scrolling stops fetching.
                if (mTotalPage >= mCurrentPage) {
                    if (CommonUtil.isOnline(mContext)) {
                        callNotificationListApi(false)
                    } else {
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
        }
    }

    private fun callNotificationListApi(isProgress: Boolean = true) {
        // The initial call blocks with a dialog, while scroll-triggered calls pass false and show
        // the list's footer progress instead.
        val dialog = if (isProgress) DialogUtil.showDialogLoading(mContext) else null
        if (!isProgress) adapter?.showProgress()
        ApiUtil.callrefralcodeApi(mContext, mCurrentPage, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                adapter?.showProgress(false)
                if (response.code() == 200) {
                    var tota_creite = response.body()?.totalWalletCredits
                    tv_credit.text = getCurrency().toString()+" "+tota_creite
                    setData(response.body())
                }
            }

            override fun onFailure() {
                adapter?.showProgress(false)
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    private fun setData(response: ApiResponse?) {
        if (response != null) {
            // A page-1 response replaces the list rather than appending, so a reload does not
            // duplicate rows.
            if (response.pageNumber == 1) {
                arlNotification.clear()
            }
            mCurrentPage = response.pageNumber + 1
            mTotalPage = response.totalPages
            response.list?.let { arlNotification.addAll(it) }
            adapter?.notifyDataSetChanged()
        }
        // Resets to the list view and then switches to the empty-state view only when no rows have
        // accumulated, including when the response body was null.
        rv_waletdata.visibility = View.VISIBLE
        cl_no_data1.visibility = View.GONE
        if (arlNotification.isEmpty()) {
            rv_waletdata.visibility = View.GONE
            cl_no_data1.visibility = View.VISIBLE
        }
    }
}
