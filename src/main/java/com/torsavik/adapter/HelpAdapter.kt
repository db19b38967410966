/*
 * Shows one row per help heading, with a nested vertical list of that heading's questions inside
 * each row. onBindViewHolder picks the heading text by the stored language code. When the item has
 * a child list, setAdapter fills the row's inner RecyclerView with a HelpQuestionAdapter. The
 * arlFaq list is only read by index here.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R
import com.torsavik.model.ListModel
import com.torsavik.util.PreferencesManager

/**
 * This Adapter is used to Show all the Questions According to Heading in Help Screen
 */
class HelpAdapter(private val mContext: Context, private val arlFaq: ArrayList<ListModel>) : RecyclerView.Adapter<HelpAdapter.ViewHolder>() {
    private var isLoading = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_help, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view
        val listModel = arlFaq[position]
        val language = PreferencesManager.getStringPreferences(mContext, "language_code")
        // The title is written first. It is then replaced by name when the language code is
        // exactly "en", or by nameArabic for any other value, null included. A null field leaves
        // the earlier text in place.
        listModel.title?.let { view.findViewById<TextView>(R.id.tv_topic).setText(it) }
        if (language == "en") {
            listModel.name?.let { view.findViewById<TextView>(R.id.tv_topic).setText(it) }
        } else {
            listModel.nameArabic?.let { view.findViewById<TextView>(R.id.tv_topic).setText(it) }
        }
        listModel.list?.let {
            setAdapter(holder, it)
        }
    }

    override fun getItemCount(): Int {
        return arlFaq.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View

        init {
            this.view = itemView
        }
    }

    /**
     * Each bind sets a new layout manager and a new inner adapter, so a recycled row drops the
     * previous heading's questions. The child list is copied because HelpQuestionAdapter takes an
     * ArrayList.
     */
    private fun setAdapter(holder: ViewHolder, arlQuestions: List<ListModel>) {
        val tempArl = ArrayList<ListModel>()
        tempArl.addAll(arlQuestions)
        val view = holder.view
        val adapter = HelpQuestionAdapter(mContext, tempArl)
        view.findViewById<RecyclerView>(R.id.rv_help_ques).layoutManager = LinearLayoutManager(mContext)
        view.findViewById<RecyclerView>(R.id.rv_help_ques).adapter = adapter
    }

    fun showProgress(isLoading: Boolean) {
        this.isLoading = isLoading
    }
}
