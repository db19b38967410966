/*
 * Shows the user's referral counts fetched from the server. onCreate sets up the toolbar, then
 * calls the track-invite API only if CommonUtil reports the device online; otherwise it shows a
 * no-internet toast and leaves the counts as the layout defines them. The API call runs behind a
 * loading dialog that both the response and failure callbacks dismiss. Tapping the referral code
 * text opens RefralcodeHistroyActivity.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil

import retrofit2.Response

class TrackInvitesActivity : BaseActivity(R.layout.activity_track_invites) {
    private val mContext: TrackInvitesActivity = this


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar()

        // The check runs once per creation, and nothing in this class repeats the call when the
        // connection comes back.
        if (CommonUtil.isOnline(mContext)) {
            callTrackInviteApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }

        window.statusBarColor = ContextCompat.getColor(this, R.color.colorWhite)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        findViewById<TextView>(R.id.tv_refralcode).setOnClickListener {
            ActivityUtils.startActivity(mContext, RefralcodeHistroyActivity::class.java)
        }
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.track_your_invites)
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
    }

    private fun callTrackInviteApi() {
        // The dialog is kept in a local so that both callbacks dismiss the same instance.
        val dialogLoadingHome = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callTrackInviteApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialogLoadingHome)
                // Only a 200 response with a non-null body fills the two counts. Any other status
                // just closes the dialog, without a message and without changing the shown text.
                if (response.code() == 200) {
                    val data = response.body()
                    if (data != null) {
                        findViewById<TextView>(R.id.tv_friend_referrals).text =
                            data.friendReferrals.toString()
                        findViewById<TextView>(R.id.tv_successful_invites).text =
                            data.successfulInvites.toString()
                    }
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialogLoadingHome)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }

    override fun initView() {
    }

    /**
     * Clicks on the referral code are handled by the lambda set in onCreate, so this override and
     * setListeners are left empty.
     */
    override fun onClick(v: View?) {
    }

    override fun setListeners() {
    }

}
