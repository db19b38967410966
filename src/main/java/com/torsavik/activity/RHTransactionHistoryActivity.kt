/*
 * Shows a paged list of transactions fetched from the server, under a heading with the current
 * month and a load-more button. onCreate sets up the toolbar, heading, adapter and click listener,
 * then asks for the first page behind a modal loading dialog. Later pages come from the load-more
 * button and show the adapter's progress row instead of the dialog. callCreditTransactionApi and
 * setData share mCurrentPage, mTotalPage and isLoading: each successful response sets the next
 * page to ask for and the total, and the flag drops any request made while one is still in flight.
 */
package com.torsavik.activity

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.RhTransactionAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PaginationScrollListener
import com.torsavik.util.TimeUtil
import retrofit2.Response

class RHTransactionHistoryActivity : BaseActivity(R.layout.activity_rh_transation) {
    val mContext = this
    /**
     * The adapter holds this same list, so setData changes it in place and then notifies the
     * adapter.
     */
    private val arlTransaction = ArrayList<ListModel>()
    var adapter: RhTransactionAdapter? = null
    /**
     * Next page to request; it starts at 1 and setData sets it to the response's pageNumber plus
     * one.
     */
    private var mCurrentPage = 1
    private var mTotalPage = 0
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Transaction type last passed to setData; onClick only loads more while it is 1.
     */
    private var type: Int = 1
    /**
     * Set before each request and cleared in both callbacks, so a second tap during a load sends
     * nothing.
     */
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        initView()
        setAdapter()
        setListeners()
        // The first page is only requested when a connection is present; otherwise the screen
        // stays empty with a toast.
        if (CommonUtil.isOnline(mContext)) {
            callCreditTransactionApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text =
            getString(R.string.transaction_history)
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.GONE
        val window = window
        //background
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR //dark status bar icons
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_month).text =
            TimeUtil.getCurrentDate(mContext, "MMMM yyyy")
    }

    private fun setAdapter() {
        adapter = RhTransactionAdapter(mContext, arlTransaction, getCurrency().toString())
        layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_transaction).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_transaction).adapter = adapter


    }

    override fun setListeners() {
        findViewById<TextView>(R.id.tv_load_more).setOnClickListener(this)
    }

    private fun setScrollListener() {
        findViewById<RecyclerView>(R.id.rv_transaction).addOnScrollListener(object :
            PaginationScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                if (mTotalPage >= mCurrentPage) {
                    if (CommonUtil.isOnline(mContext)) {
                        callCreditTransactionApi(false)
                    } else {
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }
                }
            }
        })
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_load_more -> {
                // Pages remain while mTotalPage >= mCurrentPage: after page 2 of 3, mCurrentPage
                // is 3 and 3 >= 3 allows one more request; after page 3 it is 4 and the tap does
                // nothing.
                if (mTotalPage >= mCurrentPage) {
                    if (CommonUtil.isOnline(mContext)) {
                        if (type == 1)
                            callCreditTransactionApi(false)
                    } else {
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }
                }
            }
        }
    }

    private fun callCreditTransactionApi(showDialog: Boolean = true) {
        if (isLoading) return
        isLoading = true
        // The first load shows a dialog; load-more calls pass false, so dialog is null and the
        // adapter's progress row is shown instead.
        val dialog = if (showDialog) DialogUtil.showDialogLoading(mContext) else null
        if (!showDialog) adapter?.showProgress()
        ApiUtil.callrhTransactionApi(
            mContext,
            mCurrentPage,
            apiResponseInterface = object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    // Loading state and both indicators are cleared before the status check, so
                    // every reply ends the load. Only a 200 reply updates the list, and other
                    // codes show nothing.
                    isLoading = false
                    DialogUtil.hideDialogLoading(dialog)
                    adapter?.showProgress(false)
                    when (response.code()) {
                        200 -> {
                            setData(response.body(),1)
                        }
                    }
                }

                override fun onFailure() {
                    isLoading = false
                    adapter?.showProgress(false)
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
                }

            })
    }

    fun setData(body: ApiResponse?, i: Int) {
        if (body != null) {
            // Page 1 replaces the list, so a fresh first load never keeps rows from before; later
            // pages append.
            if (body.pageNumber == 1) arlTransaction.clear()
            body.list?.let { arlTransaction.addAll(it) }
            // With pageNumber 2 and totalPages 5, the next request asks for page 3 and load-more
            // stays visible.
            mCurrentPage = body.pageNumber + 1
            mTotalPage = body.totalPages
            // A missing or empty list on any page switches to the no-data view and hides both the
            // list and the load-more button.
            if (body.list.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_nodatafound).visibility =
                    View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_transaction).visibility = View.GONE
                findViewById<TextView>(R.id.tv_load_more).visibility =
                    View.GONE
            } else {
                findViewById<RecyclerView>(R.id.rv_transaction).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.tv_load_more).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.tv_nodatafound).visibility =
                    View.GONE
                adapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.tv_load_more).visibility =
                    View.VISIBLE
                // Once the next page would pass the total, the button is hidden, e.g. after page 5
                // of 5 mCurrentPage is 6.
                if (mTotalPage < mCurrentPage) {
                    findViewById<TextView>(R.id.tv_load_more).visibility =
                        View.GONE
                }
                // The type is only stored and passed to the adapter when the page had rows.
                type = i
                adapter?.setTransType(i)
            }
        }
    }
}
