/*
 * Presents a three-slide RH credit tour whose amounts depend on the user's country. initView
 * reverse-geocodes the stored latitude and longitude into country before onCreate requests the
 * country list. The callback finds the entry whose name matches country and builds one TourModel
 * per slide, with that entry's rewards and invite amount put into the text. It then hands arlTour
 * to the pager, which reveals the got-it button on the last slide; that button and iv_close both
 * finish the activity.
 */
package com.torsavik.activity

import android.content.Context
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.rennonex.commonclassutil.ToastUtil
import com.google.android.material.tabs.TabLayoutMediator
import com.torsavik.R
import com.torsavik.adapter.RhCreditTourAdapter
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.model.TourModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import retrofit2.Response
import java.util.Locale

class RhCreditTourActivity : BaseActivity(R.layout.activity_rh_credit_tour), View.OnClickListener {

    val arlTour: ArrayList<TourModel> = arrayListOf()
    val mContext = this

    val arlCountry: ArrayList<ListModel> = arrayListOf()
    var country = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        setListeners()


        fetchdatacontrymaster()
    }

    override fun initView() {
        val val2 =  PreferencesManager.getStringPreferences(mContext, "longitude")
        val val1 =  PreferencesManager.getStringPreferences(mContext, "latitude")
        Log.d("dd","mGetIntent: "+val1+val2)
        val lon = val2.toDoubleOrNull()
        val lat =   val1.toDoubleOrNull()
        if (lat != null && lon != null) getCountry(this, lat, lon)
    }

    // Resolves the country name for the location and stores it in [country]
    fun getCountry(mContext: Context, lat: Double, lng: Double) {
        // getFromLocation runs synchronously here, so country is already set by the time the
        // country-list callback compares against it. Any exception, including get(0) on an empty
        // result list, is swallowed and leaves country unchanged.
        try {
            val geocoder = Geocoder(mContext, Locale.US)
            val Address = geocoder.getFromLocation(lat, lng, 1)
            country = Address?.get(0)?.countryName.toString()
        } catch (e: Exception) {
        }
    }


    /**
     * arlTour must be filled before this runs, because both the adapter and the last-page check
     * read it.
     */
    fun setAdapter() {
        val adapter = RhCreditTourAdapter(mContext, arlTour)
        findViewById<ViewPager2>(R.id.vp_tour).adapter = adapter

        // The tab configurer is empty, so each tab is an unlabeled indicator linked to its page.
        TabLayoutMediator(findViewById(R.id.tab_dots), findViewById(R.id.vp_tour)) { tab, pos ->

        }.attach()

        findViewById<ViewPager2>(R.id.vp_tour).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // With the three slides built below, only position 2 shows the button. With an
                // empty list, size-1 is -1 and no position matches.
                if (position == arlTour.size-1){
                    CommonUtil.enableView(findViewById(R.id.btn_got_it))
                    findViewById<Button>(R.id.btn_got_it).visibility = View.VISIBLE
                }else{
                    CommonUtil.disableView(findViewById(R.id.btn_got_it))
                    findViewById<Button>(R.id.btn_got_it).visibility = View.INVISIBLE
                }
            }
        })
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_got_it).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
    }

    override fun setToolbar() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close, R.id.btn_got_it -> {
                finish()
            }
        }
    }



    /**
     * A non-200 response dismisses the dialog but builds no slides and never calls setAdapter, so
     * the pager is left without an adapter.
     */
    private fun fetchdatacontrymaster() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callCountryListApi(mContext,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialog)

                    if (response.code() == 200) {

                        // A null body or list leaves arlCountry empty, so no entry matches and no
                        // slide is built.
                        arlCountry.clear()
                        val rsp = response.body()
                        rsp?.list?.let { arlCountry.addAll(it) }


                        for (model in arlCountry) {
                            // Case-insensitive match against the geocoded English name. With no
                            // match arlTour stays empty and the pager gets no pages.
                            if (model.name.equals(country, ignoreCase = true)) {

                                val invite_amountTv = model.invite_amount
                                val rewardsTv = model.rewards.toString()

                                // The three lists are index-aligned: slide i takes images[i],
                                // titles[i] and details[i]; slide 0 is used unchanged.
                                val images = arrayListOf(R.mipmap.tour_1, R.mipmap.tour_2,
                                    R.mipmap.tour_3)
                                val titles = arrayListOf(
                                    getString(R.string.take_tour_title_1),
                                    getString(R.string.take_tour_title_2),
                                    getString(R.string.take_tour_title_3),
                                )
                                val details = arrayListOf(
                                    getString(R.string.take_tour_detail_1),
                                    getString(R.string.take_tour_detail_2),
                                    getString(R.string.take_tour_detail_3),
                                )

                                images.forEachIndexed { i: Int, img: Int ->
                                    val tour = TourModel()
                                    tour.image = img
                                    if (i == 0) {
                                        tour.title = titles[i]
                                        tour.detail = details[i]

                                    }


                                    // Slide 1 inserts the rewards value. Arabic text has a single
                                    // # placeholder that takes currency and amount together. Other
                                    // languages have QAR replaced by currency and 0000 by the
                                    // amount, with every occurrence of each replaced. For example,
                                    // with currency AED and rewards 50, a detail reading Earn QAR
                                    // 0000 becomes Earn AED 50.
                                    if (i == 1) {


                                        if (langCode == "ar") {
                                            tour.title = titles[i]
                                            tour.detail = details[i]
                                                .replace("#", "${currency} $rewardsTv")
                                        } else {
                                            tour.title = titles[i]
                                            tour.detail =
                                                details[i].replace("QAR", "${currency}").replace("0000", "$rewardsTv")
                                        }
                                    }

                                    // Slide 2 follows the same scheme with invite_amount, but the
                                    // non-Arabic text is matched on 000 after QAR has already been
                                    // replaced.
                                    if (i == 2) {

                                        if (langCode == "ar") {
                                            tour.title = titles[i]
                                            tour.detail = details[i]
                                                .replace("#", "${currency} $invite_amountTv")
                                        } else {
                                            tour.title = titles[i]
                                            tour.detail = details[i]
                                                .replace("QAR", "${currency}")
                                                .replace("000", "$invite_amountTv")
                                        }


                                    }
                                    arlTour.add(tour)

                                }
                                // Stops at the first matching entry, so duplicate names in the
                                // list cannot add a second set of slides.
                                break

                            }
                        }

                        // Reached even when no entry matched, which gives the pager an empty
                        // adapter.
                        setAdapter()

                        return

                    }
                }

                // The failure path never calls setAdapter, so the pager stays without an adapter.
                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialog)

                    ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
                }

            })
    }
}
