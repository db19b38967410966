/*
 * Binds HourItem labels into inflated slider rows and highlights the row whose index equals
 * selectedPosition. That value starts at 2, so the third row is highlighted before any selection
 * is made. setData replaces the list and selectItem moves the highlight, and both rebind every
 * row. All rows share one click listener, which passes the tapped row view, not its index, to the
 * registered Callback.
 */
package com.torsavik.numberpicker

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R

class HoursliderAdapter(private val mContext: Context) : RecyclerView.Adapter<SliderItemViewHolder>() {
    private val data = ArrayList<HourItem>()
    var callback: Callback? = null
    /**
     * Named callbackTo on the JVM because the callback property already generates a setCallback
     * method there, and the two would clash.
     */
    @JvmName("callbackTo") fun setCallback(c: Callback?) { callback = c }
    var selectedPosition: Int = 2
    private val clickListener = View.OnClickListener { view ->
        view?.let {
            callback?.onItemClicked(view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderItemViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context).inflate(R.layout.layout_slider_item, parent, false)
        itemLayoutView.setOnClickListener(clickListener)
        return SliderItemViewHolder(itemLayoutView)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: SliderItemViewHolder, position: Int) {
        val item = data[position]
        holder.tvItem?.text = item.label

        //set text color
        if (selectedPosition == position) {
            holder.tvItem?.setBackgroundResource(R.drawable.circle_voilet)
            holder.tvItem?.setTextColor(Color.WHITE)
        } else {
            holder.tvItem?.setTextColor(mContext.getColor(R.color.colorVoilet))
        }

        //set background
        if (selectedPosition == position) {
            holder.tvItem?.background = ContextCompat.getDrawable(mContext, R.drawable.circle_voilet)
        } else {
            // Holders are recycled, so unselected rows must reset their color and background here,
            // or a row that was highlighted before would keep its filled circle.
            holder.tvItem?.background = ContextCompat.getDrawable(mContext, R.drawable.circle_voilet_border)
        }

    }

    fun setData(data: ArrayList<HourItem>) {
        this.data.clear()
        this.data.addAll(data)
        this.notifyDataSetChanged()
    }

    /**
     * Example: with five items, selectItem(3) flags only index 3. An index outside the list flags
     * nothing and leaves no row highlighted.
     */
    fun selectItem(position: Int) {
        for ((index, element) in data.withIndex()) {
            element.isSelected = index == position
        }

        selectedPosition = position

        this.notifyDataSetChanged()
    }

    interface Callback {
        fun onItemClicked(view: View)
    }
}
