/*
 * Shows notifications as swipeable rows and acts on taps. A tap on a row opens a screen chosen by
 * the notification type. A tap on the revealed delete area asks the server to delete that
 * notification, and on success removes it from the list that was passed in, so the caller's list
 * changes too. The callback hears the removed index after each removal. Each row keeps its open or
 * closed swipe state on its model so recycled views show it correctly, and showProgress only sets
 * a flag that the last row reads when it is next bound.
 */
package com.torsavik.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ActivityUtils
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.activity.AppointmentDetailActivity
import com.torsavik.activity.ServicePurchaseActivity
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ApiResponse
import com.torsavik.model.ListModel
import com.torsavik.retrofit.APIClient
import com.torsavik.retrofit.ApiUtil
import com.torsavik.swipe_reveal.SwipeRevealLayout
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager
import com.torsavik.util.TimeUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.row_notification.view.*

import retrofit2.Response

import zendesk.core.Identity
import zendesk.core.JwtIdentity
import zendesk.core.Zendesk
import zendesk.support.Support
import zendesk.support.request.RequestActivity

class NotificationAdapter(private val mContext: Context, private val arlNotification: ArrayList<ListModel>, private val onRecyclerItemClick: OnRecyclerItemClick) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    /**
     * Read only while the last row is bound; changing it does not redraw that row by itself.
     */
    private var isLoading = false

    fun showProgress(isLoading: Boolean = true) {
        this.isLoading = isLoading
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_notification, parent, false))

    override fun getItemCount(): Int {
        return arlNotification.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        // Read on every bind and used at the end to pick the row's drag edge.
        val langCode = PreferencesManager.getStringPreferences(mContext, "language_code")

        val view = holder.view
        // The spinner is in every row's layout but shows only on the last row while isLoading is
        // set; other rows hide it explicitly because views are recycled.
        if(position == arlNotification.size - 1) {
            view.progress_circular.visibility = if (isLoading) View.VISIBLE else View.GONE
        } else {
            view.progress_circular.visibility = View.GONE
        }

        val modelListModel= arlNotification[position]

        // Each text is written only when its value is non-null; otherwise the view keeps whatever
        // it last showed.
        modelListModel.notificationData?.body?.let {view.tv_notification_title.text =  it}
        modelListModel.notificationData?.title?.let {view.tv_title.text =  it}


        modelListModel.createdAt?.let {
            view.tv_time.text = TimeUtil.covertTimeToTextGMTNotification(it,mContext)

        }

        // Restores the stored swipe state, since this view may have been left open or closed by
        // another item.
        if(modelListModel.isSwiped) {
            view.swipe_reveal.open(false)
        } else  {
            view.swipe_reveal.close(false)
        }

        //on notification click
        view.ll_parent.setOnClickListener {


            // Zendesk and Support are set up on every tap, before the type checks, so the request
            // screen opened below has them ready.
            Zendesk.INSTANCE.init(mContext,APIClient.ZENDESK_URL,
                APIClient.ZENDESK_APP_ID, APIClient.ZENDESK_CLIENT_ID)
            val identity: Identity = JwtIdentity("auth_token")

            Zendesk.INSTANCE.setIdentity(identity)

            Support.INSTANCE.init(Zendesk.INSTANCE)


            
            // The notification type decides the target; a type that matches none of the checks
            // does nothing, and any exception thrown while routing is caught and ignored.
            try {
                //if discount push
                if (modelListModel.notificationType == "discount" || modelListModel.notificationType == "birthday") {

                    // A missing coupon code or service id becomes an empty string, so these extras
                    // are always present.
                    val couponCode = modelListModel.notificationData?.couponCode ?: ""
                    val serviceId = modelListModel.notificationData?.service_id ?: ""
                    val intent = Intent(mContext, ServicePurchaseActivity::class.java)

                    intent.putExtra("service_package", "")
                    intent.putExtra("service_id", serviceId)
                    intent.putExtra("service_typeid", "Frequency")
                    intent.putExtra("service_uitype", "Frequency")
                    intent.putExtra("service_catcount", 1)
                    intent.putExtra("isactive", true)
                    intent.putExtra("rhclue", 1)
                    intent.putExtra("promo_code", couponCode)
                    view.context.startActivity(intent)


                }
                // if appointment push
                if (modelListModel.notificationType == "current" || modelListModel.notificationType == "completed" ||  modelListModel.notificationType == "completed" ||  modelListModel.notificationType == "completed" ) {
                    // Appointment types open the detail screen with the appointment id and a fixed
                    // role id of "1".
                    val appointmentBundle = Bundle()
                    appointmentBundle.putString("id", modelListModel.notificationData?.appointmentId)
                    appointmentBundle.putString("role_id", "1")
                    ActivityUtils.startActivity(mContext, appointmentBundle, AppointmentDetailActivity::class.java)

                }
                // Support notifications open the request screen only when a ticket id is present,
                // tagged with the stored country name.
                if (modelListModel.notificationType == "zendeskPush") {
                    modelListModel.notificationData?.ticketId?.let {
                        RequestActivity.builder()
                            .withRequestId(it)
                            .withTags(
                                PreferencesManager.getStringPreferences(
                                    mContext,
                                    "countryname"
                                )
                            )
                            .show(view.context)
                    }

                }
            }catch (e:Exception){

            }



        }

        //delete item from notification
        view.ll_delete.setOnClickListener {
            // The position is read when the row is tapped, so an earlier removal cannot leave it
            // stale.
            val currentPosition = holder.adapterPosition
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // Deletion needs a connection; offline taps only show a toast.
            if (CommonUtil.isOnline(mContext)) callNotificationDeleteApi(currentPosition)
            else ToastUtil.showLongToast(mContext, mContext.getString(R.string.no_internet))
        }

        //on swipe listner
        view.swipe_reveal.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            // Writes back to the model captured at this bind; each bind sets a new listener, so a
            // recycled view updates the item it now shows.
            override fun onClosed(view: SwipeRevealLayout) {
                modelListModel.isSwiped= false
            }

            override fun onOpened(view: SwipeRevealLayout) {
                modelListModel.isSwiped= true
            }
            override fun onSlide(view: SwipeRevealLayout, slideOffset: Float) {
            }
        })

        // Chosen again on every bind, so a change of language applies as rows are rebound.
        if(langCode == "ar")
            view.swipe_reveal.setDragEdge(1)
        else
            view.swipe_reveal.setDragEdge(2)
    }





    /**
     * Call notification Delete Api
     **/
    private fun callNotificationDeleteApi(position: Int) {
        // The dialog is hidden in both callbacks; a non-200 response hides it and shows no
        // message.
        val pDialog = DialogUtil.showDialogLoading(mContext)
        // The id must be non-null here; the item itself is kept so the response can find it even
        // if the list shifted while the request ran.
        val notificationId = arlNotification!![position].id!!
        val item = arlNotification[position]
        ApiUtil.callNotificationDeleteApi(mContext, notificationId, object : ApiResponseInterface {
            override fun onResponse(response: Response<ApiResponse>) {
                DialogUtil.hideDialogLoading(pDialog)
                if (response.code() == 200) {
                    // Looked up by identity, not the old position: rows removed in the meantime
                    // may have moved the item, and if it is already gone nothing is removed.
                    val index = arlNotification.indexOfFirst { it === item }
                    if (index != -1) remove(index)
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(pDialog)
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Removes from the shared list, then updates the view and tells the listener.
     */
    internal fun remove(position: Int) {
        arlNotification!!.removeAt(position)
        notifyItemRemoved(position)
        // Rebinds the rows from the removed index onward so their bound positions and the last-row
        // spinner refresh.
        notifyItemRangeChanged(position, arlNotification.size)

        // The listener receives the index the item had before removal.
        onRecyclerItemClick.onClick(position)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

}
