/*
 * Fills an AdapterView with one tappable time label per slot in arlTime, highlights one selected
 * slot, and shows an extra charge for slots priced 1 or more unless mFrom is "reschedule". The
 * selection starts at the constructor's index and is kept only in mSelPos. A tap updates it,
 * rebinds every row, then forwards the tap through performItemClick so the caller's item-click
 * listener receives the position.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter

import androidx.core.content.ContextCompat

import com.torsavik.R
import com.torsavik.model.AvailableTimeModel
import com.torsavik.util.CommonUtil

import kotlinx.android.synthetic.main.row_time.view.*

import java.util.ArrayList

class TimeBottomSheetAdapter(
    private val mContext: Context,
    private val arlTime: ArrayList<AvailableTimeModel>,
    private val selection: Int,
    private val mFrom: String = "reschedule",
    val currency: String

) : BaseAdapter() {

    private var layoutInflater: LayoutInflater? = null
    /**
     * Rows are highlighted by equality with this index, so a start value outside 0 until
     * getCount(), such as -1, leaves every slot unhighlighted.
     */
    private var mSelPos = selection

    override fun getCount(): Int {
        return arlTime.size
    }

    override fun getItem(position: Int): AvailableTimeModel? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        if (layoutInflater == null)
            layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // A new row is inflated on every call, so each row starts from row_time's defaults; in the
        // "reschedule" flow a slot priced 1 or more leaves tv_discount at that default visibility.
        val view = layoutInflater!!.inflate(R.layout.row_time, null)

        // Price 0 makes tv_discount INVISIBLE, which still keeps its space; price 1 outside
        // "reschedule" shows currency, formatted amount and the extra string.
        if (arlTime[position].price >= 1) {
            val amount: String = CommonUtil.formatAmount(mContext, arlTime[position].price)
            if (mFrom != "reschedule") {
                view.tv_discount.visibility = View.VISIBLE
                view.tv_discount.text =
                    "$currency $amount ${mContext.getString(R.string.extra)}"
            }
        } else
            view.tv_discount.visibility = View.INVISIBLE

        arlTime[position].time?.let {
            view.tv_time.text = it
        }

        // The label takes the tap, so it moves the selection and hands the tap on as the grid's
        // item click, where the caller learns the chosen slot.
        view.tv_time.setOnClickListener {
            mSelPos = position
            // Rebinding all rows moves the highlight off the previously selected label.
            notifyDataSetChanged()
            (parent as? AdapterView<*>)?.performItemClick(view, position, 0)
        }

        if (mSelPos == position) {
            view.tv_time.background = ContextCompat.getDrawable(mContext, R.drawable.bg_button)
            view.tv_time.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
        } else {
            view.tv_time.background =
                ContextCompat.getDrawable(mContext, R.drawable.bg_gray_border_round_corner)
            view.tv_time.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        }
        return view
    }
}
