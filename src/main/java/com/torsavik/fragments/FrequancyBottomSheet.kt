/*
 * Shows a bottom sheet of frequency options for one service type and passes the user's choice back
 * to the caller. onCreateView maps the service type to a service name and takes the items either
 * from the cached Home response or from a dashboard API call. setData sorts the items by repeat
 * count, and setAdapter then builds the list. A row click stores the chosen id, repeat count and
 * localized package name in fields. The select button later forwards these fields through
 * onAddClick and saves the package name.
 */
package com.torsavik.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.FrequencyAdapter
import com.torsavik.interfaces.ApiResponseAddressInterface
import com.torsavik.interfaces.OnAddClick
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ApiResponseAddress
import com.torsavik.model.FrequencyModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.AppCompanionUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import retrofit2.Response

/**
 * serviceUtype selects which frequency list is loaded, and onAddClick receives the final
 * selection.
 */
class FrequancyBottomSheet(
    val mContext: Context,
    val serviceUtype: String,
    val onAddClick: OnAddClick,
) :
    RoundedBottomSheetDialogFragment() {

    private var arlFrequency: ArrayList<FrequencyModel> = ArrayList()
    /**
     * Holds the unsorted items that setData appends; arlFrequency is rebuilt from it as a sorted
     * copy.
     */
    private var newFrequency: ArrayList<FrequencyModel> = ArrayList()
    private var serviceName: String = ""
    private var adapter: FrequencyAdapter? = null
    private var mFrequencyId: String? = null
    private var count = 1
    var repeat_count: String = ""
    var packageNameString: String = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.frequancy_bottom_sheet, container, false)
        // "Wheel" and "Baby" both load the Baby list and "Frequency" loads the Home list. Any
        // other value leaves serviceName as initialised, so the cache branch is skipped and the
        // API is called.
        if (serviceUtype == "Wheel" || serviceUtype == "Baby") {
            serviceName = "Baby"
        } else if (serviceUtype == "Frequency") {
            serviceName = "Home"
        }

        if (CommonUtil.isOnline(mContext)) {
            // Home frequencies may already be cached; otherwise load them from the server
            if (AppCompanionUtil.apiUtilFrequency != null && serviceName == "Home") {
                setData(AppCompanionUtil.apiUtilFrequency, view)
            } else {
                callDashboardApi(view, serviceName)
            }
        } else {
            // When offline, only a toast is shown and no list is built.
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }

        view.findViewById<Button>(R.id.btn_select).setOnClickListener {
            // Forwards the values recorded by the most recent row click.
            onAddClick.onClickItem(repeat_count, mFrequencyId!!, packageNameString)
            // Saves the localized package name, not the id, under frequency_type.
            PreferencesManager.saveStringPreferences(mContext, "frequency_type", packageNameString)
            dismiss()
        }

        return view
    }

    private fun callDashboardApi(view: View, serviceName: String) {
        val dialog: Dialog = DialogUtil.showDialogLoading(mContext)
        val countryId =
            PreferencesManager.getStringPreferences(mContext, "country_id")
        ApiUtil.callDashboardApi(mContext, countryId, serviceName, object :
            ApiResponseAddressInterface {
            override fun onResponse(response: Response<ApiResponseAddress>) {
                // Only HTTP 200 fills the list; any other status just closes the loader without a
                // message.
                if (response.code() == 200) {
                    setData(response.body(), view)
                    DialogUtil.hideDialogLoading(dialog)
                } else {
                    DialogUtil.hideDialogLoading(dialog)
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
            }
        })
    }


    private fun setData(
        body: ApiResponseAddress?,
        view: View
    ) {
        if (body != null) {
            arlFrequency.clear()
            val list: List<FrequencyModel>? = body.list
            if (list != null) {
                newFrequency.addAll(list)
            }

            // Sorts ascending by repeat_count, so items with counts 4, 1 and 2 appear as 1, 2, 4.
            arlFrequency = ArrayList(
                newFrequency.sortedWith(
                    compareBy { it.repeat_count }
                )
            )

            Log.d("ddd", "onResponse: $arlFrequency")
            setAdapter(view)
            adapter?.notifyDataSetChanged()
            view.findViewById<RecyclerView>(R.id.rv_frequency).visibility = View.VISIBLE

            // An empty result hides the list right after the line above made it visible.
            if (arlFrequency.isEmpty()) {
                view.findViewById<RecyclerView>(R.id.rv_frequency).visibility = View.GONE
            }

        }
    }

    private fun setAdapter(view: View) {
        // Finds the item whose id equals the saved frequency_id, or null if none matches.
        val proper = arlFrequency.find { it.id == PreferencesManager.getStringPreferences(mContext, "frequency_id") }
        val model = arlFrequency
        val click = object : OnRecyclerItemClick {
            override fun onClick(position: Int) {
                count += 1
                // The position indexes arlFrequency, which is the same list given to the adapter
                // as model, so rows and items line up.
                mFrequencyId = arlFrequency[position].id
                repeat_count = arlFrequency[position].repeat_count.toString()

                // Only the code "en" uses the English package name; any other language code uses
                // the Arabic one.
                if (PreferencesManager.getStringPreferences(mContext, "language_code") == "en") {
                    packageNameString = arlFrequency[position].packageName!!
                }else {
                    packageNameString = arlFrequency[position].packageNameArabic!!
                }

            }
        }
        // Preselect the previously saved frequency, falling back to the first item
        var index = 0
        // indexOf returns -1 when no item matched, which keeps index at 0. If the saved id matches
        // the third item, index becomes 2.
        if (model.indexOf(proper) >= 0) {
            index = model.indexOf(proper)
        }
        adapter = FrequencyAdapter(mContext, model, click, index)
        view.findViewById<RecyclerView>(R.id.rv_frequency).layoutManager =
            LinearLayoutManager(mContext)
        view.findViewById<RecyclerView>(R.id.rv_frequency).adapter = adapter
    }
}
