/*
 * Robolectric tests that follow a booked appointment through the app's list, detail, cancel,
 * reschedule, extend, tracking, payment and rating screens, against the test backend. book creates
 * each appointment directly over the backend's HTTP routes. startsIn then moves the appointment's
 * times so the backend's clock reports it as upcoming, ongoing or past. The Doc that book returns
 * is read again after each action, so assertions see what the backend stored. Robolectric only
 * records the screens an activity starts, so started and follow fetch the recorded intent and
 * launch it, and results travel back through receiveResult. pay completes the hosted payment page
 * on every paid path.
 */
package com.torsavik

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.AdapterView
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.torsavik.activity.AddPaymentActivity
import com.torsavik.activity.AppointmentActivity
import com.torsavik.activity.AppointmentCancelReasonActivity
import com.torsavik.activity.AppointmentDetailActivity
import com.torsavik.activity.AppointmentRescheduleActivity
import com.torsavik.activity.AppointmentTermsActivity
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.ExtendAppointmentActivity
import com.torsavik.activity.PaymentActivity
import com.torsavik.activity.RatingActivity
import com.torsavik.activity.TrackProActivity
import com.torsavik.backend.Doc
import com.torsavik.backend.balance
import com.torsavik.backend.ledger
import com.torsavik.backend.hm
import com.torsavik.backend.iso
import com.torsavik.backend.num
import com.torsavik.backend.polyline
import com.torsavik.backend.rating
import com.torsavik.backend.refresh
import com.torsavik.app.uae.image.CropImageActivity
import com.torsavik.fragments.AddInstructionBottomSheet
import com.torsavik.fragments.BookingsFragment
import com.torsavik.retrofit.APIClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime

/** Appointments after booking: list, detail, cancel, reschedule, extend, tracking and rating. */
class AppointmentTest : AppTest() {

    private val gson = Gson()
    /**
     * Redirects are not followed, so pay can read the hosted page's Location header.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    /**
     * Posts body as JSON to a backend route with the raw token as Authorization, and returns the
     * decoded JSON; Gson decodes every JSON number as a Double.
     */
    @Suppress("UNCHECKED_CAST")
    private fun api(token: String, path: String, body: Map<String, Any?>): Map<String, Any?> =
        http.newCall(Request.Builder().url(APIClient.BASE_URL + path).header("Authorization", token)
            .post(gson.toJson(body).toRequestBody("application/json".toMediaType())).build()).execute()
            .use { gson.fromJson(it.body!!.string(), Map::class.java) as Map<String, Any?> }

    /** Books two hours of home cleaning, paid in cash, through the backend's cart routes at the first free slot from [days] days ahead. */
    private fun book(token: String, days: Long = 2, pros: Int = 1): Doc {
        // The appointment uses the customer's first address.
        val uid = backend.user(token)!!["_id"]
        val address = backend.db("addresses").first { it["customer_id"] == uid }["_id"]
        // The create/address answer carries the new appointment, and every later step needs its
        // _id.
        val id = (api(token, "api/v1/appointment/create/address", mapOf("address_id" to address, "service_id" to "64a1c0de5b1e2a0000000065"))["appointment"] as Map<*, *>)["_id"]
        // Two hours, with [pros] professionals.
        api(token, "api/v1/appointment/create/service", mapOf("appointment_id" to id, "hours_count" to 2, "professionals_count" to pros))
        // Days from now plus [days] onward, each offering five start times, are tried in order;
        // the first slot that the backend answers with status true is booked, and because the
        // sequence is lazy, no later slot is tried.
        generateSequence(LocalDate.now().plusDays(days)) { it.plusDays(1) }.flatMap { d -> listOf("08:00", "10:00", "12:00", "14:00", "16:00").asSequence().map { "$d $it" } }
            .first { api(token, "api/v1/appointment/create/time", mapOf("appointment_id" to id, "appointment_date_start" to it))["status"] == true }
        // A cash payment completes the booking.
        api(token, "api/v1/appointment/create/payment", mapOf("appointment_id" to id, "payment_mode" to "Cash"))
        // The backend's own document for the appointment.
        return backend.find("appointments", id as String)!!
    }

    /** Moves the appointment to start [minutes] from now (negative: begun or over) and lets the backend's clock update its status. */
    private fun Doc.startsIn(minutes: Long): Doc = synchronized(backend) {
        // The start is truncated to the minute and the end is two hours later. For example,
        // startsIn(-30) gives a start 30 minutes ago and an end 90 minutes ahead, which the tests
        // treat as ongoing, while startsIn(-300) gives an end three hours ago.
        val s = LocalDateTime.now().plusMinutes(minutes).withSecond(0).withNano(0); val e = s.plusHours(2)
        putAll(mapOf("appointment_date_start" to iso(s), "appointment_date_end" to iso(e), "start_time_between" to "${s.hm()}-${e.hm()}"))
        // The edit is made while holding the backend's monitor, then refreshed so the status
        // fields follow the new times.
        backend.refresh(this)
    }

    /**
     * Opens the detail by id and waits until the appointment has loaded.
     */
    private fun detail(a: Doc): AppointmentDetailActivity =
        launch(AppointmentDetailActivity::class.java, Intent(context, AppointmentDetailActivity::class.java).putExtra("id", a["_id"] as String)).get()
            .also { d -> waitFor("the appointment") { d.appointmentDataModel != null } }

    /** The next screen [from] started (waiting for it when a backend answer leads there), checked to be [cls]. */
    private fun started(from: Activity, cls: Class<*>): Intent {
        var next: Intent? = null
        // Polls until a started intent is recorded, since some screens start the next one only
        // after a backend answer.
        waitFor(cls.simpleName) { next = nextStarted(from); next != null }
        assertEquals(cls.name, next!!.component!!.className)
        return next!!
    }

    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T = launch(cls, started(from, cls)).get()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun visible(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    private fun ok() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()

    /** Runs [action] and waits until the loading dialog it raised has closed again. */
    private fun settled(action: () -> Unit) {
        // The latest dialog before [action] runs, used to tell a new loading dialog from an old
        // one.
        val before = ShadowDialog.getLatestDialog()
        action()
        // Waits for a different latest dialog that is no longer showing, so [action] has to raise
        // a new dialog for the wait to end.
        waitFor("the backend's answer") { ShadowDialog.getLatestDialog().let { it !== before && !it.isShowing } }
    }

    private fun RecyclerView.tap(label: String? = null, pos: Int = 0, id: Int = 0) {
        // Waits until rows exist and, when a label is given, until some row's texts include it.
        waitFor("rows of ${resources.getResourceEntryName(this.id)}") { childCount > 0 && (label == null || (0 until childCount).any { label in texts(getChildAt(it)) }) }
        // With a label, the first matching row is used; otherwise, the row at [pos] among the
        // created children.
        val row = if (label == null) getChildAt(pos) else (0 until childCount).map { getChildAt(it) }.first { label in texts(it) }
        (if (id == 0) row else row.findViewById(id)).performClick()
        // Runs the work that the click posted to the main looper.
        ShadowLooper.idleMainLooper()
    }

    /** Pays on the hosted page that [from] opened: the provider marks the payment paid and the page reports it back. */
    private fun pay(from: Activity) {
        // The terms box must be ticked before paying.
        from.findViewById<CheckBox>(R.id.terms_checkk).isChecked = true
        from.findViewById<View>(R.id.btn_pay).performClick()
        val started = started(from, AddPaymentActivity::class.java)
        val page = launch(AddPaymentActivity::class.java, started).get()
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        waitFor("the payment page") { web.lastLoadedUrl != null }
        // The payment id is the last path segment of the hosted page URL.
        backend.markPaid(web.lastLoadedUrl.substringAfterLast('/'))
        // The redirect target of the paid page, which the WebView client treats as the end of the
        // payment.
        val done = http.newCall(Request.Builder().url(web.lastLoadedUrl).build()).execute().use { it.header("Location")!! }
        web.webViewClient.onPageFinished(page.findViewById(R.id.webView), done)
        // The payment screen closes once the finishing URL is reported.
        assertTrue(page.isFinishing)
        // Tells the paying screen that the hosted page succeeded, under the request it started.
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, null)
    }

    @Test
    fun bookingsTabAndAppointmentListShowEachRangePagedAndOpenTheDetail() {
        val token = signIn()
        // One upcoming appointment, one that started 30 minutes ago and so is ongoing, and one
        // that ended three hours ago.
        val up = book(token); book(token).startsIn(-30); val past = book(token).startsIn(-300)
        // Ten copies of the past appointment; removing _id lets each insert get a new id, which
        // makes eleven past appointments.
        repeat(10) { backend.insert("appointments", LinkedHashMap(past).apply { remove("_id") }) }
        // menu 1 opens the dashboard on the bookings tab.
        val dash = launch(DashboardActivity::class.java, Intent(context, DashboardActivity::class.java).putExtra("menu", 1)).get()
        waitFor("the bookings tab") { dash.supportFragmentManager.fragments.any { it is BookingsFragment && it.isResumed } }
        val tab = dash.supportFragmentManager.fragments.filterIsInstance<BookingsFragment>().first().requireView()
        val rv = tab.findViewById<RecyclerView>(R.id.rv_appointment)
        // Past appointments are shown first, ten per page.
        waitFor("the first page of past appointments") { rv.adapter!!.itemCount == 10 }
        // Scrolling to the last loaded row asks for the next page, which holds the eleventh
        // appointment.
        rv.scrollToPosition(9)
        waitFor("the second page") { rv.adapter!!.itemCount == 11 }
        tab.findViewById<View>(R.id.btn_ongoing).performClick()
        waitFor("the ongoing appointment") { rv.adapter!!.itemCount == 1 && rv.childCount == 1 && "Ongoing" in texts(rv.getChildAt(0)) }
        tab.findViewById<View>(R.id.btn_upcoming).performClick()
        waitFor("the upcoming appointment") { rv.adapter!!.itemCount == 1 && rv.childCount == 1 && "Assigned" in texts(rv.getChildAt(0)) }
        // Two hours of home cleaning are listed at QAR 80.00.
        assertTrue(texts(rv.getChildAt(0)).containsAll(listOf("Home Cleaning", "QAR 80.00")))
        rv.tap("Assigned", id = R.id.cl_parent)
        val open = nextStarted(dash)!!
        assertEquals(AppointmentDetailActivity::class.java.name, open.component!!.className)
        // The detail screen is given the appointment as JSON in the data extra.
        assertEquals(up["_id"], gson.fromJson(open.getStringExtra("data"), Map::class.java)["_id"])

        val list = launch(AppointmentActivity::class.java).get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_appointment)
        // The appointment screen also starts on the past range, with a page of ten.
        waitFor("the past appointments") { rows.adapter!!.itemCount == 10 }
        list.findViewById<View>(R.id.btn_upcoming).performClick()
        waitFor("the upcoming appointment") { rows.adapter!!.itemCount == 1 }
    }

    @Test
    fun detailShowsTheAppointmentSavesInstructionsAndUploadsAPhoto() {
        val a = book(signIn()).startsIn(-30)
        val d = detail(a)
        // The reference number, the service name and the Ongoing status of a booking that began 30
        // minutes ago.
        assertEquals(listOf(a["appointment_no"], "Home Cleaning", "Ongoing"), listOf(R.id.tv_ref_code, R.id.tv_service, R.id.tv_status).map { text(d, it) })
        d.findViewById<View>(R.id.tv_add).performClick()
        waitFor("the instructions sheet") { d.supportFragmentManager.fragments.any { it is AddInstructionBottomSheet && it.view != null } }
        val sheet = d.supportFragmentManager.fragments.filterIsInstance<AddInstructionBottomSheet>().first().requireView()
        sheet.findViewById<EditText>(R.id.et_description).setText("Keys are with the guard")
        sheet.findViewById<View>(R.id.btn_add).performClick()
        // The Doc is the backend's own, so the saved instructions appear on it.
        waitFor("the saved instructions") { a["booking_instruction"] == "Keys are with the guard" }
        assertEquals("Keys are with the guard", text(d, R.id.tv_instructions))

        d.findViewById<View>(R.id.iv_add_photo).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCamera).performClick()
        val camera = nextStarted(d)!!
        // The photo is asked for with ACTION_IMAGE_CAPTURE.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // the camera app writes its photo where the app asked for it
        val photo = File(d.getExternalFilesDir("temp"), camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        // A 60 by 40 bitmap, compressed as JPEG at quality 90.
        FileOutputStream(photo).use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null)
        val cropping = started(d, CropImageActivity::class.java)
        val crop = launch(CropImageActivity::class.java, cropping).get()
        // Saving on the crop screen sets its result, which is passed back to the detail unchanged.
        crop.findViewById<View>(R.id.save).performClick()
        shadowOf(d).receiveResult(cropping, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // The upload adds one entry to the appointment's added_photos.
        waitFor("the upload") { (a["added_photos"] as? List<*>)?.size == 1 }
        assertEquals("image/jpeg", backend.files.values.last().type)
    }

    @Test
    fun cancelGoesThroughTermsAndReasonToTheBackendAndBackToTheAppointments() {
        // Three days ahead, well beyond the 12 hours that the cancel and reschedule buttons need.
        val a = book(signIn(), 3)
        val d = detail(a)
        assertTrue(visible(d, R.id.ll_button) && visible(d, R.id.btn_cancel))
        d.findViewById<View>(R.id.btn_cancel).performClick()
        val terms = follow(d, AppointmentTermsActivity::class.java)
        terms.findViewById<View>(R.id.btn_next).performClick()
        val reason = follow(terms, AppointmentCancelReasonActivity::class.java)
        reason.findViewById<Spinner>(R.id.sp_reason).setSelection(2)
        reason.findViewById<EditText>(R.id.et_description).setText("Travelling that week")
        // The cancel asks for confirmation, which ok() accepts.
        reason.findViewById<View>(R.id.btn_cancel).performClick(); ok()
        // After the backend cancels, the reason screen starts the appointment list and then the
        // dashboard, in that order.
        started(reason, AppointmentActivity::class.java)
        started(reason, DashboardActivity::class.java)
        // Status 3, with the chosen reason and the typed description.
        assertEquals(listOf(3, "I no longer need the service", "Travelling that week"), listOf("appointment_status", "cancellation_reason", "cancel_description").map { a[it] })
    }

    @Test
    fun aCancellationWithoutAReasonIsRefused() {
        val a = book(signIn(), 3)
        // The reason screen is opened directly and is given only the appointment id.
        val reason = launch(AppointmentCancelReasonActivity::class.java, Intent(context, AppointmentCancelReasonActivity::class.java).putExtra("id", a["_id"] as String)).get()
        // No reason is selected.
        reason.findViewById<Spinner>(R.id.sp_reason).setSelection(AdapterView.INVALID_POSITION)
        reason.findViewById<View>(R.id.btn_cancel).performClick()
        // Confirming sends the request; the wait ends when its loading dialog has closed.
        settled { ok() }
        // The status stays 1, and no screen is started.
        assertEquals(1, a["appointment_status"])
        assertEquals(null, nextStarted(reason))
    }

    @Test
    fun cancelAndRescheduleShowOnlyMoreThan12HoursAheadAndRescheduleAtMost3Times() {
        val token = signIn()
        // Six hours ahead is within 12 hours, so the cancel and reschedule buttons are hidden.
        assertFalse(visible(detail(book(token).startsIn(6 * 60)), R.id.ll_button))
        // All three reschedules are already used, so cancel is still shown but reschedule is not.
        val d = detail(book(token, 3).apply { put("reschedule_count", 3) })
        assertTrue(visible(d, R.id.btn_cancel))
        assertFalse(visible(d, R.id.btn_reschedule))
    }

    /** Detail, terms and the reschedule screen: the first open day from three days ahead at 10:00, confirmed. Returns the screen and the new start. */
    private fun reschedule(a: Doc): Pair<AppointmentRescheduleActivity, String> {
        val d = detail(a)
        d.findViewById<View>(R.id.btn_reschedule).performClick()
        val terms = follow(d, AppointmentTermsActivity::class.java)
        terms.findViewById<View>(R.id.btn_next).performClick()
        val r = follow(terms, AppointmentRescheduleActivity::class.java)
        // The first day from three days ahead that is not a Friday.
        val day = generateSequence(LocalDate.now().plusDays(3)) { it.plusDays(1) }.first { it.dayOfWeek != DayOfWeek.FRIDAY }
        val dates = r.findViewById<RecyclerView>(R.id.rv_date)
        // The date list has loaded, and no loading dialog is still open.
        waitFor("the first day's times") { dates.childCount > 0 && !ShadowDialog.getLatestDialog().isShowing }
        // Picks the day by its day-of-month text, so the first row showing that number is used,
        // then waits for its times to load.
        settled { dates.tap(day.dayOfMonth.toString(), id = R.id.tv_date) }
        assertEquals(7, r.findViewById<RecyclerView>(R.id.rv_time).adapter!!.itemCount)  // 08:00 to 18:00, each once
        r.findViewById<RecyclerView>(R.id.rv_time).tap("10:00 - 12:00", id = R.id.tv_time)
        r.findViewById<View>(R.id.btn_reschedule).performClick(); ok()
        // The expected start as the date, T and the hour, matched as a prefix of the stored ISO
        // start.
        return r to "${day}T10:00"
    }

    @Test
    fun rescheduleMoreThanADayAheadMovesTheAppointmentFreeOfCharge() {
        val a = book(signIn(), 6)
        val (r, start) = reschedule(a)
        // A free reschedule returns to the dashboard on tab 1.
        assertEquals(1, started(r, DashboardActivity::class.java).getIntExtra("menu", 0))
        assertTrue((a["appointment_date_start"] as String).startsWith(start))
        // Counted once, and nothing is charged.
        assertEquals(listOf(1, 0.0), listOf(a["reschedule_count"], a["reschedule_amount"]))
    }

    @Test
    fun rescheduleWithinADayIsChargedThroughPayment() {
        // Eighteen hours ahead is more than 12, so rescheduling is offered, but it is less than a
        // day, so it is charged.
        val a = book(signIn()).startsIn(18 * 60)
        val (r, start) = reschedule(a)
        val p = follow(r, PaymentActivity::class.java)
        // The reschedule charge is QAR 25.00.
        assertEquals("QAR 25.00", text(p, R.id.tv_total))
        pay(p)
        started(p, DashboardActivity::class.java)
        assertTrue((a["appointment_date_start"] as String).startsWith(start))
        // One reschedule, with 25.0 recorded as its amount.
        assertEquals(listOf(1, 25.0), listOf(a["reschedule_count"], a["reschedule_amount"]))
    }

    @Test
    fun anOngoingAppointmentIsExtendedOncePaid() {
        val a = book(signIn()).startsIn(-30)
        val d = detail(a)
        d.findViewById<View>(R.id.iv_extend_appointment).performClick()
        val toExtend = started(d, ExtendAppointmentActivity::class.java)
        val ext = launch(ExtendAppointmentActivity::class.java, toExtend).get()
        // Adds one hour.
        ext.findViewById<RecyclerView>(R.id.rv_hours).tap("1 hr", id = R.id.tv_number)
        // Exactly one "You pay" text is on the screen, and it is the amount field.
        assertEquals(listOf(text(ext, R.id.tv_amount)), texts(ext.window.decorView).filter { it.startsWith("You pay") })
        ext.findViewById<View>(R.id.btn_pay).performClick()
        val toPay = started(ext, PaymentActivity::class.java)
        val p = launch(PaymentActivity::class.java, toPay).get()
        // One extra hour costs QAR 40.00, half of the QAR 80.00 listed for two hours.
        assertEquals("QAR 40.00", text(p, R.id.tv_total))
        pay(p)
        waitFor("the extension") { p.isFinishing }
        // The two booked hours become 3.0, and the payment is recorded with custom set to extend.
        assertEquals(listOf(3.0, "extend"), listOf(a["hours_count"], backend.db("payments").last()["custom"]))
        // Results go back in reverse order: the payment result goes to the extend screen, then the
        // extend result goes to the detail, which reloads.
        shadowOf(ext).receiveResult(toPay, Activity.RESULT_OK, null)
        shadowOf(d).receiveResult(toExtend, Activity.RESULT_OK, null)
        // The detail's time shows the updated start_time_between.
        waitFor("the new end") { text(d, R.id.tv_time) == a["start_time_between"] }
    }

    @Test
    fun anExtensionPartlyPaidFromTheWalletChargesTheCardTheRest() {
        val token = signIn()
        val uid = backend.user(token)!!["_id"] as String
        // A wallet credit of 15.
        backend.ledger(uid, "wallet", 15.0, "Gift")
        val a = book(token).startsIn(-30)
        val ext = follow(detail(a).apply { findViewById<View>(R.id.iv_extend_appointment).performClick() }, ExtendAppointmentActivity::class.java)
        ext.findViewById<RecyclerView>(R.id.rv_hours).tap("1 hr", id = R.id.tv_number)
        ext.findViewById<View>(R.id.btn_pay).performClick()
        val p = follow(ext, PaymentActivity::class.java)
        waitFor("the wallet") { visible(p, R.id.creditwaletpay) }
        // Pays partly from the wallet.
        p.findViewById<SwitchCompat>(R.id.switch_walets).isChecked = true
        pay(p)
        waitFor("the extension") { p.isFinishing }
        // 40 for the hour minus the 15 wallet credit leaves 25 charged to the card, and the wallet
        // drops to 0.0.
        assertEquals(listOf(3.0, 25.0, 0.0), listOf(a["hours_count"], backend.db("payments").last()["amount"], backend.balance(uid, "wallet")))
    }

    @Test
    fun trackingShowsTheRouteFromTheProsPositionAndTheArrivalTime() {
        // A status entry with status_short oc is what makes the track button show in this test.
        val a = book(signIn()).apply { put("appointmentStatusData", listOf(mapOf("status_short" to "oc"))) }
        val d = detail(a)
        assertTrue(visible(d, R.id.ll_button_track))
        // The professional's position is written as strings in Firebase, under Appointments and
        // the appointment id.
        FirebaseDatabase.getInstance().getReference("Appointments").child(a["_id"] as String).setValue(mapOf("latitude" to "25.2", "longitude" to "51.4"))
        d.findViewById<View>(R.id.btn_track).performClick()
        val t = follow(d, TrackProActivity::class.java)
        // The arrival time appears as hh:mm followed by AM or PM.
        waitFor("the arrival time") { text(t, R.id.tv_track_time).matches(Regex("\\d\\d:\\d\\d [AP]M")) }
        val home = a["booking_address"] as Map<*, *>
        // The route is encoded from the professional's position to the booking address, in that
        // order.
        assertEquals(polyline(listOf(listOf(25.2, 51.4), listOf(num(home["latitude"]), num(home["longitude"])))), t.encodedPolyline)
    }

    private fun rate(a: Doc): RatingActivity {
        val d = detail(a)
        d.findViewById<View>(R.id.btn_add_rating).performClick()
        return follow(d, RatingActivity::class.java)
    }

    @Test
    fun ratingAProfessionalAsAFavouriteChangesTheirAverage() {
        // A past appointment, rated for its first assigned professional.
        val token = signIn(); val a = book(token).startsIn(-300); val pro = (a["cleaners_id"] as List<*>)[0]
        // All rating points this professional has in reviews.
        val points = { backend.db("reviews").filter { it["cleaner_id"] == pro }.map { num(it["rating_point"]) } }
        val before = points()
        val r = rate(a)
        r.findViewById<RatingBar>(R.id.rating_bar).rating = 2f
        r.findViewById<EditText>(R.id.et_message).setText("Late but thorough")
        // Marking the professional as a favourite adds a favourites entry for this customer and
        // professional.
        r.findViewById<View>(R.id.btn_favourite).performClick()
        r.findViewById<View>(R.id.btn_done).performClick()
        waitFor("the rating") { r.isFinishing }
        // The new 2 is appended after the previous points.
        assertEquals(before + 2.0, points())
        // The average is rounded to one decimal. For example, previous points 4 and 5 plus 2 give
        // 3.666..., which times 10 rounds to 37, so the result is 3.7.
        assertEquals(Math.round((before + 2.0).average() * 10) / 10.0, backend.rating(pro), 0.0)
        assertEquals("Late but thorough", backend.db("reviews").last()["review"])
        assertTrue(backend.db("favourites").any { it["customer_id"] == backend.user(token)!!["_id"] && it["cleaner_id"] == pro })
    }

    @Test
    fun aTipIsPaidThroughPaymentWithTheRating() {
        val a = book(signIn()).startsIn(-300)
        val r = rate(a)
        r.findViewById<RatingBar>(R.id.rating_bar).rating = 5f
        // The first tip option.
        r.findViewById<RecyclerView>(R.id.rv_tip).tap(pos = 0, id = R.id.tv_amount)
        r.findViewById<View>(R.id.btn_done).performClick()
        val toPay = started(r, PaymentActivity::class.java)
        val p = launch(PaymentActivity::class.java, toPay).get()
        // The first tip is QAR 10.00.
        assertEquals("QAR 10.00", text(p, R.id.tv_total))
        pay(p)
        waitFor("the rating") { p.isFinishing }
        // The payment result reaches the rating screen, which then closes.
        shadowOf(r).receiveResult(toPay, Activity.RESULT_OK, null)
        assertTrue(r.isFinishing)
        // The new review holds rating 5, tip 10.0 and tip status 1.
        assertEquals(listOf(5, 10.0, 1), listOf("rating_point", "additional_tip", "tip_status").map { backend.db("reviews").last()[it] })
        assertEquals(1, a["given_review"])
    }

    @Test
    fun afterRatingOneProAndSkippingTheRestTheRatedScreenClosesToo() {
        // Three professionals, so rating moves on from one to the next.
        val a = book(signIn(), pros = 3).startsIn(-300)
        val first = rate(a)
        first.findViewById<RatingBar>(R.id.rating_bar).rating = 4f
        first.findViewById<View>(R.id.btn_done).performClick()
        val toSecond = started(first, RatingActivity::class.java)
        // The request code the first screen used, which is needed to deliver the forwarded result.
        val asked = shadowOf(first).nextStartedActivityForResult.requestCode
        val second = launch(RatingActivity::class.java, toSecond).get()
        // Skipping closes the second screen and starts the third.
        second.findViewById<View>(R.id.btn_skip_next).performClick()
        val toThird = started(second, RatingActivity::class.java)
        assertTrue(second.isFinishing)
        assertTrue(toThird.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0)  // the third answers the first
        val third = launch(RatingActivity::class.java, toThird).get()
        third.findViewById<View>(R.id.btn_skip_next).performClick()
        assertTrue(third.isFinishing)
        // Delivers the third screen's result to the first screen under the first screen's request
        // code.
        shadowOf(first).callOnActivityResult(asked, shadowOf(third).resultCode, null)
        assertTrue(first.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(first).resultCode)  // so the appointment is loaded again
        // Only the first professional's rating was saved.
        assertEquals(1, backend.db("reviews").count { it["appointment_id"] == a["_id"] })
    }

    @Test
    fun goingBackFromRatingSendsNotInterested() {
        val a = book(signIn()).startsIn(-300)
        val r = rate(a)
        // Goes back without rating.
        r.findViewById<View>(R.id.iv_back).performClick()
        waitFor("the answer") { r.isFinishing }
        // The backend records not_interested and counts the review as given.
        assertEquals(listOf(true, 1), listOf(a["not_interested"], a["given_review"]))
    }
}
