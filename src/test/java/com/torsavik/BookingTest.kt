/*
 * Drives the booking screens end to end under Robolectric against a test backend, checking both
 * what the screens show and the appointment records the backend keeps. Most tests share one chain
 * of helpers: open signs in and passes the address sheet, step waits for a fragment in the
 * container, pickTime and toPayment go through date and time to payment, and confirm pays by cash
 * or hands the card page to cardPage. Each click is followed by idling the main looper, and screen
 * state is polled with waitFor, so posted work and answers arrive before the next assertion. Tests
 * that change shared backend data put it back in finally blocks.
 */
package com.torsavik

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.activity.AddPaymentActivity
import com.torsavik.activity.AddVoucherCodeActivity
import com.torsavik.activity.AppointmentFailActivity
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.LoginActivity
import com.torsavik.activity.OrderSuccessActivity
import com.torsavik.activity.ServiceDetailActivity
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.adapter.ServiceCategoryListAdapter
import com.torsavik.interfaces.OnGetIdClick
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ServiceCategoryModel
import com.torsavik.model.ServicePackageModel
import com.torsavik.retrofit.APIClient
import com.torsavik.backend.iso
import com.torsavik.backend.balance
import com.torsavik.backend.ledger
import com.torsavik.fragments.AddressBottomSheet
import com.torsavik.fragments.DashboardFragment
import com.torsavik.fragments.DateTimeFragment
import com.torsavik.fragments.FrequancyBottomSheet
import com.torsavik.fragments.FrequencyFragment
import com.torsavik.fragments.OTPBottomSheet
import com.torsavik.fragments.SignUpFragmentMobile
import com.torsavik.util.PreferencesManager
import `in`.aabhasjindal.otptextview.OtpTextView
import com.torsavik.fragments.PaymentFragment
import com.torsavik.fragments.ServiceBabyBookFragment
import com.torsavik.fragments.ServiceBookFragment
import com.torsavik.fragments.ServiceDetailCategoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

/** Booking cleaning, babysitting and packages, paying, resuming a cart; the guest who signs in on the way. */
class BookingTest : AppTest() {

    /**
     * Service type ids; the tests open home as a Frequency screen and deep as a Package screen.
     */
    private val home = "64a1c0de5b1e2a0000000065"
    private val deep = "64a1c0de5b1e2a0000000067"

    /** A day soon that is open for bookings at the plain price: not the Friday off, not a holiday. */
    private val day by lazy { generateSequence(LocalDate.now().plusDays(1)) { it.plusDays(1) }
        .first { d -> d.dayOfWeek != DayOfWeek.FRIDAY && backend.db("holidays").none { it["dm"] == d.format(DateTimeFormatter.ofPattern("dd-MM")) } } }

    /**
     * The fragment in the container, or null when it is absent or of another type; as? keeps a
     * wrong type from throwing.
     */
    private inline fun <reified T : Fragment> FragmentActivity.top(): T? = supportFragmentManager.findFragmentById(R.id.fl_container) as? T
    /**
     * Any attached fragment of type T, such as a bottom sheet, which does not sit in the
     * container.
     */
    private inline fun <reified T : Fragment> FragmentActivity.sheet(): T? = supportFragmentManager.fragments.firstOrNull { it is T } as? T

    /** Clicks, in the first row of [rv] that shows [label], the view [id] (or the row's first view with a click listener). */
    private fun RecyclerView.tap(label: String? = null, id: Int = 0) {
        // Rebuilt on every call because scrolling recycles children, so rows must be read again
        // after each poll.
        val rows = { (0 until childCount).map { getChildAt(it) }.filter { label == null || texts(it).contains(label) } }
        // Until a matching row is attached, each poll scrolls 100 px along whichever axis can
        // still scroll and answers false to keep waiting.
        waitFor("a row $label of ${resources.getResourceEntryName(this.id)}") { rows().isNotEmpty() || run { scrollBy(if (canScrollHorizontally(1)) 100 else 0, if (canScrollVertically(1)) 100 else 0); false } }
        // Depth-first search for the first view with a click listener; the row itself is checked
        // first, so a clickable row wins over its children.
        fun clickable(v: View): View? = if (v.hasOnClickListeners()) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }
        // A null label matches every attached row, so this is then the first row on screen.
        val row = rows().first()
        (if (id != 0) row.findViewById(id) else clickable(row) ?: row).performClick()
        // Lets the work the click posts to the main looper run before the caller reads the screen.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    }

    /**
     * Like tap: clicks, then runs 50 ms of main looper so posted work is done.
     */
    private fun View.click(id: Int) { findViewById<View>(id).performClick(); ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * The signed-in customer's latest appointment; last throws when that customer has none, and !!
     * throws when the token maps to no user.
     */
    private fun cart(token: String) = backend.db("appointments").last { it["customer_id"] == backend.user(token)!!["_id"] }
    /**
     * Process 5 is a finished booking; the tests see 1 on the package items screen, 3 at date and
     * time and 4 at payment.
     */
    private fun booked(token: String) = waitFor("the booking") { cart(token)["appointment_process"] == 5 }
    /**
     * Waits until the activity has started another, then takes that intent through nextStarted.
     */
    private fun started(a: Activity): Intent { waitFor("the next screen") { shadowOf(a).peekNextStartedActivity() != null }; return nextStarted(a)!! }

    /** The purchase screen of [typeId] as the service screens start it. */
    private fun purchase(typeId: String, ui: String, name: String, count: String = "0") = Intent(context, ServicePurchaseActivity::class.java).putExtra("service_package", name)
        .putExtra("service_id", typeId).putExtra("service_uitype", ui).putExtra("service_catcount", count).putExtra("promo_code", "")

    /** Signs a customer in and opens [typeId] as the service screens do, through the address sheet. */
    private fun open(typeId: String, ui: String, name: String, count: String = "0"): Pair<String, ServicePurchaseActivity> {
        // The token is kept for the later cart and booked lookups.
        val token = signIn()
        val a = launch(ServicePurchaseActivity::class.java, purchase(typeId, ui, name, count)).get()
        val sheet = a.sheet<AddressBottomSheet>()!!
        // The new customer must have exactly one saved address listed before next is pressed.
        waitFor("the address list") { sheet.requireView().findViewById<RecyclerView>(R.id.rv_addresss).adapter!!.itemCount == 1 }
        // Pressing next on the sheet is what step's afterSheet check waits to see result in a
        // cart.
        sheet.requireView().click(R.id.btn_next)
        return token to a
    }

    /** The screen [T] once it shows (after the address sheet: once the sheet has made the cart). */
    private inline fun <reified T : Fragment> step(a: FragmentActivity, afterSheet: Boolean = false): View {
        // With afterSheet the fragment must also be resumed after the address sheet is gone and
        // carry appointment_id_test, the sign the cart exists; the package items screen is
        // accepted without that argument.
        waitFor("${T::class.java.simpleName}") { a.top<T>()?.takeIf { it.isResumed && (!afterSheet || a.sheet<AddressBottomSheet>() == null &&
            (it is ServiceDetailCategoryFragment || it.arguments?.getString("appointment_id_test") != null)) } != null }
        return a.top<T>()!!.requireView()
    }

    /** Home cleaning for the default 4 hours, up to the date and time screen. */
    private fun cleaning(): Pair<String, ServicePurchaseActivity> {
        val (token, a) = open(home, "Frequency", "Home Cleaning")
        val book = step<ServiceBookFragment>(a, true)
        // 35 an hour: the default 4 hours give 140.
        waitFor("the price of 4 hours") { book.text(R.id.tv_total).contains("140") }
        book.click(R.id.btn_next)
        return token to a
    }

    /** Date and time: picks [day] and its first free time, or [time] ([freq] in the frequency sheet when it opens). */
    private fun pickTime(a: FragmentActivity, freq: String? = "", time: String? = null): View {
        val dt = step<DateTimeFragment>(a)
        // the first day's answer, should it come late, would show its times for the day tapped
        waitFor("the first day's times") { quiet() && dt.findViewById<View>(R.id.btn_next).isEnabled && dt.findViewById<RecyclerView>(R.id.rv_date).childCount > 0 }
        // The date row is found by its day-of-month label, e.g. 14 for the 14th.
        dt.findViewById<RecyclerView>(R.id.rv_date).tap(day.dayOfMonth.toString())
        // freq null skips waiting for the frequency sheet; otherwise its rows must show too, since
        // it opens alongside the times.
        waitFor("the times of $day") { quiet() && dt.findViewById<View>(R.id.btn_next).isEnabled && dt.findViewById<RecyclerView>(R.id.rv_time).childCount > 0 && (freq == null || (a.sheet<FrequancyBottomSheet>()?.view?.findViewById<RecyclerView>(R.id.rv_frequency)?.childCount ?: 0) > 0) }
        // Only when a frequency sheet is attached: an empty freq presses select on its default
        // row, a named one is tapped first.
        a.sheet<FrequancyBottomSheet>()?.requireView()?.let { s ->
            if (freq != "") s.findViewById<RecyclerView>(R.id.rv_frequency).tap(freq)
            s.click(R.id.btn_select)
        }
        waitFor("the times for the frequency") { quiet() && dt.findViewById<View>(R.id.btn_next).isEnabled }  // a late slot answer would reset the chosen time
        // A null time taps the first slot shown.
        dt.findViewById<RecyclerView>(R.id.rv_time).tap(time)
        return dt
    }

    /**
     * freq and time go straight to pickTime; next on date and time leads to payment.
     */
    private fun toPayment(a: FragmentActivity, freq: String? = "", time: String? = null): View { pickTime(a, freq, time).click(R.id.btn_next); return payment(a) }
    /**
     * Launches the success screen with the intent the purchase screen started and reads its total,
     * e.g. QAR 134.50.
     */
    private fun successTotal(done: Intent) = launch(OrderSuccessActivity::class.java, done).get().findViewById<TextView>(R.id.tv_amount).text.toString()
    /**
     * The payment screen keeps next disabled until its own requests have answered.
     */
    private fun payment(a: FragmentActivity) = step<PaymentFragment>(a).also { p -> waitFor("the payment screen's answers") { p.findViewById<View>(R.id.btn_next).isEnabled } }

    /** Accepts the terms, pays cash or goes on to the card page, and returns what the purchase screen started last. */
    private fun confirm(a: Activity, pay: View, cash: Boolean): Intent? {
        // Set directly rather than clicked, so the checkbox's click handling does not run.
        pay.findViewById<CheckBox>(R.id.terms_check).isChecked = true
        // With cash false no payment choice is touched, so whatever the screen already has
        // selected is used.
        if (cash) pay.click(R.id.iv_check_cash)
        pay.click(R.id.btn_next)
        // Cash starts the success screen; card starts the hosted card page.
        return started(a)
    }

    /** The hosted card page of [intent]: the provider is paid (or not) and the page ends where its answer sends it. */
    private fun cardPage(a: Activity, intent: Intent, paid: Boolean) {
        assertEquals(AddPaymentActivity::class.java.name, intent.component!!.className)
        val page = launch(AddPaymentActivity::class.java, intent).get()
        // The page makes an unpaid payment record; the amount extra is a decimal string such as
        // 112.0, so it is parsed to match the stored number.
        waitFor("the payment link") { backend.db("payments").any { it["amount"] == intent.getStringExtra("amount")!!.toDouble() && it["status"] == "unpaid" } }
        // The link just made is the last payment record.
        val id = backend.db("payments").last()["_id"] as String
        val url = "${APIClient.BASE_URL}pay/$id"
        // Marked paid before the request below, so the backend redirects as for a paid link.
        if (paid) backend.markPaid(id)
        // Unpaid ends at the done URL with status Failed; paid ends where the backend's redirect
        // points, read from Location without following it.
        val end = if (!paid) "$url/done?status=Failed&id=$id" else (URL(url).openConnection() as HttpURLConnection).run { instanceFollowRedirects = false; getHeaderField("Location") }
        val web = page.findViewById<WebView>(R.id.webView)
        // Robolectric loads no pages, so the end URL's page finish is reported to the page's
        // client by hand.
        shadowOf(web).webViewClient.onPageFinished(web, end)
        // The page must close itself on either answer.
        assertTrue(page.isFinishing)
        // RESULT_OK goes back in both cases; the unpaid test still expects the failure screen, so
        // the outcome does not come from the result code.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null)
    }

    @Test
    fun bookHomeCleaningWithCash() {
        val (token, a) = open(home, "Frequency", "Home Cleaning")
        val book = step<ServiceBookFragment>(a, true)
        waitFor("the price of 4 hours") { book.text(R.id.tv_total).contains("140") }
        // 3 hours at 35 give 105.
        book.findViewById<RecyclerView>(R.id.rv_horizontal_hour).tap("3")
        waitFor("the price of 3 hours") { book.text(R.id.tv_total).contains("105") }
        // tv_yes adds cleaning materials at 30: 105 + 30 = 135.
        book.click(R.id.tv_yes)
        waitFor("the price for 3 hours with materials") { book.text(R.id.tv_total).contains("135") }
        book.click(R.id.btn_next)
        // The weekly discount is not in the shown 135; it appears only in the stored total.
        val done = confirm(a, toPayment(a, "Every week"), cash = true)!!
        booked(token)
        assertEquals(OrderSuccessActivity::class.java.name, done.component!!.className)
        val b = cart(token)
        assertEquals("cod", b["pay_type"]); assertEquals(3.0, b["hours_count"]); assertEquals(true, b["is_cleaning_materials"])
        // The frequency id asserted is the one saved for the weekly row tapped above.
        assertEquals(day.toString(), b["appointment_date"]); assertEquals("64a1c0de5b1e2a0000000192", b["frequency_id"])
        val shown = texts(launch(OrderSuccessActivity::class.java, done).get().window.decorView)
        // The booking number must appear somewhere on the success screen.
        assertTrue(shown.toString(), shown.any { it.contains(b["appointment_no"] as String) })
        // 105 for 3 hours less the weekly 10 % (10.50), 30 of materials, 10 for cash
        assertEquals(134.5, b["total_amount"]); assertEquals("QAR 134.50", successTotal(done))
    }

    @Test
    fun turnedWithTheAddressSheetOpenTheScreenShowsItsSheetOnce() {
        signIn()
        val c = launch(ServicePurchaseActivity::class.java, purchase(home, "Frequency", "Home Cleaning"))
        // Waits until the sheet lists its one address before the activity is recreated.
        waitFor("the address list") { quiet() && c.get().sheet<AddressBottomSheet>()?.view?.findViewById<RecyclerView>(R.id.rv_addresss)?.adapter?.itemCount == 1 }
        // Recreation restores the sheet from saved state; the screen must not add a second one on
        // top.
        c.recreate()
        assertEquals(1, c.get().supportFragmentManager.fragments.count { it is AddressBottomSheet })
    }

    @Test
    fun theFrequencyScreenHandsOnThePriceItWasGiven() {
        signIn()
        // Marked as not logged in, so the test waits for the first screen directly, with no
        // address sheet to pass.
        PreferencesManager.saveBooleanPreferences(context, "is_login", false)
        val a = launch(ServicePurchaseActivity::class.java, purchase(home, "Frequency", "Home Cleaning")).get()
        waitFor("the first screen") { quiet() && a.top<ServiceBookFragment>() != null }
        // as the address screen opens it: the price so far, with a promo code
        val given = Bundle().apply { putString("service_uitype", "Frequency"); putString("promo_code", "SAVE10"); putDouble("amount", 140.0); putDouble("old_amount", 150.0) }
        a.setFragment(FrequencyFragment().apply { arguments = given }, true, FrequencyFragment::class.java.simpleName)
        val freq = step<FrequencyFragment>(a)
        waitFor("the frequencies") { quiet() }
        freq.click(R.id.btn_next)
        waitFor("the booking screen") { a.top<ServiceBookFragment>() != null }
        // Next must hand on 140 and 150 as given, not a new price.
        assertEquals(listOf(140.0, 150.0), a.top<ServiceBookFragment>()!!.requireArguments().run { listOf(getDouble("amount"), getDouble("old_amount")) })
    }

    @Test
    fun bookBabysittingPaidByCard() {
        val (token, a) = open("64a1c0de5b1e2a0000000066", "Wheel", "Babysitting")
        val book = step<ServiceBabyBookFragment>(a, true)
        // 45 an hour: 180 for 4 hours.
        waitFor("the price of 4 hours") { book.text(R.id.tv_total).contains("180") }
        book.findViewById<RecyclerView>(R.id.rv_horizontal_babyhours).tap("5")
        // 5 hours at 45 give 225.
        waitFor("the price of 5 hours") { book.text(R.id.tv_total).contains("225") }
        book.click(R.id.btn_next)
        cardPage(a, confirm(a, toPayment(a), cash = false)!!, paid = true)
        booked(token)
        assertEquals(OrderSuccessActivity::class.java.name, started(a).component!!.className)
        // pay_status 1 follows from the provider having been marked paid.
        assertEquals("Online", cart(token)["pay_type"]); assertEquals(5.0, cart(token)["hours_count"]); assertEquals(1, cart(token)["pay_status"])
    }

    @Test
    fun unpaidCardShowsTheFailure() {
        val (token, a) = cleaning()
        cardPage(a, confirm(a, toPayment(a), cash = false)!!, paid = false)
        assertEquals(AppointmentFailActivity::class.java.name, started(a).component!!.className)
        // The cart stays at the payment step, 4, and is never booked.
        assertEquals(4, cart(token)["appointment_process"])
    }

    @Test
    fun voucherFromTheVoucherScreenTakesItsDiscount() {
        val (token, a) = cleaning()
        val pay = toPayment(a)
        pay.click(R.id.tv_add_voucher_code)
        // tv_add_voucher_code starts the voucher screen; its result is handed back by hand below.
        val ask = nextStarted(a)!!
        val v = launch(AddVoucherCodeActivity::class.java, ask).get()
        v.findViewById<EditText>(R.id.et_voucher_code).setText("WELCOME20")
        v.findViewById<View>(R.id.btn_apply).performClick()
        waitFor("the voucher answer") { v.isFinishing }
        // Robolectric does not pass results between activities itself, so the voucher screen's
        // result intent is delivered to the purchase screen.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, shadowOf(v).resultIntent)
        // WELCOME20 takes 20 % of 140, 28, leaving 112.
        assertEquals("WELCOME20", pay.text(R.id.tv_voucher_code)); assertTrue(pay.text(R.id.tv_total), pay.text(R.id.tv_total).contains("112"))
        confirm(a, pay, cash = true)
        booked(token)
        // Paid by cash: 112 plus the 10 cash charge gives 122.
        assertEquals(28.0, cart(token)["total_promo_code_discount_price"]); assertEquals(122.0, cart(token)["total_amount"])
    }

    @Test
    fun cardAfterCashPaysWithoutTheCashCharge() {
        val (_, a) = cleaning()
        val pay = toPayment(a)
        // Cash first, so the cash charge is in the total until card is chosen again.
        pay.click(R.id.iv_check_cash)
        pay.findViewById<EditText>(R.id.et_voucher_code).setText("WELCOME20")
        pay.click(R.id.btn_apply_voucher)
        waitFor("the voucher") { pay.findViewById<View>(R.id.ll_voucher_applied).visibility == View.VISIBLE }
        pay.click(R.id.iv_check_card)
        // The amount extra is a decimal string, hence 112.0 rather than 112.
        assertEquals("112.0", confirm(a, pay, cash = false)!!.getStringExtra("amount"))  // 140 less 28, no cash charge
    }

    @Test
    fun unknownVoucherCodeGivesNoDiscount() {
        val (_, a) = cleaning()
        val pay = toPayment(a)
        // The total before the refused code, to compare after.
        val total = pay.text(R.id.tv_total)
        pay.findViewById<EditText>(R.id.et_voucher_code).setText("NOSUCH")
        pay.click(R.id.btn_apply_voucher)
        waitFor("the refusal") { toast() == "The code NOSUCH does not exist" }
        // The total is unchanged and the applied-voucher row stays hidden.
        assertEquals(total, pay.text(R.id.tv_total)); assertEquals(View.GONE, pay.findViewById<View>(R.id.ll_voucher_applied).visibility)
    }

    @Test
    fun walletPaysTheWholeBooking() {
        val (token, a) = cleaning()
        val uid = backend.user(token)!!["_id"] as String
        // 500 in the wallet, more than the 140 booking.
        backend.ledger(uid, "wallet", 500.0, "Gift")
        val pay = toPayment(a)
        // The screen switches the wallet on by itself once the balance is known.
        waitFor("the wallet switched on") { pay.findViewById<SwitchCompat>(R.id.switch_walet).isChecked }
        // The wallet covers everything, so the total shows nothing left to pay.
        assertTrue(pay.text(R.id.tv_total), pay.text(R.id.tv_total).endsWith("0.00"))
        confirm(a, pay, cash = false)
        booked(token)
        // 140 taken from 500 leaves 360.
        assertEquals(140.0, cart(token)["wallet_amount"]); assertEquals(360.0, backend.balance(uid, "wallet"), 0.0)
    }

    @Test
    fun clubCreditTakesOffTheBooking() {
        val (token, a) = cleaning()
        val uid = backend.user(token)!!["_id"] as String
        // A membership that runs 30 more days.
        backend.insert("memberships", mutableMapOf("customer_id" to uid, "country_id" to "6384520c7da67f7c6bf4fd01", "expiryAt" to iso(java.time.LocalDateTime.now().plusDays(30))))
        // 300 of club credit, more than the 140 booking.
        backend.ledger(uid, "rh", 300.0, "Club membership credit")
        val pay = toPayment(a)
        waitFor("the club credit offer") { pay.findViewById<View>(R.id.creditfirstamt).visibility == View.VISIBLE }
        // Turned on only once the offer is visible.
        pay.findViewById<SwitchCompat>(R.id.switch_credit).isChecked = true
        confirm(a, pay, cash = false)
        booked(token)
        // 140 taken from 300 leaves 160.
        assertEquals(140.0, cart(token)["credit_amount"]); assertEquals(160.0, backend.balance(uid, "rh"), 0.0)
    }

    @Test
    fun aHolidayAddsItsPriceOnce() {
        // day is computed by this format call, before the insert, so the holiday falls on the very
        // day pickTime picks; its 30 on top of 140 gives 170.
        val holiday = backend.insert("holidays", mutableMapOf("country_id" to "6384520c7da67f7c6bf4fd01", "dmy" to day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), "name" to "Test Day", "holiday_price" to 30))
        try {
            val (_, a) = cleaning()
            val dt = pickTime(a)
            waitFor("the total with the holiday price") { dt.text(R.id.tv_total) == "QAR 170.00" }
        } finally {
            backend.db("holidays").remove(holiday)  // the backend lives for the whole class
        }
    }

    @Test
    fun dateAndTimeNeedATime() {
        val (token, a) = cleaning()
        val dt = step<DateTimeFragment>(a)
        waitFor("the first day's times") { dt.findViewById<View>(R.id.btn_next).isEnabled }
        // Any 7 days in a row hold exactly one Friday, the day off, so first always finds one.
        val friday = (1L..7L).map { LocalDate.now().plusDays(it) }.first { it.dayOfWeek == DayOfWeek.FRIDAY }
        dt.findViewById<RecyclerView>(R.id.rv_date).tap(friday.dayOfMonth.toString())
        // The day off shows no slots, yet next stays enabled.
        waitFor("the day off without times") { dt.findViewById<View>(R.id.btn_next).isEnabled && dt.findViewById<View>(R.id.tv_no_slot).visibility == View.VISIBLE }
        dt.click(R.id.btn_next)
        // Next without a time is refused with a toast; the cart stays at 3 and the screen stays.
        assertEquals(context.getString(R.string.empty_time), toast())
        assertEquals(3, cart(token)["appointment_process"]); assertTrue(a.top<DateTimeFragment>() != null)
    }

    @Test
    fun paymentNeedsTheTermsAccepted() {
        val (token, a) = cleaning()
        val pay = toPayment(a)
        pay.click(R.id.iv_check_cash)
        pay.click(R.id.btn_next)
        assertEquals(context.getString(R.string.checktermsandcodition), toast())
        assertEquals(4, cart(token)["appointment_process"])
    }

    @Test
    fun fullyBookedProfessionalOffersAnyoneFree() {
        // today keeps its times whatever the hour, so the first day shown answers without an error
        @Suppress("UNCHECKED_CAST") val config = backend.data["config"] as MutableMap<String, Any?>
        // put returns the value it replaced, which the finally block puts back so later tests see
        // the config unchanged.
        val lead = config.put("leadHours", -24)
        // nor is today the week's day off
        val qatar = backend.db("countries").first { it["country_flag"] == "QA" }
        // The previous isHoliday value is kept for restoring.
        val off = qatar.put("isHoliday", false)
        // Both values are restored even when the flow fails.
        try { offerAnyoneFree() } finally { config["leadHours"] = lead; qatar["isHoliday"] = off }
    }

    /**
     * Holds the booking flow apart from the config changes its caller makes and undoes.
     */
    private fun offerAnyoneFree() {
        val (_, a) = cleaning()
        // The professional that the inserted booking occupies.
        val maria = "64a1c0de5b1e2a00000001f5"
        // A finished booking by another customer that holds this professional from the start of
        // today for 31 days.
        backend.insert("appointments", mutableMapOf("customer_id" to "someone", "appointment_process" to 5, "appointment_status" to 1, "cleaners_id" to listOf(maria),
            "appointment_date_start" to iso(LocalDate.now().atStartOfDay()), "appointment_date_end" to iso(LocalDate.now().plusDays(31).atStartOfDay())))
        val dt = step<DateTimeFragment>(a)
        waitFor("the first day's times") { dt.findViewById<View>(R.id.btn_next).isEnabled }
        dt.findViewById<RecyclerView>(R.id.rv_professional).tap("Maria")
        // Re-evaluated on each call, since the dialog appears late: the last showing dialog with a
        // message view.
        val offer = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.messagetxt) != null } }
        waitFor("the offer to book anyone free") { offer() != null }
        assertEquals(context.getString(R.string.nopromessage), offer()!!.findViewById<TextView>(R.id.messagetxt).text.toString())
        // Accepting the offer switches to anyone free, whose times then show.
        offer()!!.findViewById<View>(R.id.btn_apply).performClick()
        waitFor("the times of anyone free") { dt.findViewById<RecyclerView>(R.id.rv_time).childCount > 0 && dt.findViewById<View>(R.id.rv_time).visibility == View.VISIBLE }
    }

    @Test
    fun packageUnderTheMinimumCannotGoOn() {
        val (token, a) = open(deep, "Package", "Deep Cleaning", "2")
        val items = step<ServiceDetailCategoryFragment>(a, true)
        // tv_add adds one oven without opening the item's detail.
        items.findViewById<RecyclerView>(R.id.rv_service).tap("Oven cleaning", R.id.tv_add)
        // One oven alone is under the package minimum, so next stays disabled.
        assertFalse(items.findViewById<Button>(R.id.btn_next).isEnabled)
        assertTrue(items.text(R.id.txt_min_amount), items.text(R.id.txt_min_amount).contains("51"))
        // The cart stays at the first step, 1.
        assertEquals(1, cart(token)["appointment_process"])
    }

    @Test
    fun aCategoryWithoutPackagesShowsNoneOfTheCategoryBefore() {
        val none = object : OnRecyclerItemClick { override fun onClick(position: Int) {} }
        val noId = object : OnGetIdClick { override fun onClick(position: Int, id: String) {} }
        // The first category has one package and the second none, so one row bound to both behaves
        // as a recycled row.
        val categories = arrayListOf(ServiceCategoryModel().apply { servicePackage = listOf(ServicePackageModel()) }, ServiceCategoryModel())
        val adapter = ServiceCategoryListAdapter(context, categories, none, noId, "QAR")
        val row = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 1)  // the row recycled for a category whose list is null
        // The nested list must be empty, not still holding the first category's package.
        assertEquals(0, row.view.findViewById<RecyclerView>(R.id.rv_service).adapter!!.itemCount)
    }

    @Test
    fun bookPackageItems() {
        val (token, a) = open(deep, "Package", "Deep Cleaning", "2")
        val items = step<ServiceDetailCategoryFragment>(a, true)
        // Tapping the row's body, not tv_add, opens the item detail.
        items.findViewById<RecyclerView>(R.id.rv_service).tap("Oven cleaning", R.id.cl_parent)
        val ask = nextStarted(a)!!
        val detail = launch(ServiceDetailActivity::class.java, ask).get()
        assertEquals("QAR 99.00", detail.findViewById<TextView>(R.id.tv_amount).text.toString())  // the offer price; 120 is struck through
        // iv_add raises the count to two before the item is added.
        detail.findViewById<View>(R.id.iv_add).performClick()
        detail.findViewById<View>(R.id.btn_add).performClick()
        // The detail result is delivered by hand, as with the voucher screen.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, shadowOf(detail).resultIntent)
        // Two ovens at 99 give 198.
        waitFor("the total of two ovens") { items.text(R.id.tv_total).contains("198") && items.findViewById<View>(R.id.btn_next).isEnabled }
        items.click(R.id.btn_next)
        // freq null: no frequency sheet is awaited; the evening slot is chosen by its label.
        val pay = toPayment(a, null, "18:00 - 20:00")
        pay.findViewById<EditText>(R.id.et_voucher_code).setText("DEEP10")
        pay.click(R.id.btn_apply_voucher)
        waitFor("the voucher") { pay.findViewById<View>(R.id.ll_voucher_applied).visibility == View.VISIBLE }
        assertEquals("QAR 24.00 off", pay.text(R.id.tv_voucher_amount))  // 10 % of the 240 the payment step sends
        val done = confirm(a, pay, cash = true)!!
        booked(token)
        val b = cart(token)
        // One ordered line with a count of two; item_count is read through toString so either a
        // number or text passes.
        assertEquals(2.0, (b["ordered_item"] as List<Map<*, *>>).single()["item_count"].toString().toDouble(), 0.0); assertEquals(2.0, b["hours_count"])
        // 198 for the items, 15 for the evening, 10 for cash, less the voucher's 24
        assertEquals(24.0, b["total_promo_code_discount_price"]); assertEquals(199.0, b["total_amount"]); assertEquals("QAR 199.00", successTotal(done))
    }

    @Test
    fun pendingBookingResumesAtItsStepOrIsRemoved() {
        val (token, a) = cleaning()
        // Waits until the cart has reached date and time before leaving it.
        step<DateTimeFragment>(a)
        val dash = launch(DashboardActivity::class.java).get()
        // Looked up anew on each call; this local home hides the class's service id.
        val home = { (dash.supportFragmentManager.findFragmentById(R.id.fl_container) as DashboardFragment).requireView() }
        waitFor("the pending booking") { home().findViewById<View>(R.id.cv_pending_booking).visibility == View.VISIBLE }
        // The card names the service of the cart.
        assertEquals("Home Cleaning", home().text(R.id.tv_pending_booking))
        home().click(R.id.iv_next)
        // iv_next starts the purchase screen, which must open at the step the cart had reached.
        val resumed = launch(ServicePurchaseActivity::class.java, started(dash)).get()
        assertTrue(resumed.top<DateTimeFragment>() != null)
        // iv_close removes the appointment on the backend as well as the card.
        home().click(R.id.iv_close)
        waitFor("the card removed") { home().findViewById<View>(R.id.cv_pending_booking).visibility == View.GONE }
        assertTrue(backend.db("appointments").none { it["customer_id"] == backend.user(token)!!["_id"] })
    }

    @Test
    fun guestSignsInAtDateAndTimeAndGoesOn() {
        val mobile = newMobile()
        // Signing in with the new number makes the account exist; the preferences below are then
        // cleared so the app sees a guest.
        signIn(mobile)
        PreferencesManager.saveBooleanPreferences(context, "is_login", false)
        listOf("auth_token", "user_id", "user_data", "appointment_data").forEach { PreferencesManager.saveStringPreferences(context, it, "") }
        // Launched as the service screens do, but without the category count.
        val a = launch(ServicePurchaseActivity::class.java, Intent(context, ServicePurchaseActivity::class.java).putExtra("service_package", "Home Cleaning")
            .putExtra("service_id", home).putExtra("service_uitype", "Frequency").putExtra("promo_code", "")).get()
        // Without afterSheet, since no address sheet is passed here.
        val book = step<ServiceBookFragment>(a)
        waitFor("the price of 4 hours") { book.text(R.id.tv_total).contains("140") }
        book.click(R.id.btn_next)
        // Next at date and time starts the login screen for a guest.
        pickTime(a).click(R.id.btn_next)
        val ask = started(a)
        val login = launch(LoginActivity::class.java, ask).get()
        // The mobile entry fragment is found among the login screen's fragments.
        val phone = login.supportFragmentManager.fragments.first { it is SignUpFragmentMobile }.requireView()
        phone.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        phone.click(R.id.btn_get_otp)
        waitFor("the code sheet") { login.sheet<OTPBottomSheet>()?.view != null }
        val code = login.sheet<OTPBottomSheet>()!!.requireView()
        // The code the backend issued for this number is read from its table of codes.
        code.findViewById<OtpTextView>(R.id.et_otp).setOTP(backend.otps["m:+974$mobile"]!!)
        code.click(R.id.btn_verify)
        waitFor("the sign-in") { login.isFinishing }
        // The sign-in result goes back by hand to the purchase screen, which then goes on to
        // payment.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null)
        // Four seconds of looper time for the work that follows sign-in.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        confirm(a, payment(a), cash = true)
        val uid = backend.db("customers").first { it["mobile"] == mobile }["_id"]
        // The booking must belong to the customer with this mobile and be for the day chosen.
        waitFor("the booking") { backend.db("appointments").any { it["customer_id"] == uid && it["appointment_process"] == 5 && it["appointment_date"] == day.toString() } }
    }
}
