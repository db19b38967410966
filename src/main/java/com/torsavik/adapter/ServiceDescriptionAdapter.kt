/*
 * Renders a list of plain strings, one per row, into tv_service_detail of row_service_description.
 * Nothing else is read from each item.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R
import kotlinx.android.synthetic.main.row_service_description.view.*

import java.util.ArrayList

class ServiceDescriptionAdapter(
    private val mContext: Context,
    private val arlServiceDetail: ArrayList<String>
) :
    RecyclerView.Adapter<ServiceDescriptionAdapter.ViewHolder>() {

    private var isLoading: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.row_service_description, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlServiceDetail.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view

        // The list is read directly, so changes to it appear only after the caller notifies the
        // adapter.
        view.tv_service_detail.text = arlServiceDetail[position]
    }

    fun showProgress(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    /**
     * The holder only keeps the inflated row, and onBindViewHolder reaches its child views through
     * the synthetic accessors on that view.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View

        init {
            this.view = itemView
        }
    }

}
