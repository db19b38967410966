/*
 * Supplies exactly three rows, each inflated from row_image. Binding sets no data, so every row
 * shows the layout as designed.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R

class ImageAdapter(private val mContext: Context) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_image, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageAdapter.ViewHolder, position: Int) {
        val view = holder.view
    }

    /**
     * The count is fixed at three and does not depend on any data.
     */
    override fun getItemCount() = 3

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val view: View
        init {
            view = itemView
        }
    }

}
