/*
 * Shows a list of integers as tappable numbers, with one selected at a time; the first is selected
 * at the start. A tap stores the tapped row's position and redraws every row. Each bind then gives
 * the selected row a violet border and text and leaves the rest plain. The listener is told of the
 * selection from binding, so it is called each time the selected row is bound, not once per tap.
 */
package com.torsavik.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R
import com.torsavik.interfaces.OnRecyclerItemClick

import java.util.ArrayList

import kotlinx.android.synthetic.main.row_numbers.view.*

class NumberAdapter(private val mContext: Context, private val arlNumbers: ArrayList<Int>, private val onRecyclerItemClick: OnRecyclerItemClick) : RecyclerView.Adapter<NumberAdapter.ViewHolder>() {

    //----- Initialization -----
    private var mSelPos = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_numbers, parent, false))

    override fun getItemCount(): Int {
        Log.d("dd", "arlNumbers.size: ${arlNumbers.size}")
        return arlNumbers.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val view = holder.view
        view.tv_number.text = arlNumbers[position].toString()
        Log.d("dd", "realdata: ${arlNumbers[position]}")

        view.tv_number.setOnClickListener {
            // The holder's current position is used so the choice is correct after the list
            // shifts; a full redraw is needed because the previously selected row must lose its
            // style.
            mSelPos = holder.adapterPosition
            notifyDataSetChanged()
        }

        // Runs on every bind of the selected row: the redraw after a tap reports it once, and
        // scrolling that row back into view reports it again.
        if (mSelPos == holder.adapterPosition){
            view.tv_number.background = ContextCompat.getDrawable(mContext,R.drawable.circle_voilet_border)
            view.tv_number.setTextColor(ContextCompat.getColor(mContext, R.color.colorVoilet))
            onRecyclerItemClick.onClick(position)
        } else {
            // Cleared because this view may have been styled as selected while showing another
            // row.
            view.tv_number.background = null
            view.tv_number.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

}
