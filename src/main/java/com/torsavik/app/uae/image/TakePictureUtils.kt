/*
 * Starts the system camera, the gallery pickers and the in-app cropper through
 * startActivityForResult, each with its own fixed request code. Camera output and crop input both
 * live in the app's external "temp" folder. A photo taken with imageName "x" is therefore cropped
 * by passing fileName "x.jpg".
 */
package com.torsavik.app.uae.image

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * Request codes the callers' onActivityResult compare: 1 camera, 2 gallery, 3 crop (the result
 * carries "image-path"), 4 video, 7 several images.
 */
class TakePictureUtils {

    companion object {

        /**
         * getExternalFilesDir is app-specific storage, so writing there needs no storage
         * permission.
         */
        private fun tempFile(activity: Activity, fileName: String) =
            File(activity.getExternalFilesDir("temp"), fileName)

        fun takePicture(activity: Activity, imageName: String) {
            // The authority must match a FileProvider declared as packageName plus ".provider".
            // With EXTRA_OUTPUT set, the camera writes the full-size image to this URI instead of
            // returning a thumbnail.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", tempFile(activity, "$imageName.jpg"))
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            activity.startActivityForResult(intent, 1)
        }

        fun openGallery(activity: Activity) {
            activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), 2)
        }

        fun openGalleryVideo(activity: Activity) {
            activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("video/*"), 4)
        }

        /**
         * ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE lets the picker return several URIs, which
         * come back in the result intent's ClipData.
         */
        fun openGalleryForMultipleImages(activity: Activity) {
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            activity.startActivityForResult(intent, 7)
        }

        /**
         * Copies until the input is exhausted and closes neither stream, so the caller still owns
         * both.
         */
        fun copyStream(input: InputStream, output: OutputStream) {
            input.copyTo(output)
        }

        /**
         * width and height become the crop's exact output size in pixels, and so also its aspect
         * ratio.
         */
        fun startCropImage(activity: Activity, fileName: String, width: Int, height: Int) {
            val intent = Intent(activity, CropImageActivity::class.java)
                .putExtra("image-path", tempFile(activity, fileName).path)
                .putExtra("outputX", width)
                .putExtra("outputY", height)
            activity.startActivityForResult(intent, 3)
        }
    }
}
