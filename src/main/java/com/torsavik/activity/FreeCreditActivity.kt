/*
 * Shows the user's referral credit totals and referral code, with a button to share the code. In
 * onCreate, initView first fills both totals with zero placeholders and the code from preferences.
 * The credit transaction call then runs only when the device is online. On HTTP 200, setData
 * overwrites the placeholders with the amounts from the response; on any other outcome the zeros
 * stay.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import retrofit2.Response

class FreeCreditActivity : BaseActivity(R.layout.activity_free_credit) {

    val mContext: FreeCreditActivity = this@FreeCreditActivity

    /*************************
     * Lifecycle Methods
     ************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar()
        initView()
        setListeners()

        // When offline, the screen keeps the zero placeholders and the stored referral code.
        if (CommonUtil.isOnline(mContext))
            callCreditTransactionApi()
        else
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
    }

    /*************************
     * Init Methods
     ************************/

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.free_credit)
    }

    override fun initView() {
        val currency = getString(R.string.qar)

        // The placeholders use the same "<currency> <amount>" layout that setData later writes.
        findViewById<TextView>(R.id.tv_total_credits_earned).text = currency + " 0.00"
        findViewById<TextView>(R.id.tv_credits_remaining).text = currency + " 0.00"

        // The code is read from the "referral_code" preference and shown exactly as stored.
        val strRefCode = PreferencesManager.getStringPreferences(mContext, "referral_code")
        findViewById<TextView>(R.id.tv_ref_code).text = strRefCode
    }

    override fun setListeners() {

        findViewById<Button>(R.id.btn_share).setOnClickListener(this)
    }

    /*************************
     * Event Listener Methods
     ************************/
    override fun onClick(p0: View?) {

        when (p0?.id) {
            R.id.btn_share -> CommonUtil.shareReferCode(mContext)
        }
    }

    /*************************
     * Api Call Methods
     ************************/

    private fun callCreditTransactionApi() {

        val dialog = DialogUtil.showDialogLoading(mContext)

        ApiUtil.callCreditTransactionApi(mContext, 1, 0, object : ApiResponseInterface {

            override fun onResponse(response: Response<ApiResponse>) {

                DialogUtil.hideDialogLoading(dialog)

                // A non-200 reply hides the dialog and leaves the placeholders unchanged.
                if (response.code() == 200)
                    setData(response.body())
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

    fun setData(apiResponse: ApiResponse?) {
        // A null body leaves the placeholders in place.
        if (apiResponse != null) {
            val currency = getString(R.string.qar)

            // Each text is built as currency + a space + the formatted amount, matching the
            // placeholder layout.
            findViewById<TextView>(R.id.tv_total_credits_earned).text = currency + " " + apiResponse.totalCreditsEarned.formatAmount()
            findViewById<TextView>(R.id.tv_credits_remaining).text = currency + " " + apiResponse.totalCreditsRemaining.formatAmount()
        }
    }
}
