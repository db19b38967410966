/*
 * Shows countries with localized names and flags and lets the user mark one with a radio icon. A
 * tap records the position in mSelPos and calls onItemClick. The icon is chosen from mSelPos only
 * when a row is bound, so a new mark appears once rows are rebound.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blongho.country_data.World
import com.torsavik.R
import com.torsavik.model.ListModel
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.country_select_item.view.*

class CountryListSelectAdapter(
    private val mContext: Context,
    private val arlCountry: ArrayList<ListModel>
) : RecyclerView.Adapter<CountryListSelectAdapter.ViewHolder>() {
    var onItemClick: ((position: Int) -> Unit)? = null
    @JvmName("onItemClickTo") fun setOnItemClick(l: (Int) -> Unit) { onItemClick = l }

    private var mSelectedPos: Int = 0
    // -1 matches no position, so no row shows the tick until one is tapped.
    private var mSelPos = -1

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.country_select_item,
            parent, false
        )

        // Runs for every new holder, before the World.getFlagOf call made while binding.
        World.init(mContext)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlCountry.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val language = PreferencesManager.getStringPreferences(mContext, "language_code")

        val view = holder.view
        val model = arlCountry[position]
        if (language == "en") {
            model.name?.let { view.tv_country.text = it }

        } else {
            model.nameArabic?.let { view.tv_country.text = it }

        }
        view.iv_flagg.setImageResource(World.getFlagOf(model.countryFlag))
        view.ll_item.setOnClickListener {

            // Set before the callback, so a rebind started by the listener already sees the new
            // selection.
            mSelPos = position
            onItemClick?.invoke(position)
        }
        // Compared with the holder's adapter position, which equals position during a normal bind.
        if (mSelPos == holder.adapterPosition) {
            view.iv_radio.setImageResource(R.drawable.select_tick)
        } else {
            view.iv_radio.setImageResource(R.drawable.unselect)

        }

    }
}
