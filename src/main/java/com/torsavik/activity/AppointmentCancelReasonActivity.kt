/*
 * Collects a cancellation reason and an optional description, confirms the choice, and then
 * cancels the appointment. The reason comes from a spinner filled from a string array, and the
 * description from free text. The appointment id is read from the launching intent in onCreate,
 * before any view or listener is set up, and the API call reads it later. After the user confirms
 * in an ok/cancel dialog and the device is online, both values are posted through ApiUtil. On HTTP
 * 200 the server message is shown, and DashboardActivity and then AppointmentActivity are started.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnOkCancelInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil

import retrofit2.Response

/*
 * Show list of reasons in drop down which user selects
 * If provided more info about it in description
 * After submit cancellation of appointment is fired
 * */
class AppointmentCancelReasonActivity : BaseActivity(R.layout.activity_appointment_cancel_reason) {

    val mContext: AppointmentCancelReasonActivity = this@AppointmentCancelReasonActivity
    /**
     * Stays null when the intent has no "id" extra, but callAppointmentCancelApi dereferences it
     * with !!, so callers must always pass that extra.
     */
    private var mAppointmentId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mGetIntent()
        setToolbar()
        initView()
        setListeners()
    }

    private fun mGetIntent() {
        intent?.extras?.let { extras ->
            extras.getString("id")?.let { id ->
                mAppointmentId = id
            }
        }
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.cancellation_reason)
    }

    override fun initView() {
        val array = R.array.cancel_reason
        CommonUtil.showSpinner(mContext, array, findViewById<Spinner>(R.id.sp_reason), R.layout.text_spinner)
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(this)
        // The icon beside the spinner is a second way to open the reason list; onClick forwards
        // its tap to the spinner's performClick.
        findViewById<ImageView>(R.id.iv_reason).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_cancel -> {
                val title = getString(R.string.cancel_appointment)
                val message = getString(R.string.sure_cancel_appointment)

                DialogUtil.dialogOkCancel(mContext, title, message, null, object : OnOkCancelInterface {
                    override fun onOkClick() {
                        // Connectivity is checked only after the user confirms; when offline, only
                        // a toast is shown and no request is sent.
                        if (CommonUtil.isOnline(mContext))
                            callAppointmentCancelApi()
                        else
                            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }

                    // Dismissing the dialog sends nothing and leaves the screen as it is.
                    override fun onCancelClick() {
                    }
                })
            }
            R.id.iv_reason -> findViewById<Spinner>(R.id.sp_reason).performClick()
        }
    }

    private fun callAppointmentCancelApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)

        val request = ApiRequest()
        // selectedItem is null when the spinner has no items, and the reason is then sent as null.
        request.cancellationReason = findViewById<Spinner>(R.id.sp_reason).selectedItem?.toString()
        // Trimmed, so a description of only spaces is sent as an empty string.
        request.description = findViewById<EditText>(R.id.et_description).text.toString().trim()

        ApiUtil.callAppointmentCancelApi(mContext, mAppointmentId!!, request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)

                // Only exactly 200 counts as success; any other code just closes the loader with
                // no message, and the user stays on this screen.
                if (response.code() == 200) {
                    response.body()?.message?.let { message ->
                        ToastUtil.showLongToast(mContext, message)
                    }

                    // Both activities are started in this order, and this activity is not finished
                    // here.
                    ActivityUtils.startActivity(mContext, DashboardActivity::class.java)
                    ActivityUtils.startActivity(mContext, AppointmentActivity::class.java)
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)

                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }
}
