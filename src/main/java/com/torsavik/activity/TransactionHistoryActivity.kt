/*
 * Shows a paged list of the user's transactions that can switch between two feeds, credit
 * transactions and payment history, picked from a drop-down menu. Each request goes through
 * ApiUtil with the current page number, and a successful response goes to setData. setData adds
 * rows to the list behind TransactionAdapter, moves the page counter forward and decides whether
 * the load-more button stays visible. A first-page request shows a blocking loading dialog, while
 * load-more requests show the adapter's own progress indicator. Both feeds share one isLoading
 * flag, so only one request runs at a time.
 */
package com.torsavik.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.TransactionAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PaginationScrollListener
import com.torsavik.util.TimeUtil
import kotlinx.android.synthetic.main.activity_transaction_history.*
import retrofit2.Response

class TransactionHistoryActivity : BaseActivity(R.layout.activity_transaction_history),
    View.OnClickListener {

    var adapter: TransactionAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Total page count from the last successful response. It is 0 before any data arrives, so the
     * load-more check (0 >= 1) fails until the first page is in.
     */
    private var mTotalPage: Int = 0
    val mContext: TransactionHistoryActivity = this
    /**
     * List handed to TransactionAdapter at creation. setData clears it or appends to it and then
     * notifies the adapter.
     */
    private val arlTransaction: ArrayList<ListModel> = arrayListOf()
    /**
     * Next page to request, counting from 1. setData sets it to the returned page number plus one,
     * and the menu resets it to 1 when switching feeds.
     */
    private var mCurrentPage: Int = 1


    /**
     * Feed the rows belong to: 1 for credit transactions, 2 for payment history. Load-more uses it
     * to choose which API to call next.
     */
    private var type: Int = 1
    /**
     * Set before a request starts and cleared in both callbacks. While it is true, a call to
     * either feed returns at once, so repeated load-more taps cannot send overlapping requests.
     */
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        initView()
        setAdapter()
        setListeners()
        // The credit feed loads first, which matches the starting value of type.
        if (CommonUtil.isOnline(mContext))
            callCreditTransactionApi()
        else
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
    }


    override fun setToolbar() {
        tv_toolbar_title.text = getString(R.string.transaction_history)
        fl_notification.visibility = View.GONE
        iv_more.visibility = View.VISIBLE
    }

    override fun initView() {
        tv_month.text = TimeUtil.getCurrentDate(mContext, "MMMM yyyy")
    }

    private fun setAdapter() {
        adapter = TransactionAdapter(mContext, arlTransaction, currency.toString())
        layoutManager = LinearLayoutManager(mContext)
        rv_transaction.layoutManager = layoutManager
        rv_transaction.adapter = adapter
    }

    override fun setListeners() {
        tv_load_more.setOnClickListener(this)
        iv_more.setOnClickListener(this)
    }

    private fun setScrollListener() {
        rv_transaction.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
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
            R.id.iv_more -> {
                showMenu()
            }
            R.id.tv_load_more -> {
                // Example: after page 2 of 3, mCurrentPage is 3 and 3 >= 3 allows one more
                // request. After page 3 it becomes 4 and the check fails.
                if (mTotalPage >= mCurrentPage) {
                    if (CommonUtil.isOnline(mContext)) {
                        if (type == 1) {
                            callCreditTransactionApi(false)
                        } else {
                            callPaymentHistoryListApi(false)
                        }
                    } else
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }
            }
        }
    }

    private fun showMenu() {
        val window = DialogUtil.dialogTransactionOptionMenu(mContext)
        window.showAsDropDown(iv_more)
        DialogUtil.dimBehind(window)

        val view = window.contentView
        view.findViewById<TextView>(R.id.tv_credit).setOnClickListener {
            window.dismiss()
            if (CommonUtil.isOnline(mContext)) {
                // Asking for page 1 means the response reports pageNumber 1, so setData clears the
                // previous feed's rows before adding the new ones.
                mCurrentPage = 1
                callCreditTransactionApi()
            } else
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
        view.findViewById<TextView>(R.id.tv_payment).setOnClickListener {
            window.dismiss()
            if (CommonUtil.isOnline(mContext)) {
                mCurrentPage = 1
                callPaymentHistoryListApi()
            } else
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))

        }
    }

    private fun callCreditTransactionApi(showDialog: Boolean = true) {
        if (isLoading) return
        isLoading = true
        // Only calls with showDialog true block with a dialog. Load-more calls pass false and show
        // the adapter's progress indicator instead.
        val dialog: Dialog? = if (showDialog) DialogUtil.showDialogLoading(mContext) else null
        if (!showDialog) {
            adapter?.showProgress()
        }
        // the third argument keeps its default value
        ApiUtil.callCreditTransactionApi(mContext,
            mCurrentPage,
            apiResponseInterface = object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    isLoading = false
                    DialogUtil.hideDialogLoading(dialog)
                    adapter?.showProgress(false)

                    // A non-200 response only clears the loading state. The list and page counters
                    // stay as they were, and no message is shown.
                    if (response.code() == 200) {
                        setData(response.body(), 1)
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

    private fun callPaymentHistoryListApi(showDialog: Boolean = true) {
        if (isLoading) return
        isLoading = true
        val dialog: Dialog? = if (showDialog) DialogUtil.showDialogLoading(mContext) else null
        if (!showDialog) {
            adapter?.showProgress()
        }
        // the third argument keeps its default value
        ApiUtil.callPaymentHistoryListApi(mContext,
            mCurrentPage,
            apiResponseInterface = object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    isLoading = false
                    DialogUtil.hideDialogLoading(dialog)
                    adapter?.showProgress(false)

                    if (response.code() == 200) {
                        setData(response.body(), 2)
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
            if (body.pageNumber == 1) {
                arlTransaction.clear()
            }

            // The counters are taken from the response instead of being incremented locally, so
            // they follow the page number the response reports.
            mCurrentPage = body.pageNumber + 1
            mTotalPage = body.totalPages
            body.list?.let { arlTransaction.addAll(it) }

            // A page with no rows shows the empty message and hides both the list and load-more.
            // type and the adapter's transaction type are not updated in this branch.
            if (body.list.isNullOrEmpty()) {
                tv_nodatafound.visibility = View.VISIBLE
                rv_transaction.visibility = View.GONE
                tv_load_more.visibility = View.GONE
            } else {
                rv_transaction.visibility = View.VISIBLE
                tv_load_more.visibility = View.VISIBLE
                tv_nodatafound.visibility = View.GONE
                adapter?.notifyDataSetChanged()

                tv_load_more.visibility = View.VISIBLE

                // Hides load-more once the next page would pass the total. For example, pageNumber
                // 3 with totalPages 3 gives mCurrentPage 4, and 4 > 3.
                if (mTotalPage < mCurrentPage) {
                    tv_load_more.visibility = View.GONE
                }
                // type is recorded only after a feed returns rows, and the same value is passed to
                // the adapter.
                type = i
                adapter?.setTransType(i)
            }
        }
    }

}
