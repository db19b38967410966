/*
 * Shows a bottom sheet where the user enters a one-time code sent to their email and checks it
 * with the server. onCreateView inflates the layout, wires the listeners and starts a 30 second
 * countdown. When the countdown ends a resend row appears, and either resend link asks the server
 * for a new code and restarts the countdown. Verification runs when the code entry fills or the
 * verify button is pressed, and it sends the constructor's email with the typed code. Success
 * saves a verified-email flag and opens AccountDetailsActivity, and the one timer field is
 * cancelled before each restart and when the view is destroyed.
 */
package com.torsavik.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.activity.AccountDetailsActivity
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import `in`.aabhasjindal.otptextview.OTPListener
import `in`.aabhasjindal.otptextview.OtpTextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OTPEmailBottomSheet(
    val mContext: Context,
    mobile: String,
    private var mCountryCode: String,
    private var mFrom: String,
    private var otp: String
) : RoundedBottomSheetDialogFragment() {
    /**
     * The constructor's mobile argument is the email sent for verification, while a resend reads
     * the email stored in preferences instead.
     */
    private var email = mobile
    /**
     * Holds the running countdown so that it can be cancelled before a restart or when the view
     * goes away.
     */
    private var mOtpTimer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.otp_bottom_sheet, container, false)
        setListeners(view)
        otpTimer(view)

        return view
    }

    override fun onDestroyView() {
        // Cancelling here keeps onTick and onFinish from writing to the views of a layout that has
        // been destroyed.
        mOtpTimer?.cancel()
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    fun setListeners(view: View){

        // Verification starts as soon as the entry is full; the callback's otp argument is not
        // passed on, because callVerifyOtpByEmailApi reads the field itself.
        view.findViewById<OtpTextView>(R.id.et_otp).otpListener = object : OTPListener {
            override fun onInteractionListener() {
            }
            override fun onOTPComplete(otp: String) {
                if (CommonUtil.isOnline(mContext)) {
                    callVerifyOtpByEmailApi(view)
                } else {
                    ToastUtil.showLongToast(
                        mContext, getString(R.string.no_internet)
                    )
                }

            }
        }

        view.findViewById<Button>(R.id.btn_verify).setOnClickListener {
            val otp = view.findViewById<OtpTextView>(R.id.et_otp).otp
            // Requires at least four characters, so an entry of "123" shows the empty-code toast
            // and does not reach the server.
            if (!(view.findViewById<OtpTextView>(R.id.et_otp).otp.isNullOrEmpty()) && (otp!!.length >= 4)
            ) {
                if (CommonUtil.isOnline(mContext)) {
                    callVerifyOtpByEmailApi(view)

                } else {
                    ToastUtil.showLongToast(
                        mContext, getString(R.string.no_internet)
                    )
                }
            } else {
                ToastUtil.showLongToast(
                    mContext, getString(R.string.empty_otp)
                )
            }
        }

        // The SMS link sends the same email resend request as the WhatsApp link below.
        view.findViewById<TextView>(R.id.tv_sms).setOnClickListener {
            if (CommonUtil.isOnline(mContext)) {
                callSendOtpByEmailApi(view)

            } else {
                ToastUtil.showLongToast(
                    mContext,
                    getString(R.string.no_internet)
                )
            }

        }

        view.findViewById<TextView>(R.id.tv_whatsapp).setOnClickListener {
            if (CommonUtil.isOnline(mContext)) {
                callSendOtpByEmailApi(view)

            } else {
                ToastUtil.showLongToast(
                    mContext,
                    getString(R.string.no_internet)
                )
            }

        }
    }

    //otp timer for intervals
    @SuppressLint("SetTextI18n")
    fun otpTimer(view: View) {
        /* for otp time 30 seconds */
        mOtpTimer?.cancel()
        mOtpTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(timer: Long) {
                var action = (timer / 1000).toString()
                // Pads single-digit seconds, so 9000 ms left reads 00:09 and 25000 ms reads 00:25;
                // the fixed 00: prefix works because the countdown never exceeds 30 seconds.
                action = if (action.length == 1) "00:0$action" else "00:$action"
                val string = mContext.getString(R.string.resend_otp_in_time) + " " + action
                view.findViewById<TextView>(R.id.txt_reminder).text = string
            }

            // When time runs out the reminder text changes and the resend row becomes visible.
            override fun onFinish() {
                view.findViewById<TextView>(R.id.txt_reminder).text = getString(R.string.not_receive_otp)
                view.findViewById<LinearLayout>(R.id.ll_sms).visibility = View.VISIBLE
            }
        }.start()
    }

    /* call api to send otp */
    private fun callSendOtpByEmailApi(view: View) {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val apiRequest = ApiRequest()
        apiRequest.email = PreferencesManager.getStringPreferences(mContext, "email")
        val params: HashMap<String, String> = HashMap()
        // The resend uses the email saved in preferences under "email", not the value passed to
        // the constructor.
        params["email"] = PreferencesManager.getStringPreferences(mContext, "email")
        val call = APIClient.getClient(mContext)
            .create(ApiInterface::class.java).callSendOtpApi(params)

        call.enqueue(object : Callback<ApiResponse> {

            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                // On success a fresh 30 second timer replaces the previous one, which otpTimer
                // cancels first.
                if (response.code() == 200 && response.code() == 200) {
                    val mResponseBody = response.body()
                    val serverStatus: String? = mResponseBody?.message
                    if (serverStatus != null && serverStatus.isNotEmpty()) {
                        ToastUtil.showLongToast(mContext, serverStatus)
                    }
                    otpTimer(view)
                }
            }
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
                DialogUtil.hideDialogLoading(dialog)
            }
        })
    }
    /* call api to verify otp */
    private fun callVerifyOtpByEmailApi(view: View) {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val params: HashMap<String, String> = HashMap()
        params["email"] = email
        // Reads the code from the sheet's current view; if that view is gone, the null result
        // becomes the text "null".
        params["otp"] = this.view?.findViewById<OtpTextView>(R.id.et_otp)?.otp.toString()
        val call = APIClient.getClient(mContext)
            .create(ApiInterface::class.java).callVerifyOtpByEmailApi(params)

        call.enqueue(object : Callback<ApiResponse> {

            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    val mResponseBody = response.body()
                    if (mResponseBody != null) {
                        // A 200 reply can still carry status false, and then the server message is
                        // shown and the flag is set false, but only when a message is present.
                        if (mResponseBody.status) {
                            // Stores the flag under the key verifie_email for other screens to
                            // read.
                            PreferencesManager.saveBooleanPreferences(
                                mContext, "verifie_email", true
                            )
                            ActivityUtils.startActivity(mContext, AccountDetailsActivity::class.java)
                        } else {
                            val message = mResponseBody.message
                            if (message != null) {

                                ToastUtil.showLongToast(mContext, message)
                                PreferencesManager.saveBooleanPreferences(
                                    mContext, "verifie_email", false)
                            }
                        }
                    }
                }
            }

            // Network failures only hide the dialog, and the user gets no message.
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
                DialogUtil.hideDialogLoading(dialog)
            }
        })
    }

}
