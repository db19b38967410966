/*
 * Shows the RH club screen: a membership panel for logged-in users with a credit balance, a
 * renewal date and up to three recent transactions, or a login prompt otherwise. After the view is
 * created, initView sets visibility and styled text, setListeners routes taps to onClick, and
 * setAdapter binds the shared transaction list. When the user is logged in and online,
 * callCreditTransactionApi then fills the balance and the list through setData. onClick sends
 * users to login, full history, the terms screen or the dashboard, and guards membership
 * cancellation behind a ticked checkbox and a confirm dialog. The toolbar and navigation calls
 * cast mContext to DashboardActivity, so the fragment depends on being hosted there.
 */
package com.torsavik.fragments

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.LoginActivity
import com.torsavik.activity.RHTransactionHistoryActivity
import com.torsavik.activity.TermscondicitonActivity
import com.torsavik.adapter.RhTransactionAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnOkCancelInterface
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.TimeUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import retrofit2.Response

class RhClubFragment : BaseFragment(), View.OnClickListener {
    /**
     * Created in setAdapter over arlTransaction and null until then, so the safe calls in the API
     * callbacks do nothing if it has not been built.
     */
    var adapter: RhTransactionAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var database: DatabaseReference? = null
    /**
     * Owned by the fragment and handed to the adapter by reference; setData changes it in place
     * and then notifies the adapter, so it must not be reassigned.
     */
    private val arlTransaction: ArrayList<ListModel> = arrayListOf()
    private var currencytype : String? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the many later calls that cast it to DashboardActivity; a different host
        // activity makes those casts throw.
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rh_club, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListeners()
        // setAdapter runs before the API call so the callbacks find an adapter to notify, and all
        // three setup steps run here because they look up views through requireView().
        setAdapter()
        // Data is fetched only when the stored login flag is true and the device is online;
        // otherwise the panel keeps its empty state.
        if (PreferencesManager.getBooleanPreferences(mContext!!,"is_login")
            && CommonUtil.isOnline(mContext)
        ) {
            callCreditTransactionApi()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the dashboard toolbar shows this screen's title and menu
        // selection again after returning from another activity.
        setToolbar()
    }

    override fun setToolbar() {
        (mContext as DashboardActivity).hideShowTopMenu(true)
        (mContext as DashboardActivity).hideDashboardToolbar(true,getString(R.string.rh_club))
        (mContext as DashboardActivity).selectMenu(4)
        (mContext as DashboardActivity).findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
            (mContext as DashboardActivity).hideShowTopMenu(false)
            (mContext as DashboardActivity).hideDashboardToolbar(false)

        }
    }

    override fun initView() {
        // The trailing spaces fall inside the underlined range, because the span covers the whole
        // string from 0 to its length.
        var terms = getString(R.string.rhclubtermsconditno)+"    "
        val spannableString = SpannableString(terms)
        val styleSpan = UnderlineSpan()
        spannableString.setSpan(styleSpan, 0, spannableString.length, 0)
        requireView().findViewById<TextView>(R.id.tv_rhclubtermcondition).text = spannableString
        // Exactly one of the login prompt and the club panel is visible, chosen by the same stored
        // flag that onViewCreated checks.
        if (PreferencesManager.getBooleanPreferences(mContext!!,"is_login")) {
            requireView().findViewById<TextView>(R.id.tv_login).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.cl_club).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_login).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.cl_club).visibility =
                View.GONE
        }

        val msg = getString(R.string.agree_rh_club_membership_policy)
        // Both branches call setSpanColor on the same checkbox text ending at msg.length; only the
        // start value differs, 41 for English and 32 otherwise, and each branch shows just its own
        // history link.
        if (getLangCode() == "en") {
            CommonUtil.setSpanColor(
                mContext!!,
                msg,
                requireView().findViewById(R.id.cb_terms),
                R.color.colorVoilet,
                41,
                msg.length
            )
            requireView().findViewById<TextView>(R.id.tv_see_all_historyarb).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_see_all_historyeng).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_see_all_historyeng).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_see_all_historyarb).visibility =
                View.VISIBLE
            CommonUtil.setSpanColor(
                mContext!!,
                msg,
                requireView().findViewById(R.id.cb_terms),
                R.color.colorVoilet,
                32,
                msg.length
            )

            // Membership dates are checked only in the non-English branch, so in English the
            // cancel button and checkbox keep their layout visibility.
            setData()
        }
    }

    override fun setListeners() {
        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_cancel_membership).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_see_all_historyeng).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_see_all_historyarb).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_rhclubtermcondition).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_book_now).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_done).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_login -> {
                ActivityUtils.startActivity(mContext!!, LoginActivity::class.java)
            }

            // Both language variants of the history link open the same activity.
            R.id.tv_see_all_historyarb,R.id.tv_see_all_historyeng -> {
                ActivityUtils.startActivity(mContext!!,RHTransactionHistoryActivity::class.java)
            }
            R.id.btn_done -> {
                dashboardfragment()
            }
            // Booking and done both replace this screen with a new DashboardFragment through
            // dashboardfragment().
            R.id.btn_book_now -> {
                dashboardfragment()
            }
            R.id.tv_rhclubtermcondition -> {
                rhtermsandcoditon()
            }
            R.id.btn_cancel_membership -> {
                // Cancelling is refused with a toast until the policy checkbox is ticked; only
                // then is the confirm dialog shown.
                val isChecked = requireView().findViewById<CheckBox>(R.id.cb_terms).isChecked
                if (!isChecked) {
                    val msg = getString(R.string.invalid_rh_club_membership_policy)
                    ToastUtil.showLongToast(mContext!!,msg)
                    return
                }
                val msg = getString(R.string.sure_cancel_rh_club_membership)
                DialogUtil.dialogOkCancel(
                    mContext!!,
                    null,
                    msg,
                    null,
                    object : OnOkCancelInterface {
                        override fun onOkClick() {
                            // Connectivity is checked when the user confirms in the dialog, not on
                            // the first tap of the button.
                            if (CommonUtil.isOnline(mContext))
                                callCancelRhClubApi()
                            else {
                                val msg2 = getString(R.string.no_internet)
                                ToastUtil.showLongToast(mContext!!,msg2)
                            }
                        }
                        // Dismissing leaves the membership and the checkbox state unchanged.
                        override fun onCancelClick() {
                        }
                    }, null,null
                )
            }
        }

    }

    private fun callCancelRhClubApi() {
        // The loader is hidden first in both callbacks, so it does not stay up after a reply or a
        // failure.
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        val request = ApiRequest()
        // Null when no membership data is stored; the request is still sent with that null id.
        request.membershipId = getCustomerMembershipData()?.id
        ApiUtil.callCancelRhClubApi(mContext!!, request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                // Any code other than 200 only hides the loader; no message is shown and stored
                // data stays as it was.
                if (response.code() == 200) {
                    val res = response.body()
                    res?.message?.let { ToastUtil.showLongToast(mContext!!,it) }
                    // Local state is brought in line with the cancellation: the stored membership
                    // entry is removed and the user record is saved again as JSON with rhMember
                    // set to false, so later reads of these preferences see a non-member.
                    PreferencesManager.clearPreference(mContext!!,"membership_rh")
                    getUserData()?.rhMember = false
                    val userData = Gson().toJson(getUserData())
                    PreferencesManager.saveStringPreferences(mContext!!,"user_data",userData)
                    (mContext as DashboardActivity).selectMenu(2)
                    (mContext as DashboardActivity).setFragment(
                        DashboardFragment(), false, DashboardFragment::class.java.simpleName
                    )

                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                val msg = getString(R.string.something_went_wrong)
                ToastUtil.showLongToast(mContext!!,msg)
            }
        }
        )
    }

    private fun setData() {
        // Any exception while reading or comparing the creation time is logged and ignored,
        // leaving the cancel controls visible.
        try {
            val customerMembershipData = getCustomerMembershipData()
            if (customerMembershipData != null) {
                val createdAt = customerMembershipData.createdAt
                if(createdAt != null){
                    val lastData =
                        TimeUtil.getDateDifference(createdAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    // When the value TimeUtil returns for createdAt is above 14, for example 15,
                    // the cancel button and its checkbox are hidden; 14 or less keeps them.
                    if (lastData > 14L) {
                        requireView().findViewById<Button>(R.id.btn_cancel_membership).visibility =
                            View.GONE
                        requireView().findViewById<CheckBox>(R.id.cb_terms).visibility =
                            View.GONE
                    }
                }

            }
        } catch (e: Exception) {
            android.util.Log.e("TAG", "An exception occurred: " + e.message)
        }
        // Registers a value listener on a fixed child under Cleaner; a Firebase value listener
        // fires with the current data and again on each change until it is removed.
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val cleaner = firebaseDatabase.getReference("Cleaner")
        val childRef = cleaner.child("648aea289b09390e69e58998")
        childRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.d("ddd","onDataChange: $dataSnapshot")
                val appointment_latitude: String? =
                    dataSnapshot.child("appointment_latitude").getValue(String::class.java)
                val appointment_longitude: String? =
                    dataSnapshot.child("appointment_longitude").getValue(String::class.java)
                appointment_latitude+","+appointment_longitude
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // A cancelled read is only printed to standard output.
                println("The read failed: " + databaseError.code)
            }
        })
    }
    private fun setAdapter() {
        // The currency string is read once here, while the balance text set later calls
        // getCurrency() again.
        adapter = RhTransactionAdapter(mContext!!,arlTransaction,getCurrency().toString())
                layoutManager = LinearLayoutManager(mContext)
                requireView().findViewById<RecyclerView>(R.id.rv_transactionno).layoutManager = layoutManager
                requireView().findViewById<RecyclerView>(R.id.rv_transactionno).adapter = adapter
    }

    private fun rhtermsandcoditon() {
        val dialog = DialogUtil.showDialogLoading(mContext!!)
        // Same loader handling as the other calls: hidden first in each callback, a failure toasts
        // a generic message, and a non-200 reply does nothing further.
        ApiUtil.callrhtermcodintion(mContext!!,object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                if (response.code() == 200) {
                    val body = response.body()
                    val msg = getString(R.string.privacy_policy)
                    // The fetched terms are opened under the privacy policy title.
                    setStaticData(body, "privacy", msg)
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                val msg = getString(R.string.something_went_wrong)
                ToastUtil.showLongToast(mContext!!,msg)
            }
        }
        )
    }

    fun setStaticData(body: ApiResponse?, mFrom: String, title: String) {
        // Nothing opens when the body or its staticContent is null; otherwise both the English and
        // Arabic texts are passed along with the title and the from marker.
        if (body != null) {
            if (body.staticContent != null) {
                val bundle = Bundle()
                bundle.putString("data", body.staticContent!!.content)
                bundle.putString("data_arabic", body.staticContent!!.contentArabic)
                bundle.putString("TITLE", title)
                bundle.putString("from","rhclue")
                ActivityUtils.startActivity(mContext!!, bundle, TermscondicitonActivity::class.java)
            }
        }
    }
    /**
     * Passes true as the second argument to setFragment, unlike the cancel flow, which passes
     * false after selecting menu 2.
     */
    fun dashboardfragment() {
        (mContext as DashboardActivity).setFragment(DashboardFragment(), true, DashboardFragment::class.java.simpleName)
    }
    private fun callCreditTransactionApi(isShowLoader: Boolean = true) {
        // With the default true a blocking loader is shown; with false the adapter's own progress
        // indicator is used instead, and both are turned off in each callback.
        val dialog = if (isShowLoader) DialogUtil.showDialogLoading(mContext!!) else null
        if (!isShowLoader) adapter?.showProgress()
        ApiUtil.callrhTransactionApi(mContext!!, 1, 0, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                adapter?.showProgress(false)
                if (response.code() == 200) {
                    var date: String? = null
                    // The renewal date stays null when the reply carries no expiry, and
                    // convertDateFormat gives an empty string if parsing fails.
                    if (response.body()?.latestExpiryCredit?.expiryAt != null) {
                        val input = response.body()?.latestExpiryCredit?.expiryAt
                        date = convertDateFormat(input!!)
                    }
                    // The balance text is the currency, a space, then totalRemainingRHCredits
                    // exactly as the reply sends it.
                    requireView().findViewById<TextView>(R.id.tv_amount).text =  getCurrency()+" " + response.body()?.totalRemainingRHCredits
                    requireView().findViewById<TextView>(R.id.tv_renew_date).text =  getString(R.string.autorenewal)+ " " + date
                    // Hands the body to setData, which keeps only its first three transactions.
                    setData(response.body(), 1)
                }
            }

            override fun onFailure() {
                adapter?.showProgress(false)
                DialogUtil.hideDialogLoading(dialog)
                val msg = getString(R.string.something_went_wrong)
                ToastUtil.showLongToast(mContext!!,msg)
            }
        }
        )
    }
    /**
     * Replaces the contents of the shared list, so a second successful call does not add
     * another batch on top of the first. currentPageNo is not read here.
     */
    fun setData(body: ApiResponse?, currentPageNo: Int) {
        // A null body changes nothing and skips the adapter notification, while a body with a null
        // list keeps the current rows but still notifies.
        if (body != null) {
                // take(3) keeps at most three items: ten in gives three, two in gives two, an
                // empty list empties the rows.
                body.list?.let { itList ->
                    val newList = itList.take(3)
                    arlTransaction.clear()
                    arlTransaction.addAll(newList)
                }

            adapter?.notifyDataSetChanged()
        }
    }

    fun convertDateFormat(inputDate: String): String {
        // Input is parsed as UTC, while the output formatter uses the device's default zone, so
        // the printed day follows local time and can differ from the UTC day near midnight.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val outputFormat = SimpleDateFormat("dd-MM-yyyy")
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")

        return try {
            val date: Date = inputFormat.parse(inputDate)
            outputFormat.format(date)
        } catch (e: Exception) {
            // A parse failure returns an empty string instead of throwing, so callers always get a
            // String.
            e.printStackTrace()
            ""
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
