/*
 * Shows a list of countries, ticks the one stored as the current choice, and records a new choice
 * when a row is tapped. Each bind reads the language_code and country_id preferences to pick the
 * English or Arabic name and to place the tick. A tap writes the chosen country's fields and its
 * JSON form into preferences, sets AppConstant.DASHBOARD_SYNC, rebinds every row so the tick
 * moves, and only then calls onItemClick.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.model.ListModel
import com.torsavik.util.AppConstant
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.row_country.view.*

class CountryAdapter(
    private val mContext: Context,
    private val arlCountry: ArrayList<ListModel>
) : RecyclerView.Adapter<CountryAdapter.ViewHolder>() {
    var onItemClick: ((position: Int) -> Unit)? = null
    // @JvmName is needed because the var above already generates a JVM setter with this same name
    // and signature, which would otherwise clash.
    @JvmName("onItemClickTo") fun setOnItemClick(l: (Int) -> Unit) { onItemClick = l }
    private var isLoading = false

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.row_country,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlCountry.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val language = PreferencesManager.getStringPreferences(mContext, "language_code")
        val view = holder.view
        val model = arlCountry[position]
        // Any language other than exactly en, including a missing value, shows nameArabic; a null
        // name leaves the row's text as it was.
        if (language == "en") {
            model.name?.let { view.tv_country.text = it }
        } else {
            model.nameArabic?.let { view.tv_country.text = it }
        }
        // Cleared first because rows are recycled, so a tick drawn for an earlier item would
        // otherwise stay on this row.
        view.tv_country.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        if (model.id == PreferencesManager.getStringPreferences(mContext, "country_id")) {
            // The tick sits on the right side for en and on the left side for every other
            // language.
            if (language == "en") {
                view.tv_country.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.tick,
                    0
                )
            } else {
                view.tv_country.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.tick,
                    0,
                    0,
                    0
                )
            }

        }
        view.tv_country.setOnClickListener {
            // Each field is saved only when it is non-null, so a null leaves the earlier country's
            // stored value in place.
            model.id?.let { it1 -> PreferencesManager.saveStringPreferences(mContext, "country_id", it1) }
            model.name?.let { it1 -> PreferencesManager.saveStringPreferences(mContext, "countryname", it1) }
            model.countryFlag?.let { it1 -> PreferencesManager.saveStringPreferences(mContext, "countryflag", it1) }
            model.countryCode?.let { it1 -> PreferencesManager.saveStringPreferences(mContext, "country_dial_code", it1) }

            PreferencesManager.saveStringPreferences(
                mContext,
                "country_data",
                Gson().toJson(arlCountry[position])
            )

            PreferencesManager.saveStringPreferences(mContext, "conterycheck", "1")

            AppConstant.DASHBOARD_SYNC = true
            // Rebinding all rows reruns the country_id comparison above, which moves the tick to
            // the tapped row.
            notifyDataSetChanged()
            onItemClick?.invoke(position)
        }

    }

    fun showProgress(isLoading: Boolean) {
        this.isLoading = isLoading
    }
}
