/*
 * Builds the home dashboard: a banner carousel, a service list that search text can filter, a
 * pending-booking card, call and chat entries, and a wallet, coupon and mobile-verification area.
 * onViewCreated binds views and adapters, then fires the service-profile request and either the
 * banner request or a replay of the cached banner and dashboard replies. A banner reply or failure
 * triggers the dashboard list request, and typing in the search box triggers it again. The
 * pending-booking card follows the appointment cart fetched on resume, and its arrow replays the
 * booking steps through a chain of request methods. A Handler loop advances the carousel every
 * three seconds until the view is destroyed.
 */
package com.torsavik.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.SearchServiceActivity
import com.torsavik.activity.ServiceCategoryActivity
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.activity.SetLocationdDashboardActivity
import com.torsavik.adapter.BannerAdapter
import com.torsavik.adapter.BannerimageAdapter
import com.torsavik.adapter.ServiceAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnAddData
import com.torsavik.model.ApiResponse
import com.torsavik.model.AppointmentBookApiRequest
import com.torsavik.model.AppointmentCartModel
import com.torsavik.model.BannerModel
import com.torsavik.model.ListModel
import com.torsavik.model.ServiceDetailModel
import com.torsavik.model.ServiceDetailsModel
import com.torsavik.model.ServiceModel
import com.torsavik.model.ServiceTypeModel
import com.torsavik.model.dashboardserverlist.ApiServiceResponse
import com.torsavik.model.servicecategorydata.AppointmentRequest
import com.torsavik.model.servicecategorydata.OrderedItem
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppConstant
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.SupportChat
import com.torsavik.util.TimeUtil
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat

import kotlin.jvm.internal.Ref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import zendesk.core.Identity
import zendesk.core.JwtIdentity
import zendesk.core.Zendesk
import zendesk.support.Support

/**
 * mContext is set in onAttach and force-unwrapped almost everywhere below, so every method here
 * assumes the fragment is attached to a DashboardActivity host.
 */
class DashboardFragment : BaseFragment() {
    private var promo_percentage: String? = null
    var ui_type: String? = null
    var Appointment_progress : String? = null
    private var promo_code1: String? = null
    private var adapterService: ServiceAdapter? = null
    private var adapterBanner: BannerAdapter? = null
    private var adapterimageBanner: BannerimageAdapter? = null
    private var Pending_service : String? = null
    private var Serviceid1 : String? = null
    private var Service_typeid : String? = null
    private var Service_typeid1 : String? = null
    private var ServiceUtype : String? = null
    private var ServiceUtype1 : String? = null
    private var isactive1 : String? = null
    private var rhclbe1 : String? = null
    private var Packagename1 : String? = null
    private var promo_percentage1: String? = null
    private var Serviceid : String? = null
    private var isactive : String? = null
    private var rhclbe : String? = null
    private var promo_code : String? = null
    private var Packagename : String? = null
    private var Pending_service_id : String? = null

    private var voucherCode: String? = null

    /**
     * Backing list shared with ServiceAdapter. setData clears and refills it in place, and click
     * handlers index into it by adapter position, so it must always match what the adapter shows.
     */
    private val arlService = ArrayList<ServiceModel>()
    /**
     * Backing list for BannerAdapter and the wrap-around bound for slideRunnable. Banner click
     * handlers read discount data from it by position.
     */
    private val arlBanner = ArrayList<BannerModel>()
    /**
     * Replaced by the tapped service's types in navigateToPurchase just before they are put into
     * the category screen's bundle.
     */
    private var serviceType = ArrayList<ServiceTypeModel>()
    /**
     * Service details of the pending cart. When it is non-empty, navigateToPurchase refuses to
     * open new purchases. A 200 from cart removal clears it.
     */
    var servciedetials = ArrayList<ServiceDetailsModel>()
    /**
     * An empty string means the plain home listing built from `services`. Any other text makes
     * setData use `servicesResult` and hide the banner, and makes navigateToPurchase skip the
     * category screen.
     */
    private var mSearchText = ""
    private var dialogGuestUser: Dialog? = null
    private var dialogFinishBooking: Dialog? = null
    private val BannerdisService = ArrayList<ServiceDetailModel>()
    private val arlCountry = ArrayList<ListModel>()

    private var appointmentcartmodel: AppointmentCartModel? = null

    /**
     * Index of the next carousel page. slideRunnable resets it to 0 once it reaches the banner
     * count.
     */
    private var currentPage = 0
    private val delayTime: Long = 3000 // 3 seconds delay
    /**
     * A no-argument Handler uses the Looper of the thread that builds the fragment, so
     * slideRunnable runs there.
     */
    private val handler = Handler()
    /**
     * Refilled from the cached cart each time callPackageserviceApi runs and passed whole into its
     * request.
     */
    val orderedItemList: MutableList<OrderedItem> = mutableListOf()
    val service_package_id: MutableList<String> = mutableListOf()
    val service_category_id: MutableList<String> = mutableListOf()

    /**
     * Self-reposting carousel tick. With 3 banners it shows pages 0, 1 and 2, then currentPage is
     * 3, is reset to 0, and the cycle repeats. It keeps posting itself until onDestroyView removes
     * it, so it must never outlive the view, or requireView would throw.
     */
    private val slideRunnable = object : Runnable {
        override fun run() {
            if (currentPage >= arlBanner.size) {
                currentPage = 0
            }
            // Change the current item of the ViewPager
            requireView().findViewById<ViewPager2>(R.id.rv_service_banner)
                .setCurrentItem(currentPage++, true)

            // Post the next run
            handler.postDelayed(this, delayTime)
        }
    }



    /**
     * Every later call reads this context, so it has to be stored before onViewCreated runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    /**
     * The order matters: arguments are read before listeners capture voucherCode, and adapters are
     * set before any request reply can notify them. The requests themselves run only when online,
     * but the carousel loop starts in every case.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mGetIntent()
        initView()
        setAdapter()
        setListeners()
        if (CommonUtil.isOnline(mContext)) {
            callGetServiecProfileApi()
            // A one-shot flag. It is consumed before the refetch, so only the next view after it
            // is raised reloads the banners.
            if (AppConstant.DASHBOARD_SYNC) {
                AppConstant.DASHBOARD_SYNC = false
                callBannerApi()
            } else {
                // bannerResponse lives in the companion object, so a fragment built again in the
                // same process reuses it instead of fetching.
                if (bannerResponse == null) {
                    callBannerApi()
                } else {
                       // Replays both cached replies. setData here also clears and refills the
                       // service list from dashboardResponse.
                       setDataBanner(bannerResponse)
                            setData(dashboardResponse)
                }
            }
            setCity()
        } else ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))

        startAutoSlide()

    }


    /**
     * A missing "voucher_code" argument leaves voucherCode null. It is later forwarded as the
     * "promo_code" or "link" extra.
     */
    private fun mGetIntent() {
        arguments?.let {
            it.getString("voucher_code")?.let { code ->
                voucherCode = code
            }
        }
    }

    /**
     * Each cast requires the host to be DashboardActivity; with any other host the cast throws.
     */
    override fun setToolbar() {
        (mContext as DashboardActivity).hideShowTopMenu()
        (mContext as DashboardActivity).hideDashboardToolbar()
        (mContext as DashboardActivity).selectMenu(3)
    }

    /**
     * English shows tv_call_now and tv_start_chat, and every other language shows the "1" variants
     * and mirrors the arrow by 180 degrees. Inside either branch, country data with a null or
     * empty tollFree hides the call entry; when getCountryData returns null, the entry stays
     * visible as set just above.
     */
    override fun initView() {
        if (PreferencesManager.getStringPreferences(mContext!!, "language_code") == "en") {
            requireView()!!.findViewById<ImageView>(R.id.iv_next).rotationY = 0f
            requireView()!!.findViewById<TextView>(R.id.tv_call_now).visibility = View.VISIBLE
            requireView()!!.findViewById<TextView>(R.id.tv_start_chat).visibility = View.VISIBLE
            requireView()!!.findViewById<TextView>(R.id.tv_call_now1).visibility = View.GONE
            requireView()!!.findViewById<TextView>(R.id.tv_start_chat1).visibility = View.GONE
            getCountryData()?.let {
                requireView()!!.findViewById<TextView>(R.id.tv_call_now).visibility =
                if (it.tollFree.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        } else {
            requireView()!!.findViewById<ImageView>(R.id.iv_next).rotationY = 180f
            requireView()!!.findViewById<TextView>(R.id.tv_call_now).visibility = View.GONE
            requireView()!!.findViewById<TextView>(R.id.tv_start_chat).visibility = View.GONE
            requireView()!!.findViewById<TextView>(R.id.tv_call_now1).visibility = View.VISIBLE
            requireView()!!.findViewById<TextView>(R.id.tv_start_chat1).visibility = View.VISIBLE
            getCountryData()?.let {
                requireView()!!.findViewById<TextView>(R.id.tv_call_now1).visibility =
                if (it.tollFree.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

        }
        // The arrow on the pending-booking card resumes that booking, starting the step chain
        // described on callAddressApi.
        requireView().findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            callAddressApi()
        }
        checkLastBooking()
    }


    /**
     * Only hides the card. Showing it is left to callAppointmentCartApi, which does so once the
     * cart has service details.
     */
    fun checkLastBooking() {

        if (getAppointmentData() == null) {
            view?.findViewById<MaterialCardView>(R.id.cv_pending_booking)?.visibility = View.GONE
        }
    }

    /**
     * Does nothing when there is no country data or its tollFree is null.
     */
    fun callnumber() {
        getCountryData()?.let {
            it.tollFree?.let {
                dialPhoneNumber(it)
            }
        }
    }


    private val CALL_PHONE_REQUEST_CODE = 1

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     */
    private fun dialPhoneNumber(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        startActivity(intent)

    }

    /**
     * Runs on every return to the screen: it sets up the support SDK, restores the toolbar, hides
     * the card when no appointment data is held, and refetches the cart for logged-in users who
     * are online.
     */
    override fun onResume() {
        super.onResume()
        Zendesk.INSTANCE.init(
            mContext!!,
            APIClient.ZENDESK_URL,
            APIClient.ZENDESK_APP_ID,
            APIClient.ZENDESK_CLIENT_ID
        )
        val identity: Identity = JwtIdentity("auth_token")
        Zendesk.INSTANCE.setIdentity(identity)
        Support.INSTANCE.init(Zendesk.INSTANCE)
        setToolbar()
        checkLastBooking()
        if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login") && CommonUtil.isOnline(mContext)) {
            callAppointmentCartApi()
        }
    }

    /**
     * The plain and "1" variants of the call and chat views share this fragment as their click
     * listener, and onClick gives each pair the same behaviour.
     */
    override fun setListeners() {
        requireView().findViewById<TextView>(R.id.tv_call_now).setOnClickListener(this)
        requireView()!!.findViewById<TextView>(R.id.tv_start_chat).setOnClickListener(this)
        requireView()!!.findViewById<TextView>(R.id.tv_call_now1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_start_chat1).setOnClickListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            if (CommonUtil.isOnline(mContext))
                callBannerApi()
            else {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
            }

        }
        // Tapping the search box opens the separate search screen and passes the argument voucher
        // code on as "promo_code".
        requireView().findViewById<EditText>(R.id.et_search).setOnClickListener {
            val bundle = Bundle()
             bundle.putString("promo_code", voucherCode)

            ActivityUtils.startActivity(mContext!!,bundle, SearchServiceActivity::class.java)
        }
        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit fires a dashboard request without a loading dialog. callDashboardApi
            // keeps late replies to older text from overwriting the list; when offline, each
            // keystroke shows a toast.
            override fun afterTextChanged(s: Editable?) {
                if (CommonUtil.isOnline(mContext)) {
                    mSearchText = requireView().findViewById<EditText>(R.id.et_search).text.toString()
                    callDashboardApi(false)
                } else ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))


            }
        })
        requireView()!!.findViewById<MaterialCardView>(R.id.cv_pending_booking).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
    }

    /**
     * Dispatches by view id. Chat requires a login flag, and guests get the name and email dialog
     * first.
     */
    override fun onClick(view: View?) {
        when (view?.id) {

            R.id.cv_pending_booking ->{
                sendservicescreen()
            }
            R.id.tv_call_now -> {
                callnumber()
            }
            R.id.tv_start_chat -> {
                if (!PreferencesManager.getBooleanPreferences(mContext!!, "is_login"))
                    showDialogGuestUser()
                else SupportChat.openRequest(mContext!!)
            }
            R.id.tv_call_now1 -> {
                callnumber()
            }
            R.id.tv_start_chat1 -> {
                if (!PreferencesManager.getBooleanPreferences(mContext!!, "is_login"))
                    showDialogGuestUser()
                else SupportChat.openRequest(mContext!!)
            }

            // The close icon on the pending-booking card deletes the cart on the server when
            // online.
            R.id.iv_close -> {
                if (CommonUtil.isOnline(mContext))
                callAppointmentCartRemoveApi()
                else
                    ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
            }

        }
    }

    /**
     * The dialog stays open while the name or the trimmed email is empty, because each failed
     * check returns from the click. When online it is dismissed, the trimmed name and email are
     * saved under "name" and "user_id", and a chat is created; when offline it stays open and
     * shows a toast.
     */
    private fun showDialogGuestUser() {
        dialogGuestUser = DialogUtil.dialogGuestUser(mContext!!)
        dialogGuestUser?.let { dialog ->
            val btnVerify = dialog.findViewById<Button>(R.id.btn_verify)
            btnVerify?.let {
                btnVerify.setOnClickListener {
                    if (dialog.findViewById<TextInputEditText>(R.id.et_name)?.text.toString().isEmpty()) {
                        ToastUtil.showLongToast(mContext!!, getString(R.string.empty_full_name))
                        return@setOnClickListener
                    }
                    if (dialog.findViewById<TextInputEditText>(R.id.et_email)?.text.toString().trim().isEmpty()) {
                        ToastUtil.showLongToast(mContext!!, getString(R.string.empty_email))
                        return@setOnClickListener
                    }
                    if (CommonUtil.isOnline(mContext)) {
                        dialogGuestUser?.dismiss()
                        PreferencesManager.saveStringPreferences(
                            mContext!!, "name",
                            dialog.findViewById<TextInputEditText>(R.id.et_name).text.toString()
                                .trim()
                        )
                        PreferencesManager.saveStringPreferences(mContext!!,
                            "user_id",
                            dialog.findViewById<TextInputEditText>(R.id.et_email).text.toString()
                                .trim())
                        SupportChat.createChat(mContext!!)
                    } else ToastUtil.showLongToast(mContext!!, getString(R.string.no_internet))
                }
            }
        }
    }


    /**
     * Three outcomes: a guest who has not chosen a location is sent to the location screen with
     * the voucher code as "link"; a user with a pending cart gets a toast; everyone else is routed
     * by mSearchText.
     */
    private fun navigateToPurchase(serviceModel: ServiceModel) {
        if (!PreferencesManager.getBooleanPreferences(mContext!!, "is_login") &&
            !PreferencesManager.getBooleanPreferences(
                mContext!!,
                "select_current_location"
            )
        ) {
            val bundle = Bundle()
            bundle.putString("link", voucherCode)
            ActivityUtils.startActivity(mContext!!, bundle, SetLocationdDashboardActivity::class.java)
            return
        }
        // A non-empty servciedetials means a cart is still pending, so any new purchase is blocked
        // until it is removed.
        if(servciedetials.size==0) {
            if (mSearchText == "") {
                // The unchecked cast throws if serviceTypes is null or not an ArrayList at
                // runtime.
                serviceType = serviceModel.serviceTypes as ArrayList<ServiceTypeModel>
                val bundle = Bundle()
                bundle.putParcelableArrayList("data_service", serviceType)
                ActivityUtils.startActivity(mContext!!, bundle, ServiceCategoryActivity::class.java)

            } else {

                // Search results skip the category screen and open the purchase screen directly,
                // with an empty "rhclue" and the argument voucher code.
                val intent = Intent(mContext!!, ServicePurchaseActivity::class.java)
                intent.putExtra("service_package", serviceModel.name)
                intent.putExtra("service_id", serviceModel.id)
                intent.putExtra("service_typeid", serviceModel.serviceTypeId)
                intent.putExtra("service_uitype", serviceModel.uiType)
                intent.putExtra("service_catcount", serviceModel.subServicesCount)
                intent.putExtra("isactive", serviceModel.isActive)
                intent.putExtra("rhclue",  "")
                intent.putExtra("promo_code",  voucherCode)
                startActivity(intent)

            }
        } else {
            ToastUtil.showLongToast(mContext!!, getString(R.string.ifpendinorderisfound))
        }
        }


    /**
     * A 200 caches the reply in the companion object, fills the carousel and then requests the
     * dashboard list. A 404 hides the whole banner section before requesting the list. A failure
     * requests the list and shows a toast. Any other status code neither updates banners nor
     * requests the list.
     */
    private fun callBannerApi() {
        val countryId = PreferencesManager.getStringPreferences(mContext!!, "country_id")
        ApiUtil.callBannerApi(mContext!!, countryId, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                if (response.code() == 200) {
                    // The !! throws if a 200 arrives with no body.
                    bannerResponse = response.body()!!
                    setDataBanner(response.body())
                    callDashboardApi()
                } else if (response.code() == 404) {
                    requireView().findViewById<ViewPager2>(R.id.rv_service_banner)?.visibility = View.GONE

                    requireView().findViewById<LinearLayout>(R.id.constraintLayout48).visibility = View.GONE
                    requireView().findViewById<View>(R.id.above_line1).visibility = View.GONE
                    callDashboardApi()
                }
            }

            override fun onFailure() {
                callDashboardApi()
                ToastUtil.showShortToast(mContext!!, "Somthing went wrong!")
            }
        })
    }

    /**
     * On a 200 with a cart, the cart is saved as JSON under "appointment_data" and handed to
     * setAppointmentData. Its service details then decide the card. Any exception while reading
     * the reply hides the card. Other status codes and failures leave the card as it was.
     */
    private fun callAppointmentCartApi() {
        ApiUtil.callAppointmentCartApi(mContext!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                try {
                    if (response.code()==200)
                    {
                        val model  =response.body()
                        model?.let {
                            it.appointmentCart?.let {
                      // Persisting comes before the reads of getAppointmentData further down in
                      // this reply.
                      PreferencesManager.saveStringPreferences(mContext!!, "appointment_data", Gson().toJson(it))
                      initData()
                            setAppointmentData(it)
                            }
                        }


                        // Both !! throw when the body has no cart or the cart has no serviceDetail
                        // list; the catch below then hides the card and servciedetials keeps its
                        // previous value.
                        servciedetials = response.body()!!.appointmentCart!!.serviceDetail as ArrayList<ServiceDetailsModel>
                        appointmentcartmodel = response.body()!!.appointmentCart
                        appointmentcartmodel?.id
                        appointmentcartmodel?.serviceId
                        appointmentcartmodel?.cleanersId
                        // toString on a null process yields the text "null" rather than null.
                        Appointment_progress =  getAppointmentData()?.appointmentProcess.toString()
                        // get(0) throws on an empty detail list, which lands in the catch and
                        // hides the card.
                        ui_type  = getAppointmentData()?.serviceDetail?.get(0)?.ui_type
                        // The card is shown only for a cart with at least one detail, and its
                        // label is the first detail's name, or name_arabic when the language is
                        // not English.
                        if (servciedetials.size!=0) {
                            view?.findViewById<MaterialCardView>(R.id.cv_pending_booking)?.visibility = View.VISIBLE
                        Pending_service =  servciedetials[0].name
                            Pending_service_id =  servciedetials[0].serviceId

                            view?.findViewById<TextView>(R.id.tv_pending_booking)?.apply {
                            if (getLangCode() == "en") {
                                servciedetials[0].name?.let {
                                    text = it
                                }
                            } else {
                                servciedetials[0].name_arabic?.let {
                                    text = it
                                }
                            }


                        }
                    }
                    else
                            view?.findViewById<MaterialCardView>(R.id.cv_pending_booking)?.visibility = View.GONE
                    }
                }catch (e:Exception)
                {
                    view?.findViewById<MaterialCardView>(R.id.cv_pending_booking)?.visibility = View.GONE

                }


            }

            override fun onFailure() {
            }
        })
    }
    /**
     * Binds both adapters to their backing lists. Banner taps open the purchase screen straight
     * from the banner's discount data, while service taps go through navigateToPurchase.
     */
    private fun setAdapter() {
        adapterBanner = BannerAdapter(mContext!!, arlBanner)
        adapterBanner?.setOnItemClick{ pos ->
          val bundle =Bundle()
            bundle.putParcelable("discount", arlBanner[pos].discount)
            // getServiceData never returns null, so an unmatched id still puts an empty
            // ServiceModel into the bundle.
            bundle.putParcelable("data_service", getServiceData(arlBanner[pos].discount?.serviceDetail?.serviceTypeId))
            bundle.putString("service_package",arlBanner[pos].discount?.serviceDetail?.name.toString())
            bundle.putString("service_id",arlBanner[pos].discount?.serviceDetail?.id)
            // toString on a null field puts the text "null" into the bundle instead of leaving the
            // key out. The same holds for the service ui type, "rhclue" and "promo_code".
            bundle.putString("service_typeid", arlBanner[pos].discount?.serviceDetail?.serviceTypeId.toString())
            bundle.putString("service_uitype", arlBanner[pos].discount?.serviceDetail?.uiType.toString())
            bundle.putString("isactive", isactive)
            bundle.putString("rhclue",  arlBanner[pos].discount?.serviceDetail?.rhClub.toString())
            // Banner purchases always pass a category count of "0".
            bundle.putString("service_catcount",  "0")
            bundle.putString("promo_code",  arlBanner[pos].discount?.promoCode.toString())

            ActivityUtils.startActivity(mContext!!, bundle, ServicePurchaseActivity::class.java)

        }

        // The dots indicator is attached to the same pager after the adapter is set, so it can
        // read the page count.
        requireView().findViewById<ViewPager2>(R.id.rv_service_banner).adapter = adapterBanner
        val dotsIndicator = requireView().findViewById<DotsIndicator>(R.id.dotsIndicator)
        val viewPager2 = requireView().findViewById<ViewPager2>(R.id.rv_service_banner)


        dotsIndicator.setViewPager2(viewPager2)

        adapterService = ServiceAdapter(mContext!!, arlService)
        adapterService?.setOnItemClick {

            navigateToPurchase(arlService[it])
        }
        requireView().findViewById<RecyclerView>(R.id.rv_service).adapter = adapterService
    }

    /**
     * Linear search of arlService, comparing each item's id with the given value; the first match
     * wins. If nothing matches, including when the list is empty, a new empty ServiceModel is
     * returned.
     */
    private fun getServiceData(serviceId: String?): ServiceModel {
        var serviceModel: ServiceModel = ServiceModel()
        for (item in arlService) {
            if (item.id == serviceId) {
                serviceModel = item
                break
            }
        }
        return serviceModel
    }

    /**
     * Refills the service list for the current mode, re-checks the pending card on the UI thread,
     * and then acts on any saved voucher code. Every exception is swallowed, so a failing voucher
     * jump leaves the list already updated.
     */
    fun setData(response: ApiServiceResponse?) {
        arlService.clear()
        try {
            // Home mode brings the banner back only when banners exist, undoing the hide done by
            // search mode.
            if (mSearchText == "") {
                response?.services?.let {
                    arlService.addAll(it)
                }
                if (arlBanner.isNotEmpty()) {
                        view?.findViewById<ViewPager2>(R.id.rv_service_banner)?.visibility = View.VISIBLE
                }
            } else {
                // In search mode the banner is hidden and the list is filled from servicesResult.
                requireView().findViewById<ViewPager2>(R.id.rv_service_banner).visibility = View.GONE
                response?.servicesResult?.let {
                    arlService.addAll(it)

                }
            }
            // The adapter shares arlService, so this notification is what shows the refilled list.
            adapterService?.notifyDataSetChanged()

            (mContext as DashboardActivity).runOnUiThread {
                checkLastBooking()
            }
            // Read from preferences under "voucher_code", which is separate from the voucherCode
            // taken from arguments.
            val savedCode = PreferencesManager.getStringPreferences(
                mContext!!,
                "voucher_code"
            )
            if (!savedCode.isNullOrEmpty()){
                // A saved voucher code opens the purchase screen for the first service type
                val intent = Intent(mContext!!, ServicePurchaseActivity::class.java)
                intent.putExtra("service_package", "")
                // Uses the first service's first type. An empty list or a service without types
                // throws here, the catch skips the launch, and the list stays shown.
                intent.putExtra("service_id",arlService[0].serviceTypes?.get(0)!!.id)
                intent.putExtra("service_typeid",  "Frequency")
                intent.putExtra("service_uitype", "Frequency")
                intent.putExtra("service_catcount",  "1")
                intent.putExtra("isactive", true)
                intent.putExtra("rhclue",  1)
                intent.putExtra("promo_code",  savedCode)
                startActivity(intent)
            }


        } catch (e: Exception) {
        }
    }

    /**
     * Rebuilds arlBanner from scratch. A null reply or a reply with no banner leaves it empty and
     * hides the section.
     */
    private fun setDataBanner(response: ApiResponse?) {
        arlBanner.clear()
        response?.let {
            it.banner?.let { banner ->
                for (item in banner.pictures!!) {
                    val bannerModel = BannerModel()
                    bannerModel.picture = item.image
                    bannerModel.descriptionArabic = item.discount?.serviceDetail?.descriptionArabic
                    bannerModel.description = item.discount?.serviceDetail?.description
                    bannerModel.discount = item.discount
                    arlBanner.add(bannerModel)
                }
            }
        }
        // The pager is shown only here and hidden in the 404 branch of callBannerApi; an empty
        // list hides just the line and the container.
        if (arlBanner.isNotEmpty()) {
            requireView().findViewById<View>(R.id.above_line1).visibility = View.VISIBLE

            requireView().findViewById<LinearLayout>(R.id.constraintLayout48).visibility =View.VISIBLE
            requireView().findViewById<ViewPager2>(R.id.rv_service_banner)?.visibility = View.VISIBLE

        } else {
            requireView().findViewById<View>(R.id.above_line1).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.constraintLayout48).visibility =View.GONE

        }
        // The adapter holds arlBanner itself, so one notification refreshes all pages.
        adapterBanner?.notifyDataSetChanged()
    }

    /**
     * The most recent dashboard request. Replies compare their own call with it by identity.
     */
    private var mDashboardCall: Call<ApiServiceResponse>? = null

    /**
     * Typing "a" then "ab" sends calls A and B, and mDashboardCall becomes B. If A answers after B
     * was sent, only its dialog is closed, so a slow reply cannot overwrite the results for newer
     * text. showDialog defaults to true; search passes false, so those calls carry a null dialog.
     */
    fun callDashboardApi(showDialog: Boolean = true) {
        try {
            val countryId = PreferencesManager.getStringPreferences(mContext!!, "country_id")
            val progressDialog: Dialog? = if (showDialog) DialogUtil.showDialogLoading(mContext!!) else null
            // The search text goes along with the country id, and an empty text gives the plain
            // home listing.
            val searchCall = APIClient.getClient(requireActivity()).create(ApiInterface::class.java).callDashboardSearchApi(countryId, mSearchText)
            // Assigned before enqueue, so even an immediate reply already sees itself as the
            // latest request.
            mDashboardCall = searchCall
            val dashboardCallback = DashboardDashboardCallback(progressDialog, this)
            // Only the answer to the latest search fills the list; an older one just closes its dialog.
            searchCall.enqueue(object : Callback<ApiServiceResponse> {
                override fun onResponse(call: Call<ApiServiceResponse>, response: Response<ApiServiceResponse>) {
                    if (searchCall === mDashboardCall) dashboardCallback.onResponse(call, response) else DialogUtil.hideDialogLoading(progressDialog)
                }

                override fun onFailure(call: Call<ApiServiceResponse>, t: Throwable) {
                    if (searchCall === mDashboardCall) dashboardCallback.onFailure(call, t) else DialogUtil.hideDialogLoading(progressDialog)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resuming replays the address step (process 1); on a 200 its callback replays the cart's own
     * step (frequency 2, service or package 3, date and time 4), whose 200 opens the purchase
     * screen. Any other result stops there.
     */
    private fun callAddressApi() {
        // The loading dialog is handed to the address callback, which owns closing it.
        val progressDialog = DialogUtil.showDialogLoading(mContext!!)
        val request = AppointmentBookApiRequest()
        // Every cart field is read from the cached appointment data; when none is held, these all
        // become null.
        request.addressId = getAppointmentData()?.bookingAddress?.id
        request.isHomeCleaning = getAppointmentData()?.isHomeCleaning
        // The nullable cast lets a null serviceId through but throws if the value is some other
        // list type.
        request.serviceId = getAppointmentData()?.serviceId as ArrayList<String>?
        request.countryId = getAppointmentData()?.countryId
        request.customerId = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        // Marks this request as process step 1.
        request.appointmentProcess = 1
        request.appointmentId = getAppointmentData()?.id
        request.device_type = "android"
        // An empty frequency on the cart falls back to the stored one
        request.frequencyId = if (getAppointmentData()?.frequencyId?.isEmpty() == true)
            PreferencesManager.getStringPreferences(mContext!!, "frequency_id")
        else getAppointmentData()?.frequencyId
        Log.d("dd", "callAddressApi: " + request.appointmentId)
        ApiUtil.callAppointmentAddressApi(mContext!!, request, DashboardAddressApiCallback(progressDialog, this))
    }

    /**
     * Step 2. Unlike the address step, the country comes from preferences rather than from the
     * cart, and the hours count is fixed at 4.0.
     */
    fun callfrequencyApi() {
        val progressDialog = DialogUtil.showDialogLoading(mContext!!)
        val request = AppointmentBookApiRequest()
        request.appointmentId = getAppointmentData()?.id
        request.frequencyId = if (getAppointmentData()?.frequencyId?.isEmpty() == true)
            PreferencesManager.getStringPreferences(mContext!!, "frequency_id")
        else getAppointmentData()?.frequencyId
        request.countryId = PreferencesManager.getStringPreferences(mContext!!, "country_id")
        request.customerId = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        request.hoursCount = 4.0
        request.appointmentProcess = 2
        ApiUtil.callAppointmentFrequencyApi(mContext!!, request, DashboardFrequencyApiCallback(progressDialog, this))
    }

    /**
     * Step 3 copies the booking instruction, materials flag, hours and professionals from the
     * cart, and always sets auto-assign and the "Home" service type.
     */
    fun callServiceApi() {
        val progressDialog = DialogUtil.showDialogLoading(mContext!!)
        val request = AppointmentBookApiRequest()
        request.appointmentId = getAppointmentData()?.id
        request.frequencyId = if (getAppointmentData()?.frequencyId?.isEmpty() == true)
            PreferencesManager.getStringPreferences(mContext!!, "frequency_id")
        else getAppointmentData()?.frequencyId
        request.bookingInstruction = getAppointmentData()?.bookingInstruction
        request.isCleaningMaterials = getAppointmentData()?.isCleaningMaterials
        request.hoursCount = getAppointmentData()?.hoursCount
        request.professionalsCount = getAppointmentData()?.professionalsCount
        // Forced to true here, while the step-4 request sends the cart's own isAutoAssign value.
        request.isAutoAssign = true
        request.appointmentProcess = 3
        request.service_type = "Home"
        ApiUtil.callAppointmentServiceApi(mContext!!, request, DashboardServiceApiCallback(progressDialog, this))
    }

    /**
     * Step 4 builds a plain map rather than a request object. If any part of the try fails, the
     * map still goes out, with whatever values were reached.
     */
    fun callBookDatetimeApi() {
        val progressDialog = DialogUtil.showDialogLoading(mContext!!)
        var appointmentDateStart = ""
        var cleanerIds = arrayOfNulls<String>(1)
        try {
            val outputFormat = SimpleDateFormat("yyyy-MM-dd")
            val inputFormat = SimpleDateFormat("dd-MM-yyyy")
            // The day-month-year text is parsed with one pattern and reformatted into
            // year-month-day order. A null dmy becomes the text "null", whose parse throws.
            val date = outputFormat.format(inputFormat.parse(getAppointmentData()?.dmy.toString()))
            // Takes the part before the first hyphen, so "09:00-11:00" gives "09:00", which is
            // then passed to TimeUtil with the patterns HH:mm and HH:mm:ss.
            val startTime = getAppointmentData()?.start_time_between.toString().split("-")[0]
            appointmentDateStart = date + " " + TimeUtil.changeDateFormat(startTime, "HH:mm", "HH:mm:ss")
            // If the cleaner list is empty or null this throws after appointmentDateStart was
            // already set, so the date is sent while cleanerIds stays a one-element array holding
            // null.
            cleanerIds = arrayOf(getAppointmentData()?.cleanersId?.get(0))
        } catch (e: Exception) {
            println("An error occurred: ${e.message}")
        }
        val customerId = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        // Nullable cart fields go through toString, so missing values are sent as the text "null".
        // appointment_process is the only integer value.
        val map = HashMap<String, Any>()
        map["appointment_date_start"] = appointmentDateStart
        map["appointment_id"] = getAppointmentData()?.id.toString()
        map["cleaner_id"] = cleanerIds
        map["is_home_cleaning"] = getAppointmentData()?.isHomeCleaning.toString()
        map["appointment_process"] = 4
        map["is_auto_assign"] = getAppointmentData()?.isAutoAssign.toString()
        map["start_time_between"] = getAppointmentData()?.start_time_between.toString()
        map["professionals_count"] = getAppointmentData()?.professionalsCount.toString()
        map["country_id"] = getAppointmentData()?.countryId.toString()
        map["customer_id"] = customerId
        map["booking_instruction"] = getAppointmentData()?.bookingInstruction.toString()
        Log.d("dddd", "callBookDatetimeApi: $map")
        ApiUtil.callAppointmentTimeApi(mContext!!, map, DashboardBookDatetimeCallback(progressDialog, this))
    }

    /**
     * Clears and rebuilds the lists on each call, so repeated resumes do not pile up items. The
     * size!! means a missing cart or orderedItem list throws after the dialog is shown.
     */
    fun callPackageserviceApi() {
        val progressDialog = DialogUtil.showDialogLoading(mContext!!)
        orderedItemList.clear()
        service_package_id.clear()
        service_category_id.clear()
        val packageIds: MutableList<String> = ArrayList()
        val subServiceIds: MutableList<String> = ArrayList()
        // Each index is read again from getAppointmentData. With two ordered items, packageIds
        // becomes [id0, id1] and subServiceIds lists the two sub-service ids in the same order.
        for (i in 0 until getAppointmentData()?.orderedItem?.size!!) {
            val name = getAppointmentData()?.orderedItem?.get(i)?.name
            val nameArabic = getAppointmentData()?.orderedItem?.get(i)?.nameArabic
            val amount = getAppointmentData()?.orderedItem?.get(i)?.amount
            val id = getAppointmentData()?.orderedItem?.get(i)?.id_
            val itemCount = getAppointmentData()?.orderedItem?.get(i)?.itemCount
            val subServiceId = getAppointmentData()?.orderedItem?.get(i)?.subServiceId
            // The three lists are filled in step, one entry per item. Null fields become the text
            // "null".
            packageIds.add(id.toString())
            subServiceIds.add(subServiceId.toString())
            orderedItemList.add(
                OrderedItem(
                    id.toString(),
                    itemCount.toString(),
                    name.toString(),
                    nameArabic.toString(),
                    amount.toString(),
                    subServiceId.toString()
                )
            )
        }
        val customerId = PreferencesManager.getStringPreferences(mContext!!, "user_id")
        val request = AppointmentRequest(
            getAppointmentData()?.id.toString(),
            packageIds,
            subServiceIds,
            (getAppointmentData()?.serviceId as ArrayList<String>?)!!,
            2,
            "Package",
            "",
            false,
            getAppointmentData()?.countryId.toString(),
            customerId,
            1,
            false,
            0.0,
            1,
            true,
            getAppointmentData()?.bookingAddress?.latitude.toString(),
            getAppointmentData()?.bookingAddress?.longitude.toString(),
            "0",
            getAppointmentData()?.totalAmount.toString(),
            getAppointmentData()?.totalAmount.toString(),
            orderedItemList
        )
        Log.d("ddd", "callBookAppointmentApi: $request")
        // Goes to Retrofit directly instead of through ApiUtil, and the package callback gets the
        // dialog along with this fragment.
        APIClient.getClient(mContext!!).create(ApiInterface::class.java).callAppointmentpackageServiceApi(request)
            .enqueue(DashboardPackageServiceCallback(progressDialog, this))
    }


    /**
     * The request is sent only when the cached cart has an id. A 200 clears servciedetials, which
     * lifts the purchase block in navigateToPurchase, and hides the card. Any other reply only
     * closes the dialog.
     */
    private fun callAppointmentCartRemoveApi() {
        val progressDialog = DialogUtil.showDialogLoading(mContext!!)
        getAppointmentData()?.id?.let {
            ApiUtil.callAppointmentCartRemoveApi(mContext!!, it, object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    progressDialog?.let { dialog -> DialogUtil.hideDialog(dialog) }
                    if (response.code() == 200) {
                        servciedetials.clear()
                        view?.findViewById<MaterialCardView>(R.id.cv_pending_booking)?.visibility = View.GONE
                    }
                }

                override fun onFailure() {
                    progressDialog?.let { dialog -> DialogUtil.hideDialog(dialog) }
                }
            })
        }
    }

    /**
     * Writes the stored city into the activity's title view and loads the stored profile image
     * into the account icon, with a placeholder while loading or when the value is empty.
     */
    private fun setCity() {
        (activity as DashboardActivity).findViewById<TextView>(R.id.tv_title).text = PreferencesManager.getStringPreferences(mContext!!, "city")
        Glide.with(mContext!!).load(PreferencesManager.getStringPreferences(mContext!!, "profile_image"))
            .placeholder(R.mipmap.profilecon).into((activity as DashboardActivity).findViewById<CircleImageView>(R.id.iv_account))
    }

    /**
     * Process-wide caches shared by all instances of this fragment. onViewCreated replays them
     * when the sync flag is off and a banner reply is already cached.
     */
    companion object {
        var dashboardResponse: ApiServiceResponse? = null
        private var bannerResponse: ApiResponse? = null
    }

    /**
     * The first slide moves after one delay, not at once.
     */
    private fun startAutoSlide() {
        handler.postDelayed(slideRunnable, delayTime)
    }

    /**
     * Removing the runnable stops the loop, so slideRunnable never calls requireView after the
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(slideRunnable)
    }

    private var apiCalled = false

    /**
     * Only a 200 does anything: it starts the profile timer and a one-second CountDownTimer whose
     * single pass updates the wallet cards, the card for the reply's `tabby` data, the account
     * icon and the mobile-verification row. Other codes are ignored and a failure shows a toast.
     */
    private fun callGetServiecProfileApi() {

        val languageCode = PreferencesManager.getStringPreferences(mContext!!, "language_code")
        ApiUtil.callGetServiceProfileApi(mContext!!, languageCode, object : ApiResponseInterface {
               override fun onResponse(response: Response<ApiResponse>) {
                if (response.code() == 200) {
                    DashboardServiceProfileTimer(Ref.IntRef(), response, this@DashboardFragment).start()
                    var count = 0
                    try {
                        // The countdown and the tick interval are both 1000 ms, so the counter is
                        // checked and only its first tick runs the update.
                        object : CountDownTimer(1000, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                // The count == 1 test stops any further tick from repeating the UI
                                // work.
                                count++
                                if (count == 1) {
                                    try {
                                    // Force unwraps: if the 200 body has no wallet data, this
                                    // throws inside the timer tick and is caught there.
                                    if (!response.body()!!.userWalletData!!.isNullOrEmpty()) {
                                        // When entries of both kinds exist, the coupon card is
                                        // shown here and then hidden again by the
                                        // existing-customer branch below, so the cashback layout
                                        // wins. The coupon text uses the first new-customer
                                        // entry's code.
                                        if (response.body()!!.userWalletData!!.filter { it.isNewCustomer == true }.isNotEmpty()) {
                                            requireView().findViewById<MaterialCardView>(R.id.cv_fdup).visibility = View.VISIBLE
                                            if (getLangCode() == "en") {
                                                requireView().findViewById<TextView>(R.id.txtDesc).text = "${getString(
                                                    R.string.use_coupon)} ${response.body()!!.userWalletData!!.filter { it.isNewCustomer == true }[0].couponCode}"
                                            } else
                                                requireView().findViewById<TextView>(R.id.txtDesc).text = "استخدم الكوبون ${response.body()!!.userWalletData!!.filter { it.isNewCustomer == true }[0].couponCode}"
                                        } else {
                                            requireView().findViewById<MaterialCardView>(R.id.cv_fdup).visibility = View.GONE
                                        }
                                        // The cashback layout shows the first existing-customer
                                        // entry's balance after the currency label and the stored
                                        // user name, and picks its motion transition by language.
                                        if (response.body()!!.userWalletData!!.filter { it.isNewCustomer == false }.isNotEmpty()) {
                                            requireView().findViewById<MaterialCardView>(R.id.cv_fdup).visibility = View.GONE
                                            requireView().findViewById<MotionLayout>(R.id.fdup_layout_parent).visibility = View.VISIBLE

                                            if (getLangCode() == "en") {
                                                requireView().findViewById<TextView>(R.id.txtGetUpTo).text = "Get up to"
                                                val data = response.body()!!.userWalletData!!.filter { it.isNewCustomer == false }[0].walletBalance
                                                data?.let {
                                                    val intValue = data
                                                    requireView().findViewById<TextView>(R.id.txtBackAmount).text = "${getString(R.string.qar)} $intValue"
                                                }
                                                requireView().findViewById<TextView>(R.id.txtCashBack).text = "Cash Back in your"
                                                requireView().findViewById<TextView>(R.id.txtCustomerName).text =
                                                    PreferencesManager.getStringPreferences(
                                                        mContext!!,
                                                        AppConstant.USERNAME
                                                    )
                                                requireView().findViewById<MotionLayout>(R.id.fdup_layout_parent).setTransition(R.id.start_ar, R.id.steps)
                                            } else {
                                                requireView().findViewById<TextView>(R.id.txtGetUpTo).text = "احصل على ما يصل الى"
                                                val data = response.body()!!.userWalletData!!.filter { it.isNewCustomer == false }[0]
                                                data?.let {
                                                    val intValue = data.walletBalance
                                                    requireView().findViewById<TextView>(R.id.txtBackAmount).text = "${getString(R.string.qar)} $intValue"
                                                }
                                                requireView().findViewById<TextView>(R.id.txtCashBack).text = "استرداد نقدي في محفظتك"
                                                requireView().findViewById<TextView>(R.id.txtCustomerName).text =
                                                    PreferencesManager.getStringPreferences(
                                                        mContext!!,
                                                        AppConstant.USERNAME
                                                    )
                                                requireView().findViewById<MotionLayout>(R.id.fdup_layout_parent).setTransition(R.id.start_en, R.id.steps)
                                            }
                                        } else {
                                            requireView().findViewById<MotionLayout>(R.id.fdup_layout_parent).visibility = View.GONE
                                        }
                                    } else {
                                        requireView().findViewById<MaterialCardView>(R.id.cv_fdup).visibility = View.GONE
                                        requireView().findViewById<MotionLayout>(R.id.fdup_layout_parent).visibility = View.GONE
                                    }
                                    // limit goes through toString().toBoolean(), so only "true",
                                    // in any letter case, counts. The card is shown just once: the
                                    // first qualifying pass sets the hide flag and shows it, and
                                    // later passes with the flag set hide it. It is also hidden
                                    // whenever the stored minimum is not "150".
                                    if (response.body()!!.tabby!!.data!!.limit!!.toString()
                                            .toBoolean() && PreferencesManager.getStringPreferences(mContext!!, AppConstant.TABBY_MINIMUM_LOAN) == "150" && !PreferencesManager.getBooleanPreferences(
                                            mContext!!,
                                            AppConstant.IS_HIDE_FOR_TABBY_EXCEED
                                        )
                                    ) {
                                        PreferencesManager.saveBooleanPreferences(
                                            mContext!!,
                                            AppConstant.IS_HIDE_FOR_TABBY_EXCEED,
                                            true
                                        )
                                            requireView().findViewById<ConstraintLayout>(R.id.cl_tabby).visibility = View.VISIBLE
                                    } else if (response.body()!!.tabby!!.data!!.limit!!.toString()
                                            .toBoolean() && PreferencesManager.getBooleanPreferences(
                                            mContext!!,
                                            AppConstant.IS_HIDE_FOR_TABBY_EXCEED
                                        )
                                        && PreferencesManager.getStringPreferences(mContext!!, AppConstant.TABBY_MINIMUM_LOAN) == "150"
                                    ) {
                                       requireView().findViewById<ConstraintLayout>(R.id.cl_tabby).visibility = View.GONE
                                    } else {
                                        requireView().findViewById<ConstraintLayout>(R.id.cl_tabby).visibility = View.GONE
                                    }
                                     // Tapping the account icon refetches the cart while apiCalled
                                     // is false.
                                     requireView().findViewById<CircleImageView>(R.id.iv_account).setOnClickListener {
                                        if (!apiCalled) {
                                            callAppointmentCartApi()
                                        }
                                    }
                                    // A verified number shows a tick and the labelled number.
                                    // Otherwise a blank box and the prompt are shown, and both
                                    // open the verification sheet.
                                    when (PreferencesManager.getBooleanPreferences(mContext!!, "isMobileVerified")) {
                                        true -> {
                                            requireView().findViewById<ImageView>(R.id.iv_verified_mobile).setImageResource(R.mipmap.verifed_tick)
                                            if (getLangCode() == "en") {
                                                requireView().findViewById<TextView>(R.id.tv_mobile).text = "${getString(R.string.mobile_verified)} ${PreferencesManager.getStringPreferences(mContext!!, "mobile")}"
                                            } else
                                                requireView().findViewById<TextView>(R.id.tv_mobile).text = "${getString(R.string.mobile_verified)} ${PreferencesManager.getStringPreferences(mContext!!, "mobile")}"
                                            requireView().findViewById<TextView>(R.id.txtVerified).visibility = View.GONE
                                        }
                                        false -> {
                                            requireView().findViewById<ImageView>(R.id.iv_verified_mobile).setImageResource(R.mipmap.blank_sqaure)
                                            requireView().findViewById<TextView>(R.id.tv_mobile).text = PreferencesManager.getStringPreferences(mContext!!, "mobile")
                                            requireView().findViewById<TextView>(R.id.txtVerified).visibility = View.VISIBLE
                                            requireView().findViewById<ImageView>(R.id.iv_verified_mobile).setOnClickListener { isMobileVerified() }
                                            requireView().findViewById<TextView>(R.id.txtVerified).setOnClickListener { isMobileVerified() }
                                        }
                                    }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            override fun onFinish() {
                            }
                        }.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Only a transport failure shows this toast; a non-200 reply shows nothing.
            override fun onFailure() {
                val msg = mContext!!.getString(R.string.something_went_wrong)
                ToastUtil.showLongToast(mContext!!, msg)
            }
        })
    }

    /**
     * Opens the verification bottom sheet for the stored mobile number and country code. A
     * non-empty value from onAdd saves the verified flag, shows the tick, puts that value into the
     * mobile text and hides the prompt. An empty value changes nothing.
     */
    fun isMobileVerified(){
        val context = mContext!!
        val mobile = PreferencesManager.getStringPreferences(mContext!!, "mobile")
        val countryCode = PreferencesManager.getStringPreferences(mContext!!, "country_code")
        val bottomSheetFragment = MobileVerifyBottomSheet(context, mobile, countryCode, "from", "", true, object : OnAddData {
            override fun onAdd(otp: String) {
                if (otp.isNotEmpty()) {
                    PreferencesManager.saveBooleanPreferences(mContext!!, "isMobileVerified", true)
                    requireView().findViewById<ImageView>(R.id.iv_verified_mobile).setImageResource(R.mipmap.verifed_tick)
                    requireView().findViewById<TextView>(R.id.tv_mobile).text = otp
                    requireView().findViewById<TextView>(R.id.txtVerified).visibility = View.GONE
                }
            }
        })
        // The sheet can be dismissed without completing, which leaves the unverified state as it
        // was.
        bottomSheetFragment.isCancelable = true
        bottomSheetFragment.show(requireActivity().supportFragmentManager, bottomSheetFragment.tag)
    }

    fun sendservicescreen() {
    }


}
