/*
 * Shows the appointments list in pages, split by a past, ongoing or upcoming filter chosen with
 * three buttons. Each fetch goes through callAppointmentListApi using the shared mCurrentPage and
 * filter. The reply comes back to setData, which replaces or extends arlAppointment and moves the
 * page counters forward. A full-screen loading dialog covers first loads and filter changes, while
 * swipe-to-refresh and load-more use the adapter's inline progress instead. When the is_login
 * preference is false, only a login prompt is shown and the resume-time fetch is skipped.
 */
package com.torsavik.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.LoginActivity
import com.torsavik.adapter.AppointmentAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PaginationScrollListener
import com.torsavik.util.PreferencesManager

import retrofit2.Response

class BookingsFragment : BaseFragment(), View.OnClickListener {
    var adapter: AppointmentAdapter? = null
    /**
     * Page count from the last reply; onLoadMore keeps fetching while it is at least mCurrentPage.
     */
    private var mTotalPage = 0
    /**
     * Backing list handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val arlAppointment = ArrayList<ListModel>()
    private val pastAppointment = ArrayList<ListModel>()
    /**
     * Next page to request, 1-based; setData sets it to the returned page plus one, and refresh or
     * a filter change puts it back to 1.
     */
    private var mCurrentPage = 1
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Status filter sent with every request; it must be non-null by the first fetch because
     * callAppointmentListApi reads it with filter!!.
     */
    private var filter : String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the host context in the inherited mContext, which the helpers here use for
        // preferences, toasts and the casts to DashboardActivity.
        mContext = context

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bookings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Must run before setListeners, because it creates the layoutManager that the pagination
        // listener is built with.
        setAdapter()
        setListeners()
        // Default filter, set before onResume makes the first request with it.
        filter = "past"
    }


    override fun onResume() {
        super.onResume()
        setToolbar()
        // Re-checks the is_login flag on each resume, so coming back from LoginActivity swaps the
        // prompt for the list.
        initView()
        if (PreferencesManager.getBooleanPreferences(mContext, "is_login")) {
            if (CommonUtil.isOnline(mContext)) {
                // Uses the default showDialog of true and requests whatever page mCurrentPage
                // currently holds.
                callAppointmentListApi()
            } else {
                ToastUtil.showLongToast(mContext, (getString(R.string.no_internet)))
            }
        }

    }

    /**
     * Assumes the host activity is DashboardActivity; the casts throw ClassCastException under any
     * other host.
     */
    override fun setToolbar() {
        (mContext as DashboardActivity).hideShowTopMenu(true)
        (mContext as DashboardActivity).hideDashboardToolbar(true, getString(R.string.appointments))
        (mContext as DashboardActivity).selectMenu(1)
        (mContext as DashboardActivity).findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // The back icon pops the back stack and then restores the top menu and toolbar that
            // setToolbar hid.
            requireActivity().supportFragmentManager.popBackStack()
            (mContext as DashboardActivity).hideShowTopMenu(false)
            (mContext as DashboardActivity).hideDashboardToolbar(false)

        }
    }


    // set appointment list adapter
    private fun setAdapter() {
        layoutManager = LinearLayoutManager(mContext)
        val currency = getCurrency()
        adapter = AppointmentAdapter(mContext, arlAppointment, currency)
        requireView().findViewById<RecyclerView>(R.id.rv_appointment).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_appointment).adapter = adapter
    }

    override fun initView() {

        // Toggles between the login prompt and the content container by the stored is_login flag;
        // nothing is fetched here.
        if (PreferencesManager.getBooleanPreferences(mContext, "is_login")) {
            requireView().findViewById<TextView>(R.id.tv_login).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_parent).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_login).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_parent).visibility = View.GONE
        }
    }

    override fun setListeners() {
        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_ongoing).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_past).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_upcoming).setOnClickListener(this)
        setScrollListener()

        // Pull-to-refresh restarts at page 1 without the dialog, since the refresh spinner already
        // shows progress; setData then clears the list because the reply is page 1.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            if (CommonUtil.isOnline(mContext)) {
                mCurrentPage = 1
                callAppointmentListApi(false)

            } else {
                // Offline, the spinner is stopped here, since no request callback will run to
                // clear it.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing=false
                ToastUtil.showLongToast(
                    mContext, getString(R.string.no_internet)
                )
            }
        }

    }

    private fun setScrollListener() {
        requireView().findViewById<RecyclerView>(R.id.rv_appointment).addOnScrollListener(object :
            PaginationScrollListener(layoutManager) {
            // The page and totalItemsCount arguments are ignored; paging follows mCurrentPage and
            // mTotalPage. Example: after page 2 of 3 arrives, mCurrentPage is 3 and 3 >= 3 fetches
            // page 3; after that mCurrentPage is 4 and loading stops.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                if (mTotalPage >= mCurrentPage) {
                    if (CommonUtil.isOnline(mContext)) {
                        callAppointmentListApi(false)
                    } else {
                        ToastUtil.showLongToast(
                            mContext, getString(R.string.no_internet)
                        )
                    }
                }
            }
        })

    }

    /**
     * Each filter button stores its filter before calling setActive, which sends the new request
     * with it.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_login -> {
                ActivityUtils.startActivity(mContext, LoginActivity::class.java)
            }

            R.id.btn_ongoing -> {
                filter = "ongoing"
                setActive(requireView().findViewById(R.id.btn_ongoing))
            }

            R.id.btn_past -> {
                filter = "past"
                setActive(requireView().findViewById(R.id.btn_past))
            }

            R.id.btn_upcoming -> {
                filter = "upcoming"
                setActive(requireView().findViewById(R.id.btn_upcoming))
            }
        }
    }


    /**
     * Clears the highlight from all three buttons, then marks the pressed one and restarts paging
     * at page 1 with a dialog-backed request for the new filter.
     */
    private fun setActive(button: Button) {
        setDefault(requireView().findViewById(R.id.btn_past))
        setDefault(requireView().findViewById(R.id.btn_ongoing))
        setDefault(requireView().findViewById(R.id.btn_upcoming))
        button.setTextColor(ContextCompat.getColor(mContext, R.color.colorVoilet))
        button.background = ContextCompat.getDrawable(mContext, R.drawable.bg_button_light)
        if (CommonUtil.isOnline(mContext)) {
            mCurrentPage = 1
            mTotalPage = 1
            callAppointmentListApi()
        } else {
            ToastUtil.showLongToast(mContext, (getString(R.string.no_internet)))
        }

    }

    private fun setDefault(button: Button) {
        button.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        button.background = null

    }


    /**
     * showDialog picks the progress style: true shows a blocking loading dialog, false shows the
     * adapter's inline progress row. Both callbacks clear whichever was used, along with the
     * refresh spinner.
     */
    private fun callAppointmentListApi(showDialog: Boolean = true) {
        var dialog: Dialog?=null
        if (showDialog) {
            dialog = DialogUtil.showDialogLoading(mContext)
        }
        if (!showDialog) {
            adapter?.showProgress()
        }
        // filter!! throws NullPointerException if no filter has been set yet.
        ApiUtil.callAppointmentListApi(mContext, mCurrentPage, filter!!,object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                adapter?.showProgress(false)
                // view?. is used because the reply can arrive after the fragment's view is gone.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing =
                    false

                // Replies other than 200 only stop the progress indicators; the list is left as it
                // was and no message is shown.
                if (response.code() == 200) {
                    setData(response.body())
                }
            }

            override fun onFailure() {
                adapter?.showProgress(false)
                DialogUtil.hideDialogLoading(dialog)
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing =
                    false
                ToastUtil.showLongToast(
                    mContext, mContext.getString(R.string.something_went_wrong)
                )
            }
        })
    }

    /**
     * Merges one page of results: page 1 replaces the list, later pages append. The past filter
     * then drops every item whose appointment_status is 4 across the whole list, not only the new
     * page. Example: page 1 returns 10 rows with 3 of status 4, leaving 7 shown.
     */
    fun setData(body: ApiResponse?) {
        try {
            if (body !=null){
                if (body.pageNumber == 1) {
                    arlAppointment.clear()

                }
                // The next request asks for the page after the one returned, whatever page was
                // requested.
                mCurrentPage = body.pageNumber + 1
                mTotalPage = body.totalPages

                body.list?.let { arlAppointment.addAll(it) }
                if (filter == "past"){
                    val iterator = arlAppointment.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        println("Item: $item")
                        if (item.appointment_status == 4) {
                            iterator.remove()
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
                // The list is shown first and swapped for the empty state only when nothing is
                // left after filtering.
                requireView().findViewById<LinearLayout>(R.id.cl_no_data).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_appointment).visibility = View.VISIBLE
                if (arlAppointment.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.cl_no_data).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv_appointment).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.nodataimage).visibility = View.VISIBLE
                }
                // The empty-state text follows the filter; any value other than upcoming or
                // ongoing gets the past message.
                requireView().findViewById<TextView>(R.id.tv_no_data).text = when (filter) {
                    "upcoming" -> getString(R.string.no_upcoming_appointment)
                    "ongoing" -> getString(R.string.no_ongoing_appointment)
                    else -> getString(R.string.no_past_appointment)
                }

            }
        }
        catch (e:Exception){
            // requireView throws IllegalStateException once the view is destroyed; the catch keeps
            // such errors from crashing and only prints the message.
            println("Error: ${e.message}")
        }



    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
