/*
 * Runs the invite-and-earn screen. It shows a login prompt or the invite content depending on the
 * stored login flag, and fills in the user's referral code. It fetches the country list, shows the
 * invite message for the stored country id, and builds the share text when the send button is
 * tapped. onViewCreated runs initView, then setListeners, then the first fetch, and
 * pull-to-refresh repeats that fetch. arlCountry is refilled by each successful response, while
 * country and countryCode are written by a background geocoder thread started in initView.
 */
package com.torsavik.fragments

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.text.HtmlCompat
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.activity.DashboardActivity
import com.torsavik.activity.LoginActivity
import com.torsavik.activity.TrackInvitesActivity
import com.torsavik.activity.WebViewActivity
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.fragment_invite_earn.*
import retrofit2.Response
import java.util.Locale

class InviteEarnFragment : BaseFragment(){
    private var shareText: String? = null
    /**
     * Cleared and refilled only on an HTTP 200 response, so a failed or non-200 call keeps the
     * previous list.
     */
    private val arlCountry = arrayListOf<ListModel>()
    /**
     * Written from the worker thread started in initView, and stays empty until a lookup succeeds.
     */
    private var country=""
    private var countryCode=""

    /**
     * Every method below reads mContext with !!, so they only work while the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?

    ): View? {
        return inflater.inflate(R.layout.fragment_invite_earn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListeners()
        fetchdatacontrymaster()
    }

    override fun onResume() {
        super.onResume()
        setToolbar()
    }

    /**
     * Runs on every resume because the toolbar belongs to DashboardActivity and is shared with
     * other fragments, so this screen must re-apply its own title, menu selection and back arrow.
     */
    override fun setToolbar() {
        (mContext as DashboardActivity).hideShowTopMenu(true)
        (mContext as DashboardActivity).hideDashboardToolbar(true,getString(R.string.free_services))
        (mContext as DashboardActivity).selectMenu(2)
        // Arabic is laid out right-to-left, so the back arrow image is flipped to point right.
        if (getLangCode().equals("ar")){
            (mContext as DashboardActivity).findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_arrow_right)
        }else{
            (mContext as DashboardActivity).findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_arrow)
        }
        (mContext as DashboardActivity).findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            val fragment = DashboardFragment()
            (mContext as DashboardActivity).setFragment(fragment,true,fragment.javaClass.simpleName)
        }
    }

    override fun initView() {
       try {
           // Exactly one of tv_login and cl_parent is visible; any exception here is only printed.
           if (PreferencesManager.getBooleanPreferences(mContext!!, "is_login")){
               tv_login.visibility=View.GONE
               cl_parent.visibility  =View.VISIBLE
           }else{
               tv_login.visibility=View.VISIBLE
               cl_parent.visibility  =View.GONE
           }
       }catch (e:Exception){
            e.printStackTrace()
       }
        val userModel = getUserData()
        // The code view is left unchanged when there is no user data or no referral code.
        userModel?.apply {
            userModel.referralCode?.let { tv_code.text=it }
        }
        if (getLangCode().equals("ar")){
            setRTLImage()
        }else{
            setImage()
        }

        swipeRefreshLayout.setOnRefreshListener {
            try {
                fetchdatacontrymaster()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        val mGetLong = PreferencesManager.getStringPreferences(mContext!!, "longitude")
        val mGetLat = PreferencesManager.getStringPreferences(mContext!!, "latitude")
        Log.d("dd", "mGetIntent: " + mGetLat.toString() + mGetLong.toString())
            val lng = mGetLong.toDoubleOrNull()
            val lat = mGetLat.toDoubleOrNull()
        // Each of these two calls runs its own geocoder lookup for the same point, off the main
        // thread.
        if (lat != null && lng != null) {
            Thread { getCountry(mContext!!, lat, lng); getCountryCode(mContext!!, lat, lng) }.start()
        }
    }
    /**
     * Asks for at most one address. An empty result makes get(0) throw, which is swallowed and
     * leaves country unchanged. A null list or a null countryName stores the text "null".
     */
    fun getCountry(mContext: Context, lat: Double, lng: Double) {
        try {
            val geocoder =
                Geocoder(mContext, Locale.getDefault())
            var addresses: List<Address>? = null
            addresses = geocoder.getFromLocation(
                lat,
                lng,
                1
            )
            val obj: Address? = addresses?.get(0)
            country = obj?.countryName.toString()
        }catch (_:Exception){

        }
    }
    /**
     * Same lookup as getCountry but keeps the country code; the same empty and null cases apply.
     */
    fun getCountryCode(mContext: Context, lat: Double, lng: Double) {
       try {
           val geocoder =
               Geocoder(mContext, Locale.getDefault())
           var addresses: List<Address>? = null
           addresses = geocoder.getFromLocation(
               lat,
               lng,
               1
           )
           val obj: Address? = addresses?.get(0)
           countryCode = obj?.countryCode.toString()
       }catch (_:Exception){

       }
    }

    /**
     * For left-to-right text, the icon goes in the start slot and the gray arrow in the end slot.
     */
    private fun setImage() {
        tv_how_it_works.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.question_dark_voilet,0,R.mipmap.right_arrow_gray,0)
        tv_track_invites.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.track_invites,0,R.mipmap.right_arrow_gray,0)
    }

    /**
     * Mirrors setImage: the arrow sits on the left and the icon on the right.
     */
    private fun setRTLImage() {
        tv_how_it_works.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_gray,0,R.mipmap.question_dark_voilet,0)
        tv_track_invites.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_gray,0,R.mipmap.track_invites,0)
    }
    override fun setListeners() {
        tv_login.setOnClickListener(this)
        tv_track_invites.setOnClickListener(this)
        tv_how_it_works.setOnClickListener(this)
        btn_send_invites.setOnClickListener(this)

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_login -> {
                ActivityUtils.startActivity(mContext!!, LoginActivity::class.java)
            }
            R.id.tv_track_invites -> {
                ActivityUtils.startActivity(mContext!!, TrackInvitesActivity::class.java)
            }
            // WebViewActivity receives both the English and Arabic page names plus a title in the
            // bundle.
            R.id.tv_how_it_works ->{
                val bundle=Bundle()
                bundle.putString("data","free_services_how_it_works.html")
                bundle.putString("data_arabic","free_services_how_it_works_ar.html")
                bundle.putString("TITLE",getString(R.string.how_it_works))
                ActivityUtils.startActivity(mContext!!, bundle, WebViewActivity::class.java)
            }
            R.id.btn_send_invites -> {
                // Sharing is blocked with a toast until the canShareReferral preference is true.
                if (!PreferencesManager.getBooleanPreferences(mContext!!, "canShareReferral")) {
                    val message=getString(R.string.invite_first_msg)
                    ToastUtil.showShortToast(mContext!!,message)
                    return
                }
                //check data and send
                if (getLangCode().equals("ar")){
                    shareText=getCountryData()?.invite_arabic
                }else{
                    shareText=getCountryData()?.invite
                }

                // Both placeholders become the referral code, so with code AB12 the text "Use
                // XXXYYY" becomes "Use AB12". If there is no user data, the inserted text is
                // "null".
                var customText=shareText?.replace(oldValue = "XXXYYY", newValue = getUserData()?.referralCode.toString())
                customText=customText?.replace(oldValue = "COUPENCODE", newValue = getUserData()?.referralCode.toString())
                // The template is HTML, so it is rendered to plain text before sharing. A null
                // template becomes the literal text "null" through toString().
                val txData = HtmlCompat.fromHtml(customText.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)

                CommonUtil.share(mContext!!,txData.toString())
            }
        }
    }
    /**
     * Returns quietly when the fragment is detached, because the callbacks need mContext.
     */
    private fun fetchdatacontrymaster(showDialog: Boolean = true) {
        if (mContext == null) {
            return
        }
        ApiUtil.callCountryListApi(mContext!!,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    // Safe calls on views are used because the response can arrive after the
                    // fragment's view has been destroyed.
                    swipeRefreshLayout?.isRefreshing = false
                    if (response.code() == 200) {
                        arlCountry.clear()
                        arlCountry.addAll(response.body()?.list ?: arrayListOf())
                        val mGetCountryid =
                            PreferencesManager.getStringPreferences(mContext!!, "country_id")
                        // Stops at the first entry whose id equals the stored country_id. If no
                        // entry matches, tv_detail keeps its previous text.
                        for (responsedata in arlCountry) {
                            if (responsedata.id == mGetCountryid) {
                                val amount = responsedata.invite_amount

                                if (getLangCode().equals("ar")){
                                    tv_detail?.text =
                                        Html.fromHtml(responsedata.invite_message_arabic)
                                }else{
                                    try {
                                        tv_detail?.text =
                                            Html.fromHtml(responsedata.invite_message)
                                    }catch (e:Exception){
                                        e.printStackTrace()
                                    }
                                }
                                break
                            }

                        }



                    }

                }

                // Only shows a toast; the list and message stay as they were.
                override fun onFailure() {
                    ToastUtil.showLongToast(mContext!!, getString(R.string.something_went_wrong))
                }

            })

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
