/*
 * Runs the service search screen. It loads popular searches on start, sends a search after every
 * edit of the header search box, and lists the matching services; tapping one opens
 * ServicePurchaseActivity. The query lives in mSearchText and the results in arlService, a list
 * shared with the adapter and refilled by setData. DashboardCallback and PopularServicesCallback
 * change this activity's views and call setData, using mContext for toasts. Tapping a popular chip
 * copies its text into the search box, which fires the same text watcher and so runs the search.
 * The screen also offers a toll-free call button and a support chat, with a guest sign-up dialog
 * when the user is not logged in.
 */
package com.torsavik.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ToastUtil
import com.google.android.material.textfield.TextInputEditText
import com.torsavik.R
import com.torsavik.adapter.ServiceAdapter
import com.torsavik.model.ServiceModel
import com.torsavik.model.dashboardserverlist.ApiServiceResponse
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.SupportChat

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchServiceActivity : BaseActivity(R.layout.activity_serach_service) {
    private var adapterService: ServiceAdapter?=null
    private var dialogGuestUser: Dialog?=null
    /**
     * Read from the "voucher_code" extra and forwarded unchanged as "promo_code" to the purchase
     * screen. It stays null without that extra.
     */
    private var voucherCode: String?=null

    internal val mContext: SearchServiceActivity = this@SearchServiceActivity

    /**
     * The query sent with each search. setData also uses it to choose a list: an empty string
     * selects services, anything else selects servicesResult.
     */
    private var mSearchText = ""

    /**
     * The adapter holds this same list, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val arlService = ArrayList<ServiceModel>()

    /**
     * The most recent search call; callDashboardApi drops replies from any other call.
     */
    private var mDashboardCall: Call<ApiServiceResponse>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        mGetIntent()
        initView()
        setListeners()
        setAdapter()
        // A white status bar with the light-status-bar flag makes the system icons draw dark, so
        // they stay visible.
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        var flags = window.decorView.systemUiVisibility
        flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags


        // English uses the first pair of call/chat buttons, other languages the alternate pair
        val isEnglish = getLangCode() == "en"
        if(isEnglish) {
            findViewById<TextView>(R.id.tv_call_now).visibility= View.VISIBLE
            findViewById<TextView>(R.id.tv_start_chat).visibility= View.VISIBLE
            findViewById<TextView>(R.id.tv_call_now1).visibility= View.GONE
            findViewById<TextView>(R.id.tv_start_chat1).visibility= View.GONE
           // When country data exists, the call button shows only if it has a non-empty toll-free
           // number. With no country data the button stays visible, and callnumber then does
           // nothing.
           val data= getCountryData()
            data?.let {
                findViewById<TextView>(R.id.tv_call_now).visibility=if(!data.tollFree.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
        }
        else{
            findViewById<TextView>(R.id.tv_call_now).visibility= View.GONE
            findViewById<TextView>(R.id.tv_start_chat).visibility= View.GONE
            findViewById<TextView>(R.id.tv_call_now1).visibility= View.VISIBLE
            findViewById<TextView>(R.id.tv_start_chat1).visibility= View.VISIBLE
            val data= getCountryData()
            data?.let {
                findViewById<TextView>(R.id.tv_call_now1).visibility=if(!data.tollFree.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
        }

    }

    override fun setToolbar() {
        findViewById<EditText>(R.id.et_search_header).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs on every edit, so each keystroke sends a new request. Clearing the box hides
            // both panels without a request, and an offline edit only shows a toast.
            override fun afterTextChanged(s: Editable?) {
                val text = findViewById<EditText>(R.id.et_search_header).text
                if (text.isEmpty()) {
                    findViewById<LinearLayout>(R.id.ll_popular).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llResult).visibility = View.GONE
                } else {
                    if (CommonUtil.isOnline(mContext)) {
                        // Stored before callDashboardApi, which reads mSearchText when it builds
                        // the request.
                        mSearchText = findViewById<EditText>(R.id.et_search_header).text.toString()
                        callDashboardApi(true)
                    } else {
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }

                }
            }
        })
    }

    override fun initView() {
        callGetServiecProfileApi()
    }

    private fun mGetIntent() {
        if (intent != null) {
            if (intent.extras != null) {
                voucherCode = intent.extras!!.getString("voucher_code")
            }
        }
    }

    override fun setListeners() {
        findViewById<TextView>(R.id.tv_call_now).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_start_chat).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_call_now1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_start_chat1).setOnClickListener(this)
        findViewById<TextView>(R.id.txtHome).setOnClickListener(this@SearchServiceActivity)
        findViewById<TextView>(R.id.txtWomenff).setOnClickListener(this@SearchServiceActivity)
        findViewById<TextView>(R.id.txtWomenee).setOnClickListener(this@SearchServiceActivity)
        findViewById<TextView>(R.id.txtWomener).setOnClickListener(this@SearchServiceActivity)
        findViewById<TextView>(R.id.txtWomenw).setOnClickListener(this@SearchServiceActivity)
    }

    /**
     * Opens the dialer only when the country data and its toll-free number are both non-null.
     * ACTION_DIAL fills in the number and leaves placing the call to the user.
     */
    fun callnumber(){
        val data =   getCountryData()
        data?.let {
            data.tollFree?.let {
                dialPhoneNumber(it)
            }
        }
    }

    private fun dialPhoneNumber(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        startActivity(intent)
    }

    /**
     * The name must be non-empty and the email non-blank after trimming. When online, the dialog
     * closes, the trimmed values are saved under "name" and "user_id", and a chat is created. When
     * offline, the dialog stays open and a toast is shown.
     */
    private fun showDialogGuestUser() {
        dialogGuestUser = DialogUtil.dialogGuestUser(mContext)
        dialogGuestUser?.let { dialog ->
            dialog.findViewById<Button>(R.id.btn_verify)?.setOnClickListener {
                if (dialog.findViewById<TextInputEditText>(R.id.et_name)?.text.toString().isEmpty())
                    ToastUtil.showLongToast(mContext, getString(R.string.empty_full_name))
                else if (dialog.findViewById<TextInputEditText>(R.id.et_email)?.text.toString().trim().isEmpty())
                    ToastUtil.showLongToast(mContext, getString(R.string.empty_email))
                else {
                    if (CommonUtil.isOnline(mContext)) {
                        dialogGuestUser?.dismiss()
                        PreferencesManager.saveStringPreferences(mContext, "name", dialog.findViewById<TextInputEditText>(R.id.et_name).text.toString().trim())
                        PreferencesManager.saveStringPreferences(mContext, "user_id", dialog.findViewById<TextInputEditText>(R.id.et_email).text.toString().trim())
                        SupportChat.createChat(mContext)
                    } else {
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }
                }
            }
        }
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_call_now->{
                callnumber()
            }
            R.id.tv_call_now1->{
                callnumber()
            }
            R.id.tv_start_chat,R.id.tv_start_chat1 -> {
                // Users without the "is_login" flag must enter a name and email first; logged-in
                // users go straight to a support request.
                if (!PreferencesManager.getBooleanPreferences(mContext, "is_login")) {
                    showDialogGuestUser()
                } else {
                    SupportChat.openRequest(mContext)
                }
            }
            R.id.txtHome -> {
                // Setting the search box text triggers the text watcher, which stores the text
                // again and runs the search. Each chip tap therefore searches for its own label,
                // and the other chips below work the same way.
                mSearchText = findViewById<TextView>(R.id.txtHome).text.toString()
                findViewById<EditText>(R.id.et_search_header).setText(
                    findViewById<TextView>(
                        R.id.txtHome
                    ).text.toString()
                )
            }
            R.id.txtWomenff -> {
                mSearchText = findViewById<TextView>(R.id.txtWomenff).text.toString()
                findViewById<EditText>(R.id.et_search_header).setText(
                    findViewById<TextView>(
                        R.id.txtWomenff
                    ).text.toString()
                )
            }
            R.id.txtWomenee -> {
                mSearchText = findViewById<TextView>(R.id.txtWomenee).text.toString()
                findViewById<EditText>(R.id.et_search_header).setText(
                    findViewById<TextView>(
                        R.id.txtWomenee
                    ).text.toString()
                )
            }
            R.id.txtWomener -> {
                mSearchText = findViewById<TextView>(R.id.txtWomener).text.toString()
                findViewById<EditText>(R.id.et_search_header).setText(
                    findViewById<TextView>(
                        R.id.txtWomener
                    ).text.toString()
                )
            }
            R.id.txtWomenw -> {
                mSearchText = findViewById<TextView>(R.id.txtWomenw).text.toString()
                findViewById<EditText>(R.id.et_search_header).setText(
                    findViewById<TextView>(
                        R.id.txtWomenw
                    ).text.toString()
                )
            }
        }
    }

    private fun setAdapter() {
         adapterService = ServiceAdapter(mContext, arlService)
        // The click position indexes arlService directly, which matches because the adapter shows
        // that same list.
        adapterService?.setOnItemClick {
                navigateToPurchase(arlService[it])
        }
        val rv =findViewById<RecyclerView>(R.id.rv_service)
        rv.adapter = adapterService
    }
    private fun navigateToPurchase(serviceModel:ServiceModel){
        // Sends the tapped service's fields as extras. "rhclue" is always empty, and "promo_code"
        // carries voucherCode, which may be null.
        val intent = Intent(mContext, ServicePurchaseActivity::class.java)
        intent.putExtra("service_package", serviceModel.name)
        intent.putExtra("service_id", serviceModel.id)
        intent.putExtra("service_typeid", serviceModel.serviceTypeId)
        intent.putExtra("service_uitype", serviceModel.uiType)
        intent.putExtra("service_catcount",  serviceModel.subServicesCount)
        intent.putExtra("isactive",  serviceModel.isActive)
        intent.putExtra("rhclue","")
        intent.putExtra("promo_code", voucherCode)
        startActivity(intent)
    }

    /**
     * Returns the first service in arlService with a matching id, or a new default ServiceModel
     * when none matches, so it never returns null.
     */
    private fun getServiceData(serviceId: String): ServiceModel {
        var serviceModel = ServiceModel()
        for (data in arlService) {
            if (data.id == serviceId) {
                serviceModel = data
                break
            }
        }
        return serviceModel
    }

    fun callDashboardApi(showProgress: Boolean = true) {
        try {
            val countryId = PreferencesManager.getStringPreferences(mContext, "country_id")

            // With showProgress false no dialog is shown, and the callbacks receive null.
            val dlgProgressBar: Dialog? = if (showProgress) DialogUtil.showDialogLoading(mContext) else null

            val apiService: ApiInterface = APIClient.getClient(this).create(ApiInterface::class.java)
            val searchCall: Call<ApiServiceResponse> = apiService.callDashboardSearchApi(countryId, mSearchText)
            // Stored before enqueue, so a newer search replaces it and makes older replies fail
            // the identity check below.
            mDashboardCall = searchCall
            val dashboardCallback = DashboardCallback(dlgProgressBar, this)
            searchCall.enqueue(object : Callback<ApiServiceResponse> {
                override fun onResponse(call: Call<ApiServiceResponse>, response: Response<ApiServiceResponse>) {
                    // Only the latest call updates the screen; a superseded call just dismisses
                    // its own dialog. Typing "a" then "ab" sends two calls. If the "a" reply
                    // arrives last, mDashboardCall already holds the "ab" call, so the "a" reply
                    // is ignored. Older calls are not cancelled.
                    if (searchCall === mDashboardCall) dashboardCallback.onResponse(call, response) else dlgProgressBar?.dismiss()
                }

                override fun onFailure(call: Call<ApiServiceResponse>, t: Throwable) {
                    if (searchCall === mDashboardCall) dashboardCallback.onFailure(call, t) else dlgProgressBar?.dismiss()
                }
            })
              } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    internal fun setData(serviceResponse: ApiServiceResponse?) {
        // Clearing first means a null response or a null list leaves the list empty rather than
        // showing old results.
        arlService.clear()

        try {
            if (mSearchText == "") {
                serviceResponse?.let {
                    serviceResponse.services?.let {
                        arlService.addAll(it)
                    }
                }
            } else {
                serviceResponse?.let {
                    serviceResponse.servicesResult?.let {
                        arlService.addAll(it)
                    }
                }
            }
            // The list is made visible even when it ends up empty, and any exception in this block
            // is ignored.
            findViewById<RecyclerView>(R.id.rv_service).visibility = View.VISIBLE

            adapterService?.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    private fun callGetServiecProfileApi() {
        // PopularServicesCallback hides this dialog on both success and failure.
        val dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callPopularServiceApi(mContext,PopularServicesCallback(dialog,this))
    }

}
