package com.torsavik

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.torsavik.backend.Backend
import com.torsavik.retrofit.APIClient
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Base of the app's tests: the backend replacement runs in-process and the app's base URL points at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val backend: Backend by lazy { Backend() }
        private var port = 0
    }

    val context: android.content.Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAppAtBackend() {
        if (port == 0) port = backend.start(0)
        APIClient.BASE_URL = "http://127.0.0.1:$port/"
        // a device has an id; Robolectric's settings start without one
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }

    /** Runs the main looper until [done] holds (Retrofit answers arrive from OkHttp's threads). */
    fun waitFor(what: String = "condition", seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(context, cls)).setup()

    /** The activity the given one started last, if any. */
    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** The texts of the visible TextViews (buttons and inputs included) under [view]. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val kids = (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
        return listOfNotNull(own) + kids
    }
}
