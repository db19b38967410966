/*
 * Shows one service package passed in as JSON under the "data" extra, lets the user choose a
 * quantity, and returns that quantity to the caller. onCreate parses the extra first, so the
 * toolbar, initView and the click handlers can read mPackageData. If the device is online, it then
 * fetches the package by id, and setData replaces the description and image and fills in the extra
 * information. Everywhere, the language code "ar" selects the Arabic fields. The quantity lives in
 * mItemCount, is kept within the package's order limits, and goes back as "count" with RESULT_OK.
 */
package com.torsavik.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.rennonex.commonclassutil.ToastUtil
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.adapter.ServiceDescriptionAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ServicePackageModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil

import kotlinx.android.synthetic.main.activity_service_detail.*

import retrofit2.Response

class ServiceDetailActivity : BaseActivity(R.layout.activity_service_detail), View.OnClickListener {

    val mContext: ServiceDetailActivity = this@ServiceDetailActivity
    private var mPackageData: ServicePackageModel? = null
    /**
     * Quantity that is shown and returned; it starts at 1 and takes the package's itemCount only
     * when that is positive.
     */
    private var mItemCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setToolbar and initView, since both read mPackageData, and
        // callServiceDetailApi needs its id.
        mGetIntent()
        setToolbar()
        initView()
        setAdapter()
        setListeners()
        window?.statusBarColor = resources.getColor(R.color.colorWhite)
        // ORs the light-status-bar flag into the existing flags, so other flags stay set and the
        // icons turn dark on the white bar.
        window?.decorView?.let { view ->
            window?.decorView?.systemUiVisibility = view.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        if (CommonUtil.isOnline(mContext)) {
            callServiceDetailApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    private fun mGetIntent() {
        intent?.extras?.getString("data")?.let {
            mPackageData = Gson().fromJson(
                it,
                object : TypeToken<ServicePackageModel>() {}.type
            )
        }
    }

    override fun setToolbar() {
        if (getLangCode() == "ar") {
            if (mPackageData != null) {
                mPackageData?.nameArabic?.let { tv_toolbar_title.text = it }
            }
        } else {
            if (mPackageData != null) {
                mPackageData?.name?.let { tv_toolbar_title.text = it }
            }
        }
    }

    override fun initView() {
        // The strike-through is applied once here, but the old amount stays hidden unless the
        // discount branch below shows it.
        tv_old_amount.paintFlags = tv_old_amount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        tv_old_amount.visibility = View.GONE
        if (mPackageData != null) {
            if (getLangCode() == "ar") {
                mPackageData?.descriptionArabic?.let { tv_detail.text = it }

            } else {
                mPackageData?.description?.let { tv_detail.text = it }
            }
            mPackageData?.price?.let {
                // A price of zero or less leaves both amount views as they are in the layout.
                if (it > 0) {
                    when {
                        // A newPrice of exactly 0.0 means no discount, so the plain price is
                        // shown; a newPrice equal to price also shows the plain price.
                        mPackageData?.newPrice == 0.0 || mPackageData?.newPrice == mPackageData?.price -> {
                            "${getCurrency()} ${formatAmount(it)}".also { tv_amount.text = it }
                        }
                        else -> {
                            // For example, price 100 with newPrice 80 shows the 100 struck through
                            // above an amount of 80.
                            tv_old_amount.text = "${getCurrency()} ${formatAmount(it)}"
                            tv_old_amount.visibility = View.VISIBLE
                            mPackageData?.newPrice?.let { newPrice ->
                                tv_amount.text = "${getCurrency()} ${formatAmount(newPrice)}"
                            }
                        }
                    }
                }
            }
            mPackageData?.icon?.let {
                Glide.with(mContext).load(it)
                    .placeholder(R.mipmap.placeholder_image).into(iv_package)
            }
            // An itemCount of 0 or less keeps the default of 1.
            mPackageData?.itemCount?.let {
                if (it > 0) {
                    mItemCount = it
                }
            }
            tv_item_count.text = mItemCount.toString()
        }
    }

    private fun setAdapter() {
        val list = arrayListOf<String>(
            "Changing light bulbs."
            , "Fixing spotlights."
            , "Fixing electrical issues around the house."
            , "Any other electrical service you may need."
        )
        val adapter = ServiceDescriptionAdapter(mContext, list)
        rv_service_detail.layoutManager = LinearLayoutManager(mContext)
        rv_service_detail.adapter = adapter
        rv_service_detail.isNestedScrollingEnabled = false
    }

    override fun setListeners() {
        btn_add.setOnClickListener(this)
        iv_remove.setOnClickListener(this)
        iv_add.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_add -> {
                val intent = Intent()
                // The chosen count goes back to the caller, and onBackPressed then closes the
                // screen so the result is delivered.
                intent.putExtra("count", mItemCount)
                setResult(Activity.RESULT_OK, intent)
                onBackPressed()
            }
            R.id.iv_add -> {
                // Increments stop only when the count exactly equals maxOrderQty.
                if (mItemCount == mPackageData!!.maxOrderQty) {
                    return
                } else {
                    mItemCount++
                    tv_item_count.text = mItemCount.toString()
                }
            }
            R.id.iv_remove -> {
                // Decrements happen only while the count is above minOrderQty, so this button
                // never takes it below that limit.
                if (mItemCount > mPackageData!!.minOrderQty) {
                    mItemCount--
                    tv_item_count.text = mItemCount.toString()
                }
            }
        }
    }

    private fun callServiceDetailApi() {
        // The loading dialog is hidden in both callbacks, so it closes whether the call succeeds
        // or fails.
        val dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callServiceDetailApi(mContext, mPackageData?.id!!,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialog)
                    // Any response other than 200 only hides the dialog, and the values set by
                    // initView stay on screen.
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
     * Only the fields present in the response overwrite what initView showed; price, old amount
     * and count are left unchanged. Unlike initView, the image load here has no placeholder.
     */
    fun setData(body: ApiResponse?) {
        body?.let { response ->
            response.packageService?.let { data ->
                if (getLangCode() == "ar") {
                    data.descriptionArabic?.let { tv_detail.text = it }
                } else {
                    data.description?.let { tv_detail.text = it }
                }
                data.icon?.let {
                    Glide.with(mContext).load(it)
                        .into(iv_package)
                }
                val moreInfo: String? = if (getLangCode() == "ar") {
                    data.additionalInformationArabic
                } else {
                    data.additionalInformation
                }
                moreInfo?.let {
                    // Parses the text as HTML in legacy mode, and the movement method makes any
                    // links in it tappable.
                    tv_more_info.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    tv_more_info.movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }
}
