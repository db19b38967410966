/*
 * Both bottom sheets in this package extend this class, so each opens as a BottomSheetDialog built
 * on the fragment's context.
 */
package com.torsavik.fragments

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torsavik.R

/**
 * Base dialog fragment showing a BottomSheetDialog themed with the BaseBottomSheetDialog1 style
 */
abstract class AddInstructionRoundedBottomSheetDialogFragment: BottomSheetDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // theme resolves to the getTheme override below, so the dialog uses that style.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BaseBottomSheetDialog1
    }
}
