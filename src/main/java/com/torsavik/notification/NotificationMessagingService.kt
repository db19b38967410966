/*
 * Receives Firebase Cloud Messaging tokens and messages, turning each message into a system
 * notification and an in-app broadcast. A new token is saved to preferences and sent to the
 * server. For a message, onMessageReceived bumps a persisted notification ID and reads the two
 * payloads. setData fills a shared NotificationModel, and a PendingIntent is chosen by
 * notification_type. An optional image is loaded, then the notification is posted and the model
 * broadcast as JSON. These steps share the model, the pending intent and the companion's ID, so
 * they must run in that order.
 */
package com.torsavik.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log

import androidx.core.app.NotificationCompat

import com.rennonex.commonclassutil.LogUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsavik.R
import com.torsavik.activity.AppointmentDetailActivity
import com.torsavik.activity.SplashActivity
import com.torsavik.model.ApiRequest
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.PreferencesManager

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

class NotificationMessagingService : FirebaseMessagingService() {
    /**
     * Set by setNotificationIntent and read by sendNotification as the tap action, so it must be
     * assigned first for each message.
     */
    private var notifyPendingIntent: PendingIntent? = null
    private val sound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    /**
     * One instance reused for every message; setData overwrites all six of its fields each time,
     * so nothing carries over from the previous message.
     */
    private val model = NotificationModel()
    private var body: String? = null
    private var imageurl: String? = null
    private var title: String? = null
    private var appointment_id = ""
    private var notification_type = ""

    /**
     * Runs when the registration token changes; exceptions from the server call are only printed,
     * so the token stays saved locally even if that call throws.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PreferencesManager.saveStringPreferences(this, "device_token", token)
        val request = ApiRequest()
        request.fcmToken = token
        try {
            ApiUtil.callUpdateFcmTokenApi(applicationContext, request)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        LogUtil.errorLog(TAG, "Alexnotificationtest: " + Gson().toJson(remoteMessage.data))
        LogUtil.errorLog(
            TAG,
            "Alexnotification: " + Gson().toJson(remoteMessage.notification)
        )
        // Stored 4 gives 5, which is saved back and used as both the PendingIntent request code
        // and the notify ID; keeping it in the companion lets cancelNotification reach it.
        notificationId =
            PreferencesManager.getIntPreferences(applicationContext, "NOTIFICATION_ID_COUNT") + 1
        PreferencesManager.saveIntPreferences(
            applicationContext,
            "NOTIFICATION_ID_COUNT",
            notificationId
        )
        LogUtil.errorLog(TAG, "notificationId: $notificationId")

        val notificationJson = Gson().toJson(remoteMessage.notification)
        // When remoteMessage.notification is null, Gson yields the text "null", so this check
        // still passes; the JSONObject constructor then throws, and the empty catch absorbs it.
        if (notificationJson.isNotEmpty()) {
            try {
                val json = JSONObject(Gson().toJson(remoteMessage.notification))
                // getString throws on an absent key, so parsing stops at the first missing key and
                // the fields after it keep whatever they held before.
                body = json.getString("body")
                val defaultLightSettings =
                    json.optBoolean("defaultLightSettings", false)
                val defaultSound = json.optBoolean("defaultSound", false)
                val defaultVibrateTimings =
                    json.optBoolean("defaultVibrateTimings", false)
                imageurl = json.optString("imageUrl")
                val localOnly = json.optBoolean("localOnly", false)
                val soundd = json.optString("sound", "default")
                val sticky = json.optBoolean("sticky", false)
                title = json.getString("title")
                appointment_id = json.getString("appointment_id")
                notification_type = json.getString("notification_type")
            } catch (e: Exception) {
            }
        }
        // Values from the data payload override those from the notification payload
        val datajson = Gson().toJson(remoteMessage.data)
        if (datajson.isNotEmpty()) {
            try {
                val json = JSONObject(Gson().toJson(remoteMessage.data))
                // A fallback keeps the notification-payload value when a key is missing; for
                // example, data without title leaves the title read above. appointment_id and
                // notification_type have no fallback and become empty strings when absent.
                body = json.optString("body", body)
                val defaultLightSettings =
                    json.optBoolean("defaultLightSettings", false)
                val defaultSound = json.optBoolean("defaultSound", false)
                val defaultVibrateTimings =
                    json.optBoolean("defaultVibrateTimings", false)
                imageurl = json.optString("imageUrl")
                val localOnly = json.optBoolean("localOnly", false)
                val soundd = json.optString("sound", "default")
                val sticky = json.optBoolean("sticky", false)
                title = json.optString("title", title)
                appointment_id = json.optString("appointment_id")
                notification_type = json.optString("notification_type")
            } catch (e: Exception) {
            }
        }

        // setData must run before generateBitmap, which reads model.image. The displayed title and
        // text come from the model, not from the title and body fields read above.
        setData(remoteMessage)
        setNotificationIntent(notification_type, appointment_id)
        val bitmap: Bitmap? = generateBitmap()
        sendNotification(bitmap)
        sendNotificationBroadcast()

    }


    /**
     * Blocks on the Glide future until the image arrives, which is allowed because
     * onMessageReceived runs off the main thread. Any failure is logged and yields null, so
     * sendNotification falls back to the text style.
     */
    private fun generateBitmap(): Bitmap? {
        return try {
            var bitmap: Bitmap? = null
            if (model.image != null) {
                val futureTarget: FutureTarget<Bitmap> = Glide.with(this)
                    .asBitmap()
                    .load(model.image)
                    .submit()
                bitmap = futureTarget.get()
            }
            bitmap
        } catch (e: Exception) {
            Log.e(TAG, "Error loading bitmap with Glide: " + e.message)
            null
        }
    }

    /**
     * Keeps a persisted count (stored 2 becomes 3), then sends the model as JSON under the
     * NOTIFICATION extra. setPackage limits delivery to this app's own package.
     */
    private fun sendNotificationBroadcast() {
        var notificationCount =
            PreferencesManager.getIntPreferences(applicationContext, "NOTIFICATION_COUNT")
        PreferencesManager.saveIntPreferences(
            applicationContext,
            "NOTIFICATION_COUNT",
            notificationCount + 1
        )
        val intent = Intent(BROADCAST_ACTION)
        intent.setPackage(packageName)
        intent.putExtra("NOTIFICATION", Gson().toJson(model))
        applicationContext.sendBroadcast(intent)
    }


    /**
     * Types assigned, current or completed open the appointment detail screen with the appointment
     * ID; any other type, including the empty string, opens the splash screen.
     */
    private fun setNotificationIntent(type: String?, appointmentId: String?) {
        tag@ when (type) {
            "assigned", "current", "completed" -> {
                val intent = Intent(applicationContext, AppointmentDetailActivity::class.java)
                intent.putExtra("id", appointmentId)
                intent.putExtra("role_id", "1")
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // A unique action makes each Intent differ under Intent.filterEquals, so this
                // PendingIntent is not matched with an earlier notification's. FLAG_IMMUTABLE is
                // required when targeting Android 12 or higher.
                intent.action = java.lang.Long.toString(System.currentTimeMillis())
                notifyPendingIntent = PendingIntent
                    .getActivity(
                        this,
                        notificationId,
                        intent, PendingIntent.FLAG_ONE_SHOT or
                                PendingIntent.FLAG_CANCEL_CURRENT or
                                PendingIntent.FLAG_UPDATE_CURRENT or
                                PendingIntent.FLAG_IMMUTABLE
                    )
            }
            else -> {
                val intent = Intent(applicationContext, SplashActivity::class.java)
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.action = java.lang.Long.toString(System.currentTimeMillis())
                notifyPendingIntent = PendingIntent
                    .getActivity(
                        this,
                        notificationId,
                        intent, PendingIntent.FLAG_ONE_SHOT or
                                PendingIntent.FLAG_CANCEL_CURRENT or
                                PendingIntent.FLAG_UPDATE_CURRENT or
                                PendingIntent.FLAG_IMMUTABLE
                    )
            }
        }
    }


    /**
     * Body and title prefer the data payload and fall back to the notification payload; the other
     * fields come only from data and are null when their keys are missing.
     */
    private fun setData(remoteMessage: RemoteMessage) {
        model.body = remoteMessage.data["body"] ?: remoteMessage.notification?.body
        model.title = remoteMessage.data["title"] ?: remoteMessage.notification?.title
        model.taskId = remoteMessage.data["task_id"]
        model.taskType = remoteMessage.data["task_type"]
        model.image = remoteMessage.data["image"]
        val type = object : TypeToken<NotificationDataModel>() {}.type
        // A missing or empty value leaves model.data null, while malformed JSON makes fromJson
        // throw a JsonSyntaxException that nothing here catches.
        if (!remoteMessage.data["data"].isNullOrEmpty()) {
            model.data = Gson().fromJson(remoteMessage.data["data"], type)
        } else {
            model.data = null
        }

    }

    /**
     * Builds a high-importance channel with lights, vibration, a badge and the default sound, and
     * hides content on the lock screen. It runs before every post, but re-creating an existing
     * channel ID keeps the sound, vibration and importance already stored.
     */
    private fun createChannel(manager: NotificationManager) {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        val mChannel = NotificationChannel(
            getString(R.string.notification_channel_id),
            getString(R.string.notification_channel_name),
            NotificationManager.IMPORTANCE_HIGH
        )
        Log.d("channel:::", "" + mChannel.canShowBadge())
        mChannel.description = getString(R.string.app_name)
        mChannel.enableLights(true)
        mChannel.enableVibration(true)
        mChannel.setShowBadge(true)
        mChannel.vibrationPattern = longArrayOf(100, 200, 300, 200, 400)
        mChannel.setSound(sound, audioAttributes)
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        manager.createNotificationChannel(mChannel)
    }

    private fun sendNotification( bitmap: Bitmap?) {
        val channelId = getString(R.string.notification_channel_id)
        // Stored in the companion so cancelNotification uses the manager from the last post.
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        createChannel(notificationManager!!)
        notificationBuilder.setVibrate(longArrayOf(100, 200, 300, 200, 400))
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentIntent(notifyPendingIntent)
            .setContentTitle(model.title)
            .setContentText(model.body)
            .setSound(sound, AudioManager.STREAM_NOTIFICATION)
            .setChannelId(channelId)
            .setAutoCancel(true)
        // With an image, it becomes the large icon and the expanded picture, with the body as
        // summary. Without one, the expanded view shows the full body text.
        if (bitmap != null) {
            notificationBuilder
                .setLargeIcon(bitmap)
                .setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .setSummaryText(model.body)
                )
        } else {
            notificationBuilder.setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(model.body)
            )
        }
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.priority = NotificationManager.IMPORTANCE_HIGH
        // Each message gets a new ID, so this adds a notification rather than replacing the
        // previous one.
        notificationManager?.notify(notificationId, notificationBuilder.build())
    }


    /**
     * Fetches and decodes an image over HTTP on the calling thread. Only IOException is caught,
     * and undecodable data makes decodeStream return null.
     */
    private fun getBitmapFromUrl(imageUrl: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val inputStream = connection.inputStream
            bitmap = BitmapFactory.decodeStream(inputStream)
        } catch (e: IOException) {
            Log.e(TAG, "Error getting bitmap from URL: $e")
        }
        return bitmap
    }

    /**
     * Shared by all instances. cancelNotification removes only the notification with the latest ID
     * and does nothing until one has been posted in this process.
     */
    companion object {
        private const val TAG = "NotificationMessagingService"
        private var notificationManager: NotificationManager? = null
        private var notificationId: Int = 1
        fun cancelNotification() {
            notificationManager?.cancel(notificationId)
        }
        /**
         * Receivers match this action to get the JSON model sent after each notification.
         */
        const val BROADCAST_ACTION = "notification_broadcast"
    }

}
