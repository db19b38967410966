/*
 * Exercises notifications, pushes, announcements, help topics with tickets and chat, and the
 * minimum-version check by driving the app's activities under Robolectric. Each flow is checked on
 * screen and in the test backend's collections. Robolectric does not start activities, so opened
 * takes the next started intent and checks its class, and follow launches that intent as the real
 * activity. This lets a test walk from screen to screen. row waits for the backend's answer to
 * fill a list, then lays the list out at a fixed size so its rows can be clicked. Tests that
 * change shared backend data put it back before they end.
 */
package com.torsavik

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.torsavik.activity.*
import com.torsavik.backend.Doc
import com.torsavik.notification.NotificationMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import zendesk.core.JwtIdentity
import zendesk.core.Zendesk
import zendesk.messaging.MessagingActivity
import zendesk.support.request.RequestActivity

/** Notifications, announcements, help and support, and the update check, run through the app's own screens. */
class SupportTest : AppTest() {

    /** Row [i] of the list [id] of [a], once the backend's answer has filled it. */
    private fun row(a: Activity, id: Int, i: Int): View = row(a.findViewById(id), i)

    private fun row(rv: RecyclerView, i: Int): View {
        // Items arrive after an asynchronous backend call, so the adapter must first hold more
        // than i items.
        waitFor("row $i") { (rv.adapter?.itemCount ?: 0) > i }
        // A RecyclerView that is never measured binds no rows. A fixed 1080 by 5000 pixel layout
        // creates holders for the rows that fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        // A position below the 5000 pixel height has no holder, and the !! then throws.
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The screen [from] started, checked to be [cls]. */
    private fun opened(from: Activity, cls: Class<*>): Intent = nextStarted(from)!!.also { assertEquals(cls.name, it.component!!.className) }

    /**
     * Launches the intent that opened returned, so the new activity gets exactly the extras the
     * app put in it.
     */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T = launch(cls, opened(from, cls)).get()

    private fun uid(token: String) = backend.user(token)!!["_id"] as String

    /**
     * A null dialog or one without a window yields an empty list, so callers can test membership
     * directly.
     */
    private fun dialogTexts(d: Dialog?) = d?.window?.decorView?.let { texts(it) } ?: emptyList()

    @Test
    fun notificationsShowTheUnreadCountListOpenEachTypeAndDelete() {
        val me = uid(signIn())
        // Ten booking notices plus the three below make 13 unread, the count the badge must show.
        repeat(10) { backend.notify(me, "booking", "Booking confirmed", "Booking $it is confirmed") }
        backend.notify(me, "birthday", "Happy birthday", "15% off today", extra = mapOf("couponCode" to "BDAY15", "service_id" to "64a1c0de5b1e2a0000000065"))
        backend.notify(me, "current", "Booking rescheduled", "Your booking moved", appt = mutableMapOf("_id" to "a1"))
        backend.notify(me, "zendeskPush", "Support replied", "We answered your request", extra = mapOf("ticketId" to "77"))
        val dash = launch(DashboardActivity::class.java).get()
        waitFor("the unread count") { dash.findViewById<TextView>(R.id.tv_count).let { it.visibility == View.VISIBLE && it.text == "13" } }
        dash.findViewById<View>(R.id.iv_notification_dashboard).performClick()
        val list = follow(dash, NotificationActivity::class.java)
        // Row 0 is the support reply, the last one created, so the list shows newest first.
        assertEquals("We answered your request", row(list, R.id.rv_notification, 0).findViewById<TextView>(R.id.tv_notification_title).text.toString())
        // Waits until all 13 are shown, which needs the list's second page to load.
        waitFor("the second page") { list.findViewById<RecyclerView>(R.id.rv_notification).adapter!!.itemCount == 13 }
        // Opening the list marks every notification of this customer as read in the backend.
        waitFor("all read") { backend.db("notifications").none { it["customer_id"] == me && it["read_at"] == null } }

        // Rows 0, 1 and 2 are the last three created, in reverse: the support reply, the
        // rescheduled booking and the birthday offer. Each row type opens a different screen.
        row(list, R.id.rv_notification, 0).findViewById<View>(R.id.ll_parent).performClick()
        assertEquals("77", opened(list, RequestActivity::class.java).getStringExtra("request_id"))
        row(list, R.id.rv_notification, 1).findViewById<View>(R.id.ll_parent).performClick()
        assertEquals("a1", opened(list, AppointmentDetailActivity::class.java).getStringExtra("id"))
        row(list, R.id.rv_notification, 2).findViewById<View>(R.id.ll_parent).performClick()
        // The birthday notice's couponCode reaches the purchase screen as promo_code.
        assertEquals("BDAY15", opened(list, ServicePurchaseActivity::class.java).getStringExtra("promo_code"))

        // Deleting row 0 must remove it from both the list and the backend, taking 13 to 12.
        row(list, R.id.rv_notification, 0).findViewById<View>(R.id.ll_delete).performClick()
        waitFor("the row to go") { list.findViewById<RecyclerView>(R.id.rv_notification).adapter!!.itemCount == 12 }
        assertEquals(12, backend.db("notifications").count { it["customer_id"] == me })
    }

    @Test
    fun aPushShowsANotificationWhoseTapOpensTheAppointment() {
        // Creates the service the way the system would, so onMessageReceived runs with a real
        // context.
        val service = Robolectric.setupService(NotificationMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", "Your pro is on the way"); putString("body", "Maria arrives at 10:00")
            putString("appointment_id", "a7"); putString("notification_type", "current")
        }))
        // The newest posted notification is the one this message produced.
        val shown = shadowOf(context.getSystemService(android.app.NotificationManager::class.java)).allNotifications.last()
        assertEquals("Your pro is on the way", shadowOf(shown).contentTitle)
        // The saved intent is what a tap would start: AppointmentDetailActivity with the
        // appointment_id as "id".
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(listOf(AppointmentDetailActivity::class.java.name, "a7"), listOf(tap.component!!.className, tap.getStringExtra("id")))
    }

    @Test
    fun announcementsStarOneListFavouritesAndOpenDetailAndImage() {
        val me = uid(signIn())
        // The title carries HTML tags, so the test can check that the list shows the text without
        // markup.
        val news = backend.insert("announcements", mutableMapOf("title" to "<b>New app</b>", "description" to "<p>Faster booking</p>",
            "createdAt" to "2099-01-01T08:00:00.000Z", "announcementImages" to listOf(mapOf("profilePicUrl" to "http://127.0.0.1:1/new.png"))))
        val screen = launch(AnnouncementActivity::class.java).get()
        assertEquals("New app", row(screen, R.id.announcementRecycler, 0).findViewById<TextView>(R.id.rv_announcement_tv_title).text.toString())
        row(screen, R.id.announcementRecycler, 0).findViewById<View>(R.id.iv_star).performClick()
        // Polls the map insert returned, which the backend updates in place when the star is
        // saved.
        waitFor("the star saved") { (news["favBy"] as? List<*>)?.contains(me) == true }
        screen.findViewById<View>(R.id.btnFavorite).performClick()
        // The favourites button swaps the screen's list for starred items only, here just this
        // announcement.
        waitFor("the favourites") { screen.arAnnouncementList.size == 1 && screen.arAnnouncementList[0].id == news["_id"] }

        row(screen, R.id.favoriteRecycler, 0).performClick()
        val detail = follow(screen, AnnouncementDetailsActivity::class.java)
        // Tags are stripped before comparing, so the check passes whether or not the detail view
        // renders the markup.
        assertEquals("New app", detail.findViewById<TextView>(R.id.tv_announcement_detail_title).text.toString().replace(Regex("<.*?>"), ""))
        row(detail, R.id.rv_thumbnailImage, 0).performClick()
        assertEquals("http://127.0.0.1:1/new.png", follow(detail, FullScreenAnnouncementImage::class.java).intent.getStringExtra("imageUrl"))
        // Removes the announcement so other tests see the collection as before.
        backend.db("announcements").remove(news)
    }

    @Test
    fun helpLeadsToATicketInTheBackendAndToTheSupportChat() {
        val token = signIn()
        val me = uid(token)
        var screen: Activity = launch(HelpActivity::class.java).get()
        // Opening the first question of the first topic twice goes two help levels deep; each step
        // opens a new HelpActivity.
        for (topic in listOf(0, 0)) {
            nested(screen, topic).performClick()
            screen = follow(screen, HelpActivity::class.java)
        }
        assertTrue(texts(screen.window.decorView).contains("Bookings"))
        nested(screen, 0).performClick()
        val detail = follow(screen, HelpDetailActivity::class.java)
        assertEquals("How do I change my booking time?", detail.findViewById<TextView>(R.id.tv_question).text.toString())
        detail.findViewById<View>(R.id.btn_support).performClick()
        val ticket = follow(detail, SupportTicketActivity::class.java)
        ticket.findViewById<EditText>(R.id.et_description).setText("I need a later slot")
        ticket.findViewById<View>(R.id.btn_add).performClick()
        // The ticket screen finishes itself only after the ticket is saved.
        waitFor("the ticket") { ticket.isFinishing }
        val t = backend.db("tickets").single { it["customer_id"] == me }
        // Without an appointment the reference is "no_appointment", and the role is "cu".
        assertEquals(listOf("How do I change my booking time?", "I need a later slot", "no_appointment", "cu"), listOf(t["subject"], t["description"], t["appointment_reference"], t["role"]))

        // Back on the same help screen, question 1 is one whose support button leads to chat
        // instead of a ticket.
        nested(screen, 1).performClick()
        val chatQuestion = follow(screen, HelpDetailActivity::class.java)
        chatQuestion.findViewById<View>(R.id.btn_support).performClick()
        opened(chatQuestion, MessagingActivity::class.java)
        assertNull(nextStarted(chatQuestion))  // the chat alone, no ticket list with it
        assertEquals(token, (Zendesk.INSTANCE.identity as JwtIdentity).jwtUserIdentifier)  // chat runs as this customer
    }

    /** Question [i] of the first topic of a help screen. */
    private fun nested(help: Activity, i: Int): View = row(row(help, R.id.rv_help, 0).findViewById<RecyclerView>(R.id.rv_help_ques), i).findViewById(R.id.ll_parent)

    @Test
    fun aTicketWithAnEmptyDescriptionIsNotSent() {
        val me = uid(signIn())
        // The question and support type arrive as a JSON string extra, the same as when
        // HelpDetailActivity opens this screen.
        val ticket = launch(SupportTicketActivity::class.java, Intent(context, SupportTicketActivity::class.java)
            .putExtra("data", "{\"question\":\"When is my card charged?\",\"support_type\":\"ticket\"}").putExtra("id", "no_appointment")).get()
        // Spaces only: the description must count as empty even though the field is not.
        ticket.findViewById<EditText>(R.id.et_description).setText("   ")
        ticket.findViewById<View>(R.id.btn_add).performClick()
        waitFor { true }
        // The screen stays open and no ticket is stored.
        assertFalse(ticket.isFinishing)
        assertTrue(backend.db("tickets").none { it["customer_id"] == me })
    }

    @Test
    fun anOldVersionIsBlockedByTheUpdateDialog() {
        signIn()
        // The config document is changed in place, so the app reads the new minimum on its next
        // check.
        @Suppress("UNCHECKED_CAST") val config = backend.data["config"] as Doc
        val current = config["minVersion"]
        // A minimum of 99.0 sits above the app's version, which forces the update dialog.
        config["minVersion"] = "99.0"
        // The finally block puts the old minimum back even if an assertion fails, so later tests
        // are not blocked.
        try {
            val dash = launch(DashboardActivity::class.java).get()
            val title = dash.getString(R.string.force_update_title)
            // Other dialogs may also be shown, so the update dialog is found by its title text.
            waitFor("the update dialog") { ShadowDialog.getShownDialogs().any { title in dialogTexts(it) } }
            val dialog = ShadowDialog.getShownDialogs().last { title in dialogTexts(it) }
            assertFalse(shadowOf(dialog).isCancelable)
            dialog.findViewById<View>(R.id.tv_ok).performClick()
            // OK sends the customer to the store page for this package, and the dialog cannot be
            // dismissed otherwise.
            assertEquals("market://details?id=com.torsavik", nextStarted(dash)!!.dataString)
        } finally {
            config["minVersion"] = current
        }
    }

    @Test
    fun aCurrentVersionShowsNoUpdateDialog() {
        signIn()
        val dash = launch(DashboardActivity::class.java).get()
        // No event marks a finished check, so the test waits a fixed 1500 ms before asserting that
        // no dialog appeared.
        val end = System.currentTimeMillis() + 1500
        waitFor("the version check") { System.currentTimeMillis() > end }
        val title = dash.getString(R.string.force_update_title)
        assertTrue(ShadowDialog.getShownDialogs().none { title in dialogTexts(it) })
    }
}
