/*
 * Offers membership in a paid club: it shows the price and reward credits from the stored country
 * data and collects agreement to the terms. It then launches PaymentActivity with the club price.
 * That price comes from a country-list request made at start-up, matched against the country name
 * saved in preferences. Tapping the terms link fetches static terms content and opens it in
 * TermsPolicyActivity. A successful payment result is passed back to this activity's caller and
 * closes the screen.
 */
package com.torsavik.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.retrofit.ErrorUtils
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.activity_rh_club.*
import retrofit2.Response

class RhClubActivity : BaseActivity() {
    private val mContext = this
    /**
     * Passes only RESULT_OK from the payment screen up to this activity's caller and closes; any
     * other result leaves the user here.
     */
    private val startForResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rh_club)
        initView()
        setListeners()
        fetchdatacontrymaster()
    }

    /**
     * Stays 0.0 until fetchdatacontrymaster finds a matching country, so a payment launched before
     * then carries an amount of 0.0.
     */
    var rh_price: Double = 0.0
    val arlCountry = ArrayList<ListModel>()
    override fun initView() {
        var responseModel = getCountryData()
        if (responseModel!=null){

            tv_detail.text = getString(R.string.rh_club_join_detail_1) + " "+ getCurrency()
            .toString() + " "+responseModel.rhPrice+" "+getString(R.string.rh_club_join_detail_2)


            tv_credit.text = getCurrency().toString() + " "+responseModel.rewards+" "+getString(R.string.in_credits)
            // With no positive reward credits, the offer details are hidden and the no-service
            // view is shown instead.
            if (responseModel.rewards>0){
                rhdetilas.visibility = View.VISIBLE
                noserviceaviale.visibility = View.GONE
            }else{
                rhdetilas.visibility = View.GONE
                noserviceaviale.visibility = View.VISIBLE
            }

            // For Arabic, both texts are rebuilt without the trailing second detail string, and
            // the credit and heading views are aligned to the end.
            if (getLangCode()=="ar"){

                tv_detail.text = getString(R.string.rh_club_join_detail_1) + " "+ getCurrency()
                    .toString() + " "+responseModel.rhPrice+" "

                tv_credit.text = getCurrency().toString() + " "+responseModel.rewards+" "+getString(R.string.in_credits)

                tv_credit.gravity = Gravity.END
                testddd.gravity =Gravity.END
            }
        }
    }

    override fun setToolbar() {
    }

    override fun setListeners() {
        iv_back.setOnClickListener(this)
        btn_not_now.setOnClickListener(this)
        btn_yes.setOnClickListener(this)
        tv_terms.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.tv_terms -> callCovidInfoApi(true)
            R.id.btn_not_now -> finish()
            // The payment screen opens only once the terms checkbox is ticked; otherwise a toast
            // asks for agreement.
            R.id.btn_yes -> if (cb_terms.isChecked) {
                val intent = Intent(mContext, PaymentActivity::class.java)
                intent.putExtra("from", "payment_list")
                intent.putExtra("amount", rh_price)
                startForResult.launch(intent)
            } else {
                ToastUtil.showLongToast(mContext, getString(R.string.agree_rh_terms))
            }

        }
    }
    var covidData: ApiResponse? = null
    private var mCardId: String? = null

    /**
     * isProgress is true only from the terms tap; it gates opening the terms screen and showing
     * errors. The loading dialog is shown regardless.
     */
    private fun callCovidInfoApi(isProgress: Boolean = false) {
        val dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callrhtermcodintion(mContext,object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    covidData = response.body()
                    // The terms screen opens only when the response carries static content marked
                    // active.
                    if (isProgress && covidData != null && covidData!!.staticContent != null && covidData!!.staticContent!!.isActive) {
                        setStaticData(covidData, "covid", "")
                    }
                }
                // A 404 response is handed to ErrorUtils only on user-initiated calls.
                if (isProgress && response.code() == 404) {
                    ErrorUtils.parseError(mContext, response)
                }
            }

            override fun onFailure() {
                if (isProgress) {
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
                }
            }
        })
    }

    /**
     * Forwards both language versions of the content, plus the title and source tag, under the
     * keys TermsPolicyActivity reads; the terms tap passes "covid" and an empty title.
     */
    fun setStaticData(response: ApiResponse?, mFrom: String?, title: String?) {
        if (response != null && response.staticContent != null) {
            val staticContent = response.staticContent
            val bundle = Bundle()
            bundle.putString("data", staticContent!!.content)
            bundle.putString("data_arabic", staticContent.contentArabic)
            bundle.putString("TITLE", title)
            bundle.putString("from", mFrom)
            ActivityUtils.startActivity(
                mContext,
                bundle,
                TermsPolicyActivity::class.java
            )
        }
    }
    private fun fetchdatacontrymaster() {

        val dialog = DialogUtil.showDialogLoading(mContext)
        // Country name saved in preferences, used as the key for picking the club price from the
        // fetched list.
        var countryname = PreferencesManager.getStringPreferences(mContext, "countryname")
        ApiUtil.callCountryListApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    // The list is replaced rather than appended on each successful response.
                    arlCountry.clear()
                    response.body()?.list?.let { arlCountry.addAll(it) }
                    for (modelcoun in arlCountry) {
                        // Names are compared ignoring case, and the first matching country wins
                        // because of the break.
                        if (modelcoun.name.equals(countryname, true)) {
                            rh_price = modelcoun.rhPrice.toDouble()
                            break
                        }
                    }
                }
            }

            override fun onFailure() {
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
                DialogUtil.hideDialogLoading(dialog)
            }
        })
    }

}
