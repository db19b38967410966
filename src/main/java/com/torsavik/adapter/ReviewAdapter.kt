/*
 * Binds reviews into rows that show a star rating, optional review text, the reviewer's first name
 * and a reformatted creation date.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R
import com.torsavik.model.ReviewModel
import com.torsavik.util.TimeUtil

import kotlinx.android.synthetic.main.row_review.view.*

import java.util.ArrayList

class ReviewAdapter(private val mContext: Context, private val arlReview: ArrayList<ReviewModel>) : RecyclerView.Adapter<ReviewAdapter.ViewHolder>() {

    private var isLoading: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_review, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return arlReview.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val view = holder.view
        val arlList = arlReview[position]

        // ratingPoint is converted to Float, the type the rating bar takes.
        view.rating_bar.rating = arlList.ratingPoint.toFloat()

        // The review is hidden first so a recycled row keeps no earlier text, and it is shown only
        // when it is not blank after trimming, so "   " stays hidden.
        view.tv_review.visibility = View.GONE
        if (!arlList.review.isNullOrEmpty()) {
            if (arlList.review!!.trim().isNotEmpty()) {
                view.tv_review.visibility = View.VISIBLE
                view.tv_review.text = arlList.review
            }
        }

        // Shows an empty name when customerDetails or its name is null. Only the part before the first space is
        // shown, e.g. "Sara Ali" becomes "Sara".
        var name = arlList.customerDetails?.name ?: ""
        name = name.split(" ")[0]
        view.tv_name.text = name

        if (arlList.createdAt != null) {
            // createdAt is passed to TimeUtil with the pattern dd/MM/yyyy and the ISO-style
            // pattern ending in a literal 'Z'; a null createdAt skips the call.
            view.tv_date.text = TimeUtil.changedDateFormatGMTToLocal(mContext, arlList.createdAt!!, "dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        }

    }

    /**
     * Stores the loading state
     * @param isLoading, whether loading is in progress
     */
    fun showProgress(isLoading: Boolean) {
        this.isLoading = isLoading
    }

}
