/*
 * Tests the sign-in screens against the backend replacement, checking the screen that gets started
 * and also what the backend and preferences hold afterwards. Email pages are added straight into
 * LoginActivity by host and filled in by submit. waitStarted drains started intents until the
 * expected screen appears. Google and Facebook logins are finished by handing a result intent back
 * to the activity, and Facebook's follow-up profile request is answered by the FacebookGraph
 * shadow. The forgot-password and claim-account tests read the dialog's message, or wait for a
 * toast, through send.
 */
package com.torsavik

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import com.facebook.login.LoginClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.torsavik.activity.ClaimAccountActivity
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.ForgotPasswordActivity
import com.torsavik.activity.LoginActivity
import com.torsavik.activity.SearchLocationActivity
import com.torsavik.fragments.LoginFragment
import com.torsavik.fragments.SignUpFragment
import com.torsavik.util.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Facebook's Graph API, a server the tests can't reach: answers a "me" request with the fields it asks for of one profile. */
@Implements(GraphRequest::class)
class FacebookGraph {
    /**
     * This is the GraphRequest being shadowed; the answer is built from its parameters and sent
     * through its callback.
     */
    @RealObject lateinit var request: GraphRequest

    @Implementation
    fun executeAsync(): GraphRequestAsyncTask? {
        val profile = mapOf("id" to "fb-1234", "email" to "fay@example.com", "name" to "Fay Fox")
        val answer = JSONObject(request.parameters.getString("fields")!!.split(',').associateWith { profile[it] })
        // The callback runs at once on the calling thread, before executeAsync returns, so no
        // network or background task is involved. The returned task is null.
        request.callback!!.onCompleted(GraphResponse(request, null, answer.toString(), answer))
        return null
    }
}

/** Email login and sign-up, Google login, forgot password and claim account. */
class EmailSignInTest : AppTest() {

    private fun pref(key: String) = PreferencesManager.getStringPreferences(context, key)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /** The page hosted in the login screen, as the pager would host it. */
    private fun host(page: Fragment): LoginActivity {
        val login = launch(LoginActivity::class.java).get()
        // commitNow attaches the page synchronously, so its views exist when the test fills the
        // fields right after.
        login.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return login
    }

    private fun waitStarted(a: Activity, cls: Class<*>): Intent {
        var found: Intent? = null
        // Intents started for other screens are taken and dropped until one for cls appears. The
        // match is kept in found for the return.
        waitFor(cls.simpleName) { generateSequence { nextStarted(a) }.firstOrNull { it.component?.className == cls.name }?.also { found = it } != null }
        return found!!
    }

    /** A complete customer with a password; returns the email. */
    private fun customerWithPassword(password: String): String {
        val mobile = newMobile()
        val u = backend.user(backend.seedUser(mobile))!!
        // The seeded user's password is stored as a backend hash under the user's _id.
        backend.passwords[u["_id"] as String] = backend.hash(password)
        // The email is built from the mobile; the dashboard login test checks that the logged-in
        // user's stored email equals it.
        return "$mobile@example.com"
    }

    private fun submit(login: Activity, email: String, password: String) {
        login.v<EditText>(R.id.et_email).setText(email)
        login.v<EditText>(R.id.et_password).setText(password)
        login.v<View>(R.id.btn_submit).performClick()
    }

    @Test
    fun emailLoginOfACompleteCustomerOpensTheDashboard() {
        val email = customerWithPassword("secret12")
        val login = host(LoginFragment())
        submit(login, email, "secret12")
        waitStarted(login, DashboardActivity::class.java)
        assertTrue(PreferencesManager.getBooleanPreferences(context, "is_login"))
        // The saved auth token must identify the user the login returned, and that user's email
        // must be this customer's.
        assertEquals(email, backend.user(pref("auth_token"))!!["email"])
        assertEquals(email, pref("email"))
    }

    @Test
    fun emailLoginWithoutPasswordIsRefused() {
        val login = host(LoginFragment())
        // An empty password is refused with a toast, and the saved token stays empty.
        submit(login, customerWithPassword("secret12"), "")
        assertEquals(context.getString(R.string.empty_password), toast())
        assertEquals("", pref("auth_token"))
    }

    @Test
    fun emailSignUpCreatesTheAccountAndGoesToAddressSetup() {
        val login = host(SignUpFragment())
        submit(login, "new.one@example.com", "secret12")
        // A new account does not go to the dashboard but to location search, with from set to
        // address_setup.
        assertEquals("address_setup", waitStarted(login, SearchLocationActivity::class.java).getStringExtra("from"))
        val u = backend.user(pref("auth_token"))!!
        assertEquals(listOf("new.one@example.com", "Email"), listOf(u["email"], u["login_type"]))
        // The backend keeps the hash of the typed password for the new user.
        assertEquals(backend.hash("secret12"), backend.passwords[u["_id"]])
    }

    @Test
    fun googleLoginGoesOnFromTheAccountTheSdkReturns() {
        val login = host(LoginFragment())
        login.v<View>(R.id.btn_google).performClick()
        // This is the intent the app started for result from the Google button; the answer is
        // addressed to it.
        val asked = shadowOf(login).nextStartedActivityForResult.intent
        // Builds an account with id g-4711, an email and a name. The backend user is expected to
        // be built from these.
        val account = GoogleSignInAccount.zaa("g-4711", "id-token", "gina@example.com", "Gina Green", "Gina", "Green", null, Long.MAX_VALUE / 2000, "g-4711", emptySet())
        // Handing back RESULT_OK with the account and a success status completes the sign-in as
        // though the Google screen had returned.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        waitStarted(login, SearchLocationActivity::class.java)
        val u = backend.user(pref("auth_token"))!!
        assertEquals(listOf("gina@example.com", "Gina Green", "g-4711", "Google"), listOf(u["email"], u["name"], u["provider_id"], u["login_type"]))
    }

    @Test
    @Config(shadows = [FacebookGraph::class], instrumentedPackages = ["com.facebook.GraphRequest"])
    fun facebookSignUpSendsTheProfileFacebookGives() {
        val login = host(SignUpFragment())
        login.v<View>(R.id.btn_facebook).performClick()
        val asked = shadowOf(login).nextStartedActivityForResult.intent
        assertEquals(FacebookActivity::class.java.name, asked.component?.className)
        // The app's own login request is taken from the intent, so the token result is tied to
        // that same request.
        val request = asked.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<LoginClient.Request>("request")
        // The token's user id fb-1234 is the same id the shadowed Graph profile answers with.
        val token = AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-1234", listOf("email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK,
            Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token)))
        waitStarted(login, SearchLocationActivity::class.java)
        val u = backend.user(pref("auth_token"))!!
        // The name and email exist only in the shadowed profile, so the app must have asked Graph
        // for them.
        assertEquals(listOf("fay@example.com", "Fay Fox", "fb-1234", "Facebook"), listOf(u["email"], u["name"], u["provider_id"], u["login_type"]))
    }

    /** Sends [email] from the screen and returns the message it shows ("" for none). */
    private fun send(a: Activity, button: Int, email: String): String {
        a.v<EditText>(R.id.et_email).setText(email)
        // The dialog from before the click is kept, so the wait ends only on a new dialog with a
        // message, or on a toast.
        val before = ShadowDialog.getLatestDialog()
        a.v<View>(button).performClick()
        waitFor("the answer") { ShadowDialog.getLatestDialog().let { it != before && it?.findViewById<TextView>(R.id.tv_msg) != null } || toast() != null }
        // Reads the message of the latest dialog; when there is no such dialog or message, the
        // result is empty.
        return ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_msg)?.text?.toString() ?: ""
    }

    @Test
    fun forgotPasswordShowsTheServersMessageAndCloses() {
        val email = customerWithPassword("secret12")
        val forgot = launch(ForgotPasswordActivity::class.java).get()
        assertEquals("We sent a link to reset your password to $email", send(forgot, R.id.btn_submit, email))
        // Confirming the dialog must close the screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(forgot.isFinishing)
    }

    @Test
    fun forgotPasswordWithoutEmailIsRefused() {
        val forgot = launch(ForgotPasswordActivity::class.java).get()
        // An email of one space is refused like an empty one: no dialog appears, the empty-email
        // toast shows, and the screen stays open.
        assertEquals("", send(forgot, R.id.btn_submit, " "))
        assertEquals(context.getString(R.string.empty_email), toast())
        assertTrue(!forgot.isFinishing)
    }

    @Test
    fun claimAccountShowsTheServersMessage() {
        val email = customerWithPassword("secret12")
        val claim = launch(ClaimAccountActivity::class.java).get()
        assertEquals("We sent the steps to claim your account to $email", send(claim, R.id.btn_claim_account, email))
        // After a successful claim, the email field is cleared.
        assertEquals("", claim.v<EditText>(R.id.et_email).text.toString())
    }

    @Test
    fun claimAccountWithInvalidEmailIsRefused() {
        val claim = launch(ClaimAccountActivity::class.java).get()
        // An address without an @ gets the invalid-email toast and no dialog.
        assertEquals("", send(claim, R.id.btn_claim_account, "someone.example.com"))
        assertEquals(context.getString(R.string.invalid_email), toast())
    }
}
