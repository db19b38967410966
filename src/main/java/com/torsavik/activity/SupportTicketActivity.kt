/*
 * Collects a free-text description and files a support ticket for the question and appointment id
 * passed in the launching intent. The layout is handed to the base class; onCreate then parses the
 * "data" extra into questionModel, keeps the "id" extra and wires the add button. A tap with
 * non-blank text while online builds an ApiRequest and sends it through ApiUtil behind a loading
 * dialog, which both the response and failure callbacks dismiss. A response with a true status
 * closes the screen through onBackPressed.
 */
package com.torsavik.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.QuestionModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import retrofit2.Response

class SupportTicketActivity : BaseActivity(R.layout.activity_support_ticket) {
    val mContext = this
    /**
     * Starts as an empty QuestionModel, so the subject can be read even without a "data" extra. A
     * parsed extra replaces it.
     */
    private var questionModel = QuestionModel()
    /**
     * Taken from the "id" extra and stays null when that extra is absent. It is sent unchanged as
     * appointmentReference.
     */
    private var mAppointmentId : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGetIntent()
        setToolbar()
        setListeners()
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text =
            this@SupportTicketActivity.getString(R.string.create_support_ticket)
    }

    private fun mGetIntent() {
        val intent = intent
        if (intent != null) {
            val extras = intent!!.extras
            if (extras != null) {
                var string = extras!!.getString("data")
                if (string != null) {
                    val listType = object : TypeToken<QuestionModel>() {}.type
                    questionModel = Gson().fromJson(string, listType)
                }

                val appointmentId = extras!!.getString("id")
                if (appointmentId != null) {
                    mAppointmentId = appointmentId
                }
            }
        }
    }

    override fun initView() {

    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_add).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_add -> {
                // After trim, whitespace-only text counts as empty, so the tap does nothing and
                // shows no message.
                if (findViewById<EditText>(R.id.et_description).text.toString().trim().length > 0) {
                    if (CommonUtil.isOnline(mContext)) {
                        callZendeskTicketCreateApi()
                    } else {
                        ToastUtil.showLongToast(mContext, this@SupportTicketActivity.getString(R.string.no_internet))
                    }
                }
            }
        }
    }

    /**
     * The description is read from the field again at send time and trimmed, so surrounding spaces
     * are never sent. The role value is fixed as "cu".
     */
    private fun callZendeskTicketCreateApi() {
        val mCustomProgressbar: Dialog = DialogUtil.showDialogLoading(mContext)
        val mApiRequest = ApiRequest()
        mApiRequest.appointmentReference = mAppointmentId
        mApiRequest.subject = questionModel.question
        mApiRequest.description = findViewById<EditText>(R.id.et_description).text.toString().trim()
        mApiRequest.role = "cu"

        ApiUtil.callZendeskTicketCreateApi(mContext, mApiRequest, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(mCustomProgressbar)
                // Only HTTP 200 is handled; any other code just closes the dialog with no message.
                // The body's message is shown whenever present, even with a false status. In that
                // case the screen stays open so the text can be edited and sent again.
                if (response.code() == 200) {
                    response.body()?.let { apiResponse ->
                        apiResponse.message?.let { ToastUtil.showLongToast(mContext, it) }
                        if (apiResponse.status)
                            onBackPressed()
                    }
                }
            }

            // The failure callback receives no details, so a generic message is shown. The screen
            // stays open with the typed description intact for another attempt.
            override fun onFailure() {
                DialogUtil.hideDialogLoading(mCustomProgressbar)
                ToastUtil.showLongToast(
                    mContext,
                    this@SupportTicketActivity.getString(R.string.something_went_wrong)
                )
            }
        })
    }


}
