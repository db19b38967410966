/*
 * Lets the user pick English or Arabic, showing iv_english or iv_arabic to mark the choice. It
 * returns the pick to the calling activity as a "language" extra with RESULT_OK and then finishes.
 */
package com.torsavik.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.util.CommonUtil
import com.torsavik.util.PreferencesManager

import kotlinx.android.synthetic.main.activity_language_selection.*

class LanguageSelectionActivity : BaseActivity(R.layout.activity_language_selection) {

    private val mContext = this
    private var lang = "en"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        setToolbar()
        setListeners()
    }

    override fun setToolbar() {
        tv_toolbar_title.text = getString(R.string.select_your_language)
    }

    override fun initView() {
        // Only a stored "en" marks English; any other value marks Arabic.
        if (PreferencesManager.getStringPreferences(mContext, "language_code") == "en") {
            setEnglish()
        } else {
            setArabic()
        }
    }

    override fun setListeners() {
        ll_english.setOnClickListener(this)
        ll_arabic.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_english -> {
                // A choice is accepted only while CommonUtil.isOnline reports a connection;
                // otherwise a toast is shown and the screen stays open with the old mark.
                if (CommonUtil.isOnline(mContext)) {
                    setEnglish()
                    setLang("en")
                } else {
                    ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }

            }
            R.id.ll_arabic -> {
                if (CommonUtil.isOnline(mContext)) {
                    setArabic()
                    setLang("ar")
                } else {
                    ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }
            }
        }
    }

    // The choice leaves this screen only through the result intent; nothing is written to
    // preferences here.
    private fun setLang(lang: String) {
        val intent = Intent()
        intent.putExtra("language", lang)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun setEnglish() {
        iv_english.visibility = View.VISIBLE
        iv_arabic.visibility = View.GONE
    }

    private fun setArabic() {
        iv_english.visibility = View.GONE
        iv_arabic.visibility = View.VISIBLE
    }


}
