/*
 * Checks how MainActivity adapts to the logged-in role and how back works. The first test logs
 * four roles in turn and compares the visible menu item, its checked state, the title, the
 * fragment in Container and the notification and sad icons with a Role row, clearing the saved
 * login between roles. The second test goes back from the report and from feedback to the add
 * form, then needs two presses to leave: the first only shows an exit hint.
 */
package com.dorririo.visitorlead

import android.content.Intent
import android.view.View
import com.dorririo.visitorlead.module.fragment.AddFragment
import com.dorririo.visitorlead.module.fragment.AttendFragment
import com.dorririo.visitorlead.module.fragment.ExecutiveListFragment
import com.dorririo.visitorlead.module.fragment.FeedbackFragment
import com.dorririo.visitorlead.module.fragment.UnattendedManagerFragment
import com.dorririo.visitorlead.support.utils.SharedPreferenceUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class MainActivityTest : AppTest() {

    /**
     * bell is whether Frame_notif is visible, sad whether Frame_sad is.
     */
    private data class Role(val mobile: String, val item: Int, val title: Int, val home: Class<*>,
                            val bell: Boolean, val sad: Boolean)

    @Test
    fun eachRoleGetsItsMenuItemTitleAndHomeScreen() {
        val roles = listOf(
            Role(EXECUTIVE, R.id.navigation_attend, R.string.attend_visitor, AttendFragment::class.java, true, false),
            Role(RECEPTION, R.id.navigation_add, R.string.add_visitor, AddFragment::class.java, false, false),
            Role(MANAGER, R.id.navigation_executive, R.string.executive_list, ExecutiveListFragment::class.java, true, true),
            Role(ADMIN, R.id.navigation_executive, R.string.unattended_manager, UnattendedManagerFragment::class.java, true, true))
        for ((mobile, item, title, home, bell, sad) in roles) {
            val main = login(mobile)
            val menu = main.findViewById<BottomNavigationView>(R.id.navigation).menu
            for (id in listOf(R.id.navigation_add, R.id.navigation_attend, R.id.navigation_executive)) {
                // Of the three items, only the role's own is visible; the message names the mobile
                // and id that failed.
                assertEquals("$mobile $id", id == item, menu.findItem(id).isVisible)
            }
            assertTrue(menu.findItem(item).isChecked)
            assertEquals(main.getString(title), text(main, R.id.Txt_title))
            if (mobile == ADMIN) assertEquals(main.getString(title), menu.findItem(item).title)
            assertEquals(home, main.supportFragmentManager.findFragmentById(R.id.Container)!!.javaClass)
            assertEquals(bell, main.findViewById<View>(R.id.Frame_notif).visibility == View.VISIBLE)
            assertEquals(sad, main.findViewById<View>(R.id.Frame_sad).visibility == View.VISIBLE)
            // Logs out as the logout dialog does, so the next login shows the form.
            SharedPreferenceUtil.clear()
            // save is needed because clear only stages the removal.
            SharedPreferenceUtil.save()
        }
    }

    @Test
    fun backReturnsHomeThenLeavesOnASecondPress() {
        val main = login(RECEPTION)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_today
        waitUntil("report") { text(main, R.id.Txt_title) == main.getString(R.string.visitor_report) }

        main.onBackPressed()
        waitUntil("home") { main.supportFragmentManager.findFragmentById(R.id.Container) is AddFragment }
        assertEquals(main.getString(R.string.add_visitor), text(main, R.id.Txt_title))

        // Through the feedback form, where the connection drops, and back to the add form.
        click(main, R.id.Txt_feedback)
        waitUntil("feedback") { main.supportFragmentManager.findFragmentById(R.id.Container) is FeedbackFragment }
        // The connection drops on the feedback form; the add form reached by back must show
        // Offline.
        connection(false)
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        main.onBackPressed()
        waitUntil("home again") { main.supportFragmentManager.findFragmentById(R.id.Container) is AddFragment }
        assertEquals(main.getString(R.string.add_visitor), text(main, R.id.Txt_title))
        assertEquals("Offline", text(main, R.id.Txt_status))

        main.onBackPressed()
        // The first back at home shows the exit hint and does not finish.
        waitUntil("exit hint") { snackbar(main) != null }
        assertEquals(main.getString(R.string.action_exit), snackbar(main))
        assertFalse(main.isFinishing)

        main.onBackPressed()
        // A second press while the hint is up finishes the activity.
        assertTrue(main.isFinishing)
    }
}
