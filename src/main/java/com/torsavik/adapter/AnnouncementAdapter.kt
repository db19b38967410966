/*
 * Binds announcements to rows showing a title, a date, a description and a favourite star, with
 * HTML tags stripped from the title and description. Star taps pass the row position to the
 * onItemClick lambda. Row taps call sendtodetails on the hosting context, which must be an
 * AnnouncementActivity or the cast throws. removeFromList lets the owner drop a row and renumber
 * the rows after it.
 */
package com.torsavik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.R
import com.torsavik.activity.AnnouncementActivity
import com.torsavik.model.ListModel
import com.torsavik.util.TimeUtil

class AnnouncementAdapter(
    private val mContext: Context,
    private val arAnnouncementList: ArrayList<ListModel>
) : RecyclerView.Adapter<AnnouncementAdapter.ViewHolder>() {


    /**
     * Set by the owner, either directly or through setOnItemClick; while it is null, star taps do
     * nothing.
     */
    var onItemClick: ((Int) -> Unit)? = null
    /**
     * JvmName is needed because the property's generated JVM setter already has the name
     * setOnItemClick with the same parameter type.
     */
    @JvmName("onItemClickTo") fun setOnItemClick(l: (Int) -> Unit) { onItemClick = l }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.rv_announcement_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = arAnnouncementList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view
        val items = arAnnouncementList[position]
        val title = extractTextFromHtml(items.title?:"")
        view.findViewById<TextView>(R.id.rv_announcement_tv_title).text = title
        // The ISO timestamp is shown as MM/dd/yyyy. When createdAt is null this step is skipped.
        items.createdAt?.let {
            view.findViewById<TextView>(R.id.rv_announcement_tv_date).text =
            TimeUtil.changeDateFormat(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MM/dd/yyyy")
        }

        val description = extractTextFromHtml(items.description ?: "")
        view.findViewById<TextView>(R.id.rv_announcement_tv_subtitle).text = description
        view.findViewById<ImageView>(R.id.iv_star).setOnClickListener {
            onItemClick?.invoke(position)
        }
        // Values other than 0 and 1 leave the star image unchanged.
        when (items.announcementFav) {
            0 -> view.findViewById<ImageView>(R.id.iv_star).setImageResource(R.mipmap.star_deselect_small)
            1 -> view.findViewById<ImageView>(R.id.iv_star).setImageResource(R.mipmap.star_small_select)
        }


        holder.itemView.apply {
            setOnClickListener {
                (mContext as AnnouncementActivity).sendtodetails(position)
            }
        }
    }
    /**
     * Strips anything between "<" and the next ">" without decoding entities, so "&amp;" stays
     * literal.
     */
    fun extractTextFromHtml(html: String): String {
        // Define the regex pattern to match HTML tags
        val tagPattern = Regex("<.*?>")

        // Use the replace function to replace all matches with an empty string
        return tagPattern.replace(html, "")
    }

     /**
      * notifyItemRangeChanged rebinds the rows after the removed one, so their click lambdas,
      * which capture position, point at the new indices.
      */
     fun removeFromList(position: Int) {
        // Remove item from data list
        arAnnouncementList.removeAt(position)

        // Notify adapter of item removal
        notifyItemRemoved(position)

        // Notify adapter of item range change
        notifyItemRangeChanged(position, arAnnouncementList.size)
    }

}
