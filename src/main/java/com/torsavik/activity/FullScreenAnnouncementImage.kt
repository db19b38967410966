/*
 * Shows one image full screen, taking its URL from the "imageUrl" intent extra and loading it into
 * the image view with Glide. The toolbar title is blanked and its right icon hidden.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torsavik.R

class FullScreenAnnouncementImage : BaseActivity(R.layout.activity_full_screen_announcement_image) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        setThumbnailFullImage()
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = ""
        findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
    }

    override fun initView() {

    }

    override fun setListeners() {

    }

    override fun onClick(v: View?) {

    }

    private fun setThumbnailFullImage() {

        val strUrl = intent.getStringExtra("imageUrl")

        // Without the extra, no load is started and the image view stays as the layout defines it.
        if (strUrl != null) {

            Glide.with(this).load(strUrl).into(findViewById<ImageView>(R.id.iv_full_image))

        }
    }
}
