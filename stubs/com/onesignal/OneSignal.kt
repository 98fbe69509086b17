/*
 * Stand-in for the OneSignal push SDK, whose dependencies are not served and whose servers cannot be reached.
 * It keeps the handlers given at init, hands one generated user id for the whole run, and lets a caller deliver
 * a notification to the registered received-handler, as the service would. Only the members the app calls.
 */
package com.onesignal

import android.content.Context
import java.util.UUID

object OneSignal {

    private val userId = UUID.randomUUID().toString()
    private var receivedHandler: NotificationReceivedHandler? = null

    interface NotificationReceivedHandler {
        fun notificationReceived(notification: OSNotification)
    }

    interface NotificationOpenedHandler {
        fun notificationOpened(result: OSNotificationOpenResult)
    }

    interface IdsAvailableHandler {
        fun idsAvailable(userId: String, registrationId: String?)
    }

    enum class OSInFocusDisplayOption { None, InAppAlert, Notification }

    class Builder internal constructor() {
        private var received: NotificationReceivedHandler? = null

        fun setNotificationReceivedHandler(handler: NotificationReceivedHandler) = apply { received = handler }

        fun setNotificationOpenedHandler(handler: NotificationOpenedHandler) = this

        fun inFocusDisplaying(option: OSInFocusDisplayOption) = this

        fun unsubscribeWhenNotificationsAreDisabled(set: Boolean) = this

        fun init() {
            receivedHandler = received
        }
    }

    fun startInit(context: Context) = Builder()

    /** Hands the device's push user id; there is no push registration id here. */
    fun idsAvailable(handler: IdsAvailableHandler) = handler.idsAvailable(userId, null)

    /** Delivers a notification to the received-handler, as the push service does when one arrives. */
    fun deliverNotification(title: String, body: String) {
        receivedHandler?.notificationReceived(OSNotification(OSNotificationPayload(title, body)))
    }
}

class OSNotificationPayload(val title: String?, val body: String?)

class OSNotification(val payload: OSNotificationPayload)

class OSNotificationOpenResult
