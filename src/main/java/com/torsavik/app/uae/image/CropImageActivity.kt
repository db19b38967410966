/*
 * Decodes a downsampled bitmap from a file path and lets the user rotate it in quarter turns. On
 * save it crops, scales and re-encodes that bitmap as JPEG over the same file. The bitmap field
 * holds the current working image: each rotation replaces it and save reads it. Discard finishes
 * without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.torsavik.app.uae.image

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.torsavik.R
import com.torsavik.activity.BaseActivity
import java.io.FileOutputStream

/**
 * Crops the centre of the image at "image-path" to the outputX:outputY ratio, scales it to
 * outputX by outputY, writes it back to the same path and returns that path as "image-path".
 */
class CropImageActivity : BaseActivity(R.layout.layout_crop_image) {

    private var path: String? = null
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        initView()
        setListeners()
    }

    override fun setToolbar() {}

    override fun initView() {
        path = intent.getStringExtra("image-path")
        // This first decode reads only the dimensions and allocates no pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        // The sample size keeps the longer side around 2048 or below. For example, a 5000x3000
        // image gives 5000 / 2048 = 2, which halves each side to 2500x1500. Images under 4096
        // pixels on the long side give 1, so they are decoded at full size.
        options.inSampleSize = maxOf(1, maxOf(options.outWidth, options.outHeight) / 2048)
        options.inJustDecodeBounds = false
        bitmap = BitmapFactory.decodeFile(path, options)
        // An unreadable or missing file closes the screen. setListeners still runs afterwards, but
        // rotate and save return early while bitmap is null.
        if (bitmap == null) {
            finish()
            return
        }
        findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
    }

    override fun setListeners() {
        findViewById<View>(R.id.discard).setOnClickListener(this)
        findViewById<View>(R.id.save).setOnClickListener(this)
        findViewById<View>(R.id.rotateLeft).setOnClickListener(this)
        findViewById<View>(R.id.rotateRight).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.discard -> finish()
            R.id.rotateLeft -> rotate(-90f)
            R.id.rotateRight -> rotate(90f)
            R.id.save -> save()
        }
    }

    private fun rotate(degrees: Float) {
        val source = bitmap ?: return
        // The rotation replaces the working bitmap; a quarter turn swaps width and height, and
        // save's ratio maths then works on the swapped sizes.
        bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, Matrix().apply { postRotate(degrees) }, true)
        findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
    }

    private fun save() {
        val source = bitmap ?: return
        // Missing size extras default to the bitmap's own size. The ratio test then keeps the full
        // image, so the save only re-encodes it.
        val outputX = intent.getIntExtra("outputX", source.width)
        val outputY = intent.getIntExtra("outputY", source.height)
        var width = source.width
        var height = source.height
        // The ratios are compared by cross-multiplying in Long, so the products cannot overflow
        // Int. A source wider than outputX:outputY has its width trimmed; otherwise its height is
        // trimmed. For example, a 4000x3000 source with a 400x400 output gives 4000*400 >
        // 3000*400, so width becomes 3000 and a 3000x3000 square is taken from x = 500.
        if (width.toLong() * outputY > height.toLong() * outputX) width = height * outputX / outputY
        else height = width * outputY / outputX
        val cropped = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
        val scaled = Bitmap.createScaledBitmap(cropped, outputX, outputY, true)
        // JPEG quality 90 overwrites the input file. path is non-null here because a bitmap could
        // only be decoded from it.
        FileOutputStream(path!!).use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        setResult(Activity.RESULT_OK, Intent().putExtra("image-path", path))
        finish()
    }
}
