/*
 * Shows and updates two preferences for the user, a gender choice and a pet-friendly flag. When
 * the screen opens, the stored "user_data" JSON is parsed into userData if nothing is held yet,
 * and the switch and gender label are set from it. Switching the toggle, or receiving a string
 * through onAdd, sends the gender and the switch state to the server behind a loading dialog. On a
 * 200 response, the returned customer is saved back as JSON, userData is patched, and the label is
 * redrawn.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.fragments.FavProDialogFragment
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnAddData
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.model.UserModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.activity_pro_settings.*
import retrofit2.Response

class ProSettingsActivity : BaseActivity(R.layout.activity_pro_settings), OnAddData {

    val mContext = this
    /**
     * Holds the server key "Male", "Female" or "Any", not the localized label; it is lateinit, and
     * initView assigns it through getGender before any request reads it.
     */
    lateinit var gender: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        initView()
        setListeners()
    }

    override fun setToolbar() {
        tv_toolbar_title.text = getString(R.string.pro_settings)
        fl_notification.visibility = View.INVISIBLE
        iv_right.visibility = View.GONE
    }

    override fun initView() {
        val user = PreferencesManager.getStringPreferences(this@ProSettingsActivity, "user_data")
        val type = object : TypeToken<UserModel?>() {}.type
        // The preference is parsed only when userData is still null, so an object that is already
        // held wins over the stored JSON.
        if (userData == null) {
            userData = Gson().fromJson(user, type)
        }

        switch_pet.isChecked = userData!!.proSettingPetFriendly

        // setGender writes the label from userData, then getGender reads it back, so gender starts
        // as the key that matches the label; e.g. "Female" becomes the localized female text and
        // then "Female" again, while null or unknown values end up as "Any".
        setGender()

        getGender()

        // For Arabic the arrow icon sits on the left side of the text; otherwise it sits on the
        // right.
        if (langCode == "ar") {
            tv_gender.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_gray, 0, 0, 0)
        } else {
            tv_gender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.right_arrow_gray, 0)
        }
    }

    override fun setListeners() {
        tv_gender.setOnClickListener(this)
        tv_gender_title.setOnClickListener(this)

        switch_pet.setOnCheckedChangeListener { buttonView, isChecked ->

            getGender()

            // A request is made only when the new state differs from userData's flag, which is
            // updated only after a successful response.
            if (userData != null && userData!!.proSettingPetFriendly == isChecked) {

            } else {
                if (CommonUtil.isOnline(mContext)) {
                    callProSettingsApi()
                } else {
                    ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_gender, R.id.tv_gender_title -> {
                val fragment = FavProDialogFragment()
                fragment.show(supportFragmentManager, fragment.javaClass.simpleName)
            }
        }
    }

    /**
     * The received string replaces gender and is sent at once with the current switch state.
     */
    override fun onAdd(string: String) {
        gender = string

        if (CommonUtil.isOnline(mContext)) {
            callProSettingsApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    /**
     * Turns the server key into a localized label; anything other than "Male" or "Female",
     * including a null userData, shows the "any" text.
     */
    fun setGender() {
        tv_gender.text = when (userData?.proSettingGender) {
            "Male" -> getString(R.string.male)

            "Female" -> getString(R.string.female)

            else -> getString(R.string.any)
        }
    }

    /**
     * Does the reverse of setGender by comparing against the localized strings, so it works in any
     * app language.
     */
    private fun getGender() {
        gender = when (tv_gender.text.toString()) {
            getString(R.string.male) -> "Male"
            getString(R.string.female) -> "Female"
            else -> "Any"
        }
    }

    private fun callProSettingsApi() {
        val dialog = DialogUtil.showDialogLoading(mContext)
        val request = ApiRequest()
        request.gender = gender
        // The flag comes from the live switch, not from userData.
        request.petFriendly = switch_pet.isChecked

        ApiUtil.callProSettingsApi(mContext, request, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                // Only HTTP 200 changes any state; other codes just close the dialog.
                if (response.code() == 200) {
                    response.body()?.message?.let { ToastUtil.showLongToast(mContext, it) }

                    // The returned customer replaces the stored JSON, while the in-memory userData
                    // is patched field by field below.
                    response.body()?.customer?.let {
                        PreferencesManager.saveStringPreferences(mContext, "user_data", Gson().toJson(it))
                    }

                    userData?.proSettingGender = gender
                    userData?.proSettingPetFriendly = switch_pet.isChecked

                    setGender()
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })
    }
}
