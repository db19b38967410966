/*
 * Maps a file extension to a MIME type through Android's MimeTypeMap, accepting ".PNG" as well as
 * "png"; returns null when the type is unknown.
 */
package com.torsavik.util

import android.webkit.MimeTypeMap

class MimeTypes {

    companion object {

        fun getMimeType(extension: String): String? =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.removePrefix(".").lowercase())
    }
}
