/*
 * Shows a paged list of earned credits with a running total. onCreate sets up the RecyclerView,
 * its adapter and a pagination scroll listener, then fetches the first page. Later pages are
 * requested by the scroll listener. callCreditListApi sends mCurrentPage with a page size of 10.
 * For each 200 response, setData merges the items into arlCredit, advances the paging counters and
 * keeps one summary row with the total at the end of the list.
 */
package com.torsavik.activity

import android.app.Dialog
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

class RhDetailActivity : BaseActivity(R.layout.activity_rh_details) {

    val mContext: RhDetailActivity = this@RhDetailActivity
    var adapter: AvailableCreditAdapter? = null
    /**
     * Next page to request. It starts at 1, and setData sets it to the returned page number plus
     * one.
     */
    private var mCurrentPage = 1
    /**
     * Stays 0 until the first reply, so onLoadMore requests nothing before page 1 has arrived.
     */
    private var mTotalPage = 0
    /**
     * Passed to the adapter by reference and changed in place by setData, so changes only show
     * after notifyDataSetChanged.
     */
    private val arlCredit = java.util.ArrayList<ListModel>()
    private lateinit var layoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        setAdapter()
        setListeners()
        if (CommonUtil.isOnline(mContext)) {
            callCreditListApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.GONE
    }

    override fun initView() {
    }

    /**
     * layoutManager is lateinit and the scroll listener is built from it, so this must run before
     * setListeners, as onCreate does.
     */
    private fun setAdapter() {
        layoutManager = LinearLayoutManager(mContext)
        adapter = AvailableCreditAdapter(mContext, arlCredit)
        findViewById<RecyclerView>(R.id.rv_credit).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_credit).adapter = adapter
    }

    override fun setListeners() {
        setScrollListener()
    }

    private fun setScrollListener() {
        findViewById<RecyclerView>(R.id.rv_credit).addOnScrollListener(object : PaginationScrollListener(
            layoutManager
        ) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // Loads only while pages remain. With totalPages 3, the reply for page 3 sets
                // mCurrentPage to 4 and further scrolling loads nothing.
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

    /**
     * The first load uses a blocking loading dialog. Paging passes false and uses the adapter's
     * progress row instead. Both are cleared on response and on failure.
     */
    private fun callCreditListApi(showDialog: Boolean = true) {
        val dialog: Dialog? = if (showDialog) DialogUtil.showDialogLoading(mContext) else null
        if (!showDialog) {
            adapter?.showProgress()
        }
        ApiUtil.callCreditListApi(
            mContext,
            mCurrentPage,
            10,
            object :
                ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialog)
                    adapter?.showProgress(false)
                    // Only status 200 updates the list. Any other code just clears the progress
                    // indicators and shows no message.
                    when {
                        response.code() == 200 -> {
                            setData(response.body())
                        }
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
        body?.let {
            // Page 1 means a fresh list, so old rows are dropped before merging.
            if (it.pageNumber == 1) {
                arlCredit.clear()
            }
            mCurrentPage = it.pageNumber + 1
            mTotalPage = it.totalPages

            it.list?.let { listCredit ->

                if (arlCredit.isNotEmpty()) {
                    arlCredit.removeAt(arlCredit.size - 1)
                }
                arlCredit.addAll(listCredit)
            }
            // The summary row carries only totalCreditsEarned as totalPrice. It is added even when
            // the page list is null.
            val listModel:ListModel = ListModel()
            listModel.totalPrice = body.totalCreditsEarned
            arlCredit.add(listModel)
            adapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.tv_credits).text = "${mContext.getString(R.string.qar)} ${formatAmount(it.totalCreditsEarned)}"

        }
    }

    override fun onClick(p0: View?) {

    }
}
