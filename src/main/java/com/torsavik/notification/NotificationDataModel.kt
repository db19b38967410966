/*
 * Holds the fields of the nested object that arrives as a JSON string under a notification's data
 * key; Gson fills it, and each @SerializedName names the JSON key for its property.
 */
package com.torsavik.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationDataModel {

    /**
     * Starts as "0" rather than null, so a payload without user_id leaves it at "0".
     */
    @SerializedName("user_id")
    @Expose
    var userId: String? = "0"
    @SerializedName("sender_name")
    @Expose
    var senderName: String? = null
    @SerializedName("receiver_name")
    @Expose
    var receiverName: String? = null
    @SerializedName("receiver_type")
    @Expose
    var receiverType: String? = null
    @SerializedName("sender_type")
    @Expose
    var senderType: String? = null
    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("appointment_id")
    @Expose
    var appointmentId: String? = null
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("body")
    @Expose
    var body: String? = null
    @SerializedName("couponCode")
    @Expose
    var couponCode: String? = null


    @SerializedName("file")
    @Expose
    var file: String? = null
    @SerializedName("ticketId")
    @Expose
    var ticketId: String? = null

    @SerializedName("service_id")
    @Expose
    var service_id: String? = null
}
