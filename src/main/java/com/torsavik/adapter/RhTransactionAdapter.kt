/*
 * Lists wallet transactions as rows, each with a signed amount in the given currency, a
 * description and a date. While more items are being fetched, a loading spinner can appear on the
 * last row.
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

class RhTransactionAdapter(
    private val mContext: Context,
    private val arlTransaction: ArrayList<ListModel>, var currency:String ) :
    RecyclerView.Adapter<RhTransactionAdapter.ViewHolder>() {

    private var  transType: Int = 1
    private var isLoading: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.row_transaction, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlTransaction.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view

        // Only the last row may show the spinner, and only while isLoading is true. Every other
        // row hides it, which also clears it from recycled views.
        if (position == arlTransaction.size - 1) {
            view.progress_circular.visibility = if (isLoading) View.VISIBLE else View.GONE
        } else
            view.progress_circular.visibility = View.GONE

        val model = arlTransaction[position]

        // Credited and Refunded both show the credit field with a plus sign, and Debited shows the
        // debit field with a minus sign. In each case the currency string follows after a space.
        when(model.type){
            "Credited" ->{
                view.tv_amount.text="+"+ CommonUtil.formatAmount(mContext,model.credit)+" "+currency
            }
            "Debited" ->{
                view.tv_amount.text="-"+ CommonUtil.formatAmount(mContext,model.debit)+" "+currency
            }
            "Refunded" ->{
                view.tv_amount.text="+"+CommonUtil.formatAmount(mContext,model.credit)+" "+currency
            }

        }

        model.details?.let {
            view.tv_trans_type.text = it
        }

        view.tv_date.text = model.dmy
    }

    /**
     * Only stores the flag. The last row picks it up on its next bind, so callers must notify the
     * adapter for the spinner to change.
     */
    fun showProgress(isLoading: Boolean = true) {
        this.isLoading = isLoading
    }

    fun setTransType(transType: Int) {
        this.transType = transType
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View

        init {
            this.view = itemView
        }
    }
}
