/*
 * Lists the questions under one help heading and opens the next screen when a question is tapped.
 * Each bind chooses the row text by language code, attaches a click listener and sets the arrow
 * direction. A tap puts the item into the "data" extra as Gson JSON. An item with no children
 * opens HelpDetailActivity. An item with children is wrapped in a one-item list and opens
 * HelpActivity.
 */
package com.torsavik.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ActivityUtils
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.HelpActivity
import com.torsavik.activity.HelpDetailActivity
import com.torsavik.model.ListModel
import com.torsavik.util.PreferencesManager

/**
 * This Adapter is used to Show All Questions According to Heading
 */
class HelpQuestionAdapter(private val mContext: Context, private val arlQuestions: ArrayList<ListModel>) : RecyclerView.Adapter<HelpQuestionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_help_ques, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val language = PreferencesManager.getStringPreferences(mContext, "language_code")
        val view = holder.view
        val listModel = arlQuestions[position]
        // In English, question replaces title and name then replaces question, so name wins when
        // all three are set. Any other language code uses questionArabic and then nameArabic in
        // the same way.
        listModel.title?.let { view.findViewById<TextView>(R.id.tv_question).setText(it) }
        if (language == "en") {
            listModel.question?.let { view.findViewById<TextView>(R.id.tv_question).setText(it) }
            listModel.name?.let { view.findViewById<TextView>(R.id.tv_question).setText(it) }
        } else {
            listModel.questionArabic?.let { view.findViewById<TextView>(R.id.tv_question).setText(it) }
            listModel.nameArabic?.let { view.findViewById<TextView>(R.id.tv_question).setText(it) }
        }
        view.findViewById<LinearLayout>(R.id.ll_parent).setOnClickListener(View.OnClickListener {
            val bundle = Bundle()
            // The listener reads arlQuestions at the position passed to this bind, not at the
            // holder's current adapter position.
            if (arlQuestions[position].list.isNullOrEmpty()) { // when there are no nested questions
                bundle.putString("data", Gson().toJson(arlQuestions[position]))
                ActivityUtils.startActivity(mContext, bundle, HelpDetailActivity::class.java)
            } else { // when nested questions exist
                // This branch sends a JSON array holding just this item, while the branch above
                // sends a single JSON object.
                val list = setHelpData(arlQuestions[position])
                bundle.putString("data", Gson().toJson(list))
                ActivityUtils.startActivity(mContext, bundle, HelpActivity::class.java)
            }
        })

        // This check tests for "ar", while the text test tests for "en". A code that is neither
        // gets the right arrow even though its text came from the Arabic fields.
        if (language == "ar") {
            view.findViewById<ImageView>(R.id.iv_next).setImageResource(R.mipmap.left_arrow_voilet)
        } else {
            view.findViewById<ImageView>(R.id.iv_next).setImageResource(R.mipmap.right_arrow_voilet)
        }
    }

    private fun setHelpData(listModel: ListModel): ArrayList<ListModel> {
        val listModels: ArrayList<ListModel> = ArrayList()
        listModels.add(listModel)
        return listModels
    }

    override fun getItemCount(): Int {
        return arlQuestions.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View

        init {
            this.view = itemView
        }
    }
}
