/*
 * Shows a payment page inside a WebView and closes once that page reports a result. onCreate reads
 * the intent extras into fields and sets up the WebView client. getPaymentUrl then builds an
 * ApiRequest from those fields and from stored preferences, posts it, and loads the payUrl from a
 * 200 reply into the WebView. Each finished page load is checked for a status query parameter. A
 * "Paid" or "Failed" status stores a transactionId preference, sets RESULT_OK and finishes. The
 * loading dialog opened in getPaymentUrl is shared by the network callback and the page-finished
 * handler, which both hide it.
 */
package com.torsavik.activity

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.AppointmentCartModel
import com.torsavik.model.ListModel
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ErrorUtils
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddPaymentActivity : BaseActivity(R.layout.activity_add_card) {

    private val mContext: Context = this@AddPaymentActivity
    private var dialog: Dialog? = null
    private var appointmentModel: ListModel? = null
    /**
     * Sent as the request's custom field, unchanged.
     */
    private var paymentType: String? = null
    /**
     * Sent as tokenId only when it is neither null nor empty.
     */
    private var token: String? = null
    private var amount: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        // mGetIntent must run before getPaymentUrl, because the request reads amount, token and
        // paymentType from the fields it fills.
        mGetIntent()
        initView()

        window.statusBarColor = resources.getColor(R.color.colorWhite)

        getPaymentUrl()
    }

    /**
     * Each extra is optional, so a missing key leaves its field null.
     */
    private fun mGetIntent() {
        intent?.let {
            val bundle = it.extras
            if (bundle != null) {
                bundle.getString("data")?.let {
                    appointmentModel =
                        Gson().fromJson(it, object : TypeToken<ListModel>() {}.type)
                }
                bundle.getString("paytype")?.let {
                    paymentType = it
                }

                bundle.getString("payment_token")?.let {
                    token = it
                }

                amount = bundle.getString("amount")
            }
        }
    }

    private fun getPaymentUrl() {
        dialog = DialogUtil.showDialogLoading(mContext)
        val name = PreferencesManager.getStringPreferences(mContext, "name")
        val emailID = PreferencesManager.getStringPreferences(mContext, "email")
        val userId = PreferencesManager.getStringPreferences(mContext, "user_id")
        val mobileNO = PreferencesManager.getStringPreferences(mContext, "mobile")
        var countryDialCode = PreferencesManager.getStringPreferences(
                mContext,
                "country_dial_code"
            )

        val appointment_data = PreferencesManager.getStringPreferences(mContext, "appointment_data")

        // Stored appointment data is handed to setAppointmentData before the request is built,
        // because the getAppointmentData checks below depend on it.
        if (appointment_data.isNotEmpty()) {
            val appointmentDataModel =
                Gson().fromJson<AppointmentCartModel>(appointment_data, object : TypeToken<AppointmentCartModel>() {}.type)
            setAppointmentData(appointmentDataModel)
        }

        val apiRequest = ApiRequest()
        apiRequest.amount = amount?.toDouble()
        if (token != null){
            if(token!!.isNotEmpty()){
                apiRequest.tokenId = token
            }
        }

        apiRequest.name = name
        apiRequest.email = emailID
        // The dial code and the mobile number are joined with one space.
        apiRequest.phone = "$countryDialCode $mobileNO"
        // Only one of userId and referenceNo is set: userId when there is no appointment data, and
        // the appointment number when there is.
        if (getAppointmentData() == null) {
            apiRequest.userId = userId
        }
        apiRequest.deviceType = "android"
        if (getAppointmentData() != null) {
            apiRequest.referenceNo = getAppointmentData()?.appointmentNo
        }
        apiRequest.custom = paymentType


        val apiInterface = APIClient.getClient(mContext).create(ApiInterface::class.java)
        val call = apiInterface.callPaymentUrl(apiRequest)
        call.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                // Only status 200 counts as success, so any other code goes to the error branch.
                // On success the dialog stays up until onPageFinished hides it.
                if (response.code() == 200) {
                    response.body()?.let {
                        it.data?.payUrl?.let { url ->
                            findViewById<WebView>(R.id.webView).loadUrl(url)
                        }
                    }
                } else {
                    // The dialog is hidden in both the try and the catch, so it closes even if
                    // parsing the error body throws.
                    try {
                        val apiError = ErrorUtils.parseError(response, mContext)
                        apiError.message?.let {
                            ToastUtil.showLongToast(mContext, it)
                        }
                        DialogUtil.hideDialogLoading(dialog)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        DialogUtil.hideDialogLoading(dialog)
                    }
                }
            }

            // On a network failure the stack trace is printed and the dialog is hidden, with no
            // message shown to the user.
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
                DialogUtil.hideDialogLoading(dialog)
            }
        })

    }


    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.payment)
    }

    override fun initView() {
        findViewById<WebView>(R.id.webView).setWebViewClient(WebViewClient());
        // JavaScript is turned on for the payment page served from payUrl.
        findViewById<WebView>(R.id.webView).getSettings().setJavaScriptEnabled(true);
        findViewById<WebView>(R.id.webView).getSettings().setSupportZoom(false);
        if (dialog != null) {
            dialog = DialogUtil.showDialogLoading(mContext)
        }
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {

            // Each navigation is logged and loaded into this same WebView, so the payment flow
            // stays inside the activity.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                var url = request?.url.toString()
                Log.d("url::::Loading",url)
                view?.loadUrl(url)
                return super.shouldOverrideUrlLoading(view, request);
            }
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                url?.let {
                    Log.d("url::::",url)
                        }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                url?.let {
                    Log.d("url::::finshed",url)
                }
                val uri = Uri.parse(url)
                // For example, a finished URL ending in "?status=Paid&id=abc" saves "abc" as
                // transactionId. A page with any other status, or none, leaves the activity open.
                val s = uri.getQueryParameter("status")
                if (s=="Paid"){
                    val transactionId = uri.getQueryParameter("id")
                    PreferencesManager.saveStringPreferences(mContext, "transactionId", transactionId!!)
                    setResult(RESULT_OK)
                    finish()
                }else if (s=="Failed"){
                    // A failed payment also returns RESULT_OK, so the caller can tell the outcomes
                    // apart only by whether the stored transactionId is empty.
                    PreferencesManager.saveStringPreferences(mContext, "transactionId", "")
                    setResult(RESULT_OK)
                    finish()
                }

                // This runs after every finished page, so the dialog is closed once the first page
                // has loaded.
                if (dialog != null) {
                    DialogUtil.hideDialogLoading(dialog)
                }
            }
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
            }
        }
    }

    override fun setListeners() {
    }

    override fun onClick(view: View?) {

    }
}
