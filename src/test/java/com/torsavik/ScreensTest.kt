/*
 * Opens each listed activity in turn, with the extras it reads. Every failure is collected, so one
 * run reports all screens that break instead of stopping at the first. screens pairs each class
 * with a Bundle built by on, and DashboardActivity is opened once for each menu value from 1 to 5.
 * After each launch, settle runs the main looper until OkHttp has no running call and the looper
 * is idle, so the handling of answers runs too. Each failure is reported with its screen and
 * extras, its deepest cause and the first app frame of that cause.
 */
package com.torsavik

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import com.torsavik.activity.*
import com.torsavik.app.uae.image.CropImageActivity
import com.torsavik.retrofit.APIClient
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

/** Every activity of the manifest opens, with the extras it reads, without an inflate or resource fault. */
class ScreensTest : AppTest() {
    private val pro = "64a1c0de5b1e2a00000001f5" // a professional of the seed

    /**
     * bundleOf turns the pairs into a Bundle, and the result keeps the class together with its
     * extras.
     */
    private fun on(cls: Class<out Activity>, vararg extras: Pair<String, Any?>) = cls to bundleOf(*extras)

    /**
     * Five extra DashboardActivity entries, one for each menu value from 1 to 5, are appended to
     * the list.
     */
    private val screens = listOf(
        on(SplashActivity::class.java),
        on(AccountDetailsActivity::class.java),
        on(AddPaymentActivity::class.java),
        on(AddStripePaymentActivity::class.java),
        on(AddVoucherCodeActivity::class.java),
        on(AddressListActivity::class.java),
        on(AnnouncementActivity::class.java),
        on(AnnouncementDetailsActivity::class.java),
        on(AppointmentActivity::class.java),
        on(AppointmentCancelReasonActivity::class.java),
        on(AppointmentDetailActivity::class.java, "id" to "64a1c0de5b1e2a0000000fff"),
        on(AppointmentFailActivity::class.java),
        on(AppointmentRescheduleActivity::class.java),
        on(AppointmentTermsActivity::class.java),
        on(CardListActivity::class.java),
        on(CardTermscondicitonActivity::class.java),
        on(ChangePasswordActivity::class.java),
        on(ClaimAccountActivity::class.java),
        on(CountryListActivity::class.java),
        on(CountrySelectActivity::class.java),
        on(CovidDeclarationActivity::class.java),
        on(CreditDetailActivity::class.java),
        on(CreditPackageActivity::class.java),
        on(EditProfileActivity::class.java),
        on(ExtendAppointmentActivity::class.java),
        on(FavouriteProActivity::class.java),
        on(ForgotPasswordActivity::class.java),
        on(FreeCreditActivity::class.java),
        on(FullScreenAnnouncementImage::class.java),
        on(HelpActivity::class.java),
        on(HelpDetailActivity::class.java),
        on(InviteAndEarn::class.java),
        on(LanguageSelectionActivity::class.java),
        on(LocaitonpermissionActivity::class.java),
        on(MainActivity::class.java),
        on(MyAccountActivity::class.java),
        on(NotificationActivity::class.java),
        on(NotificationPermissionActivity::class.java),
        on(OrderSuccessActivity::class.java),
        on(OtpActivity::class.java),
        on(PaymentActivity::class.java),
        on(PaymentHistoryActivity::class.java),
        on(ProSettingsActivity::class.java),
        on(ProfessionalDetailActivity::class.java, "id" to pro),
        on(ProfileSetupActivity::class.java),
        on(RHHistoryActivity::class.java),
        on(RHTransactionHistoryActivity::class.java),
        on(RatingActivity::class.java, "id" to "64a1c0de5b1e2a0000000fff", "data" to "[{\"_id\":\"$pro\",\"fullName\":\"Maria Santos\"}]"),
        on(RefralcodeHistroyActivity::class.java),
        on(RhClubActivity::class.java),
        on(RhCreditActivity::class.java),
        on(RhCreditTourActivity::class.java),
        on(RhDetailActivity::class.java),
        on(SearchLocationActivity::class.java),
        on(SearchServiceActivity::class.java),
        on(SelectLocationActivity::class.java),
        on(ServiceCategoryActivity::class.java),
        on(ServiceDetailActivity::class.java, "data" to "{\"_id\":\"64a1c0de5b1e2a000000012d\"}"),
        on(ServicePurchaseActivity::class.java),
        on(SetLocationActivity::class.java),
        on(SetLocationdDashboardActivity::class.java),
        on(SplashHomeActivity::class.java),
        on(SubscriptionPurchaseSuccessActivity::class.java),
        on(SupportTicketActivity::class.java),
        on(TermsPolicyActivity::class.java, "TITLE" to "Terms", "data" to "<p>Terms</p>"),
        on(TermscondicitonActivity::class.java),
        on(Test_Activity::class.java),
        on(TotalCreditActivity::class.java),
        on(TotalPriceDetailActivity::class.java),
        on(TrackInvitesActivity::class.java),
        on(TrackProActivity::class.java),
        on(TransactionHistoryActivity::class.java),
        on(WalletHistroyActivity::class.java),
        on(WebViewActivity::class.java),
        on(LoginActivity::class.java),
        on(CropImageActivity::class.java),
    ) + (1..5).map { on(DashboardActivity::class.java, "menu" to it) }

    /** Runs the main looper until no Retrofit call is in flight, so answers are shown too. */
    private fun settle() {
        // APIClient holds its client in a lazy delegate stored in a private static field, and
        // reflection reads that field. Reading value creates the client if it does not exist yet.
        val http = APIClient::class.java.getDeclaredField("httpClient\$delegate")
            .apply { isAccessible = true }.get(null) as Lazy<*>
        val dispatcher = (http.value as OkHttpClient).dispatcher
        // Waits five seconds at most, so a call that never ends cannot stall the whole test.
        val end = System.currentTimeMillis() + 5000
        do {
            ShadowLooper.idleMainLooper()
            // The pause lets OkHttp's threads finish their calls and post the answers to the main
            // looper.
            Thread.sleep(20)
        } while ((dispatcher.runningCallsCount() > 0 || !ShadowLooper.shadowMainLooper().isIdle) && System.currentTimeMillis() < end)
        // A last idle runs whatever the final answer posted.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun everyActivityOpens() {
        signIn()
        val failures = screens.mapNotNull { (cls, extras) ->
            val label = cls.simpleName + if (extras.isEmpty) "" else " " + extras.keySet().joinToString { "$it=${extras.get(it)}" }
            try {
                // Any throwable is caught, whether from launch or from answers run by settle, so
                // the loop goes on to the next screen.
                @Suppress("UNCHECKED_CAST") launch(cls as Class<Activity>, Intent(context, cls).putExtras(extras))
                settle()
                null
            } catch (t: Throwable) {
                t.printStackTrace()
                // The last link of the cause chain is the deepest cause. The report adds that
                // cause's first stack frame in a com.torsavik class, or null when there is none.
                val cause = generateSequence(t) { it.cause }.last()
                "$label: $cause @ ${cause.stackTrace.firstOrNull { it.className.startsWith("com.torsavik") }}"
            }
        }
        // The message gives the count of failures and then each failure on its own line.
        assertTrue(failures.size.toString() + " screens failed:\n" + failures.joinToString("\n"), failures.isEmpty())
    }
}
