/*
 * Shows a COVID declaration screen whose Next button stays disabled until the checkbox is ticked,
 * and opens a source web page in the browser. onCreate reads the launching extras before building
 * the screen. initView disables the button before setListeners attaches the checkbox handler that
 * enables and disables it, so the button starts disabled whatever the checkbox state. The extras
 * "from", "id", "count" and a JSON "data" list are copied into fields.
 */
package com.torsavik.activity

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rennonex.commonclassutil.IntentsUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.model.FrequencyModel
import com.torsavik.util.CommonUtil

import android.os.Bundle
import android.widget.ImageView

class CovidDeclarationActivity : BaseActivity(R.layout.activity_covid_declaration),
    View.OnClickListener {
    private val mContext = this
    private var mFrom: String? = null
    private var mId: String? = null
    private var arlFrequency: ArrayList<FrequencyModel> = arrayListOf()
    /**
     * Null only when the intent has no extras. Otherwise getInt gives 0 for a missing "count".
     */
    private var mCategoryCount: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGetIntent()
        setToolbar()
        initView()
        setListeners()
    }

    override fun setToolbar() {
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
        findViewById<TextView>(R.id.tv_toolbar_title).visibility = View.GONE
    }

    private fun mGetIntent() {
        if (intent != null) {
            intent.extras?.let {
                // "from" and "id" keep their null defaults when the extras lack them.
                it.getString("from")?.let { mFrom = it }
                it.getString("id")?.let { mId = it }
                mCategoryCount = it.getInt("count")
                it.getString("data")?.let { data ->
                    val type = object : TypeToken<ArrayList<FrequencyModel>>() {}.type
                    arlFrequency = Gson().fromJson(data, type)
                }
            }
        }
    }

    override fun initView() {
        CommonUtil.disableView(findViewById<Button>(R.id.btn_next))
        // Each description line is prefixed with a bullet character and a space.
        findViewById<TextView>(R.id.tv_desc_1).text = "\u2022 " + getString(R.string.covid_declaration_text_2)
        findViewById<TextView>(R.id.tv_desc_2).text = "\u2022 " + getString(R.string.covid_declaration_text_3)
        findViewById<TextView>(R.id.tv_desc_3).text = "\u2022 " + getString(R.string.covid_declaration_text_4)

        // For Arabic, the left-pointing arrow sits at the left edge; for every other language
        // code, the right-pointing arrow sits at the right edge.
        if (getLangCode() == "ar")
            findViewById<TextView>(R.id.tv_view_source).setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.left_arrow_voilet,
                0,
                0,
                0
            )
        else
            findViewById<TextView>(R.id.tv_view_source).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.right_arrow_voilet,
                0
            )
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_view_source).setOnClickListener(this)
        findViewById<CheckBox>(R.id.cb_covid).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                CommonUtil.enableView(findViewById<Button>(R.id.btn_next))
            else
                CommonUtil.disableView(findViewById<Button>(R.id.btn_next))

        }
    }

    override fun onClick(v: View?) {
        // Views whose id matches no branch are ignored.
        when (v?.id) {
            R.id.iv_back -> {
                setResult(Activity.RESULT_OK)
                onBackPressed()
            }

            R.id.tv_view_source -> {
                IntentsUtils.invokeWebBrowser(
                    mContext,
                    "https://www.who.int/emergencies/diseases/novel-coronavirus-2019/question-and-answers-hub/q-a-detail/coronavirus-disease-covid-19"
                )
            }
        }
    }
}
