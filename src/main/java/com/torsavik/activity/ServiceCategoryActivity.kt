/*
 * Shows the service types passed in by the launching screen as a grid and opens the purchase
 * screen for a chosen one. onCreate sets the toolbar, decides whether the call button is shown,
 * attaches click listeners, and then reads the intent list and builds the grid. serviceType is
 * shared with the adapter, and senddatatoservcie indexes into it by position to fill the extras
 * for ServicePurchaseActivity. The two buttons open the dialer with the toll-free number or open
 * support chat.
 */
package com.torsavik.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsavik.R
import com.torsavik.adapter.ServiceCatergoryAdapter
import com.torsavik.model.ServiceTypeModel
import com.torsavik.util.SupportChat

class ServiceCategoryActivity : BaseActivity(R.layout.activity_servicecatorgy) {
    /**
     * Empty until mGetIntent replaces it with the list from the intent. It stays empty if that
     * extra is missing.
     */
    private var serviceType = ArrayList<ServiceTypeModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        initView()
        setListeners()
        mGetIntent()
    }

    private fun mGetIntent() {
        // Reads the parcelable list under the key data_service. The result is null when the extras
        // or that key are absent.
        val serviceTypebundle: ArrayList<ServiceTypeModel>? =
            intent?.extras?.getParcelableArrayList("data_service")
        Log.d("ddd", "mGetIntent: $serviceTypebundle")
        if (serviceTypebundle != null) {
            for (service in serviceTypebundle) {
                serviceType = serviceTypebundle
            }
            Log.d("DataList", "No data available${serviceType}")
        } else {
            Log.d("DataList", "No data available")
        }
        // Two columns. The lookup below gives positions 0, 3, 6 and so on both columns and all
        // others one, so rows go full width, then two halves, then full width again.
        val layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        // Every third item spans the full row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position % 3 == 0) 2 else 1
            }
        }
        // Built after serviceType has been replaced, so the adapter holds the list from the
        // intent.
        val adapter = this@ServiceCategoryActivity.let {
            ServiceCatergoryAdapter(
                it,
                serviceType
            )
        }
        findViewById<RecyclerView>(R.id.rcv_category).apply {
            this.adapter = adapter
            this.layoutManager = layoutManager
            this.itemAnimator = DefaultItemAnimator()
            this.isNestedScrollingEnabled = true
        }
    }

    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).text =
            getString(R.string.serviilst)
        // INVISIBLE keeps the space these views take in the toolbar layout.
        findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
        // White status bar with the light-status-bar flag, so the system draws dark icons on it.
        window.apply {
            statusBarColor = resources.getColor(R.color.colorWhite)
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun initView() {
        // Visibility is set only when country data exists: hidden for a null or empty tollFree,
        // shown otherwise. Without country data the button keeps its layout default.
        getCountryData()?.let { list ->
            findViewById<TextView>(R.id.tv_call_now1).visibility =
                if (list.tollFree.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun setListeners() {
        findViewById<TextView>(R.id.tv_call_now1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_start_chat1).setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        // Dispatches by view id. A null view or any other id does nothing.
        when (p0?.id) {
            R.id.tv_call_now1 -> {
                callnumber()
            }
            R.id.tv_start_chat1 ->{
                SupportChat.openHelp(this@ServiceCategoryActivity)
            }
        }
    }

    fun callnumber() {
        // Does nothing when there is no country data or no tollFree number.
        getCountryData()?.let { list ->
            list.tollFree?.let {
                dialPhoneNumber(it)
            }
        }
    }

    private fun dialPhoneNumber(phoneNumber: String) {
        // ACTION_DIAL opens the dialer with the number filled in. The user still has to place the
        // call.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")

        startActivity(intent)
    }

    /**
     * position must be a valid index into serviceType, or the list lookups throw
     * IndexOutOfBoundsException. Each extra is read directly from that entry.
     */
    fun senddatatoservcie(position: Int) {
        val name = serviceType[position].name
        val serviceid = serviceType[position].serviceTypeId
        val uiType = serviceType[position].uiType
        val description = serviceType[position].description
        val basePrice = serviceType[position].isActive
        val estimatedHours = serviceType[position].servicePackageCount

        startActivity(Intent(this@ServiceCategoryActivity, ServicePurchaseActivity::class.java).apply {
            putExtra("service_package", serviceType[position].name)
            putExtra("service_id", serviceType[position].id)
            putExtra("service_typeid", serviceType[position].serviceTypeId)
            putExtra("service_uitype", serviceType[position].uiType)
            putExtra("service_catcount", serviceType[position].serviceCategoryCount)
            putExtra("isactive", serviceType[position].isActive)
            putExtra("rhclue", serviceType[position].rhClub)
            putExtra("promo_code", "")
        })
    }
}
