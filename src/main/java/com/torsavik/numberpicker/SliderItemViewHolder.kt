/*
 * Caches the row's TextView and root LinearLayout, found once per inflated row, for the slider
 * adapters to fill during binding.
 */
package com.torsavik.numberpicker

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R

class SliderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvItem = itemView.findViewById<TextView>(R.id.tv_item)
    val rootView = itemView.findViewById<LinearLayout>(R.id.root_view)
}
