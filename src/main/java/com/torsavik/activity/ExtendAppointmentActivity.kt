/*
 * Lets the user pick an extension option for an appointment and pay for it. The appointment id,
 * professional id, professional count and the list of options are read from the launching intent.
 * The options are shown in a horizontal list, and tapping one stores it as the selection and
 * redraws the pay amount. The pay button sends the ids and the selected option to PaymentActivity
 * through a result launcher. An OK result from there is passed back to this activity's caller and
 * closes this screen.
 */
package com.torsavik.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.ExtendAppointmentAdapter
import com.torsavik.model.ExtendOptionModel

class ExtendAppointmentActivity : BaseActivity(R.layout.activity_extend_appointment) {

    private val mContext = this@ExtendAppointmentActivity
    private var arlExtendOption = ArrayList<ExtendOptionModel>()
    /**
     * Stays null until the first tap on an option, and it is sent to payment as it stands.
     */
    private var selectedOption: ExtendOptionModel? = null
    private var mAppointmentId: String? = null
    private var mProfessionalId: String? = null
    /**
     * Stays 0 when the extra is absent, because Bundle.getInt falls back to 0.
     */
    private var proCount = 0

    /**
     * Declared as a field initializer so that registration happens before the activity is started,
     * as the Activity Result API requires.
     */
    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Reports OK to whoever started this screen, so a completed payment reaches the
                // caller as well.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setAdapter, because the adapter is given this same list and nothing here
        // notifies it of options added afterwards.
        mGetIntent()
        initView()
        setToolbar()
        setAdapter()
        setListeners()
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text =
            getString(R.string.extend_appointment)
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
    }

    private fun mGetIntent() {
        // With no extras at all, every field keeps its default: null ids, a count of 0 and no
        // options.
        intent?.extras?.let {
            it.getString("id")?.let { id -> mAppointmentId = id }
            proCount = it.getInt("professional_count")
            it.getString("professional_id")?.let { id -> mProfessionalId = id }
            intent.getParcelableArrayListExtra<ExtendOptionModel>("data")?.let { it1 ->
                if (!it1.isNullOrEmpty())
                    arlExtendOption.addAll(it1)
                for (i in arlExtendOption) {
                }
            }
        }
    }

    override fun initView() {
        // If getCurrency returns null, payAmount stays null and tv_amount is set to empty text.
        val currencyValue = getCurrency()
        var payAmount: Any? = null
        currencyValue?.let {
            payAmount = getString(R.string.extend_appointment_pay_amount)
                .replace("CURRENCY_VAL", it)
                .replace("CURRENCY_AMOUNT", (selectedOption?.price).toString())
        }
        findViewById<TextView>(R.id.tv_amount).text = payAmount as CharSequence?
    }

    private fun setAdapter() {
        val adapter = ExtendAppointmentAdapter(mContext, arlExtendOption)
        findViewById<RecyclerView>(R.id.rv_hours).layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // The index i points into arlExtendOption, the same list the adapter displays. The current
        // professional count is copied onto the chosen option before it is stored.
        adapter.setOnItemClick { i ->
            arlExtendOption[i].proCount = proCount
            selectedOption = arlExtendOption[i]
            // Calling initView again recomputes the amount text from the newly selected option's
            // price.
            initView()
        }
        findViewById<RecyclerView>(R.id.rv_hours).adapter = adapter
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_pay).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_pay -> {
                // With a null or empty professional id the toast is shown and payment is not
                // launched.
                if (mProfessionalId.isNullOrEmpty()) {
                    ToastUtil.showShortToast(mContext, getString(R.string.no_pro_available))
                    return
                }
                val intent = Intent(mContext, PaymentActivity::class.java)
                    .putExtra("appointment_id", mAppointmentId)
                    .putExtra("professional_id", mProfessionalId)
                    .putExtra("extend_appointment", selectedOption)
                    .putExtra("from", "extend_appointment")
                startForResult.launch(intent)

            }
        }
    }

}
