/*
 * Shows the user's remaining RH credit balance, fetched once from page 1 of the transaction API
 * when the activity is created. onCreate sets up the toolbar and the two navigation links, then
 * starts the call. The response callback writes the balance into tv_credit, prefixed by currency1
 * from getCountryData. A loading dialog covers the request and is dismissed on both the response
 * and the failure path.
 */
package com.torsavik.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.DialogUtil
import retrofit2.Response

class RhCreditActivity : BaseActivity(R.layout.activity_rh_credit), View.OnClickListener {

    private lateinit var Earnaamt: String
    private lateinit var Rewardamt: String

    val mContext = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        initView()
        setListeners()

        callCreditTransactionApi()
    }

    override fun initView() {

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * INVISIBLE rather than GONE, so the hidden right icon and notification area still keep their
     * space in the toolbar layout.
     */
    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.rh_credits)
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
    }

    override fun setListeners() {
        findViewById<TextView>(R.id.tv_tour).setOnClickListener {
            startActivity(Intent(this, RhCreditTourActivity::class.java))
        }
        findViewById<TextView>(R.id.seedetails).setOnClickListener {
            ActivityUtils.startActivity(mContext, RHHistoryActivity::class.java)
        }
    }

    /**
     * With isLoading false no dialog is created, and hideDialogLoading receives null on both
     * paths. Only status 200 updates the view; any other code just dismisses the dialog and leaves
     * the balance text unchanged.
     */
    private fun callCreditTransactionApi(isLoading: Boolean = true) {
        val dialog = if (isLoading) DialogUtil.showDialogLoading(mContext) else null
        ApiUtil.callrhTransactionApi(mContext, page = 1,
            apiResponseInterface = object : ApiResponseInterface{
                override fun onResponse(response: Response<ApiResponse>) {

                    DialogUtil.hideDialogLoading(dialog)
                    if (response.code() == 200) {

                        val rsp = response.body()
                        val totalRemainingRHCredits = rsp?.totalRemainingRHCredits
                        // Kotlin string templates render null as the text null, so a missing body,
                        // balance or country data appears literally in the label.
                        findViewById<TextView>(R.id.tv_credit).text = "${mContext.getCountryData()?.currency1} $totalRemainingRHCredits"
                    }
                }

                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
                }

            })
    }

    override fun onClick(v: View?) {
    }
}
