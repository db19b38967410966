/*
 * Lists dial codes with country name and flag and passes the tapped PhoneModel to
 * CountryCodeSelectionInterface. filterList swaps in a new list and rebinds everything, so row
 * count, content and clicks all follow whichever list was set last.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blongho.country_data.World
import com.torsavik.R
import com.torsavik.interfaces.CountryCodeSelectionInterface
import com.torsavik.model.PhoneModel
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.row_country_code.view.*

class CountryCodeAdapter(
    private val mContext: Context,
    private var arlPhone: List<PhoneModel>,
    private val countryCodeSelectionInterface: CountryCodeSelectionInterface
) : RecyclerView.Adapter<CountryCodeAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.row_country_code,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view
        val model = arlPhone[position]
        // name and code are forced non-null with !!, so a model missing either one throws here
        // during binding.
        view.tv_country_name.text = model.name!!
        view.tv_country_code.text = model.dialCode
        if (PreferencesManager.getStringPreferences(mContext, "language_code") == "ar"){
           // moves the plus sign after the digits for Arabic display
           val str = model.dialCode?.replace("""\+(\d+)""".toRegex(), "$1+")
            // For example, +974 is shown as 974+; a dialCode with no leading plus is shown
            // unchanged, and a null dialCode clears the text.
            view.tv_country_code.text = str
        }
        view.iv_flag.setImageResource(World.getFlagOf(model.code!!))
        view.ll_parent.setOnClickListener {
            // The item is looked up in arlPhone at tap time rather than bind time; filterList
            // rebinds every row, so the index refers to the current list.
            countryCodeSelectionInterface.onCountrySelect(
                arlPhone[position]
            )
        }
    }

    override fun getItemCount(): Int {
        return arlPhone.size
    }

    fun filterList(arlPhone: List<PhoneModel>) {
        this.arlPhone = arlPhone
        notifyDataSetChanged()
    }
}
