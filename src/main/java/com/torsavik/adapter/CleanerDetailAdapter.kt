/*
 * Lists each CustomerDetailModel as a read-only row showing its full name and phone number, with
 * no click handling.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.R
import com.torsavik.model.CustomerDetailModel
import kotlinx.android.synthetic.main.row_cleaner_detail.view.*
import java.util.ArrayList

class CleanerDetailAdapter(private val mContext: Context, private val arlCleanerDetails: ArrayList<CustomerDetailModel>) : RecyclerView.Adapter<CleanerDetailAdapter.ViewHolder>() {

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.row_cleaner_detail, parent, false)
        return ViewHolder(itemView)
    }

    override
    fun getItemCount(): Int {
        return arlCleanerDetails.size
    }

    override
    fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val view = holder.view

        val model = arlCleanerDetails[position]

        if(model.fullName != null)
            view.tv_cleaner_name.text = model.fullName

        // The text is the country code and mobile number joined by a space, e.g. "+1" and
        // "5550100" give "+1 5550100". It is set only when mobile is non-null.
        if(model.mobile != null)
            view.tv_cleaner_phone.text = model.countryCode + " " + model.mobile

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val view = itemView

    }

}
