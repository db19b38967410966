/*
 * Tests the club membership, credit and wallet screens, payment history and referrals by driving
 * real activities against the test backend. Most tests first create the customer state through
 * HTTP calls or backend helpers, then open a screen and wait for text rendered from that state.
 * Purchases follow one path: a payment link is created, the backend marks it paid, and then the
 * buying route or screen result is completed. Helpers that read a started intent must run only
 * after the click that starts it, because each one waits for or takes the next started activity.
 */
package com.torsavik

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.torsavik.activity.*
import com.torsavik.backend.balance
import com.torsavik.backend.ledger
import com.torsavik.retrofit.APIClient
import com.torsavik.util.PreferencesManager
import `in`.aabhasjindal.otptextview.OtpTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate

/** Club membership, club and free credit, credit packages, wallet, payment history and referrals. */
class CreditsTest : AppTest() {

    /** Visible texts of a screen, laid out first so lists show their rows. */
    private fun shown(a: Activity): List<String> = a.window.decorView.let {
        // Exact specs of 1080 by 6000 pixels, followed by layout, give RecyclerViews a large
        // enough viewport to bind their rows; without this, texts would see only empty lists.
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1080, 6000); texts(it)
    }

    /** Opens the next screen [from] starts, once it has started it. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // Peeks instead of taking, so the intent is still there for the line below to take and
        // check.
        waitFor("${cls.simpleName} to start") { shadowOf(from).peekNextStartedActivity() != null }
        // The intent that was actually started is reused for launch, so the new screen gets the
        // extras the caller put in it.
        return nextStarted(from)!!.let { assertEquals(cls.name, it.component!!.className); launch(cls, it).get() }
    }

    /** Pays at the hosted page PaymentActivity opens: the provider marks the payment paid and the page's return reaches the app. */
    private fun payOnline(payment: PaymentActivity) {
        // PaymentActivity needs its terms box ticked, or the pay click does not start the hosted
        // page.
        payment.findViewById<CheckBox>(R.id.terms_checkk).isChecked = true
        payment.findViewById<View>(R.id.btn_pay).performClick()
        val hosted = nextStarted(payment)!!
        val page = launch(AddPaymentActivity::class.java, hosted).get()
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        waitFor("the payment page") { web.lastLoadedUrl != null }
        // The payment id is the last path segment of the URL the page loaded, so a URL ending in
        // /abc gives the id abc.
        val id = web.lastLoadedUrl.substringAfterLast('/')
        // The payment is marked paid before the page's return is simulated, so any status check
        // the app makes on return sees it as paid.
        backend.markPaid(id)
        // Simulates the provider's redirect by finishing a URL under the loaded one that carries
        // status=Paid and the same id.
        web.webViewClient.onPageFinished(page.findViewById(R.id.webView), "${web.lastLoadedUrl}/done?status=Paid&id=$id")
        // Hands the page's result code and data back to PaymentActivity, as the system would when
        // the hosted page closes.
        shadowOf(payment).receiveResult(hosted, shadowOf(page).resultCode, shadowOf(page).resultIntent)
    }

    /** A call to the backend as another device of the customer would make it. */
    private fun post(token: String, path: String, body: Map<String, Any?>): Map<*, *> = (URL(APIClient.BASE_URL + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true; setRequestProperty("Authorization", token); setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        // Codes of 400 and above are read from errorStream, so a refused call still parses into a
        // map the caller can inspect.
        Gson().fromJson((if (responseCode < 400) inputStream else errorStream).reader().readText(), Map::class.java)
    }

    /** A customer who bought the club membership (path "customer/buy-rhclub-membership") or a plan ("subscription/buy") with a paid card payment, then signed in. */
    private fun buyer(path: String, amount: Int, vararg extra: Pair<String, Any?>): String {
        // The user is seeded directly. The returned token comes from signIn, so the app's session
        // includes the purchase made below.
        val mobile = newMobile()
        val token = backend.seedUser(mobile)
        // The amount must match the price the route charges, as 99 for the membership or 270 for a
        // plan, and the route's reply nests the new payment id under data.
        val id = (post(token, "api/v1/appointment/generate/payment/link", mapOf("amount" to amount))["data"] as Map<*, *>)["id"] as String
        backend.markPaid(id)
        // The extra pairs are spread into the request body, for example subscription_id for a plan
        // purchase.
        post(token, "api/v1/$path", mapOf("source_id" to id, "payment_mode" to "Card", *extra))
        return signIn(mobile)
    }

    /** Two hours of home cleaning paid in cash, booked through the backend's cart routes at the first free slot. */
    private fun cashBooking(token: String) {
        // Uses the first stored address of this customer, so the customer must already have one
        // when this runs.
        val address = backend.db("addresses").first { it["customer_id"] == uid(token) }["_id"]
        val id = (post(token, "api/v1/appointment/create/address", mapOf("address_id" to address, "service_id" to "64a1c0de5b1e2a0000000065"))["appointment"] as Map<*, *>)["_id"]
        post(token, "api/v1/appointment/create/service", mapOf("appointment_id" to id, "hours_count" to 2))
        // Tries each day from two days ahead, at 08:00, 12:00 and 16:00, as in "2025-01-03 08:00",
        // and stops at the first slot the backend accepts with status true. The sequence has no
        // end, so this keeps trying until some slot is accepted.
        generateSequence(LocalDate.now().plusDays(2)) { it.plusDays(1) }.flatMap { d -> listOf("08:00", "12:00", "16:00").asSequence().map { "$d $it" } }
            .first { post(token, "api/v1/appointment/create/time", mapOf("appointment_id" to id, "appointment_date_start" to it))["status"] == true }
        post(token, "api/v1/appointment/create/payment", mapOf("appointment_id" to id, "payment_mode" to "Cash"))
    }

    private fun uid(token: String) = backend.user(token)!!["_id"] as String
    /**
     * 99 is the membership price that the club screen also shows.
     */
    private fun member() = buyer("customer/buy-rhclub-membership", 99)
    private fun planBuyer() = buyer("subscription/buy", 270, "subscription_id" to backend.db("plans")[0]["_id"])
    /**
     * The menu extra chooses the dashboard's opening tab, and the default is 2.
     */
    private fun dashboard(menu: Int = 2) = launch(DashboardActivity::class.java, Intent(context, DashboardActivity::class.java).putExtra("menu", menu)).get()

    @Test
    fun clubTabOffersTheClubAndAPaidMembershipGivesClubCredit() {
        val token = signIn()
        val home = dashboard()
        home.findViewById<BottomNavigationView>(R.id.dashboard_bottom_nav).selectedItemId = R.id.menu_rh_club
        val club = next(home, RhClubActivity::class.java)
        waitFor("the club price") { club.rh_price > 0 }
        assertTrue(text(club, R.id.tv_detail).contains("99") && text(club, R.id.tv_credit).contains("300"))
        club.findViewById<View>(R.id.tv_terms).performClick()
        waitFor("the club terms") { nextStarted(club)?.component?.className == TermsPolicyActivity::class.java.name }
        club.findViewById<View>(R.id.btn_yes).performClick()
        // The first yes click, made without the tick, only shows a toast and starts no payment.
        assertEquals(club.getString(R.string.agree_rh_terms), toast())
        club.findViewById<CheckBox>(R.id.cb_terms).isChecked = true
        club.findViewById<View>(R.id.btn_yes).performClick()
        val hosted = nextStarted(club)!!
        // The payment screen is started with the membership price as its amount extra.
        assertEquals(99.0, hosted.getDoubleExtra("amount", 0.0), 0.0)
        val payment = launch(PaymentActivity::class.java, hosted).get()
        payOnline(payment)
        waitFor("the membership") { payment.isFinishing }
        // The club screen gets the result without data, and finishing is its response to that
        // result.
        shadowOf(club).receiveResult(hosted, shadowOf(payment).resultCode, null)
        assertTrue(club.isFinishing)
        assertEquals(300.0, backend.balance(uid(token), "rh"), 0.0)
        // The membership id is saved in the membership_rh preference, and cancelling later clears
        // it.
        assertTrue(PreferencesManager.getStringPreferences(context, "membership_rh").contains(backend.db("memberships").last()["_id"] as String))
    }

    @Test
    fun memberSeesClubCreditOnTheTabAndCancels() {
        val token = member()
        val home = dashboard(4)
        waitFor("the club credit") { text(home, R.id.tv_amount).contains("300") }
        assertTrue(text(home, R.id.tv_renew_date).matches(Regex(".* \\d\\d-\\d\\d-\\d{4}")))
        assertTrue(shown(home).contains("Club membership credit"))
        home.findViewById<CheckBox>(R.id.cb_terms).isChecked = true
        home.findViewById<View>(R.id.btn_cancel_membership).performClick()
        okDialog()
        waitFor("the cancellation") { PreferencesManager.getStringPreferences(context, "membership_rh").isEmpty() }
        assertEquals(true, backend.db("memberships").last { it["customer_id"] == uid(token) }["cancelled"])
        home.findViewById<BottomNavigationView>(R.id.dashboard_bottom_nav).selectedItemId = R.id.menu_rh_club
        // Once the membership is cancelled, choosing the club tab opens the club offer again.
        next(home, RhClubActivity::class.java)
    }

    @Test
    fun cancellingNeedsThePolicyTicked() {
        val token = member()
        val home = dashboard(4)
        home.findViewById<View>(R.id.btn_cancel_membership).performClick()
        assertEquals(home.getString(R.string.invalid_rh_club_membership_policy), toast())
        assertTrue(backend.db("memberships").none { it["customer_id"] == uid(token) && it["cancelled"] == true })
    }

    @Test
    @Config(shadows = [NearestCountryGeocoder::class])
    fun clubCreditScreensShowTheLedger() {
        member()
        val home = dashboard()
        home.findViewById<View>(R.id.ll_rh_credits).performClick()
        val credit = next(home, RhCreditActivity::class.java)
        waitFor("the club credit") { text(credit, R.id.tv_credit).endsWith(" 300.0") }
        credit.findViewById<View>(R.id.seedetails).performClick()
        val history = next(credit, RHHistoryActivity::class.java)
        waitFor("the club ledger") { shown(history).contains("Club membership credit") }
        credit.findViewById<View>(R.id.tv_tour).performClick()
        val tour = next(credit, RhCreditTourActivity::class.java)
        waitFor("the tour") { tour.arlTour.size == 3 }
        assertTrue(tour.arlTour[1].detail.contains("300"))
        val tab = dashboard(4)
        tab.findViewById<View>(R.id.tv_see_all_historyeng).performClick()
        val all = next(tab, RHTransactionHistoryActivity::class.java)
        waitFor("the full club ledger") { shown(all).any { it.startsWith("+300") } }
        // The discounts list must show the code of an active voucher that is not of the birthday
        // type.
        val detail = launch(RhDetailActivity::class.java).get()
        waitFor("the discounts") { detail.findViewById<RecyclerView>(R.id.rv_credit).adapter!!.itemCount > 1 }
        assertTrue(shown(detail).contains(backend.db("vouchers").first { it["isActive"] == true && it["code_type"] != "birthday" }["promo_code"]))
    }

    @Test
    fun buysACreditPackage() {
        val token = signIn()
        val home = dashboard()
        home.findViewById<View>(R.id.ll_free_credit).performClick()
        val total = next(home, TotalCreditActivity::class.java)
        total.findViewById<View>(R.id.btn_top_up_credit).performClick()
        val packages = next(total, CreditPackageActivity::class.java)
        val rv = packages.findViewById<RecyclerView>(R.id.rv_package)
        waitFor("the plans and their questions") { rv.adapter!!.itemCount == 3 && packages.findViewById<RecyclerView>(R.id.rv_question).adapter!!.itemCount == 2 }
        assertTrue(shown(packages).containsAll(listOf("Starter credit", "Family credit")))
        rv.getChildAt(0).findViewById<View>(R.id.btn_buy_now).performClick()
        val payment = next(packages, PaymentActivity::class.java)
        payOnline(payment)
        val done = next(payment, SubscriptionPurchaseSuccessActivity::class.java)
        assertEquals("Starter credit", text(done, R.id.tv_package_name))
        assertTrue(text(done, R.id.tv_date_time).isNotEmpty())
        assertEquals(300.0, backend.balance(uid(token), "free"), 0.0)
    }

    @Test
    fun freeCreditScreensShowTheLedgerAndDiscounts() {
        planBuyer()
        val total = launch(TotalCreditActivity::class.java).get()
        waitFor("the free credit") { text(total, R.id.tv_credits).endsWith("300.00") }
        assertTrue(total.findViewById<View>(R.id.cl_credit).visibility == View.VISIBLE && text(total, R.id.tv_expiry_date).isNotEmpty())
        total.findViewById<View>(R.id.tv_see_detail).performClick()
        val detail = next(total, CreditDetailActivity::class.java)
        waitFor("the credit earned") { text(detail, R.id.tv_credits).endsWith("300.00") }
        total.findViewById<View>(R.id.tv_see_all_history).performClick()
        val history = next(total, TransactionHistoryActivity::class.java)
        waitFor("the free-credit ledger") { shown(history).any { it.startsWith("+300") } }
        val free = launch(FreeCreditActivity::class.java).get()
        waitFor("the totals") { text(free, R.id.tv_credits_remaining).endsWith("300.00") }
        assertTrue(text(free, R.id.tv_total_credits_earned).endsWith("300.00"))
    }

    @Test
    fun walletHistoryShowsTheBalanceAndItsEntries() {
        val token = signIn()
        backend.ledger(uid(token), "wallet", 40.0, "Refund for cancelled booking BK1")
        backend.ledger(uid(token), "wallet", -15.0, "Paid for tip")
        val wallet = launch(WalletHistroyActivity::class.java).get()
        waitFor("the wallet") { text(wallet, R.id.tv_credit).contains(" 25") }
        assertTrue(shown(wallet).containsAll(listOf("Refund for cancelled booking BK1", "Paid for tip")))
    }

    @Test
    fun paymentHistoryListsPaymentsByMethod() {
        planBuyer()
        val account = launch(AccountDetailsActivity::class.java).get()
        account.findViewById<View>(R.id.tv_paymentshistory).performClick()
        val history = next(account, PaymentHistoryActivity::class.java)
        waitFor("the cash payments") { history.findViewById<View>(R.id.tv_nodatafound).visibility == View.VISIBLE }
        history.findViewById<View>(R.id.iv_more).performClick()
        // The method choice is made in the popup window this click opens.
        shadowOf(history.application).latestPopupWindow.contentView.findViewById<View>(R.id.tv_card).performClick()
        waitFor("the card payments") { shown(history).any { it.startsWith("-270") } }
    }

    @Test
    @Config(shadows = [NearestCountryGeocoder::class])
    fun inviteTabShowsTheCodeAndSharesItOnceTheCustomerMayShare() {
        val mobile = newMobile()
        val code = backend.user(signIn(mobile))!!["referral_code"] as String
        val home = dashboard(2)
        waitFor("the invite message") { text(home, R.id.tv_detail).contains("QAR 50") }
        assertEquals(code, text(home, R.id.tv_code))
        home.findViewById<View>(R.id.btn_send_invites).performClick()
        assertEquals(home.getString(R.string.invite_first_msg), toast())
        val main = launch(MainActivity::class.java).get() // signs in by phone: the server's user says whether the customer may share
        main.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        main.findViewById<View>(R.id.btn_get_otp).performClick()
        val page = next(main, OtpActivity::class.java)
        // Enters the one-time code the backend recorded for this number.
        page.findViewById<OtpTextView>(R.id.et_otp).setOTP(backend.otps["m:+974$mobile"]!!)
        waitFor("signed in") { nextStarted(page)?.component?.className == DashboardActivity::class.java.name }
        for (screen in listOf(home, launch(InviteAndEarn::class.java).get())) {
            waitFor("the invite message") { text(screen, R.id.tv_detail).contains("QAR 50") }
            screen.findViewById<View>(R.id.btn_send_invites).performClick()
            // The chooser intent wraps the share intent, and the code is in its text.
            assertTrue(nextStarted(screen)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Use my code $code"))
        }
    }

    @Test
    fun aFriendSigningUpWithTheCodeIsTrackedAndEarnsTheInviterCredit() {
        val mobile = newMobile()
        val inviter = uid(signIn(mobile))
        val friend = signIn()
        val setup = launch(ProfileSetupActivity::class.java).get()
        nextStarted(setup) // its photo permission request
        // Fields are filled through a map of view id to text, and the referral code is read from
        // the inviter's customer record.
        mapOf(R.id.et_name to "Friend Two", R.id.et_email to "friend@example.com", R.id.et_gender to setup.getString(R.string.mr), R.id.et_ref_code to backend.find("customers", inviter)!!["referral_code"])
            .forEach { (id, v) -> setup.findViewById<EditText>(id).setText(v as String) }
        setup.findViewById<View>(R.id.btn_save).performClick()
        waitFor("the profile saved") { shadowOf(setup).peekNextStartedActivity()?.component?.className == DashboardActivity::class.java.name }
        assertEquals(inviter, backend.user(friend)!!["referred_by"])
        assertEquals(50.0, backend.balance(uid(friend), "wallet"), 0.0)
        cashBooking(friend)
        // Signs the inviter back in, so the screens below read the inviter's invites and not the
        // friend's.
        signIn(mobile)
        val tab = dashboard(2)
        tab.findViewById<View>(R.id.tv_track_invites).performClick()
        val track = next(tab, TrackInvitesActivity::class.java)
        waitFor("the invites") { text(track, R.id.tv_successful_invites) == "1" }
        assertEquals("1", text(track, R.id.tv_friend_referrals))
        track.findViewById<View>(R.id.tv_refralcode).performClick()
        val earned = next(track, RefralcodeHistroyActivity::class.java)
        waitFor("the referral credit") { text(earned, R.id.tv_credit).endsWith(" 50.0") }
        assertTrue(shown(earned).contains("+50.00 QAR"))
    }
}
