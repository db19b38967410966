/*
 * Shows a policy or terms text handed over in intent extras, picking the English or Arabic version
 * by the stored language code. onCreate must read the extras first, because setToolbar shows the
 * title and initView branches on both the title and the "from" value. Cancel and reschedule
 * policies are shown as HTML in a WebView, and any other title goes through Html.fromHtml with
 * MyTagHandler into a TextView. When opened from "covid", initView starts the dashboard request,
 * and its response stores the first service's types in serviceType, which the book-now button
 * passes to ServiceCategoryActivity.
 */
package com.torsavik.activity

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.model.FrequencyModel
import com.torsavik.model.ServiceModel
import com.torsavik.model.ServiceTypeModel
import com.torsavik.model.dashboardserverlist.ApiServiceResponse
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import org.xml.sax.XMLReader
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TermsPolicyActivity : BaseActivity(R.layout.activity_terms_policy) {
    /**
     * Filled from the JSON in the "frequency" extra, and stays an empty list when that extra is
     * absent.
     */
    private var arlFrequency = ArrayList<FrequencyModel>()
    private var title: String? = null
    private var content: String? = null
    private var contentArabic: String? = null
    private var mFrom: String? = null
    private val mContext = this
    /**
     * Refilled on every dashboard response, and only its first element is used.
     */
    val arlService = ArrayList<ServiceModel>()
    /**
     * Stays empty until a dashboard response with at least one service arrives, so a tap on
     * book-now before that passes an empty list.
     */
    private var serviceType =ArrayList<ServiceTypeModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGetIntent()
        setToolbar()
        initView()
        setListeners()
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = title
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
        // The light status bar flag makes the status bar icons dark, so they stay visible on the
        // white bar.
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Each extra overwrites its field only when present, so a missing extra leaves that field
     * null, or the frequency list empty.
     */
    private fun mGetIntent() {
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                val from = extras.getString("from")
                if (from != null) {
                    mFrom = from
                }

                val title = extras.getString("TITLE")
                if (title != null) {
                    this.title = title
                }
                val content = extras.getString("data")
                if (content != null) {
                    this.content = content
                }

                val contentArabic = extras.getString("data_arabic")
                if (contentArabic != null) {
                    this.contentArabic = contentArabic
                }


                val alertDateData1 = extras.getString("frequency")
                if (alertDateData1 != null) {
                    // The TypeToken keeps the generic element type, so Gson builds FrequencyModel
                    // objects instead of generic maps.
                    val type = object : TypeToken<ArrayList<FrequencyModel>>() {}.type
                    arlFrequency = Gson().fromJson(alertDateData1, type)
                }
            }
        }
    }

    override fun initView() {

        // Any language code other than exactly "en", including an unset one, selects the Arabic
        // content.
        var content: String?
        if(PreferencesManager.getStringPreferences(
                mContext, "language_code")=="en") {
            content = this.content
        }else{
            content = contentArabic
        }
        findViewById<WebView>(R.id.tv_webvew).settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        findViewById<WebView>(R.id.tv_webvew).webViewClient = WebViewClient()

        // The title is compared with localized string resources, so the WebView path is taken only
        // when the TITLE extra matches the text in the current locale.
        if (title == getString(R.string.cancel_policy) || title == getString(R.string.reschedule_policy)) {
            findViewById<WebView>(R.id.tv_webvew).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_data).visibility = View.GONE

            if (content != null) {
                // trimIndent strips common leading indentation, and the null base URL gives
                // relative links nothing to resolve against.
                findViewById<WebView>(R.id.tv_webvew).loadDataWithBaseURL(null, content.trimIndent(), "text/html", "UTF-8", null)
            }
        } else {
            findViewById<TextView>(R.id.tv_data).visibility = View.VISIBLE
            findViewById<WebView>(R.id.tv_webvew).visibility = View.GONE

            val htmlAsSpanned = Html.fromHtml(content, null, MyTagHandler()) // used by TextView
            findViewById<TextView>(R.id.tv_data).text = htmlAsSpanned
        }

        // The request starts as soon as the screen opens, so serviceType can be ready by the time
        // the user taps book-now.
        if (mFrom == "covid") {
            callDashboardApi()
            val btnBookNow = findViewById<Button>(R.id.btn_book_now)
            btnBookNow.visibility = View.VISIBLE
            btnBookNow.text = getString(R.string.book_now)
        }
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_book_now).setOnClickListener(this)
    }

    /**
     * Legacy mode separates block-level elements with blank lines.
     */
    fun fromHtml(htmlString: String): Spanned {
        return HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_book_now -> {
                // The button navigates only when the screen was opened from "covid".
                if (mFrom == "covid") {
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("data_service", serviceType)
                    ActivityUtils.startActivity(mContext, bundle, ServiceCategoryActivity::class.java)
                }
            }
        }
    }

    fun navigateToPurchase(data: ServiceModel) {
        // Replaces serviceType with the given service's list of types.
        serviceType = data.serviceTypes as ArrayList<ServiceTypeModel>
    }

    /**
     * With isProgressDialog false no loading dialog is shown, and the callbacks pass a null dialog
     * to hideDialogLoading.
     */
    fun callDashboardApi(isProgressDialog: Boolean = true) {
        val countryId =
            PreferencesManager.getStringPreferences(mContext, "country_id")
        var dialog: Dialog? = null
        if (isProgressDialog) {
            dialog = DialogUtil.showDialogLoading(mContext)
        }

        // enqueue runs the request in the background, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch views directly.
        APIClient.getClient(mContext).create(ApiInterface::class.java).callDashboardSearchApi(
            countryId,""
        )
            .enqueue(object : Callback<ApiServiceResponse> {
                override fun onResponse(
                    call: Call<ApiServiceResponse>,
                    response: Response<ApiServiceResponse>
                ) {

                    DialogUtil.hideDialogLoading(dialog)
                    // findViewById returns null when the layout has no swipe_refresh view, hence
                    // the check.
                    val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                    if (swipeRefresh != null) {
                        swipeRefresh.isRefreshing = false
                    }
                    Log.d("ddd", "onResponse: " + response.body())
                    // Clearing first keeps repeated calls from piling up results, and a body with
                    // no services leaves the list empty and serviceType unchanged.
                    arlService.clear()
                    if (response.body()?.services != null) {
                        arlService.addAll(response.body()?.services!!)
                    }
                    if (arlService.isNotEmpty()) {
                        navigateToPurchase(arlService.get(0))
                    }

                }

                // A failure leaves serviceType as it was and tells the user with a long toast.
                override fun onFailure(call: Call<ApiServiceResponse>, t: Throwable) {
                    t.printStackTrace()
                    DialogUtil.hideDialogLoading(dialog)
                    val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                    if (swipeRefresh != null) {
                        swipeRefresh.isRefreshing = false
                    }
                    ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))

                }
            })
    }

    /**
     * Colors anchor text red by using a bullet as a position marker. For example, with output "Hi
     * " (length 3), the opening tag appends the bullet to give "Hi •", and the link text makes it
     * "Hi •go" (length 6). The closing tag finds the bullet at 3, deletes it to leave "Hi go", and
     * spans 3 to 5, which covers "go".
     */
    inner class MyTagHandler : Html.TagHandler {
        override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
            when {
                tag.equals("a", ignoreCase = true) -> when {
                    opening -> {
                        // save opening tag position, character is added after :
                        val len = output.length
                        output.append("\u2022") // bullet for <a> tag
                        // apply text color span to a part of the text
                        val colorSpan = ForegroundColorSpan(Color.RED)
                        // This span covers only the one-character bullet and is removed together
                        // with it at the closing tag.
                        output.setSpan(colorSpan, len, output.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    else -> {
                        // remove the bullet added at the opening tag
                        val len = output.length
                        // lastIndexOf finds the most recent marker, so nested anchors are closed
                        // innermost first.
                        val bulletPos = output.lastIndexOf("\u2022")
                        if (bulletPos >= 0) {
                            output.delete(bulletPos, bulletPos + 1)
                            val colorSpan = ForegroundColorSpan(Color.RED)
                            // len was taken before the delete, so len - 1 is the new end of the
                            // text.
                            output.setSpan(colorSpan, bulletPos, len - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
            }

        }
    }
}
