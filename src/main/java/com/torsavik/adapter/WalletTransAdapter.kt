/*
 * Binds wallet ListModel entries into the same row_transaction layout, showing details text, a
 * signed amount and dmy. The last row can show a spinner while loading. Only the three known types
 * get an amount. showProgress and the public currency take effect only when rows are bound again,
 * because this adapter sends no change notification itself.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R
import com.torsavik.model.ListModel
import com.torsavik.util.CommonUtil

import kotlinx.android.synthetic.main.row_transaction.view.*

import java.util.ArrayList

class WalletTransAdapter(
    private val mContext: Context,
    private val arlTransaction: ArrayList<ListModel>,
    var currency: String
) : RecyclerView.Adapter<WalletTransAdapter.ViewHolder>() {

    private var transType: Int = 1
    private var isLoading = false

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_transaction, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlTransaction.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The spinner belongs only to the last row; other rows hide it explicitly, so a recycled
        // holder never carries a visible spinner into the middle of the list.
        if (position == arlTransaction.size - 1) {
            holder.view.progress_circular.visibility = if (isLoading) View.VISIBLE else View.GONE
        } else {
            holder.view.progress_circular.visibility = View.GONE
        }

        val model = arlTransaction[position]
        // A null details value leaves tv_trans_type unchanged.
        model.details?.let { details ->
            holder.view.tv_trans_type.text = details
        }

        // No fallback amount here: an unknown type clears tv_amount.
        when (model.type) {
            "Credited" -> {
                // A credit is shown as plus, formatted credit, then currency, and so is a refund.
                holder.view.tv_amount.text = "+" + "${CommonUtil.formatAmount(mContext, model.credit)} $currency"
            }

            "Debited" -> {
                // A debit takes the debit field with a minus sign.
                holder.view.tv_amount.text ="-${CommonUtil.formatAmount(mContext, model.debit)} $currency"
            }

            "Refunded" -> {
                holder.view.tv_amount.text = "+" + "${CommonUtil.formatAmount(mContext, model.credit)} $currency"
            }

            else -> {
                holder.view.tv_amount.text = ""
            }
        }
        // Uses dmy, not dmyCreate as the other transaction list does.
        holder.view.tv_date.text = model.dmy
    }

    /**
     * Calling with no argument sets loading on; pass false to clear it.
     */
    fun showProgress(isLoading: Boolean = true) {
        this.isLoading = isLoading
    }

    fun setTransType(transType: Int) {
        this.transType = transType
    }
}
