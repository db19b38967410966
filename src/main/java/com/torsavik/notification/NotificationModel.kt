/*
 * Holds one received notification's title, body, image link, task fields and nested data; the
 * messaging service refills it per message and broadcasts it as JSON.
 */
package com.torsavik.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationModel {

    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("body")
    @Expose
    var body: String? = null
    @SerializedName("data")
    @Expose
    var data: NotificationDataModel? = null
    @SerializedName("image")
    @Expose
    var image: String? = null
    @SerializedName("task_id")
    @Expose
    var taskId: String? = "0"
    @SerializedName("task_type")
    @Expose
    var taskType: String? = null
}
