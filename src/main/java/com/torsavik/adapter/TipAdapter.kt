/*
 * Lists tip amounts in a RecyclerView as currency-prefixed labels, of which one at a time can be
 * selected. mSelPos starts with nothing chosen. A tap records the holder's position, reports it to
 * the OnRecyclerItemClick callback, and then rebinds every item so only the new choice keeps the
 * violet circle.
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

import kotlinx.android.synthetic.main.row_tip.view.*

import java.util.ArrayList

class TipAdapter(
    private val mContext: Context, private val arlTip: ArrayList<Int>,
    private val currency :String? ,private val onRecyclerItemClick: OnRecyclerItemClick
) : RecyclerView.Adapter<TipAdapter.ViewHolder>() {

    /**
     * -1 matches no position, so no tip is highlighted until the first tap.
     */
    private var mSelPos: Int = -1

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_tip, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlTip.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null currency renders as the text null before the amount.
        holder.view.tv_amount.text = "$currency ${arlTip[position]}"


        holder.view.tv_amount.setOnClickListener {
            // adapterPosition is read at tap time, so it reflects moves since binding; it is
            // RecyclerView.NO_POSITION (-1) if the item has left the adapter.
            mSelPos = holder.adapterPosition
            // The callback runs before notifyDataSetChanged, so it sees the new mSelPos while the
            // old highlight is still drawn.
            onRecyclerItemClick.onClick(mSelPos)
            notifyDataSetChanged()
        }

        if (mSelPos == position) {
            holder.view.tv_amount.background =
                ContextCompat.getDrawable(mContext, R.drawable.circle_voilet)
            holder.view.tv_amount.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
        } else {
            holder.view.tv_amount.background =
                ContextCompat.getDrawable(mContext, R.drawable.circle_grey_border)
            holder.view.tv_amount.setTextColor(ContextCompat.getColor(mContext, R.color.colorText))
        }
    }

}
