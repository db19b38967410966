/*
 * Renders saved cards as masked numbers with one fixed background and no selection highlight. Taps
 * go through two channels: the delete icon calls onRecyclerItemClick.onClick, and a tap on the
 * number calls the optional onItemClick lambda. The delete icon is shown only when mFrom is
 * "list".
 */
package com.torsavik.adapter

import android.content.Context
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

class CardListAdapter(private val mContext: Context, private val arlCard: ArrayList<CardModel>, private val onRecyclerItemClick: OnRecyclerItemClick, private val mFrom: String = "list", private val backgroundDrawable: Int = R.drawable.bg_gray_border_round_corner) : RecyclerView.Adapter<CardListAdapter.ViewHolder>() {

    private var mSelectedPos = 0
    var onItemClick: ((Int) -> Unit)? = null
    @JvmName("onItemClickTo") fun setOnItemClick(l: (Int) -> Unit) { onItemClick = l }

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
                view.tv_card_number.text = "...." + " " + "...." + " " + "...." + " " + cardNumber
            }
        }

        if(mFrom == "list"){

            view.iv_delete.visibility = View.VISIBLE

        }else{

            view.iv_delete.visibility = View.GONE

        }

        // Every row gets backgroundDrawable in both modes, unlike CardAdapter.
        view.tv_card_number.background = ContextCompat.getDrawable(mContext, backgroundDrawable)

        view.iv_delete.setOnClickListener {
            onRecyclerItemClick.onClick(position)
        }

        view.tv_card_number.setOnClickListener {
            // If no lambda was set, ?. skips the call and the tap does nothing.
            onItemClick?.invoke(position)
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val view = itemView

    }

}
