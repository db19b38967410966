/*
 * Shows saved addresses in a list and lets the user choose one as the selected and default
 * address. Binding builds each row's text from its AddressModel and marks the row whose index
 * equals mSelPos with the select icon. mSelPos and mDefaultPos are first set during binding from
 * the isDefault flag, and change again only after the server confirms a new default. A tap on the
 * check icon goes to the network: in the dashboard mode the location is validated first and, on a
 * 200 reply, the same loading dialog is reused for the default-address call; other modes call the
 * default-address endpoint directly. On success the chosen row's latitude, longitude and nickname
 * are saved to preferences under "latitude", "longitude" and "city".
 */
package com.torsavik.adapter

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.AddressModel
import com.torsavik.model.ApiRequest
import com.torsavik.model.ApiResponse
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import retrofit2.Response

class AddresslistAdapter(private val mContext: Context, private val mFrom: String, private val arlAddress: java.util.ArrayList<AddressModel>, private val onRecyclerItemClick: OnRecyclerItemClick?= null) :
    RecyclerView.Adapter<AddresslistAdapter.ViewHolder>() {
    /**
     * Index of the row drawn as selected, with -1 meaning none. It is set while binding a row
     * whose model is default, and after a successful default-address call.
     */
    private var mSelPos = -1
    /**
     * Index of the row currently flagged isDefault, kept so that flag can be cleared when another
     * row becomes default. It stays -1 until a default row has been bound or confirmed.
     */
    private var mDefaultPos = -1
    private var isLoading: Boolean = false
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.row_address, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = arlAddress.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.view
        // Both buttons are hidden first because recycled views may still carry visibility from an
        // earlier row, and only the address_list mode turns them back on.
        view.findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
        if (mFrom == "address_list") {
            view.findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
            // With a single address in the list no delete button is shown.
            if(arlAddress.size > 1){
                view.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
            }
        }
        // Only the last row hides its divider.
        view.findViewById<View>(R.id.view).visibility = View.VISIBLE
        if (position==arlAddress.size-1)
            view.findViewById<View>(R.id.view).visibility = View.GONE

        val model = arlAddress[position]
        var address = ""
        // Each non-empty part is appended as " part,". For example, street "Main" and floor "2"
        // give " Main, 2,", which trim and dropLast(1) turn into "Main, 2". When every part is
        // empty the result stays empty.
        for (v in arrayListOf(model.street, model.building, model.floor, model.houseNo, model.addressType, model.addressDetails)) {
            if (!v.isNullOrEmpty())
                address += " $v,"

        }

        // The title is the type alone, or the type followed by the nickname in parentheses, such
        // as "Home (Office)".
        val addType= if(model.addressNickname.isNullOrEmpty()){model.addressType}else{ "${model.addressType} ("+model.addressNickname+")"}
        view.findViewById<TextView>(R.id.tv_address_title).text =
           addType
        view.findViewById<TextView>(R.id.tv_address_detail).apply {
            visibility = View.VISIBLE
            text = address.trim().dropLast(1)
        }

        val mobileNo = "${model.countryCode} ${model.mobile}"

        view.findViewById<TextView>(R.id.tv_mobile_no).text =
            "${mContext.getString(R.string.mobile_number)} $mobileNo"

        // The landline row is hidden when there is no number; otherwise it uses the same country
        // code as the mobile number.
        if (model.landlineNo.isNullOrEmpty())
            view.findViewById<TextView>(R.id.tv_landline_no).visibility = View.GONE
        else {
            val landline = "${model.countryCode} ${model.landlineNo}"
            view.findViewById<TextView>(R.id.tv_landline_no).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_landline_no).text =
                "${mContext.getString(R.string.landline_number)} $landline"
        }

        // Because this runs before the check below, a default row is drawn as selected in the same
        // bind.
        if (model.isDefault) {
            mSelPos=holder.adapterPosition
            mDefaultPos=mSelPos
        }

        // Taps on addresses without an id are ignored, since the default-address call needs that
        // id. When offline, a toast is shown and no request is sent.
        view.findViewById<ImageView>(R.id.iv_check).setOnClickListener {
            if (arlAddress[position].id!=null) {
                if (CommonUtil.isOnline(mContext)) {
                    if (mFrom == "address_select_dashboard")
                        callValidateLocationApi(holder.adapterPosition)
                    else
                        callDefaultAddressApi(holder.adapterPosition)
                } else {
                    ToastUtil.showLongToast(mContext, mContext.getString(R.string.no_internet))
                }
            }
        }
        // The selected row gets the select icon and a violet title. In every mode except
        // address_select, binding it also saves its coordinates and nickname to preferences, so a
        // redraw rewrites those stored values.
        if (mSelPos == holder.adapterPosition) {
            view.findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.select)
            view.findViewById<TextView>(R.id.tv_address_title)
                .setTextColor(ContextCompat.getColor(mContext, R.color.colorVoilet))
            if (mFrom != "address_select") {
                arlAddress[position].apply {
                    this.latitude?.let {
                        PreferencesManager.saveStringPreferences(
                            mContext,
                            "latitude", it
                        )
                    }
                    this.longitude?.let {
                        PreferencesManager.saveStringPreferences(
                            mContext,
                            "longitude", it
                        )
                    }
                    this.addressNickname?.let {
                        PreferencesManager.saveStringPreferences(
                            mContext,
                            "city", it
                        )
                    }
                }
            }
        } else {
            // Unselected rows are reset explicitly because a recycled holder may still show the
            // selected styling.
            view.findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.unselect)
            view.findViewById<TextView>(R.id.tv_address_title)
                .setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        }
    }

    /**
     * Marks the address at position as default on the server. A caller that already shows a loader
     * passes its dialog in so that one dialog spans the chained calls; otherwise a new one is
     * shown. The dialog is hidden on every response and on failure.
     */
    private fun callDefaultAddressApi(position: Int, mDialog: Dialog ?= null) {
        val dialog=mDialog?:DialogUtil.showDialogLoading(mContext)
        ApiUtil.callDefaultAddressApi(mContext,
            arlAddress[position].id!!,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialog)
                    // Only a 200 reply whose status is true changes anything. Any other code, or a
                    // false status, leaves the selection as it was and shows no message.
                    when (response.code()) {
                        200 -> {
                            response.body()?.apply {
                                if (status) {
                                    // Example: row 0 was default and row 2 is chosen. Row 2 is
                                    // flagged default, row 0 is cleared, both indexes become 2,
                                    // and a full redraw moves the check mark.
                                    mSelPos=position
                                    arlAddress[mSelPos].isDefault=true
                                    // No previous default when mDefaultPos is still -1
                                    if (mSelPos!=mDefaultPos && mDefaultPos >= 0)
                                        arlAddress[mDefaultPos].isDefault=false
                                    mDefaultPos=mSelPos
                                    notifyDataSetChanged()
                                    val obj=arlAddress[position]
                                    obj.latitude?.apply { PreferencesManager.saveStringPreferences(mContext, "latitude", this.toString())}

                                    obj.longitude?.apply { PreferencesManager.saveStringPreferences( mContext, "longitude", this.toString())}
                                    obj.addressNickname?.apply { PreferencesManager.saveStringPreferences(mContext, "city", this)}

                                    // Only the dashboard mode reports the choice back through the
                                    // optional click callback.
                                    if (mFrom=="address_select_dashboard")
                                        onRecyclerItemClick?.onClick(position)
                                }
                            }
                        }
                    }
                }

                // On a network failure the loader is closed and a generic error toast is shown.
                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(
                        mContext,
                        mContext.getString(R.string.something_went_wrong)
                    )
                }
            })
    }

    /**
     * Without latitude or longitude the request is sent with no country code.
     */
    private fun callValidateLocationApi(position: Int) {
        // On a 200 reply this dialog is handed to callDefaultAddressApi and hidden there, so it
        // stays up across both requests.
        val dialog = DialogUtil.showDialogLoading(mContext)
        val request=ApiRequest()
        val lat = arlAddress[position].latitude?.toDouble()
        val lng = arlAddress[position].longitude?.toDouble()
        // The country found from the coordinates is mapped to a short code. If either lookup gives
        // null, the field stays null.
        request.countryCodeShort= if (lat != null && lng != null) CommonUtil.getCountry(mContext,lat,lng)?.let {
            CommonUtil.getCountryCode(it)
        } else null
        ApiUtil.callValidateLocationApi(mContext,
            request,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    // Any code other than 200 only closes the dialog: no message is shown and the
                    // default is left unchanged.
                    when (response.code()) {
                        200 -> {
                            callDefaultAddressApi(position,dialog)
                        }
                        else->{
                            DialogUtil.hideDialogLoading(dialog)
                        }
                    }
                }

                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(
                        mContext,
                        mContext.getString(R.string.something_went_wrong)
                    )
                }
            })
    }

    fun showProgress(isLoading: Boolean) {
        this.isLoading = isLoading
    }
}
