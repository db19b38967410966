/*
 * Shows the user's credit screen. On creation it sets up the toolbar, arrow icons for the
 * language, click handlers and a transaction list, then, if online, requests credit transactions.
 * setData fills the list, the balance and the nearest-expiring credit block from the response. The
 * adapter and setData share arlTransaction, so the adapter must exist before any response arrives.
 * Three tappable views open the history, detail and package screens.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.TransactionAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.TimeUtil
import retrofit2.Response

class TotalCreditActivity : BaseActivity(R.layout.activity_total_credit), View.OnClickListener {


    private val mContext = this
    var adapter: TransactionAdapter? = null
    /**
     * The adapter receives this list by reference and setData changes it in place before notifying
     * the adapter, so it must stay the same instance.
     */
    private val arlTransaction = arrayListOf<ListModel>()
    private var layoutManager: LinearLayoutManager? = null
    /**
     * mTotalPage and mCurrentPage are only written by setData, from the page number and page total
     * in each response.
     */
    private var mTotalPage: Int = 0
    private var mCurrentPage: Int = 1

    /**
     * When activity starts set all configurations
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        initView()
        setListeners()
        // Runs before the request, so the adapter is non-null when the callback reaches setData.
        setAdapter()
        if (CommonUtil.isOnline(mContext))
            callCreditTransactionApi()
        else
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))

    }


    /**
     * set toolbar title
     */
    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title)
            .text = getString(R.string.total_credit)
    }


    /*
     *initialise all views
     */
    override fun initView() {
        // Applies colorBlack to characters 49 to 63 of tv_detail's current text; the range is
        // fixed, so editing that string resource changes which characters get coloured.
        CommonUtil.setSpanColor(
            mContext,
            findViewById<TextView>(R.id.tv_detail).text.toString(),
            findViewById<TextView>(R.id.tv_detail),
            R.color.colorBlack,
            49,
            63
        )
        findViewById<TextView>(R.id.tv_month).text =TimeUtil.getCurrentDate(mContext,"MMMM yyyy")
        // Stays hidden until a response carries latestExpiryCredit.
        findViewById<ConstraintLayout>(R.id.cl_credit).visibility = View.GONE
        // The four setCompoundDrawablesWithIntrinsicBounds arguments are left, top, right, bottom,
        // so Arabic puts a left arrow at the left edge and other languages put a right arrow at
        // the right edge.
        if (getLangCode()=="ar"){
            findViewById<TextView>(R.id.tv_see_all_history).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_voilet,0,0, 0);
            findViewById<TextView>(R.id.tv_see_detail).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_voilet,0,0, 0);
        } else{
            findViewById<TextView>(R.id.tv_see_all_history).setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.right_arrow_voilet,0);
            findViewById<TextView>(R.id.tv_see_detail).setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.right_arrow_voilet,0);

        }
    }


    /*
      *set all listeners
      */
    override fun setListeners() {
        findViewById<TextView>(R.id.tv_see_all_history).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_see_detail).setOnClickListener(this)
        findViewById<Button>(R.id.btn_top_up_credit).setOnClickListener(this)
    }


    /**
     * click listeners function
     *
     * @param v is used for view
     */
    override fun onClick(v: View?) {
        // A null view or an unmatched id does nothing.
        when (v?.id) {
            R.id.tv_see_all_history -> ActivityUtils.startActivity(
                mContext,
                TransactionHistoryActivity::class.java
            )
            R.id.tv_see_detail -> ActivityUtils.startActivity(
                mContext,
                CreditDetailActivity::class.java
            )
            R.id.btn_top_up_credit -> ActivityUtils.startActivity(
                mContext,
                CreditPackageActivity::class.java
            )
        }
    }

    private fun setAdapter() {
        adapter = TransactionAdapter(mContext, arlTransaction,getCurrency().toString())
        layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_transaction).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_transaction).adapter = adapter
    }

    /*
     *call credit transaction Api
     */
    private fun callCreditTransactionApi(showDialog: Boolean = true) {
        // With showDialog true a loading dialog is shown; with false the adapter's inline progress
        // is used instead, and both are cleared in either callback.
        val dialog = if (showDialog) DialogUtil.showDialogLoading(mContext) else null
        if (!showDialog)
            adapter?.showProgress()
        // Passes the fixed values 1 and 5 on every call.
        ApiUtil.callCreditTransactionApi(mContext, 1, 5, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                adapter?.showProgress(false)
                // Any other status code only hides the progress indicators, with no message.
                if (response.code() == 200)
                    setData(response.body())

            }

            override fun onFailure() {
                adapter?.showProgress(false)
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })

    }

    /*
     * set data using api response
     */
  fun setData(body: ApiResponse?) {

        if (body != null) {
            // Page 1 replaces the list and later pages append; for example, pageNumber 2 appends
            // and sets mCurrentPage to 3.
            if (body.pageNumber == 1)
                arlTransaction.clear()
            mCurrentPage = body.pageNumber+1
            mTotalPage = body.totalPages
            body.list?.let { arlTransaction.addAll(it) }
            adapter?.notifyDataSetChanged()
            val str: String = getString(R.string.qar)
            findViewById<TextView>(R.id.tv_credits).text = str + " " + formatAmount(body.totalCreditsRemaining)
            // The history link is shown only when count is positive.
            if (body.count > 0)
                findViewById<TextView>(R.id.tv_see_all_history).visibility = View.VISIBLE
            else
                findViewById<TextView>(R.id.tv_see_all_history).visibility = View.GONE
            // Hidden again on every response, so an old expiry block does not remain when
            // latestExpiryCredit is null.
            findViewById<ConstraintLayout>(R.id.cl_credit).visibility = View.GONE
            body.latestExpiryCredit?.let {
                findViewById<ConstraintLayout>(R.id.cl_credit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_amount_expire).text =
                    str + " " + formatAmount(it.credit) + " " + getString(R.string.credit_is_expiring)
                val expiredDate = it.expiryAt
                // The display pattern and the UTC timestamp pattern with a literal Z are both
                // passed. If expiryAt is null, the amount still updates but tv_expiry_date keeps
                // its earlier text.
                expiredDate?.let { dateExpire ->
                    val date =
                        TimeUtil.changedDateFormatGMTToLocal(
                            mContext,
                            dateExpire,
                            "MMMM dd, yyyy",
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        )
                    val expireStr: String = getString(R.string.expires_on)
                    findViewById<TextView>(R.id.tv_expiry_date).text = "$expireStr $date"
                }
            }
        }

    }


}
