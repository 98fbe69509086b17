package com.dorririo.visitorlead

import android.os.AsyncTask
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate

import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import com.dorririo.visitorlead.support.database.DatabaseClient
import com.dorririo.visitorlead.support.database.NotificationData
import com.dorririo.visitorlead.support.utils.SharedPreferenceUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Application subclass that keeps its own instance, prepares shared preferences and starts
 * OneSignal once per process.
 */
class Application : android.app.Application() {

    companion object {
        private var mInstance: android.app.Application? = null
        /**
         * Returns null until onCreate has reached the assignment of mInstance.
         */
        @Synchronized
        fun getInstance(): android.app.Application? {
            var instance: android.app.Application? = null
            synchronized(android.app.Application::class.java) {
                instance = mInstance
            }
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        SharedPreferenceUtil.init(this)
        // Set after SharedPreferenceUtil.init, so code that obtains the instance here finds
        // preferences already initialised.
        mInstance = this
        // Notifications are shown in the tray even while the app is in the foreground, and the
        // device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this)
            .setNotificationReceivedHandler(ExampleNotificationReceivedHandler())
            .setNotificationOpenedHandler(ExampleNotificationOpenedHandler())
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()
    }

    private inner class ExampleNotificationOpenedHandler : OneSignal.NotificationOpenedHandler {
        // This fires when a notification is opened by tapping on it.
        override fun notificationOpened(result: OSNotificationOpenResult) {
            val actionType = result.action.type
            val data = result.notification.payload.additionalData
            val launchUrl = result.notification.payload.launchURL

        }
    }

    /**
     * Runs when a notification arrives: the title and body are logged and stored with today's date for the
     * notification list, and "is_notify" is set so that MainActivity shows the badge.
     */
    private inner class ExampleNotificationReceivedHandler : OneSignal.NotificationReceivedHandler {
        override fun notificationReceived(notification: OSNotification) {
            // Get custom datas from notification
            val data = notification.payload.additionalData
            val notificationID = notification.payload.notificationID
            val title = notification.payload.title
            val body = notification.payload.body
            val smallIcon = notification.payload.smallIcon
            val largeIcon = notification.payload.largeIcon
            val bigPicture = notification.payload.bigPicture
            val smallIconAccentColor = notification.payload.smallIconAccentColor
            val sound = notification.payload.sound
            val ledColor = notification.payload.ledColor
            val lockScreenVisibility = notification.payload.lockScreenVisibility
            val groupKey = notification.payload.groupKey
            val groupMessage = notification.payload.groupMessage
            val fromProjectNumber = notification.payload.fromProjectNumber
            val rawPayload = notification.payload.rawPayload
            Log.e("DATa >> ","Title : $title"+" Body : $body")
            val date = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
            AsyncTask.execute {
                DatabaseClient.getInstance(this@Application).appDatabase.taskDao()
                    .insertNotification(NotificationData(title, body, date))
            }
            SharedPreferenceUtil.putValue("is_notify", true)
            SharedPreferenceUtil.save()

        }
    }

}
