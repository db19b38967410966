/*
 * Checks and requests two fixed permission groups: camera with external-storage writing, and fine
 * with coarse location. A group counts as granted only when every permission in it is granted.
 * Requests go through ActivityCompat with a fixed request code per group, which the activity's
 * permission-result callback has to compare against.
 */
package com.rennonex.commonclassutil

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class CheckPermission {

    companion object {

        private val CAMERA_STORAGE = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        private val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        /**
         * With two permissions per group, one denied permission makes the whole group read as
         * denied.
         */
        private fun granted(context: Context, permissions: Array<String>) = permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Despite its name, this checks only the camera and storage group, not location.
         */
        fun checkAllPermissions(activity: Activity): Boolean = granted(activity, CAMERA_STORAGE)

        fun checkCameraStoragePermission(context: Context): Boolean = granted(context, CAMERA_STORAGE)

        fun requestCameraStoragePermission(activity: Activity) {
            // The request code comes back unchanged in the activity's permission-result callback,
            // so the caller must match it there.
            ActivityCompat.requestPermissions(activity, CAMERA_STORAGE, 460)
        }

        fun checkLocationPermission(context: Context): Boolean = granted(context, LOCATION)

        fun requestLocationPermission(activity: Activity) {
            ActivityCompat.requestPermissions(activity, LOCATION, 450)
        }
    }
}
