/*
 * Tests the Settings tab: the country shown, the policy and help pages, switching to Arabic,
 * choosing another country, and the offer to move when the device reports a position in another
 * country. Each test signs in, opens the dashboard on tab 5 and waits for the country text before
 * it acts. Language and country changes restart the app through SplashActivity, and the tests
 * check the saved preference and the backend record for each change.
 */
package com.torsavik

import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.activity.CountryListActivity
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.LanguageSelectionActivity
import com.torsavik.activity.MyAccountActivity
import com.torsavik.activity.SearchLocationActivity
import com.torsavik.activity.SplashActivity
import com.torsavik.activity.TermsPolicyActivity
import com.torsavik.fragments.SettingsFragment
import com.torsavik.location.GPSTracker
import com.torsavik.util.AppCompanionUtil
import com.torsavik.util.PreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.guide.HelpCenterActivity

/**
 * The geocoder shadow applies to every test in this class.
 */
@Config(shadows = [NearestCountryGeocoder::class])
class SettingsTest : AppTest() {

    /**
     * Clears the application locale after each test, so the Arabic set by one test does not carry
     * into the next.
     */
    @After
    fun englishAgain() = AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())

    /**
     * The country record whose flag is AE, looked up again on each access.
     */
    private val uae get() = backend.db("countries").first { it["country_flag"] == "AE" }

    /** The Settings tab of the dashboard, once it shows the customer's country. */
    private fun settings(): DashboardActivity {
        // Tab 5 is Settings. Its country text fills only after loading, so waiting on it makes the
        // screen ready to use.
        val dash = launch(DashboardActivity::class.java, Intent(context, DashboardActivity::class.java).putExtra("menu", 5)).get()
        waitFor("the country shown") { text(dash, R.id.tv_country).isNotEmpty() }
        return dash
    }

    @Test
    fun theSettingsTabShowsTheCountryAndOpensThePolicies() {
        signIn()
        val dash = settings()
        assertEquals("Qatar", text(dash, R.id.tv_country))
        dash.findViewById<View>(R.id.tv_terms).performClick()
        waitFor("the terms") { shadowOf(dash).peekNextStartedActivity() != null }
        val terms = launch(TermsPolicyActivity::class.java, nextStarted(dash)).get()
        assertEquals(dash.getString(R.string.terms_and_condition), text(terms, R.id.tv_toolbar_title))
        assertTrue(text(terms, R.id.tv_data).startsWith("Terms and conditions"))
        dash.findViewById<View>(R.id.tv_privacy).performClick()
        waitFor("the privacy policy") { shadowOf(dash).peekNextStartedActivity() != null }
        val page = backend.data["staticPages"] as Map<*, *>
        // The privacy screen receives the backend's page content in its data extra.
        assertEquals((page["privacy"] as Map<*, *>)["content"], nextStarted(dash)!!.getStringExtra("data"))
        PreferencesManager.saveStringPreferences(context, "email", "lina@example.com")  // as a sign-in with an email leaves it
        dash.findViewById<View>(R.id.tv_help).performClick()
        assertEquals(HelpCenterActivity::class.java.name, nextStarted(dash)!!.component!!.className)
        assertEquals("lina@example.com", (Zendesk.INSTANCE.identity as AnonymousIdentity).email)
    }

    @Test
    fun arabicIsAppliedSavedAndSent() {
        val token = signIn()
        val dash = settings()
        dash.findViewById<View>(R.id.tv_language).performClick()
        val request = shadowOf(dash).nextStartedActivityForResult.intent
        val language = launch(LanguageSelectionActivity::class.java, request).get()
        language.findViewById<View>(R.id.ll_arabic).performClick()
        shadowOf(dash).receiveResult(request, shadowOf(language).resultCode, shadowOf(language).resultIntent)
        okDialog()
        assertEquals("ar", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals("ar", PreferencesManager.getStringPreferences(context, "language_code"))
        assertEquals(SplashActivity::class.java.name, nextStarted(dash)!!.component!!.className)
        waitFor("the language sent") { backend.user(token)!!["current_language"] == "ar" }
        // A fresh Settings tab shows the Arabic name of Qatar.
        assertEquals(backend.db("countries").first { it["country_flag"] == "QA" }["name_arabic"], text(settings(), R.id.tv_country))
    }

    @Test
    fun changesTheCountryAndRestarts() {
        val token = signIn()
        AppCompanionUtil.apiUtilAddress = null
        val dash = settings()
        dash.findViewById<View>(R.id.tv_country).performClick()
        val countries = launch(CountryListActivity::class.java, shadowOf(dash).nextStartedActivityForResult.intent).get()
        val rv = countries.findViewById<RecyclerView>(R.id.rv_country)
        waitFor("the countries") { rv.adapter!!.itemCount > 1 }
        while (shadowOf(countries).nextStartedActivity != null) Unit // only what the choice starts counts
        // Clicks the row whose country text matches the UAE record's name.
        rows<TextView>(rv, R.id.tv_country).first { it.text == uae["name"] }.performClick()
        waitFor("the restart") { shadowOf(countries).peekNextStartedActivity() != null && AppCompanionUtil.apiUtilAddress != null }
        assertEquals(SplashActivity::class.java.name, nextStarted(countries)!!.component!!.className)
        assertEquals(uae["_id"], backend.user(token)!!["country_id"])
        assertEquals(uae["_id"], PreferencesManager.getStringPreferences(context, "country_id"))
        assertEquals(0, AppCompanionUtil.apiUtilAddress!!.address!!.size)
        assertEquals("+974 ${backend.user(token)!!["mobile"]}", text(launch(MyAccountActivity::class.java).get(), R.id.tv_mobile))
    }

    @Test
    fun offersANewLocationWhenTheDeviceIsInAnotherCountry() {
        signIn()
        val dash = settings()
        val fragment = dash.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().first()
        val gps = SettingsFragment::class.java.getDeclaredField("mGPSTracker").apply { isAccessible = true }.get(fragment) as GPSTracker
        gps.onLocationChanged(Location("gps").apply { latitude = 25.2048; longitude = 55.2708 })
        val offer = nextStarted(dash)!!
        assertEquals(SearchLocationActivity::class.java.name, offer.component!!.className)
        val search = launch(SearchLocationActivity::class.java, offer).get()
        assertEquals(listOf("Your country changes from Qatar to United Arab Emirates.", search.getString(R.string.change_country)), texts(search.findViewById(R.id.update_country)))
        val loaded = SearchLocationActivity::class.java.getDeclaredField("arlCountry").apply { isAccessible = true }.get(search) as List<*>
        // The country list must finish loading before the change click, so that the click has a
        // country to save.
        waitFor("the countries") { loaded.isNotEmpty() }
        search.findViewById<View>(R.id.btn_change_country).performClick()
        assertEquals(DashboardActivity::class.java.name, nextStarted(search)!!.component!!.className)
        assertEquals(uae["_id"], PreferencesManager.getStringPreferences(context, "country_id"))
    }
}
