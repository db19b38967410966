/*
 * Shows a list of dates as tappable day-number circles with weekday labels, and keeps track of one
 * selected position. Rows are drawn from arlDates, and monthSlots is read at the same index.
 * Tapping a date stores its position in mSelPos and redraws every row; the row that then matches
 * mSelPos reports itself through onRecyclerItemClick. updatePosition and updateClick let the
 * caller set the selection, moving one row ahead when the chosen date is a week-off day or an
 * active entry in holidaydata. Week-off rules come from a JSON country record stored in
 * preferences.
 */
package com.torsavik.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.HolidaylistModel
import com.torsavik.model.ListModel
import com.torsavik.model.MonthSlotsModel
import com.torsavik.util.PreferencesManager
import com.torsavik.util.TimeUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * arlDates sets the row count. When monthSlots is not empty it is read at the same index, so it
 * needs at least as many entries as arlDates.
 */
class DateAdapter(private val mContext: Context,
                  private val arlDates: java.util.ArrayList<Date>,
                  private val holidaydata: java.util.ArrayList<HolidaylistModel>,
                  private var monthSlots: java.util.ArrayList<MonthSlotsModel>,
                  private val isCountryHoliday :Boolean,
                  private val onRecyclerItemClick: OnRecyclerItemClick) :
    RecyclerView.Adapter<DateAdapter.ViewHolder>() {
    /**
     * Index of the selected date, starting at the first row. Each bound position is compared
     * against it, so a value outside 0 until arlDates.size highlights no row.
     */
    private var mSelPos = 0
    private var isSlotAvailable :Boolean = true
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rowView = LayoutInflater.from(mContext)
            .inflate(R.layout.row_select_date, parent, false)
        return ViewHolder(rowView)
    }

    override fun getItemCount() = arlDates.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View = itemView
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val holderView = holder.view
         val locale: Locale
             // Any language code other than "en", including an unset one, gives Arabic weekday
             // names.
             if (PreferencesManager.getStringPreferences(mContext,"language_code") == "en") {
                locale = Locale.US
            }else{
                 locale = Locale("ar")
             }
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = arlDates[position]
        try {
                 holderView.findViewById<TextView>(R.id.tv_day)
                    .text = TimeUtil.changeFormat("EEE", arlDates[position],locale)


        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so one is added to get the 1 to 12 month used in
        // holiday keys.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

        if (monthSlots.size!=0) {
            // A slot applies only when its date string equals this row's day of month with no zero
            // padding, e.g. "5" for the 5th.
            if ( monthSlots[position].date.equals(calendar.get(Calendar.DAY_OF_MONTH).toString())) {
                Log.d("dd", "onBindViewHolder: ")
                if (monthSlots[position].isHoliday) {
                    holderView.findViewById<TextView>(R.id.tv_date).text =
                        calendar.get(Calendar.DAY_OF_MONTH).toString()
                    holderView.findViewById<TextView>(R.id.tv_date).setOnClickListener(null)
                    holderView.findViewById<TextView>(R.id.tv_date)
                        .setBackgroundResource(R.drawable.circle_grey_border)
                    holderView.findViewById<TextView>(R.id.tv_date)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.colorBorder))
                    holderView.findViewById<TextView>(R.id.tv_day)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.colorBorder))
                }
            }
        }


        isMatchingDateAndTime(day,position)

        isDateHoliday(year.toString(), month.toString(), day.toString())


        holderView.findViewById<TextView>(R.id.tv_date).text =
            calendar.get(Calendar.DAY_OF_MONTH).toString()
        // adapterPosition is read when the tap happens, so the selection follows the row if items
        // shift after binding.
        holderView.findViewById<TextView>(R.id.tv_date).setOnClickListener {
            mSelPos = holder.adapterPosition
            notifyDataSetChanged()
        }
        holderView.findViewById<TextView>(R.id.tv_date)
            .setBackgroundResource(R.drawable.circle_black_border)
        holderView.findViewById<TextView>(R.id.tv_date)
            .setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        holderView.findViewById<TextView>(R.id.tv_day)
            .setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorBlack
                )
            )

        if (mSelPos == position) {
            holderView.findViewById<TextView>(R.id.tv_date)
                .background = ContextCompat.getDrawable(mContext, R.drawable.circle_voilet)
            holderView.findViewById<TextView>(R.id.tv_date)
                .setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.colorWhite
                    )
                )
            // This fires on every bind of the selected row, not only on taps, so a
            // notifyDataSetChanged or scrolling the row back into view reports the same position
            // again.
            onRecyclerItemClick.onClick(position)
        } else {
            holderView.findViewById<TextView>(R.id.tv_date)
                .background = ContextCompat.getDrawable(mContext, R.drawable.circle_black_border)
            holderView.findViewById<TextView>(R.id.tv_date)
                .setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.colorBlack
                    )
                )
        }


    }



    /**
     * Looks up one calendar day in holidaydata using a zero-padded key, so day "7" and month "3"
     * give a key starting "07-03-" followed by the year. A match counts only when isActive is
     * exactly "true"; the check is case-sensitive, so "True" does not mark a holiday. An empty
     * list returns false.
     */
    private fun isDateHoliday(year: String,
                              month: String,
                              day: String): Boolean {

        // Holiday dates are stored as dd-MM-yyyy
        val dmd =  ( if (day.length == 1) "0"+day else day)+"-"+ (if (month.length == 1) "0"+month else month)+"-"+year
        for (dmy in holidaydata) {
            val holidaydmy =dmy.dmy
            val isholiday = dmy.isActive
            if (dmd == holidaydmy && isholiday.equals("true",ignoreCase = false)) {
                return true
            }
            println("dmy: $holidaydmy")
        }

        return false
    }

    /**
     * Returns true when today's day of month equals givenDate and the clock is past 19:00. Only
     * the day number is compared, so the same number in another month also matches. Zero-padded
     * HH:mm strings sort like times, so "19:05" compares above "19:00" and "18:59" below it.
     */
    private fun isMatchingDateAndTime(givenDate: Int, position: Int): Boolean {
        val currentCalendar: Calendar = Calendar.getInstance()
        val currentDate: Int = currentCalendar.get(Calendar.DATE)
        val isMatchingDate: Boolean = currentDate == givenDate

        val sdf: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        sdf.setTimeZone(TimeZone.getDefault())
        val currentTime: String = sdf.format(currentCalendar.getTime())

        val targetTime: String = "19:00"
        val isBefore7PM: Boolean = currentTime.compareTo(targetTime) > 0

        return isMatchingDate && isBefore7PM
    }

    /**
     * Takes a Calendar.DAY_OF_WEEK value, where Sunday is 1 and Saturday is 7. When isHoliday is
     * true, a weekOffDay of 0 matches Sunday (1) and a weekOffDay of 5 matches Friday (6). Any
     * other weekOffDay, a false isHoliday or an empty preference returns false. The JSON is parsed
     * again on every call.
     */
    private fun isFriday(givenDate: Int): Boolean {
        val weekDay = PreferencesManager.getStringPreferences(mContext, "country_data")
        val listModelType = object : TypeToken<ListModel>() {}.type
        var countryDetail: ListModel? = null
        if( weekDay.isNotEmpty()){
            countryDetail = Gson().fromJson(weekDay, listModelType)
        }
        return if (countryDetail != null) {
            if(countryDetail?.weekOffDay == 0 && countryDetail?.isHoliday == true){
                return   givenDate == 1
            }else if(countryDetail?.weekOffDay == 5 && countryDetail?.isHoliday == true){
                return  givenDate == 6
            }
            return false

        }else{
            return false
        }
    }

     // Moves the selection to the next date when the given one is a week-off day or holiday
     fun updatePosition(position:Int) {
         val calendar: Calendar = Calendar.getInstance()
         calendar.time = arlDates[position]
         val year = calendar.get(Calendar.YEAR)
         val month = calendar.get(Calendar.MONTH) + 1
         val day = calendar.get(Calendar.DAY_OF_MONTH)
         val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        // On a week-off day or holiday the selection moves one row forward without checking that
        // next date. For the last row this makes mSelPos equal arlDates.size, which no row
        // matches.
        if (!isFriday(dayOfWeek) && !isDateHoliday(year.toString(),month.toString(),day.toString())){
            mSelPos = position
        }else{
             mSelPos = position + 1
         }

         notifyDataSetChanged()
    }
     /**
      * Sets mSelPos the same way as updatePosition, to position or position + 1, but does not call
      * notifyDataSetChanged, so rows redraw only when something else triggers it.
      */
     fun updateClick(position: Int) {
         for (date in arlDates){
             val calendar: Calendar = Calendar.getInstance()
             calendar.time = arlDates[position]
             val year = calendar.get(Calendar.YEAR)
             val month = calendar.get(Calendar.MONTH) + 1
             val day = calendar.get(Calendar.DAY_OF_MONTH)
             val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
             if (isFriday(dayOfWeek) || isDateHoliday(year.toString(),month.toString(),day.toString())){
                 mSelPos = position + 1
                 break
             }else{
                 mSelPos = position
             }
         }


     }
     fun updateSlotAvailable(isAvailable:Boolean) {
         isSlotAvailable = isAvailable
         notifyDataSetChanged()

     }
}
