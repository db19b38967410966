/*
 * Shows saved cards as masked numbers and tracks one selected index in mSelectedPos, which both
 * the number field and the radio button can change. In "list" mode each row shows a delete icon
 * and the caller's background. In any other mode the delete icon is hidden, and the row at
 * mSelectedPos gets the violet border and a checked radio. Every tap reaches
 * onRecyclerItemClick.onClick as a position, and setPosition and disableRadioButton change the
 * state and then redraw all rows.
 */
package com.torsavik.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.R
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.CardModel
import kotlinx.android.synthetic.main.row_cards.view.*
import java.util.ArrayList

class CardAdapter(private val mContext: Context, private val arlCard: ArrayList<CardModel>, private val onRecyclerItemClick: OnRecyclerItemClick, private val mFrom: String = "list", private val backgroundDrawable: Int = R.drawable.bg_gray_border_round_corner) : RecyclerView.Adapter<CardAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first card counts as selected before any tap.
     */
    private var mSelectedPos = 0
    /**
     * Copied into radioSelectCard.isEnabled on every bind.
     */
    private var mDisableRadioButton = true
    var onItemClick: ((Int) -> Unit)? = null

    override
    fun onCreateViewHolder(parent:ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.row_cards, parent, false)
        return ViewHolder(itemView)
    }

    override
    fun getItemCount(): Int {
        return arlCard.size
    }

    override
    fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val view = holder.view

        val cardModel = arlCard[position].card
        if (cardModel != null) {
            val cardNumber = cardModel.cardNumber
            if (cardNumber != null) {
                // Only the stored number follows three dot groups, e.g. a cardNumber of "4242" is
                // shown as ".... .... .... 4242".
                view.tv_card_number.text = "...." + " " + "...." + " " + "...." + " " + cardNumber
            }
        }

        Log.d("mSelectedPos::::","" + mSelectedPos)

        view.radioSelectCard.isEnabled = mDisableRadioButton

        if(mFrom == "list"){

            view.iv_delete.visibility = View.VISIBLE
            view.tv_card_number.background = ContextCompat.getDrawable(mContext, backgroundDrawable)

        }else{

            view.iv_delete.visibility = View.GONE

            // The border follows the selection only outside list mode; list mode always uses
            // backgroundDrawable.
            if(position == mSelectedPos)
                view.tv_card_number.background = ContextCompat.getDrawable(mContext, R.drawable.bg_voilet_border_round_corner)
            else
                view.tv_card_number.background = ContextCompat.getDrawable(mContext, R.drawable.bg_gray_border_round_corner)

            view.radioSelectCard.setOnCheckedChangeListener(null)
            view.radioSelectCard.isChecked = position == mSelectedPos

        }

        // These listeners capture the position from bind time, so a tap reports the index the row
        // had when it was last bound.
        view.iv_delete.setOnClickListener {
            onRecyclerItemClick.onClick(position)
        }

        view.tv_card_number.setOnClickListener {
            // This stores the selection without notifying the adapter, so the highlight only moves
            // on the next rebind, e.g. through setPosition.
            mSelectedPos = position
            onRecyclerItemClick.onClick(position)
        }

        // The previous binding's listener is cleared before isChecked is set above, so rebinding
        // does not report an old position.
        view.radioSelectCard.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                mSelectedPos = position
                onRecyclerItemClick.onClick(position)
            }
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val view = itemView

    }

    fun setPosition(position: Int){
        mSelectedPos = position
        notifyDataSetChanged()
    }

    /**
     * Sets the radio enabled state and the selection together, then redraws once.
     */
    fun disableRadioButton(isEnable: Boolean, position: Int){
        mDisableRadioButton = isEnable
        mSelectedPos = position
        notifyDataSetChanged()
    }

}
