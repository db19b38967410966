/*
 * Shows server-loaded announcements in two tabs, all and favourites, which share one adapter and
 * one backing list, arAnnouncementList. A tab click restyles both buttons, sets isFav, and reloads
 * the list through the matching API call. setData then replaces the list contents, notifies the
 * adapter and lets showHideList toggle the empty-state views. Tapping an item toggles its
 * favourite flag on the server and, on success, flips the local flag. isFav must be set before a
 * load or toggle returns, since showHideList and the toggle callback both read it.
 */
package com.torsavik.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.AnnouncementAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.AnnouncementImage
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil

import retrofit2.Response

/**
 * Implements View.OnClickListener so one onClick handles both tab buttons registered in
 * setListeners.
 */
class AnnouncementActivity : BaseActivity(R.layout.activity_announcement), View.OnClickListener {

    lateinit var announcementAdapter: AnnouncementAdapter
    /**
     * True while the favourites tab is active; showHideList reads it to pick the empty text, and
     * the toggle callback reads it to decide whether to drop a row.
     */
    var isFav = false
    private var arannouncementImages = ArrayList<AnnouncementImage>()
    /**
     * The adapter holds this same instance, so clearing or filling it and then calling
     * notifyDataSetChanged is how both recyclers update.
     */
    val arAnnouncementList = ArrayList<ListModel>()
    /**
     * Request code passed with startActivityForResult when opening the details screen.
     */
    val REQUEST_CODE_ACTIVITY_B = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before callAnnouncementListApi, because its callback uses the lateinit
        // announcementAdapter and would throw UninitializedPropertyAccessException if the adapter
        // were not yet assigned.
        setAdapter()

        setListeners()
        setToolbar()
        val btnAnnouncement = findViewById<Button>(R.id.btnAnnouncement)
        // Highlights the announcements tab to match isFav's default of false; unlike tab clicks,
        // this first load is made without an isOnline check.
        setAction(btnAnnouncement)
        callAnnouncementListApi()

        // A white status bar with the light flag makes the status icons draw dark so they stay
        // visible.
        this.window.statusBarColor = resources.getColor(R.color.colorWhite)
        this.window.decorView.systemUiVisibility =
            this.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onResume() {
        super.onResume()

    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.announcement)
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
    }

    private fun setAdapter() {
        val mContext = this
        announcementAdapter = AnnouncementAdapter(this, arAnnouncementList)
        findViewById<RecyclerView>(R.id.announcementRecycler).layoutManager =
            LinearLayoutManager(mContext)
        // The callback receives the tapped position; the toggle is only sent when online,
        // otherwise a toast is shown.
        announcementAdapter.setOnItemClick {
            showHideList()
            if (CommonUtil.isOnline(mContext)) {
                callAnnouncementMakeFavListApi(it)
            } else {
                ToastUtil.showLongToast(
                    this@AnnouncementActivity,
                    getString(R.string.no_internet)
                )
            }
        }
        findViewById<RecyclerView>(R.id.announcementRecycler).adapter = announcementAdapter
        findViewById<RecyclerView>(R.id.favoriteRecycler).layoutManager =
            LinearLayoutManager(mContext)
        // One adapter backs both recyclers; onClick keeps exactly one of them visible at a time.
        findViewById<RecyclerView>(R.id.favoriteRecycler).adapter = announcementAdapter
    }

    fun showHideList() {
        // For a non-nullable list this is just an empty check; the message says markfav on the all
        // tab and notmarkfav on the favourites tab.
        if (arAnnouncementList.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.no_announcement_img).visibility = View.VISIBLE
            findViewById<TextView>(R.id.no_announcement_txt).visibility = View.VISIBLE
            if (!isFav) {
                findViewById<TextView>(R.id.no_announcement_txt).text =
                    getString(R.string.markfav)
            } else {
                findViewById<TextView>(R.id.no_announcement_txt).text =
                    getString(R.string.notmarkfav)
            }
            // Hides no_last_txt, which the favourites branch of onClick turned visible, whenever
            // the list is empty.
            findViewById<TextView>(R.id.no_last_txt).visibility = View.GONE
        } else {
            // INVISIBLE keeps the empty-state views' layout space; no_last_txt is left as it is.
            findViewById<ImageView>(R.id.no_announcement_img).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.no_announcement_txt).visibility = View.INVISIBLE
        }
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btnAnnouncement).setOnClickListener(this)
        findViewById<Button>(R.id.btnFavorite).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view yields a null id and matches neither branch.
        when (v?.id) {
            R.id.btnAnnouncement -> {
                showAnnouncement()
                findViewById<RecyclerView>(R.id.announcementRecycler).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.favoriteRecycler).visibility = View.GONE
                findViewById<TextView>(R.id.no_last_txt).visibility = View.GONE
            }
            R.id.btnFavorite -> {
                findViewById<RecyclerView>(R.id.announcementRecycler).visibility = View.GONE
                findViewById<RecyclerView>(R.id.favoriteRecycler).visibility = View.VISIBLE
                findViewById<TextView>(R.id.no_last_txt).visibility = View.VISIBLE
                showFavorite()
            }
        }
    }

    private fun showAnnouncement() {
        val btnAnnouncement = findViewById<Button>(R.id.btnAnnouncement)
        setAction(btnAnnouncement)
        val btnFavorite = findViewById<Button>(R.id.btnFavorite)
        defaultButtonStyle(btnFavorite)
        isFav = false
        if (CommonUtil.isOnline(this))
            callAnnouncementListApi()
        else
            ToastUtil.showLongToast(this@AnnouncementActivity, getString(R.string.no_internet))
    }

    private fun showFavorite() {
        val btnFavorite = findViewById<Button>(R.id.btnFavorite)
        setAction(btnFavorite)
        val btnAnnouncement = findViewById<Button>(R.id.btnAnnouncement)
        defaultButtonStyle(btnAnnouncement)
        isFav = true
        if (CommonUtil.isOnline(this))
            callAnnouncementFavListApi()
        else
            ToastUtil.showLongToast(this@AnnouncementActivity, getString(R.string.no_internet))
    }

    /**
     * Marks a button as the selected tab with the violet text and light background;
     * defaultButtonStyle undoes this.
     */
    private fun setAction(button: Button) {
        button.setTextColor(ContextCompat.getColor(this@AnnouncementActivity, R.color.colorVoilet))
        button.background =
            ContextCompat.getDrawable(this@AnnouncementActivity, R.drawable.bg_button_light)
    }

    private fun defaultButtonStyle(button: Button) {
        button.setTextColor(ContextCompat.getColor(this@AnnouncementActivity, R.color.colorBlack))
        button.background = null
    }

    private fun callAnnouncementListApi() {
        // The loading dialog is dismissed in both onResponse and onFailure.
        val prgDialog = DialogUtil.showDialogLoading(this@AnnouncementActivity)
        ApiUtil.callAnnouncementListApi(this@AnnouncementActivity, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(prgDialog)
                // Any non-200 response only dismisses the dialog, leaving the list unchanged and
                // showing no message.
                if (response.code() == 200)
                    setData(response)
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(prgDialog)
                ToastUtil.showLongToast(
                    this@AnnouncementActivity,
                    getString(R.string.something_went_wrong)
                )
            }
        })
    }

    private fun callAnnouncementFavListApi() {
        val prgDialog = DialogUtil.showDialogLoading(this@AnnouncementActivity)
        ApiUtil.callAnnouncementFavListApi(this@AnnouncementActivity, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(prgDialog)
                if (response.code() == 200) {
                    setData(response)
                    // Forces announcementFav to 1 on every loaded item, so the favourites tab
                    // treats each row as marked whatever flag the server sent.
                    makeFav()
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(prgDialog)
                ToastUtil.showLongToast(
                    this@AnnouncementActivity,
                    getString(R.string.something_went_wrong)
                )
            }
        })
    }

    private fun callAnnouncementMakeFavListApi(position: Int) {
        val prgDialog = DialogUtil.showDialogLoading(this@AnnouncementActivity)
        var apiRequest = ApiRequest()
        // The position is captured here and used again in the callback, so it must still index the
        // same item when the response arrives.
        apiRequest.announcementId = arAnnouncementList[position].id
        // Asks to mark when the current flag is 0 and to unmark otherwise; for example, flag 1
        // sends isFav false, and success turns the flag to 0.
        apiRequest.isFav = arAnnouncementList[position].announcementFav == 0
        ApiUtil.callAnnouncementMakeFavListApi(
            this@AnnouncementActivity,
            apiRequest,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(prgDialog)
                    if (response.code() == 200 && response.body() != null) {
                        // The local flag flips only after a 200 with a non-null body, so failures
                        // leave the row as it was.
                        arAnnouncementList[position].announcementFav =
                            if (arAnnouncementList[position].announcementFav == 1) 0 else 1
                        announcementAdapter.notifyDataSetChanged()
                        // An item unmarked while the favourites tab is shown leaves the list
                        if (apiRequest.isFav == false && isFav)
                            announcementAdapter.removeFromList(position)
                        // Re-checks the empty state from arAnnouncementList after the flag change
                        // or removal.
                        showHideList()
                    }
                }

                override fun onFailure() {
                    DialogUtil.hideDialogLoading(prgDialog)
                    ToastUtil.showLongToast(
                        this@AnnouncementActivity,
                        getString(R.string.something_went_wrong)
                    )
                }
            })
    }

    fun setData(response: Response<ApiResponse>) {
        // Clearing first means a null body or null list leaves the list empty rather than showing
        // the previous tab's items.
        arAnnouncementList.clear()
        response.body()?.list?.let { arAnnouncementList.addAll(it) }
        announcementAdapter.notifyDataSetChanged()
        showHideList()
    }

    fun makeFav() {
        for (list in arAnnouncementList) {
            list.announcementFav = 1
        }
        announcementAdapter.notifyDataSetChanged()
    }

    fun sendtodetails(position: Int) {
        // An item whose announcementImages is null throws here, before the intent is built.
        arannouncementImages = arAnnouncementList[position].announcementImages!!
        val intent = Intent(this, AnnouncementDetailsActivity::class.java)
        val bundle = Bundle()
        bundle.putString("itemId", arAnnouncementList[position].id)
        bundle.putString("title", arAnnouncementList[position].title)
        bundle.putString("date", arAnnouncementList[position].createdAt)
        bundle.putString("description", arAnnouncementList[position].description)
        // The favourite flag is passed as its int value, 0 or 1, under the key isFav.
        bundle.putInt("isFav", arAnnouncementList[position].announcementFav)
        bundle.putParcelableArrayList("announcement_Images", arannouncementImages)
        intent.putExtras(bundle)
        startActivityForResult(intent,REQUEST_CODE_ACTIVITY_B)
    }

    /**
     * No extra setup here; views are looked up with findViewById where they are used.
     */
    override fun initView() {}
}
