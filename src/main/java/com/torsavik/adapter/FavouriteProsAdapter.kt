/*
 * Shows favourite pros as rows with a name and a round photo loaded through Glide. A tap on the
 * heart icon passes the row's position to onItemClick. Each row is reset before it is filled, so a
 * recycled view does not keep another pro's data.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torsavik.R
import com.torsavik.model.prolistdata.ResultServiceModel
import de.hdodenhof.circleimageview.CircleImageView

class FavouriteProsAdapter(
    private val mContext: Context,
    private val arlPro: java.util.ArrayList<ResultServiceModel>
) : RecyclerView.Adapter<FavouriteProsAdapter.ViewHolder>(){
    private var isLoading = false
    var onItemClick: ((Int) -> Unit)? = null
    /**
     * The property's generated setter has the same JVM signature, so this method is renamed for
     * the JVM to avoid a clash.
     */
    @JvmName("onItemClickTo") fun setOnItemClick(l: (Int) -> Unit) { onItemClick = l }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rowView = LayoutInflater.from(mContext)
            .inflate(R.layout.row_fav_pro, parent, false)
        return ViewHolder(rowView)
    }

    override fun getItemCount() = arlPro.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View = itemView
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val holderView = holder.view
        val arlPro = arlPro[position]
        // The name and picture are reset first, so a recycled row shows blanks when the details
        // or a field is null.
        holderView.findViewById<TextView>(R.id.tv_name).text = ""
        Glide.with(mContext).clear(holderView.findViewById<CircleImageView>(R.id.iv_user))
        holderView.findViewById<CircleImageView>(R.id.iv_user).setImageResource(R.drawable.placeholder_grey)
        if (arlPro.cleanerDetails!=null){
        if ( arlPro.cleanerDetails?.fullName !=null){
            holderView.findViewById<TextView>(R.id.tv_name).text = arlPro.cleanerDetails?.fullName

        }
        }
        if (arlPro.cleanerDetails!=null){
         if (arlPro.cleanerDetails?.profilePic !=null){
            // The placeholder shows while the image loads. The clear call above cancels any load
            // still pending for this recycled view, so an older image cannot arrive late.
            Glide.with(mContext)
                .load( arlPro.cleanerDetails?.profilePic)
                .placeholder(R.drawable.placeholder_grey)
                .into(holderView.findViewById<CircleImageView>(R.id.iv_user))
        }
        }
       holderView.findViewById<ImageView>(R.id.iv_heart).setOnClickListener {
            // This reports the position captured at bind time, not adapterPosition read at tap
            // time.
            onItemClick?.invoke(position)
        }

    }

    fun showProgress(isLoading: Boolean) {
        this.isLoading = isLoading

    }
}
