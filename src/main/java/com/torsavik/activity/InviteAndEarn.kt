/*
 * Shows the user's referral code and the invite reward text for their country, and shares an
 * invite message with the code filled in. onCreate sets up the views and then requests the country
 * list; the response callback picks the entry whose id equals the stored "country_id" and writes
 * its message to tv_detail. Pull-to-refresh repeats that request. initView also starts a
 * background reverse-geocode of the stored coordinates into the country field. Sharing is gated by
 * the "canShareReferral" preference and takes its template from getCountryData.
 */
package com.torsavik.activity

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View

import androidx.core.text.HtmlCompat

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.PreferencesManager

import java.util.Locale

import kotlinx.android.synthetic.main.activity_invite_and_earn.*

import retrofit2.Response

class InviteAndEarn : BaseActivity(R.layout.activity_invite_and_earn) {

    private var mContext = this
    private var shareText: String? = null
    /**
     * Cleared and refilled on each 200 response from the country list call; it is read only to
     * find the entry for the stored country id.
     */
    private val arlCountry = ArrayList<ListModel>()
    /**
     * Written from the geocoding thread started in initView; stays empty when the coordinates are
     * missing or the lookup throws.
     */
    private var country: String = ""
    private var countryCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        setListeners()
        fetchdatacontrymaster(true)
    }

    override fun setToolbar() {
        tv_toolbar_title.text = getString(R.string.free_services)
        fl_notification.visibility = View.INVISIBLE
        iv_right.visibility = View.GONE
    }

    override fun initView() {
        // The "is_login" flag chooses between the login prompt and the main content, so only one
        // of the two is visible.
        if (PreferencesManager.getBooleanPreferences(mContext, "is_login")) {
            tv_login.visibility = View.GONE
            cl_parent.visibility = View.VISIBLE
        } else {
            tv_login.visibility = View.VISIBLE
            cl_parent.visibility = View.GONE
        }
        getUserData()?.let { userData ->
            userData.referralCode?.let {
                tv_code.text = it
            }
        }

        // For "ar" the drawables are mirrored: the icon sits on the right and the left-pointing
        // arrow on the left.
        if (getLangCode() == "ar") {
            setRTLImage()
        } else {
            setImage()
        }

        swipeRefreshLayout.setOnRefreshListener {
            fetchdatacontrymaster()
        }
        val longi = PreferencesManager.getStringPreferences(mContext, "longitude")
        val latitude = PreferencesManager.getStringPreferences(mContext, "latitude")
        Log.d("dd", "mGetIntent: $latitude$longi")
        val lat = latitude.toDoubleOrNull()
        val lng = longi.toDoubleOrNull()
        if (lat != null && lng != null) {
            // Geocoder.getFromLocation blocks while it resolves the address, so it runs on a plain
            // Thread rather than the main thread.
            Thread { getCountry(mContext, lat, lng) }.start()
        }
    }

    /**
     * Asks for at most one address at the coordinates and keeps its country name; an empty result
     * list makes get(0) throw, which the catch absorbs, leaving country as it was.
     */
    fun getCountry(mContext: Context, lat: Double, lng: Double) {

        try {
            val geoCoder = Geocoder(mContext, Locale.getDefault())
            val addresses: List<Address>? = geoCoder.getFromLocation(lat, lng, 1)
            country = addresses?.get(0)?.countryName.toString()
        } catch (e: Exception) {
            // The country lookup is best-effort; failures are ignored
        }
    }

    private fun setImage() {
        tv_how_it_works.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.question_dark_voilet, 0, R.mipmap.right_arrow_gray, 0)
        tv_track_invites.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.track_invites, 0, R.mipmap.right_arrow_gray, 0)
    }

    private fun setRTLImage() {
        tv_how_it_works.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_gray, 0, R.mipmap.question_dark_voilet, 0)
        tv_track_invites.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_gray, 0, R.mipmap.track_invites, 0)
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
                ActivityUtils.startActivity(mContext, LoginActivity::class.java)
            }
            R.id.tv_track_invites -> {
                ActivityUtils.startActivity(mContext, TrackInvitesActivity::class.java)
            }
            R.id.tv_how_it_works -> {
                val bundle = Bundle()
                // The English and Arabic page names are both passed, along with the title, to
                // WebViewActivity.
                bundle.putString("data", "free_services_how_it_works.html")
                bundle.putString("data_arabic", "free_services_how_it_works_ar.html")
                bundle.putString("TITLE", getString(R.string.how_it_works))
                ActivityUtils.startActivity(mContext, bundle, WebViewActivity::class.java)
            }
            R.id.btn_send_invites -> {
                if (PreferencesManager.getBooleanPreferences(mContext, "canShareReferral")) {
                    // The template comes from getCountryData in the current language; null country
                    // data or a null field leaves shareText null.
                    shareText = if (getLangCode() == "ar") {
                        getCountryData()?.invite_arabic
                    } else {
                        getCountryData()?.invite
                    }
                    // Put the user's referral code in place of the placeholders
                    if (shareText != null) {
                        // Both placeholder tokens are replaced case-sensitively, because
                        // ignoreCase is false, so a template using either one gets the code. With
                        // code AB12, "Use XXXYYY" becomes "Use AB12".
                        shareText = shareText?.replace("XXXYYY", getUserData()?.referralCode.toString(), false)
                    }
                    if (shareText != null)
                        shareText = shareText?.replace("COUPENCODE", getUserData()?.referralCode.toString(), false)

                    // The template may carry HTML; parsing it and calling toString keeps only the
                    // plain text, dropping the markup before it goes to CommonUtil.share.
                    shareText = HtmlCompat.fromHtml(shareText.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                    CommonUtil.share(mContext, shareText.toString())
                } else {
                    ToastUtil.showShortToast(mContext, getString(R.string.invite_first_msg))
                }

            }
        }
    }

    private fun fetchdatacontrymaster(showDialog: Boolean = true) {
        ApiUtil.callCountryListApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                // The refresh spinner stops as soon as any response arrives, whatever its status
                // code; only a 200 response updates the list and the text.
                swipeRefreshLayout?.isRefreshing = false
                when (response.code()) {
                    200 -> {
                        arlCountry.clear()
                        response.body()?.list?.let {
                            arlCountry.addAll(it)

                            val preferenceCountryId = PreferencesManager.getStringPreferences(
                                mContext, "country_id"
                            )
                            for (model in arlCountry) {
                                // Ids are compared as strings against the stored "country_id"; the
                                // loop stops at the first match, and with no match tv_detail keeps
                                // its previous text.
                                if (model.id == preferenceCountryId) {
                                    val invite_amount = model.invite_amount
                                    if (getLangCode() == "ar") {
                                        var invite = getString(R.string.invite_earn_detail)
                                        invite = invite.replace(
                                            "XXX",
                                            "${getCurrency()}  $invite_amount", false
                                        )
                                        // The Arabic message is set as raw text, while the English
                                        // one below is parsed as HTML.
                                        tv_detail.text = model.invite_message_arabic
                                    } else {
                                        var invite = getString(R.string.invite_earn_detail)
                                        invite = invite.replace(
                                            "QR", getCurrency().toString(),
                                            false
                                        ).replace("20", invite_amount.toString(), false)
                                        tv_detail.text = Html.fromHtml(model.invite_message)
                                    }
                                    break
                                }
                            }
                        }
                    }

                }
            }

            override fun onFailure() {
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }

        })
    }
}
