/*
 * Shows credit packages as fixed-width cards with a localized name and description, a
 * struck-through old price, the new price and the discount. Tapping Buy now opens PaymentActivity
 * with the chosen package. Card width is set once, when a holder is created. All text and the
 * click handler are set again on each bind from arlSubscription.
 */
package com.torsavik.adapter

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rennonex.commonclassutil.ActivityUtils
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.PaymentActivity
import com.torsavik.model.ListModel
import com.torsavik.util.CommonUtil
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.row_credit_package.view.*

/**
 * Binds credit package data to the list rows
 */
class CreditPackageAdapter(
    private val mContext: Context,
    private val arlSubscription: ArrayList<ListModel>
) : RecyclerView.Adapter<CreditPackageAdapter.ViewHolder>() {

    private var isLoading = false

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.row_credit_package,
            parent, false
        )
        // Inflating against the parent gives the view layout params, which are then narrowed to
        // 80% of the screen width; for example, 1080 becomes 864.
        val width = CommonUtil.getScreenWidth(mContext)

        val layoutParams = view.layoutParams
        layoutParams.width = (width * .80).toInt()
        view.layoutParams = layoutParams

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlSubscription.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view // sets the view holder data

        val language = PreferencesManager.getStringPreferences(mContext, "language_code")

        val qarString = mContext.getString(R.string.qar)
        // OR keeps the other paint flags, and setting the bit again on a reused row changes
        // nothing.
        view.tv_old_amount.paintFlags = view.tv_old_amount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        val model = arlSubscription[position] // credit package at this position

        // Any language other than en, including a missing value, uses the Arabic fields; a null
        // field leaves the previous text in place.
        if (language == "en") {
            model.name?.let { view.tv_package_name.text = it }
            model.description?.let { view.tv_discount_desc.text = it }
        } else {
            model.nameArabic?.let { view.tv_package_name.text = it }
            model.descriptionArabic?.let { view.tv_discount_desc.text = it }
        }
        view.tv_old_amount.text = qarString + " " + CommonUtil.formatAmount(mContext, model.price)
        view.tv_new_amount.text = qarString + " " + CommonUtil.formatAmount(mContext, model.newPrice)
        view.tv_discount.text = mContext.getString(R.string.save) + " " + model.discount + "%"
        // The payment screen receives the package as JSON under data, along with its id and its
        // newPrice as the amount.
        view.btn_buy_now.setOnClickListener {

            val bundle = Bundle()
            bundle.putString("data", Gson().toJson(arlSubscription[position]))
            bundle.putString("subscription_id", model.id)
            bundle.putDouble("amount", model.newPrice)
            ActivityUtils.startActivity(mContext, bundle, PaymentActivity::class.java)
        }
        // Runs after tv_discount's text is set, since the bold span covers index 5 through the end
        // of that text.
        CommonUtil.setSpanBold(
            view.tv_discount.text.toString() , view.tv_discount, 5,
            view.tv_discount.text.toString().length
        )
    }
    /*
         * Stores the loading state
         */
    fun showProgress(isLoading: Boolean) {
        this.isLoading = isLoading
    }
}
