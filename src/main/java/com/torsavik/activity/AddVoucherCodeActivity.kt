/*
 * Collects a voucher code, sends it to the apply-voucher endpoint together with the caller's
 * service id and amount and the saved user and country ids, and hands the outcome back to the
 * launching screen. The "service_id" and "amount" extras are read once in onCreate, before the
 * apply button gets its listener. A tap on apply checks that the field is not blank and that the
 * device is online, then sends the request. The callback maps coupon_type to a label, and when
 * status is true it returns the discount, code and label through setResult and closes. Error
 * bodies for 406 and 404 are parsed and shown as a toast, while other codes and transport failures
 * only hide the loader.
 */
package com.torsavik.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponseAddress
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ErrorUtils
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddVoucherCodeActivity : BaseActivity(R.layout.activity_add_voucher_code), View.OnClickListener {

    private val mContext: AddVoucherCodeActivity = this
    /**
     * Stays null when the launching intent has no "service_id" extra, and is sent in the request
     * as it is.
     */
    private var serviceId : String ? = null
    /**
     * Sent to the server as min_amount, and is null if the "amount" extra is missing.
     */
    private var amount : String ? = null

    /**
     * The response handler fills this and coupontype, and they go back to the caller as result
     * extras.
     */
    var discountprice: String? = null
    var coupontype: String? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read first so that serviceId and amount are set before any click can send the
        // request.
        mGetIntent()
        setToolbar()
        setListeners()
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initView() {
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.add_voucher_code)
    }

    private fun mGetIntent() {
        intent?.extras?.let { bundle ->
            bundle.getString("service_id")?.let { serviceId = it }
            bundle.getString("amount")?.let { amount = it }

        }
    }



    override fun setListeners() {
        findViewById<Button>(R.id.btn_apply).setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.btn_apply -> {
                // Blank or whitespace-only input does nothing at all, not even a toast.
                if (findViewById<EditText>(R.id.et_voucher_code).text.toString().trim().isNotEmpty()) {
                    if (CommonUtil.isOnline(mContext)) {
                        callApplyVoucherApi()
                    }else {
                        ToastUtil.showLongToast(mContext,getString(R.string.no_internet))
                    }
                }

            }
        }
    }

    private fun callApplyVoucherApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val userId = PreferencesManager.getStringPreferences(mContext, "user_id")
        val countryId = PreferencesManager.getStringPreferences(mContext, "country_id")
        val request = ApiRequest()
        // The untrimmed text is sent, so surrounding spaces reach the server even though the
        // emptiness check used the trimmed value.
        request.promoCode = findViewById<EditText>(R.id.et_voucher_code).text.toString()
        request.serviceId = serviceId
        request.customerId = userId
        request.countryId = countryId
        request.min_amount = amount
        val apiService: ApiInterface = APIClient.getClient(mContext).create(ApiInterface::class.java)
        val call: Call<ApiResponseAddress> = apiService.callApplyVoucherApi(request)
        call.enqueue(object : Callback<ApiResponseAddress> {
            override fun onResponse(
                call: Call<ApiResponseAddress>,
                response: Response<ApiResponseAddress>
            ) {
                // The loader is hidden before any branch, so it closes whatever the status code
                // is.
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    val applyVoucherModel: ApiResponseAddress? = response.body()
                    applyVoucherModel?.let {
                        applyVoucherModel.message?.let { it1 ->
                            ToastUtil.showLongToast(this@AddVoucherCodeActivity,
                                it1
                            )
                        }
                        // This is stored even when status is false, but it only leaves the screen
                        // when status is true.
                        discountprice = applyVoucherModel.discount_price
                        applyVoucherModel.coupon_type?.let {
                            // For example, "birthday" gives "Birthday", while an unlisted value
                            // such as "gift" falls to "CreditVoucher", the same label a null
                            // coupon_type gets below.
                            when (it) {
                                "promo" -> {
                                    coupontype = "PromoCode"
                                }
                                "birthday" -> {
                                    coupontype = "Birthday"
                                }

                                "voucher" -> {
                                    coupontype = "FreeCreditDiscount"
                                }

                                else -> {
                                    coupontype = "CreditVoucher"
                                }

                            }

                        }  ?: run {
                            coupontype = "CreditVoucher"

                        }
                        // A 200 response with status false keeps the screen open and shows only
                        // the message toast.
                        if (applyVoucherModel.status) {
                            val intent = Intent()
                            intent.putExtra("voucher_discount_amount", discountprice )
                            intent.putExtra("promo_code", findViewById<EditText>(R.id.et_voucher_code).text.toString())
                            intent.putExtra("coupontype", coupontype)
                            // The result is set before onBackPressed, so the caller receives
                            // RESULT_OK with the three extras when this activity finishes.
                            setResult(Activity.RESULT_OK, intent)
                            onBackPressed()
                        }
                    }
                } else if (response.code() == 406 || response.code() == 404) {
                    try {
                        val errorUtils =
                            ErrorUtils.parseError(response,this@AddVoucherCodeActivity )
                        // If parseError returns null, the !! throws, the catch below swallows it,
                        // and no toast appears.
                        errorUtils!!.message?.let {
                            ToastUtil.showLongToast(this@AddVoucherCodeActivity,
                                it
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // A transport failure is only logged and the loader hidden, so the user gets no
            // message.
            override fun onFailure(call: Call<ApiResponseAddress>, t: Throwable) {
                t.printStackTrace()
                DialogUtil.hideDialogLoading(dialog)

            }
        })
    }
}
