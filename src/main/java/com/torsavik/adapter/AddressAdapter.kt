/*
 * Shows saved addresses in a RecyclerView and lets the user mark one as default, delete one or
 * open an edit dialog, sending each change to the server through ApiUtil. The mFrom string picks
 * the mode: "address_list" shows the edit and delete buttons, "address_select_dashboard" validates
 * the address's country before setting the default, and "address_select" keeps the selected row's
 * location out of preferences. Binding and the API callbacks share mSelPos and mDefaultPos, which
 * track the checked row and the server default. Chained calls pass one loading dialog along, so
 * the last call in the chain hides it.
 */
package com.torsavik.adapter

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnOkCancelInterface
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.AddressModel
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import kotlinx.android.synthetic.main.row_address.view.*
import retrofit2.Response

/**
 * arlAddress is the adapter's live list: removeAt and the API callbacks change it in place and
 * then notify the view. onRecyclerItemClick, when given, gets the row position after a dashboard
 * default change and after Apply in the edit dialog.
 */
class AddressAdapter(private val mContext: Context, private val mFrom: String, private val arlAddress: ArrayList<AddressModel>, private val onRecyclerItemClick: OnRecyclerItemClick? = null) : RecyclerView.Adapter<AddressAdapter.ViewHolder>() {

    /**
     * Row drawn as checked; -1 until a default row is bound or a default call succeeds.
     */
    private var mSelPos = -1
    /**
     * Row whose model has isDefault set, so the next default change can clear its flag; -1 while
     * none is known.
     */
    private var mDefaultPos = -1
    private var isLoading: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_address, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arlAddress.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view

        // Rows are recycled, so both buttons are hidden first and shown again only when the mode
        // and list size allow.
        view.tv_delete.visibility = View.GONE
        view.tv_edit.visibility = View.GONE

        if (mFrom == "address_list") {
            view.tv_edit.visibility = View.VISIBLE
            // Delete stays hidden on a lone address, so deleting can never empty the list.
            if (arlAddress.size > 1) {
                view.tv_delete.visibility = View.VISIBLE
            }
        }

        // The divider is hidden under the last row only.
        view.view.visibility = View.VISIBLE
        if (position == arlAddress.size - 1) {
            view.view.visibility = View.GONE
        }

        val addressModel: AddressModel = arlAddress[position]
        // Join the non-empty address parts, each followed by a comma
        var strFullAddress = ""
        // For street "Main", building "B2", an empty floor, houseNo "7", type "Home" and no
        // details, the loop builds " Main, B2, 7, Home,", which trim and dropLast(1) below turn
        // into "Main, B2, 7, Home".
        for (data in arrayListOf(addressModel.street, addressModel.building, addressModel.floor, addressModel.houseNo, addressModel.addressType, addressModel.addressDetails)) {
            if (!data.isNullOrEmpty()) {
                strFullAddress = "$strFullAddress $data,"
            }
        }
        // Type "Home" with nickname "Mom" gives "Home (Mom)"; without a nickname the type is shown
        // alone.
        val title = if (addressModel.addressNickname.isNullOrEmpty()) {
            addressModel.addressType
        } else {
            "${addressModel.addressType} (${addressModel.addressNickname})"
        }
        view.tv_address_title.text = title
        view.tv_address_detail.apply {
            visibility = View.VISIBLE
            text = strFullAddress.trim().dropLast(1)
        }


        // Both numbers use the same countryCode, and the landline line is shown only when a
        // landline exists.
        val mobile = "${addressModel.countryCode} ${addressModel.mobile}"
        view.tv_mobile_no.text = mContext.getString(R.string.mobile_number) + " " + mobile
        if (addressModel.landlineNo.isNullOrEmpty()) {
            view.tv_landline_no.visibility = View.GONE
        } else {
            val landline = "${addressModel.countryCode} ${addressModel.landlineNo}"
            view.tv_landline_no.visibility = View.VISIBLE
            view.tv_landline_no.text = mContext.getString(R.string.landline_number) + " " + landline
        }

        // Binding the server's default row makes it the selected one, so after a reload the check
        // mark follows isDefault.
        if (addressModel.isDefault ){
            mSelPos = holder.adapterPosition
            mDefaultPos = mSelPos
        }

        if ("1" == addressModel.nearmatch){
            view.iv_check.setImageResource(R.mipmap.checked)
            view.tv_address_title.setTextColor(ContextCompat.getColor(mContext, R.color.colorVoilet))
        }

        view.iv_check.setOnClickListener {

            // Rows without an id are ignored, since the API calls unwrap the id with !!.
            if (arlAddress[position].id != null) {
                if (CommonUtil.isOnline(mContext)) {
                    // In dashboard mode the server checks the address's country before the default
                    // is changed.
                    if (mFrom == "address_select_dashboard") {
                        callValidateLocationApi(holder.adapterPosition)
                    } else{
                        callDefaultAddressApi(holder.adapterPosition)
                    }
                } else {
                    ToastUtil.showLongToast(mContext, mContext.getString(R.string.no_internet))
                }
            }
        }

        view.tv_delete.setOnClickListener {
            DialogUtil.dialogOkCancel(mContext, mContext.getString(R.string.delete_address), mContext.getString(R.string.sure_delete_address), null, object : OnOkCancelInterface {

                override fun onOkClick() {

                    // The position is read when OK is tapped, so it reflects any shift in the list
                    // since binding.
                    if (arlAddress[holder.adapterPosition].id != null) {
                        if (CommonUtil.isOnline(mContext)) {
                            callDeleteAddressApi(holder.adapterPosition)
                        } else {
                            ToastUtil.showLongToast(mContext, mContext.getString(R.string.no_internet))
                        }
                    }

                }

                override fun onCancelClick() {

                }
            })
        }

        view.tv_edit.setOnClickListener {
            showdiloge(mContext,holder.adapterPosition)
        }

        // Every row is redrawn as checked or unchecked here, so each notifyDataSetChanged moves
        // the check mark to mSelPos.
        if (mSelPos == holder.adapterPosition) {
            view.iv_check.setImageResource(R.mipmap.checked)
            view.tv_address_title.setTextColor(ContextCompat.getColor(mContext, R.color.colorVoilet))

            // Outside "address_select" mode, binding the selected row also stores its latitude,
            // longitude and nickname (under "city") in preferences, the same keys the default
            // callback writes.
            if (mFrom != "address_select") {
                arlAddress[position].latitude?.let { PreferencesManager.saveStringPreferences(mContext, "latitude", it) }
                arlAddress[position].longitude?.let { PreferencesManager.saveStringPreferences(mContext, "longitude", it) }
                arlAddress[position].addressNickname?.let { PreferencesManager.saveStringPreferences(mContext, "city", it) }
            }
        } else {
            view.iv_check.setImageResource(R.mipmap.uncheck)
            view.tv_address_title.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        }
    }

    /**
     * Marks the row at position as default on the server. A chained caller hands over its loading
     * dialog through mDialog; otherwise a new one is shown. The dialog is hidden on any reply, but
     * the list changes only on HTTP 200 with a true status.
     */
    private fun callDefaultAddressApi(position: Int, mDialog: Dialog? = null) {
        val mDialog1 = mDialog ?: DialogUtil.showDialogLoading(mContext)
        ApiUtil.callDefaultAddressApi(mContext, arlAddress[position].id!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(mDialog1)
                if (response.code() == 200) {   // HttpURLConnection.HTTP_OK

                    response.body()?.let {
                        if (it.status) {
                            try {
                                // With the default at row 2 and row 4 picked, row 4 gets
                                // isDefault, row 2 loses it, both positions become 4, and the
                                // redraw moves the check mark.
                                mSelPos = position

                                arlAddress[position].isDefault = true
                                // Clears the old default, so at most one row keeps isDefault.
                                // While mDefaultPos is still -1 there is no old default to clear.
                                if (position != mDefaultPos && mDefaultPos >= 0) {
                                    arlAddress[mDefaultPos].isDefault = false
                                }
                                mDefaultPos = mSelPos

                                notifyDataSetChanged()

                                arlAddress[position].latitude?.let { it1 -> PreferencesManager.saveStringPreferences(mContext, "latitude", it1.toString()) }
                                arlAddress[position].longitude?.let { it1 -> PreferencesManager.saveStringPreferences(mContext, "longitude", it1.toString()) }
                                arlAddress[position].addressNickname?.let { it1 -> PreferencesManager.saveStringPreferences(mContext, "city", it1) }

                                // Only dashboard mode reports the change back, after preferences
                                // already hold the new location.
                                if (mFrom == "address_select_dashboard") {
                                    onRecyclerItemClick?.onClick(position)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(mDialog1)
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
            }

        })
    }

    /**
     * Sends the row's short country code to the server for validation. Only HTTP 200 goes on to
     * callDefaultAddressApi, which takes over the same dialog; any other code just closes the
     * dialog without a message.
     */
    private fun callValidateLocationApi(position: Int) {
        val mDialog = DialogUtil.showDialogLoading(mContext)
        val apiRequest = ApiRequest()

        // A null coordinate leaves strCountry null.
        val lat = arlAddress[position].latitude?.toDouble()
        val lng = arlAddress[position].longitude?.toDouble()
        val strCountry = if (lat != null && lng != null) CommonUtil.getCountry(mContext, lat, lng) else null
        apiRequest.countryCodeShort = if (strCountry != null) {
            CommonUtil.getCountryCode(strCountry)
        } else {
            null
        }


        ApiUtil.callValidateLocationApi(mContext, apiRequest, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                if (response.code() == 200) { // HttpURLConnection.HTTP_OK
                    callDefaultAddressApi(position, mDialog)
                } else {
                    DialogUtil.hideDialogLoading(mDialog)
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(mDialog)
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Deletes the row on the server and, on HTTP 200, from the list, then shows the server's
     * message if one comes back.
     */
    private fun callDeleteAddressApi(position: Int) {
        val mDialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callDeleteAddressApi(mContext, arlAddress[position].id!!, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                if (response.code() == 200) { // HttpURLConnection.HTTP_OK
                    removeAt(position)
                    response.body()?.message?.let { it ->
                        ToastUtil.showLongToast(mContext, it)
                    }

                    // Deleting the default row makes the new first row the default and passes the
                    // dialog along. mDefaultPos is compared with the position from before the
                    // removal, then moved to the new first row: the deleted default has no flag left
                    // to clear.
                    if (position == mDefaultPos) {
                        // Row 0 exists here because delete is offered only while more than one
                        // address is listed.
                        mDefaultPos = 0
                        callDefaultAddressApi(0, mDialog)
                    } else {
                        DialogUtil.hideDialogLoading(mDialog)
                    }
                } else {
                    DialogUtil.hideDialogLoading(mDialog)
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(mDialog)
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
            }
        })
    }

    fun showProgress(boolean: Boolean) {
        this.isLoading = boolean
    }

    /**
     * Holds the row's root view; the synthetic accessors such as tv_delete look up the child views
     * from it.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View = view
    }

    /**
     * Removes the model, then notifies the removal, the shifted range and a full redraw; it leaves
     * mSelPos and mDefaultPos as they are.
     */
    fun removeAt(position: Int) {
        arlAddress.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, arlAddress.size)
        notifyDataSetChanged()
    }

    /**
     * Runs the same flow as tapping a row's check icon, for a position given by the caller,
     * including the offline toast.
     */
    fun validateAddress(position: Int) {

        if (CommonUtil.isOnline(mContext)) {
            if (mFrom == "address_select_dashboard") {
                callValidateLocationApi(position)
            } else{
                callDefaultAddressApi(position)
            }
        } else {
            ToastUtil.showLongToast(mContext, mContext.getString(R.string.no_internet))
        }
    }
     /**
      * Opens the edit dialog for a row. Apply only passes the position to onRecyclerItemClick and
      * closes the dialog, which changes no data itself.
      */
     fun showdiloge(
        mContext: Context, position: Int
    ) {
        val mDialog: Dialog

        mDialog = Dialog(mContext)
        // The no-title feature has to be requested before setContentView; Android throws if it
        // comes after the content is set.
        mDialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(R.layout.activity_editaddress)

        mDialog.findViewById<TextView>(R.id.btn_apply).setOnClickListener {
            onRecyclerItemClick?.onClick(position)
            mDialog.dismiss()
        }


        mDialog.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            mDialog.dismiss()
        }

        mDialog.show()
        DialogUtil.setDialogWindow(mContext, mDialog, true, 0, false)
    }


}
