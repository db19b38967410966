/*
 * Shows the available time slots with a single selected slot, tracked by `mSelPos`, which starts
 * at 0. Selection changes rebind the whole list. Each time the selected row is bound, it calls
 * `onRecyclerItemClick.onClick`, so the caller is told about the default first slot as soon as it
 * is shown. A surcharge label is added to slots priced at 1 or more, unless `mFrom` is
 * "reschedule", which is its default.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.AvailableTimeModel
import com.torsavik.util.CommonUtil

import java.util.ArrayList

class TimeAdapter(
    private val mContext: Context,
    private val arlTime: ArrayList<AvailableTimeModel>, private val onRecyclerItemClick: OnRecyclerItemClick, private val mFrom: String = "reschedule",
    val currency: String
) : RecyclerView.Adapter<TimeAdapter.ViewHolder>() {
    /**
     * Index of the highlighted slot. Only one row at a time matches it.
     */
    private var mSelPos: Int = 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.row_time, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return arlTime.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view

        val price = arlTime[position].price

        //If price is >= 1 then showing the extra charge
        if (price >= 1){
            val amount = CommonUtil.formatAmount(mContext,price!!)
            if (!mFrom.equals("reschedule"!!)) {
                view.findViewById<CardView>(R.id.cardview).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_discount).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_discount).text =
                    currency+" "+amount+" "+mContext.getString(R.string.extra)
            }
        }else{
            // INVISIBLE rather than GONE keeps the label's space, so the rows stay aligned.
            view.findViewById<TextView>(R.id.tv_discount).visibility = View.INVISIBLE
            view.findViewById<CardView>(R.id.cardview).visibility = View.INVISIBLE
        }

        arlTime[position].time?.let {
            view.findViewById<TextView>(R.id.tv_time).text =
                it
        }

        view.findViewById<TextView>(R.id.tv_time).setOnClickListener {
            // Reads the holder's current position rather than the captured `position`. The full
            // refresh then redraws the old and the new selection.
            mSelPos = holder.adapterPosition
            notifyDataSetChanged()
        }

        if (mSelPos == position) {
            // Fires on each bind of the selected row, not only on taps, so the callback can run
            // repeatedly for the same slot while scrolling.
            onRecyclerItemClick.onClick(position)
            view.findViewById<TextView>(R.id.tv_time).background =
                ContextCompat.getDrawable(mContext, R.drawable.bg_button)
            view.findViewById<TextView>(R.id.tv_time).setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorWhite
                )
            )
        } else {
            view.findViewById<TextView>(R.id.tv_time).background =
                ContextCompat.getDrawable(mContext, R.drawable.bg_gray_border_round_corner)
            view.findViewById<TextView>(R.id.tv_time).setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorBlack
                )
            )
        }
    }

    /**
     * Only resets the index; the list is not redrawn until the caller refreshes it.
     */
    fun setDefaultPos() {
        mSelPos = 0
    }

    /**
     * Selects a slot chosen elsewhere and rebinds all rows, which also fires the selection
     * callback for that position.
     */
    fun setSelectionFromBottonSheet(position: Int) {
        mSelPos = position
        notifyDataSetChanged()
    }
}
