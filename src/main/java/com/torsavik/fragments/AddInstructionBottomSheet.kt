/*
 * Shows a bottom sheet where the user types or edits a free-text instruction and hands it back
 * through the OnAddData callback. setUi wires everything on the inflated view: a close icon, a
 * live character counter, a hint chosen from the service type, and prefilling of any existing
 * instruction. The add button only dismisses and reports when the trimmed text is non-empty;
 * otherwise it shows a toast.
 */
package com.torsavik.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.OnAddData

/**
 * The existing instruction and the service type are fixed at construction, and onAddData receives
 * the result.
 */
class AddInstructionBottomSheet(
    val mContext:Context,
    val serviceUtype:String?,
    val instruction:String?,
    val onAddData:OnAddData
    
): AddInstructionRoundedBottomSheetDialogFragment(){
   
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_add_instruction, container, false)
        setUi(view)
        return view
    }

    /**
     * serviceUtype must be non-null by this point, since the !! below throws otherwise.
     */
    private fun setUi(view:View){
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        view.findViewById<EditText>(R.id.et_description).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter is only refreshed for lengths 0 to 150, so typing a 151st character
                // leaves the label at its last value, "150/150".
                if(s!=null && s.length<151) {
                    view.findViewById<TextView>(R.id.txt_count).text = "${s.length}/150"
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // "Home Cleaning", "Package" and "Frequency" all get the instructions hint; any other type
        // gets instructions_baby.
        if (serviceUtype!!.equals("Home Cleaning")) {
            view.findViewById<EditText>(R.id.et_description).hint = mContext.getString(R.string.instructions)
        } else if (serviceUtype.equals("Package") || serviceUtype.equals("Frequency")) {
            view.findViewById<EditText>(R.id.et_description).hint = mContext.getString(R.string.instructions)
        } else {
            view.findViewById<EditText>(R.id.et_description).hint = mContext.getString(R.string.instructions_baby)
        }

        // A non-empty existing instruction turns the button label into the update string, marking
        // this as an edit rather than a new entry.
        if (instruction !=null && instruction?.length!! !=0){
            view.findViewById<Button>(R.id.btn_add).text = mContext.getString(R.string.update)
        }
        view.findViewById<EditText>(R.id.et_description).setText(instruction)
        view.findViewById<Button>(R.id.btn_add).setOnClickListener {
            // The text is trimmed before checking, so whitespace-only input is rejected with the
            // empty_instruction toast.
            if (view.findViewById<EditText>(R.id.et_description).text.toString().trim().length >0){
                dismiss()
                // The callback gets the trimmed text, e.g. "  ring bell " arrives as "ring bell".
                onAddData.onAdd(view.findViewById<EditText>(R.id.et_description).text.toString().trim())
            }else{
                ToastUtil.showLongToast(mContext,mContext.getString(R.string.empty_instruction))
            }
        }
    }
}
