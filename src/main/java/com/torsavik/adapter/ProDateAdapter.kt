/*
 * Binds a list of DateModel rows into date cells, where one enabled cell at a time is styled as
 * selected and reported through OnRecyclerItemClick. The selection lives in mLastSelectPosition. A
 * tap or updateLastSelectedPosition writes it and then calls notifyDataSetChanged. Every bind of
 * an enabled row copies it into mSelPos and styles the row against it. Rows whose showdate is
 * "false" are drawn grey with no click listener and never take the selected style. isDateHoliday
 * builds a day-month-year key and looks it up in the holiday list.
 */
package com.torsavik.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torsavik.R
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.DateModel
import com.torsavik.model.HolidaylistModel
import com.torsavik.util.PreferencesManager

import kotlinx.android.synthetic.main.row_select_date.view.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class ProDateAdapter(private val mContext: Context, private val arlDates: ArrayList<DateModel>, private val holidaydata: ArrayList<HolidaylistModel>,
                     private val isCountryHoliday: Boolean, private val onRecyclerItemClick: OnRecyclerItemClick) :
        RecyclerView.Adapter<ProDateAdapter.ViewHolder>() {

    private var isPro: Boolean = false

    /**
     * Position each bound row is compared against; it is reassigned from mLastSelectPosition at
     * the start of every enabled-row bind, so it only mirrors that field during binding.
     */
    private var mSelPos: Int = 0

    /**
     * Selected position that survives rebinding; it starts at 0, so the first row shows as
     * selected until a tap or updateLastSelectedPosition changes it.
     */
    private var mLastSelectPosition: Int = 0

    private var todaydatematch: Boolean = false

    private var todaydate = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_select_date, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return arlDates.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val view = holder.view

        val locale: Locale = if (PreferencesManager.getStringPreferences(mContext, "language_code") == "en") {
            Locale.US
        } else
            Locale("ar")

        val c = Calendar.getInstance()

        try {
            view.tv_day.text = arlDates[position].dayname
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val year = c.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so the ninth month comes back as 8 and becomes 9 here.
        val month = c.get(Calendar.MONTH) + 1
        val day = c.get(Calendar.DAY_OF_MONTH)

        todaydate = c.get(Calendar.DAY_OF_MONTH).toString()
        Log.d("dd",  "onBindViewHolder: ")

        isDateHoliday(year.toString(), month.toString(), day.toString())

            // Rows flagged with the string "false" are shown but cannot be selected; clearing the
            // listener stops a recycled view from keeping a click handler set for an earlier
            // enabled row.
            if (arlDates[position].showdate == "false") {

            view.tv_date.text = arlDates[position].filterdate
            view.tv_date.setOnClickListener(null)
            view.tv_date.setBackgroundResource(R.drawable.circle_grey_border)
            view.tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.colorBorder))
            view.tv_day.setTextColor(ContextCompat.getColor(mContext, R.color.colorBorder))
        } else {
            mSelPos = mLastSelectPosition

            view.tv_date.text = arlDates[position].filterdate
            // adapterPosition is read at tap time instead of capturing position, so the tap
            // targets the row's current place; the full rebind then restyles every cell against
            // the new selection.
            view.tv_date.setOnClickListener {
                mSelPos = holder.adapterPosition
                mLastSelectPosition = holder.adapterPosition
                notifyDataSetChanged()
            }

            view.tv_date.setBackgroundResource(R.drawable.circle_black_border)
            view.tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
            view.tv_day.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))

            if (mSelPos == position) {

                view.tv_date.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_voilet))
                view.tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                // Fires on every bind of the selected row, not only on the tap, so the listener
                // runs again each time the list is rebound while this row is bound.
                onRecyclerItemClick.onClick(position)
            } else {
                view.tv_date.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_black_border))
                view.tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
            }
        }


    }

    /**
     * Pads a single-digit day and month with a leading zero and joins them with dashes, e.g. day
     * "7" and month "9" become "07-09-" followed by the year. It then scans holidaydata in order
     * and returns true on the first entry whose dmy equals that string and whose isActive is
     * exactly "false", compared case-sensitively. It returns false otherwise, including for an
     * empty list.
     */
    fun isDateHoliday(year:String, month:String, day:String): Boolean {
        // Check if the provided date matches an inactive entry in the holiday list
        var date = day
        if (day.length == 1)
            date = "0$day"

        var month1 = month
        if (month.length == 1)
            month1 = "0$month"

        var dateString = "$date-$month1-$year"

        for (holiday in holidaydata) {
            val dmy = holiday.dmy
            val active = holiday.isActive
            if (dateString ==  dmy && active.equals("false", false))
            {
                return true
            }
            // Reached for each entry that did not return, so the scan logs every dmy before a
            // match, or all of them when nothing matches.
            println("dmy: $dmy") // Print dmy of each non-matching entry
        }

        return false
    }

    private fun isMatchingDateAndTime(givenDate: Int): Boolean {
        val currentDate = Calendar.getInstance()

        // Compare the dates
        val isDateMatch = currentDate.get(Calendar.DAY_OF_MONTH) == givenDate

        // Get the local timezone
        val localTimeZone = TimeZone.getDefault()
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        sdf.timeZone = localTimeZone

        // Get the current time in the local timezone
        val currentTime = sdf.format(currentDate.time)

        // Check if the time is greater than "19:00"
        val isTimeGreater = currentTime.compareTo("19:00") > 0

        // Return true only if both date and time conditions are met
        return isDateMatch && isTimeGreater
    }

    /**
     * Sets the selection from outside the adapter and stores isPro. The listener is called here at
     * once and, if that row is enabled, called again when the rebind reaches it.
     */
    fun updateLastSelectedPosition(position: Int, isPro: Boolean) {
        this.mLastSelectPosition = position
        this.isPro = isPro

        onRecyclerItemClick.onClick(position)
        notifyDataSetChanged()
    }

    private fun isFriday(dayValue: Int): Boolean {
        // Check if the day value corresponds to Friday
        return dayValue == 6
    }
}
