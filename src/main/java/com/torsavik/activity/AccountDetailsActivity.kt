/*
 * Shows the signed-in user's account screen, filling its fields and verification badges from
 * values kept in PreferencesManager and sending taps to other screens, bottom sheets or confirm
 * dialogs. onCreate runs setToolbar, then initView, then setListeners, so views are filled before
 * any click can reach onClick. Email verification starts a request whose callback opens an OTP
 * bottom sheet. Mobile verification opens a bottom sheet whose OnAddData callback writes the
 * isMobileVerified flag back. The face_lock switch and its confirm dialog share one preference,
 * and logout and account deletion both go through one OK/Cancel dialog helper.
 */
package com.torsavik.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.fragments.MobileVerifyBottomSheet
import com.torsavik.fragments.OTPEmailBottomSheet
import com.torsavik.interfaces.OnAddData
import com.torsavik.interfaces.OnOkCancelInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The layout id is handed to BaseActivity, and the activity itself is the click listener for the
 * rows wired in setListeners, with every click arriving in onClick.
 */
class AccountDetailsActivity : BaseActivity(R.layout.activity_account_details) {
    /**
     * Used as the context for preference reads, API clients, dialogs and bottom sheets; inside the
     * anonymous callbacks a bare this would name the callback object, so this field keeps those
     * calls pointing at the activity.
     */
    private val mContext = this@AccountDetailsActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        initView()
        setListeners()
        // The status bar is white, so the light-status-bar flag is OR-ed into the existing
        // visibility bits to draw dark status icons without clearing any flags already set.
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

    }

    /**
     * The notification and right-hand icons are made INVISIBLE rather than GONE, so they keep
     * their space in the toolbar layout; the change-password row is always made visible here.
     */
    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.account_details)
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
        PreferencesManager.getStringPreferences(mContext, "logintype")
        findViewById<TextView>(R.id.tv_change_password).visibility = View.VISIBLE
    }

    override fun initView() {
        // For Arabic the row drawables are mirrored so arrows point left and icons sit on the
        // right; any other language code gets the left-to-right set.
        if (getLangCode() == "ar") {
            setRTLImage()
        } else {
            setImage()
        }
        // iv_verified is written both here and in the email block below, and the email block runs
        // later, so it decides the final icon: with isMobileVerified true but verifie_email false,
        // the icon ends as info_icon.
        if (PreferencesManager.getBooleanPreferences(
                mContext,
                "isMobileVerified"
            )
        ) {
            findViewById<TextView>(R.id.txtVerified).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_verified).setImageResource(R.mipmap.verifed_tick)
        }
        findViewById<TextView>(R.id.tv_mobile).text =
            PreferencesManager.getStringPreferences(mContext, "mobile")
        // isChecked is set before the listener is attached, so restoring a saved face_lock of true
        // does not fire updateAlertDialog; swapping these two lines would open the confirm dialog
        // on every launch where face lock is on.
        findViewById<Switch>(R.id.login_with_face_id).isChecked = PreferencesManager.getBooleanPreferences(mContext, "face_lock")
        findViewById<Switch>(R.id.login_with_face_id).setOnCheckedChangeListener { _, isChecked ->
            updateAlertDialog(isChecked)
        }
        // Each branch sets all four views explicitly: verified email hides the message, its
        // container and the send-code button, while unverified shows all three and sets the info
        // icon.
        if (PreferencesManager.getBooleanPreferences(
                mContext,
                "verifie_email"
            )
        ) {
            findViewById<ImageView>(R.id.iv_verified).setImageResource(R.mipmap.verifed_tick)
            findViewById<TextView>(R.id.txt_message).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_msg).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rlBtn_SendOtp).visibility = View.GONE

        } else {
            findViewById<ImageView>(R.id.iv_verified).setImageResource(R.mipmap.info_icon)
            findViewById<TextView>(R.id.txt_message).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_msg).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.rlBtn_SendOtp).visibility = View.VISIBLE

        }
        findViewById<TextView>(R.id.tv_email_value).text =
            PreferencesManager.getStringPreferences(mContext, "email")
        findViewById<TextView>(R.id.tv_mobile_value).text =
            PreferencesManager.getStringPreferences(mContext, "mobile")
        // Rechecks the same flag to give the mobile row its own tick and show tv_mobile; when the
        // flag is false, tv_mobile keeps whatever visibility the layout gives it.
        if (PreferencesManager.getBooleanPreferences(
                mContext,
                "isMobileVerified"
            )
        ) {
            findViewById<ImageView>(R.id.iv_verified_mobile).setImageResource(R.mipmap.verifed_tick)
            findViewById<TextView>(R.id.txtVerified).visibility = View.GONE
            findViewById<TextView>(R.id.tv_mobile).visibility = View.VISIBLE
        }
    }

    /**
     * setCompoundDrawablesWithIntrinsicBounds takes left, top, right and bottom resource ids, with
     * 0 meaning no drawable, so each row gets its icon on the left and the violet right arrow on
     * the right.
     */
    private fun setImage() {
        findViewById<TextView>(R.id.tv_profile).setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.profile,
            0,
            R.mipmap.right_arrow_voilet,
            0
        )
        findViewById<TextView>(R.id.tv_change_password).setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.key,
            0,
            R.mipmap.right_arrow_voilet,
            0
        )
        findViewById<TextView>(R.id.tv_addresses).setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.location,
            0,
            R.mipmap.right_arrow_voilet,
            0
        )
        findViewById<TextView>(R.id.tv_payments).setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.paymentsicons,
            0,
            R.mipmap.right_arrow_voilet,
            0
        )
        findViewById<TextView>(R.id.tv_paymentshistory).setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.transactionhis,
            0,
            R.mipmap.right_arrow_voilet,
            0
        )
        findViewById<TextView>(R.id.tv_logout).setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.logout_voilet_fill,
            0,
            R.mipmap.right_arrow_voilet,
            0
        )
    }

    /**
     * Mirror of setImage for the same six rows: left arrow in the left slot, row icon in the right
     * slot, top and bottom empty.
     */
    private fun setRTLImage() {
        findViewById<TextView>(R.id.tv_profile).setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.left_arrow_voilet,
            0,
            R.mipmap.profile,
            0
        )
        findViewById<TextView>(R.id.tv_change_password).setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.left_arrow_voilet,
            0,
            R.mipmap.key,
            0
        )
        findViewById<TextView>(R.id.tv_addresses).setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.left_arrow_voilet,
            0,
            R.mipmap.location,
            0
        )
        findViewById<TextView>(R.id.tv_payments).setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.left_arrow_voilet,
            0,
            R.mipmap.paymentsicons,
            0
        )
        findViewById<TextView>(R.id.tv_paymentshistory).setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.left_arrow_voilet,
            0,
            R.mipmap.transactionhis,
            0
        )
        findViewById<TextView>(R.id.tv_logout).setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.left_arrow_voilet,
            0,
            R.mipmap.logout_voilet_fill,
            0
        )
    }

    /**
     * Each view registered here needs a matching branch in onClick; because the when there has no
     * else, a view added here without one is clicked with no effect.
     */
    override fun setListeners() {
        findViewById<TextView>(R.id.txtVerified).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_send_verification_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_change_password).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_profile).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_payments).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_addresses).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_logout).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_paymentshistory).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete_account).setOnClickListener(this)
    }

    ///////////////SendOTP_To_Email///////////
    private fun callSendOtpApi() {
        // The loading dialog is captured here and hidden at the start of both onResponse and
        // onFailure, so it is taken down however the call ends.
        val dialog = DialogUtil.showDialogLoading(mContext)
        val request = ApiRequest()
        request.email =
            PreferencesManager.getStringPreferences(mContext, "email")
        // Only this map is sent to callSendOtpApi, carrying the stored email under the key
        // "email".
        val map: HashMap<String, String> = HashMap<String, String>()
        map.put(
            "email",
            PreferencesManager.getStringPreferences(mContext, "email")
        )
        // The request is asynchronous: this method returns at once, and the result arrives later
        // in one of the two callbacks below.
        APIClient.getClient(mContext).create(ApiInterface::class.java)
            .callSendOtpApi(map).enqueue(object : Callback<ApiResponse> {
                override fun onResponse(
                    call: Call<ApiResponse>,
                    response: Response<ApiResponse>
                ) {
                    DialogUtil.hideDialogLoading(dialog)
                    // Only an HTTP 200 with a non-null body is acted on; any other code, or a null
                    // body, ends with the dialog hidden and nothing shown.
                    if (response.code() == 200) {
                        response.body()?.let {
                            // A true status opens the OTP sheet; false shows the response message
                            // as a long toast, and a null message shows nothing at all.
                            if (it.status) {
                                // The email is read back from tv_email_value, which initView
                                // filled from the same "email" preference, and is passed along
                                // with the stored country code.
                                val sheet = OTPEmailBottomSheet(
                                    mContext,
                                    findViewById<TextView>(R.id.tv_email_value).text.toString(),
                                    PreferencesManager.getStringPreferences(
                                        mContext,
                                        "country_code"
                                    ),
                                    "from",
                                    "0000"
                                )
                                sheet.isCancelable = true
                                sheet.show(supportFragmentManager, sheet.tag)

                            } else {
                                response.body()?.let {
                                    val msg: String? = it.message
                                    msg?.let { it1 ->
                                        ToastUtil.showLongToast(
                                            mContext,
                                            it1
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // On a network or conversion failure only the stack trace is printed, and the user
                // sees no message.
                override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                    DialogUtil.hideDialogLoading(dialog)
                    t.printStackTrace()
                }
            })
    }

    fun sendOtp() {

    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        val id = v?.id
        when (id) {
            R.id.txtVerified -> {
                // The sheet receives the stored mobile number and country code, and its OnAddData
                // callback is how a finished verification comes back to this screen.
                val sheet = MobileVerifyBottomSheet(
                    mContext,
                    PreferencesManager.getStringPreferences(mContext, "mobile"),
                    PreferencesManager.getStringPreferences(
                        mContext,
                        "country_code"
                    ),
                    "from",
                    "",
                    true,
                    object : OnAddData {
                        override fun onAdd(string: String) {
                            // A non-empty string is taken as the verified number: the flag is
                            // saved so initView shows the tick on the next launch, and the same
                            // views are updated now; an empty string leaves both the flag and the
                            // views unchanged.
                            if (string.isNotEmpty()) {
                                PreferencesManager.saveBooleanPreferences(
                                    mContext,
                                    "isMobileVerified",
                                    true
                                )
                                findViewById<ImageView>(R.id.iv_verified_mobile).setImageResource(R.mipmap.verifed_tick)
                                findViewById<TextView>(R.id.tv_mobile).text = string
                                findViewById<TextView>(R.id.txtVerified).visibility = View.GONE
                            }
                        }
                    })
                sheet.isCancelable = true
                sheet.show(supportFragmentManager, sheet.tag)
            }

            R.id.btn_send_verification_code -> {
                callSendOtpApi()
            }

            R.id.tv_change_password -> {
                ActivityUtils.startActivity(mContext, ChangePasswordActivity::class.java)
            }

            R.id.tv_profile -> {
                ActivityUtils.startActivity(mContext, EditProfileActivity::class.java)
            }

            R.id.tv_payments -> {
                ActivityUtils.startActivity(mContext, CardListActivity::class.java)

            }

            R.id.tv_paymentshistory -> {
                ActivityUtils.startActivity(mContext, PaymentHistoryActivity::class.java)

            }

            R.id.tv_addresses -> {
                ActivityUtils.startActivity(mContext, AddressListActivity::class.java)
            }

            R.id.tv_delete_account -> {
                val title = getString(R.string.delete_account)
                val msg = getString(R.string.delete_account_desc)
                // Nothing happens until the user confirms: onOkClick starts callDeleteAccountApi,
                // and onCancelClick leaves everything as it was.
                DialogUtil.dialogOkCancel(
                    mContext, title, msg, null,
                    object : OnOkCancelInterface {
                        override fun onOkClick() {
                            callDeleteAccountApi()
                        }

                        override fun onCancelClick() {
                        }
                    })
            }

            // Follows the same confirm flow as account deletion, with the OK branch starting
            // callLogoutApi.
            R.id.tv_logout -> {
                val title = getString(R.string.logout)
                val msg = getString(R.string.sure_logout)
                DialogUtil.dialogOkCancel(
                    mContext, title, msg, null,
                    object : OnOkCancelInterface {
                        override fun onOkClick() {
                            callLogoutApi()
                        }

                        override fun onCancelClick() {
                        }
                    })
            }
        }
    }

    /**
     * Only switching on asks for confirmation; with the switch on, the saved value follows the
     * button pressed, Yes storing true and No storing false.
     */
    private fun updateAlertDialog(isChecked: Boolean) {
        // Turning the switch off stores face_lock as false and returns without opening a dialog.
        if (!isChecked) {
            PreferencesManager.saveBooleanPreferences(mContext, "face_lock", false)
            return
        }

        // create() returns the AlertDialog itself, so dialogBuilder is the dialog that both
        // buttons dismiss and that show() displays.
        val dialogBuilder = AlertDialog.Builder(this, R.style.CustomAlertDialog).create()

        // Inflated with a null parent so the view can be handed to setView; the two button ids
        // must exist in face_lock_dialog, or findViewById returns null and attaching the listeners
        // throws.
        val v: View = layoutInflater.inflate(R.layout.face_lock_dialog, null)
        val btnNo = v.findViewById<Button>(R.id.btnn_no)
        val btnYes = v.findViewById<Button>(R.id.btnn_yes)

        dialogBuilder.setView(v)

        // No saves false and closes the dialog; it does not touch the switch, which stays checked
        // on screen.
        btnNo.setOnClickListener {
            PreferencesManager.saveBooleanPreferences(
                mContext,
                "face_lock",
                false
            )
            dialogBuilder.dismiss()
        }

        // Yes is the only path that stores face_lock as true.
        btnYes.setOnClickListener {
            PreferencesManager.saveBooleanPreferences(
                mContext,
                "face_lock",
                true
            )
            dialogBuilder.dismiss()
        }
        // show() comes after both listeners are attached, so the buttons already respond once the
        // dialog appears.
        dialogBuilder.show()
    }
}
