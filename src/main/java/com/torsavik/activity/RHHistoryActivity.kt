/*
 * Shows a paged list of transactions fetched from the server, ten rows per request, with a "load
 * more" control and a popup menu that switches between two list sources. onCreate sets up the
 * toolbar, the month header, the adapter and the listeners, then fetches the first page if the
 * device is online. Both fetch methods read the shared mCurrentPage and pass successful responses
 * to setData. setData fills arlTransaction, moves mCurrentPage forward, records mTotalPage and
 * switches between the empty, list and load-more views. Menu choices reset mCurrentPage to 1
 * before fetching, so the next response replaces the list instead of adding to it.
 */
package com.torsavik.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennonex.commonclassutil.ToastUtil.Companion.showLongToast
import com.torsavik.R
import com.torsavik.adapter.RhTransactionAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil.Companion.isOnline
import com.torsavik.util.DialogUtil.Companion.dimBehind
import com.torsavik.util.DialogUtil.Companion.hideDialogLoading
import com.torsavik.util.DialogUtil.Companion.showDialogLoading
import com.torsavik.util.TimeUtil.Companion.getCurrentDate
import retrofit2.Response

class RHHistoryActivity : BaseActivity(R.layout.activity_rhhistory) {

    private var paymentmethod: String = ""

    var adapter: RhTransactionAdapter? = null
    val mContext: RHHistoryActivity = this
    /**
     * Passed to the adapter when it is built; setData changes this list in place and then calls
     * notifyDataSetChanged on the adapter.
     */
    private val arlTransaction = ArrayList<ListModel>()
    /**
     * Next page to request. It starts at 1 and becomes the returned pageNumber + 1 after each
     * response that has a body.
     */
    private var mCurrentPage = 1
    /**
     * Page count from the last response. It stays 0 until a response arrives, so the load-more
     * check in onClick fails before then (0 >= 1 is false).
     */
    private var mTotalPage = 0
    private var type = 1
    /**
     * Assigned in setAdapter, which onCreate calls before any fetch can start.
     */
    private lateinit var layoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        initView()
        setAdapter()
        setListeners()
        // Only the first page is requested here; when offline, a toast is shown and the list stays
        // empty.
        if (isOnline(mContext)) {
            callPaymentHistoryListApi(false)
        } else {
            showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.transaction_history)
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_more).visibility = View.VISIBLE
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        // OR-ing the flag keeps the existing UI flags and adds light-status-bar mode, so the
        // status bar icons show up on the white bar.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_month).text = getCurrentDate(mContext, "MMMM yyyy")
    }

    private fun setAdapter() {
        adapter = RhTransactionAdapter(mContext, arlTransaction, getCurrency().toString())
        layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_transaction).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_transaction).adapter = adapter
    }

    override fun setListeners() {
        findViewById<TextView>(R.id.tv_load_more).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_more).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_load_more -> {
                // Example: after page 2 of 3 arrives, mCurrentPage is 3 and mTotalPage is 3, so a
                // tap fetches page 3. After that, mCurrentPage is 4 and further taps do nothing.
                if (mTotalPage >= mCurrentPage) {
                    if (isOnline(mContext)) {
                        callPaymentHistoryListApi(false)
                    } else {
                        showLongToast(mContext, getString(R.string.no_internet))
                    }
                }

            }
            R.id.iv_more -> {
                showMenu()
            }
        }

    }

    private fun showMenu() {
        // A new popup is built on every tap of the menu icon.
        val window = dialogPaymenthistoryOptionMenu(mContext)
        window.showAsDropDown(findViewById<ImageView>(R.id.iv_more))
        dimBehind(window)
    }

    private fun callPaymentHistoryListApi(showDialog: Boolean = true) {
        // The loading dialog is shown on every call; when showDialog is false, the adapter's
        // progress indicator is shown as well.
        val dialog = showDialogLoading(mContext)
        if (!showDialog) adapter?.showProgress()
        // mCurrentPage is read when the call is made, and 10 is the page size sent to the server.
        ApiUtil.callrhTransactionApi(
            mContext,
            mCurrentPage,
            10,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    // Both callbacks clear the dialog and the progress indicator. Only HTTP 200
                    // reaches setData; any other code leaves the list unchanged and shows no
                    // message.
                    hideDialogLoading(dialog)
                    adapter?.showProgress(false)
                    if (response.code() == 200) {
                        setData(response.body(), 2)
                    }
                }

                override fun onFailure() {
                    adapter?.showProgress(false)
                    hideDialogLoading(dialog)
                    showLongToast(mContext, getString(R.string.something_went_wrong))
                }

            })
    }

    private fun callPaymentDiscountListApi(showDialog: Boolean = true) {
        val dialog = showDialogLoading(mContext)
        if (!showDialog) adapter?.showProgress()
        // Follows the same flow as callPaymentHistoryListApi but uses the credit list call, and
        // its results go through the same setData into the same list.
        ApiUtil.callCreditListApi(
            mContext,
            mCurrentPage,
            10,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    hideDialogLoading(dialog)
                    adapter?.showProgress(false)
                    if (response.code() == 200) {
                        setData(response.body(), 2)
                    }
                }

                override fun onFailure() {
                    adapter?.showProgress(false)
                    hideDialogLoading(dialog)
                    showLongToast(mContext, getString(R.string.something_went_wrong))
                }

            })
    }

    internal fun setData(body: ApiResponse?, i: Int) {
        if (body != null) {
            // Page 1 replaces the list and later pages add to it. Example: page 1 with 10 rows,
            // then page 2 with 4 rows, gives 14 rows.
            if (body.pageNumber == 1) {
                arlTransaction.clear()
            }
            body.list?.let { arlTransaction.addAll(it) }
            // The next page comes from the page number in the response, not from the one that was
            // requested.
            mCurrentPage = body.pageNumber + 1
            mTotalPage = body.totalPages

            if (arlTransaction.isEmpty()) {
                findViewById<TextView>(R.id.tv_nodatafound).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_transaction).visibility = View.GONE
                findViewById<TextView>(R.id.tv_load_more).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.rv_transaction).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_load_more).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_nodatafound).visibility = View.GONE
                adapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.tv_load_more).visibility = View.VISIBLE
                // Hides load-more after the last page. Example: totalPages 2 and pageNumber 2 make
                // mCurrentPage 3, and 2 < 3 is true.
                if (mTotalPage < mCurrentPage)
                    findViewById<TextView>(R.id.tv_load_more).visibility = View.GONE
                type = i
                adapter?.setTransType(i)

            }
        }

    }

    fun dialogPaymenthistoryOptionMenu(mContext: Context): PopupWindow {
        // The layout is inflated with no parent, so the popup's WRAP_CONTENT sizes decide its
        // size.
        val view: View = LayoutInflater.from(mContext)
            .inflate(R.layout.dilogerh_payment, null)
        val window = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.elevation = 10F
        // Outside touches and focus let the popup close when the user taps outside it or presses
        // back.
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        val rhclaub = view.findViewById<TextView>(R.id.tv_rhclubcredit)
        val discout = view.findViewById<TextView>(R.id.tv_discoutnt)

        rhclaub.setOnClickListener {
            if (isOnline(mContext)) {
                // Setting the page to 1 requests the first page; when the response reports
                // pageNumber 1, setData clears the rows from the previous source.
                mCurrentPage = 1
                callPaymentHistoryListApi(false)
            } else {
                showLongToast(mContext, getString(R.string.no_internet))
            }
            // The popup closes whether or not a request was sent.
            window.dismiss()
        }
        discout.setOnClickListener {
            if (isOnline(mContext)) {
                mCurrentPage = 1
                callPaymentDiscountListApi(false)
            } else {
                showLongToast(mContext, getString(R.string.no_internet))
            }
            window.dismiss()
        }


        return window


    }
}
