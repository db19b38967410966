package com.torsavik.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rennonex.commonclassutil.ActivityUtils
import com.torsavik.R
import com.torsavik.adapter.AddressAdapter
import com.torsavik.fragments.BookingsFragment
import com.torsavik.fragments.DashboardFragment
import com.torsavik.fragments.InviteEarnFragment
import com.torsavik.fragments.RhClubFragment
import com.torsavik.fragments.SettingsFragment
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.AddressModel
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.StaticContentModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.FragmentUtil
import com.torsavik.util.PreferencesManager

import retrofit2.Response

/**
 * Home shell: the dashboard tabs in fl_container, the bottom menu, the side drawer and the toolbar
 * the tab fragments switch. Menu positions 1..5 are bookings, invite, home, club and more.
 */
class DashboardActivity : BaseActivity(R.layout.activity_dashboard) {

    /**
     * The activity itself, used as the Context inside anonymous callbacks.
     */
    val mContext = this
    val arlAddress = ArrayList<AddressModel>()
    var adapterAddress: AddressAdapter? = null
    var mSelPos = -1
    var mDefaultPos = -1
    var covidData: ApiResponse? = null
    /**
     * Position plus one is the openMenu index. An unknown item gives -1 + 1 = 0, which falls
     * through to home.
     */
    private val menuIds = intArrayOf(R.id.menu_bookings, R.id.menu_invite, R.id.menu_services, R.id.menu_rh_club, R.id.menu_more)
    /**
     * Every key gets this activity as its click listener. onClick opens the mapped activity.
     */
    private val drawerTargets = mapOf(
        R.id.ll_account_details to AccountDetailsActivity::class.java, R.id.ll_account_settings to MyAccountActivity::class.java,
        R.id.ll_favourite_pros to FavouriteProActivity::class.java, R.id.ll_free_credit to TotalCreditActivity::class.java,
        R.id.ll_rh_credits to RhCreditActivity::class.java, R.id.ll_manage_credit_cards to CardListActivity::class.java,
        R.id.ll_help to HelpActivity::class.java, R.id.iv_announcement to AnnouncementActivity::class.java,
        R.id.iv_notification_dashboard to NotificationActivity::class.java
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setToolbar runs first, so the home toolbar is the starting state before any tab opens.
        setToolbar()
        initView()
        setListeners()
    }

    override fun setToolbar() {
        hideDashboardToolbar()
    }

    /**
     * Opens the tab named by the "menu" extra (home by default), starts the update check and
     * caches the default frequencies for the booking sheets.
     */
    override fun initView() {
        // 3 is the home tab, used when the caller sets no "menu" extra.
        openMenu(intent.getIntExtra("menu", 3))
        val request = ApiRequest()
        request.currentVersion = packageManager.getPackageInfo(packageName, 0).versionName
        request.platform = "android"
        ApiUtil.forceUpdateApi(mContext, request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                // Only a 200 with isLatest explicitly false blocks the app. A null value, another
                // code or a failure leaves it usable.
                if (response.code() == 200 && response.body()?.isLatest == false) showForceUpdateDialog()
            }

            override fun onFailure() {
            }
        })
        ApiUtil.calldefaultFrequncy(mContext, PreferencesManager.getStringPreferences(mContext, "country_id"), DashboardFrequencyCallback())
    }

    /** The bell's badge shows the signed-in customer's unread notifications. */
    override fun onResume() {
        super.onResume()
        // Signed-out users skip the call, and the badge keeps its current state.
        if (PreferencesManager.getBooleanPreferences(mContext, "is_login")) ApiUtil.callNotificationCountApi(mContext, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                // A missing body or count counts as 0, which hides the badge. For example, 3 shows
                // "3".
                val count = response.body()?.count ?: 0
                findViewById<TextView>(R.id.tv_count).apply { text = count.toString(); visibility = if (count > 0) View.VISIBLE else View.GONE }
            }

            override fun onFailure() {
            }
        })
    }

    override fun setListeners() {
        (drawerTargets.keys + listOf(R.id.iv_menu, R.id.ll_settings, R.id.tv_covidText)).forEach { findViewById<View>(it).setOnClickListener(this) }
        findViewById<BottomNavigationView>(R.id.dashboard_bottom_nav).setOnItemSelectedListener {
            // Example: menu_invite sits at position 1, so it opens index 2.
            openMenu(menuIds.indexOf(it.itemId) + 1)
            // Returning true shows the tapped item as selected.
            true
        }
    }

    override fun onClick(v: View?) {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        when (v?.id) {
            R.id.iv_menu -> drawer.openDrawer(GravityCompat.START)
            R.id.ll_settings -> openMenu(5)
            R.id.tv_covidText -> ApiUtil.callCovidInfoApi(mContext, CovidInfoCallback(DialogUtil.showDialogLoading(mContext), this, true))
            else -> drawerTargets[v?.id]?.let { ActivityUtils.startActivity(mContext, it) }
        }
        // Every click except the menu button closes the drawer, including the toolbar icons.
        if (v?.id != R.id.iv_menu) drawer.closeDrawer(GravityCompat.START)
    }

    /**
     * The home tab clears the back stack; the other tabs are added on top of home, so their back
     * arrow pops back to it.
     * The club tab opens the joining screen for a signed-in customer who is not a member.
     */
    private fun openMenu(index: Int) {
        val fragment = when (index) {
            1 -> BookingsFragment()
            2 -> InviteEarnFragment()
            // initData re-reads the stored user first. Only rhMember explicitly false redirects,
            // and the return leaves the current tab in place. A null user or null flag opens the
            // club tab.
            4 -> { initData(); if (userData?.rhMember == false) { ActivityUtils.startActivity(mContext, RhClubActivity::class.java); return } else RhClubFragment() }
            5 -> SettingsFragment()
            else -> DashboardFragment().apply { arguments = intent.extras }
        }
        // The second argument is true for every tab except home. The tag is the class simple name,
        // for example "BookingsFragment".
        setFragment(fragment, fragment !is DashboardFragment, fragment.javaClass.simpleName)
    }

    override fun onBackPressed() {
        // With one back-stack entry or none, back closes the dashboard.
        if (supportFragmentManager.backStackEntryCount > 1) super.onBackPressed() else finish()
    }

    fun setFragment(fragment: Fragment, removeStack: Boolean, tag: String?) {
        FragmentUtil.setFragment(fragment, removeStack, this, R.id.fl_container, tag)
    }

    fun selectMenu(index: Int) {
        // index runs from 1 to 5, as in openMenu. Any other value throws. The item is checked
        // directly, so openMenu does not run.
        findViewById<BottomNavigationView>(R.id.dashboard_bottom_nav).menu.findItem(menuIds[index - 1]).isChecked = true
    }

    fun hideShowTopMenu(hide: Boolean = false) {
        findViewById<View>(R.id.ll_top_menu).visibility = if (hide) View.GONE else View.VISIBLE
    }

    /**
     * hide swaps the home toolbar for the plain one with a back arrow and the title; noToolbar
     * hides both.
     */
    fun hideDashboardToolbar(hide: Boolean = false, title: String = "", noToolbar: Boolean = false) {
        // hide=false shows the home toolbar whatever noToolbar is. hide=true with noToolbar shows
        // neither toolbar.
        findViewById<View>(R.id.toolbar_dashboard).visibility = if (hide) View.GONE else View.VISIBLE
        findViewById<View>(R.id.ll_toolbar_view).visibility = if (hide && !noToolbar) View.VISIBLE else View.GONE
        // The title is set even while the home toolbar shows. The default "" clears it.
        findViewById<TextView>(R.id.tv_toolbar_title).text = title
    }

    /**
     * Opens TermsPolicyActivity with both language versions when the static content is present.
     */
    fun setStaticData(response: ApiResponse?, type: String, title: String) {
        // A missing response or missing staticContent opens nothing.
        val content: StaticContentModel = response?.staticContent ?: return
        val bundle = Bundle()
        bundle.putString("data", content.content)
        bundle.putString("data_arabic", content.contentArabic)
        bundle.putString("TITLE", title)
        // The type argument is passed on unchanged as "from".
        bundle.putString("from", type)
        ActivityUtils.startActivity(mContext, bundle, TermsPolicyActivity::class.java)
    }

    /**
     * Blocks the app until it is updated: the dialog cannot be cancelled and its button opens the
     * store page.
     */
    private fun showForceUpdateDialog() {
        val dialog = Dialog(mContext)
        dialog.setContentView(R.layout.force_update_dialog)
        // Back and outside taps cannot close it. Tapping ok leaves it open, so the app stays
        // blocked on return.
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // Throws ActivityNotFoundException when no app handles market: links.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        }
        dialog.show()
    }
}
