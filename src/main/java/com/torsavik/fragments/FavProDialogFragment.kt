/*
 * Dialog that lets the user choose Male, Female or Any as the preferred professional gender and
 * hands the choice to the host activity. When the view is created it ticks Any, then loads the
 * saved user JSON and ticks the stored preference. Each tap on an option goes through showTick,
 * which moves the tick and sets gender. Pressing OK passes gender to the activity through
 * OnAddData and closes the dialog, but only if the activity implements that interface.
 */
package com.torsavik.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.rennonex.commonclassutil.LogUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.interfaces.OnAddData
import com.torsavik.model.UserModel
import com.torsavik.util.PreferencesManager

class FavProDialogFragment : DialogFragment(), View.OnClickListener {
    private var mContext: Context? = null
    private lateinit var gender: String

    private lateinit var onAddData: OnAddData
    private var userData: UserModel = UserModel()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        try {
            // If the activity does not implement OnAddData, the cast fails and only a log line is
            // written. onAddData then stays uninitialized, so OK later does nothing.
            onAddData = activity as OnAddData
        } catch (e: ClassCastException) {
            LogUtil.errorLog("FavProDialogFragment", "onAttach: ClassCastException: " + e.message)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_fav_pro_gender, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before initView, so the lateinit gender holds "Any" even when the stored
        // preference matches neither option. showTick needs the inflated view, so it cannot run
        // before onViewCreated.
        showTick(requireView().findViewById(R.id.tv_any))

        initView()
        setListener()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.window?.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The dialog fills the width, its height fits the content, and a transparent background
        // replaces the default window background.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun initView() {
      val   strUserData = PreferencesManager.getStringPreferences(mContext!!, "user_data")
        val typeUser = object : TypeToken<UserModel>() {}.type
        userData = Gson().fromJson(strUserData, typeUser)

        setGender()
    }

    private fun setGender() {
        val str = userData.proSettingGender
        // The stored value must match exactly, case included; any other value, including null,
        // ticks Any.
        if (str == "Male") {
            showTick(requireView().findViewById(R.id.tv_male))
        } else if (str == "Female") {
            showTick(requireView().findViewById(R.id.tv_female))
        } else {
            showTick(requireView().findViewById(R.id.tv_any))
        }
    }

    private fun setListener() {
        requireView().findViewById<TextView>(R.id.tv_male).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_female).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_any).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_male -> {
                showTick(requireView().findViewById(R.id.tv_male))
            }
            R.id.tv_female -> {
                showTick(requireView().findViewById(R.id.tv_female))
            }
            R.id.tv_any -> {
                showTick(requireView().findViewById(R.id.tv_any))
            }
            R.id.btn_ok -> {
                if (::onAddData.isInitialized) {
                    // gender is set by this point, because showTick runs in onViewCreated before
                    // any listener is attached.
                    onAddData.onAdd(gender)
                    dismiss()
                }
            }
        }
    }

    private fun showTick(view: TextView?) {
        requireView().findViewById<TextView>(R.id.tv_male).setCompoundDrawablesWithIntrinsicBounds(null,
            null,
            null,
            null)

        requireView().findViewById<TextView>(R.id.tv_female).setCompoundDrawablesWithIntrinsicBounds(null,
            null,
            null,
            null)

        requireView().findViewById<TextView>(R.id.tv_any).setCompoundDrawablesWithIntrinsicBounds(null,
            null,
            null,
            null)


        // The tick goes to the right of the label for language code "en" and to the left for any
        // other code.
        if (PreferencesManager.getStringPreferences(mContext!!, "language_code")=="en") {
            view?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.tick, 0)
        }else{
            view?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tick, 0, 0, 0)
        }

  val gend = view?.text.toString()
        // The choice is read back from the label text, so each option's text must equal its string
        // resource. A label showing the male string maps to "Male", and anything else, including a
        // null view (text "null"), becomes "Any".
        gender = if (gend == getString(R.string.male)) {
            "Male"
        } else if (gend == getString(R.string.female)) {
            "Female"
        } else {
            "Any"
        }

}
}
