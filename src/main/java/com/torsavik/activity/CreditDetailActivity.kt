/*
 * Shows a paged list of earned credits with a running total. onCreate builds the RecyclerView,
 * attaches a pagination listener and fetches page 1 behind a loading dialog. Later pages are
 * fetched on scroll and show an in-list progress row instead. setData merges each page into
 * arlCredit, keeps a synthetic total row at the end, and advances mCurrentPage and mTotalPage,
 * which decide whether more pages load.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.AvailableCreditAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PaginationScrollListener

import retrofit2.Response

class CreditDetailActivity : BaseActivity(R.layout.activity_credit_detail) {

    var adapter: AvailableCreditAdapter? = null
    val mContext = this
    private val arlCredit: ArrayList<ListModel> = ArrayList()
    /**
     * This is the next page to request. It starts at 1 and becomes pageNumber + 1 after each
     * reply.
     */
    private var mCurrentPage = 1
    /**
     * This stays 0 until the first reply, so onLoadMore fetches nothing before page 1 arrives.
     */
    private var mTotalPage = 0
    private var layoutManager: LinearLayoutManager? = null

    override fun initView() {

    }

    override fun setListeners() {
        setScrollListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        // setAdapter must run before setListeners, because the scroll listener is built with
        // layoutManager, which setAdapter creates.
        setAdapter()
        setListeners()
        if (CommonUtil.isOnline(mContext)) {
            callCreditListApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun onClick(v: View?) {

    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.GONE
    }

    private fun setAdapter() {
        layoutManager = LinearLayoutManager(mContext)
        adapter = AvailableCreditAdapter(mContext, arlCredit)
        findViewById<RecyclerView>(R.id.rv_credit).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_credit).adapter = adapter
    }


    private fun setScrollListener() {
        findViewById<RecyclerView>(R.id.rv_credit).addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun onLoadMore(currentPage: Int, totalItemsCount: Int) {
                // With totalPages 3: after page 1, mCurrentPage is 2 and 3 >= 2 loads again; after
                // page 3 it is 4 and loading stops.
                if (mTotalPage >= mCurrentPage) {
                    if (CommonUtil.isOnline(mContext)) {
                        callCreditListApi(false)
                    } else {
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }
                }
            }
        })
    }

    private fun callCreditListApi(showDialog: Boolean = true) {
        // Page 1 uses a blocking dialog. Later pages pass false and use the adapter's progress
        // row, so dialog is null when given to hideDialogLoading.
        val dialog = if (showDialog) {
            DialogUtil.showDialogLoading(mContext)
        } else {
            null
        }
        if (!showDialog) {
            adapter?.showProgress()
        }
        ApiUtil.callCreditListApi(mContext, mCurrentPage, 10, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                adapter?.showProgress(false)
                if (response.code() == 200) {
                    setData(response.body())
                }
            }

            // A failed fetch clears both indicators and leaves mCurrentPage unchanged, so the next
            // scroll asks for the same page again.
            override fun onFailure() {
                adapter?.showProgress(false)
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    internal fun setData(body: ApiResponse?) {
        if (body != null) {
            // Page 1 replaces the list, so a reload does not duplicate rows.
            if (body.pageNumber == 1) {
                arlCredit.clear()
            }
            mCurrentPage = body.pageNumber + 1
            mTotalPage = body.totalPages
            body.list?.let {
                // The last row holds the total; drop it before appending the next page
                if (arlCredit.isNotEmpty()) {
                    arlCredit.removeAt(arlCredit.size - 1)
                }
                arlCredit.addAll(it)
            }

            // This synthetic last row carries only totalCreditsEarned in totalPrice. The next page
            // removes it before appending its rows.
            val model = ListModel()
            model.totalPrice = body.totalCreditsEarned
            arlCredit.add(model)

            adapter?.notifyDataSetChanged()
            // The same total is shown in the header, prefixed by the currency string.
            val amount = mContext.getString(R.string.qar) + " " + formatAmount(body.totalCreditsEarned)
            findViewById<TextView>(R.id.tv_credits).text = amount
        }
    }

}
