/*
 * Binds question-and-answer rows whose answer expands and collapses on tap. The stored
 * language_code chooses the English or the Arabic fields on each bind, and answers are rendered
 * from HTML with links that respond to taps. The expanded state is held only in each row's views,
 * not in the adapter.
 */
package com.torsavik.adapter

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R
import com.torsavik.model.ListModel
import com.torsavik.util.PreferencesManager

import kotlinx.android.synthetic.main.row_ques.view.*

import java.util.ArrayList

class QuestionAdapter(private val mContext: Context, private val arlQuestion: ArrayList<ListModel>) : RecyclerView.Adapter<QuestionAdapter.ViewHolder>() {

    private var isLoading: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_ques, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return arlQuestion.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val localeCode: String? = PreferencesManager.getStringPreferences(mContext, "language_code")
        val view = holder.view
        val arlList = arlQuestion[position]

        // Only the exact value "en" selects the English fields; any other value, including a
        // missing preference, selects the Arabic ones.
        if (localeCode == "en") {

            if (arlList.question != null) {
                view.tv_question.text = arlList.question
            }
            if (arlList.answer != null) {
                // Legacy mode parses the HTML into a Spanned, and the link movement method is what
                // makes its links respond to taps.
                val htmlAsSpanned = HtmlCompat.fromHtml(arlList.answer!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
                view.tv_answer.text = htmlAsSpanned
                view.tv_answer.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        else {
            if (arlList.questionArabic != null) {
                view.tv_question.text = arlList.questionArabic
            }
            if (arlList.answerArabic != null) {
                val htmlAsSpanned = HtmlCompat.fromHtml(arlList.answerArabic!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
                view.tv_answer.text = htmlAsSpanned
                view.tv_answer.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // The expanded state lives only in the view's visibility, so each bind starts the row closed.
        view.tv_answer.visibility = View.GONE
        view.iv_ques.setImageResource(R.mipmap.plus)
        // Each tap flips the answer's visibility and swaps the plus and minus icons to match.
        view.ll_question.setOnClickListener {
            if (view.tv_answer.visibility == View.VISIBLE) {
                view.tv_answer.visibility = View.GONE
                view.iv_ques.setImageResource(R.mipmap.plus)
            }
            else {
                view.tv_answer.visibility = View.VISIBLE
                view.iv_ques.setImageResource(R.mipmap.minus)
            }
        }
    }

    /**
     * Stores the loading state
     * @param isLoading, whether loading is in progress */
    fun showProgress(isLoading: Boolean) {
        this.isLoading = isLoading
    }

}
