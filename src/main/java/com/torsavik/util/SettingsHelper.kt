/*
 * Opens the system network-operator settings screen; no new-task flag is added, so callers should
 * pass an Activity context.
 */
package com.torsavik.util

import android.content.Context
import android.content.Intent
import android.provider.Settings

object SettingsHelper {

    fun openNetworkOperatorSettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS))
    }

}
