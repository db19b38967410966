/*
 * Static helpers that start an activity by its class from any context, optionally passing a bundle
 * as the intent's extras.
 */
package com.rennonex.commonclassutil

import android.content.Context
import android.content.Intent
import android.os.Bundle

class ActivityUtils {

    companion object {

        fun startActivity(context: Context, activityClass: Class<*>) {
            context.startActivity(Intent(context, activityClass))
        }

        fun startActivity(context: Context, bundle: Bundle?, activityClass: Class<*>) {
            val intent = Intent(context, activityClass)
            // A null bundle starts the activity with no extras instead of failing.
            if (bundle != null) intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
