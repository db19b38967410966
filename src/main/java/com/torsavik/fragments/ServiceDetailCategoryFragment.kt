/*
 * Shows a service's categories as tabs above a vertical list of their packages, totals the
 * packages the user has counted, and books an appointment before moving to the date and time step.
 * onViewCreated reads the arguments, builds both adapters over the same arlCategory list, wires
 * the listeners, then loads the categories, and also loads any credit when the user is logged in.
 * showAmount recomputes amount, oldAmount and duration from each package's itemCount, and it
 * decides whether the Next button is enabled. sendData and callBookAppointmentApi read those same
 * counts and totals. The tabs follow the scrolled list unless a tab tap is driving the scroll,
 * which the checkCallBack and posSelected fields track.
 */
package com.torsavik.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.LoginActivity
import com.torsavik.activity.ServiceDetailActivity
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.adapter.CategoryAdapter
import com.torsavik.adapter.ServiceCategoryListAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnGetIdClick
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.ServiceCategoryModel
import com.torsavik.model.ServiceModel
import com.torsavik.model.ServicePackageModel
import com.torsavik.model.servicecategorydata.AppointmentRequest
import com.torsavik.model.servicecategorydata.OrderedItem
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Must be hosted by ServicePurchaseActivity, because setToolbar, initView, navigate and showAmount
 * all cast mContext to that class, and any other host throws ClassCastException.
 */
class ServiceDetailCategoryFragment : BaseFragment() {
    /**
     * Like the other string fields up to promo_percentage, this is copied from the fragment
     * arguments in mGetIntent and stays null when the key is absent.
     */
    private var rhclbe: String? = null
    private var isactive: String? = null
    private var mFrom: String? = null
    private var address: String? = null
    /**
     * Sum over counted packages of newPrice when that is positive, otherwise price, times
     * itemCount; showAmount recomputes it, and it is sent as the booking amount.
     */
    private var amount: Double = 0.0
    private var Packagename: String? = null
    private var Serviceid: String? = null
    private var Servicetypeid: String? = null
    private var ServiceUtype: String? = null
    /**
     * Price shown struck through; showAmount sets it to amount when credit lowers the total, then
     * replaces it with oldAmount when list prices differ, and keeps the last value when neither
     * case applies.
     */
    private var oldPrice: Double = 0.0
    private var appointmentIdD: String? = null
    /**
     * Sum of list prices times counts; showAmount resets it to 0.0 when it equals amount, so a
     * positive value means a package discount applies, which sendData checks.
     */
    private var oldAmount: Double = 0.0
    private var promo_code: String? = null
    private var promo_percentage: String? = null
    private var serviceData: ServiceModel? = null
    private var adapterCategory: CategoryAdapter? = null
    private var adapterServiceCategoryList: ServiceCategoryListAdapter? = null
    /**
     * One list instance shared by both adapters; the scroll listener uses service-list positions
     * as indexes into it, so each service row stands for one category.
     */
    private val arlCategory = ArrayList<ServiceCategoryModel>()
    /**
     * True while a tab tap is scrolling the list, so the scroll listener keeps posSelected
     * highlighted instead of following the visible rows.
     */
    private var checkCallBack = false
    private var checkScroll = true
    private var posSelected = 0
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Minimum order value from the category response; at 0 or below, showAmount skips the minimum
     * check.
     */
    var minAmountPrice = 0
    /**
     * Row count of the service list, refreshed on each scroll; the tab handler compares the tapped
     * position with its last index.
     */
    private var totalCount = 0
    /**
     * Sum of package duration times count; sendData divides it by 60 before sending it as hours.
     */
    private var duration: Double = 0.0
    /**
     * This field and mCategoryPos hold the indexes of the package opened in the detail screen, so
     * that the result callback can write the returned count back to it.
     */
    private var mPackagePos = 0
    private var mCategoryPos = 0
    /**
     * Credit from callApplyCreditApi; it stays 0.0 when the user is not logged in or no credit is
     * applied, and showAmount passes it to calCredit.
     */
    private var mCreditAmount = 0.0
    /**
     * These lists are cleared at the start of every callBookAppointmentApi call, and
     * orderedItemList is then refilled from the counted packages.
     */
    val orderedItemList: MutableList<OrderedItem> = ArrayList()
    val service_package_id: MutableList<String> = ArrayList()
    val service_category_id: MutableList<String> = ArrayList()
    val service_id: MutableList<String> = ArrayList()
    /**
     * Registered in a field initializer so that it exists before the fragment is created, which
     * the Activity Result API requires.
     */
    private val startForResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    // A missing extra gives 0, which leaves the package out of every total.
                    val count = data.getIntExtra("count", 0)
                    // Uses the indexes saved by navigateToDetail; the safe calls skip the update
                    // when the category has no package list.
                    arlCategory[mCategoryPos].servicePackage?.get(mPackagePos)
                        ?.let {
                            it.itemCount = count
                            showAmount(minAmountPrice)
                        }
                }
                // Runs for any OK result, even one without data, so the list is redrawn either
                // way.
                adapterServiceCategoryList?.notifyDataSetChanged()
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stored for the later calls that need a Context or the host activity.
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_service_detail_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read first because both API calls send Serviceid, and the adapters must
        // exist before the response reaches setData.
        mGetIntent()
        initView()
        setAdapter()
        setListeners()
        // When offline, only a toast is shown, and the lists stay empty until a swipe refresh
        // succeeds.
        if (CommonUtil.isOnline(mContext)) {
            callServiceCategoryApi()

            // Credit is requested only for a logged-in user, so guests always see totals with no
            // credit.
            if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login")) {
                callApplyCreditApi()
            }
        } else {
            ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
        }
    }

    override fun onResume(
    ) {
        super.onResume()
        // Sets the title on every resume, not only when the view is first created.
        setToolbar()
    }

    override fun setToolbar() {
        (mContext as ServicePurchaseActivity).setToolbar(getString(R.string.service_details))
    }

    /**
     * Reads the fragment arguments, not an Intent, and assigns only the keys that are present, so
     * a field is never overwritten with null.
     */
    private fun mGetIntent() {
        val bundle = arguments
        if (bundle != null) {
            if (bundle.getString("appointment_id_test") != null) {
                appointmentIdD = bundle.getString("appointment_id_test")!!
            }
            if (bundle.getString("service_package") != null) {
                Packagename = bundle.getString("service_package")!!
            }
            if (bundle.getString("service_id") != null) {
                Serviceid = bundle.getString("service_id")!!
            }
            if (bundle.getString("service_typeid") != null) {
                Servicetypeid = bundle.getString("service_typeid")!!
            }
            if (bundle.getString("service_uitype") != null) {
                ServiceUtype = bundle.getString("service_uitype")!!
            }
            if (bundle.getString("rhclue") != null) {
                rhclbe = bundle.getString("rhclue")!!
            }
            if (bundle.getString("isactive") != null) {
                isactive = bundle.getString("isactive")!!
            }
            if (bundle.getString("promo_code") != null) {
                promo_code = bundle.getString("promo_code")
            }
            if (bundle.getString("promo_per") != null) {
                promo_percentage = bundle.getString("promo_per")
            }
            Log.d("ddd", "mGetIntent: ddd")

            if (bundle.getString("address") != null) {
                address = bundle.getString("address")
            }
        }
    }

    override fun initView() {
        // Strike-through is added once here; showAmount then only changes the text and visibility
        // of this label.
        requireView().findViewById<TextView>(R.id.tv_old_amount).paintFlags =
            requireView().findViewById<TextView>(R.id.tv_old_amount).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        (mContext as ServicePurchaseActivity).setStep()
        // The submit button always opens DashboardActivity, whatever has been selected.
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {
            ActivityUtils.startActivity(mContext!!, DashboardActivity::class.java)
        }
    }

    private fun setAdapter() {
        // Kept in a field because the scroll listener queries its visible positions and item
        // count.
        layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rv_service).layoutManager = layoutManager
        // A count change in a row recomputes the totals, and an id click opens that package's
        // detail screen.
        adapterServiceCategoryList = ServiceCategoryListAdapter(
            mContext!!,
            arlCategory,
            object : OnRecyclerItemClick {
                override fun onClick(position: Int) {
                    showAmount(minAmountPrice)
                }
            },
            object : OnGetIdClick {
                override fun onClick(position: Int, id: String) {
                    navigateToDetail(id)
                }
            },
            getCountryData()?.currency1
        )
        requireView().findViewById<RecyclerView>(R.id.rv_service).adapter =
            adapterServiceCategoryList

        requireView().findViewById<RecyclerView>(R.id.rv_category).layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // The tabs are backed by the same arlCategory list, so a tab position and a service-list
        // position name the same category.
        adapterCategory = CategoryAdapter(
            mContext!!,
            arlCategory,
            object : OnRecyclerItemClick {
                override fun onClick(position: Int) {
                    // The flag is set before scrolling, so the scroll events that scrollToPosition
                    // causes keep the tapped tab instead of picking one from the visible rows.
                    checkCallBack = true
                    posSelected = position
                    for (item in arlCategory) {
                        item.isSelected = false
                    }

                    requireView().findViewById<RecyclerView>(R.id.rv_service)
                        .scrollToPosition(position)
                    // Mark the tab after the list has scrolled to the chosen category
                    val handler = Handler(Looper.getMainLooper())
                    // The delayed block reads the field posSelected, so if tab 2 and then tab 4
                    // are tapped within 200 ms, both runs mark tab 4.
                    handler.postDelayed({
                        arlCategory[posSelected].isSelected = true
                        adapterCategory?.notifyDataSetChanged()
                        // For the last category the flag is cleared here, instead of by the scroll
                        // listener's match on the first fully visible row.
                        if (position == totalCount - 1) {
                            checkCallBack = false
                        }
                    }, 200)
                }
            }
        )
        requireView().findViewById<RecyclerView>(R.id.rv_category).adapter =
            adapterCategory
    }

    override fun setListeners() {
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)

        // The refresh spinner already shows progress, so the reload passes false and no loading
        // dialog appears.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            if (CommonUtil.isOnline(mContext)) {
                callServiceCategoryApi(false)
            } else {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing =
                    false
                ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
            }
        }

        // Keep the selected category tab in sync with the scrolled service list
        requireView().findViewById<RecyclerView>(R.id.rv_service)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Clears every tab, then marks the first fully visible row, or the first partly
                // visible row when none is fully visible; for example, row 3 partly visible and
                // row 4 fully visible selects tab 4.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    for (item in arlCategory) {
                        item.isSelected = false
                    }
                    val firstCategory =
                        layoutManager!!.findFirstVisibleItemPosition()
                    val lastCategory = layoutManager!!.findFirstCompletelyVisibleItemPosition()
                    totalCount = layoutManager!!.itemCount

                    checkScroll = false
                    // A value of -1 means no row is visible, for example an empty list, and it
                    // would fail as an index, so nothing is marked.
                    if (firstCategory > -1) {
                        if (!checkCallBack) {
                            if (lastCategory == -1) {
                                requireView().findViewById<RecyclerView>(R.id.rv_category)
                                    .scrollToPosition(firstCategory)
                                arlCategory[firstCategory].isSelected = true
                            } else {
                                arlCategory[lastCategory].isSelected = true
                                requireView().findViewById<RecyclerView>(R.id.rv_category)
                                    .scrollToPosition(lastCategory)
                            }
                        } else {
                            // During a tap-driven scroll the tapped tab stays marked, whichever
                            // rows pass by.
                            requireView().findViewById<RecyclerView>(R.id.rv_category)
                                .scrollToPosition(posSelected)
                            arlCategory[posSelected].isSelected = true
                            // Control returns to the visible rows once the tapped category is the
                            // first fully visible row.
                            if (lastCategory == posSelected) {
                                checkCallBack = false
                            }
                        }
                        adapterCategory?.notifyDataSetChanged()
                    }
                }
            })
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.btn_next -> {
                // A guest is sent to login with from set to login_booking, and nothing is booked
                // from here.
                if (PreferencesManager.getBooleanPreferences(
                        mContext!!,
                        "is_login"
                    )
                ) {
                    callBookAppointmentApi()
                } else {
                    val bundle = Bundle()
                    bundle.putString("from", "login_booking")
                    ActivityUtils.startActivity(mContext!!, bundle, LoginActivity::class.java)
                }
            }
        }
    }

    /**
     * Called only from the booking response; it pushes DateTimeFragment with the sendData bundle,
     * passing true and the class name to setFragment.
     */
    fun navigate() {
        val fragment = DateTimeFragment()
        fragment.arguments = sendData()
        (mContext as ServicePurchaseActivity).setFragment(
            fragment,
            true,
            fragment.javaClass.simpleName
        )
    }

    /**
     * Collects every package with a count above zero and bundles it with the totals from the last
     * showAmount call and the argument values.
     */
    private fun sendData(): Bundle {
        val arl: ArrayList<ServicePackageModel> = ArrayList()
        for (data in arlCategory) {
            for (item in data.servicePackage.orEmpty()) {
                if (item.itemCount > 0) {
                    arl.add(item)
                }
            }
        }
        val bundle = Bundle()
        bundle.putString("from", mFrom)
        bundle.putParcelable("data_service", serviceData)
        bundle.putString("address", address)
        bundle.putDouble("amount", amount)
        bundle.putDouble("old_amount", oldPrice)
        bundle.putDouble("credit_amount", mCreditAmount)
        // The receiver gets the serialized selection, not Packagename.
        bundle.putString("service_package", Gson().toJson(arl))
        bundle.putString("service_id", Serviceid)
        bundle.putString("service_typeid", Servicetypeid)
        bundle.putString("service_uitype", ServiceUtype)
        bundle.putString("isactive", isactive)
        bundle.putString("rhclue", rhclbe)
        bundle.putString("promo_code", promo_code)
        bundle.putString("promo_per", promo_percentage)

        // Goes through formatAmount's string and back to Double, so the hours carry that
        // formatting's rounding.
        bundle.putDouble("hours", formatAmount(duration / 60).toDouble())
        // With a package discount, for example list price 120 and effective price 100,
        // servicecharge is 120 and packagediscount is 20.
        if (oldAmount > 0) {
            bundle.putDouble("servicecharge", oldPrice)
            bundle.putDouble("packagediscount", oldPrice - amount)
        } else {
            // Without a discount, servicecharge equals amount and packagediscount is left out.
            bundle.putDouble("servicecharge", amount)
        }
        return bundle
    }

    /**
     * Credit is stored only when status and applied are both true; the totals and toast are
     * updated only if the view still exists.
     */
    private fun callApplyCreditApi() {
        val apiRequest = ApiRequest()
        apiRequest.serviceId = Serviceid
        ApiUtil.callApplyCreditApi(mContext!!, apiRequest, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                if (response.code() == 200) {
                    val body = response.body()
                    if (body != null) {
                        if (body.status && body.applied) {
                            mCreditAmount = body.creditAmount
                            if (view == null) return
                            showAmount(minAmountPrice)
                            showToast(body.heading, body.message)
                        }
                    }
                }
            }

            override fun onFailure() {
                // do nothing
            }
        })
    }

    /**
     * The default shows a loading dialog; the swipe refresh passes false.
     */
    private fun callServiceCategoryApi(dialog: Boolean = true) {
        var dialogLoading: Dialog? = null
        if (dialog) {
            dialogLoading = DialogUtil.showDialogLoading(mContext!!)
        }
        val apiRequest = ApiRequest()
        apiRequest.serviceId = Serviceid
        apiRequest.countryId = (
            PreferencesManager.getStringPreferences(
                mContext!!,
                "country_id"
            )
        )
        ApiUtil.callServiceCategoryApi(mContext!!, apiRequest, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                // The dialog is hidden before the view check, so it is dismissed even when the
                // view is already gone.
                DialogUtil.hideDialogLoading(dialogLoading)
                if (view == null) return
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing =
                    false
                // A non-200 response leaves the current list as it is, with the spinner stopped
                // and no message.
                if (response.code() == 200) {
                    val body = response.body()
                    setData(body)
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialogLoading)
                if (view == null) return
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing =
                    false
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * A null body changes nothing; otherwise the view must exist, because requireView is called.
     */
    fun setData(body: ApiResponse?) {
        if (body != null) {
            // Refilled in place, because both adapters hold this same list instance.
            arlCategory.clear()
            if (body.serviceCategory != null) {
                arlCategory.addAll(body.serviceCategory!!)
            }
            adapterServiceCategoryList?.notifyDataSetChanged()
            adapterCategory?.notifyDataSetChanged()
            // The minimum order is stored and the amount bar is redrawn from the new list.
            minAmountPrice = body.minOrderAmount
            showAmount(minAmountPrice)
            requireView().findViewById<LinearLayout>(R.id.cl_no_data).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_service).visibility = View.VISIBLE
            // An empty category list swaps the service list for the no-data layout.
            if (arlCategory.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.cl_no_data).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_service).visibility = View.GONE
            }
        }
    }

    /**
     * The parameter shadows the field of the same name. Example: package A with price 50, newPrice
     * 40 and count 2, plus package B with price 30, newPrice 0 and count 1, gives an amount of 110
     * and an oldAmount of 130.
     */
    private fun showAmount(minAmountPrice: Int) {
        amount = 0.0
        oldAmount = 0.0
        duration = 0.0
        for (data in arlCategory) {
            for (item in data.servicePackage.orEmpty()) {
                if (item.itemCount > 0) {
                    amount += (if (item.newPrice > 0) item.newPrice else item.price) * item.itemCount.toDouble()
                    oldAmount += (item.price * item.itemCount.toDouble())
                    duration += (item.duration * item.itemCount.toDouble())
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_old_amount).visibility = View.GONE
        // The total is amount minus whatever calCredit returns for this amount and mCreditAmount.
        val total =
            amount - (mContext as ServicePurchaseActivity).calCredit(amount, mCreditAmount)
        requireView().findViewById<TextView>(R.id.tv_total).text =
            getCurrency() + " " + formatAmount(total)
        // When credit lowers the total, the pre-credit amount is struck through; a package
        // discount below then replaces it with the list-price sum.
        if (total == 0.0 || total < amount) {
            oldPrice = amount
            requireView().findViewById<TextView>(R.id.tv_old_amount).text =
                getCurrency() + " " + formatAmount(amount)
            requireView().findViewById<TextView>(R.id.tv_old_amount).visibility = View.VISIBLE
        }
        // Equal sums mean no discount, so oldAmount is reset and sendData sends no
        // packagediscount.
        if (oldAmount > 0 && oldAmount != amount) {
            oldPrice = oldAmount
            requireView().findViewById<TextView>(R.id.tv_old_amount).text =
                getCurrency() + " " + formatAmount(oldAmount)
            requireView().findViewById<TextView>(R.id.tv_old_amount).visibility = View.VISIBLE
        } else {
            oldAmount = 0.0
        }
        requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
        // With nothing counted, the amount bar, divider and Next button are hidden.
        if (amount == 0.0) {
            requireView().findViewById<LinearLayout>(R.id.ll_amount).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_service).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btn_next).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_amount).visibility = View.VISIBLE
            // Example: a minimum of 150 and a total of 110 shows 40 still needed, lightens the
            // button and disables it.
            if (minAmountPrice > 0 && minAmountPrice > total) {
                requireView().findViewById<TextView>(R.id.txt_min_amount).visibility = View.VISIBLE
                val pendingAmount = getCurrency() + " " + formatAmount(minAmountPrice - total)
                requireView().findViewById<TextView>(R.id.txt_min_amount).text =
                    getString(R.string.min_amount_price_1) + pendingAmount + " " + getString(R.string.min_amount_price_2)
                requireView().findViewById<Button>(R.id.btn_next)
                    .setBackgroundResource(R.drawable.bg_button_light)
                requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
            } else {
                requireView().findViewById<TextView>(R.id.txt_min_amount).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btn_next)
                    .setBackgroundResource(R.drawable.bg_button)
                requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
            }
            requireView().findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_service).visibility = View.VISIBLE
        }
    }

    /**
     * Searches all categories for the package id, with count and count1 tracking the category and
     * package indexes; break leaves only the inner loop.
     */
    private fun navigateToDetail(id: String) {
        var count = 0
        for (data in arlCategory) {
            var count1 = 0
            for (item in data.servicePackage.orEmpty()) {
                if (item.id == id) {
                    mPackagePos = count1
                    mCategoryPos = count
                    val bundle = Bundle()
                    // The package travels as JSON under "data", and the result callback reads
                    // "count" back.
                    bundle.putString("data", Gson().toJson(item))
                    val intent = Intent(mContext, ServiceDetailActivity::class.java)
                    intent.putExtras(bundle)
                    startForResult.launch(intent)
                    break
                }
                count1++
            }
            count++
        }
    }

    /**
     * Decrements appointmentProcess and writes appointmentData back to preferences under
     * appointment_data, the same key the booking response fills.
     */
    override fun onDestroy() {
        super.onDestroy()
        appointmentData?.appointmentProcess = (
            appointmentData?.appointmentProcess!! - 1
        )
        val strData = Gson().toJson(appointmentData)
        PreferencesManager.saveStringPreferences(mContext!!, "appointment_data", strData)
    }
    private fun callBookAppointmentApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        val arl: ArrayList<ServicePackageModel> = ArrayList()
        Log.d("ddd", "callBookAppointmentApi: $arlCategory")
        for (data in arlCategory) {
            for (item in data.servicePackage.orEmpty()) {
                if (item.itemCount > 0) {
                    arl.add(item)
                }
            }
        }
        orderedItemList.clear()
        service_package_id.clear()
        service_category_id.clear()
        service_id.clear()
        // Package ids and subServiceIds are added in the same order as orderedItemList.
        val packageid: MutableList<String> = mutableListOf()
        val subservice_id: MutableList<String> = mutableListOf()
        val category: MutableList<String> = mutableListOf()
        // Only the first category's serviceId is sent; the list is not empty here, because Next is
        // visible only when amount is above zero, which needs a counted package.
        category.add(arlCategory[0].serviceId.toString())

        for (item in arl.indices) {
            val name = arl[item].name
            val nameArabic = arl[item].nameArabic
            val price = arl[item].price
            val id = arl[item].id
            val itemcount = arl[item].itemCount
            val subservice = arl[item].subServiceId
            packageid.add(id.toString())
            subservice_id.add(subservice.toString())
            // Every field is passed through toString, so a null value is sent as the text "null".
            orderedItemList.add(
                OrderedItem(
                    id.toString(), itemcount.toString(), name.toString(), nameArabic.toString(),
                    price.toString(), subservice.toString()
                )
            )
        }
        val countryId =
            PreferencesManager.getStringPreferences(mContext!!, "country_id")
        val userId = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        val latitude =
            PreferencesManager.getStringPreferences(mContext!!, "latitude")
        val longitude =
            PreferencesManager.getStringPreferences(mContext!!, "longitude")
        val appointment_id =
            PreferencesManager.getStringPreferences(mContext!!, "appointment_id")

        // Combines stored preferences, the lists built above and fixed literal values; amount is
        // sent twice as a string.
        val appointmentRequest = AppointmentRequest(
            appointment_id,
            packageid,
            subservice_id,
            category,
            3,
            "Package",
            "",
            false,
            countryId,
            userId,
            1,
            false,
            0.0,
            1,
            true,
            latitude,
            longitude,
            "0",
            amount.toString(),
            amount.toString(),
            orderedItemList
        )
        Log.d("ddd", "callBookAppointmentApi: $appointmentRequest")
        val apiClient: ApiInterface = APIClient.getClient(mContext!!).create(
            ApiInterface::class.java
        )
        val call: Call<ApiResponse> =
            apiClient.callAppointmentpackageServiceApi(appointmentRequest)
        call.enqueue(object : Callback<ApiResponse?> {
            // Retrofit returns a body only for successful responses, so an error response just
            // closes the dialog; the appointment is saved before navigating.
            override fun onResponse(call: Call<ApiResponse?>, response: Response<ApiResponse?>) {
                DialogUtil.hideDialogLoading(dialog)
                val body = response.body()
                if (body != null) {
                    body.appointment?.let {
                        PreferencesManager.saveStringPreferences(
                            mContext!!,
                            "appointment_data", Gson().toJson(
                                it
                            )
                        )
                    }
                    navigate()
                }

            }

            // A failure only logs the error and closes the dialog, with no message to the user.
            override fun onFailure(call: Call<ApiResponse?>, t: Throwable) {
                t.printStackTrace()
                DialogUtil.hideDialogLoading(dialog)
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
