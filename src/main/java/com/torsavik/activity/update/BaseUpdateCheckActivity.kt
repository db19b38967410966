/*
 * Checks for an app update through the Play in-app update API each time an activity of this type
 * is created, and starts the update flow when one is available. A flexible update is preferred
 * over an immediate one. For a flexible update, a listener is registered that shows a restart
 * snackbar once the download finishes and unregisters itself after the install. The flow's result
 * comes back to onActivityResult under the request code held in the companion object.
 */
package com.torsavik.activity.update

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.torsavik.R

import timber.log.Timber

open class BaseUpdateCheckActivity : AppCompatActivity() {

    companion object {
        /**
         * Request code passed to startUpdateFlowForResult and matched again in onActivityResult.
         */
        private const val APP_UPDATE_REQUEST_CODE = 1991
    }

    /**
     * Created on first use, so it is bound to this activity instance.
     */
    internal val appUpdateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(this)
    }

    private val appUpdatedListener: InstallStateUpdatedListener by lazy {
        object : InstallStateUpdatedListener {
            override fun onStateUpdate(installState: InstallState) {
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    // After the update is downloaded, show a notification
                    // and request user confirmation to restart the app.
                    popupSnackbarForCompleteUpdate()
                } else if (installState.installStatus() == InstallStatus.INSTALLED) {
                    appUpdateManager.unregisterListener(this)

                } else {
                    Timber.d("InstallStateUpdatedListener: state: %s", installState.installStatus())
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkForAppUpdate()
    }


    private fun checkForAppUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Request the update.
                try {
                    // When both types are allowed, FLEXIBLE wins because it is checked first.
                    val appUpdateType = when {
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> AppUpdateType.FLEXIBLE
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) -> AppUpdateType.IMMEDIATE
                        else -> null
                    }
                    // The listener is registered only for a flexible update, since only that path
                    // waits here for the DOWNLOADED state.
                    if (appUpdateType != null && appUpdateType == AppUpdateType.FLEXIBLE) {
                        appUpdateManager.registerListener(appUpdatedListener)
                    }
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,

                        appUpdateType!!,

                        // The current activity making the update request.
                        this,

                        // Include a request code to later monitor this update request.
                        APP_UPDATE_REQUEST_CODE)

                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK for this request, including the user declining, shows
        // the toast; results with other request codes pass through untouched.
        if (requestCode == APP_UPDATE_REQUEST_CODE && resultCode != RESULT_OK) {
            Toast.makeText(this, "App Update failed, please try again on the next app launch.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called from the listener when the download completes; because its duration is indefinite,
     * the snackbar stays until it is tapped or dismissed.
     */
    internal fun popupSnackbarForCompleteUpdate() {
        // Tapping "RESTART" completes the downloaded update.
        Snackbar.make(findViewById(2131362210),
            "An update has just been downloaded.",
            Snackbar.LENGTH_INDEFINITE
        ).apply {
            // For a flexible update, completeUpdate installs the downloaded package and restarts
            // the app.
            setAction("RESTART") { appUpdateManager.completeUpdate() }
            setActionTextColor(ContextCompat.getColor(this@BaseUpdateCheckActivity, R.color.colorBlack))
            show()
        }
    }


    override fun onResume() {
        super.onResume()
    }
}
