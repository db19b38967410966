/*
 * Shows a server-paged list of payment transactions filtered by one payment method. onCreate sets
 * up the toolbar, list and click listeners, then asks for the first page of "cash" payments. The
 * "load more" label asks for the next page of the current method, and the popup menu on the more
 * icon starts over at page 1 with a different method. Every response goes through setData, which
 * clears the shared list when page 1 arrives, appends the page, moves the page counters and
 * switches between the empty, list and load-more views.
 */
package com.torsavik.activity

import android.content.Context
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

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.TransactionAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.TimeUtil

import retrofit2.Response

class PaymentHistoryActivity : BaseActivity(R.layout.activity_paymenthistory), View.OnClickListener {

    val mContext: PaymentHistoryActivity = this@PaymentHistoryActivity
    /**
     * Holds every page received so far for the current method; setData clears it only when the
     * server returns page 1 and appends in every other case.
     */
    private val arlTransaction = ArrayList<ListModel>()
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Next page number to request. It starts at 1, becomes the returned pageNumber + 1 after each
     * response and is reset to 1 by every menu item.
     */
    private var mCurrentPage = 1
    /**
     * Stays 0 until the first response arrives; load-more only sends a request while this is at
     * least mCurrentPage.
     */
    private var mTotalPage = 0
    private var type: Int = 1
    /**
     * Method of the list now on screen, reused by load-more so that later pages keep the same
     * filter.
     */
    private var paymentmethod = ""
    var adapter: TransactionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar()
        initView()

        setAdapter()
        setListeners()

        // The first request goes out only when online; offline, the list stays empty and only a
        // toast is shown.
        if (CommonUtil.isOnline(mContext)) {
            callPaymentHistoryListApi(false, "cash")
            paymentmethod = "cash"
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun setToolbar() {

        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.payments_histry)
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_more).visibility = View.VISIBLE
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        // ORs in the light-status-bar flag so that existing UI flags are kept while the status bar
        // icons turn dark on the white bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_month).text = TimeUtil.getCurrentDate(mContext, "MMMM yyyy")
    }

    private fun setAdapter() {
        // Runs before any request is made, so the callbacks in callPaymentHistoryListApi find a
        // non-null adapter.
        adapter = TransactionAdapter(mContext, arlTransaction, getCurrency().toString())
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
                // Example: after page 5 of 5 mCurrentPage is 6 and mTotalPage is 5, so a click
                // sends nothing.
                if (mTotalPage >= mCurrentPage) {
                    if (CommonUtil.isOnline(mContext)) {
                        callPaymentHistoryListApi(false, paymentmethod)
                    } else {
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }
                }
            }
            R.id.iv_more -> {
                showMenu()
            }
        }
    }

    private fun showMenu() {
        var pw = dialogPaymenthistoryOptionMenu(mContext)
        pw.showAsDropDown(findViewById<ImageView>(R.id.iv_more))
        // Called after showAsDropDown so the dim is applied to the window that is already showing.
        DialogUtil.dimBehind(pw)
    }

    /**
     * Requests pages of 10 rows for paymenttype at mCurrentPage. The loading dialog is shown in
     * every case, and showDialog == false adds the adapter's own progress row as well; both are
     * cleared on response and on failure.
     */
    private fun callPaymentHistoryListApi(showDialog: Boolean = true, paymenttype: String) {
        val dialog = DialogUtil.showDialogLoading(mContext)
        if (!showDialog) {
            adapter?.showProgress()
        }
        ApiUtil.callPayHistoryListApi(mContext, mCurrentPage, 10, paymenttype, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                adapter?.showProgress(false)

                // Any non-200 response only hides the indicators: the list, the counters and the
                // views stay as they were, and no toast is shown.
                if (response.code() == 200) {
                    setData(response.body(), 2)
                }
            }

            override fun onFailure() {
                adapter?.showProgress(false)
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * i is stored in type and handed to the adapter as its transaction type; the request callback
     * passes 2.
     */
    fun setData(body: ApiResponse?, i: Int) {
        if (body != null) {
            // Page 1 comes back after a fresh query (startup or a menu choice), so old rows are
            // dropped; any other page is appended to what is shown.
            if (body.pageNumber == 1)
                arlTransaction.clear()
            // Derived from the server's page number, not from the local counter. Example: a
            // response for page 2 of 4 sets mCurrentPage to 3 and mTotalPage to 4.
            mCurrentPage = body.pageNumber + 1
            mTotalPage = body.totalPages

            body.list?.let { arlTransaction.addAll(it) }

            // Checked after appending, so the "no data" view appears only when the combined list
            // is empty, not just when one page is empty.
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
                // Example: page 4 of 4 makes mCurrentPage 5, which is greater than mTotalPage 4,
                // so the load-more label is hidden.
                if (mTotalPage < mCurrentPage)
                    findViewById<TextView>(R.id.tv_load_more).visibility = View.GONE

                type = i
                adapter?.setTransType(i)
            }
        }
    }

    /**
     * Builds the method filter popup. Each item checks the connection, resets mCurrentPage to 1 so
     * that the next response clears the list, requests that method's first page and records the
     * method for load-more. The popup is dismissed whether or not the device is online.
     */
    fun dialogPaymenthistoryOptionMenu(mContext: Context): PopupWindow {

        val view: View = LayoutInflater.from(mContext).inflate(R.layout.dialog_payment_history_option_menu, null)
        val pw = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        pw.elevation = 10F
        // Together with the background drawable set below, lets a touch outside the popup or the
        // back key close it, and the transparent color keeps the layout's own look.
        pw.isOutsideTouchable = true
        pw.isFocusable = true
        pw.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        view.findViewById<TextView>(R.id.tv_cash).setOnClickListener {
            if (CommonUtil.isOnline(mContext)) {
                mCurrentPage = 1
                callPaymentHistoryListApi(false, "cash")
                paymentmethod = "cash"
            } else {
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
            }
            pw.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_banktrans).setOnClickListener {
            if (CommonUtil.isOnline(mContext)) {
                mCurrentPage = 1
                callPaymentHistoryListApi(false, "banktransfer")
                paymentmethod = "banktransfer"

            } else {
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
            }
            pw.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_cheque).setOnClickListener {
            if (CommonUtil.isOnline(mContext)) {
                mCurrentPage = 1
                callPaymentHistoryListApi(false, "cheque")
                paymentmethod = "cheque"
            } else {
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
            }
            pw.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_getway).setOnClickListener {
            if (CommonUtil.isOnline(mContext)) {
                mCurrentPage = 1
                callPaymentHistoryListApi(false, "gateway")
                paymentmethod = "gateway"
            } else {
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
            }
            pw.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_other).setOnClickListener {
            if (CommonUtil.isOnline(mContext)) {
                mCurrentPage = 1
                callPaymentHistoryListApi(false, "other")
                paymentmethod = "other"
            } else {
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
            }
            pw.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_cod).setOnClickListener {
            if (CommonUtil.isOnline(mContext)) {
                mCurrentPage = 1
                callPaymentHistoryListApi(false, "cod")
                paymentmethod = "cod"
            } else {
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
            }
            pw.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_card).setOnClickListener {
            if (CommonUtil.isOnline(mContext)) {
                mCurrentPage = 1
                callPaymentHistoryListApi(false, "card")
                paymentmethod = "card"
            } else {
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
            }
            pw.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_applepay).setOnClickListener {
            if (CommonUtil.isOnline(mContext)) {
                mCurrentPage = 1
                callPaymentHistoryListApi(false, "applepay")
                paymentmethod = "applepay"
            } else {
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
            }
            pw.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_online).setOnClickListener {
            if (CommonUtil.isOnline(mContext)) {
                mCurrentPage = 1
                callPaymentHistoryListApi(false, "online")
                paymentmethod = "online"
            } else {
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
            }
            pw.dismiss()
        }
        return pw
    }
}
