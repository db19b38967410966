/*
 * Loads the categories and packages of one service, lets the user choose package quantities, shows
 * the running price with any account credit, and books an appointment before moving on to the date
 * and time step. After onViewCreated reads the arguments and builds the views, it requests the
 * categories, and also the credit if the user is logged in. setData fills the lists and calls
 * showAmount. Adapter row clicks recalculate the total, and id clicks open a package detail screen
 * whose returned count is written back into the package. arlCategory holds the item counts, and
 * arlServicePackage is the adapter's view of the first category's packages. The two lists share
 * the same objects, so a count changed through one list shows in the other.
 */
package com.torsavik.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.LoginActivity
import com.torsavik.activity.ServiceDetailActivity
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.adapter.ServicePackageAdapter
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

class ServiceDetailSingleCategoryFragment : BaseFragment(), View.OnClickListener {

    /**
     * Categories from the last successful response; totals, navigation and booking all read item
     * counts from here.
     */
    private val arlCategory = arrayListOf<ServiceCategoryModel>()

    /**
     * Backing list of the adapter; filled only when the response has exactly one category,
     * otherwise left empty.
     */
    private val arlServicePackage = arrayListOf<ServicePackageModel>()


    /**
     * Rebuilt from scratch on every booking call and sent as the request's ordered items.
     */
    val orderedItemList: MutableList<OrderedItem> = mutableListOf()

    val service_package_id: MutableList<String> = mutableListOf()
    val service_category_id: MutableList<String> = mutableListOf()
    val service_id: MutableList<String> = mutableListOf()

    /**
     * Taken from the arguments; sent with both API requests and forwarded to the next fragment.
     */
    internal var Serviceid: String? = null
    internal var ServiceType: String? = null

    private var serviceData: ServiceModel? = null
    private var mFrom: String? = null
    private var address: String? = null
    /**
     * amount is the total at effective prices, oldAmount the same items at list price, and
     * oldPrice the struck-through value passed on as old_amount.
     */
    private var amount = 0.0
    private var oldAmount = 0.0
    private var oldPrice = 0.0
    private var hours = 0.0
    /**
     * Set only by the credit response; stays 0.0 when the user is logged out or no credit applies.
     */
    private var mCreditAmount = 0.0
    private var adapter: ServicePackageAdapter? = null
    /**
     * Position of the package last opened in the detail screen, so the result callback knows which
     * item to update.
     */
    private var mCategoryPos = 0
    private var mPackagePos = 0
    private var appointmentIdD: String? = null


    /**
     * mContext is used with !! and cast to ServicePurchaseActivity throughout, so this fragment
     * only works while attached to that activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_service_detail_single_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read first because initView and the API calls depend on Serviceid and the
        // other fields it sets.
        mGetIntent()
        initView()
        setAdapter()
        setListeners()
        if (CommonUtil.isOnline(mContext)) {
            callServiceCategoryApi()
            // Credit is only requested for a logged-in user; when it arrives it triggers another
            // showAmount.
            if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login")) {
                callApplyCreditApi()
            }
        } else ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))


    }


    override fun onResume() {
        super.onResume()
        // Set on every resume so the title comes back when this fragment returns from the back
        // stack.
        setToolbar()

    }

    override fun setToolbar() {
        (mContext as ServicePurchaseActivity).setToolbar(getString(R.string.service_details))

    }


    /**
     * Each string field is overwritten only when its key is present, so missing keys leave earlier
     * values in place.
     */
    private fun mGetIntent() {
        if (arguments != null) {
            if (arguments?.getString("appointment_id_test") != null)
                appointmentIdD = arguments?.getString("appointment_id_test")
            if (arguments?.getString("from") != null) mFrom =
                arguments?.getString("from")
            // From API 33 the typed getParcelable overload is used, because the untyped one is
            // deprecated there.
            serviceData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arguments?.getParcelable(
                    "data_service",
                    ServiceModel::class.java
                )
            else
                arguments?.getParcelable("data_service")

            if (arguments?.getString("address") != null) address =
                arguments?.getString("address")
            if (arguments?.getString("service_id") != null) Serviceid =
                arguments?.getString("service_id")
            if (arguments?.getString("service_uitype") != null) ServiceType =
                arguments?.getString("service_uitype")

        }
    }

    override fun initView() {
        // Show the previous amount struck through
        requireView().findViewById<TextView>(R.id.tv_old_amount).paintFlags =
            requireView().findViewById<TextView>(R.id.tv_old_amount).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        (mContext as ServicePurchaseActivity).setStep()
        // Content stays hidden until setData decides between the content view and the no-data
        // view.
        requireView().findViewById<LinearLayout>(R.id.ll_parent).visibility = View.INVISIBLE

        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {
            ActivityUtils.startActivity(
                mContext!!,
                DashboardActivity::class.java
            )

        }
    }

    /**
     * Row clicks only recalculate the total from arlCategory. Id clicks look the package up by id
     * and open its detail screen.
     */
    private fun setAdapter() {
        adapter = ServicePackageAdapter(
            mContext!!,
            arlServicePackage,
            object : OnRecyclerItemClick {
                override fun onClick(position: Int) {
                    showAmount()
                }
            },
            object : OnGetIdClick {
                override fun onClick(position: Int, id: String) {
                    navigateToDetail(id)
                }

            },
            "single_category",
            getCurrency()
        )
        requireView().findViewById<RecyclerView>(R.id.rv_service).layoutManager =
            LinearLayoutManager(mContext)
        val rvServiceCategory = requireView().findViewById<RecyclerView>(R.id.rv_service)
        rvServiceCategory.adapter = adapter
    }

    override fun setListeners() {
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        // Pull to refresh loads without the loading dialog, since the refresh spinner already
        // shows progress. When offline the spinner is cleared by hand because no callback will
        // clear it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            if (CommonUtil.isOnline(mContext)) callServiceCategoryApi(false)
            else {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {


            // A logged-in user books at once. Otherwise login opens with from=login_booking, and
            // nothing is booked from here.
            R.id.btn_next -> {
                if (PreferencesManager.getBooleanPreferences(
                        mContext!!,
                        "is_login"
                    )
                )
                    callBookAppointmentApi()
                else {
                    val bundles = Bundle()
                    bundles.putString(
                        "from",
                        "login_booking"
                    )
                    ActivityUtils.startActivity(mContext!!, bundles, LoginActivity::class.java)

                }

            }
        }

    }

    /**
     * Builds the arguments for the next step. Hours are recalculated from zero each call as the
     * sum of itemCount times duration/60. Only the packages with itemCount above zero are
     * serialised to JSON under service_package. Only arlServicePackage is read, so nothing is
     * counted when there is more than one category.
     */
    fun sendData(): Bundle {
        var dd = mutableListOf<ServicePackageModel>()
        hours = 0.0

        for (i in arlServicePackage.indices) {
            val hour = arlServicePackage[i].duration / 60
            hours += arlServicePackage[i].itemCount * hour
            if (arlServicePackage[i].itemCount > 0) {
                dd.add(arlServicePackage[i])
            }
        }

        val bundle = Bundle()
        bundle.putString("from", mFrom)
        bundle.putString("service_package", Gson().toJson(dd))
        bundle.putParcelable("data_service", serviceData)
        bundle.putString("address", address)
        bundle.putDouble("amount", amount)
        bundle.putDouble("credit_amount", mCreditAmount)
        bundle.putDouble("old_amount", oldPrice)
        bundle.putDouble("hours", hours)


        return bundle
    }

    private fun callApplyCreditApi() {
        val request = ApiRequest()
        request.serviceId = Serviceid

        ApiUtil.callApplyCreditApi(mContext!!, request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                // The response can arrive after the view is destroyed; requireView would then
                // throw, so the callback returns early.
                if (this@ServiceDetailSingleCategoryFragment.view == null) return
                if (response.code() == 200) {
                    response.body()?.let {
                        // Credit is applied only when both status and applied are true; any other
                        // response, or a failure, leaves mCreditAmount unchanged.
                        if (it.status && it.applied) {
                            mCreditAmount = it.creditAmount
                            showAmount()
                            showToast(it.heading, it.message)
                        }
                    }
                }
            }

            override fun onFailure() {

            }
        })
    }
    /**
     * showDialog is false only for pull to refresh.
     */
    private fun callServiceCategoryApi(showDialog: Boolean = true) {
        var dialog: Dialog? = null
        if (showDialog) {
            dialog = DialogUtil.showDialogLoading(mContext!!)
        }
        val request = ApiRequest()
        request.serviceId = Serviceid

        request.countryId =
            PreferencesManager.getStringPreferences(mContext!!, "country_id")

        ApiUtil.callServiceCategoryApi(mContext!!, request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                // The dialog is hidden before the view check so it is dismissed even when the view
                // is already gone.
                DialogUtil.hideDialogLoading(dialog)
                if (this@ServiceDetailSingleCategoryFragment.view == null) return
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing =
                    false
                if (response.code() == 200) {
                    setData(response.body())
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                if (this@ServiceDetailSingleCategoryFragment.view == null) return
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing =
                    false
                ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
            }
        })
    }
    /**
     * A null body leaves both lists as they were, but the visibility and total below are still
     * refreshed from them.
     */
    fun setData(body: ApiResponse?) {
        if (body != null) {
            // Both lists are cleared before refilling so a refresh never duplicates items.
            arlCategory.clear()
            arlServicePackage.clear()
            body.serviceCategory?.let { arlCategory.addAll(it) }
            // The header and package list are filled only for exactly one category. With several
            // categories the content view still shows, but the adapter stays empty.
            if (arlCategory.size == 1) {
                if (arlCategory.get(0).servicePackage != null)
                    arlServicePackage.addAll(arlCategory.get(0).servicePackage as MutableList)


                // The Arabic name is used when the language code is "ar"; a null name leaves the
                // previous header text.
                if (getLangCode() == "ar") {
                    arlCategory.get(0).nameArabic?.let {
                        requireView().findViewById<TextView>(R.id.tv_category).text = it
                    }
                } else {
                    arlCategory.get(0).name?.let {
                        requireView().findViewById<TextView>(R.id.tv_category).text = it
                    }
                }
                arlCategory.get(0).icon?.let {
                    Glide.with(mContext!!).load(it).into(requireView().findViewById<ImageView>(R.id.iv_category))
                }

            }
            if (adapter != null)
                adapter!!.notifyDataSetChanged()
        }
        requireView().findViewById<LinearLayout>(R.id.cl_no_data).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_parent).visibility = View.GONE
        if (arlCategory.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_parent).visibility = (View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.cl_no_data).visibility = (View.GONE)
        }
        showAmount()

    }


    /**
     * Example: package A with price 100, newPrice 80 and itemCount 2, and package B with price 50,
     * newPrice 0 and itemCount 1. amount is 160+50=210 and oldAmount is 200+50=250. tv_total shows
     * amount minus the activity's calCredit result.
     */
    private fun showAmount() {
        amount = 0.0
        oldAmount = 0.0
        for (j in arlCategory) {
            for (i in j.servicePackage.orEmpty()) {
                if (i.itemCount > 0) {
                    amount =
                        amount + ((if (i.newPrice > 0.0) i.newPrice else i.price) * i.itemCount)
                    oldAmount = oldAmount + (i.price * i.itemCount)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_old_amount).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_total).text =
            "${
                getCurrency()
            } ${formatAmount(amount - (mContext as ServicePurchaseActivity).calCredit(amount, mCreditAmount))}"
        // With nothing selected, the amount row and its divider are hidden.
        if (amount == 0.0) {
            requireView().findViewById<LinearLayout>(R.id.ll_amount).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_service).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_amount).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_service).visibility = View.VISIBLE

        }
        // When credit lowers the payable total (net below amount), or the net is zero, the
        // struck-through text shows the pre-credit amount.
        if ((amount - (mContext as ServicePurchaseActivity).calCredit(
                amount,
                mCreditAmount
            )) == 0.0 || (amount - (mContext as ServicePurchaseActivity).calCredit(
                amount,
                mCreditAmount
            )) < amount
        ) {
            oldPrice = amount
            requireView().findViewById<TextView>(R.id.tv_old_amount).text =
                "${getCurrency()} ${formatAmount(amount)}"
            requireView().findViewById<TextView>(R.id.tv_old_amount).visibility = View.VISIBLE
        }

        // A list-price total that differs from amount takes precedence over the credit case; in
        // the example above tv_old_amount shows 250. oldPrice is not reset at the start, so if
        // neither branch runs it keeps the value from an earlier call.
        if (oldAmount > 0.0 && oldAmount != amount) {
            oldPrice = oldAmount
            requireView().findViewById<TextView>(R.id.tv_old_amount).text =
                "${getCurrency()} ${formatAmount(oldAmount)}"
            requireView().findViewById<TextView>(R.id.tv_old_amount).visibility = View.VISIBLE
        } else oldAmount = 0.0
    }

    /**
     * Searches every category for the package with this id and launches the detail screen with it
     * serialised as JSON under "data".
     */
    private fun navigateToDetail(id: String) {
        var i = 0
        while (i < arlCategory.size) {
            for (j in arlCategory[i].servicePackage.orEmpty().indices) {
                if (arlCategory[i].servicePackage!![j].id == id) {
                    mPackagePos = j
                    mCategoryPos = i
                    val bundle = Bundle()
                    bundle.putString("data", Gson().toJson(arlCategory[i].servicePackage!![j]))
                    val intent = Intent(mContext, ServiceDetailActivity::class.java)
                    intent.putExtras(bundle)
                    startForResult.launch(intent)
                    // break leaves only the inner loop; the outer loop goes on through the
                    // remaining categories, so the positions end at the last match.
                    break
                }
            }
            i++
        }
    }

    /**
     * Registered as a property initialiser so registration happens while the fragment is being
     * created, as the Activity Result API requires.
     */
    private val startForResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Only RESULT_OK changes state; a cancelled detail screen leaves counts and the total
            // as they were.
            if (it.resultCode == Activity.RESULT_OK) {
                it.data?.let { intent ->
                    val count: Int = intent.getIntExtra("count", 0)
                    arlCategory[mCategoryPos].servicePackage
                        ?.get(mPackagePos)?.let { model ->
                            model.itemCount = count
                            showAmount()
                        }
                }
                // The adapter list is rebuilt from the first category even when the result carried
                // no data intent.
                arlServicePackage.clear()
                if (arlCategory.size == 1) {
                    arlCategory[0].servicePackage?.let { servicePackage ->
                        arlServicePackage.addAll(servicePackage)
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }

    /**
     * Each destroy lowers appointmentProcess by one and writes the appointment data back as JSON
     * under appointment_data, the key the booking response also writes.
     */
    override fun onDestroy() {
        super.onDestroy()
        getAppointmentData()?.apply {
            appointmentProcess = getAppointmentData()?.appointmentProcess!!.minus(1)

        }

        val json = Gson().toJson(getAppointmentData())
        PreferencesManager.saveStringPreferences(
            mContext!!,
            "appointment_data",
            json
        )

    }
    /**
     * Gathers every package with itemCount above zero across all categories, not only the first,
     * and posts them as a package appointment.
     */
    private fun callBookAppointmentApi() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        var servicePackage: MutableList<ServicePackageModel> = mutableListOf()
        Log.d("ddd", "callBookAppointmentApi: "+arlCategory)
        for (j in arlCategory)
            for (i in j.servicePackage.orEmpty()) {
                if (i.itemCount > 0) {
                    servicePackage.add(i)
                }
            }
        // Clears the lists so a repeated tap on next does not send items twice.
        orderedItemList.clear()
        service_package_id.clear()
        service_category_id.clear()
        service_id.clear()


            // list1 holds package ids and list2 each package's subServiceId, index for index.
            // list3 holds only the first category's serviceId.
            val list1: MutableList<String> = arrayListOf()
            val list2: MutableList<String> = arrayListOf()
            val list3: MutableList<String> = arrayListOf()
            // Requires at least one loaded category; with an empty arlCategory, get(0) throws
            // IndexOutOfBoundsException.
            list3.add(arlCategory.get(0).serviceId.toString())
            for (i in servicePackage.indices) {

                val itemName = servicePackage[i].name
                val itemNameArabic = servicePackage[i].nameArabic
                val itemPrice = servicePackage[i].price
                val itemId = servicePackage[i].id
                val quantity = servicePackage[i].itemCount
                val category_id = servicePackage[i].subServiceId


                list1.add(itemId.toString())
                list2.add(category_id.toString())
                orderedItemList.add(
                    OrderedItem(itemId.toString(),quantity.toString(),itemName.toString(),itemNameArabic.toString(),itemPrice.toString(),category_id.toString())
                )
            }


        // These values are read from preferences each time; a missing appointment_id is passed on
        // as whatever getStringPreferences returns.
        val countryId =
            PreferencesManager.getStringPreferences(mContext!!, "country_id")
        val userId =
            PreferencesManager.getStringPreferences(mContext!!, "user_id")
        val lat =
            PreferencesManager.getStringPreferences(mContext!!, "latitude")
        val lan =
            PreferencesManager.getStringPreferences(mContext!!, "longitude")
        val appointmentId =
            PreferencesManager.getStringPreferences(mContext!!, "appointment_id")

        // appointment
        val request = AppointmentRequest(
            appointmentId,
            list1,
            list2,
            list3,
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
            lat,
            lan,
            "0",
            amount.toString(),
            amount.toString(),
            orderedItemList
        )


        Log.d("ddd", "callBookAppointmentApi: "+request)

        APIClient.getClient(mContext!!)
            .create(ApiInterface::class.java).callAppointmentpackageServiceApi(request)
            .enqueue(object : Callback<ApiResponse> {
                override fun onResponse(
                    call: Call<ApiResponse>,
                    response: Response<ApiResponse>
                ) {
                    // The dialog is hidden first; a null body then does nothing more, so the user
                    // stays on this screen.
                    DialogUtil.hideDialogLoading(dialog)
                    response.body()?.let {
                        // When the response carries an appointment, it replaces the stored
                        // appointment_data. Any non-null body, with or without one, moves on to
                        // the date and time step.
                        if (it.appointment != null) {
                            PreferencesManager.saveStringPreferences(
                                mContext!!,
                                "appointment_data",
                                Gson().toJson(it.appointment)
                            )

                        }
                        // sendData recalculates hours, and the extras below are added before the
                        // bundle becomes the new fragment's arguments.
                        val bundle = sendData()
                        var frg = DateTimeFragment()
                        bundle.putString("service_id", Serviceid)
                        bundle.putString("service_uitype", ServiceType)
                        bundle.putInt("professional_count", 1)
                        frg.arguments = bundle
                        (mContext as ServicePurchaseActivity).setFragment(
                            frg,
                            true,
                            frg.javaClass.simpleName
                        )

                    }
                }

                // A network failure only logs and hides the dialog; no message is shown and the
                // selection is kept.
                override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                    t.printStackTrace()
                    DialogUtil.hideDialogLoading(dialog)
                }
            })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
