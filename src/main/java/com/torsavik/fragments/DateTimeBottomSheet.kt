/*
 * Shows a bottom sheet for picking a time slot, with the chosen slot's arrival time, the frequency
 * in hours and a finish window. One list given to the constructor backs both the grid adapter and
 * the labels, and the constructor's position is the slot shown first. Tapping a cell redraws the
 * labels for that index, tells the adapter to mark it and reports the index through onSelect. The
 * next button only closes the sheet.
 */
package com.torsavik.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import com.torsavik.R
import com.torsavik.adapter.MainAdapter
import com.torsavik.interfaces.OnTimeSelect
import com.torsavik.model.AvailableTimeModel
import com.torsavik.util.PreferencesManager

class DateTimeBottomSheet(
    val mContext: Context,
    val position: Int,
    rlTime: ArrayList<AvailableTimeModel>,
    val mFrom: String = "reschedule",
    val currency: String,
    private val freq:Double,
    val onSelect: OnTimeSelect,

) :
    AddInstructionRoundedBottomSheetDialogFragment() {
    private val arlTime: ArrayList<AvailableTimeModel>
    var langCode: String? = null

    init {
        langCode = PreferencesManager.getStringPreferences(mContext, "language_code")
        // The same list object is kept, not copied, so the adapter and the click handler index
        // into one list.
        arlTime = rlTime
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.datetime_bottom_sheet, container, false)
        setUi(view)

        return view
    }

    /**
     * [time] ("HH:mm", any seconds part dropped) moved on by the booked hours, which may be
     * fractional: "09:00" with 1.5 hours gives "10:30".
     */
    private fun shifted(time: String): String {
        // Converts to minutes since midnight and adds freq rounded to whole minutes, so 1.25 hours
        // adds 75. The hour is not wrapped at midnight or zero-padded: "23:30" with 1 hour gives
        // "24:30", and "08:00" with 0.5 gives "8:30".
        val minutes = Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]) + Math.round(freq * 60).toInt()
        return "${minutes / 60}:" + (minutes % 60).toString().padStart(2, '0')
    }

    private fun setUi(view: View) {
         view.findViewById<Button>(R.id.btn_next).setOnClickListener {
             dismiss()
         }
        var adapter = MainAdapter(mContext, arlTime, position, mFrom, currency)
        view.findViewById<GridView>(R.id.gridview_dateTime).setAdapter(adapter)
        view.findViewById<TextView>(R.id.tv_freq).text = "${getString(R.string.frq)} $freq hr "
        // position must be a valid index into the list or this lookup throws, and the !! calls
        // below throw when startTime or endTime is null.
        view.findViewById<TextView>(R.id.tv_startTime).text = "${getString(R.string.professional_arrive_time)} ${arlTime[position].time} "
        // Finish window: slot start and end times shifted by the frequency
        var startTime = shifted(arlTime[position].startTime!!)
        var startTime1 = shifted(arlTime[position].endTime!!)
        view.findViewById<TextView>(R.id.tv_finish_time).text = "${getString(R.string.professional_finish_time)} $startTime-$startTime1 "
        view.findViewById<GridView>(R.id.gridview_dateTime).setOnItemClickListener(object :
            AdapterView.OnItemClickListener {
            override fun onItemClick(
                p0: AdapterView<*>?,
                p1: View?,
                p2: Int,
                p3: Long
            ) {
                // p2 is the clicked cell's index and is used directly as an index into arlTime,
                // the same list the adapter was built on.
                var startTime3 = shifted(arlTime[p2].startTime!!)
                var startTime4 = shifted(arlTime[p2].endTime!!)
                view.findViewById<TextView>(R.id.tv_freq).text = "${getString(R.string.frq)} $freq hr "
                view.findViewById<TextView>(R.id.tv_startTime).text = "${getString(R.string.professional_arrive_time)} ${arlTime[p2].time} "
                view.findViewById<TextView>(R.id.tv_finish_time).text = "${getString(R.string.professional_finish_time)} $startTime3-$startTime4 "

                adapter.setDefaultPos(p2)
                onSelect.onSelect(p2)
            }
        })
    }
}
