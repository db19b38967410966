/*
 * Robolectric tests that drive the app's account screens against the test backend held by AppTest.
 * They cover addresses, saved cards, the profile, mobile and email verification, password change,
 * logout and account deletion. Each test signs in, launches the real activities and taps their
 * views. Backend answers arrive asynchronously, so the tests poll with waitFor before asserting on
 * both the views and the backend's stored documents. Robolectric only records the activities a
 * screen starts, so the tests read the recorded intent, launch it themselves and hand results back
 * with receiveResult. NearestCountryGeocoder is installed for the whole class so that location
 * screens resolve a map point to an address.
 */
package com.torsavik

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.activity.AccountDetailsActivity
import com.torsavik.activity.AddPaymentActivity
import com.torsavik.activity.AddressListActivity
import com.torsavik.activity.CardListActivity
import com.torsavik.activity.ChangePasswordActivity
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.EditProfileActivity
import com.torsavik.activity.MyAccountActivity
import com.torsavik.activity.SearchLocationActivity
import com.torsavik.activity.SelectLocationActivity
import com.torsavik.backend.km
import com.torsavik.backend.num
import com.torsavik.fragments.AddAddressBottomSheet
import com.torsavik.fragments.MobileVerifyBottomSheet
import com.torsavik.fragments.OTPEmailBottomSheet
import com.torsavik.retrofit.APIClient
import com.torsavik.util.PreferencesManager
import `in`.aabhasjindal.otptextview.OtpTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/** The device's geocoder: a point lies in the seeded country whose capital is nearest. */
@Implements(Geocoder::class)
class NearestCountryGeocoder {
    /**
     * Shadows Geocoder.getFromLocation for this class; max is ignored and the list always holds
     * exactly one address.
     */
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> {
        // Every seeded country is ranked by km of the point and its capital coordinates, and the
        // lowest wins; an empty countries table makes minByOrNull return null and the !! throw.
        val c = AppTest.backend.db("countries").minByOrNull { km(lat, lng, num(it["capitalLatitude"]), num(it["capitalLongitude"])) }!!
        return listOf(Address(Locale.US).apply {
            // The stored country_flag value is used as the address's country code.
            countryCode = c["country_flag"] as String; countryName = c["name"] as String
            // The sub-locality Centre is what the add-address test expects to find in the sheet's
            // area field.
            locality = "Capital"; subLocality = "Centre"; setAddressLine(0, "1 Main Street, Centre")
        })
    }
}

/** Shared steps of the account tests. */
fun AppTest.toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
/**
 * Assumes the latest dialog shown has a tv_ok view, as after a logout, delete-account or
 * delete-address tap.
 */
fun AppTest.okDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
/**
 * Returns the view with the given id from each row the list has created, in child order.
 */
fun <T : View> AppTest.rows(rv: RecyclerView, id: Int): List<T> {
    // A RecyclerView creates its rows only during layout, so the list is measured and laid out in
    // a 1000 by 4000 box first; rows that would fall below that height are not created and are
    // missing from the result.
    rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
    return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<T>(id) }
}
/**
 * Null until the sheet has been added, so callers poll it with waitFor until its view exists.
 */
inline fun <reified T : DialogFragment> AppTest.sheet(a: AppCompatActivity): T? = a.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()
/** Picks item [i] of a dropdown field as its list does: the item's text and the field's item listener. */
fun AppTest.pick(f: AutoCompleteTextView, i: Int) { f.setText(f.adapter.getItem(i).toString(), false); f.onItemClickListener?.onItemClick(null, null, i, i.toLong()) }
fun AppTest.text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()

/**
 * Applies the geocoder shadow to every test here, so confirming a point on the map gives an
 * address in a seeded country.
 */
@Config(shadows = [NearestCountryGeocoder::class])
class AccountTest : AppTest() {

    // Looked up again on each call, so it reflects saves and deletes made since; it throws if the
    // token no longer maps to a user.
    private fun addresses(token: String) = backend.db("addresses").filter { it["customer_id"] == backend.user(token)!!["_id"] }

    /** Runs the app's own location screen and address sheet from [start] (add or edit) and returns the sheet's view. */
    private fun openSheet(list: AddressListActivity, start: () -> Unit): Triple<SearchLocationActivity, View, Intent> {
        // start() is the tap that makes the list ask for a location, which Robolectric records
        // instead of running.
        start()
        // The recorded intent is launched here and also returned, so the caller can later report a
        // result to the list under the same request.
        val request = shadowOf(list).nextStartedActivityForResult.intent
        val search = launch(SearchLocationActivity::class.java, request).get()
        // Confirming the map position opens the address sheet asynchronously, hence the wait
        // below.
        search.findViewById<View>(R.id.btn_confirm).performClick()
        waitFor("the address sheet") { sheet<AddAddressBottomSheet>(search)?.view != null }
        return Triple(search, sheet<AddAddressBottomSheet>(search)!!.requireView(), request)
    }

    private fun addressList(token: String): AddressListActivity {
        val list = launch(AddressListActivity::class.java).get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_address)
        // The list is ready once its row count matches the customer's addresses in the backend.
        waitFor("the address list") { rv.adapter!!.itemCount == addresses(token).size }
        return list
    }

    @Test
    fun addsAnAddressThroughTheMapAndTheSheet() {
        val token = signIn()
        val list = addressList(token)
        val (search, v, request) = openSheet(list) { list.findViewById<View>(R.id.btn_add_new_address).performClick() }
        assertEquals("Centre", v.findViewById<TextView>(R.id.et_area).text.toString())
        // Item 1 of the type list is stored as Home, as the assertion below shows.
        pick(v.findViewById(R.id.et_address_type), 1)
        v.findViewById<TextView>(R.id.et_address_number).text = "7"
        v.findViewById<TextView>(R.id.et_building).text = "44"
        v.findViewById<TextView>(R.id.et_floor).text = "3"
        v.findViewById<View>(R.id.btn_done).performClick()
        // The search screen finishes only after the backend has saved the address.
        waitFor("the address saved") { search.isFinishing }
        // The newest address is the last one in the table.
        val added = addresses(token).last()
        // The number field is saved as house_no, and the geocoder's sub-locality is saved as area.
        assertEquals(listOf("Home", "7", "44", "Centre"), listOf(added["address_type"], added["house_no"], added["building"], added["area"]))
        // Reports the search screen's success to the list under the original request, which makes
        // the list reload; two rows means the single seeded address plus the new one.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, null)
        waitFor("the list reloaded") { list.findViewById<RecyclerView>(R.id.rv_address).adapter!!.itemCount == 2 }
        assertTrue(texts(list.findViewById(R.id.rv_address)).any { it.startsWith("Home") })
    }

    @Test
    fun editsAnAddressWithItsSavedDetailsFilledIn() {
        val token = signIn()
        val list = addressList(token)
        val (search, v, _) = openSheet(list) {
            // The edit link of the first row asks for confirmation in a dialog, and its apply
            // button starts the location screen.
            rows<View>(list.findViewById(R.id.rv_address), R.id.tv_edit)[0].performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_apply).performClick()
        }
        // The sheet is filled from the saved address in the order type, number, building, floor,
        // area, street, so these are the seeded address's values.
        assertEquals(listOf("Apartment", "21", "10", "2", "Central", "1"), listOf(R.id.et_address_type, R.id.et_address_number, R.id.et_building, R.id.et_floor, R.id.et_area, R.id.et_street).map { v.findViewById<TextView>(it).text.toString() })
        v.findViewById<TextView>(R.id.et_building).text = "12"
        v.findViewById<View>(R.id.btn_done).performClick()
        waitFor("the address updated") { search.isFinishing }
        // The count stays at one, because an edit updates the existing document instead of adding
        // another.
        assertEquals(listOf("12", "Central", 1), listOf(addresses(token)[0]["building"], addresses(token)[0]["area"], addresses(token).size))
    }

    @Test
    fun anEmptyRequiredFieldKeepsTheSheetOpen() {
        val token = signIn()
        val list = addressList(token)
        val (search, v, _) = openSheet(list) { list.findViewById<View>(R.id.btn_add_new_address).performClick() }
        pick(v.findViewById(R.id.et_address_type), 0)
        v.findViewById<TextView>(R.id.et_address_number).text = "5"
        // Validation runs before any request, so the toast can be checked at once without waiting.
        v.findViewById<View>(R.id.btn_done).performClick()
        assertEquals(search.getString(R.string.empty_building), toast())
        // Only the seeded address remains, so nothing was saved.
        assertEquals(1, addresses(token).size)
    }

    @Test
    fun setsTheDefaultAndDeletingItMovesItToTheFirst() {
        val token = signIn()
        val u = backend.user(token)!!
        val c = backend.db("countries").first { it["_id"] == u["country_id"] }
        // A second address with its own coordinates, so a move of the default shows up in the
        // latitude preference.
        backend.saveAddress(u, mapOf("address_type" to "Office", "area" to "Port", "building" to "3", "floor" to "1", "office_no" to "9", "latitude" to "25.3", "longitude" to "51.5"), null)
        val list = addressList(token)
        val rv = list.findViewById<RecyclerView>(R.id.rv_address)
        // Tapping the check mark of the second row makes it the default.
        rows<View>(rv, R.id.iv_check)[1].performClick()
        // The default address's latitude is copied into preferences, so that key shows when the
        // app has taken the change.
        waitFor("the new default") { PreferencesManager.getStringPreferences(context, "latitude") == "25.3" }
        assertEquals(listOf(false, true), addresses(token).map { it["isDefault"] })
        // Deleting the row that is now the default asks for confirmation first.
        rows<View>(rv, R.id.tv_delete)[1].performClick()
        okDialog()
        // After the delete, the first address becomes the default again, and the latitude
        // preference returns to the capital latitude of the user's country.
        waitFor("the first address made the default") { PreferencesManager.getStringPreferences(context, "latitude") == c["capitalLatitude"] }
        assertEquals(listOf(1, true), listOf(rv.adapter!!.itemCount, addresses(token)[0]["isDefault"]))
    }

    @Test
    fun addsACardOnThePaymentPageAndDeletesIt() {
        val token = signIn()
        val cards = launch(CardListActivity::class.java).get()
        // With no saved cards, the no-data view is shown.
        waitFor("the empty card list") { cards.findViewById<View>(R.id.cl_no_data).visibility == View.VISIBLE }
        cards.findViewById<View>(R.id.btn_add).performClick()
        val request = shadowOf(cards).nextStartedActivityForResult.intent
        val pay = launch(AddPaymentActivity::class.java, request).get()
        val web = pay.findViewById<WebView>(R.id.webView)
        // The WebView loads the hosted page asynchronously.
        waitFor("the payment page") { shadowOf(web).lastLoadedUrl != null }
        val page = shadowOf(web).lastLoadedUrl
        // Finishing the unpaid page alone must not close the screen.
        shadowOf(web).webViewClient.onPageFinished(web, page)
        assertFalse("an unpaid page waits", pay.isFinishing)
        // The payment id is the last path segment of the page URL; the list later shows the last
        // four digits of the card number given here.
        backend.markPaid(page.substringAfterLast('/'), "4111111111111111")
        // Redirects are not followed, so the Location header can be read: it holds the address the
        // paid page sends the browser to, which is then fed to the WebView client.
        val done = (URL(page).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }.getHeaderField("Location")
        shadowOf(web).webViewClient.onPageFinished(web, done)
        assertTrue(pay.isFinishing)
        // Hands the payment screen's own result code back to the card list, which then reloads.
        shadowOf(cards).receiveResult(request, shadowOf(pay).resultCode, null)
        val rv = cards.findViewById<RecyclerView>(R.id.rv_card)
        waitFor("the new card") { rv.adapter!!.itemCount == 1 }
        // Only the last four digits are shown; the rest are masked.
        assertEquals(".... .... .... 1111", rows<TextView>(rv, R.id.tv_card_number)[0].text.toString())
        rows<View>(rv, R.id.iv_delete)[0].performClick()
        // The delete is not confirmed by any dialog: the card leaves the backend and the list
        // empties.
        waitFor("the card deleted") { backend.db("cards").none { it["customer_id"] == backend.user(token)!!["_id"] } && rv.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, cards.findViewById<View>(R.id.cl_no_data).visibility)
    }

    @Test
    fun accountScreensShowTheProfile() {
        val u = backend.user(signIn())!!
        PreferencesManager.saveStringPreferences(context, "email", u["email"] as String) // as the OTP login keeps it
        val my = launch(MyAccountActivity::class.java).get()
        // The mobile is shown with the +974 prefix, and the country by its name.
        assertEquals(listOf(u["name"], "+974 ${u["mobile"]}", "Qatar"), listOf(R.id.tv_name, R.id.tv_mobile, R.id.tv_country).map { text(my, it) })
        val details = launch(AccountDetailsActivity::class.java).get()
        assertEquals(listOf(u["email"], u["mobile"]), listOf(text(details, R.id.tv_email_value), text(details, R.id.tv_mobile_value)))
    }

    private fun editProfile(token: String): EditProfileActivity {
        val edit = launch(EditProfileActivity::class.java).get()
        // The name field holds the backend's name once the profile has loaded.
        waitFor("the profile") { text(edit, R.id.et_name) == backend.user(token)!!["name"] }
        return edit
    }

    @Test
    fun editsTheProfileWithAPhoto() {
        val token = signIn()
        val edit = editProfile(token)
        edit.findViewById<TextView>(R.id.et_name).text = "Lina Haddad"
        edit.findViewById<TextView>(R.id.et_email).text = "lina@example.com"
        // Item 1 of the gender list is stored as Ms.
        pick(edit.findViewById(R.id.et_gender), 1)
        // A date typed as day/month/year is stored as midnight UTC in ISO form, as asserted below.
        edit.findViewById<TextView>(R.id.tv_dob).text = "14/03/1990"
        edit.findViewById<View>(R.id.iv_user).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCamera).performClick()
        val camera = shadowOf(edit).nextStartedActivityForResult.intent
        // Writes the picture where the camera intent's EXTRA_OUTPUT points: the URI's last segment
        // names a file in the app's temp folder.
        File(edit.getExternalFilesDir("temp"), camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!).writeBytes(byteArrayOf(-1, -40, -1, -39))
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null)
        // After the photo, the edit screen starts a crop step for a result.
        val crop = shadowOf(edit).nextStartedActivityForResult.intent
        // The crop result returns the same image-path that the crop was started with.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra("image-path", crop.getStringExtra("image-path")))
        edit.findViewById<View>(R.id.btn_save).performClick()
        // The name preference changes only after the save answer has been handled.
        waitFor("the saved profile back in the app") { PreferencesManager.getStringPreferences(context, "name") == "Lina Haddad" }
        val u = backend.user(token)!!
        assertEquals("Lina Haddad", u["name"])
        assertEquals(listOf("lina@example.com", "Ms.", "1990-03-14T00:00:00.000Z"), listOf(u["email"], u["gender"], u["dob"]))
        // The uploaded photo is stored under an uploads path.
        assertTrue(u["profileImage"].toString().contains("/uploads/"))
    }

    @Test
    fun aNewMobileNumberIsSavedAfterItsCode() {
        val token = signIn()
        val edit = editProfile(token)
        val mobile = newMobile()
        edit.findViewById<TextView>(R.id.et_mobile_en).text = mobile
        edit.findViewById<View>(R.id.btn_save).performClick()
        // Changing the number makes the save ask for a code instead of saving at once.
        waitFor("the code dialog") { edit.dialogOTP?.isShowing == true }
        // The backend keeps the old number until the code is verified.
        assertNotEquals(mobile, backend.user(token)!!["mobile"])
        val code = edit.dialogOTP!!.findViewById<OtpTextView>(R.id.et_otp)
        assertEquals("", code.otp ?: "")  // the code comes by SMS, not from the answer
        // The code is read from the backend's record keyed by u:, the user id and the full number
        // with +974.
        code.setOTP(backend.otps["u:${backend.user(token)!!["_id"]}:+974$mobile"]!!)
        edit.dialogOTP!!.findViewById<View>(R.id.btn_verify).performClick()
        waitFor("the new number saved") { toast() == "Profile updated" }
        assertEquals(mobile, backend.user(token)!!["mobile"])
        // A freshly launched account screen shows the new number.
        assertEquals("+974 $mobile", text(launch(MyAccountActivity::class.java).get(), R.id.tv_mobile))
    }

    @Test
    fun anInvalidEmailIsRefused() {
        val token = signIn()
        val edit = editProfile(token)
        // An address without @ fails the app's email check.
        edit.findViewById<TextView>(R.id.et_email).text = "lina.example.com"
        edit.findViewById<View>(R.id.btn_save).performClick()
        waitFor("the refusal") { toast() == "Please enter a valid email" }
        // The backend keeps the previous email.
        assertNotEquals("lina.example.com", backend.user(token)!!["email"])
    }

    @Test
    fun theSelectLocationScreenFillsTheAddressItEdits() {
        signIn()
        // The screen is given the address to edit as a JSON string in the data extra, and it fills
        // its fields from that string.
        val edit = launch(SelectLocationActivity::class.java, Intent(context, SelectLocationActivity::class.java)
            .putExtra("data", "{\"area\":\"Al Sadd\",\"address_type\":\"Home\",\"house_no\":\"12\"}")).get()
        assertEquals(listOf("Al Sadd", "12"), listOf(R.id.et_area, R.id.et_address_number).map { edit.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun verifiesTheMobileNumberWithItsCode() {
        val token = signIn()
        // Marks the number as unverified so that the verify link is offered.
        PreferencesManager.saveBooleanPreferences(context, "isMobileVerified", false)
        val screen = launch(AccountDetailsActivity::class.java)
        screen.get().findViewById<View>(R.id.txtVerified).performClick()
        waitFor("the mobile sheet") { sheet<MobileVerifyBottomSheet>(screen.get())?.view != null }
        screen.recreate()  // turned with the sheet open: the screen stays, and the sheet is closed
        val details = screen.get()
        assertNull(sheet<MobileVerifyBottomSheet>(details))
        details.findViewById<View>(R.id.txtVerified).performClick()
        waitFor("the mobile sheet") { sheet<MobileVerifyBottomSheet>(details)?.view != null }
        val v = sheet<MobileVerifyBottomSheet>(details)!!.requireView()
        v.findViewById<View>(R.id.btn_get_otp).performClick()
        waitFor("the code sent") { v.findViewById<View>(R.id.llOtp).visibility == View.VISIBLE }
        // Typing the code from the backend's p:+974 record is enough; no verify button is pressed.
        v.findViewById<OtpTextView>(R.id.et_otp).setOTP(backend.otps["p:+974" + backend.user(token)!!["mobile"]]!!)
        waitFor("the number verified") { PreferencesManager.getBooleanPreferences(context, "isMobileVerified") }
        // A verified number hides the verify link.
        assertEquals(View.GONE, details.findViewById<View>(R.id.txtVerified).visibility)
    }

    /** Asks for the email code from the account details and types [code] (or the one sent) into its sheet. */
    private fun emailCode(token: String, code: ((String) -> String)? = null): AccountDetailsActivity {
        // The details screen reads the email preference, so it is set to the backend's email
        // first.
        val email = backend.user(token)!!["email"] as String
        PreferencesManager.saveStringPreferences(context, "email", email)
        val details = launch(AccountDetailsActivity::class.java).get()
        details.findViewById<View>(R.id.btn_send_verification_code).performClick()
        waitFor("the code sheet") { sheet<OTPEmailBottomSheet>(details)?.view != null }
        // The sent code is the backend's record under e: and the email.
        val sent = backend.otps["e:$email"]!!
        // Without [code] the sent code is typed; otherwise the code lambda turns the sent code
        // into the one to type.
        sheet<OTPEmailBottomSheet>(details)!!.requireView().findViewById<OtpTextView>(R.id.et_otp).setOTP(code?.invoke(sent) ?: sent)
        return details
    }

    @Test
    fun verifiesTheEmailWithItsCode() {
        val token = signIn()
        val details = emailCode(token)
        waitFor("the email verified") { PreferencesManager.getBooleanPreferences(context, "verifie_email") }
        // After verification, the details screen starts itself again.
        assertEquals(AccountDetailsActivity::class.java.name, nextStarted(details)!!.component!!.className)
        assertEquals(true, backend.user(token)!!["isEmailVerified"])
    }

    @Test
    fun aWrongCodeLeavesTheEmailUnverified() {
        val token = signIn()
        // Always types a code other than the one sent: 1234 becomes 4321, and anything else
        // becomes 1234.
        emailCode(token) { if (it == "1234") "4321" else "1234" }
        waitFor("the refusal") { toast() == "The code is not correct" }
        assertFalse(PreferencesManager.getBooleanPreferences(context, "verifie_email"))
        assertNotEquals(true, backend.user(token)!!["isEmailVerified"])
    }

    private fun changePassword(old: String, new: String, confirm: String): ChangePasswordActivity {
        val details = launch(AccountDetailsActivity::class.java).get()
        details.findViewById<View>(R.id.tv_change_password).performClick()
        // The change-password screen is launched from the intent that the details screen started.
        val a = launch(ChangePasswordActivity::class.java, nextStarted(details)).get()
        listOf(R.id.et_old_password to old, R.id.et_new_password to new, R.id.et_confirm_password to confirm).forEach { (id, t) -> a.findViewById<TextView>(id).text = t }
        a.findViewById<View>(R.id.btn_change_password).performClick()
        return a
    }

    @Test
    fun changesThePassword() {
        val uid = backend.user(signIn())!!["_id"] as String
        // Stores a known password hash so that the old password entered below matches.
        backend.passwords[uid] = backend.hash("first-pass1")
        val a = changePassword("first-pass1", "second-pass2", "second-pass2")
        waitFor("the password changed") { backend.passwords[uid] == backend.hash("second-pass2") }
        // A successful change clears the form.
        waitFor("the fields cleared") { text(a, R.id.et_old_password).isEmpty() }
    }

    @Test
    fun anEmptyPasswordFieldIsRefused() {
        signIn()
        val a = changePassword("first-pass1", "", "")
        // The empty-field check runs before any request, so the toast is there at once.
        assertEquals(a.getString(R.string.empty_new_password), toast())
    }

    @Test
    fun aDifferentConfirmationIsRefused() {
        val uid = backend.user(signIn())!!["_id"] as String
        backend.passwords[uid] = backend.hash("first-pass1")
        changePassword("first-pass1", "second-pass2", "second-pass3")
        waitFor("the refusal") { toast() == "The passwords do not match" }
        // The stored hash is unchanged.
        assertEquals(backend.hash("first-pass1"), backend.passwords[uid])
    }

    @Test
    fun logsOutToTheGuestDashboard() {
        val token = signIn()
        val my = launch(MyAccountActivity::class.java).get()
        my.findViewById<View>(R.id.tv_logout).performClick()
        // Logout asks for confirmation first.
        okDialog()
        waitFor("signed out") { !PreferencesManager.getBooleanPreferences(context, "is_login") }
        assertEquals(DashboardActivity::class.java.name, nextStarted(my)!!.component!!.className)
        // The stored auth token is cleared to an empty string.
        assertEquals("", PreferencesManager.getStringPreferences(context, "auth_token"))
        // The backend no longer maps the old token to a user.
        assertNull(backend.user(token))
    }

    @Test
    fun aClosedAccountCanNoLongerSignInWithItsToken() {
        val token = signIn()
        val uid = backend.user(token)!!["_id"]
        val details = launch(AccountDetailsActivity::class.java).get()
        details.findViewById<View>(R.id.tv_delete_account).performClick()
        okDialog()
        waitFor("signed out") { !PreferencesManager.getBooleanPreferences(context, "is_login") }
        assertEquals(DashboardActivity::class.java.name, nextStarted(details)!!.component!!.className)
        // The customer document is marked deleted, not removed.
        assertEquals(true, backend.find("customers", uid as String)!!["deleted"])
        // A direct request made with the old token is refused with 401.
        val profile = URL(APIClient.BASE_URL + "api/v1/customer/get/profile").openConnection() as HttpURLConnection
        profile.setRequestProperty("Authorization", "Bearer $token")
        assertEquals(401, profile.responseCode)
    }
}
