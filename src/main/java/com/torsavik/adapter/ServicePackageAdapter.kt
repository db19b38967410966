/*
 * Lists service packages, each with a localized name, description, price and icon, and lets the
 * user pick a quantity. Each row toggles between an add button and a counter, and the quantity is
 * written straight into the model's `itemCount`. After every quantity change `onRecyclerItemClick`
 * gets the position, so the caller can read the updated list. A tap on the whole row sends the
 * package id through `onGetIdClick`. `mFrom` set to "multi_category" hides the image card, and
 * `currency` is the prefix for every price.
 */
package com.torsavik.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.torsavik.R
import com.torsavik.interfaces.OnGetIdClick
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ServicePackageModel
import com.torsavik.util.CommonUtil
import com.torsavik.util.PreferencesManager

import java.util.ArrayList

class ServicePackageAdapter(
    private val mContext: Context,
    private val arlServicePackage: ArrayList<ServicePackageModel>,
    private val onRecyclerItemClick: OnRecyclerItemClick,
    private val onGetIdClick: OnGetIdClick,
    private val mFrom: String,
    private val currency: String?
) :
    RecyclerView.Adapter<ServicePackageAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.row_service_package, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return arlServicePackage.size
    }

    /**
     * Every visibility and text is set on each bind, so a recycled row shows only the current
     * package's state.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val view = holder.view

        val size = arlServicePackage.size

        val strLanguageCode =
            PreferencesManager.getStringPreferences(mContext, "language_code")
        val data = arlServicePackage[position]

        if (strLanguageCode.equals("en")) {
            data.name?.let {
                view.findViewById<TextView>(R.id.tv_service_package).text =
                    it
            }
            data.description?.let {
                view.findViewById<TextView>(R.id.tv_detail).text =
                    it
            }
        } else {
            data.nameArabic?.let {
                view.findViewById<TextView>(R.id.tv_service_package).text =
                    it
            }
            data.descriptionArabic?.let {
                view.findViewById<TextView>(R.id.tv_detail).text =
                    it
            }
        }

        // Shows the discounted price first; the branches below may replace it with the base price.
        data.newPrice?.let {
            view.findViewById<TextView>(R.id.tv_amount).text =
                "" + currency + " " + CommonUtil.formatAmount(
                    mContext,
                    it
                )
        }
        val priceFloat = data.price

        // The old-price label starts hidden on every bind, so only the discount branch below can
        // show it.
        view.findViewById<TextView>(R.id.tv_old_amount).visibility = View.GONE
        // A `newPrice` of 0.0 means no discount, so the base price is shown instead. For example,
        // price 100 with newPrice 80 shows "currency 80" and a struck-through "currency 100". When
        // newPrice equals price, only the amount is shown.
        if (data.newPrice == 0.0) {
            view.findViewById<TextView>(R.id.tv_amount).text =
                "" + currency + " " + CommonUtil.formatAmount(mContext, priceFloat!!)
        } else if (data.newPrice != data.price) {
            val oldAmount = view.findViewById<TextView>(R.id.tv_old_amount)

            // A base price of zero or less shows no struck-through value, even when it differs
            // from `newPrice`.
            if (priceFloat!! > 0) {
                oldAmount.paintFlags = oldAmount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                oldAmount.visibility = View.VISIBLE
                oldAmount.text = "" + currency + " " + CommonUtil.formatAmount(
                    mContext,
                    priceFloat
                )
            } else {
                oldAmount.visibility = View.GONE
            }

        }

        data.icon?.let {
            Glide.with(mContext).load(it)
                .into(view.findViewById(R.id.iv_package))
        }

        // Hides the divider under the last row only.
        if (position == size - 1) {
            view.findViewById<View>(R.id.view).visibility = View.GONE
        } else {
            view.findViewById<View>(R.id.view).visibility = View.VISIBLE
        }

        if (mFrom.equals("multi_category")) {
            view.findViewById<MaterialCardView>(R.id.cv_image).visibility = View.GONE
        } else {
            view.findViewById<MaterialCardView>(R.id.cv_image).visibility = View.VISIBLE
        }

        // A positive count restores the counter view, for example after scrolling, and shows it
        // both in the counter and as a "3x" label.
        if (data.itemCount > 0) {
            view.findViewById<LinearLayout>(R.id.ll_count).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_package_count).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_add).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_count).text =
                data.itemCount.toString()
            view.findViewById<TextView>(R.id.tv_package_count).text =
                data.itemCount.toString() + "x"
        } else {
            view.findViewById<LinearLayout>(R.id.ll_count).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_package_count).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
        }

        view.findViewById<TextView>(R.id.tv_add).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.ll_count).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_package_count).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_add).visibility = View.GONE
            // The first tap starts at `minOrderQty` when one is set. For example, a minimum of 3
            // jumps the count from 0 to 3. With no minimum, the count goes from 0 to 1.
            if (data.minOrderQty < 1) {
                data.itemCount += 1
            } else {
                data.itemCount = data.minOrderQty!!
            }
            view.findViewById<TextView>(R.id.tv_count).text =
                data.itemCount.toString()
            view.findViewById<TextView>(R.id.tv_package_count).text =
                data.itemCount.toString() + "x"
            onRecyclerItemClick.onClick(position)
        }

        view.findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            // The count stops at `maxOrderQty` and the callback is not fired. The check is for
            // equality only, so a count already above the maximum still increments.
            if (data.itemCount == data.maxOrderQty) {
                return@setOnClickListener
            } else {
                data.itemCount += 1
                view.findViewById<TextView>(R.id.tv_package_count).text =
                    data.itemCount.toString() + "x"
                view.findViewById<TextView>(R.id.tv_count).text =
                    data.itemCount.toString()

                onRecyclerItemClick.onClick(position)
            }

        }

        view.findViewById<ImageView>(R.id.iv_remove).setOnClickListener {
            // Going below the minimum drops the count straight to zero and shows the add button
            // again. For example, with a minimum of 3, a count of 4 goes to 3, and the next tap
            // goes to 0.
            if (data.itemCount == data.minOrderQty) {
                data.itemCount = 0
                view.findViewById<LinearLayout>(R.id.ll_count).visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_package_count).visibility =
                    View.GONE
                view.findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
            } else {
                data.itemCount -= 1
            }
            view.findViewById<TextView>(R.id.tv_package_count).text =
                data.itemCount.toString() + "x"
            view.findViewById<TextView>(R.id.tv_count).text =
                data.itemCount.toString()
            onRecyclerItemClick.onClick(position)
        }

        // Fires only when the package has a non-null id.
        view.findViewById<LinearLayout>(R.id.cl_parent).setOnClickListener {
            data.id?.let {
                onGetIdClick.onClick(position, it)
            }
        }
    }
}
