/*
 * Static helpers that show a message as a toast or snackbar, long or short, with nothing returned
 * to the caller.
 */
package com.rennonex.commonclassutil

import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar

class ToastUtil {

    companion object {

        /**
         * Toasts need a Context, while the snackbar helpers need a View to anchor the bar.
         */
        fun showLongToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        fun showShortToast(context: Context, message: String){
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        fun showLongSnackBar(view: View, message: String){
           val snackbar =  Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
        }

        fun showShortSnackBar(view: View, message: String){
            val snackbar =  Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
        }
    }
}
