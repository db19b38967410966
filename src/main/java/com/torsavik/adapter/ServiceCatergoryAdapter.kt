/*
 * Shows service types as rows with a localized name and an icon. Tapping a row records its
 * position in pos and hands it to the hosting ServiceCategoryActivity, which must be the context
 * passed in.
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
import com.torsavik.activity.ServiceCategoryActivity
import com.torsavik.model.ServiceTypeModel
import com.torsavik.util.PreferencesManager

class ServiceCatergoryAdapter(
    var ctx: Context,
    private val list: List<ServiceTypeModel>
) : RecyclerView.Adapter<ServiceCatergoryAdapter.MyViewHolder>() {
    var pos = 0

    /**
     * The three views are looked up once per holder with findViewById, so binding does not search
     * the row again.
     */
    inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tv_service_title: TextView = v.findViewById(R.id.tv_service)
        val iv_service: ImageView = v.findViewById(R.id.iv_service)
        val ll_parent: LinearLayout = v.findViewById(R.id.ll_parent)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(ctx)
        return MyViewHolder(inflater.inflate(R.layout.row_servicecatory, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        if (itemCount > 0) {

            // Names come from name for the "en" language code and from nameArabic for any other
            // value.
            if(PreferencesManager.getStringPreferences(ctx,"language_code").equals("en")){
                holder.tv_service_title.text = list[position].name
            }
            else{
                holder.tv_service_title.text = list[position].nameArabic
            }
            Glide.with(ctx).load(list[position].icon).placeholder(R.mipmap.placeholderimage)
                .into(holder.iv_service)

            holder.ll_parent.setOnClickListener{
                // The cast throws a ClassCastException if ctx is not a ServiceCategoryActivity.
                pos = position
                (ctx as ServiceCategoryActivity).senddatatoservcie(pos)
            }
        }


    }
}
