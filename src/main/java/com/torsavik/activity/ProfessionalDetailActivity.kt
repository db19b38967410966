/*
 * Shows a professional's profile, rating breakdown and reviews, fetched for the id passed in the
 * intent extra "id". onCreate reads the intent, hides the content, attaches an empty review
 * adapter and then calls the API if online. setData reveals the content, fills the header, turns
 * the star counts into percentages for five bars, and refills the shared review list in place
 * before notifying the adapter.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.rennonex.commonclassutil.ToastUtil
import com.bumptech.glide.Glide
import com.torsavik.R
import com.torsavik.adapter.ReviewAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ReviewModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.activity_professional_detail.*
import retrofit2.Response

class ProfessionalDetailActivity : BaseActivity(R.layout.activity_professional_detail) {
    val mContext = this

    private var adapter: ReviewAdapter? = null
    /**
     * Set only from the "id" extra; callProfessionalDetailApi asserts it is non-null, so the
     * activity throws if it is started without one.
     */
    private var professionalId: String? = null

    /**
     * This same list instance is handed to ReviewAdapter, so setData mutates it rather than
     * replacing it.
     */
    private val arlReview = ArrayList<ReviewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGetIntent()
        setToolbar()
        initView()
        setListeners()
        // The adapter is attached before the request so that setData can refill arlReview and
        // notify it.
        setAdapter()

        if (CommonUtil.isOnline(mContext)) {
            callProfessionalDetailApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    private fun mGetIntent() {
        val intent = intent

        if (intent != null) {
            val args = intent.extras

            if (args != null) {

                if (args.getString("id") != null)
                    professionalId = args.getString("id")

            }
        }
    }

    override fun setToolbar() {
        tv_toolbar_title.text = getString(R.string.professional_details)
    }

    override fun initView() {
        // The content stays hidden until setData runs, so it remains hidden if the call fails or
        // returns a code other than 200.
        ll_parent.visibility = View.GONE
    }

    override fun setListeners() {

    }

    override fun onClick(v: View?) {

    }

    private fun setAdapter() {

        adapter = ReviewAdapter(mContext, arlReview)
        rv_review.layoutManager = LinearLayoutManager(mContext)
        rv_review.adapter = adapter
        rv_review.isNestedScrollingEnabled = false
    }

    private fun callProfessionalDetailApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        // The stored user id is sent along with the professional id.
        val userId = PreferencesManager.getStringPreferences(mContext, "user_id")
        ApiUtil.callProfessionalDetailApi(mContext, professionalId!!, userId, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                // Views are touched only while the activity is alive, because the response can
                // arrive after the user has left.
                if (response.code() == 200 && !isFinishing && !isDestroyed) {
                    setData(response.body())
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    fun setData(body: ApiResponse?) {
        ll_parent.visibility = View.VISIBLE

        body?.let {

            // tv_name is overwritten in stages: first the first name, then the favourite suffix,
            // then first and last name, then the suffix again; e.g. "Ann" and "Lee" with myFav
            // true give "Ann Lee (favourite text)", and a null lastName leaves "Ann" or "Ann
            // (favourite text)".
            it.user?.let { user ->
                user.firstName?.let {
                    tv_name.text = it

                    if (user.myFav) {
                        tv_name.text = "$it (${getString(R.string.favourite)})"
                    }

                    user.lastName?.let { lastName ->
                        tv_name.text = "$it $lastName"

                        if (user.myFav) {
                            tv_name.text = "$it $lastName (${getString(R.string.favourite)})"
                        }
                    }
                }
                user.profilePic?.let {
                    Glide.with(mContext).load(it).placeholder(R.mipmap.placeholder_user).into(iv_user)
                }
                // The average is formatted to one decimal place, e.g. 4.0 becomes "4.0".
                tv_avg_rating.text = String.format("%.1f", user.ratingAverage).toString()
            }

            tv_reviews.text = it.reviewCount.toString()
            tv_hired.text = it.cleanerHired.toString()


            // Each bar is the star count as a truncated integer percentage of ratingCount, e.g. 3
            // of 7 gives 300 / 7 = 42; a count of 0 skips the division and gives 0.
            val per5 = if (it.cleaner5count > 0) ((it.cleaner5count * 100) / it.ratingCount) else it.cleaner5count
            val per4 = if (it.cleaner4count > 0) ((it.cleaner4count * 100) / it.ratingCount) else it.cleaner4count
            val per3 = if (it.cleaner3count > 0) ((it.cleaner3count * 100) / it.ratingCount) else it.cleaner3count
            val per2 = if (it.cleaner2count > 0) ((it.cleaner2count * 100) / it.ratingCount) else it.cleaner2count
            val per1 = if (it.cleaner1count > 0) ((it.cleaner1count * 100) / it.ratingCount) else it.cleaner1count

            sb_excellent.progress = per5

            sb_good.progress = per4

            sb_average.progress = per3

            sb_bad.progress = per2

            sb_terrible.progress = per1

            // Each label shows the raw count, not the percentage used by the bar.
            tv_excellent.text = "${getString(R.string.excellent)} (${it.cleaner5count})"
            tv_good.text = "${getString(R.string.good)} (${it.cleaner4count})"
            tv_average.text = "${getString(R.string.average)} (${it.cleaner3count})"
            tv_bad.text = "${getString(R.string.bad)} (${it.cleaner2count})"
            tv_terrible.text = "${getString(R.string.terrible)} (${it.cleaner1count})"

            // The list is cleared and refilled in place; a null cleanerReviews leaves it empty.
            arlReview.clear()
            it.cleanerReviews?.let {
                arlReview.addAll(it)
            }
            adapter?.notifyDataSetChanged()
        }
    }
}
