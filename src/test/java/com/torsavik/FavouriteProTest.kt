/*
 * Checks the favourite-professional screens against the backend replacement. Favourites are seeded
 * directly with addFav, and the backend tables are read afterwards. Each test signs in and
 * launches a screen, then waits for asynchronous answers before touching views. The list test lays
 * out its RecyclerView itself so a row exists to click.
 */
package com.torsavik

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.activity.FavouriteProActivity
import com.torsavik.activity.ProSettingsActivity
import com.torsavik.activity.ProfessionalDetailActivity
import com.torsavik.backend.addFav
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Favourite professionals, professional preferences and a professional's profile. */
class FavouriteProTest : AppTest() {

    private val maria = "64a1c0de5b1e2a00000001f5"

    @Test
    fun aFavouriteIsListedAndRemoved() {
        // signIn returns the token, and the user's _id is the customer id that favourites are
        // stored under.
        val me = backend.user(signIn())!!["_id"] as String
        backend.addFav(me, maria)
        val screen = launch(FavouriteProActivity::class.java).get()
        val rv = screen.findViewById<RecyclerView>(R.id.rv_fav_pro)
        waitFor("the favourites") { rv.adapter!!.itemCount == 1 }
        // Measuring and laying out at a fixed 1080 by 2000 makes the RecyclerView bind its first
        // row. Without this, findViewHolderForAdapterPosition(0) finds no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Maria Santos", row.findViewById<TextView>(R.id.tv_name).text.toString())
        row.findViewById<View>(R.id.iv_heart).performClick()
        // Removing a favourite asks for confirmation; OK on the dialog sends the removal.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        waitFor("the removal") { rv.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cl_no_data1).visibility)
        // No favourite of this customer may remain in the backend.
        assertTrue(backend.db("favourites").none { it["customer_id"] == me })
    }

    @Test
    fun genderAndPetPreferencesAreSaved() {
        val token = signIn()
        val pros = launch(FavouriteProActivity::class.java).get()
        pros.findViewById<View>(R.id.iv_settings).performClick()
        // The settings screen is launched with the intent that the settings icon started.
        val settings = launch(ProSettingsActivity::class.java, nextStarted(pros)).get()
        settings.findViewById<View>(R.id.tv_gender).performClick()
        // The gender choice is a DialogFragment, so the test looks it up among the fragments once
        // it is shown.
        waitFor("the gender dialog") { settings.supportFragmentManager.fragments.any { it is DialogFragment } }
        val dialog = settings.supportFragmentManager.fragments.first { it is DialogFragment }.requireView()
        dialog.findViewById<View>(R.id.tv_female).performClick()
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        waitFor("the gender saved") { backend.user(token)!!["proSettingGender"] == "Female" }
        waitFor("the label") { settings.findViewById<TextView>(R.id.tv_gender).text == settings.getString(R.string.female) }
        settings.findViewById<SwitchCompat>(R.id.switch_pet).performClick()
        waitFor("the pet preference saved") { backend.user(token)!!["proSettingPetFriendly"] == true }
        // Saving the pet switch must leave the saved gender unchanged.
        assertEquals("Female", backend.user(token)!!["proSettingGender"])
    }

    @Test
    fun aProfessionalsProfileShowsRatingsAndReviews() {
        val me = backend.user(signIn())!!["_id"] as String
        backend.addFav(me, maria)
        val screen = launch(ProfessionalDetailActivity::class.java, android.content.Intent(context, ProfessionalDetailActivity::class.java).putExtra("id", maria)).get()
        waitFor("the profile") { screen.findViewById<View>(R.id.ll_parent).visibility == View.VISIBLE }
        val shown = texts(screen.findViewById(R.id.ll_parent))
        // Because the professional is a favourite, the favourite label follows the name.
        assertTrue(shown.toString(), shown.contains("Maria Santos (${screen.getString(R.string.favourite)})"))
        val reviews = backend.db("reviews").filter { it["cleaner_id"] == maria }
        // The excellent line counts the professional's reviews whose rating_point, taken as an
        // integer, is 5.
        assertTrue(shown.toString(), shown.contains("${screen.getString(R.string.excellent)} (${reviews.count { com.torsavik.backend.num(it["rating_point"]).toInt() == 5 }})"))
        // Every review of the professional must be listed.
        assertEquals(reviews.size, screen.findViewById<RecyclerView>(R.id.rv_review).adapter!!.itemCount)
    }
}
