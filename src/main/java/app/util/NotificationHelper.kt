/*
 * Posts notifications for received SMS and for completed sends, each tapping through to a
 * caller-supplied intent. Both public show paths get the system NotificationManager, store it in a
 * shared field, and create or update the notification channel before posting. The head-up
 * preference from PrefsHelper raises the channel importance or the notification priority.
 * cancelAllNotifications uses the stored manager, so it does nothing until a notification has been
 * shown in this process.
 */
package app.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import crazy.pradeep.multismssender.R

import java.util.Random

object NotificationHelper {

    /**
     * Set on every show call and read by cancelAllNotifications; null until the first show.
     */
    private var notificationManager: NotificationManager? = null

    private val smallIcon: Int
        get() = R.drawable.mss_notif_small

    private val defaultSoundUri: Uri
        get() =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    /**
     * Always true, so a channel is created or updated on every post.
     */
    private fun isChannelSupported(): Boolean {
        return true
    }

    /**
     * Both callers use the fixed id "multi_sms_sender", so each call renames the same channel. For
     * an existing channel the system only lowers importance, and only if the user has not changed
     * its settings, so a later heads-up request cannot raise it.
     */
    private fun createNotificationChannel(channelName: String, notificationManager: NotificationManager?, headsUp: Boolean = false) {
        if (isChannelSupported()){
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                .build()
            var importance = NotificationManager.IMPORTANCE_DEFAULT
            if(headsUp){
                importance = NotificationManager.IMPORTANCE_HIGH
            }
            val channel = NotificationChannel("multi_sms_sender", channelName, importance)
            channel.setBypassDnd(false)
            channel.enableLights(true)
            channel.setSound(defaultSoundUri, audioAttributes)
            channel.enableVibration(true)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    /**
     * Builds a message-category notification with expanded text and posts it under the caller's
     * id, so a repeat id replaces the earlier notification. setOnlyAlertOnce keeps an update from
     * sounding again.
     */
    private fun showNotification(context: Context, text: String?, pendingIntent: PendingIntent?, id: Int, appName: String) {
        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(
            context, context.getString(R.string.default_notification_channel_id))

        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The head-up preference is read on every call and decides the channel importance.
        val isHeadNotification = PrefsHelper.INSTANCE.isHeadNotificationEnable(context)
        createNotificationChannel("SMS Received", notificationManager, isHeadNotification)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(text)
        bigTextStyle.setBigContentTitle(appName)

        val notification = notificationBuilder
            .setTicker(appName)
            .setContentTitle(appName)
            .setContentIntent(pendingIntent)
            .setStyle(bigTextStyle)
            .setCategory(Notification.CATEGORY_MESSAGE)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setSmallIcon(smallIcon)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setLargeIcon(BitmapFactory.decodeResource(context.resources,R.drawable.sms))
            .setContentText(text)
            .setOnlyAlertOnce(true)
            .setSound(defaultSoundUri, AudioManager.STREAM_NOTIFICATION)
            .build()

        notificationManager!!.notify(id, notification)
    }

    /**
     * Cancels all of this app's notifications through the stored manager; no effect while that
     * field is still null.
     */
    fun cancelAllNotifications(){
        notificationManager?.cancelAll()
    }

    /**
     * Null or empty text posts nothing. The PendingIntent uses a random request code from 0 to 99,
     * is immutable, and is one-shot, so it fires at most once.
     */
    fun showSmsReceivedNotification(context: Context, id: Int, text: String?, intent: Intent?, title: String) {
        if (TextUtils.isEmpty(text)){
            return
        }
        val pendingIntent = PendingIntent.getActivity(
            context, Random().nextInt(100), intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        showNotification(context, text, pendingIntent, id, title)
    }

    /**
     * Null or empty text posts nothing. The same random number, from 0 to 99, serves as both the
     * request code and the notification id, so a new post can replace an earlier one that drew the
     * same number.
     */
    fun showAllSentNotification(context: Context, id: Int, text: String?, intent: Intent?) {
        if (TextUtils.isEmpty(text)){
            return
        }
        val randomInt = Random().nextInt(100)
        // Android 12 and later require an explicit mutability flag. Every version uses
        // FLAG_UPDATE_CURRENT, which overwrites the extras of a matching PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context, randomInt, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(
            context, context.getString(R.string.default_notification_channel_id))

        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createNotificationChannel("SMS All Sent", notificationManager)
        val appName = context.getString(R.string.app_name)

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(text)
        bigTextStyle.setBigContentTitle(appName)

        notificationBuilder
            .setTicker(appName)
            .setContentTitle(appName)
            .setContentIntent(pendingIntent)
            .setStyle(bigTextStyle)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setSmallIcon(smallIcon)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources,R.drawable.sms))
            .setContentText(text)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setSound(defaultSoundUri, AudioManager.STREAM_NOTIFICATION)

        // With head-up enabled, the priority is raised to high for the heads-up display; otherwise
        // the system default sound, vibration and lights are applied.
        if (PrefsHelper.INSTANCE.isHeadNotificationEnable(context)){
            notificationBuilder.priority = NotificationCompat.PRIORITY_HIGH
        }else{
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL)
        }
        // Posts with the random id chosen above rather than the id parameter, so the id argument
        // is not used for this notification.
        notificationManager!!.notify(randomInt, notificationBuilder.build())
    }
}
