/*
 * Shows a bottom sheet with a title, a close icon and an image loaded from imageUrl. onCreateView
 * inflates the layout, lets setUi fill in the title and the close action, and only then starts the
 * Glide load into the rounded image view, so every view lookup runs on the freshly inflated
 * layout.
 */
package com.torsavik.fragments

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.torsavik.R

class CommonProFevBottomSheet(
    val mContext: Context,
    val imageUrl: String,
    val title: String
) : RoundedBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.common_pro_fev_bottom_shet, container, false)
        setUi(view)
        // Glide is tied to mContext rather than to the fragment, and the placeholder mipmap is
        // shown while the image loads.
        Glide.with(mContext).load(imageUrl)
            .placeholder(R.mipmap.placeholder_user_profile)
            .into(view.findViewById<RoundedImageView>(R.id.infoImg))

        return view;
    }

    private fun setUi(view: View) {
        val ivCancel = view.findViewById<ImageView>(R.id.ivCancel)
        val tvTitle = view.findViewById<TextView>(R.id.txt_title)

        // Tapping the close icon dismisses the sheet.
        ivCancel.setOnClickListener {
            dismiss()
        }

        tvTitle.text = title
    }

    private fun setExistImage(imageView: ImageView, base64String: String) {
        if (base64String.isNotEmpty()) {
            val decodedString = Base64.decode(base64String, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            imageView.setImageBitmap(bitmap)
        }
    }

}
