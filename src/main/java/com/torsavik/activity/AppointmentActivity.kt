/*
 * Lists the user's appointments page by page, filtered by one of three tabs (past, ongoing,
 * upcoming), with pull-to-refresh and load-more on scroll. Every fetch goes through
 * callAppointmentListApi with the current mCurrentPage and filter. AppointmentListResponseListener
 * hands the reply to setData, which clears the list when page 1 arrives, appends otherwise, and
 * advances mCurrentPage. Tab taps reset paging and refetch behind a loading dialog, while refresh
 * and scroll fetches show the adapter's inline progress instead. arlAppointment is shared with the
 * adapter, so it is changed in place and the adapter is notified.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.AppointmentAdapter
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PaginationScrollListener

class AppointmentActivity : BaseActivity(R.layout.activity_appointment), View.OnClickListener {

    /**
     * Tab filter sent with every list request; callAppointmentListApi requires it to be non-null.
     */
    private var filter: String? = null
    private val mContext: AppointmentActivity = this
    /**
     * Next page to request; setData sets it to the returned page number plus one.
     */
    private var mCurrentPage = 1
    /**
     * Total pages from the last response; onLoadMore fetches only while this is at least
     * mCurrentPage.
     */
    private var mTotalPage = 0
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Backing list shared with the adapter and mutated in place.
     */
    private val arlAppointment = arrayListOf<ListModel>()
    var adapter: AppointmentAdapter? = null


    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        setAdapter()
        setListeners()
        // Set before the first fetch below, which reads the filter.
        filter = "past"
        if (CommonUtil.isOnline(mContext)) {
            callAppointmentListApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun setToolbar() {
        finView<TextView>(R.id.tv_toolbar_title).text = getString(R.string.appointments)
        finView<ImageView>(R.id.iv_right).run {
            visibility = View.VISIBLE
            setImageResource(R.mipmap.notification_bell)
        }
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    private fun setAdapter() {
        layoutManager = LinearLayoutManager(mContext)
        // If getCountryData returns null, the adapter receives a null currency.
        val countryData: ListModel? = getCountryData()
        adapter = AppointmentAdapter(mContext, arlAppointment, countryData?.currency1)
        finView<RecyclerView>(R.id.rv_appointment).layoutManager = layoutManager
        finView<RecyclerView>(R.id.rv_appointment).adapter = adapter
    }

    override fun setListeners() {
        finView<Button>(R.id.btn_ongoing).setOnClickListener(this)
        finView<Button>(R.id.btn_past).setOnClickListener(this)
        finView<Button>(R.id.btn_upcoming).setOnClickListener(this)

        setScrollListener()

        finView<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            if (CommonUtil.isOnline(mContext)) {
                // A refresh restarts at page 1 without the dialog, because the spinner is already
                // showing; setData then replaces the old rows.
                mCurrentPage = 1
                callAppointmentListApi(false)
            } else {
                // Offline, the spinner is stopped here because no response listener will run to
                // stop it.
                finView<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false

                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
            }
        }
    }

    private fun setScrollListener() {
        finView<RecyclerView>(R.id.rv_appointment)
            .addOnScrollListener(object : PaginationScrollListener(layoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    // The listener's own page and count are ignored; paging follows mCurrentPage.
                    // For example, after page 2 of 3 arrives, mCurrentPage is 3 and mTotalPage is
                    // 3, so one more load is made; after page 3, mCurrentPage becomes 4 and
                    // scrolling stops fetching.
                    if (mTotalPage >= mCurrentPage) {
                        if (CommonUtil.isOnline(mContext)) {
                            callAppointmentListApi(false)
                        } else {
                            ToastUtil.showLongToast(
                                mContext,
                                getString(R.string.no_internet)
                            )
                        }

                    }
                }
            })
    }

    /**
     * Each tab sets filter before calling setActive, because setActive fetches with the current
     * filter.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_ongoing -> {
                filter = "ongoing"
                val btn = finView<Button>(R.id.btn_ongoing)
                setActive(btn)
            }
            R.id.btn_past -> {
                filter = "past"
                val btn = finView<Button>(R.id.btn_past)
                setActive(btn)
            }
            R.id.btn_upcoming -> {
                filter = "upcoming"
                val btn = finView<Button>(R.id.btn_upcoming)
                setActive(btn)
            }
        }
    }

    private fun setActive(btn: Button) {
        // All three tabs are reset first, then the tapped one is highlighted, so only one looks
        // active.
        setDefault(finView(R.id.btn_past))
        setDefault(finView(R.id.btn_ongoing))
        setDefault(finView(R.id.btn_upcoming))

        btn.setTextColor(ContextCompat.getColor(mContext, R.color.colorVoilet))
        btn.background =
            ContextCompat.getDrawable(mContext, R.drawable.bg_button_light)

        if (CommonUtil.isOnline(mContext)) {
            // Paging restarts at page 1 for the new filter; mTotalPage stays 1 until the response
            // reports the real count.
            mCurrentPage = 1
            mTotalPage = 1
            callAppointmentListApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    private fun setDefault(btn: Button) {
        btn.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        btn.background = null
    }

    /**
     * With showDialog true, a loading dialog is shown; with false, the adapter's inline progress
     * is shown instead. AppointmentListResponseListener clears either one.
     */
    private fun callAppointmentListApi(showDialog: Boolean = true) {
        val dialog =
            if (showDialog)
                DialogUtil.showDialogLoading(mContext)
            else
                null

        if (!showDialog) {
            adapter?.showProgress()
        }

        ApiUtil.callAppointmentListApi(
            mContext,
            mCurrentPage,
            filter!!,
            AppointmentListResponseListener(dialog, this)
        )
    }

    /**
     * This fun is used to set data in view
     */
    fun setData(body: ApiResponse?) {
        // A null body leaves the list and the views unchanged.
        if (body != null) {
            body.run {
                // Page 1 replaces the list after a tab change or refresh; later pages append.
                if (this.pageNumber == 1) {
                    arlAppointment.clear()
                }

                // For example, a reply with pageNumber 2 and totalPages 5 sets mCurrentPage to 3
                // and mTotalPage to 5.
                mCurrentPage = pageNumber + 1
                mTotalPage = totalPages
                // A null list adds nothing but still goes through the empty-state check below.
                list?.run { arlAppointment.addAll(this) }
                adapter?.notifyDataSetChanged()

                // The views are reset to show the list, then switched to the empty state only when
                // nothing has loaded.
                finView<LinearLayout>(R.id.cl_no_data).visibility = View.GONE
                finView<RecyclerView>(R.id.rv_appointment).visibility = View.VISIBLE


                if (arlAppointment.isEmpty()) {
                    finView<LinearLayout>(R.id.cl_no_data).visibility = View.VISIBLE
                    finView<RecyclerView>(R.id.rv_appointment).visibility = View.GONE
                }

                // The empty-state message follows the active filter; an unrecognised filter falls
                // back to the past message.
                finView<TextView>(R.id.tv_no_data).text =
                    when (filter) {
                        "past" -> getString(R.string.no_past_appointment)
                        "upcoming" -> getString(R.string.no_upcoming_appointment)
                        "ongoing" -> getString(R.string.no_ongoing_appointment)
                        else -> getString(R.string.no_past_appointment)
                    }
            }
        }
    }
}
