/*
 * Sets up app-wide state when the process starts: it turns on vector resource loading, prepares
 * the preference helper, keeps the instance in a static field and starts OneSignal push with a
 * receive handler and an open handler. Each arriving push goes from OneSignal into the received
 * handler, which writes a row to the local database on a background thread and sets a preference
 * flag.
 */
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

class Application : android.app.Application() {

    companion object {
        /**
         * Stays null until onCreate runs, so getInstance returns null before then.
         */
        private var mInstance: android.app.Application? = null
        @Synchronized
        fun getInstance(): android.app.Application? {
            return mInstance
        }
    }

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Runs before OneSignal starts, so the handlers below can already write preferences.
        SharedPreferenceUtil.init(this)
        mInstance = this
        // Notifications are shown in the system tray even while the app is in front, and the
        // device unsubscribes when the user turns notifications off.
        OneSignal.startInit(this)
            .setNotificationReceivedHandler(NotificationReceivedHandler())
            .setNotificationOpenedHandler(NotificationOpenedHandler())
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()
    }

    private inner class NotificationOpenedHandler : OneSignal.NotificationOpenedHandler {
        // This fires when a notification is opened by tapping on it.
        override fun notificationOpened(result: OSNotificationOpenResult) {
        }
    }

    /**
     * Runs when a notification arrives: the title and body are logged and stored with today's date for the
     * notification list, and "is_notify" is set so that MainActivity shows the badge.
     */
    private inner class NotificationReceivedHandler : OneSignal.NotificationReceivedHandler {
        override fun notificationReceived(notification: OSNotification) {
            val title = notification.payload.title
            val body = notification.payload.body
            Log.e("DATa >> ","Title : $title"+" Body : $body")
            // Only the day, in day-month-year form, is kept, so all notifications from one day
            // share the same date string.
            val date = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
            // The insert runs on AsyncTask's shared executor, so the flag below may be saved
            // before the row exists.
            AsyncTask.execute {
                DatabaseClient.getInstance(this@Application).appDatabase.taskDao()
                    .insertNotification(NotificationData(title, body, date))
            }
            // The flag is set whether or not the insert succeeds.
            SharedPreferenceUtil.putValue("is_notify", true)
            SharedPreferenceUtil.save()

        }
    }

}
