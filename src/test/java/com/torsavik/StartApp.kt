package com.torsavik

import android.app.Activity
import com.torsavik.activity.LoginActivity
import com.torsavik.activity.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The start command (README: `mvn test -Dtest=StartApp`): the app from its launcher to the login screen against
 * the backend replacement, a user allowing what it asks, each screen printed. No picture of the last screen: the
 * native graphics of the pinned nativeruntime (1.0.19) don't draw on Arm.
 */
class StartApp : AppTest() {

    @Test
    fun start() {
        // the splash holds the system splash until it finishes (setKeepOnScreenCondition { true }): started unshown
        var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java).create().start().postCreate(null).resume().get()
        // Ends only at the login screen; goOn gives every screen in between the one it opens next,
        // even a screen it does nothing on.
        while (true) {
            println("== ${screen.javaClass.simpleName}: ${texts(screen.window.decorView).joinToString(" | ")}")
            if (screen is LoginActivity) break
            screen = goOn(screen)
        }
    }
}
