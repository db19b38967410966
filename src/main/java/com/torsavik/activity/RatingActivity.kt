/*
 * Collects a star rating, review, optional tip and favourite flag for one cleaner of an
 * appointment, then moves on to the next cleaner by starting a fresh copy of itself. The whole
 * cleaner list and a 1-based position travel between copies as intent extras. Each copy picks its
 * cleaner from that list by pos. A positive tip goes through PaymentActivity first; a zero or
 * missing tip is sent straight to the rating API. When the last cleaner is done, or on skip all,
 * each screen returns RESULT_OK, and every earlier screen waiting on a result closes with
 * RESULT_OK too, so the whole chain unwinds.
 */
package com.torsavik.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.LogUtil
import com.rennonex.commonclassutil.ToastUtil
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.adapter.TipAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnAddData
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.CustomerDetailModel
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiInterface
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import kotlinx.android.synthetic.main.activity_rating.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RatingActivity : BaseActivity() {
    val mContext = this@RatingActivity

    /**
     * Decoded from the "data" extra and passed on whole to every next screen as JSON, so all
     * screens in the chain hold the same list.
     */
    var arlCleanerDetails = ArrayList<CustomerDetailModel>()
    var mAppointmentId: String? = null
    private var tip: Int? = null
    private var isFavAdded = false
    // 1-based index of the cleaner currently being rated
    private var count = 1
    /**
     * Zero-based index into arlCleanerDetails, kept as count - 1. It stays 0 when no positive
     * "count" extra was given.
     */
    var pos = 0

    /**
     * mGetIntent must run before initView and setAdapter, because initView reads
     * arlCleanerDetails[pos].
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating)
        mGetIntent()
        initView()
        setAdapter()
        setListeners()
    }

    override fun setToolbar() {
        tv_toolbar_title.text = ""
        iv_right.visibility = View.INVISIBLE
        fl_notification.visibility = View.INVISIBLE
        if (getLangCode() == "ar") {
            iv_back.setImageResource(R.mipmap.back_arrow_right)
            iv_right.setImageResource(R.mipmap.logout_voilet_right)
        } else {
            iv_back.setImageResource(R.mipmap.back_arrow)
        }
    }
    private fun mGetIntent() {
        val bundle = this@RatingActivity.intent
        if (bundle != null) {
            val extras = bundle.extras
            if (extras != null) {
                // The appointment id is only overwritten when the extra is present.
                extras.getString("id")?.let { mAppointmentId = it }
                val cleanerDetail = extras.getString("data")
                if (cleanerDetail != null) {
                    val type = object : TypeToken<ArrayList<CustomerDetailModel?>?>() {}.type
                    arlCleanerDetails = Gson().fromJson<ArrayList<CustomerDetailModel>>(cleanerDetail, type)
                }
                // A missing "count" extra reads as 0, so the first screen keeps count 1 and pos 0.
                // A count of 3 gives pos 2, the third cleaner.
                if (extras.getInt("count") > 0) {
                    count = extras.getInt("count")
                    pos = count - 1
                }
            }
        }
    }


    /**
     * The tip choices are fixed at 10, 20 and 30. Tapping position 1 sets tip to 20 and shows the
     * tip label.
     */
    private fun setAdapter() {
        val arlTip = ArrayList<Int>()
        arlTip.add(10)
        arlTip.add(20)
        arlTip.add(30)


        val adapter = TipAdapter(mContext, arlTip,getCountryData()?.currency1,object:OnRecyclerItemClick{
            override fun onClick(position: Int) {
                tip = arlTip[position]
                tv_tip.text = getString(R.string.your_tip_is) +" "+getCurrency()+" "+tip.toString()
                tv_tip.visibility = View.VISIBLE
            }
        })
        rv_tip.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        rv_tip.adapter = adapter
    }

    override fun initView() {
        // This needs the list to have an entry at pos.
        val model = arlCleanerDetails[pos]
        model?.let {
            it.fullName?.let {
                tv_cleaner_name.text = getString(R.string.add_a_tip_for) + " " + it.trim()
            }
            it.profilePic?.let {
                Glide.with(mContext).load(it).placeholder(R.mipmap.placeholder_user_profile).into(iv_user_profile)
            }
        }


    }

    override fun setListeners() {
        btn_done.setOnClickListener(this)
        btn_favourite.setOnClickListener(this)
        btn_skip_next.setOnClickListener(this)
        btn_skip_all.setOnClickListener(this)
        tv_custom_tip.setOnClickListener(this)
        iv_back.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.btn_done -> {
                // A rating of 0 means no star was chosen, so nothing is sent.
                if (rating_bar.rating == 0F) {
                    ToastUtil.showLongToast(mContext, getString(R.string.select_rating))
                    return;
                }
                // A null or zero tip sends the rating directly. A positive tip opens
                // PaymentActivity instead, with the full rating request as JSON under "tip_data"
                // and the amount as a Double.
                if(tip==null || tip==0) {
                    if (CommonUtil.isOnline(mContext)) callAddRatingApi()
                    else ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }
                else{
                    val bundle = Bundle()
                    bundle.putString("from","tip")
                    bundle.putString("tip_data",Gson().toJson(requestData()))
                    tip?.let { bundle.putDouble("amount", it.toDouble()) }
                    val intent = Intent(mContext, PaymentActivity::class.java)
                    intent.putExtras(bundle)
                    startPaymentForResult.launch(intent)
                }

            }
            R.id.btn_skip_all -> {
                // RESULT_OK makes any earlier screen's startForResult close it as well, so the
                // whole rating chain ends.
                setResult(RESULT_OK)
                onBackPressed()
            }
            R.id.btn_skip_next -> {
                // count is 1-based, so it equals the list size on the last cleaner. With 3
                // cleaners, skipping on the 2nd starts a new screen with count 3; skipping on the
                // 3rd closes, and the screens before it with it.
                if (arlCleanerDetails.size == count) {
                    setResult(RESULT_OK)
                    onBackPressed()
                    return
                }
                // count now names the next cleaner, and the new screen derives its pos from it.
                count++
                val bundle = Bundle()
                bundle.putString("from", "reschedule")
                bundle.putString("id", mAppointmentId)
                bundle.putInt("count", count)
                bundle.putString("data", Gson().toJson(arlCleanerDetails))
                val intent = Intent(mContext, RatingActivity::class.java)
                intent.putExtras(bundle)
                // Unlike the other ways forward, skipping finishes this screen, so it does not
                // wait in the back stack: the next one's result goes to the screen before it.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                startActivity(intent)
                finish()
            }
            R.id.tv_custom_tip -> {
                // The dialog's text becomes the tip. Input that isn't a whole number gives a null
                // tip, which btn_done treats as no tip.
                DialogUtil.dialogAddTip(mContext,object :OnAddData{
                    override fun onAdd(value: String) {
                       tip = value.toIntOrNull()
                        tv_tip.text = getString(R.string.your_tip_is) +" "+getCurrency()+" "+tip.toString()
                        tv_tip.visibility = View.VISIBLE
                    }

                })
            }
            R.id.btn_favourite->{
                // The icon is chosen from the old state before the flag flips: false shows fav and
                // true shows heart. In Arabic the drawable sits on the right, otherwise on the
                // left.
                if (isFavAdded) {
                    if (getLangCode() == "ar"){
                        btn_favourite.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.heart,0)
                    }else{
                        btn_favourite.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart,0,0,0)
                    }

                } else {
                    if (getLangCode() == "ar"){
                        btn_favourite.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.fav,0)
                    }else{
                        btn_favourite.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fav,0,0, 0)
                    }
                }
                // The flag is sent as addToFav by both the rating request and the skip request.
                isFavAdded = !isFavAdded
            }
            R.id.iv_back -> {
                // The back arrow reports the rating as skipped to the server rather than just
                // closing.
                skiprating()
            }
        }


    }

    /**
     * Submits the rating for the current cleaner. On HTTP 200 with status true, the response's
     * count field is reused as the 1-based position. With 3 cleaners and pos 1, count becomes 2,
     * which is not 3, so a new screen starts with count 3 and is awaited for its result. Other
     * status codes, or status false, only hide the dialog and keep this screen open.
     */
    private fun callAddRatingApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val request = requestData()
        LogUtil.errorLog("arlCleanerDetails count",count.toString())
        ApiUtil.callAddRatingApi(mContext,request,object :ApiResponseInterface{
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                when (response.code()) {
                    200 -> {
                        response.body()?.let {
                            it.message?.let {
                                ToastUtil.showLongToast(mContext,it)
                            }
                            if (it.status) {
                                it.count=pos + 1
                                // On the last cleaner, this screen closes with RESULT_OK instead
                                // of opening another.
                                if (arlCleanerDetails.size == it.count) {
                                    setResult(RESULT_OK)
                                    onBackPressed()
                                    return
                                }
                                it.count= it.count+1
                                val bundle = Bundle()
                                bundle.putString("from","reschedule")
                                bundle.putString("id",mAppointmentId)
                                bundle.putInt("count",it.count)
                                bundle.putString("data", Gson().toJson(arlCleanerDetails))
                                val intent = Intent(mContext, RatingActivity::class.java)
                                intent.putExtras(bundle)
                                startForResult.launch(intent)
                            }
                        }
                    }
                }
            }
            // A network failure closes the screen without setting a result, so earlier screens
            // stay open.
            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                onBackPressed()
            }

        })
    }

    /**
     * Builds the request from the current UI state. The rating is truncated to an Int, so 3.5
     * becomes 3. additionalTip is null when no tip was chosen, and the cleaner is the one at pos.
     */
    private fun requestData(): ApiRequest {
        val request = ApiRequest()
        request.appointmentId = mAppointmentId
        request.ratingPoint = rating_bar.rating.toInt()
        request.review = et_message.text.toString().trim()
        request.customerId = PreferencesManager.getStringPreferences(mContext, "user_id")
        request.additionalTip = tip?.toString()
        request.cleanerId = arlCleanerDetails[pos].id
        request.addToFav = isFavAdded
        return request
    }

    /**
     * When the next screen finishes with RESULT_OK, this one passes RESULT_OK back and closes,
     * which cascades down the chain. Any other result leaves this screen showing.
     */
    private val startForResult= registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result :ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK)
            onBackPressed()
        }
    }
    /**
     * A successful payment moves on exactly like a successful rating call: count is recomputed
     * from pos, then the screen either closes with RESULT_OK on the last cleaner or launches the
     * next one for a result.
     */
    private val startPaymentForResult= registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result :ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            count=pos + 1
            if (arlCleanerDetails.size == count) {
                setResult(RESULT_OK)
                onBackPressed()
            }
            else {
                count++
                val bundle = Bundle()
                bundle.putString("from", "reschedule")
                bundle.putString("id", mAppointmentId)
                bundle.putInt("count", count)
                bundle.putString("data", Gson().toJson(arlCleanerDetails))
                val intent = Intent(mContext, RatingActivity::class.java)
                intent.putExtras(bundle)
                startForResult.launch(intent)
            }



        }
    }

    /**
     * Marks the appointment's rating as not wanted, together with the customer id and favourite
     * flag. Any HTTP response closes the screen without setting a result. A network failure only
     * hides the dialog and leaves the screen open.
     */
    fun skiprating()
    {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val customerId = PreferencesManager.getStringPreferences(mContext,
            "user_id")
        val request = hashMapOf<String, Any?>()
        request["not_interested"] = true
        request["appointment_id"] =mAppointmentId.toString()
        request["customer_id"] = customerId
        request["addToFav"] = isFavAdded
        val call = APIClient.getClient(mContext).create(ApiInterface::class.java).callskipRatingApi(request)
        call.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>,
                                    response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)

                onBackPressed()
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
                DialogUtil.hideDialogLoading(dialog)
            }
        })
    }
}
