/*
 * Drives phone sign-in and onboarding end to end under Robolectric against the test backend, with
 * Geocoder shadowed so every reverse lookup returns one fixed Doha address. Each test first writes
 * the preferences an earlier step would leave (firstLaunchDone or newCustomerSignedIn), then
 * launches a screen, types into its views, clicks, and waits for the backend's reply. It then
 * asserts on toasts, stored preferences, backend collections and the next started activity.
 * phonePage, addressSheet and profileForm bring a screen to a filled-in state that several tests
 * share. waitStarted and screens take intents off the started-activity queue, so each intent can
 * be seen only once.
 */
package com.torsavik

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.LoginActivity
import com.torsavik.activity.MainActivity
import com.torsavik.activity.OtpActivity
import com.torsavik.activity.ProfileSetupActivity
import com.torsavik.activity.SearchLocationActivity
import com.torsavik.app.uae.image.CropImageActivity
import com.torsavik.fragments.AddAddressBottomSheet
import com.torsavik.fragments.OTPBottomSheet
import com.torsavik.fragments.SignUpFragmentMobile
import com.torsavik.util.PreferencesManager
import `in`.aabhasjindal.otptextview.OtpTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.FileOutputStream
import java.util.Locale

/** The device's geocoder, which places every point in Doha. */
@Implements(Geocoder::class)
class DohaGeocoder {
    /**
     * Stands in for Geocoder.getFromLocation while the shadow is active: coordinates and max are
     * ignored, so any point resolves to a one-element list holding the West Bay address.
     */
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> = listOf(Address(Locale.US).apply {
        // Country code "QA" agrees with the country firstLaunchDone stores, so location screens
        // see no mismatch between the picked country and the device's place.
        countryCode = "QA"; countryName = "Qatar"; locality = "Doha"; subLocality = "West Bay"; setAddressLine(0, "Tower 5, West Bay, Doha") })
}

/** Phone sign-in and onboarding: first address and profile setup. */
@Config(shadows = [DohaGeocoder::class])
class SignInTest : AppTest() {

    /** Leaves what first launch leaves: Qatar chosen, the device placed in Doha. */
    private fun firstLaunchDone() {
        // Looks up the Qatar record by its flag code; first throws if the backend has no such
        // country, which fails the test before any screen opens.
        val qa = backend.db("countries").first { it["country_flag"] == "QA" }
        // Every value is cast to String on save, so qa["_id"] must be a String. The latitude
        // stored here is the one the saved address is later checked to carry.
        mapOf("countryflag" to "QA", "country_id" to qa["_id"], "country_dial_code" to "+974", "countryname" to "Qatar",
            "latitude" to "25.2854", "longitude" to "51.5310", "language_code" to "en")
            .forEach { (k, v) -> PreferencesManager.saveStringPreferences(context, k, v as String) }
    }

    private fun pref(key: String) = PreferencesManager.getStringPreferences(context, key)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * The view type is named at the call site, as in page.v<EditText>(...), so tests need no
     * casts.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun <T : View> View.v(id: Int): T = findViewById(id)

    /** Waits until [a] starts a screen of class [cls] (other starts, e.g. permission requests, are passed over). */
    private fun waitStarted(a: Activity, cls: Class<*>): Intent {
        // Set inside the predicate, because waitFor only reports whether the condition held, not
        // the intent that satisfied it.
        var found: Intent? = null
        // Each poll takes queued intents in order until one targets cls. Intents before the match
        // are consumed and dropped, and later ones stay queued for the next call.
        waitFor(cls.simpleName) { generateSequence { nextStarted(a) }.firstOrNull { it.component?.className == cls.name }?.also { found = it } != null }
        // The !! relies on waitFor returning only after the predicate, and so the assignment, has
        // happened.
        return found!!
    }

    /**
     * Empties the whole started queue and keeps only explicit targets. Tests compare the result
     * with an empty list to show that no screen was opened.
     */
    private fun screens(a: Activity) = generateSequence { nextStarted(a) }.mapNotNull { it.component }.toList()

    private fun phonePage(): Pair<LoginActivity, View> {
        firstLaunchDone()
        // The "from" = "sign_up" extra is what brings up the mobile sign-up fragment inside
        // LoginActivity.
        val login = launch(LoginActivity::class.java, Intent(context, LoginActivity::class.java).putExtra("from", "sign_up")).get()
        // Waits for the fragment's view as well as the fragment itself, since requireView below
        // throws while the view is not yet created.
        waitFor("the phone page") { login.supportFragmentManager.fragments.any { it is SignUpFragmentMobile && it.view != null } }
        return login to login.supportFragmentManager.fragments.first { it is SignUpFragmentMobile }.requireView()
    }

    /**
     * Null while no OTP sheet is attached; tests use that null to mean the code was never
     * requested.
     */
    private fun sheet(a: FragmentActivity) = a.supportFragmentManager.fragments.firstOrNull { it is OTPBottomSheet }?.view

    @Test
    fun newCustomerSignsInByPhoneAndIsSentToAddressSetup() {
        val (login, page) = phonePage()
        // The default code +974 is the dial code firstLaunchDone stored.
        assertEquals("+974", page.v<TextView>(R.id.tv_country_code).text.toString())
        page.v<View>(R.id.tv_country_code).performClick()           // the picker: choose the Emirates
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<EditText>(R.id.et_search).setText("United Arab")
        // The filtered list fills asynchronously after the search text changes, so row 0 exists
        // only once childCount is positive.
        waitFor("the list") { picker.findViewById<RecyclerView>(R.id.rv_country).childCount > 0 }
        picker.findViewById<RecyclerView>(R.id.rv_country).getChildAt(0).v<View>(R.id.ll_parent).performClick()
        assertEquals("+971", page.v<TextView>(R.id.tv_country_code).text.toString())
        val mobile = newMobile()
        page.v<EditText>(R.id.et_mobile).setText(mobile)
        page.v<View>(R.id.btn_get_otp).performClick()
        waitFor("the OTP sheet") { sheet(login) != null }
        // OTPs are keyed "m:" + dial code + number. The key uses +971 because the Emirates was
        // picked above, which shows the code went to the chosen country.
        sheet(login)!!.v<OtpTextView>(R.id.et_otp).setOTP(backend.otps["m:+971$mobile"]!!)
        // Permission requests started before the next screen are skipped by waitStarted.
        val next = waitStarted(login, SearchLocationActivity::class.java)
        assertEquals("address_setup", next.getStringExtra("from"))
        val user = backend.user(pref("auth_token"))!!
        // The stored user_id must equal the backend's _id for the token the app saved.
        assertEquals(mobile, user["mobile"]); assertEquals("+971", user["country_code"]); assertEquals(user["_id"], pref("user_id"))
    }

    @Test
    fun emptyOrShortMobileNumberIsRefused() {
        val (login, page) = phonePage()
        page.v<View>(R.id.btn_get_otp).performClick()
        // An empty field is refused on the device with a string resource, without a server call.
        assertEquals(context.getString(R.string.empty_mobile), toast())
        page.v<EditText>(R.id.et_mobile).setText("123")
        page.v<View>(R.id.btn_get_otp).performClick()
        // Three digits pass the local check and are refused by the server, whose message is shown
        // as the toast.
        waitFor("the server's answer") { toast() == "Please enter a valid mobile number" }
        assertNull(sheet(login))
    }

    @Test
    fun wrongOtpShowsTheServersMessageAndSavesNothing() {
        val (login, page) = phonePage()
        val mobile = newMobile()
        page.v<EditText>(R.id.et_mobile).setText(mobile)
        page.v<View>(R.id.btn_get_otp).performClick()
        waitFor("the OTP sheet") { sheet(login) != null }
        // Picks a code that always differs from the real one: if the real code is "1111" it sends
        // "2222", otherwise "1111".
        val wrong = if (backend.otps["m:+974$mobile"] == "1111") "2222" else "1111"
        sheet(login)!!.v<OtpTextView>(R.id.et_otp).setOTP(wrong)
        waitFor("the server's answer") { toast() == "The code is not correct" }
        // A failed verification leaves no token, creates no customer record and starts no screen.
        assertEquals("", pref("auth_token"))
        assertTrue(backend.db("customers").none { it["mobile"] == mobile })
        assertEquals(listOf<Any>(), screens(login))
    }

    @Test
    fun returningCustomerSignsInThroughMainAndOtpActivityToTheDashboard() {
        firstLaunchDone()
        val mobile = newMobile()
        // Creates the customer beforehand, so this number belongs to a returning customer.
        backend.seedUser(mobile)
        val main = launch(MainActivity::class.java).get()
        main.v<EditText>(R.id.et_mobile).setText(mobile)
        main.v<View>(R.id.btn_get_otp).performClick()
        // Robolectric does not start the next activity itself, so the intent MainActivity started
        // is launched here as the real OtpActivity.
        val otp = launch(OtpActivity::class.java, waitStarted(main, OtpActivity::class.java)).get()
        val code = backend.otps["m:+974$mobile"]
        assertEquals("", otp.v<OtpTextView>(R.id.et_otp).otp ?: "")  // the code comes by SMS, not from the answer
        assertFalse(code!! in toast().orEmpty())
        otp.v<OtpTextView>(R.id.et_otp).setOTP(if (code == "1111") "2222" else "1111")  // a full code is sent as typed
        waitFor("the server's answer") { toast() == "The code is not correct" }
        // After a refused code the same screen still accepts the right one.
        otp.v<OtpTextView>(R.id.et_otp).setOTP(code)
        waitStarted(otp, DashboardActivity::class.java)
        assertTrue(PreferencesManager.getBooleanPreferences(context, "is_login"))
        assertEquals(mobile, backend.user(pref("auth_token"))!!["mobile"])
    }

    /** A customer who has just verified the OTP and has no address yet; returns the customer's id. */
    private fun newCustomerSignedIn(mobile: String = newMobile()): String {
        firstLaunchDone()
        // complete = false gives a customer who has passed OTP but has no address or profile, the
        // state the address and profile tests start from.
        val token = backend.seedUser(mobile, complete = false)
        val id = backend.user(token)!!["_id"] as String
        // Writes the same keys the OTP step stores, so later screens find a signed-in customer.
        mapOf("auth_token" to token, "user_id" to id, "mobile" to mobile, "country_code" to "+974")
            .forEach { (k, v) -> PreferencesManager.saveStringPreferences(context, k, v) }
        return id
    }

    private fun addressSheet(): Pair<SearchLocationActivity, View> {
        // "from" = "address_setup" is the extra the phone sign-in passes to this screen.
        val search = launch(SearchLocationActivity::class.java, Intent(context, SearchLocationActivity::class.java).putExtra("from", "address_setup")).get()
        // Confirms the map point; the shadowed Geocoder supplies the address text.
        search.v<View>(R.id.btn_confirm).performClick()
        waitFor("the address sheet") { search.supportFragmentManager.fragments.any { it is AddAddressBottomSheet && it.view != null } }
        val sheet = search.supportFragmentManager.fragments.first { it is AddAddressBottomSheet }.requireView()
        // setText alone does not fire the item listener, so the listener is called by hand for row
        // 0, as a tap on the first drop-down row would.
        sheet.v<AutoCompleteTextView>(R.id.et_address_type).apply { setText(adapter.getItem(0).toString()); onItemClickListener.onItemClick(null, this, 0, 0) }  // the drop-down's first row
        // Every field is filled, so each refusal test has to clear exactly the field it checks.
        mapOf(R.id.et_area to "West Bay", R.id.et_street to "12", R.id.et_building to "5", R.id.et_floor to "3", R.id.et_address_number to "31")
            .forEach { (id, text) -> sheet.v<EditText>(id).setText(text) }
        return search to sheet
    }

    @Test
    fun firstAddressIsSavedAndLeadsToProfileSetup() {
        val id = newCustomerSignedIn()
        val (search, sheet) = addressSheet()
        sheet.v<View>(R.id.btn_done).performClick()
        waitStarted(search, ProfileSetupActivity::class.java)
        // page_count 2 is the onboarding step recorded once the address is saved.
        assertEquals(2, PreferencesManager.getIntPreferences(context, "page_count"))
        val a = backend.db("addresses").single { it["customer_id"] == id }
        // "Apartment" is the first drop-down row. The apartment number is typed into
        // et_address_number, and the latitude comes from the location stored by firstLaunchDone.
        assertEquals(listOf("Apartment", "West Bay", "5", "31", "25.2854"), listOf(a["address_type"], a["area"], a["building"], a["apartment_no"], a["latitude"]))
        // profileStatus is read through userOut, the customer as the backend reports it, and is 2
        // once an address exists.
        assertEquals(2, backend.userOut(backend.find("customers", id)!!)["profileStatus"])
    }

    @Test
    fun addressWithoutBuildingIsRefused() {
        val id = newCustomerSignedIn()
        val (search, sheet) = addressSheet()
        // Clears only the building, so the refusal can come from that field alone.
        sheet.v<EditText>(R.id.et_building).setText("")
        sheet.v<View>(R.id.btn_done).performClick()
        waitFor { true }
        // The message is a string resource, so the form is refused on the device.
        assertEquals(context.getString(R.string.empty_building), toast())
        assertTrue(backend.db("addresses").none { it["customer_id"] == id })
        assertEquals(listOf<Any>(), screens(search))
    }

    private fun profileForm(email: String): ProfileSetupActivity {
        val id = newCustomerSignedIn()
        // Saves an address straight into the backend so the customer is at the profile step
        // without going through the address sheet.
        backend.saveAddress(backend.find("customers", id)!!, mapOf("address_type" to "Home", "latitude" to "25.2854", "longitude" to "51.5310"), null)
        val p = launch(ProfileSetupActivity::class.java).get()
        p.v<EditText>(R.id.et_name).setText("Nora Ali")
        p.v<EditText>(R.id.et_email).setText(email)
        p.v<AutoCompleteTextView>(R.id.et_gender).setText(context.getString(R.string.ms))
        p.v<View>(R.id.tv_dob).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 11, 25); getButton(DatePickerDialog.BUTTON_POSITIVE).performClick() }
        return p
    }

    @Test
    fun profileSetupWithPhotoSignsTheCustomerIn() {
        val p = profileForm("nora@example.com")
        p.v<View>(R.id.iv_pick_image).performClick()
        // Chooses the camera from the image source dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCamera).performClick()
        val camera = shadowOf(p).nextStartedActivityForResult
        // Feeds back an OK camera result with no data intent; the next started request is the crop
        // screen.
        shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val cropIntent = shadowOf(p).nextStartedActivityForResult.intent
        // The crop screen loads its image from "image-path", so an 800 by 600 JPEG is written
        // there before it launches.
        FileOutputStream(cropIntent.getStringExtra("image-path")!!).use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val crop = launch(CropImageActivity::class.java, cropIntent).get()
        crop.v<View>(R.id.save).performClick()
        // Hands the crop screen's result code and intent back to the profile screen, which is what
        // finishing for a result would do.
        shadowOf(p).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        p.v<View>(R.id.btn_save).performClick()
        waitStarted(p, DashboardActivity::class.java)
        assertTrue(PreferencesManager.getBooleanPreferences(context, "is_login"))
        assertTrue(PreferencesManager.getBooleanPreferences(context, "canShareReferral"))  // a complete profile may share its code
        val u = backend.user(pref("auth_token"))!!
        // take(19) keeps only the date and time part of the stored dob, dropping any fraction or
        // zone suffix.
        assertEquals(listOf("Nora Ali", "nora@example.com", "Ms.", "1990-12-25T00:00:00"), listOf(u["name"], u["email"], u["gender"], (u["dob"] as String).take(19)))
        // profileStatus rises from 2 to 3 once name, email, gender and date of birth are saved.
        assertEquals(3, u["profileStatus"])
        assertTrue((u["profileImage"] as String).endsWith(".jpg"))
    }

    @Test
    fun profileWithInvalidEmailIsRefused() {
        // An email with no @ sign is refused before anything reaches the backend.
        val p = profileForm("nora.example.com")
        p.v<View>(R.id.btn_save).performClick()
        waitFor { true }
        assertEquals(context.getString(R.string.invalid_email), toast())
        // The customer's name is still unset, so no partial profile was written.
        assertNull(backend.user(pref("auth_token"))!!["name"])
        assertEquals(listOf<Any>(), screens(p))
    }
}
