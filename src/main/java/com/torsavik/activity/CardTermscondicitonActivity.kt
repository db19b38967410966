/*
 * Shows an HTML text in tv_data, choosing the English or Arabic version by the stored
 * "language_code" preference and making its links tappable. The toolbar's right icon and
 * notification area are hidden.
 */
package com.torsavik.activity

import android.content.Context
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat

import com.torsavik.R
import com.torsavik.model.FrequencyModel
import com.torsavik.util.PreferencesManager

class CardTermscondicitonActivity : BaseActivity(R.layout.cardtermscondition) {


    private val mContext: Context = this
    private var arlFrequency = ArrayList<FrequencyModel>()
    private var title: String? = null
    private var content: String? = null
    private var contentArabic: String? = null
    private var mFrom: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mGetIntent()
        setToolbar()
        initView()

        setListeners()
    }

    private fun mGetIntent() {
    }


    override fun setToolbar() {


        // INVISIBLE hides these views but keeps their space in the toolbar layout.
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility =
            View.INVISIBLE
    }


    override fun initView() {

        // "en" selects content; any other value, including a missing preference, selects
        // contentArabic.
        val language = PreferencesManager.getStringPreferences(mContext, "language_code")
        val content = if(language == "en"){
            content
        }else{
            contentArabic
        }

        // When the chosen text is null, tv_data is left with whatever text the layout gives it.
        if (content != null) {
            val result: Spanned =
                HtmlCompat.fromHtml(content,  HtmlCompat.FROM_HTML_MODE_LEGACY)
            findViewById<TextView>(R.id.tv_data).text = result

            // Without this movement method, links in the HTML would show but would not respond to
            // taps.
            findViewById<TextView>(R.id.tv_data).movementMethod = LinkMovementMethod.getInstance();

        }

    }



    override fun setListeners() {

    }

    override fun onClick(p0: View?) {
        when (p0?.id) {


        }
    }
}
