/*
 * Shows the appointment cancellation or reschedule terms screen, chosen by the "from" extra, and
 * forwards the appointment details to the next step. onCreate reads the intent extras into fields
 * first, and setToolbar and initView then use them, so mGetIntent must run before those two. The
 * next button repackages the same fields, with the ListModel turned back into JSON. It opens the
 * cancel-reason screen when "from" is "cancel" and the reschedule screen otherwise. The policy
 * link checks connectivity, fetches static content behind a loading dialog, and passes the text to
 * a terms screen titled by the same mode.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import retrofit2.Response

class AppointmentTermsActivity:BaseActivity(R.layout.activity_appointment_terms),View.OnClickListener {
    private var mAppointmentId: String? = null
    private var mProfessionalId: String? = null
    private var mAddressId: String?= null
    private var serviceid: String?= null
    private var frequecnyid: String?= null
    private var mFrom: String? = null
    /**
     * Parsed from the "data" extra; stays null when that extra is absent and is then sent onward
     * as Gson's serialized null.
     */
    private var appointmentDataModel: ListModel?= null
    val mContext:AppointmentTermsActivity =this@AppointmentTermsActivity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first so mFrom and the ids are set before the toolbar and views read them.
        mGetIntent()
        setToolbar()
        initView()
        setListeners()

    }

    /**
     * Each extra is copied only when present, so a missing key leaves its field null.
     */
    private fun mGetIntent() {
        if (intent != null) {
            intent.extras?.let {
                it.getString("from")?.let {
                    mFrom = it
                }

                it.getString("id")?.let {
                    mAppointmentId = it
                }

                it.getString("professional_id")?.let {
                    mProfessionalId = it
                }

                it.getString("address")?.let {
                    mAddressId = it
                }

                it.getString("service_id")?.let {
                    serviceid = it
                }

                it.getString("frequency_id")?.let {
                    frequecnyid = it
                }

                it.getString("data")?.let {

                    // The TypeToken gives Gson the ListModel target type; malformed JSON makes
                    // fromJson throw while onCreate is still running.
                    val type1 = object : TypeToken<ListModel>() {
                    }.type
                    appointmentDataModel = Gson().fromJson(it, type1)
                }
            }
        }
    }

    override fun setToolbar() {
        val toolbar = findViewById<TextView>(R.id.tv_toolbar_title)
        if (mFrom=="cancel") {
            toolbar.text = getString(R.string.cancel_appointment_policy)
        }else {
            toolbar.text = getString(R.string.cancel_appointment_policy)
        }

        val w = window
        w.statusBarColor = resources.getColor(R.color.colorWhite)
        // Adds the light-status-bar flag on top of the existing flags so the icons draw dark
        // against the white bar.
        w.decorView.systemUiVisibility = w.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initView() {
        // Any value other than "cancel", including null, takes the reschedule branch.
        if (mFrom=="cancel") {
            val tvTitle = findViewById<TextView>(R.id.tv_detail)
            tvTitle.text = getString(R.string.cancel_appointment_data)
            val btnNext = findViewById<Button>(R.id.btn_next)
            btnNext.text = getString(R.string.cancel)
        }else{
            val tvTitle = findViewById<TextView>(R.id.tv_detail)
            tvTitle.text = getString(R.string.cancel_appointment_data)
            val btnNext = findViewById<Button>(R.id.btn_next)
            btnNext.text = getString(R.string.reschedule)
        }
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_policy).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches neither branch.
        when(v?.id){
            R.id.btn_next->{
                val bundle = Bundle()
                bundle.putString("id",mAppointmentId)
                bundle.putString("professional_id",mProfessionalId)
                bundle.putString("address",mAddressId)
                bundle.putString("service_id", serviceid)
                bundle.putString("frequency_id",frequecnyid)
                // The model goes out as JSON under the same "data" key that mGetIntent reads, so
                // the next screen can parse it the same way.
                bundle.putString("data",Gson().toJson(appointmentDataModel))
                if (mFrom == "cancel")
                    ActivityUtils.startActivity(mContext, bundle, AppointmentCancelReasonActivity::class.java)
                else
                    ActivityUtils.startActivity(mContext, bundle, AppointmentRescheduleActivity::class.java)
            }
            R.id.tv_policy->{
                // When offline, a tap neither starts the request nor shows the loading dialog.
                if(CommonUtil.isOnline(mContext)){
                    callCancelInfoApi()
                }else{
                    ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }



            }
        }
    }


    /**
     * Fetches the cancellation policy content and opens it.
     */
    private fun callCancelInfoApi() {
        // The dialog is hidden in both callbacks, so it closes whether the call succeeds or fails.
        val dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callCancelInfoApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {

                DialogUtil.hideDialogLoading(dialog)
                // Only a 200 status opens the policy; any other code just dismisses the dialog and
                // shows no message.
                if (response.code() == 200) {
                    setData(response.body())
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Opens the policy screen only when both the body and its staticContent are non-null. The
     * English and Arabic texts travel under separate keys, and the title follows mFrom.
     */
    internal fun setData(body: ApiResponse?) {
        if (body != null) {
            val response = body.staticContent
            if (response !=null) {
                val bundle = Bundle()
                bundle.putString("data", response.content)
                bundle.putString("data_arabic", response.contentArabic)
                if (mFrom == "cancel")
                    bundle .putString("TITLE",getString(R.string.cancel_policy))
                else
                    bundle .putString("TITLE",getString(R.string.reschedule_policy))
                ActivityUtils.startActivity(mContext, bundle, TermsPolicyActivity::class.java)
            }

        }
    }
}
