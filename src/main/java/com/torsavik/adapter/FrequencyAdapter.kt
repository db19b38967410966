/*
 * Shows frequency packages as rows, with a check mark on the single selected one, starting from
 * the index passed in as mSelPoss. Text comes from the English or the Arabic fields depending on
 * the stored language code. A discount label shows only when offer is non-empty. A tap on a row
 * stores its index and redraws all rows, and the row that then matches mSelPos reports its
 * position through onRecyclerItemClick.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.R
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.FrequencyModel
import com.torsavik.util.PreferencesManager

class FrequencyAdapter(
    private val mContext: Context,
    private val arlFrequency: java.util.ArrayList<FrequencyModel>,
    private val onRecyclerItemClick: OnRecyclerItemClick,
    private val mSelPoss: Int) : RecyclerView.Adapter<FrequencyAdapter.ViewHolder>(){

    /**
     * A copy of the starting index that taps overwrite. An index outside the list leaves every row
     * unchecked, and then no callback fires.
     */
    private var mSelPos = mSelPoss
    private var isLoading = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rowView = LayoutInflater.from(mContext)
            .inflate(R.layout.row_frequency, parent, false)
        return ViewHolder(rowView)
    }

    override fun getItemCount() = arlFrequency.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View = itemView
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val holderView = holder.view

        if (mSelPos == position) {
            holderView.findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.select)
            // This runs on every bind of the selected row, so the listener also hears the starting
            // selection without any tap, and hears it again after each redraw.
            onRecyclerItemClick.onClick(position)
        } else {
            holderView.findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.unselect)
        }

        val arlFrequency = arlFrequency[position]
        // The label is hidden first so that a recycled row that had an offer does not keep showing
        // it.
        holderView.findViewById<TextView>(R.id.tv_discount).visibility = View.GONE

        val isEng = PreferencesManager.getStringPreferences(
            mContext,
            "language_code"
        ) == "en"
        // Any code other than "en", including none, uses the Arabic fields. A null field leaves
        // whatever text the recycled view already had.
        if (isEng){
            if ( arlFrequency.packageName !=null){
                holderView.findViewById<TextView>(R.id.tv_type).text = arlFrequency.packageName
            }
            if ( arlFrequency.description!=null){
                holderView.findViewById<TextView>(R.id.tv_detail).text = arlFrequency.description
            }

            if (arlFrequency.offer !=null && arlFrequency.offer!!.isNotEmpty()){
                holderView.findViewById<TextView>(R.id.tv_discount).visibility = View.VISIBLE
                // The offer string is joined straight onto the percent_off resource with no
                // separator, e.g. "15" followed by that text.
                holderView.findViewById<TextView>(R.id.tv_discount).text = arlFrequency.offer + mContext.getString(
                            R.string.percent_off)
            }
        }else{

            if ( arlFrequency.packageNameArabic !=null){
                holderView.findViewById<TextView>(R.id.tv_type).text = arlFrequency.packageNameArabic
            }
            if ( arlFrequency.descriptionArabic!=null){
                holderView.findViewById<TextView>(R.id.tv_detail).text = arlFrequency.descriptionArabic
            }
            if (arlFrequency.offer !=null && arlFrequency.offer!!.isNotEmpty()){
                holderView.findViewById<TextView>(R.id.tv_discount).visibility = View.VISIBLE
                holderView.findViewById<TextView>(R.id.tv_discount).text = arlFrequency.offer + mContext.getString(
                    R.string.percent_off)
            }

        }




        holderView.findViewById<ConstraintLayout>(R.id.cl_parent).setOnClickListener {
            // adapterPosition is read when the tap happens, so the selection tracks the row even
            // if positions shift after binding.
            mSelPos = holder.adapterPosition
            notifyDataSetChanged()
        }

    }

    fun showProgress(isLoading: Boolean) {
        this.isLoading = isLoading

    }
}
