/*
 * Base for bottom sheet fragments, such as OTPEmailBottomSheet, that builds each dialog with
 * BaseBottomSheetDialog1, because the getTheme override supplies that style to onCreateDialog.
 */
package com.torsavik.fragments

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torsavik.R

abstract class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme)
    override fun getTheme(): Int = R.style.BaseBottomSheetDialog1
}
