/*
 * Date and time helpers built on SimpleDateFormat and Calendar. They format today or an offset
 * day, convert strings between patterns, turn UTC server timestamps into device-local text or
 * relative "ago" labels, compare parsed dates with the current time, and show a date-of-birth
 * picker capped at 13 years ago. Each call builds its own formatters, so no formatter state is
 * shared between calls. Most parse failures are caught and return "" or null; getDateDifference
 * lets ParseException reach the caller. Patterns built without a locale use the device default,
 * and the others use US or the CommonUtil locale.
 */
package com.torsavik.util

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.widget.TextView
import com.rennonex.commonclassutil.LogUtil
import com.torsavik.R
import com.torsavik.interfaces.OnDateSet
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class TimeUtil {

    companion object {

        /**
         * Patterns passed in as format arguments; the US pattern puts the month first, and the IN
         * pattern puts the day first.
         */
        const val DATE_FORMAT_US = "MM/dd/yyyy"
        const val DATE_FORMAT_IN = "dd/MM/yyyy"
        const val TIME_FORMAT_24_HOUR = "HH:mm"
        const val TIME_FORMAT_24_HOUR_SERVER = "HH:mm:ss"
        const val TIME_FORMAT_12_HOUR = "hh:mm a"
        const val DATE_TIME_FORMAT = "dd/MM/yyyy hh:mm a"
        private const val SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
        const val SERVER_DATE_FORMAT_REQ = "yyyy-MM-dd"
        /**
         * The 'T' and 'Z' are quoted literals, so the pattern itself carries no zone; callers must
         * set UTC on the formatter, as the converters below do.
         */
        const val SERVER_DATE_FORMAT_TZ = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        const val DAY_OF_WEEK = "EEE"
        const val DAY_OF_WEEK_FULL = "EEEE"

        fun getCurrentDate(mContext: Context, format: String): String {
            val c = Calendar.getInstance()
            // Uses the CommonUtil locale, so month names and digits follow it.
            val df = SimpleDateFormat(format, CommonUtil.getLocale(mContext))
            return df.format(c.time)
        }

        /**
         * addDays can be negative: -1 gives yesterday. Calendar.add rolls the month and year, so
         * the last day of a month plus 1 gives the first of the next month.
         */
        fun getDate(mContext: Context, format: String, addDays: Int): String {
            val c = Calendar.getInstance()
            if (addDays != 0) {
                c.add(Calendar.DATE, addDays)
            }
            val df = SimpleDateFormat(format, CommonUtil.getLocale(mContext))
            return df.format(c.time)
        }

        /**
         * The Locale.US default keeps digits and AM/PM markers in English unless the caller passes
         * another locale.
         */
        fun changeFormat(format: String, date: Date, locale: Locale = Locale.US): String {
            val sdf = SimpleDateFormat(format, locale)
            return sdf.format(date)
        }

        /**
         * The picker opens on today. The chosen day is written to tvDate and passed to onDateSet,
         * both formatted with the given pattern in Locale.US.
         */
        fun showDobPicker(
            mContext: Context, format: String, tvDate: TextView,
            onDateSet: OnDateSet? = null
        ) {
            val dateFormatter = SimpleDateFormat(format, Locale.US)
            val newCalendar = Calendar.getInstance()

            val toDatePickerDialog =
                DatePickerDialog(
                    mContext,
                    R.style.DateDialogTheme,
                    DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->

                        newCalendar.set(year, monthOfYear, dayOfMonth)
                        // The listener writes into the same calendar used for the max date; by
                        // then the max date has already been applied, so the cap is unaffected.
                        tvDate.text = dateFormatter.format(newCalendar.time)
                        onDateSet?.onDateSet(dateFormatter.format(newCalendar.time))
                    },
                    newCalendar[Calendar.YEAR],
                    newCalendar[Calendar.MONTH],
                    newCalendar[Calendar.DAY_OF_MONTH]
                )

            // The latest selectable day is exactly 13 years before today.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, -13)
            val todaysDate = calendar.time

            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            println("Year: $year")
            println("Month: $month")
            println("Day: $day")

            // Calendar months are zero-based, month holds the one-based value
            newCalendar.set(year, month - 1, day)

            // newCalendar keeps the current time of day, so the cap falls at that moment on the
            // capped day. It must be set before show.
            toDatePickerDialog.datePicker.maxDate = (newCalendar.timeInMillis)
            toDatePickerDialog.show()
        }

        //server date -> in gmt or utc
        fun changedDateFormatGMTToLocal(
            context: Context,
            serverDate: String,
            format: String,
            inputFormat: String = "yyyy-MM-dd HH:mm:ss"
        ): String {
            try {
                // Parses the input in UTC and formats it in the device zone. For example, 10:00:00
                // on a UTC+05:30 device comes out as 03:30 PM with the hh:mm a pattern.
                val dateFormat = SimpleDateFormat(inputFormat, context.resources.configuration.locale)
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                val sdf = SimpleDateFormat(format, Locale.US)
                sdf.timeZone = TimeZone.getDefault()
                val date = dateFormat.parse(serverDate)
                // Any failure, including a null date, is caught by the broad catch and yields "".
                return sdf.format(date!!).replace("am", "AM").replace("pm", "PM")

            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }


        fun changeDateFormat(inputDate: String?, inputFormat: String, outputFormat: String): String {
            // Parses with the device default locale and outputs in US. Both null input and a parse
            // failure return "".
            val inputFormatter = SimpleDateFormat(inputFormat)
            val outputFormatter = SimpleDateFormat(outputFormat, Locale.US)
            if (inputDate == null)
                return ""
            val date: Date?
            var str = "";

            try {
                date = inputFormatter.parse(inputDate)
                if (date != null) {
                    str = outputFormatter.format(date)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return str.replace("am", "AM").replace("pm", "PM")
        }

        //server date -> in gmt
        @SuppressLint("SimpleDateFormat")
        fun covertTimeToTextGMTNotification(serverDate: String, mContext: Context): String {

            try {
                // serverDate must match the UTC ISO pattern, milliseconds included.
                val dateFormat = SimpleDateFormat(SERVER_DATE_FORMAT_TZ, mContext.resources?.configuration?.locale)
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                val sdf = SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US)

                sdf.timeZone = TimeZone.getDefault()
                val date = dateFormat.parse(serverDate)

                // This text is only logged; the result below is built from the time difference.
                val dateToday = sdf.format(date!!)
                    .replace("a.m.", "A.M.")
                    .replace("p.m.", "P.M.")
                LogUtil.errorLog("server date", serverDate)
                LogUtil.errorLog("date", dateToday)

                // Converted units truncate: 90 seconds is 1 minute, giving "1 min ago", and 3 h 59
                // min gives "3 hour ago". A future timestamp gives a negative difference, which
                // falls into "Just Now".
                val secAgo = dateFormat.parse(serverDate)?.time
                val diffInMillies = Calendar.getInstance().time.time - secAgo!!
                val seconds = TimeUnit.MILLISECONDS.toSeconds(diffInMillies)
                val minutes = TimeUnit.MILLISECONDS.toMinutes(diffInMillies)
                val hours = TimeUnit.MILLISECONDS.toHours(diffInMillies)
                val days = TimeUnit.MILLISECONDS.toDays(diffInMillies)

                return when {
                    seconds < 60 -> {
                        "Just Now"
                    }
                    minutes < 60 -> {
                        "$minutes min ago"
                    }
                    hours < 24 -> {
                        "$hours hour ago"
                    }
                    // From 24 hours on, the string is re-read with the UTC ISO pattern and shown
                    // as a local date and time.
                    else -> {
                        changedDateFormatGMTToLocal(
                            mContext,
                            serverDate,
                            DATE_TIME_FORMAT,
                            SERVER_DATE_FORMAT_TZ
                        )
                    }
                }
                    .replace("am", "AM")
                    .replace("pm", "PM")
            } catch (e: ParseException) {
                // Only ParseException is caught here.
                e.printStackTrace()
            }
            return ""

        }

        //check previous date
        fun checkPastDate(format: String, dateString: String): Int? {
            // Returns a negative value if the parsed date is before now, 0 if equal, positive if
            // after, and null on a parse error. With a date-only pattern the parsed date is
            // midnight, so today counts as past.
            val currentDate = Calendar.getInstance().time
            val simpleDateFormat = SimpleDateFormat(format)
            try {
                return simpleDateFormat.parse(dateString)
                    ?.compareTo(currentDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return null
        }


        fun checkTimeDifference(format: String, dateString: String): Long? {

            val calendar = Calendar.getInstance()
            val currentDate = calendar.time

            val simpleDateFormat = SimpleDateFormat(format)

            try {
                val orderTime = simpleDateFormat.parse(dateString)
                // Integer division truncates toward zero: 150 elapsed minutes give 2 hours, and a
                // time less than an hour ahead gives 0.
                val diff = (currentDate.time - orderTime!!.time) / 1000;
                val diffMins = diff / 60;
                val diffHours = diffMins / 60
                return diffHours
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return null
        }


        @Throws(ParseException::class)
        fun getDateDifference(dateStr: String, format: String): Long {
            // Counts whole days, truncated: 47 hours gives 1. A date in the future gives a
            // negative count.
            val sdf = SimpleDateFormat(format)
            val date1 = sdf.parse(dateStr)
            val date2 = Calendar.getInstance().time
            val diff: Long = date2.time - date1!!.time
            return TimeUnit.MILLISECONDS.toDays(diff)
        }

    }

}
