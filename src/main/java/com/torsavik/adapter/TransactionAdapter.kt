/*
 * Binds ListModel entries into a RecyclerView row showing the appointment number, a signed amount
 * and the creation date. The last row can also show a spinner. showProgress only sets the flag
 * that onBindViewHolder reads and triggers no rebind, so the last row shows the change only after
 * it is bound again. The currency is appended after each amount and is public and mutable, so a
 * change applies from the next bind.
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

class TransactionAdapter(
    private val mContext: Context,
    private val arlTransaction: ArrayList<ListModel>,
    var currency: String
) : RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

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
        // Only the last row may show the spinner; every other row hides it explicitly, because a
        // reused holder may have been the last row before.
        if (position == arlTransaction.size - 1) {
            holder.view.progress_circular.visibility = if (isLoading) View.VISIBLE else View.GONE
        } else {
            holder.view.progress_circular.visibility = View.GONE
        }

        val model = arlTransaction[position]
        model.appointmentNo?.let { table ->
            holder.view.tv_trans_type.text = table
        }

        // The unsigned total_per_display_amount is the default; the when below overwrites it only
        // for "Credited", "Debited" or "Refunded".
        holder.view.tv_amount.text = "${CommonUtil.formatAmount(mContext, model.total_per_display_amount)} $currency"

        when (model.type) {
            "Credited" -> {
                // "Credited" and "Refunded" both show credit with a plus sign, while "Debited"
                // shows debit with a minus sign.
                holder.view.tv_amount.text = "+${CommonUtil.formatAmount(mContext, model.credit)} $currency"
            }

            "Debited" -> {
                holder.view.tv_amount.text = "-${CommonUtil.formatAmount(mContext, model.debit)} $currency"
            }

            "Refunded" -> {
                holder.view.tv_amount.text = "+${CommonUtil.formatAmount(mContext, model.credit)} $currency"
            }
        }
        // The date comes from dmyCreate, whereas WalletTransAdapter shows dmy.
        holder.view.tv_date.text = model.dmyCreate
    }

    /**
     * Called with no argument this turns the spinner on; showProgress(false) turns it off.
     */
    fun showProgress(isLoading: Boolean = true) {
        this.isLoading = isLoading
    }

    fun setTransType(transType: Int) {
        this.transType = transType
    }
}
