/*
 * Lets a signed-in user change their password from a screen with old, new and confirm password
 * fields and a submit button. Each field's end icon toggles that field's visibility, tracked by
 * its own flag. Tapping the button runs isValid, then a connectivity check, and only then
 * callChangePasswordApi. That call shows a loading dialog, sends the three values through ApiUtil
 * and hides the dialog in both callbacks. A 200 reply shows the server message and clears all
 * three fields; a failure shows a generic error toast.
 */
package com.torsavik.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rennonex.commonclassutil.ToastUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import retrofit2.Response

class ChangePasswordActivity : BaseActivity(R.layout.activity_change_password), View.OnClickListener {

    private val mContext = this
    /**
     * Each flag holds one field's current visibility state and starts false; it is handed to
     * CommonUtil.showHidePassword and then flipped.
     */
    private var toggleOldPassword = false
    private var toggleNewPassword = false
    private var toggleConfirmPassword = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        setListeners()
    }

    override fun initView() {
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.change_your_password)
        // INVISIBLE rather than GONE keeps these toolbar views' space in the layout while hiding
        // them.
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
    }

    override fun setListeners() {
        findViewById<TextInputLayout>(R.id.til_old_password).setEndIconOnClickListener {
            // The flag is read before it is flipped, so showHidePassword receives the state from
            // before this tap: false on the first tap, true on the second.
            CommonUtil.showHidePassword(mContext, toggleOldPassword, findViewById<EditText>(R.id.et_old_password), findViewById(R.id.til_old_password))
            toggleOldPassword = !toggleOldPassword
        }

        findViewById<TextInputLayout>(R.id.til_new_password).setEndIconOnClickListener {
            CommonUtil.showHidePassword(mContext, toggleNewPassword, findViewById<EditText>(R.id.et_new_password), findViewById(R.id.til_new_password))
            toggleNewPassword = !toggleNewPassword
        }

        findViewById<TextInputLayout>(R.id.til_confirm_password).setEndIconOnClickListener {
            CommonUtil.showHidePassword(mContext, toggleConfirmPassword, findViewById<EditText>(R.id.et_confirm_password), findViewById(R.id.til_confirm_password))
            toggleConfirmPassword = !toggleConfirmPassword
        }

        // The activity is the click listener itself, and onClick dispatches on the view id.
        findViewById<Button>(R.id.btn_change_password).setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        // Only btn_change_password is handled, so a null view or any other id does nothing.
        when (p0?.id) {
            R.id.btn_change_password -> {
                if (isValid()) {
                    if (CommonUtil.isOnline(mContext))
                        callChangePasswordApi()
                    else
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }
            }
        }
    }

    private fun callChangePasswordApi() {
        // The dialog is shown before the request and passed into both callbacks, so it is
        // dismissed whether the call answers or fails.
        val dialog: Dialog = DialogUtil.showDialogLoading(mContext)

        val arrayListParameters = ApiRequest()
        // The values are sent as typed, without trimming, so leading or trailing spaces become
        // part of the passwords sent.
        arrayListParameters.password = findViewById<TextInputEditText>(R.id.et_old_password).text.toString()
        arrayListParameters.newPassword = findViewById<TextInputEditText>(R.id.et_new_password).text.toString()
        arrayListParameters.passwordConfirm = findViewById<TextInputEditText>(R.id.et_confirm_password).text.toString()

        ApiUtil.callChangePasswordApi(mContext, arrayListParameters, object :
            ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                // Only 200 is handled here; any other status just dismisses the dialog and leaves
                // the fields untouched, with no message.
                when (response.code()) {
                    200 -> {
                        val map = response.body()
                        map?.message?.let {
                            ToastUtil.showLongToast(mContext, it)
                        }
                        // The fields are cleared on any 200 reply, even when the body or its
                        // message is null and no toast appears.
                        findViewById<TextInputEditText>(R.id.et_old_password).text?.clear()
                        findViewById<TextInputEditText>(R.id.et_new_password).text?.clear()
                        findViewById<TextInputEditText>(R.id.et_confirm_password).text?.clear()
                    }
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Checks the old, new and confirm fields in that order and stops at the first empty one,
     * showing its toast and focusing it. For example, with the old field filled and the new one
     * empty, it shows empty_new_password, focuses the new field and returns false. It returns true
     * only when all three fields are non-empty.
     */
    private fun isValid(): Boolean {
        if (findViewById<TextInputEditText>(R.id.et_old_password).text.toString().isEmpty()) {
            ToastUtil.showLongToast(mContext, getString(R.string.empty_old_password))
            findViewById<TextInputEditText>(R.id.et_old_password).requestFocus()
        } else if (findViewById<TextInputEditText>(R.id.et_new_password).text.toString().isEmpty()) {
            ToastUtil.showLongToast(mContext, getString(R.string.empty_new_password))
            findViewById<TextInputEditText>(R.id.et_new_password).requestFocus()
        } else if (findViewById<TextInputEditText>(R.id.et_confirm_password).text.toString().isEmpty()) {
            ToastUtil.showLongToast(mContext, getString(R.string.empty_confirm_password))
            findViewById<TextInputEditText>(R.id.et_confirm_password).requestFocus()
        } else
            return true
        return false
    }
}
