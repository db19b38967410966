/*
 * Shows banner pictures in row_service_banner rows, loading each image URL through Glide with a
 * placeholder, and reports taps by position to a callback the owner sets.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torsavik.R
import com.torsavik.model.BannerModel
import com.torsavik.util.PreferencesManager

class BannerAdapter(private val mContext: Context, private val arlBanner: ArrayList<BannerModel>) : RecyclerView.Adapter<BannerAdapter.ViewHolder>() {
    /**
     * Null until set, and taps are ignored while it is null.
     */
    var onItemClick: ((Int) -> Unit)? = null
    /**
     * Renamed on the JVM because the property setter for onItemClick already has the signature
     * setOnItemClick taking the same function type.
     */
    @JvmName("onItemClickTo") fun setOnItemClick(l: (Int) -> Unit) { onItemClick = l }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_service_banner, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlBanner.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view
        val currentLanguage = PreferencesManager.getStringPreferences(mContext, "language_code")
        val itemModel = arlBanner[position]

        Glide.with(mContext).load(arlBanner[position].picture).placeholder(R.mipmap.placeholder_image).into(view.findViewById<ImageView>(R.id.iv_banner))
        view.findViewById<ImageView>(R.id.iv_banner).setOnClickListener {

            // Passes the position captured when this row was bound.
            this.onItemClick?.invoke(position)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
