/*
 * Shows a nested help list whose data comes either from a JSON "data" intent extra or from the
 * help list API. onCreate reads the extra, builds the adapter over arlHelp, and calls the API only
 * if that list is still empty. API results are filtered into arlFaq. setHelpData then refills
 * arlHelp as one top entry holding one child, which holds the FAQ categories, and the adapter is
 * notified.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.adapter.HelpAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import retrofit2.Response

class HelpActivity : BaseActivity(R.layout.activity_help) {

    /*************************
     * Global Variable Methods
     ************************/

    val mContext: HelpActivity = this@HelpActivity
    /**
     * This is reassigned only in mGetIntent, which runs before setAdapter, so the adapter is built
     * with the list from the intent rather than the initial empty one.
     */
    private var arlHelp = ArrayList<ListModel>()
    private var adapter: HelpAdapter? = null

    private val arlFaq = ArrayList<ListModel>()

    /*************************
     * Lifecycle Methods
     ************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mGetIntent()
        setToolbar()
        setAdapter()

        // A non-empty list from the intent skips the network call entirely.
        if (arlHelp.isEmpty()) {
            if (CommonUtil.isOnline(mContext))
                callHelpListApi()
            else
                ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    /*************************
     * Init Methods
     ************************/

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.help)
    }

    override fun initView() {

    }

    override fun setListeners() {

    }

    /*************************
     * Event Listener Methods
     ************************/

    override fun onClick(p0: View?) {

    }

    private fun mGetIntent() {

        intent?.extras?.getString("data")?.let {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds ListModel
            // elements rather than generic maps.
            val type = object : TypeToken<ArrayList<ListModel>>() {

            }.type
            arlHelp = Gson().fromJson(it, type)
        }
    }

    private fun setAdapter() {
        adapter = HelpAdapter(mContext, arlHelp)
        findViewById<RecyclerView>(R.id.rv_help).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_help).adapter = adapter
    }

    /*************************
     * Api Call Methods
     ************************/

    private fun callHelpListApi() {

        val dialog = DialogUtil.showDialogLoading(mContext)

        ApiUtil.callHelpListApi(mContext, object : ApiResponseInterface {

            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)

                if (response.code() == 200)
                    setData(response.body())
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    /*************************
     * Jobs Methods
     ************************/

    fun setData(apiResponse: ApiResponse?) {
        if (apiResponse != null) {

            // The list is cleared before refilling, so repeated responses do not duplicate
            // categories.
            arlFaq.clear()
            apiResponse.list?.forEach {
                // Categories whose questions are null or empty are dropped.
                if (!it.questions.isNullOrEmpty())
                    arlFaq.add(it)
            }
        }

        // This also runs when the body is null, which produces the two fixed entries with an empty
        // FAQ list.
        setHelpData()
        adapter?.notifyDataSetChanged()
    }

    private fun setHelpData() {
        // The existing instance is cleared and refilled rather than replaced, so the list passed
        // to the adapter in setAdapter receives the new rows.
        arlHelp.clear()

        val helpModel1 = ListModel()
        helpModel1.title = getString(R.string.help_ques_1)
        val helpModel2 = ListModel()
        helpModel2.title = getString(R.string.help_ques_2)

        val arlHelp1 = ArrayList<ListModel>()
        val arlHelp2 = ArrayList<ListModel>()

        // Getting questions from faq
        arlFaq.forEach {
            // Each category is copied, with its questions moved into list. For example, categories
            // A (3 questions) and B (none) give arlFaq = [A], then arlHelp = [help_ques_1 →
            // [help_ques_2 → [A with its 3 questions]]].
            val lModel = ListModel()
            lModel.name = it.name
            lModel.nameArabic = it.nameArabic
            lModel.list = it.questions
            arlHelp2.add(lModel)
        }

        helpModel2.list = arlHelp2
        arlHelp1.add(helpModel2)
        helpModel1.list = arlHelp1

        // After this step arlHelp always holds exactly one top-level entry.
        arlHelp.add(helpModel1)
    }
}
