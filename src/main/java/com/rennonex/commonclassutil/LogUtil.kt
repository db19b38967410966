/*
 * Thin wrapper that writes error-level messages to logcat under the caller's tag.
 */
package com.rennonex.commonclassutil

import android.util.Log

class LogUtil {

    companion object {

        fun errorLog(tag: String, message: String) {
            Log.e(tag, message)
        }
    }
}
