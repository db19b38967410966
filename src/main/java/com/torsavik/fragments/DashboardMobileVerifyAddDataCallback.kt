/*
 * Used as the OnAddData listener that DashboardVerifyDialogCallback gives to
 * MobileVerifyBottomSheet.
 */
package com.torsavik.fragments

import com.torsavik.interfaces.OnAddData

class DashboardMobileVerifyAddDataCallback: OnAddData {
    override fun onAdd(string: String) {
        if(string.length>0){
        }
    }
}
