/*
 * Binds a list of appointment records into row_appointment rows, showing date, localized status,
 * total with a currency prefix, service and package names, and a loading spinner on the last row.
 * Each bind first resets the row's text to placeholders via setDefault and then overwrites
 * whatever fields the model has, so recycled rows never show stale values. Service and package
 * names pick English or Arabic text from the stored language_code preference. Tapping a row
 * serializes its model to JSON and opens the detail screen with it. The owner toggles the spinner
 * with showProgress and must rebind the last row for it to show.
 */
package com.torsavik.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.LogUtil
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.activity.AppointmentDetailActivity
import com.torsavik.model.CustomerDetailModel
import com.torsavik.model.FrequencyModel
import com.torsavik.model.ListModel
import com.torsavik.model.ServiceDetailModel
import com.torsavik.util.CommonUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.TimeUtil

class AppointmentAdapter(private val mContext: Context, private val arlAppointment: ArrayList<ListModel>, private val mCurrency: String?) : RecyclerView.Adapter<AppointmentAdapter.ViewHolder>() {
    /**
     * Set by showProgress and read only when binding the last position, so the spinner appears
     * below the final appointment.
     */
    private var isLoading: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_appointment, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlAppointment.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view
        // Reset first because holders are reused; any field the model lacks keeps the n_a
        // placeholder instead of the previous row's text.
        setDefault(view)
        val currentLanguage = PreferencesManager.getStringPreferences(mContext, "language_code")
        val listModel = arlAppointment[position]
        // Reformats the UTC timestamp pattern into day/month/year; with a null start date the
        // placeholder stays.
        listModel.appointmentDateStart?.let { view.findViewById<TextView>(R.id.tv_date).setText(TimeUtil.changeDateFormat(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy")) }
        // Maps the numeric status to a label and color, e.g. 3 gives the cancelled text in red;
        // any value outside 0 to 5 leaves the placeholder text.
        when (listModel.appointment_status) {
            0 -> {
                view.findViewById<TextView>(R.id.tv_appointment_status).setText(mContext.resources.getString(R.string.pending))
                view.findViewById<TextView>(R.id.tv_appointment_status).setTextColor(ContextCompat.getColor(mContext, R.color.colorYellow))
            }
            1 -> {
                view.findViewById<TextView>(R.id.tv_appointment_status).setText(mContext.resources.getString(R.string.assigned))
                view.findViewById<TextView>(R.id.tv_appointment_status).setTextColor(ContextCompat.getColor(mContext, R.color.colorYellow))
            }
            2 -> {
                view.findViewById<TextView>(R.id.tv_appointment_status).setText(mContext.resources.getString(R.string.completed))
                view.findViewById<TextView>(R.id.tv_appointment_status).setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen))
            }
            3 -> {
                view.findViewById<TextView>(R.id.tv_appointment_status).setText(mContext.resources.getString(R.string.cancelled))
                view.findViewById<TextView>(R.id.tv_appointment_status).setTextColor(ContextCompat.getColor(mContext, R.color.colorRed2))
            }
            4 -> {
                view.findViewById<TextView>(R.id.tv_appointment_status).setText(mContext.resources.getString(R.string.ongoing))
                view.findViewById<TextView>(R.id.tv_appointment_status).setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen))
            }
            5 -> {
                view.findViewById<TextView>(R.id.tv_appointment_status).setText(mContext.resources.getString(R.string.refunded))
                view.findViewById<TextView>(R.id.tv_appointment_status).setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen))
            }
        }
        view.findViewById<TextView>(R.id.tv_total_amount).setText("" + mCurrency + " " + CommonUtil.formatAmount(mContext, listModel.total_per_display_amount))
        if (listModel.serviceDetail != null) {
            listModel.serviceDetail?.let {
                // Every entry writes the same TextView, so the last service with a non-null name
                // in the chosen language is the one shown.
                it.forEach {
                    // Any language code other than en, including a missing one, selects the Arabic
                    // name.
                    if (currentLanguage == "en") {
                        it.name?.let { view.findViewById<TextView>(R.id.tv_service_name).setText(it) }
                    } else {
                        it.nameArabic?.let { view.findViewById<TextView>(R.id.tv_service_name).setText(it) }
                    }
                }
            }
        }
        if (listModel.servicePackageDetail != null) {
            listModel.servicePackageDetail?.let {
                // Only the first package is shown
                it.firstOrNull()?.let {
                    if (currentLanguage == "en") {
                        it.name?.let { view.findViewById<TextView>(R.id.tv_package).setText(it) }
                    } else {
                        it.nameArabic?.let { view.findViewById<TextView>(R.id.tv_package).setText(it) }
                    }
                }
            }
        }
        // Runs after the package block, so a frequency package name replaces any service package
        // name on tv_package.
        if (listModel.frequencyDetails != null) {
            if (currentLanguage == "en") {
                listModel.frequencyDetails?.packageName?.let { view.findViewById<TextView>(R.id.tv_package).setText(it) }
            } else {
                listModel.frequencyDetails?.packageNameArabic?.let { view.findViewById<TextView>(R.id.tv_package).setText(it) }
            }
        }
        if (listModel.cleanerDetails != null) {
            // Only logs the cleaner count; no cleaner data is bound to the row.
            LogUtil.errorLog("arlCleanerDetails", listModel.cleanerDetails?.size.toString())
        }
        if (position == arlAppointment.size - 1) {
            view.findViewById<ProgressBar>(R.id.progress_circular).visibility = if (isLoading) View.VISIBLE else View.GONE
        } else {
            view.findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
        }
        view.findViewById<LinearLayout>(R.id.cl_parent).setOnClickListener {
            val bundle = Bundle()
            // The whole model goes to AppointmentDetailActivity as a JSON string under the key
            // data.
            bundle.putString("data", Gson().toJson(arlAppointment[position]))
            ActivityUtils.startActivity(mContext, bundle, AppointmentDetailActivity::class.java)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Placeholder values applied before every bind; the amount falls back to the currency followed
     * by 0.0.
     */
    private fun setDefault(view: View) {
        view.findViewById<TextView>(R.id.tv_service_name).setText(mContext.resources.getString(R.string.n_a))
        view.findViewById<TextView>(R.id.tv_appointment_status).setText(mContext.resources.getString(R.string.n_a))
        view.findViewById<TextView>(R.id.tv_package).setText(mContext.resources.getString(R.string.n_a))
        view.findViewById<TextView>(R.id.tv_date).setText(mContext.resources.getString(R.string.n_a))
        view.findViewById<TextView>(R.id.tv_total_amount).setText(mCurrency + " " + "0.0")
    }

    /**
     * Only stores the flag and does not notify the adapter, so the caller refreshes the last item
     * to show or hide the spinner; called with no argument it turns loading on.
     */
    fun showProgress(isLoading: Boolean = true) {
        this.isLoading = isLoading
    }
}
