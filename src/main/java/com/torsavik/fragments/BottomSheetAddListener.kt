/*
 * Answers a bottom sheet's add callback by asking PaymentFragment to remove the appointment cart
 * when the device is online. The string passed in is ignored, and when offline a no-internet toast
 * appears instead.
 */
package com.torsavik.fragments

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.OnAddData
import com.torsavik.util.CommonUtil

class BottomSheetAddListener  (private val fragment:PaymentFragment) : OnAddData {
    override fun onAdd(string: String) {
        if(CommonUtil.isOnline(fragment.mContext)){
            fragment.callAppointmentCartRemoveApi()
        }else{
            ToastUtil.showLongToast(
                fragment.mContext!!,
                fragment.getString(R.string.no_internet)
            )
        }
    }
}
