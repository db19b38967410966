/*
 * Opens a URI string in whichever app handles ACTION_VIEW for it. Both helpers build the same
 * intent and differ only in name.
 */
package com.rennonex.commonclassutil

import android.content.Context
import android.content.Intent
import android.net.Uri

class IntentsUtils {

    companion object {

        fun showMapAtLatLong(context: Context, uri: String) {
            // Uri.parse does no validation, so the string must already be a complete URI.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        }

        fun invokeWebBrowser(context: Context, url: String) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
