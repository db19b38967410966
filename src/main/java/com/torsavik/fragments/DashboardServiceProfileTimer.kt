/*
 * Cycles the dashboard search hint through the response's placeHolders once a second, for up to
 * 1,200,000 ms (twenty minutes). The shared IntRef count is the index: it wraps to 0 when it
 * passes the last entry and goes up by one after each tick.
 */
package com.torsavik.fragments

import android.os.CountDownTimer
import android.widget.EditText

import com.torsavik.R
import com.torsavik.model.ApiResponse

import kotlin.jvm.internal.Ref

import retrofit2.Response

class DashboardServiceProfileTimer( private val count: Ref.IntRef, private val response: Response<ApiResponse>, private val fragment : DashboardFragment
) : CountDownTimer(1200000, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // Example: with 3 placeholders the limit is 2, so count 3 resets to 0. With a null list
        // the limit is 0, and with an empty list it is -1, so count resets to 0 on each tick.
        if (count.element > (response.body()?.placeHolders?.size?.minus(1) ?: 0)) {
            count.element = 0
        }
        var searchFor = ""
        try {
            searchFor = fragment.mContext!!.getString(R.string.search_for)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // getOrNull gives null for a missing or empty list, so the fallback string is shown.
        val tempPlaceHolder = response.body()?.placeHolders?.getOrNull(count.element) ?: fragment.mContext!!.getString(R.string.search_for_services_or_tasks)
        val search = fragment.view?.findViewById<EditText>(R.id.et_search)
        search?.hint = "$searchFor ' $tempPlaceHolder ' "
        count.element++
    }

    override fun onFinish() {
    }
}
