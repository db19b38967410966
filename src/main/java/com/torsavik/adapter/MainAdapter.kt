/*
 * Fills a list view with AvailableTimeModel time slots and marks one slot as selected. Outside the
 * reschedule flow, it also shows an extra-price badge for slots costing at least 1.0. getView
 * reuses convertView when one is given and sets the text, badge and colours again on every call.
 * The selection starts from the selection argument and changes only through setDefaultPos.
 */
package com.torsavik.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.torsavik.R
import com.torsavik.model.AvailableTimeModel
import com.torsavik.util.CommonUtil

class MainAdapter(private val context: Context, private val numbersInWords: ArrayList<AvailableTimeModel>, private val selection:Int, private val mFrom:String="reschedule", private val currency:String): BaseAdapter() {
    private var layoutInflater: LayoutInflater? = null
    /**
     * These two fields are reassigned in every getView, so afterwards they point at the last row
     * built.
     */
    private lateinit var textView: TextView
    private lateinit var tv_discount: TextView
    private var mSelPos = selection
    override fun getCount(): Int {
        return numbersInWords.size
    }

    override fun getItem(i: Int): Any? {
        return null
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    @SuppressLint("SetTextI18n", "MissingInflatedId")
    override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup): View {
        var convertView = convertView
        // The inflater is fetched on the first getView and kept for later calls.
        if (layoutInflater == null) {
            layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
        if (convertView == null) {
            convertView = layoutInflater!!.inflate(R.layout.main_row_time, null)
        }
        val amount=numbersInWords[i].price
        textView = convertView!!.findViewById(R.id.tv_time)
        tv_discount = convertView.findViewById(R.id.tv_discount)
        textView.setText(numbersInWords[i].time)
        // Example: a price of 1.5 outside reschedule shows the card with the currency, the
        // formatted amount and the extra label. A price of 0.5 hides both views but keeps their
        // space, because INVISIBLE is used instead of GONE.
        if(amount>=1.0) {
            val disPrice=CommonUtil.formatAmount(context,amount)
            // In the reschedule flow, this step leaves the badge visibility for a priced slot as
            // it already is.
            if(mFrom!="reschedule") {
                convertView.findViewById<CardView>(R.id.cardviewW).visibility = View.VISIBLE
                tv_discount.visibility = View.VISIBLE
                tv_discount.setText(
                    currency + " " + disPrice + " " + tv_discount.context.getString(
                        R.string.extra
                    )
                )
            }
        }
        else{
            tv_discount.visibility = View.INVISIBLE
            convertView.findViewById<CardView>(R.id.cardviewW).visibility = View.INVISIBLE
        }

        numbersInWords[i].time?.let { textView.setText(it) }

        // The selected slot gets the filled background and white text. Every other slot is reset
        // to the grey border and black text, which also clears a recycled view's old highlight.
        if (mSelPos == i) {
            convertView.findViewById<TextView>(R.id.tv_time).setBackground(
                ContextCompat.getDrawable(
                    convertView.findViewById<TextView>(R.id.tv_time).getContext(),
                    R.drawable.bg_button
                )
            ) //switching to new background
            convertView.findViewById<TextView>(R.id.tv_time).setTextColor(
                ContextCompat.getColor(
                    convertView.findViewById<TextView>(R.id.tv_time).getContext(),
                    R.color.colorWhite
                )
            )
        } else {
            convertView.findViewById<TextView>(R.id.tv_time).setBackground(
                ContextCompat.getDrawable(
                    convertView.findViewById<TextView>(R.id.tv_time).getContext(),
                    R.drawable.bg_gray_border_round_corner
                )
            ) //switching to new background
            convertView.findViewById<TextView>(R.id.tv_time).setTextColor(
                ContextCompat.getColor(
                    convertView.findViewById<TextView>(R.id.tv_time).getContext(),
                    R.color.colorBlack
                )
            )
        }

        return convertView
    }

    /**
     * Moves the highlight to position and redraws all slots. There is no range check, so an index
     * outside the list leaves no slot highlighted.
     */
    fun setDefaultPos(position: Int) {
        mSelPos = position
        notifyDataSetChanged()
    }
}
