/*
 * Shows one help question with its HTML answer, taken from a ListModel that arrives as JSON in the
 * "data" intent extra, and offers a support button. onCreate decodes the extra before initView
 * reaches setData, so setData reads the decoded model; in the other order it would render the
 * empty default ListModel. Both the button's label and its action follow the model's supportType:
 * "ticket" opens SupportTicketActivity with the model re-encoded, and any other value starts a
 * chat.
 */
package com.torsavik.activity

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View

import androidx.core.text.HtmlCompat

import com.rennonex.commonclassutil.ActivityUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.model.ListModel
import com.torsavik.util.PreferencesManager
import com.torsavik.util.SupportChat

import kotlinx.android.synthetic.main.activity_help_detail.*

class HelpDetailActivity : BaseActivity(R.layout.activity_help_detail) {

    private val mContext: HelpDetailActivity = this
    // Stays the default ListModel() when the intent has no extras or no "data" string.
    private var questionModel: ListModel = ListModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGetIntent()
        setToolbar()
        initView()
        setListeners()
    }

    override fun setToolbar() {
        tv_toolbar_title.text = getString(R.string.help)
    }

    private fun mGetIntent() {
        intent?.let { intent ->
            intent.extras?.let {
                val data = intent.getStringExtra("data")
                data?.let {
                    val listType = object : TypeToken<ListModel>() {}.type
                    questionModel = Gson().fromJson(data, listType)
                }
            }
        }

    }

    override fun initView() {
        setData()
    }

    override fun setListeners() {
        btn_support.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_support -> {
                val bundle = Bundle()
                // The model goes back out as JSON under the same "data" key it arrived in, with
                // "id" set to "no_appointment", for the ticket screen.
                bundle.putString("data", Gson().toJson(questionModel))
                bundle.putString("id", "no_appointment")
                // Kotlin's equals on a nullable String returns false for null, so a missing
                // supportType takes the chat branch.
                if (questionModel.supportType.equals("ticket")) {
                    ActivityUtils.startActivity(mContext, bundle, SupportTicketActivity::class.java)
                } else {
                    SupportChat.createChat(mContext)
                }
            }
        }
    }

    private fun setData() {
        val lang = PreferencesManager.getStringPreferences(mContext, "language_code")
        questionModel.also {
            // Only the exact code "en" picks the English fields; every other stored value,
            // including an empty one, shows the Arabic fields.
            if (lang == "en") {
                it.question?.let {
                    tv_question.text = it
                }
                it.answer?.let {
                    // Legacy mode parses the answer's HTML into styled text, and
                    // LinkMovementMethod makes any links in it clickable.
                    val answer = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    tv_answer.text = answer
                    tv_answer.movementMethod = LinkMovementMethod.getInstance()
                }
            } else {
                it.questionArabic?.let {
                    tv_question.text = it
                }
                it.answerArabic?.let {
                    val answer = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    tv_answer.text = answer
                    tv_answer.movementMethod = LinkMovementMethod.getInstance()
                }
            }
            if (it.supportType.equals("ticket")) {
                btn_support.text = getString(R.string.create_support_ticket)
            } else {
                btn_support.text = getString(R.string.chat_with_us)
            }
        }
    }
}
