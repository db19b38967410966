/*
 * Handles the mobile verification prompt. OK reads the stored mobile number and country code and
 * shows a cancelable MobileVerifyBottomSheet; cancel does nothing.
 */
package com.torsavik.fragments

import com.torsavik.interfaces.OnOkCancelInterface
import com.torsavik.util.PreferencesManager

class DashboardVerifyDialogCallback(private val fragment: DashboardFragment) : OnOkCancelInterface {
    override fun onOkClick() {
        val mobileNo = PreferencesManager.getStringPreferences(fragment.mContext!!, "mobile")
        val countryCode = PreferencesManager.getStringPreferences(fragment.mContext!!, "country_code")
        val callback = DashboardMobileVerifyAddDataCallback()

        val bottomSheet = MobileVerifyBottomSheet(fragment.mContext!!, mobileNo, countryCode,"from","",true,callback)
        bottomSheet.isCancelable = true
        // requireActivity throws IllegalStateException if the fragment is no longer attached to an
        // activity.
        bottomSheet.show(fragment.requireActivity().supportFragmentManager, bottomSheet.tag)
    }

    override fun onCancelClick() {}
}
