/*
 * Collects an email address, checks it locally, and sends it to the forgot-password endpoint.
 * onCreate only sets the toolbar and the submit listener, and initView is left empty. A submit tap
 * runs isValid, then the connectivity check, then callForgotPasswordApi. The loading dialog is
 * shown before the request and hidden in both callbacks. A successful reply is shown in an OK
 * dialog, and confirming it closes the screen.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.rennonex.commonclassutil.CheckValidation
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnOkInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import retrofit2.Response

class ForgotPasswordActivity : BaseActivity(R.layout.activity_forgot_password) {

    val mContext: ForgotPasswordActivity = this@ForgotPasswordActivity

    /*************************
     * Lifecycle Methods
     ************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar()
        setListeners()
    }

    /*************************
     * Init Methods
     ************************/

    override fun setToolbar() {

        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.forgot_password1)

        // The light-status-bar flag draws the status icons dark so that they stay visible on the
        // white bar.
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        // The flag is OR-ed into the current value so that visibility flags already set on the
        // decor view are kept.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initView() {

    }

    override fun setListeners() {

        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
    }

    /*************************
     * Event Listener Methods
     ************************/

    override fun onClick(p0: View?) {

        // A null view matches no branch, so nothing happens.
        when (p0?.id) {
            R.id.btn_submit -> {
                // Validation runs before the connectivity check, so bad input gets its own message
                // and never reaches the network.
                if (isValid()) {
                    if (CommonUtil.isOnline(mContext))
                        callForgotPasswordApi()
                    else
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }
            }
        }
    }

    /*************************
     * Api Call Methods
     ************************/

    private fun callForgotPasswordApi() {

        // The dialog is kept in a local so each callback hides the same instance that was opened
        // here.
        val dialog = DialogUtil.showDialogLoading(mContext)

        val apiRequest = ApiRequest()
        // The email is trimmed the same way isValid trimmed it, so the value sent is the value
        // that passed validation.
        apiRequest.email = findViewById<EditText>(R.id.et_email).text.toString().trim()

        ApiUtil.callForgotPasswordApi(mContext, apiRequest, object : ApiResponseInterface {

            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)

                // Only HTTP 200 is handled; any other code just closes the loading dialog and
                // shows nothing.
                if (response.code() == 200) {
                    // The status value is only checked for presence, not read; the OK dialog
                    // appears only when both status and message are non-null.
                    response.body()?.status?.let {
                        response.body()?.message?.let { it1 ->
                            DialogUtil.dialogOk(mContext, null, it1, null,
                                    object : OnOkInterface {
                                        override fun onOkClick() {
                                            // The screen closes only after the user acknowledges
                                            // the message.
                                            finish()
                                        }
                                    })
                        }
                    }

                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /*************************
     * Jobs Methods
     ************************/

    private fun isValid(): Boolean {

        // The checks run in order: empty first, then format. Each failure shows a toast, focuses
        // the field and falls through to return false. For example, "   " trims to empty and shows
        // empty_email, while "abc" reaches the format check.
        if (findViewById<EditText>(R.id.et_email).text.toString().trim().isEmpty()) {
            ToastUtil.showLongToast(mContext, getString(R.string.empty_email))
            findViewById<EditText>(R.id.et_email).requestFocus()
        } else if (!CheckValidation.isValidEmail(findViewById<EditText>(R.id.et_email).text.toString().trim())) {
            ToastUtil.showLongToast(mContext, getString(R.string.invalid_email))
            findViewById<EditText>(R.id.et_email).requestFocus()
        } else
            return true

        return false
    }
}
