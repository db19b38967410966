/*
 * Shows announcement images as thumbnails loaded with Glide, with the launcher icon as placeholder
 * while each one loads. Tapping a thumbnail opens FullScreenAnnouncementImage and passes the same
 * image URL in the "imageUrl" extra.
 */
package com.torsavik.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torsavik.R
import com.torsavik.activity.FullScreenAnnouncementImage
import com.torsavik.model.AnnouncementImage

class AnnouncementThumbnailAdapter(private var mContext: Context, private val arAnnouncementImages: ArrayList<AnnouncementImage>) :
    RecyclerView.Adapter<AnnouncementThumbnailAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.listview_announcement_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view
        val images= arAnnouncementImages[position]
        // Glide ties the load to mContext, and a new load into the same ImageView replaces the
        // earlier one when the holder is recycled.
        view.let {
            Glide.with(mContext)
                .load(images.profilePicUrl)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_thumbnail_image))
        }
        // The URL is read from the list again at tap time, using the position captured at bind.
        // Starting an activity this way needs an Activity context, because no
        // FLAG_ACTIVITY_NEW_TASK is added.
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, FullScreenAnnouncementImage::class.java)
            // Put data into the Intent
            intent.putExtra("imageUrl", arAnnouncementImages[position].profilePicUrl)
            // Start the new activity
            mContext.startActivity(intent)
        }

    }

    override fun getItemCount(): Int {
        return arAnnouncementImages.size
    }

}
