/*
 * Shows a caller-supplied HTML string in a WebView inside a rounded bottom sheet. The close icon
 * dismisses the sheet.
 */
package com.torsavik.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import com.torsavik.R

/**
 * contant is HTML markup and may be null.
 */
class WebViewBottomSheet(private val mContext: Context, private val contant: String?) :
    AddInstructionRoundedBottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.bottom_sheet_weview, container, false)
        setUi(view)
        return view

    }

    private fun setUi(view: View) {
        view.findViewById<ImageView>(R.id.iv_cross).setOnClickListener {
            dismiss()
        }
        // No base URL is given, and null content becomes "", which renders an empty page. The text
        // is treated as UTF-8 HTML.
        view.findViewById<WebView>(R.id.webview_bottom).loadDataWithBaseURL(null, contant ?: "", "text/html", "UTF-8", null)

    }

}
