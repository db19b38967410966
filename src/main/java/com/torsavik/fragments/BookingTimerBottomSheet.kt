/*
 * Bottom sheet for a booking timer with two actions. The close icon dismisses the sheet, and the
 * restart button calls the caller's OnAddData.onAdd with an empty string. Restart does not dismiss
 * the sheet, so the caller decides what happens next.
 */
package com.torsavik.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.torsavik.R
import com.torsavik.interfaces.OnAddData

class BookingTimerBottomSheet(val mContext: Context,
                              val onAddData: OnAddData
) : AddInstructionRoundedBottomSheetDialogFragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.bottom_sheet_booking_timer, container, false)
        setUi(view)
        return view
    }


    /**
     * Listeners are attached to the freshly inflated view passed in, because the fragment's own
     * view is not set until onCreateView returns.
     */
    private fun setUi(view: View) {
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(View.OnClickListener {
            dismiss()
        })
        view.findViewById<Button>(R.id.btn_restart).setOnClickListener(View.OnClickListener {
            onAddData.onAdd("")
        })
    }


}
