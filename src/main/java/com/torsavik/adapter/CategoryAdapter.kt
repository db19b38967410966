/*
 * Draws a row of service category chips. It picks each label and the edge padding from the stored
 * language code, and keeps the highlighted index in mSelPos. A chip is highlighted when its model
 * has isSelected or when the user taps it. A tap records the holder's current adapter position,
 * redraws every chip and then reports that position through onRecyclerItemClick.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.R
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ServiceCategoryModel
import com.torsavik.util.CommonUtil
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.row_category.view.*
import java.util.ArrayList

class CategoryAdapter(private val mContext: Context, private val arlCategory: ArrayList<ServiceCategoryModel>, private val onRecyclerItemClick: OnRecyclerItemClick) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    /**
     * -1 matches no position, so nothing is highlighted until a tap or an isSelected model sets
     * it.
     */
    private var mSelPos = -1

    override
    fun onCreateViewHolder(parent:ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.row_category, parent, false)
        return ViewHolder(itemView)
    }

    override
    fun getItemCount(): Int {
        return arlCategory.size
    }

    override
    fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val lan = PreferencesManager.getStringPreferences(mContext, "language_code")
        val view = holder.view
        // Three spacing values from CommonUtil.getDensityPixel for 5, 10 and 15, truncated to Int
        // and computed again on each bind.
        val ptSmall = CommonUtil.getDensityPixel(mContext, 5.0F).toInt()
        val pMedium = CommonUtil.getDensityPixel(mContext, 10.0F).toInt()
        val pLarge = CommonUtil.getDensityPixel(mContext, 15.0F).toInt()
        // Right-to-left languages get the edge padding mirrored
        if(lan == "ar") {
            // when takes the first matching branch, so with a single category, position 0 gets the
            // first-chip padding and not the last-chip one.
            when (position) {
                0 -> {
                    view.ll_parent.setPadding(0, ptSmall, pMedium, pLarge)
                }
                arlCategory.size - 1 -> {
                    view.ll_parent.setPadding(pMedium, ptSmall, ptSmall, pLarge)
                }
                else -> {
                    view.ll_parent.setPadding(0, ptSmall, ptSmall, pLarge)
                }
            }
        } else {
            // For left-to-right, the first chip gets 10 on the left and 0 on the right, middle
            // chips get 5 and 0, and the last chip gets 5 and 10, so the outer edges are wider
            // than the gaps. The Arabic branch swaps left and right.
            when (position) {
                0 -> {
                    view.ll_parent.setPadding(pMedium, ptSmall, 0, pLarge)
                }
                arlCategory.size - 1 -> {
                    view.ll_parent.setPadding(ptSmall, ptSmall, pMedium, pLarge)
                }
                else -> {
                    view.ll_parent.setPadding(ptSmall, ptSmall, 0, pLarge)
                }
            }
        }

        val model = arlCategory[position]

        // Any language code other than "en" shows nameArabic.
        if(lan == "en") {
            if(model.name != null){
                view.tv_category.text = model.name
            }
        } else {
            if(model.nameArabic != null){
                view.tv_category.text = model.nameArabic
            }
        }

        view.tv_category.setOnClickListener {
            // adapterPosition is read at tap time, not captured at bind, so the reported index
            // follows the holder's current place in the adapter.
            mSelPos = holder.adapterPosition
            notifyDataSetChanged()
            onRecyclerItemClick.onClick(mSelPos)
        }

        if(model.isSelected) {
            // Copies the model's flag into mSelPos so the check below styles this chip as
            // selected.
            mSelPos = holder.adapterPosition
            view.tv_category.background = ContextCompat.getDrawable(mContext, R.drawable.bg_button)
            view.tv_category.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
        }

        // Both branches set background and text color, so a recycled view never keeps the look of
        // the other state.
        if (mSelPos == position) {
            view.tv_category.background = ContextCompat.getDrawable(mContext, R.drawable.bg_button)
            view.tv_category.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
        }else{
            view.tv_category.background = ContextCompat.getDrawable(mContext, R.drawable.bg_gray_border_round_corner)
            view.tv_category.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val view = itemView

    }

}
