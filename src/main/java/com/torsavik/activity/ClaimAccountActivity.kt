/*
 * Lets a user claim an account by entering an email address on a screen with a themed back icon
 * and no toolbar title. Tapping the claim button validates the email, checks connectivity and then
 * calls callClaimAccountApi. That call posts the trimmed email through ApiUtil behind a loading
 * dialog, which both callbacks dismiss. A 200 reply with a message shows it in an OK dialog and
 * clears the field; a failure shows a generic error toast.
 */
package com.torsavik.activity

import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.rennonex.commonclassutil.CheckValidation
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import retrofit2.Response

class ClaimAccountActivity : BaseActivity(R.layout.activity_claim_account), View.OnClickListener {

    private val mContext = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        setListeners()
    }

    override fun initView() {

    }

    override fun setToolbar() {
        // MULTIPLY blends colorVoilet with the icon's existing pixels. GONE removes the title,
        // notification and right icon from the layout entirely.
        with(findViewById<ImageView>(R.id.iv_back)) {
            setColorFilter(ContextCompat.getColor(mContext, R.color.colorVoilet),
                PorterDuff.Mode.MULTIPLY)
        }
        findViewById<TextView>(R.id.tv_toolbar_title).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_claim_account).setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        // Only btn_claim_account is handled; isValid must pass before the online check and the
        // network call.
        when (p0?.id) {
            R.id.btn_claim_account -> {
                if (isValid()) {
                    if (CommonUtil.isOnline(mContext))
                        callClaimAccountApi()
                    else
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }
            }
        }
    }


    private fun callClaimAccountApi() {
        val dialog: Dialog = DialogUtil.showDialogLoading(mContext)

        val arrayListParameters = ApiRequest()
        // The email is trimmed just as isValid trims it, so the value that was checked is the
        // value sent.
        arrayListParameters.email = findViewById<EditText>(R.id.et_email).text.toString().trim()

        ApiUtil.callClaimAccountApi(mContext, arrayListParameters, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                // Only status 200 is acted on; any other code only dismisses the loading dialog.
                when (response.code()) {
                    200 -> {
                        val map = response.body()
                        // The OK dialog and the field clearing both depend on a non-null message,
                        // so a 200 reply without one leaves the email in place and shows nothing.
                        map?.message?.let {
                            DialogUtil.dialogOk(mContext, message = it)
                            findViewById<EditText>(R.id.et_email).text.clear()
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

    private fun isValid(): Boolean {
        // The empty check runs before the format check, so an input of only spaces trims to empty
        // and gets empty_email rather than invalid_email.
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
