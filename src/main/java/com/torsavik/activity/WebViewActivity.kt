/*
 * Shows a local HTML asset in a WebView and puts the passed title in the toolbar. The asset path
 * is taken from the English or the Arabic intent extra, chosen by the saved language code.
 * onCreate reads the extras first because both initView and setToolbar use the fields that step
 * fills.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.torsavik.R
import com.torsavik.util.PreferencesManager

class WebViewActivity : BaseActivity(R.layout.activity_web_view) {

    private val mContext: WebViewActivity = this
    private var content: String? = null
    private var contentArabic: String? = null
    private var mFrom: String? = null
    private var mTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGetIntent()
        initView()

        setToolbar()
    }

    /**
     * Each field is set only when its extra is present, so a missing extra, or no extras at all,
     * leaves that field null.
     */
    private fun mGetIntent() {
        intent?.extras?.let {
            it.getString("from")?.let { from ->
                mFrom = from
            }

            it.getString("TITLE")?.let { title ->
                mTitle = title
            }

            it.getString("data")?.let { data ->
                content = data
            }

            it.getString("data_arabic")?.let { dataArabic ->
                contentArabic = dataArabic
            }
        }
    }

    override fun initView() {
        val language = PreferencesManager.getStringPreferences(mContext, "language_code")
        // Only the exact value en selects content; any other code, or no saved code, selects
        // contentArabic.
        val data = if(language == "en") content else contentArabic

        findViewById<WebView>(R.id.web_view).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.web_view).settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            defaultTextEncodingName = "utf-8"
        }

        findViewById<WebView>(R.id.web_view).loadUrl("file:///android_asset/"+data)
    }

    override fun setToolbar() {
        // The usual title view is hidden and the title goes to tv_toolbar_title1 instead; with no
        // TITLE extra that view keeps its layout text.
        findViewById<TextView>(R.id.tv_toolbar_title).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE

        mTitle?.let {
            findViewById<TextView>(R.id.tv_toolbar_title1).text = it
        }
    }

    override fun setListeners() {

    }

    override fun onClick(v: View) {

    }

}
