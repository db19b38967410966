/*
 * Shows the user's notifications in a paged list, loading the first page with a blocking dialog
 * and later pages through a scroll listener with an in-list progress row. All pages accumulate in
 * arlNotification, which the adapter shares. After any completed list request, the server is told
 * to mark all notifications read. mCurrentPage and mTotalPage carry the paging state between
 * responses and scroll events.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.NotificationAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PaginationScrollListener

import retrofit2.Response

class NotificationActivity : BaseActivity(R.layout.activity_notification) {

    val mContext = this
    /**
     * Next page to request; each response sets it to the returned pageNumber + 1.
     */
    private var mCurrentPage = 1
    /**
     * Starting at 0 keeps onLoadMore from fetching before the first response, because 0 >= 1 is
     * false.
     */
    private var mTotalPage = 0
    /**
     * Same list instance the adapter renders, so items are changed in place and the adapter is
     * notified rather than the list being replaced.
     */
    private val arlNotification = ArrayList<ListModel>()
    var adapter: NotificationAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        // setAdapter must run before setListeners, because the scroll listener takes the lateinit
        // layoutManager that setAdapter creates.
        setAdapter()
        initView()
        setListeners()
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (CommonUtil.isOnline(mContext)) {
            callNotificationListApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.notifications)
        // The notification icon is hidden on this screen; INVISIBLE keeps its toolbar space.
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_no_data).text = getString(R.string.no_notification)
    }

    private fun setAdapter() {
        layoutManager = LinearLayoutManager(mContext)
        // The click callback first shows the list, then hides it when the shared list has become
        // empty.
        adapter = NotificationAdapter(mContext, arlNotification, object : OnRecyclerItemClick {
            override fun onClick(position: Int) {
                findViewById<RecyclerView>(R.id.rv_notification).visibility = View.VISIBLE
                if (arlNotification.isEmpty()) {
                    findViewById<RecyclerView>(R.id.rv_notification).visibility = View.GONE
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_notification).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_notification).adapter = adapter
    }

    override fun setListeners() {
        setScrollListener()
    }

    override fun onClick(view: View?) {

    }

    private fun setScrollListener() {
        findViewById<RecyclerView>(R.id.rv_notification).addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // Keeps fetching while pages remain: with totalPages 3, the response for page 3
                // sets mCurrentPage to 4, and 3 >= 4 stops further loads.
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

    private fun callNotificationListApi(showDialog: Boolean = true) {
        // The first load blocks with a dialog; scroll loads pass false, leaving dialog null and
        // showing the adapter's progress row instead.
        val dialog = if (showDialog) DialogUtil.showDialogLoading(mContext) else null
        if (!showDialog)
            adapter?.showProgress()
        ApiUtil.callNotificationListApi(mContext, mCurrentPage, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                adapter?.showProgress(false)
                // A non-200 reply leaves the list untouched, but the mark-all-read call still
                // follows; on failure it does not.
                if (response.code() == 200) {
                    setData(response.body())
                }
                callNotificationReadAllApi()
            }

            override fun onFailure() {
                adapter?.showProgress(false)
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    internal fun callNotificationReadAllApi() {
        // Both outcomes are ignored, so the screen does not react to whether marking as read
        // worked.
        ApiUtil.callNotificationReadAllApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {

            }

            override fun onFailure() {
                
            }
        })
    }

    internal fun setData(body: ApiResponse?) {
        body?.let {
            // Page 1 means a fresh load, so old items are dropped; any later page is appended
            // after the existing ones.
            if (it.pageNumber == 1) {
                arlNotification.clear()
            }
            mCurrentPage = it.pageNumber + 1
            mTotalPage = it.totalPages
            it.list?.let { list ->
                arlNotification.addAll(list)
            }
            adapter?.notifyDataSetChanged()
        }
        // Runs even when body is null, so an empty list with no usable response still switches to
        // the no-data view.
        findViewById<RecyclerView>(R.id.rv_notification).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.cl_no_data).visibility = View.GONE
        if (arlNotification.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_notification).visibility = View.GONE
            findViewById<LinearLayout>(R.id.cl_no_data).visibility = View.VISIBLE
        }
    }

    /**
     * Only delegates to the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
