/*
 * Renders one row_bannerimage row per instrument, painting each tv_card_number background with a
 * configurable drawable and reporting taps by position through the onItemClick lambda.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.R
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.InstrumentModel

/**
 * backgroundDrawable is a drawable resource id, defaulting to a gray rounded border, and is
 * applied to every row alike.
 */
class BannerimageAdapter(private val mContext: Context, private val arlCard: ArrayList<InstrumentModel>, private val onRecyclerItemClick: OnRecyclerItemClick, private val backgroundDrawable: Int = R.drawable.bg_gray_border_round_corner) : RecyclerView.Adapter<BannerimageAdapter.ViewHolder>() {
    private var mSelectedPos = 0
    /**
     * Stays null unless the owner assigns it, and while null, taps do nothing.
     */
    var onItemClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_bannerimage, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlCard.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view
        // Set on every bind, so all rows share the same background regardless of position.
        view.findViewById<TextView>(R.id.tv_card_number).setBackground(ContextCompat.getDrawable(mContext, backgroundDrawable));
        view.findViewById<TextView>(R.id.tv_card_number).setOnClickListener {

            this.onItemClick?.invoke(position)
        }

    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
