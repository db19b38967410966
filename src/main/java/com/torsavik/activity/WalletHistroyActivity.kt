/*
 * Shows the wallet's paged transaction list along with the total wallet credit. setAdapter builds
 * the RecyclerView, and setListeners attaches a PaginationScrollListener that asks for the next
 * page while more pages remain. Each page comes from ApiUtil.callWalletListApi and goes through
 * setData, which appends rows to the shared list and moves the page counters forward. The first
 * request shows a loading dialog, and scroll-triggered requests show the adapter's progress
 * indicator.
 */
package com.torsavik.activity

import android.app.Dialog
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
import kotlinx.android.synthetic.main.activity_walet_history.*
import retrofit2.Response

class WalletHistroyActivity : BaseActivity(R.layout.activity_walet_history), View.OnClickListener {


    var adapter: WalletTransAdapter? = null
    /**
     * Initialized in setAdapter. setListeners must run after it because the scroll listener is
     * built with this layout manager, and reading the lateinit field before then throws.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private var mTotalPage: Int = 0
    val mContext: WalletHistroyActivity = this
    /**
     * List handed to WalletTransAdapter. setData clears it when pageNumber is 1 and appends later
     * pages.
     */
    private val arlNotification: ArrayList<ListModel> = arrayListOf()
    /**
     * Next page to request. It is set to the returned page number plus one after each successful
     * response.
     */
    private var mCurrentPage: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        setAdapter()
        initView()
        setListeners()
        callNotificationListApi()
    }

    override fun setToolbar() {
        tv_toolbar_title.text = getString(R.string.walethistry)
        iv_right.visibility = View.INVISIBLE
        fl_notification.visibility = View.INVISIBLE
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        // Adds the light status bar flag to the existing flags, so the status bar icons are drawn
        // dark on the white bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initView() {
        // Shows zero with currency1 from countryData until the first response replaces it with the
        // wallet total.
        tv_credit.text = countryData?.currency1.toString() + " " + getString(R.string._0)

    }


    private fun setAdapter() {
        layoutManager = LinearLayoutManager(mContext)

        adapter = WalletTransAdapter(mContext, arlNotification, currency.toString())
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
                // Pages are requested only while mTotalPage >= mCurrentPage. For example, after
                // page 1 of 1, mCurrentPage is 2 and nothing more is fetched.
                if (mTotalPage >= mCurrentPage) {
                    if (CommonUtil.isOnline(mContext))
                        callNotificationListApi(false)
                    else
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }
            }
        })
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }


    private fun callNotificationListApi(showDialog: Boolean = true) {
        // The first call passes showDialog true and gets a blocking dialog. Scroll loads pass
        // false and use the adapter's progress indicator.
        val dialog: Dialog? =
            if (showDialog) DialogUtil.showDialogLoading(mContext) else null
        if (!showDialog) {
            adapter?.showProgress()
        }
        ApiUtil.callWalletListApi(mContext, mCurrentPage, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                adapter?.showProgress(false)
                if (response.code() == 200) {
                    // The total credit is refreshed from every successful page and rounded through
                    // CommonUtil before it is shown after the currency.
                    val totalWalletCredit = response.body()?.totalWalletCredits

                    tv_credit.text =
                        currency.toString() + " " + totalWalletCredit?.let {
                            CommonUtil.roundOffDecimal(
                                it
                            )
                        }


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


    fun setData(body: ApiResponse?) {
        if (body != null) {

            if (body.pageNumber == 1) {
                arlNotification.clear()
            }

            mCurrentPage = body.pageNumber + 1
            mTotalPage = body.totalPages
            body.list?.let { arlNotification.addAll(it) }
            adapter?.notifyDataSetChanged()
        }

        // Visibility depends on the whole accumulated list, not just the last page. A later empty
        // page keeps earlier rows visible, and only an empty list shows the no-data view.
        rv_waletdata.visibility = View.VISIBLE
        cl_no_data1.visibility = View.GONE

        if (arlNotification.isEmpty() == true) {
            rv_waletdata.visibility = View.GONE
            cl_no_data1.visibility = View.VISIBLE
        }
    }
}
