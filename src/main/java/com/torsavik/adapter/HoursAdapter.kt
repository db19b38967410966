/*
 * Shows a list of numbers, highlights one entry as selected and reports that entry to the
 * OnRecyclerItemClick callback. The selection starts at the first entry whose value is 4 and then
 * follows taps. A row is drawn highlighted only when mSelPos and mfirstpos agree and equal its
 * position.
 */
package com.torsavik.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R
import com.torsavik.interfaces.OnRecyclerItemClick

class HoursAdapter(private val mContext: Context, private val arlNumbers: ArrayList<Int>, private val onRecyclerItemClick: OnRecyclerItemClick) : RecyclerView.Adapter<HoursAdapter.ViewHolder>() {
    /**
     * These start at 10 and 0, so they differ. If the list holds no 4, nothing is highlighted
     * until a tap.
     */
    private var mSelPos = 10
    private var mfirstpos = 0
    /**
     * This flag becomes 1 once the scan below finds the first 4, so the starting selection is set
     * only once for the adapter's life.
     */
    private var pass = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_numbers, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: HoursAdapter.ViewHolder, position: Int) {
        val view = holder.view
        view.findViewById<TextView>(R.id.tv_number).setText(arlNumbers[position].toString())
        Log.d("dd", "realdata: "+arlNumbers[position])


        view.findViewById<TextView>(R.id.tv_number).setOnClickListener {
                // A tap moves both indexes to the tapped row and redraws every row, which clears
                // the old highlight.
                mSelPos = holder.adapterPosition
                mfirstpos = holder.adapterPosition
                notifyDataSetChanged()

        }

        for ((index, number) in arlNumbers.withIndex()) {
                if (number == 4 && pass == 0) {
                    println("Index: $index, Number: $number")
                    mSelPos = index
                    mfirstpos = index
                    pass = 1

                }
            }
            if (mSelPos == mfirstpos && position == mSelPos) {
                view.findViewById<TextView>(R.id.tv_number).setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_voilet_border)) //switching to new background
                view.findViewById<TextView>(R.id.tv_number).setTextColor(ContextCompat.getColor(mContext, R.color.colorVoilet))
                // This call runs on every bind of the selected row, so the callback can fire again
                // whenever that row is rebound. Example: for [2, 3, 4, 5] the first bind selects
                // index 2 and calls onClick(2).
                onRecyclerItemClick.onClick(mfirstpos)
            }
            else {
                view.findViewById<TextView>(R.id.tv_number).setBackground(null) //switching to new background
                view.findViewById<TextView>(R.id.tv_number).setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
            }
        }

    override fun getItemCount(): Int {
        Log.d("dd", "arlNumbers.size: "+arlNumbers.size)
        return arlNumbers.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View
        init {
            view = itemView
        }
    }

}
