/*
 * Lists service categories, each row showing a localized category name, an optional icon and a
 * nested vertical list of that category's packages drawn by ServicePackageAdapter. Taps in the
 * nested list are forwarded to the two listeners passed in, so this adapter only relays them.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torsavik.R
import com.torsavik.interfaces.OnGetIdClick
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ServiceCategoryModel
import com.torsavik.model.ServicePackageModel
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.row_service_catrgory_list.view.*

import java.util.ArrayList

class ServiceCategoryListAdapter(private val mContext: Context, private val arlCategory: ArrayList<ServiceCategoryModel>, private val onRecyclerItemClick: OnRecyclerItemClick, private val onGetIdClick: OnGetIdClick,private val currency:String?) :
    RecyclerView.Adapter<ServiceCategoryListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_service_catrgory_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlCategory.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view
        val model = arlCategory[position]

        // Any language code other than "en" uses nameArabic.
        if(PreferencesManager.getStringPreferences(mContext, "language_code").equals("en")){
            model.name?.let {
                view.tv_category.text = it
            }
        }
        else{
            model.nameArabic?.let {
                view.tv_category.text = it
            }
        }

        // The card is hidden first and shown only when an icon exists, so recycled rows without an
        // icon do not show a stale card.
        view.cv_category.visibility = View.GONE
        model.icon?.let {
            view.cv_category.visibility = View.VISIBLE
            Glide.with(mContext)
                .load(it)
                .placeholder(R.mipmap.placeholder_image)
                .into(view.iv_category)
        }

        // A null servicePackage shows an empty list, not the previous row's packages.
        setAdapter(holder.view, model.servicePackage.orEmpty())
    }
    /**
     * Builds a fresh ServicePackageAdapter and layout manager for the row's nested rv_service on
     * every bind, so the nested list always matches the bound category.
     */
    private fun setAdapter(view: View, servicePackage: List<ServicePackageModel>) {
        // A copy is passed, so the nested adapter works on its own list rather than on the
        // model's.
        val arlPackage = ArrayList(servicePackage)

        val adapter =
                ServicePackageAdapter(
                        mContext,
                        arlPackage,
                        object : OnRecyclerItemClick {
                            // The position forwarded is the package's index within this category's
                            // list, not the category row's position.
                            override fun onClick(position: Int) {
                                onRecyclerItemClick.onClick(position)
                            }
                        },
                        object : OnGetIdClick {
                            override fun onClick(position: Int, id: String) {
                                onGetIdClick.onClick(position, id)
                            }
                        },
                        "multi_category",currency
                )
        view.rv_service.layoutManager = LinearLayoutManager(mContext)
        view.rv_service.adapter = adapter
        // Nested scrolling is turned off so the inner list does not scroll on its own and the
        // outer list handles the gesture.
        view.rv_service.isNestedScrollingEnabled = false

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View

        init {
            this.view = itemView
        }
    }
}
