/*
 * Uses the same binding scheme as the hour slider adapter, but highlights index 0 until selectItem
 * is called. The selected row gets white text on the circle_voilet drawable. The other rows get
 * colorVoilet text on circle_voilet_border. setData and selectItem both rebind every row, and a
 * tap reaches the Callback as the row view.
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

class ProsliderAdapter(private val mContext: Context) : RecyclerView.Adapter<SliderItemViewHolder>() {
    private val data = ArrayList<HourItem>()
    var selectedPosition: Int = 0
    var callback: Callback? = null
    /**
     * Named callbackTo on the JVM so it does not clash with the setter generated for the callback
     * property.
     */
    @JvmName("callbackTo") fun setCallback(c: Callback?) { callback = c }
    val clickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            v?.let {
                callback?.onItemClicked(v)
            }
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
            // The circle_voilet drawable in the block below replaces this background, so selected
            // rows end up filled.
            holder.tvItem?.background = ContextCompat.getDrawable(mContext, R.drawable.circle_voilet_border)
            holder.tvItem?.setTextColor(Color.WHITE)
        } else {
            holder.tvItem?.setTextColor(mContext.getColor(R.color.colorVoilet))
        }

        //set background
        if (selectedPosition == position) {
            holder.tvItem?.background = ContextCompat.getDrawable(mContext, R.drawable.circle_voilet)
        } else {
            holder.tvItem?.background = ContextCompat.getDrawable(mContext, R.drawable.circle_voilet_border)
        }

    }

    fun setData(data: ArrayList<HourItem>) {
        this.data.clear()
        this.data.addAll(data)
        this.notifyDataSetChanged()
    }

    /**
     * Because setData copies references, this sets the flags on the caller's own objects. An
     * out-of-range index leaves no row highlighted.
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
