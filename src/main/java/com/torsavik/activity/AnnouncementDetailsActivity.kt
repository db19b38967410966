/*
 * Shows one announcement passed in through the launching intent's extras: its title, its date
 * reformatted, its HTML description in both a TextView and a WebView, image thumbnails in a grid,
 * and a star icon for its favourite state. onCreate runs setData before initWebView because
 * setData fills the description field that the web view loads. Tapping the star asks the favourite
 * API for the opposite of the current isFav. MakeFavResponseListener then writes the new state
 * back into isFav and redraws the icon, but only after a 200 reply with a body.
 */
package com.torsavik.activity

import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R
import com.torsavik.adapter.AnnouncementThumbnailAdapter
import com.torsavik.model.AnnouncementImage
import com.torsavik.model.ApiRequest
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.TimeUtil

class AnnouncementDetailsActivity : BaseActivity(R.layout.activity_announcement_details), View.OnClickListener {

    /**
     * Favourite state as 0 or 1. It is seeded from the "isFav" extra and replaced by
     * MakeFavResponseListener after a successful request; makeFav treats any non-zero value as
     * favourited.
     */
    var isFav = 0

    /**
     * HTML description read in setData and later handed to the web view by initWebView.
     */
    var description : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setData()
        setListeners()
        setToolbar()
        initWebView()
    }

    override fun initView() {
    }


    override fun setToolbar() {
        // A single space blanks the toolbar title on this screen.
        finView<TextView>(R.id.tv_toolbar_title).text = " "
        finView<ImageView>(R.id.iv_right).visibility = View.GONE

        // White status bar; the light-status-bar flag is OR-ed into the existing flags so the
        // status icons draw dark while the other flags are kept.
        window.statusBarColor = resources.getColor(R.color.colorWhite)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun setListeners() {
        finView<ImageView>(R.id.iv_review_detail).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_review_detail -> {
                // If the "itemId" extra is absent, the tap does nothing.
                val announcementId = intent.getStringExtra("itemId")
                announcementId?.let { makeFav(it) }
            }
        }


    }

    /**
     * This method help to set up all the data and view on this screen
     */
    private fun setData() {

        val data = intent.extras
        val title = data?.getString("title")
        val date = data?.getString("date")
        description = data?.getString("description").toString()
        // The extras bundle must be present here; a missing "isFav" key defaults to 0, meaning not
        // favourite.
        val isfav = data!!.getInt("isFav",0)
        isFav = isfav

        finView<TextView>(R.id.tv_announcement_detail_title).text = title
        // Converts from the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' to MM/dd/yyyy for display.
        finView<TextView>(R.id.tv_announcement_details_date).text = TimeUtil.changeDateFormat(
            date,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "MM/dd/yyyy"
        )


        /** Set the  anouncement-description value to the textView*/
        description?.let {
            // FROM_HTML_MODE_LEGACY renders the markup as styled text rather than showing raw
            // tags.
            finView<TextView>(R.id.tv_announcement_description).text  =  Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
        }

        val arlAnnouncementImage = intent.getParcelableArrayListExtra<AnnouncementImage>("announcement_Images")
        // When the "announcement_Images" extra is missing, the adapter stays null and the grid
        // shows nothing.
        val announcementThumbnailAdapter = arlAnnouncementImage?.let { AnnouncementThumbnailAdapter(this, it) }

        // Three thumbnails per row.
        val gridLayoutManager = GridLayoutManager(this, 3)

        finView<RecyclerView>(R.id.rv_thumbnailImage).layoutManager = gridLayoutManager
        finView<RecyclerView>(R.id.rv_thumbnailImage).adapter = announcementThumbnailAdapter


        setUpDrawable(isFav)
    }

    /**
     * This method will give Html string to the webview
     */

    fun initWebView() {
        val htmlContent: String? = description
        finView<WebView>(R.id.web_view).webChromeClient = WebChromeClient()
        // JavaScript and DOM storage are enabled for the loaded HTML. Overview mode plus a wide
        // viewport fit the page to the screen width, and pinch zoom is allowed without on-screen
        // zoom buttons.
        finView<WebView>(R.id.web_view).settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            defaultTextEncodingName = "utf-8"
        }
        // The page starts at 200 percent scale.
        finView<WebView>(R.id.web_view).setInitialScale(200)
        // Empty base and history URLs; the content is passed as a string with type text/html and
        // UTF-8 encoding.
        finView<WebView>(R.id.web_view).loadDataWithBaseURL("", htmlContent!!, "text/html", "UTF-8", "")
    }

    /**
     * This method sets the favourite icon according to the given favourite state
     */
    fun setUpDrawable(isFve: Int){
        // Only 0 and 1 change the icon; any other value leaves the current image in place.
        when(isFve){
            0 -> finView<ImageView>(R.id.iv_review_detail).setImageResource(R.mipmap.star_deselect_small)
            1 -> finView<ImageView>(R.id.iv_review_detail).setImageResource(R.mipmap.star_small_select)
        }
    }

    /**
     * Method to add or remove a favourite
     */
    private fun callAnnouncementMakeFavListApi(is_fav:Boolean, itemId: String) {
        // The dialog is handed to the listener, which hides it on both success and failure.
        val dialog = DialogUtil.showDialogLoading(this)
        val request = ApiRequest().apply {
            announcementId = itemId
            // Inside apply the ApiRequest is the closest receiver, so this sets the request's
            // isFav, not the activity field.
            isFav = is_fav
        }
        ApiUtil.callAnnouncementMakeFavListApi(
            this, request,
            MakeFavResponseListener(dialog, this,is_fav)
        )
    }

    /**
     * This method will make the favourite enable or disable as per user requirement
     * @param announcementId is the id of the announcement
     */
    private fun makeFav(announcementId:String) {
        // A value of 0 requests favouriting (true); any other value requests removal (false).
        if (isFav == 0)
            callAnnouncementMakeFavListApi(true,announcementId )
        else
            callAnnouncementMakeFavListApi(false,announcementId )
    }

}
