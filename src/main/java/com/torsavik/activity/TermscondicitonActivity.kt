/*
 * Shows terms text from the "data" or "data_arabic" extra as HTML in a TextView, picking the
 * version by the stored language code. onCreate reads the extras before setToolbar and initView,
 * because initView depends on the content and on the "from" value. Links in the text become
 * tappable through LinkMovementMethod. A "covid" origin shows the book-now button, and an "rhclue"
 * origin sets a specific toolbar title.
 */
package com.torsavik.activity

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.model.FrequencyModel
import com.torsavik.util.PreferencesManager

class TermscondicitonActivity : BaseActivity(R.layout.termscondicition) {
    private var title: String? = null
    private var content: String? = null
    private var contentArabic: String? = null
    private var mFrom: String? = null
    private val mContext = this


    /**
     * Parsed from the "frequency" extra's JSON, and stays empty when that extra is absent.
     */
    private var arlFrequency = ArrayList<FrequencyModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGetIntent()
        setToolbar()
        initView()
        setListeners()
    }

    /**
     * The toolbar title is not set here; initView sets it only for the "rhclue" origin.
     */
    override fun setToolbar() {
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE

        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    private fun mGetIntent() {
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {

                val data = extras.getString("data")
                if (data != null) {
                    this.content = data
                }

                val data_arabic = extras.getString("data_arabic")
                if (data_arabic != null) {
                    this.contentArabic = data_arabic
                }

                val from = extras.getString("from")
                if (from != null) {
                    this.mFrom = from
                }

                val alertDateData1 = extras.getString("frequency")
                if (alertDateData1 != null) {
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
        if (PreferencesManager.getStringPreferences(
                mContext, "language_code")=="en") {
            content = this.content
        }else{
            content = contentArabic
        }
        // When the chosen language has no content, tv_data keeps whatever text the layout gives
        // it.
        if (content != null) {
            var htmlAsSpanned = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
            findViewById<TextView>(R.id.tv_data).text = htmlAsSpanned
            // Without this movement method, the URL spans made from anchor tags would not respond
            // to taps.
            findViewById<TextView>(R.id.tv_data).movementMethod = LinkMovementMethod.getInstance()
        }

        if (mFrom == "covid") {
            val btnBookNow = findViewById<Button>(R.id.btn_book_now)
            btnBookNow.visibility = View.VISIBLE
            btnBookNow.text = getString(R.string.book_now)
        }

        if (mFrom == "rhclue") {
            findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.rhclubpolicy)
        }
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_book_now).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_book_now -> {
                if (mFrom == "covid") {
                }
            }
        }
    }
}
