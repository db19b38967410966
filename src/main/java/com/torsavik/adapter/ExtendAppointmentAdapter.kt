/*
 * Lists extend-duration options as hour labels and keeps one of them selected. The selected index
 * is reported through onItemClick each time that row is bound, and a tap moves mSelPos and redraws
 * all rows.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.R
import com.torsavik.model.ExtendOptionModel

class ExtendAppointmentAdapter(private val mContext: Context,
                               private val arlExtendOption: java.util.ArrayList<ExtendOptionModel>) :
    RecyclerView.Adapter<ExtendAppointmentAdapter.ViewHolder>() {
    private var mSelPos = 0
    var onItemClick: ((Int) -> Unit)? = null
    /**
     * The property's own setter already has this JVM signature, so JvmName keeps the two from
     * clashing. The lambda must be set before rows bind, or the first selection report is lost.
     */
    @JvmName("onItemClickTo") fun setOnItemClick(l: (Int) -> Unit) { onItemClick = l }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rowView = LayoutInflater.from(mContext)
            .inflate(R.layout.row_extend_appointment, parent, false)
        return ViewHolder(rowView)
    }

    override fun getItemCount() = arlExtendOption.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View = itemView
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val holderView = holder.view
        var num = "hr"
        // hour is a numeric string, so "1" becomes "1 hr" and "2" becomes "2 hrs". A value that is
        // not a number throws NumberFormatException.
        if (arlExtendOption[position].hour.toInt() < 2){
            num = "hr"
        }else{
            num = "hrs"
        }
        holderView.findViewById<TextView>(R.id.tv_number).text = arlExtendOption[position].hour + " "+num

        if (mSelPos == holder.adapterPosition) {
            holderView.findViewById<TextView>(R.id.tv_number).background =  ContextCompat.getDrawable(mContext,R.drawable.circle_voilet)
            holderView.findViewById<TextView>(R.id.tv_number).setTextColor(ContextCompat.getColor(mContext,R.color.colorWhite))
            // This is reported on every bind of the selected row, including the first row at
            // startup, because mSelPos starts at 0.
            onItemClick?.invoke(position)
        } else {
            holderView.findViewById<TextView>(R.id.tv_number).background =  ContextCompat.getDrawable(mContext,R.drawable.circle_grey_border)
            holderView.findViewById<TextView>(R.id.tv_number).setTextColor(ContextCompat.getColor(mContext,R.color.colorBlack))
        }

        holderView.findViewById<TextView>(R.id.tv_number).setOnClickListener {
            mSelPos = holder.adapterPosition
            notifyDataSetChanged()
        }
    }
}
