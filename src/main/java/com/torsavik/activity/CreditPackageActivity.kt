/*
 * Shows credit packages in a horizontally paged carousel above a list of FAQ questions. onCreate
 * sets up both RecyclerViews and, when online, starts the FAQ and subscription-plan requests
 * together. Only the FAQ request shows a loading dialog. Each reply fills its own list and
 * adapter, so the two may arrive in either order. The FAQ reply is filtered down to the questions
 * of the category named "Package".
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.CreditPackageAdapter
import com.torsavik.adapter.QuestionAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil

import retrofit2.Response

class CreditPackageActivity : BaseActivity(R.layout.activity_credit_package) {
    val mContext = this
    /**
     * setData fills this with question models, not the categories that hold them.
     */
    private val arlFaq: ArrayList<ListModel> = ArrayList()
    /**
     * setDataSubscription fills this with the plan list exactly as returned.
     */
    private val arlSubscription: ArrayList<ListModel> = ArrayList()
    private var adapterQuestion: QuestionAdapter? = null
    private var adapter: CreditPackageAdapter? = null

    override fun initView() {

    }

    override fun setListeners() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        setAdapter()
        if (CommonUtil.isOnline(mContext)) {
            callFaqListApi()
            callSubscriptionPlanListApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun onClick(v: View?) {

    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.pay_less_get_more)
    }

    private fun setAdapter() {
        adapter = CreditPackageAdapter(mContext, arlSubscription)
        findViewById<RecyclerView>(R.id.rv_package)
                .layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        try {
            // attachToRecyclerView throws IllegalStateException when the view already has a fling
            // listener. The catch lets setup continue without snapping.
            PagerSnapHelper().attachToRecyclerView(findViewById(R.id.rv_package))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<RecyclerView>(R.id.rv_package).adapter = adapter

        adapterQuestion = QuestionAdapter(mContext, arlFaq)
        findViewById<RecyclerView>(R.id.rv_question).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_question).adapter = adapterQuestion
        // With nested scrolling off, the question list scrolls with its surrounding layout instead
        // of on its own.
        findViewById<RecyclerView>(R.id.rv_question).isNestedScrollingEnabled = false
    }


    private fun callFaqListApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callFaqListApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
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
     * No dialog is shown here. A failure only shows a toast and leaves the carousel empty.
     */
    private fun callSubscriptionPlanListApi() {
        ApiUtil.callSubscriptionPlanListApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                if (response.code() == 200) {
                    setDataSubscription(response.body())
                }
            }

            override fun onFailure() {
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    internal fun setData(body: ApiResponse?) {
        if (body != null) {
            // The list is cleared only for a non-null body. A null body keeps the old questions
            // but still notifies the adapter.
            arlFaq.clear()
            body.list?.let {
                for (model in it) {
                    // Only categories named exactly "Package" contribute. Their questions are
                    // flattened into arlFaq, and several matching categories are appended in
                    // order.
                    if (model.name == "Package") {
                        model.questions?.let {
                            arlFaq.addAll(it)
                        }
                    }
                }
            }
        }
        adapterQuestion?.notifyDataSetChanged()
    }

    private fun setDataSubscription(body: ApiResponse?) {
        if (body != null) {
            // This replaces rather than appends, so a repeat call does not duplicate plans.
            arlSubscription.clear()
            body.list?.let {
                arlSubscription.addAll(it)
            }
        }
        adapter?.notifyDataSetChanged()
    }
}
