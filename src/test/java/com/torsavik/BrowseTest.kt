/*
 * Drives the browsing screens through their views under Robolectric and checks what they show and
 * which screen each tap starts. Each test signs in, launches an activity, then waits on view state
 * with waitFor, because backend answers arrive asynchronously. Taps go through tap, which finds a
 * row by its texts, and through started, which waits for the next started intent and takes it.
 * Some tests launch that intent as the next activity and carry on there. The guest test turns the
 * signed-in state off in preferences before the dashboard starts.
 */
package com.torsavik

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.SearchServiceActivity
import com.torsavik.activity.ServiceCategoryActivity
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.activity.SetLocationdDashboardActivity
import com.torsavik.fragments.MobileVerifyBottomSheet
import com.torsavik.fragments.ServiceListFragment
import com.torsavik.model.ServiceModel
import com.torsavik.util.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The home tab's services, banners and search hint, the search screen, the service types and categories. */
class BrowseTest : AppTest() {

    /**
     * Gives the texts of each row the RecyclerView has attached, in order. Rows scrolled off or
     * not yet bound are not children, so they are missed.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { texts(getChildAt(it)) }

    /** Clicks the first row of [rv] that shows [label]: its first view with a click listener. */
    private fun tap(rv: RecyclerView, label: String) {
        // The wait must come first: the adapter fills only after the backend answers, and rows()
        // sees only attached children.
        waitFor("a row $label") { rv.rows().any { label in it } }
        // Depth-first search: it returns the view itself if it has a click listener, otherwise the
        // first such view among its children in order. A row whose root has no listener is clicked
        // through an inner view.
        fun clickable(v: View): View? = if (v.hasOnClickListeners()) v else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }
        clickable(rv.getChildAt(rv.rows().indexOfFirst { label in it }))!!.performClick()
    }

    /**
     * Peeking leaves the intent in place, so the wait does not consume it. nextStarted then takes
     * it, so a later call sees only screens started after this one.
     */
    private fun started(a: android.app.Activity): Intent { waitFor("the next screen") { org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null }; return nextStarted(a)!! }

    @Test
    fun homeTabListsServicesAndOpensTheirTypes() {
        val mobile = newMobile()
        signIn(mobile)
        val dash = launch(DashboardActivity::class.java).get()
        val home = dash.findViewById<View>(R.id.fl_container)
        val services = home.findViewById<RecyclerView>(R.id.rv_service)
        // The backend's seed gives three services and two banners; the test goes on only once both
        // adapters hold them.
        waitFor("the services and banners") { services.adapter!!.itemCount == 3 && home.findViewById<ViewPager2>(R.id.rv_service_banner).adapter!!.itemCount == 2 }
        waitFor("the prompt to verify the mobile") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_title)?.text.toString() == dash.getString(R.string.mobile_verify_ttle) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        waitFor("the mobile sheet") { sheet<MobileVerifyBottomSheet>(dash)?.view?.findViewById<TextView>(R.id.et_mobile)?.text.toString() == mobile }
        val search = home.findViewById<EditText>(R.id.et_search)
        waitFor("the search hint") { search.hint.toString().contains("Search home cleaning") }
        // After the main looper advances by a second, the hint has moved from home cleaning to
        // babysitting. The exact text is checked, spaces and quotes included.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("Search for ' Search babysitting ' ", search.hint.toString())
        // ViewPager2 keeps its pages in an inner RecyclerView, which is its first child, so the
        // first banner is that view's first child.
        val banners = home.findViewById<ViewPager2>(R.id.rv_service_banner).getChildAt(0) as RecyclerView
        banners.getChildAt(0).findViewById<View>(R.id.iv_banner).performClick()
        val offer = started(dash)
        // The banner's intent carries the service id, its UI type and the offer's promo code.
        assertEquals(listOf("64a1c0de5b1e2a0000000065", "Frequency", "WELCOME20"), listOf("service_id", "service_uitype", "promo_code").map { offer.getStringExtra(it) })
        tap(services, "Cleaning")
        // The intent started by the Cleaning row is launched for real, so the test continues on
        // the category screen.
        val types = launch(ServiceCategoryActivity::class.java, started(dash)).get()
        tap(types.findViewById(R.id.rcv_category), "Home Cleaning")
        val open = started(types)
        assertEquals(ServicePurchaseActivity::class.java.name, open.component!!.className)
        assertEquals("64a1c0de5b1e2a0000000065" to "Frequency", open.getStringExtra("service_id") to open.getStringExtra("service_uitype"))
    }

    @Test
    fun searchFindsServicesByName() {
        signIn()
        val find = launch(SearchServiceActivity::class.java).get()
        waitFor("the popular searches") { find.findViewById<View>(R.id.ll_popular).visibility == View.VISIBLE }
        // Only the last five texts of the section are checked, which are the popular searches; any
        // text before them is skipped.
        assertEquals(listOf("Home Cleaning", "Babysitting", "Deep Cleaning", "Sofa", "Oven"), texts(find.findViewById(R.id.ll_popular)).takeLast(5))
        // Clicking this view runs a search whose results hold one row, and that row shows Deep
        // Cleaning.
        find.findViewById<View>(R.id.txtWomenw).performClick()
        val results = find.findViewById<RecyclerView>(R.id.rv_service)
        waitFor("the results for Oven") { results.adapter!!.itemCount == 1 }
        tap(results, "Deep Cleaning")
        val open = started(find)
        // service_catcount is a string extra. "2" agrees with the two categories the service-list
        // test expects for the same service id.
        assertEquals(listOf("64a1c0de5b1e2a0000000067", "Package", "2"), listOf("service_id", "service_uitype", "service_catcount").map { open.getStringExtra(it) })
    }

    @Test
    fun serviceListShowsTheCategoriesOfAService() {
        signIn()
        val dash = launch(DashboardActivity::class.java).get()
        // The fragment gets its service as a parcelable under data_service, with only the id set.
        val list = ServiceListFragment().apply { arguments = Bundle().apply { putParcelable("data_service", ServiceModel().apply { id = "64a1c0de5b1e2a0000000067" }) } }
        dash.setFragment(list, true, "ServiceListFragment")
        // There are two waits: first the adapter must hold both categories, then the rows must be
        // laid out before their texts can be read.
        waitFor("the categories") { list.view?.findViewById<RecyclerView>(R.id.rv_service)?.adapter?.itemCount == 2 }
        waitFor("the category rows") { list.requireView().findViewById<RecyclerView>(R.id.rv_service).rows().flatten().containsAll(listOf("Kitchen", "Bathroom")) }
    }

    @Test
    fun guestWithoutALocationChoosesOneFirst() {
        signIn()
        // signIn runs first, then the login flag and token are reset, so the dashboard runs as a
        // guest who has chosen no location.
        PreferencesManager.saveBooleanPreferences(context, "is_login", false)
        PreferencesManager.saveStringPreferences(context, "auth_token", "")
        val dash = launch(DashboardActivity::class.java).get()
        val services = dash.findViewById<RecyclerView>(R.id.rv_service)
        waitFor("the services") { services.adapter!!.itemCount == 3 }
        tap(services, "Babysitting")
        assertEquals(SetLocationdDashboardActivity::class.java.name, started(dash).component!!.className)
    }
}
