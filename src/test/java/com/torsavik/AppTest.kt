package com.torsavik

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import com.torsavik.backend.Backend
import com.torsavik.fragments.DashboardFragment
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.util.AppCompanionUtil
import com.torsavik.util.AppConstant
import com.torsavik.util.PreferencesManager
import com.torsavik.retrofit.APIClient
import org.junit.After
import org.junit.Before
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import androidx.core.os.LocaleListCompat
import com.facebook.FacebookSdk
import com.torsavik.util.DialogUtil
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
        /** A fresh backend for each test class, so one area's bookings don't fill another's days. */
        lateinit var backend: Backend
        private var port = 0
        /**
         * Static, so numbers stay unique across test classes in one run: the first call gives
         * "55500001".
         */
        private var mobiles = 0
        private var testClass: Class<*>? = null
    }

    val context: android.content.Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAppAtBackend() {
        // testClass and backend are statics, so they outlive a single test. The first test of
        // another class stops the previous class's backend and starts a new one, and every test of
        // that class shares it.
        if (testClass != javaClass) {
            if (testClass != null) backend.stop()
            backend = Backend()
            // 0 lets start choose the port; the one it returns goes into the base URL for every
            // test of this class.
            port = backend.start(0)
            testClass = javaClass
        }
        APIClient.BASE_URL = "http://127.0.0.1:$port/"
        // the app's caches live in statics; a new process starts without them
        AppCompanionUtil.apiUtilAddress = null
        AppCompanionUtil.apiUtilFrequency = null
        AppConstant.DASHBOARD_SYNC = false
        // The field is static, so it is cleared through reflection on no instance.
        DashboardFragment::class.java.getDeclaredField("bannerResponse").apply { isAccessible = true }.set(null, null)
        // a device has an id; Robolectric's settings start without one
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // what facebook-core's merged provider does on a device; Robolectric starts providers only lazily
        FacebookSdk.sdkInitialize(context)
        // FileProvider keeps its roots in a static cache; each test has other files folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The app keeps its last loading dialog in a static; a test must not leave one to the next test's window. */
    @After
    fun closeLoadingDialog() {
        DialogUtil.hideDialogLoading()
        // the chosen language is process state that a new install doesn't have
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    /** A mobile number no other test has used in this run. */
    fun newMobile(): String = (55500000 + (++mobiles)).toString()

    /**
     * Signs a complete customer in the way the OTP login leaves the app: the backend's session answer
     * stored under the preference keys the app reads, with the country chosen at first launch.
     */
    fun signIn(mobile: String = newMobile(), flag: String = "QA"): String {
        val token = backend.seedUser(mobile, flag)
        val gson = Gson()
        // The JSON round trip turns the backend's session answer into the app's ApiResponse model.
        val session = gson.fromJson(gson.toJson(backend.session(backend.user(token)!!, token)), ApiResponse::class.java)
        // first throws if no country has the given flag.
        val country = gson.toJson(backend.db("countries").first { it["country_flag"] == flag })
        val c = gson.fromJson(country, ListModel::class.java)
        val strings = mapOf("auth_token" to token, "user_data" to gson.toJson(session.user),
            "membership_rh" to gson.toJson(session.customerMembership), "appointment_data" to gson.toJson(session.appointmentCart),
            "user_id" to session.user!!.id, "name" to session.user!!.name, "mobile" to mobile, "country_code" to c.countryCode,
            "country_id" to c.id, "countryflag" to c.countryFlag, "country_dial_code" to c.countryCode, "countryname" to c.name,
            "country_data" to country, "latitude" to c.capitalLatitude, "longitude" to c.capitalLongitude, "language_code" to "en")
        // Null model values are stored as empty strings.
        strings.forEach { (k, v) -> PreferencesManager.saveStringPreferences(context, k, v ?: "") }
        PreferencesManager.saveBooleanPreferences(context, "is_login", true)
        PreferencesManager.saveBooleanPreferences(context, "has_location", true)
        return token
    }

    /** Runs the main looper until [done] holds (Retrofit answers arrive from OkHttp's threads). */
    fun waitFor(what: String = "condition", seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            // Idling before the check lets callbacks posted from OkHttp's threads run first.
            ShadowLooper.idleMainLooper()
            if (done()) return
            // Checked after done(), so a condition that holds on the last pass still succeeds. 30
            // seconds puts the deadline 30000 ms ahead.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // Leaves the background threads time to deliver the next answer.
            Thread.sleep(20)
        }
    }

    /**
     * setup() takes the activity through to resumed and visible. Without an intent it gets an
     * explicit one for cls.
     */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(context, cls)).setup()

    /** No request of the app waits for its answer, and the answers received have run on the main looper. */
    fun quiet(): Boolean {
        // Reads the static field behind APIClient's lazily built client; taking its value builds
        // the client if no request has done so yet.
        @Suppress("UNCHECKED_CAST")
        val client = (APIClient::class.java.getDeclaredField("httpClient\$delegate").apply { isAccessible = true }.get(null) as Lazy<okhttp3.OkHttpClient>).value
        // The && short-circuits, so the main looper is idled only once no call is running or
        // queued. Callbacks of answers already received have therefore run before this returns
        // true.
        return client.dispatcher.runningCallsCount() + client.dispatcher.queuedCallsCount() == 0 && run { ShadowLooper.idleMainLooper(); true }
    }

    /** The activity the given one started last, if any. */
    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** The texts of the visible TextViews (buttons and inputs included) under [view]. */
    fun texts(view: View): List<String> {
        // A hidden or gone view drops its whole subtree, even children that are themselves
        // visible.
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val kids = (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
        // Depth first, with a view's own text before its children's; blank texts are left out.
        return listOfNotNull(own) + kids
    }
}
