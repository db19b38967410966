/*
 * Shows a fixed list of TourModel entries, each row inflated from row_credit_tour and filled with
 * the entry's image, title and detail text. The adapter only reads the list it was given, so the
 * caller must notify it after changing that list.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R
import com.torsavik.model.TourModel
import kotlinx.android.synthetic.main.row_credit_tour.view.*

import java.util.ArrayList

class RhCreditTourAdapter(private val mContext: Context, private val arlTour: ArrayList<TourModel>) :
    RecyclerView.Adapter<RhCreditTourAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_credit_tour, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlTour.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view
        val model = arlTour[position]

        // model.image goes to setImageResource, so it must be a drawable resource id, not a URL.
        view.iv_tour.setImageResource(model.image)
        view.tv_title.text = model.title
        view.tv_detail.text = model.detail

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View
        init {
            this.view = itemView
        }
    }
}
