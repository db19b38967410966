/*
 * Shows a list of service categories as rows, each with a name and an icon, and reports a tapped
 * row to whoever set `onItemClick`. Each bind reads the stored language code to pick the text:
 * `name` when the code is "en", and `nameArabic` for any other value. The icon is cleared to a
 * placeholder before Glide loads the real image.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torsavik.R
import com.torsavik.model.ServiceCategoryModel
import com.torsavik.util.PreferencesManager

import java.util.ArrayList

class ServiceDetailAdapter(private val mContext: Context, private val arlService: ArrayList<ServiceCategoryModel>) :
    RecyclerView.Adapter<ServiceDetailAdapter.ViewHolder>() {
    /**
     * Receives the bound adapter position of a tapped row. While it is null, taps do nothing.
     */
    var onItemClick: ((Int) -> Unit)? = null
    private var isLoading: Boolean = false

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.row_service_detail, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return arlService.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val strLanguageCode =
            PreferencesManager.getStringPreferences(mContext, "language_code")
        val view = holder.view
        val data = arlService[position]

        // Any code other than "en" falls through to the Arabic name. When the chosen name is null
        // the text is left untouched, so a recycled row can keep its previous label.
        if (strLanguageCode.equals("en")) {
            data.name?.let {
                view.findViewById<TextView>(R.id.tv_service).text =
                    it
            }
        } else {
            data.nameArabic?.let {
                view.findViewById<TextView>(R.id.tv_service).text =
                    it
            }
        }


        // Resetting to the placeholder first keeps a recycled row from showing the last row's icon
        // when `data.icon` is null.
        view.findViewById<ImageView>(R.id.iv_service).setImageResource(R.mipmap.placeholder_image)
        data.icon?.let {
            Glide.with(mContext).load(data.icon).placeholder(R.mipmap.placeholder_image)
                .into(view.findViewById(R.id.iv_service))
        }

        view.findViewById<LinearLayout>(R.id.ll_parent).setOnClickListener {
            onItemClick?.invoke(position) // Notify the callback when item is clicked
        }
    }

    fun showProgress(isLoading: Boolean) {
        this.isLoading = isLoading
    }
}
