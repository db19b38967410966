/*
 * Collects stateless view, text, keyboard, intent, geocoding, locale and number helpers as
 * companion-object functions, so callers use them without an instance. View helpers change the
 * enabled and focusable flags plus an alpha or background. Text helpers wrap a string in a
 * SpannableString with one span over a caller-given range. Geocoding helpers each run a one-result
 * reverse lookup and keep one field. Locale helpers write a language code and label to
 * PreferencesManager, and formatAmount later reads that code back. Some helpers cast the Context
 * to Activity, so they need an Activity.
 */
package com.torsavik.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.Uri
import android.os.CountDownTimer
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableString
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.LogUtil
import com.google.android.material.textfield.TextInputLayout
import com.torsavik.R
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.SplashActivity

import java.io.IOException
import java.io.InputStream
import java.math.RoundingMode
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class CommonUtil {

    companion object {
        /**
         * Alpha that disableView applies so a disabled view looks faded; enableView sets
         * ALPHA_DARK back, which is fully opaque.
         */
        private const val ALPHA_LIGHT = 0.5f
        private const val ALPHA_DARK = 1.0f

        /**
         * Stops clicks and focus without changing how the view looks, unlike disableView, which
         * also fades it.
         */
        fun disable(view: View) {
            view.isEnabled = false
            view.isFocusable = false
        }

        /**
         * The half alpha is the only visual sign of the disabled state; enableView reverses both
         * the flags and the alpha.
         */
        fun disableView(view: View) {
            view.isEnabled = false
            view.isFocusable = false
            view.alpha = ALPHA_LIGHT
        }

        /**
         * The id is loaded with ContextCompat.getDrawable, so it is a drawable resource id, and
         * the result replaces the whole background.
         */
        fun disable(view: View, color: Int, mContext: Context) {
            view.isEnabled = false
            view.isFocusable = false
            view.background = ContextCompat.getDrawable(mContext, color)
        }

        fun enable(view: View, color: Int, mContext: Context) {
            view.isEnabled = true
            view.isFocusable = true
            view.background = ContextCompat.getDrawable(mContext, color)
        }

        fun enableView(view: View) {
            view.isEnabled = true
            view.isFocusable = true
            view.alpha = ALPHA_DARK
        }

        /**
         * Returns true only when an active network exists and reports connected; with no active
         * network it returns false. A null context makes the cast to ConnectivityManager throw, so
         * callers must pass a real context.
         */
        fun isOnline(context: Context?): Boolean {
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
            return netInfo != null && netInfo.isConnected
        }

        // Set span color
        fun setSpanColor(
            mContext: Context,
            text: String,
            textView: TextView,
            color: Int,
            start: Int,
            end: Int
        ) {
            // The color id is a color resource resolved through ContextCompat.getColor. Start is
            // inclusive and end is exclusive, so start 0 and end 5 over "Hello world" color only
            // "Hello". With EXCLUSIVE_EXCLUSIVE, text inserted later at either edge stays
            // uncolored. Indexes outside the text make setSpan throw.
            val myText = text
            val str1 = SpannableString(myText)
            str1.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, color)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = str1
        }

        // Set span color
        fun setSpanColor(
            mContext: Context,
            text: String,
            textView: Button,
            color: Int,
            start: Int,
            end: Int
        ) {
            // Kotlin picks this overload for a Button argument because it is the more specific
            // type; it behaves like the TextView version.
            val myText = text
            val str1 = SpannableString(myText)
            str1.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, color)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = str1
        }

        // Set span Size
        fun setSpanSize(text: String, textView: TextView, size: Float, start: Int, end: Int) {
            // Size is a multiplier of the current text size, not an absolute size: 1.5f over 0 to
            // 3 makes the first three characters half again as large.
            val myText = text
            val str1 = SpannableString(myText)
            str1.setSpan(
                RelativeSizeSpan(size),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = str1
        }

        // Set span color
        fun setSpanColor(
            mContext: Context,
            text: String,
            color: Int,
            start: Int,
            end: Int
        ): SpannableString {
            // Returns the styled string instead of setting it, so a caller can add more spans, for
            // example by passing it to setSpanBold(start, end, spannable).
            val myText = text
            val str1 = SpannableString(myText)
            str1.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, color)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return str1
        }

        // Set span Bold
        fun setSpanBold(text: String, textView: TextView, start: Int, end: Int) {
            // The input is a plain String, so it carries no earlier spans; only the bold range
            // ends up styled.
            val myText = text
            val str1 = SpannableString(myText)
            str1.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = str1
        }

        fun setSpanBold(text: String, start: Int, end: Int): SpannableString {
            val myText = text
            val str1 = SpannableString(myText)
            str1.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return str1
        }

        /**
         * Mutates and returns the object passed in, so calls can be chained: a result of
         * setSpanColor passed here with 0 and 4 comes back both colored and bold.
         */
        fun setSpanBold(start: Int, end: Int, spannable: SpannableString): SpannableString {
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannable
        }

        /**
         * Converts dp to pixels using the display density: on a screen with density 2.0, 16f gives
         * 32f. The result is a Float, so callers that need whole pixels must round it.
         */
        fun getDensityPixel(mContext: Context, fl: Float): Float {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                fl,
                mContext.resources.displayMetrics
            )
        }

        /**
         * Scaled pixels follow the user's font-size setting as well as the screen density.
         */
        fun setTextSize(textView: TextView, textSize: Float) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        }

        /**
         * Takes the first entry of the configuration's locale list, which resources are resolved
         * against; the list accessor needs API level 24 or later.
         */
        fun getLocale(context: Context): Locale {
            return context.resources.configuration.locales[0]
        }

        /**
         * The flag is the state before the toggle: true masks the text and shows the eye icon, and
         * false unmasks it and shows the closed-eye icon. Setting the selection to the text length
         * puts the cursor after the last character once the transformation changes.
         */
        fun showHidePassword(
            isPasswordVisible: Boolean,
            editText: EditText,
            imageView: ImageView
        ) {
            if (isPasswordVisible) {
                editText.transformationMethod = PasswordTransformationMethod()
                imageView.setImageResource(R.mipmap.eye)
            } else {
                editText.transformationMethod = null
                imageView.setImageResource(R.mipmap.eye_closed)
            }
            editText.setSelection(editText.text.length)
        }

        /**
         * Same toggle as the ImageView version, but the icon goes into the TextInputLayout's end
         * icon; the context is used only to load those drawables.
         */
        fun showHidePassword(
            mContext: Context,
            isPasswordVisible: Boolean,
            editText: EditText,
            textInputLayout: TextInputLayout
        ) {
            if (isPasswordVisible) {
                editText.transformationMethod = PasswordTransformationMethod()
                textInputLayout.endIconDrawable =
                    ContextCompat.getDrawable(mContext, R.mipmap.eye)
            } else {
                editText.transformationMethod = null
                textInputLayout.endIconDrawable =
                    ContextCompat.getDrawable(mContext, R.mipmap.eye_closed)
            }
            editText.setSelection(editText.text.length)
        }

        /**
         * Opens the dashboard, finishes the current task and clears the stored session values
         */
        fun navigateToLogin(mContext: Context) {
            // Starts DashboardActivity first, then finishAffinity closes the calling activity and
            // the activities below it with the same affinity. The cast requires an Activity: any
            // other context throws there, before the session values are cleared.
            ActivityUtils.startActivity(mContext, DashboardActivity::class.java)
            (mContext as Activity).finishAffinity()
            clearPrefValue(mContext)
        }

        /* Clear the stored user session values */
        private fun clearPrefValue(mContext: Context) {
            // Removes each session key one by one, so a session key that is not listed survives.
            // language_code, language and referral_code are not listed, so the chosen language and
            // the referral code stay after this runs.
            PreferencesManager.clearPreference(mContext, "is_login")
            PreferencesManager.clearPreference(mContext, "auth_token")
            PreferencesManager.clearPreference(mContext, "email")
            PreferencesManager.clearPreference(mContext, "user_id")
            PreferencesManager.clearPreference(mContext, "first_name")
            PreferencesManager.clearPreference(mContext, "middle_name")
            PreferencesManager.clearPreference(mContext, "last_name")
            PreferencesManager.clearPreference(mContext, "profile_image")
            PreferencesManager.clearPreference(mContext, "page_count")
            PreferencesManager.clearPreference(mContext, "mobile")
            PreferencesManager.clearPreference(mContext, "country_code")
            PreferencesManager.clearPreference(mContext, "user_data")
            PreferencesManager.clearPreference(mContext, "appointment_data")
            PreferencesManager.clearPreference(mContext, "membership_rh")
        }

        /**
         * Hide Keyboard from any screen
         */
        fun hideSoftKeyboard(activity: Activity) {
            // Uses the window token of the focused view; with no focused view nothing is hidden.
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED. Any
            // exception is printed and swallowed.
            try {
                val inputMethodManager = activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                val view = activity.currentFocus
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(
                        view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Open Keyboard from any screen
         */
        fun showSoftKeyboard(activity: Activity, editText: View) {
            // Focus is requested first. If the view refuses it, for instance after disable or
            // disableView cleared its focusable flag, no keyboard is requested. SHOW_IMPLICIT is a
            // soft request that the system may ignore.
            try {
                if (editText.requestFocus()) {
                    val imm = activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Opens the dialer with the given number.
         *
         * @param mContext the context used to start the dialer
         * @param phone number to dial
         */
        fun callPhone(mContext: Context, phone: String) {
            // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user
            // still presses call. The number goes into the tel: URI as given. A failed start, such
            // as no dialer app, is printed and swallowed.
            try {
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse("tel:$phone")
                mContext.startActivity(callIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * bottom is measured from the field's parent, so the target matches the scroll content
         * only when that parent starts at its top. Before layout, bottom is 0 and this scrolls to
         * the top. A null EditText does nothing; a null ScrollView skips the scroll.
         */
        fun scrollToEditText(scrollView: ScrollView?, editText: EditText?) {
            editText?.let {
                val child = it.bottom
                scrollView?.scrollTo(0, child)
            }
        }

        fun playVideo(mContext: Context, imageUrl: String?) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(Uri.parse(imageUrl), "video/*")
            mContext.startActivity(intent)
        }

        /**
         * Always shows a chooser, so the user picks the target each time. The subject is the app
         * name and the body is shareText. Exceptions are not caught.
         */
        fun share(mContext: Context, shareText: String) {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name))
            intent.putExtra(Intent.EXTRA_TEXT, shareText)
            mContext.startActivity(Intent.createChooser(intent, "Share via..."))
        }

        /**
         * Reads the width in pixels from the activity's default display, so the Context must be an
         * Activity. The value follows the current orientation and changes when the device rotates.
         */
        fun getScreenWidth(mContext: Context): Int {
            val displayMetrics = DisplayMetrics()
            (mContext as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }

        /**
         * Reads the asset in one read sized by available(), then decodes the bytes as UTF-8. If
         * opening or reading throws IOException, json stays null and null is returned.
         */
        fun loadJSONFromAsset(mContext: Context, fileName: String): String? {
            var json: String? = null
            try {
                val inputStream: InputStream = mContext.assets.open(fileName)
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                json = String(buffer, Charset.forName("UTF-8"))
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return json
        }

        /**
         * EXTRA_EMAIL takes a String array, so the single address is wrapped in a one-element
         * array. The !! makes a null address throw NullPointerException. The message/rfc822 type
         * limits the chooser to apps that declare that type.
         */
        fun composeEmail(mContext: Context, addresses: String?, subject: String?) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(addresses!!))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.type = "message/rfc822"
            mContext.startActivity(Intent.createChooser(intent, "Choose an Email client"))
        }

        /**
         * Joins locality, admin area and country name with ", ". A null part is turned into text
         * by the concatenation, so it appears as the word null. An empty result list makes get(0)
         * throw, the catch prints it, and the method returns null. getFromLocation blocks during
         * the lookup, so these geocoding helpers belong off the main thread.
         */
        fun getAddressCityStateCountry(mContext: Context, lat: Double, lng: Double): String? {
            var city: String? = null
            try {
                val geocoder = Geocoder(mContext, Locale.getDefault())
                val addresses = geocoder.getFromLocation(lat, lng, 1)
                city = addresses?.get(0)?.locality + ", " + addresses?.get(0)?.adminArea + ", " +
                        addresses?.get(0)?.countryName
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return city
        }


        /**
         * Each single-field getter repeats the same one-result lookup. An empty list or a geocoder
         * error ends in the catch and returns null, and so does an address that lacks the field.
         */
        fun getCity(mContext: Context, lat: Double, lng: Double): String? {
            var city: String? = null
            try {
                val geocoder = Geocoder(mContext, Locale.getDefault())
                city = geocoder.getFromLocation(lat, lng, 1)?.get(0)?.locality
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return city
        }

        /**
         * Returns the address's admin area, such as a state or province, with the same null rules
         * as getCity.
         */
        fun getState(mContext: Context, lat: Double, lng: Double): String? {
            var city: String? = null
            try {
                val geocoder = Geocoder(mContext, Locale.getDefault())
                city = geocoder.getFromLocation(lat, lng, 1)
                    ?.get(0)?.adminArea
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return city
        }
        /**
         * Returns the postal code, or null on failure, an empty result or a missing field.
         */
        fun getPostalCode(mContext: Context, lat: Double, lng: Double): String? {
            var city: String? = null
            try {
                val geocoder = Geocoder(mContext, Locale.getDefault())
                city = geocoder.getFromLocation(lat, lng, 1)
                    ?.get(0)?.postalCode
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return city
        }
        /**
         * Returns the two-letter country code, not the name; this uppercase form is what getFlag
         * expects.
         */
        fun getCountry(mContext: Context, lat: Double, lng: Double): String? {
            var city: String? = null
            try {
                val geocoder = Geocoder(mContext, Locale.getDefault())
                city = geocoder.getFromLocation(lat, lng, 1)
                    ?.get(0)?.countryCode
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return city
        }

        /**
         * Same lookup and result as getCountryName.
         */
        fun getCountryNamee(mContext: Context, lat: Double, lng: Double): String? {
            var city: String? = null
            try {
                val geocoder = Geocoder(mContext, Locale.getDefault())
                city = geocoder.getFromLocation(lat, lng, 1)
                    ?.get(0)?.countryName
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return city
        }

        /**
         * Returns the localized country name, in the default locale passed to Geocoder.
         */
        fun getCountryName(mContext: Context, lat: Double, lng: Double): String? {
            var city: String? = null
            try {
                val geocoder = Geocoder(mContext, Locale.getDefault())
                city = geocoder.getFromLocation(lat, lng, 1)
                    ?.get(0)?.countryName

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return city
        }

        /**
         * returns the ISO country code that matches the given value (ignoring case), or an empty string
         */
        fun getCountryCode(countryName: String): String {
            // Each ISO code builds a Locale with an empty language, and locale.country gives the
            // code back, so the input is matched against two-letter codes: "ae" returns "AE". No
            // match returns an empty string.
            val isoCountryCodes = Locale.getISOCountries()
            for (countryCode in isoCountryCodes) {
                val locale = Locale("", countryCode)
                val name = locale.country
                if (countryName.equals(name, ignoreCase = true)) {
                    return countryCode
                }
            }
            return ""
        }

        /**
         * returns Dialing code of provided country id
         */
        fun getCountryDialCode(mContext: Context, countryID: String): String? {
            // Each entry of R.array.DialingCountryCode is split on commas. Field 0 is returned
            // when the trimmed field 1 equals the trimmed countryID, so an entry "44,GB" with
            // input " GB" returns "44". The comparison is case-sensitive, the first match wins and
            // no match returns null. An entry without a comma makes g1[1] throw.
            var code: String? = null
            val tm = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val rl = mContext.resources.getStringArray(R.array.DialingCountryCode)
            for (g in rl) {
                val g1 = g.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                if (g1[1].trim { it <= ' ' } == countryID.trim()) {
                    code = g1[0]
                    break
                }
            }
            return code
        }

        /**
         * Returns the first address line, or null on any failure or an empty result.
         */
        fun getAddress(mContext: Context, lat: Double, lng: Double): String? {
            var fullAddress: String? = null
            try {
                val geocoder = Geocoder(mContext, Locale.getDefault())
                fullAddress = geocoder.getFromLocation(lat, lng, 1)
                    ?.get(0)
                    ?.getAddressLine(0)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return fullAddress
        }

        /**
         * Moves each of the first two characters from 'A' (0x41) to REGIONAL INDICATOR SYMBOL
         * LETTER A (0x1F1E6). The pair draws as a flag in fonts that support it: "US" gives
         * U+1F1FA U+1F1F8. Input must be at least two uppercase ASCII letters; lowercase letters
         * land outside the indicator range, and a shorter string throws.
         */
        fun getFlag(countryLocale: String): String {
            val firstLetter = Character.codePointAt(countryLocale, 0) - 0x41 + 0x1F1E6
            val secondLetter = Character.codePointAt(countryLocale, 1) - 0x41 + 0x1F1E6
            return String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
        }

        /**
         * The closed spinner shows each item's toString() in spinnerLayout, while the open list
         * always uses the platform simple_spinner_dropdown_item. The adapter is returned so
         * callers can change it later.
         */
        fun showSpinner(
            mContext: Context,
            arrayList: ArrayList<*>,
            spinner: Spinner,
            spinnerLayout: Int
        ): ArrayAdapter<*> {
            val adapter = ArrayAdapter(mContext, spinnerLayout, arrayList)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
            return adapter
        }

        /**
         * Items come from a string-array resource, which is why the adapter holds CharSequence.
         */
        fun showSpinner(
            mContext: Context,
            mArray: Int,
            spinner: Spinner,
            spinnerLayout: Int
        ): ArrayAdapter<CharSequence> {
            val adapter = ArrayAdapter.createFromResource(
                mContext,
                mArray,
                spinnerLayout
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
            return adapter
        }

        /**
         * To check whether the provided path contains image file or not
         */
        fun isImageFile(path: String): Boolean {
            // The substring starts at the last dot, so the extension passed to MimeTypes includes
            // it, like ".jpg" for "a/b.jpg". A path with no dot gives index -1, and substring
            // throws. The result is true only when the type starts with "image".
            LogUtil.errorLog("image", "path - $path")

            val uri = path.substring(path.lastIndexOf(".", ignoreCase = false))
            val type = MimeTypes.getMimeType(uri)
            return if (type != null) {
                type.startsWith("image")
            } else false
        }


        fun saveLocale(mContext: Context, lang: String) {
            // Only two outcomes exist: any non-empty code except "en" is saved as "ar" with the
            // Arabic label, so "fr" is also saved as "ar". An empty string or "en" saves English.
            if (lang.isNotEmpty() && lang != "en") {
                PreferencesManager.saveStringPreferences(mContext, "language_code", "ar")
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "language",
                    mContext.getString(R.string.arabic)
                )
            } else {
                PreferencesManager.saveStringPreferences(
                    mContext,
                    "language",
                    mContext.getString(R.string.english)
                )
                PreferencesManager.saveStringPreferences(mContext, "language_code", "en")
            }
        }

        fun setLocale(mContext: Context, lang: String, activityClass: Class<SplashActivity>) {
            // Applies the language tags through AppCompat for the whole app, saves the choice with
            // saveLocale's two-value rule, then starts the given activity.
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(lang))
            saveLocale(mContext, lang)

            ActivityUtils.startActivity(mContext, activityClass)
        }

        fun setLocale(mContext: Context, lang: String) {
            // Mutates the passed context's Resources configuration and applies it with
            // updateConfiguration; text already shown keeps its old language until it is loaded
            // again. The stored preference still follows saveLocale's rule.
            val locale = Locale(lang)
            val res = mContext.resources
            val dm = res.displayMetrics
            val conf = res.configuration
            conf.locale = locale
            res.updateConfiguration(conf, dm)
            saveLocale(mContext, lang)
        }

        fun shareReferCode(mContext: Context) {
            // Appends the stored referral_code to the link without encoding. The message is
            // share_text_1, a space, the link, a newline and share_text_2, sent through share's
            // chooser.
            val voucher_url = "https://app.example/deeplink?voucher=" +
                PreferencesManager.getStringPreferences(mContext, "referral_code")

            val shareMsg = mContext.getString(R.string.share_text_1) + " " + voucher_url + "\n" +
                    mContext.getString(R.string.share_text_2)

            share(mContext, shareMsg)
        }


        /**
         * Print the hash key of each app signature in logcat.
         *
         * @param pContext the context that has been passed
         */
        fun printHashKey(pContext: Context) {
            // Each signing certificate's bytes are digested with the "SHA" MessageDigest and
            // Base64-encoded. Flag 0 is Base64.DEFAULT, which ends the text with a newline. The
            // hashes are only logged; any error, including a missing package, is printed and
            // ignored.
            try {
                val info = pContext.packageManager
                    .getPackageInfo(
                        pContext.packageName,
                        PackageManager.GET_SIGNATURES
                    )
                for (signature in info.signatures) {
                    val md = MessageDigest.getInstance("SHA")
                    md.update(signature.toByteArray())
                    val hashKey = String(Base64.encode(md.digest(), 0), charset = Charsets.UTF_8)
                    LogUtil.errorLog("Hash Key", hashKey)
                }
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Method for getting device id
         */
        fun getDeviceUDID(pContext: Context): String {
            // ANDROID_ID is stable per device and user; on Android 8.0 and later it also differs
            // by app signing key, and a factory reset changes it.
            return Settings.Secure.getString(
                pContext.contentResolver, Settings.Secure.ANDROID_ID
            )
        }

        /**
         * Method for getting formatted amount - 2 decimal point values only
         */
        fun formatAmount(mContext: Context, amount: Double): String {
            // Both branches start from roundOffDecimal, which formats with the device's default
            // locale. When the stored language code is not "en", the text also goes through
            // NumberFormation.arabicToEnglish.
            return if (PreferencesManager.getStringPreferences(mContext, "language_code") == "en") {
                roundOffDecimal(amount)
            } else{
                NumberFormation.arabicToEnglish(roundOffDecimal(amount))
            }
        }
        /** Common method for round off decimal values */
        fun roundOffDecimal(number: Double): String {
            // DOWN truncates toward zero: 2.999 gives "2.99" and -2.999 gives "-2.99". The default
            // locale's symbols decide the decimal separator.
            val df = DecimalFormat("0.00")
            df.roundingMode = RoundingMode.DOWN
            return df.format(number)
        }

        fun roundOffDecimall(number: Double): Double? {
            val d = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
            d.roundingMode = RoundingMode.FLOOR
            val res = d.format(number)

            return res.toDouble()
        }

        /**
         * Scales by 10 to the power decimals, rounds with rint and divides back. rint sends halves
         * to the even neighbor, so 2.5.round(0) is 2.0 and 3.5.round(0) is 4.0. Zero or negative
         * decimals leave p at 1.0, which rounds to a whole number.
         */
        fun Double.round(decimals: Int): Double {
            var p = 1.0
            for (i in 0 until decimals) p *= 10.0
            return Math.rint(this * p) / p
        }


        /*
             * 60 seconds = 1 minute
               60×10seconds = 10 minutes-600 sec
               10*60*1000=600000
        * */
        fun bookingTimer() {
            // Ticks every 1000 ms. Each call starts a separate timer and returns nothing that
            // could cancel it.
            object : CountDownTimer(600000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                }
            }.start()

        }
    }
}
