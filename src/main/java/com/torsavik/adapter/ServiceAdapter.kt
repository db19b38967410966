/*
 * Shows the service list as tappable tiles with a localized title and a remote icon, and reports
 * each tap through onItemClick with the row position. Titles come from name when the saved
 * language_code is "en" and from nameArabic otherwise. Binding also stores any row named "Home
 * cleaning" in preferences.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.model.ServiceModel
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.row_servicelist.view.*

import java.util.ArrayList

class ServiceAdapter(
    private val mContext: Context,
    private val arlService: ArrayList<ServiceModel>
) :
    RecyclerView.Adapter<ServiceAdapter.ViewHolder>() {

    private var isLoading: Boolean = false
    var onItemClick: ((Int) -> Unit)? = null
    /**
     * JvmName gives this setter its own JVM name, because the onItemClick property already
     * generates a setOnItemClick setter and the two would clash.
     */
    @JvmName("onItemClickTo") fun setOnItemClick(l: (Int) -> Unit) { onItemClick = l }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.row_servicelist, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlService.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view

        val model = arlService[position]
        // Long names are wrapped onto two lines at the last space within the first 15 characters
        if(PreferencesManager.getStringPreferences(mContext,"language_code").equals("en"))
        {
            var name_value=model.name.toString();
            if (model.name.toString().length > 15) {
                // Example: "Deep cleaning services" has 22 characters, and the last space at or
                // before index 15 is at 13. That gives "Deep cleaning" and "services" on two
                // lines, and the space itself is dropped. A name with no space that early stays as
                // it is.
                val lastIndex = name_value.lastIndexOf(' ', 15)
                if (lastIndex >= 0) {
                    name_value = name_value.substring(0, lastIndex) + "\n" + name_value.substring(lastIndex + 1)
                }
            }
            view.tv_service_title.text = name_value
        }
        else{
            view.tv_service_title.setGravity(Gravity.END)
            var name_ar: String=model.nameArabic.toString();
            if(name_ar.length > 15)
            {
                var lastindex:Int = name_ar.lastIndexOf(' ', 15);
                if (lastindex >= 0) {
                    name_ar=name_ar.substring(0,lastindex)+"\n"+name_ar.substring(lastindex+1);
                }
            }
            view.tv_service_title.text = name_ar.toString()
        }


        // The placeholder is set first so that a recycled tile whose model has no icon does not
        // keep the previous row's image.
        view.iv_service11.setImageResource(R.drawable.placeholder_grey)
        model.icon?.let {
            Glide.with(mContext).load(it)
                .placeholder(R.drawable.placeholder_grey)
                .into(view.iv_service11)
        }

        if(model.name=="Home cleaning")
        {
            // Runs on every bind of that row and overwrites home_cleaning_id with the whole model
            // serialized by Gson.
            PreferencesManager.saveStringPreferences(mContext,"home_cleaning_id",Gson().toJson(arlService[position]))
        }

        // The lambda captures the position as it was at bind time.
        view.cl_parent.setOnClickListener { onItemClick?.invoke(position) }
    }

    fun showProgress(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View

        init {
            this.view = itemView
        }
    }
}
