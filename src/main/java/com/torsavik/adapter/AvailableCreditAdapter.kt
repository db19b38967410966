/*
 * Lists credit entries in row_available_credit rows and treats the final list element as a summary
 * row that shows the overall total in QAR. Ordinary rows show the promo code and amount only for
 * discount credits. The loading spinner, toggled through showProgress, can appear only on that
 * final row.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.R
import com.torsavik.model.DiscountDetailsModel
import com.torsavik.model.ListModel
import com.torsavik.util.CommonUtil

class AvailableCreditAdapter(private val mContext: Context, private val arlCredit: ArrayList<ListModel>) : RecyclerView.Adapter<AvailableCreditAdapter.ViewHolder>() {
    private var isLoading: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_available_credit, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlCredit.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view
        // The spinner sits on the last row, which is also the total row, so both appear together
        // while loading.
        if (position == arlCredit.size - 1) {
            view.findViewById<ProgressBar>(R.id.progress_circular).visibility = if (isLoading) View.VISIBLE else View.GONE
        } else {
            view.findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
        }
        val currency = "" + mContext.resources.getString(R.string.qar)
        val listModel = arlCredit[position]
        // Both containers are reset on every bind because a recycled holder may come from the
        // total row.
        view.findViewById<ConstraintLayout>(R.id.ll_parent).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.ll_total).visibility = View.GONE
        // The last row shows the total instead of a credit entry
        if (position == arlCredit.size - 1) {
            view.findViewById<ConstraintLayout>(R.id.ll_parent).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.ll_total).visibility = View.VISIBLE
            // The total comes from the last model's totalPrice, so that element's credit fields
            // are never displayed.
            view.findViewById<TextView>(R.id.tv_total).setText("$currency ${CommonUtil.formatAmount(mContext, listModel.totalPrice)}")
        } else {
            // Only "Discount" credits with discount details fill the row; other types show
            // empty text.
            view.findViewById<TextView>(R.id.tv_credit_type).setText("")
            view.findViewById<TextView>(R.id.tv_amount).setText("")
            if (listModel.creditType == "Discount") {
                if (listModel.discountDetails != null) {
                    // The null check above makes this non-null assertion hold; a null promo code
                    // leaves the type text empty.
                    val discountDetailsModel: DiscountDetailsModel = listModel.discountDetails!!
                    discountDetailsModel.promoCode?.let { view.findViewById<TextView>(R.id.tv_credit_type).setText(it) }
                    view.findViewById<TextView>(R.id.tv_amount).setText("$currency ${CommonUtil.formatAmount(mContext, discountDetailsModel.promoPercentage)}")
                }
            }
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Only stores the flag; the last row must be rebound for it to take effect.
     */
    fun showProgress(isLoading: Boolean = true) {
        this.isLoading = isLoading
    }
}
