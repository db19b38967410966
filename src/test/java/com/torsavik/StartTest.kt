/*
 * Drives the app's start-up screens under Robolectric against the test backend and checks where
 * each path leads. goOn performs the one action a start screen needs to move on, waits until that
 * screen has started another activity, then launches that activity with the captured intent, so
 * calling it in a loop walks the flow screen by screen. The first test records every screen class
 * from the splash to login, then checks the order and the country id and location flag stored in
 * preferences. The other tests check that the splash still moves on with the API pointed at port
 * 1, and that a signed-in user reaches a dashboard listing the seeded services.
 */
package com.torsavik

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.activity.CountrySelectActivity
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.LocaitonpermissionActivity
import com.torsavik.activity.LoginActivity
import com.torsavik.activity.NotificationPermissionActivity
import com.torsavik.activity.SplashActivity
import com.torsavik.activity.SplashHomeActivity
import com.torsavik.fragments.DashboardFragment
import com.torsavik.retrofit.APIClient
import com.torsavik.util.AppConstant
import com.torsavik.util.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * What a user does on each start screen to go on (allowing notifications, choosing the seeded country);
 * returns the screen the app opens next.
 */
fun AppTest.goOn(screen: Activity): Activity {
    // The when has no else, so a screen without a branch, such as SplashActivity, gets no action
    // and goOn only waits for the screen it starts.
    when (screen) {
        is SplashHomeActivity -> screen.findViewById<Button>(R.id.tv_login_signup).performClick()
        // no Play services under Robolectric to give the fused location a fix: the country is chosen by hand
        is LocaitonpermissionActivity -> screen.findViewById<Button>(R.id.dontallow).performClick()
        is NotificationPermissionActivity -> {
            screen.findViewById<Button>(R.id.allowonce).performClick()
            // This is null when the click asked for no permission, and then no answer is
            // simulated.
            shadowOf(screen).lastRequestedPermission?.let { asked ->
                nextStarted(screen) // the system's permission dialog, answered here
                // The permissions are granted on the application first, so a permission check
                // inside the result callback already sees them as granted.
                shadowOf(screen.application).grantPermissions(*asked.requestedPermissions)
                // Every requested permission gets a matching PERMISSION_GRANTED entry, in the same
                // order as asked.
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            }
        }
        is CountrySelectActivity -> {
            val list = screen.findViewById<RecyclerView>(R.id.rv_country)
            // The country list is filled later, so the test waits for items before it reads any
            // rows.
            waitFor("the countries") { list.adapter!!.itemCount > 0 }
            // Without a measure and layout pass the RecyclerView binds no view holders, so
            // findViewHolderForAdapterPosition would return null.
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            // If no country has the flag "QA", indexOfFirst gives -1 and the null holder makes the
            // next line throw.
            val row = AppConstant.countryList.indexOfFirst { it.countryFlag == "QA" }
            list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.ll_item).performClick()
            screen.findViewById<Button>(R.id.btnSelect).performClick()
        }
    }
    var next: Intent? = null
    // The wait condition can only return a Boolean, so it stores the started intent in next as a
    // side effect.
    waitFor("the screen after ${screen.javaClass.simpleName}") { nextStarted(screen)?.also { next = it } != null }
    @Suppress("UNCHECKED_CAST")
    return launch(Class.forName(next!!.component!!.className) as Class<Activity>, next).get()
}

class StartTest : AppTest() {

    @Test
    fun freshInstallGoesThroughThePermissionScreensToLogin() {
        var screen: Activity = launch(SplashActivity::class.java).get()
        val seen = mutableListOf(screen.javaClass)
        while (screen !is LoginActivity) { screen = goOn(screen); seen += screen.javaClass }
        // The first test expects this exact order, so a screen added, dropped or swapped in the
        // flow makes it fail.
        assertEquals(listOf(SplashActivity::class.java, SplashHomeActivity::class.java, NotificationPermissionActivity::class.java,
            LocaitonpermissionActivity::class.java, CountrySelectActivity::class.java, LoginActivity::class.java), seen)
        val qatar = backend.db("countries").first { it["country_flag"] == "QA" }
        // The stored preference must equal the _id of the backend's seeded QA record.
        assertEquals(qatar["_id"], PreferencesManager.getStringPreferences(context, "country_id"))
        assertTrue(PreferencesManager.getBooleanPreferences(context, "has_location"))
    }

    @Test
    fun withoutTheServerTheSplashStillGoesOn() {
        // Every request to this address is expected to fail, yet the splash must still start a
        // next screen.
        APIClient.BASE_URL = "http://127.0.0.1:1/"
        val splash = launch(SplashActivity::class.java).get()
        // Only checks that some screen is started, not which one.
        waitFor("the screen after the splash") { nextStarted(splash) != null }
    }

    @Test
    fun signedInUserGoesFromSplashToTheDashboardWithTheServices() {
        signIn()
        val splash = launch(SplashActivity::class.java).get()
        var next: Intent? = null
        waitFor("the dashboard") { nextStarted(splash)?.also { next = it } != null }
        assertEquals(DashboardActivity::class.java.name, next!!.component!!.className)
        val dashboard = launch(DashboardActivity::class.java, next).get()
        val home = dashboard.supportFragmentManager.findFragmentById(R.id.fl_container) as DashboardFragment
        val services = home.requireView().findViewById<RecyclerView>(R.id.rv_service)
        waitFor("the services") { services.adapter!!.itemCount > 0 }
        // The 4000-pixel height lets more service rows be laid out and bound before their names
        // are read.
        services.measure(0, 0); services.layout(0, 0, 1000, 4000)
        // containsAll ignores order and any extra names.
        assertTrue(texts(services).containsAll(listOf("Cleaning", "Babysitting", "Home Care")))
    }
}
