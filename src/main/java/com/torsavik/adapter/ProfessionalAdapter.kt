/*
 * Binds professionals into selectable cards, highlights one card and opens a detail screen from
 * the card's link. mSelPos holds the highlighted position and lastSelPos the one already reported,
 * so onRecyclerItemClick fires once per change of selection rather than on every rebind. A card
 * tap moves mSelPos and rebinds the whole list, and the bind of the newly selected card then makes
 * the report. The first card differs from the rest: its detail link is hidden and disabled, its
 * name allows 20 characters instead of 8, and it takes the wider outer padding on its left.
 */
package com.torsavik.adapter

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ActivityUtils
import com.bumptech.glide.Glide
import com.torsavik.R
import com.torsavik.activity.ProfessionalDetailActivity
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ListModel
import com.torsavik.util.CommonUtil

import kotlinx.android.synthetic.main.row_professional.view.*

import java.util.ArrayList

class ProfessionalAdapter(private val mContext: Context, private val arlProfessional: ArrayList<ListModel>,
                          private val onRecyclerItemClick: OnRecyclerItemClick) : RecyclerView.Adapter<ProfessionalAdapter.ViewHolder>() {

    private var isLoading: Boolean = false

    /**
     * The start values 0 and -1 make the first bind of row 0 report it once as the initial
     * selection.
     */
    private var mSelPos = 0
    private var lastSelPos = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_professional, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return arlProfessional.size
    }

    override fun onBindViewHolder(holder: ProfessionalAdapter.ViewHolder, position: Int) {

        val view = holder.view

        if (mSelPos == position) {
            view.ll_parent.background = ContextCompat.getDrawable(mContext, R.drawable.bg_voilet_selected)
            // Example: with row 0 selected, tapping row 2 sets lastSelPos to 0 and mSelPos to 2.
            // Binding row 2 then reports 2 and sets lastSelPos to 2, so later rebinds stay silent.
            // Tapping the row that is already selected leaves both values equal and reports
            // nothing.
            if (lastSelPos != mSelPos) {
                onRecyclerItemClick.onClick(position)
                lastSelPos = mSelPos
            }
        }
        else {
            view.ll_parent.background = ContextCompat.getDrawable(mContext, R.drawable.bg_gray_border)
        }

        val arlList = arlProfessional[position]
        view.tv_detail.visibility = View.INVISIBLE
        if(position == 0)
        {
            view.tv_see_detail.visibility = View.INVISIBLE
            CommonUtil.disableView(view.tv_see_detail)
            // The length filter is set before the name text below because TextView applies its
            // filters when text is set, so names on the other rows are cut to 8 characters.
            view.tv_name.filters = arrayOf(InputFilter.LengthFilter(20))
        }
        else{
            view.tv_see_detail.visibility = View.VISIBLE
            CommonUtil.enableView(view.tv_see_detail)
            view.tv_name.filters = arrayOf(InputFilter.LengthFilter(8))
        }


        // Views are recycled, so the name, image, star and rating are reset on every bind before
        // this row's values may fill them.
        view.tv_name.text = ""
        if (arlList.firstName != null) {
            view.tv_name.text = arlList.firstName!!

        }

        if (arlList.detail != null) {
            view.tv_detail.text = arlList.detail!!
            view.tv_detail.visibility = View.VISIBLE
        }

        view.iv_star.visibility = View.GONE
        view.tv_rating.visibility = View.GONE
        // for pro image
        view.iv_professional.setImageResource(R.mipmap.ic_launcher)
        if (arlList.profilePic != null) {
            Glide.with(mContext).load(arlList.profilePic).placeholder(R.mipmap.ic_launcher).into(view.iv_professional)
        }
        // to show professional is favorite or not
        if (arlList.myFav) {
            val tv_detail = view.findViewById<TextView>(R.id.tv_detail)
            if (tv_detail != null) {
                tv_detail.text = mContext.getString(R.string.favourite)
                tv_detail.visibility = View.VISIBLE
            }
        }

        val rVal = arlList.ratingAverage
        if (rVal!=null) {
            val rating = rVal.toDouble()
            val star = view.findViewById<ImageView>(R.id.iv_star)
            star.visibility = View.VISIBLE
            val tv_rating = view.findViewById<TextView>(R.id.tv_rating)
            if (tv_rating != null) {
                tv_rating.visibility = View.VISIBLE
                // Formats to one decimal in the default locale, e.g. 3.47 shows as 3.5.
                val rounded = String.format("%.1f", rating)
                tv_rating.text = rounded
            }
        }

        view.ll_parent.setOnClickListener {
            lastSelPos = mSelPos
            mSelPos = holder.adapterPosition
            notifyDataSetChanged()
        }

        // Passes this row's id under the key "id" to ProfessionalDetailActivity.
        view.tv_see_detail.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", arlProfessional[position].id)
            ActivityUtils.startActivity(mContext, bundle, ProfessionalDetailActivity::class.java)
        }

        val padding = CommonUtil.getDensityPixel(mContext, 5f).toInt()
        val padding_parent = CommonUtil.getDensityPixel(mContext, 10f).toInt()
        // The first card gets the 10 value on its left and the last card gets it on its right; all
        // other cards get 5 on both sides, and a one-card list takes only the first branch.
        if (position == 0) {
            view.ll_padding.setPadding(padding_parent,0,padding,0)
        }
        else if (position == arlProfessional.size-1) {
            view.ll_padding.setPadding(padding,0,padding_parent,0)
        }
        else {
            view.ll_padding.setPadding(padding,0,padding,0)
        }

    }


    /**
     * Stores the loading state
     * @param isLoading, whether loading is in progress */
    fun showProgress(isLoading: Boolean = true) {
        this.isLoading = isLoading
    }

}
