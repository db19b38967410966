/*
 * Bottom sheet that shows a title and an image loaded from imageUrl, with a close icon that
 * dismisses it.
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

/**
 * The context, image URL and title come in through the constructor and are read in onCreateView.
 */
class CommonBottomSheet(
    val mContext: Context,
    val imageUrl: String,
    val title: String,
) : RoundedBottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.common_bottom_shet, container, false)
        setUi(view)

        // Glide shows the placeholder until the image from imageUrl has loaded.
        Glide.with(mContext)
            .load(imageUrl)
            .placeholder(R.mipmap.placeholder_user_profile)
            .into(view.findViewById<RoundedImageView>(R.id.infoImg))

        return view
    }

    private fun setUi(view: View) {
        view.findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.txt_title).text=title
    }

    /**
     * Decodes Base64 text into bytes, then into a bitmap set on the given view; an empty string
     * leaves the view unchanged.
     */
    private fun setExistImage(imageView: ImageView, base64String: String) {
        if (base64String.length != 0) {
            val decodedString = Base64.decode(base64String, Base64.DEFAULT)
            val decodedByte =
                BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            imageView.setImageBitmap(decodedByte)
        }
    }
}
