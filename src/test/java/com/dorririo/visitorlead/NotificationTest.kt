/*
 * Checks the notification badge and replies that arrive late. A delivered push shows the badge on
 * the next start; opening the notification list shows the entry with today's date and hides the
 * badge, which stays hidden after another start. The second test leaves two lists before their
 * replies arrive and checks that no message shows and the title stays on the executive list.
 */
package com.dorririo.visitorlead

import android.view.View
import com.dorririo.visitorlead.module.activity.MainActivity
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

class NotificationTest : AppTest() {

    @Test
    fun pushShowsTheBadgeUntilTheListIsOpened() {
        assertEquals(View.GONE, login(EXECUTIVE).findViewById<View>(R.id.cart_badge).visibility)
        // Delivered after MainActivity was built, so the badge shows only once the app starts
        // again.
        OneSignal.deliverNotification("Visitor waiting", "Asha Verma is at the desk")

        val main = restart()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.cart_badge).visibility)
        click(main, R.id.Frame_notif)
        waitUntil("notification list") { rows(main, R.id.Recycler_notification).isNotEmpty() }
        // Today's date in the format the list row shows.
        val today = SimpleDateFormat("dd-MM-yyyy").format(Date())
        assertEquals(listOf("Visitor waiting | $today | Asha Verma is at the desk"), rows(main, R.id.Recycler_notification))
        assertEquals(View.GONE, main.findViewById<View>(R.id.cart_badge).visibility)

        assertEquals(View.GONE, restart().findViewById<View>(R.id.cart_badge).visibility)
    }

    /** Starts the app again: the launcher's LoginActivity hands the logged-in user to MainActivity. */
    private fun restart(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(startLogin()).nextStartedActivity).setup().get()

    @Test
    fun listsLeftBeforeTheyLoadDropWhatArrivesLate() {
        val main = login(MANAGER)
        // Lets the startup requests finish first, so only the lists opened next have replies
        // pending.
        settle()
        val screens = main.supportFragmentManager
        // Each transaction runs at once, so both lists are left before their replies arrive.
        click(main, R.id.Frame_sad).also { screens.executePendingTransactions() }
        click(main, R.id.Frame_notif).also { screens.executePendingTransactions() }
        main.onBackPressed().also { screens.executePendingTransactions() }
        settle()
        // No message from the late replies.
        assertNull(snackbar(main))
        assertEquals(main.getString(R.string.executive_list), text(main, R.id.Txt_title))
    }
}
