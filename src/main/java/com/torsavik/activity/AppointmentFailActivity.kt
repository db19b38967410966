/*
 * Payment failure screen. It shows the "amount" extra next to today's date and adapts its toolbar
 * icons for Arabic. Every exit from this screen runs onBackPressed: the toolbar arrow, the bottom
 * button and the system back key. onBackPressed opens DashboardActivity and finishes the whole
 * task stack beneath this screen.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rennonex.commonclassutil.ActivityUtils
import com.torsavik.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AppointmentFailActivity : BaseActivity(R.layout.activity_failappointmet) {

    private var amount:String?=null
    private val mContext: AppointmentFailActivity=this@AppointmentFailActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGetIntent()
        setToolbar()
        initView()
        setListeners()
    }

    private fun mGetIntent(){
        // Amount and date are filled only when the intent has extras; otherwise both views keep
        // their layout text.
        intent?.extras?.let {
            val currentDateTime = Calendar.getInstance().time
            // Pattern gives a two-digit day, a two-digit month and a four-digit year joined by
            // dashes, in the device's default locale.
            val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            val formattedDate = dateFormat.format(currentDateTime)
            it.getString("amount")?.let { US-> amount=US }
            // If "amount" is absent, amount stays null and the view is set to null, which shows
            // empty text.
            findViewById<TextView>(R.id.tvfail_amount).text = amount
            findViewById<TextView>(R.id.tv_date).text = formattedDate

        }


    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.paymentfial)
        // INVISIBLE rather than GONE, so these toolbar items keep their space and the title stays
        // where the layout puts it.
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE

        // When the language code is "ar", the right-pointing icons are used to suit right-to-left
        // layouts; every other language gets the default back arrow.
        if (getLangCode() == "ar") {
            findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_arrow_right)
            findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.logout_voilet_right)
        } else
            findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_arrow)
        // White status bar; the light-status-bar flag is OR-ed into the existing flags so that the
        // icons draw dark on white and the other flags are kept.
        window.statusBarColor = resources.getColor(R.color.colorWhite)

        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initView() {
    }

    override fun setListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(this)
        findViewById<Button>(R.id.btn_back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back->onBackPressed()
            R.id.iv_back -> onBackPressed()
        }
    }
    /**
     * Overridden so that back never returns into the payment flow; finishAffinity closes this
     * activity and those below it in the task after the dashboard is started.
     */
    override fun onBackPressed() {
        ActivityUtils.startActivity(mContext, DashboardActivity::class.java)
        finishAffinity()
    }


}
