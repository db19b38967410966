package com.torsavik

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.torsavik.activity.LoginActivity
import com.torsavik.activity.SplashActivity
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README: `mvn test -Dtest=StartApp`): the app from its launcher to the login screen against
 * the backend replacement, a user allowing what it asks, each screen printed; the last one saved to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        // the splash holds the system splash until it finishes (setKeepOnScreenCondition { true }): a window drawn
        // natively would ask for frames without end, so it is started without being shown
        var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java).create().start().postCreate(null).resume().get()
        while (true) {
            println("== ${screen.javaClass.simpleName}: ${texts(screen.window.decorView).joinToString(" | ")}")
            if (screen is LoginActivity) break
            screen = goOn(screen)
        }
        val view = screen.window.decorView
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        File("target").mkdirs()
        File("target/start.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== saved target/start.png")
    }
}
