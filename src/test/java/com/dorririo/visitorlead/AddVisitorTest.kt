/*
 * Drives the reception add-visitor form through login, field input and submit. Results are checked
 * three ways: the form's own errors and messages, the rows in the app's local database, and the
 * executive's waiting list after logging out. The helpers keep the order the form needs:
 * departments must have loaded before a selection counts. Offline adds stay in the local database
 * until a connectivity broadcast, or reopening the form online, syncs them. Waits go through
 * waitUntil on the main looper, except where the absence of a send is checked.
 */
package com.dorririo.visitorlead

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import com.dorririo.visitorlead.module.activity.MainActivity
import com.dorririo.visitorlead.support.database.DatabaseClient
import com.dorririo.visitorlead.support.database.VisitorData
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AddVisitorTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The seven fields in the order fill takes its values; the four vehicle parts come last, so a
     * call giving only name and mobile leaves them empty.
     */
    private val form = listOf(R.id.Edt_name, R.id.Edt_mobile, R.id.Edt_mail,
        R.id.Edt_Vehicleno1, R.id.Edt_Vehicleno2, R.id.Edt_Vehicleno3, R.id.Edt_Vehicleno4)

    /** Fills the form (a department chosen once the departments have arrived), each field given in order. */
    private fun fill(main: Activity, vararg values: String, department: Int = 1) {
        val spinner = main.findViewById<Spinner>(R.id.Sp_department)
        // More than one entry means the departments have arrived; position 0 is the unchosen entry
        // that the form rejects with "Please select department!".
        waitUntil("departments") { (spinner.adapter?.count ?: 0) > 1 }
        // Fields past the given values are typed empty, so each call also clears what an earlier
        // submit left; fill(main, "x", "91234") sets email and all vehicle parts to "".
        form.forEachIndexed { i, id -> type(main, id, values.getOrElse(i) { "" }) }
        spinner.setSelection(department)
        // The selection is polled before returning, so the caller never submits before it has
        // taken.
        waitUntil("selection") { spinner.selectedItemPosition == department }
    }

    private fun waitingFor(name: String): List<String> {
        // Logs in as the executive on top of whatever is open, waits until at least one row holds
        // the name, then returns every such row, so callers can count duplicates.
        val executive = login(EXECUTIVE)
        waitUntil("the waiting list") { rows(executive, R.id.Recycler_attendlist).any { name in it } }
        return rows(executive, R.id.Recycler_attendlist).filter { name in it }
    }

    private fun open(main: Activity, item: Int) {
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        // Idling runs the fragment change the menu item starts before the caller looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Reception's connection drops; the form opens again (report, then back to add) and a visitor is stored. */
    private fun addOffline(): MainActivity {
        val main = login(RECEPTION)
        val spinner = main.findViewById<Spinner>(R.id.Sp_department)
        // Departments load while still online, so the form opened offline has one to offer.
        waitUntil("departments") { (spinner.adapter?.count ?: 0) > 1 }
        connection(false)
        // Leaving for the report and coming back builds the add form again, which then reads the
        // dropped connection and shows Offline.
        open(main, R.id.navigation_today)
        open(main, R.id.navigation_add)
        waitUntil("the offline form") { text(main, R.id.Txt_status) == "Offline" }
        fill(main, "Arjun Mehta", "9988776655")
        click(main, R.id.Float_submit)
        waitUntil("the offline add") { snackbar(main) == "Offline visitor added successfully" }
        return main
    }

    private fun stored(): List<VisitorData> {
        var rows = emptyList<VisitorData>()
        // The read runs on its own thread, and join waits for it, so rows holds the result when it
        // is returned.
        Thread { rows = DatabaseClient.getInstance(app).appDatabase.taskDao().fetchAllCollection() }
            .apply { start(); join() }
        return rows
    }

    @Test
    fun visitorAddedByReceptionWaitsOnTheExecutivesList() {
        val main = login(RECEPTION)
        fill(main, "Kavya Nair", "9123456789", "kavya@example.com", "GJ", "01", "AB", "1234")
        click(main, R.id.Float_submit)

        waitUntil("the server's reply") { snackbar(main) == "Visitor added successfully" }
        // A successful add empties every field and puts the spinner back on position 0.
        form.forEach { assertEquals("", text(main, it)) }
        assertEquals(0, main.findViewById<Spinner>(R.id.Sp_department).selectedItemPosition)

        logout(main)
        val row = waitingFor("Kavya Nair").single()
        // The four vehicle parts typed separately come back joined with dashes: GJ, 01, AB and
        // 1234 give GJ-01-AB-1234.
        listOf("9123456789", "kavya@example.com", "GJ-01-AB-1234").forEach { assertTrue(row, it in row) }
    }

    @Test
    fun formRulesStopTheVisitorBeforeItIsSent() {
        val main = login(RECEPTION)
        // Dialog count before any submit; the same count at the end is how the test tells that no
        // send was started.
        val dialogs = ShadowDialog.getShownDialogs().size
        fun submit(vararg values: String, department: Int = 1) {
            fill(main, *values, department = department)
            click(main, R.id.Float_submit)
            System.gc() // a collection while one message replaces another loses neither
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun error(id: Int) = main.findViewById<EditText>(id).error?.toString()

        // Each case breaks one rule with all earlier rules met, so the form checks name, mobile,
        // email, department and vehicle number in that order.
        submit("", "9123456789")
        assertEquals("Enter name!", error(R.id.Edt_name))
        submit("Kavya Nair", "91234")
        assertEquals("Enter valid mobile number!", error(R.id.Edt_mobile))
        submit("Kavya Nair", "9123456789", "kavya@")
        assertEquals("Enter valid email address!", error(R.id.Edt_mail))
        submit("Kavya Nair", "9123456789", department = 0)
        assertEquals("Please select department!", snackbar(main))
        // An empty email passes; two of the four vehicle parts filled is rejected.
        submit("Kavya Nair", "9123456789", "", "GJ", "01")
        assertEquals("Please enter valid vehicle no.!", snackbar(main))

        // A short real sleep and an idle let any late reply show before the dialog count and the
        // last message are read.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("nothing sent", dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals("Please enter valid vehicle no.!", snackbar(main))
        assertEquals("Kavya Nair", text(main, R.id.Edt_name))
    }

    @Test
    fun visitorAddedOfflineIsSyncedWhenTheConnectionIsBack() {
        val main = addOffline()
        assertEquals("", text(main, R.id.Edt_name))
        // One row, with the first department's id stored as the string "1" and an empty vehicle
        // number, since no part was typed.
        val row = stored().single()
        assertEquals(listOf("Arjun Mehta", "9988776655", "", "1", ""),
            listOf(row.name, row.mobile, row.email, row.department_id, row.vehicle_no))

        connection(true)
        // The network comes back first, so the form that reacts to this broadcast finds it
        // connected.
        app.sendBroadcast(Intent(CONNECTIVITY_CHANGE))

        waitUntil("the sync") { snackbar(main) == "Visitors synced successfully" }
        assertEquals("Online", text(main, R.id.Txt_status))
        // Polled, because the local rows are deleted after the sync reply, off the main thread.
        waitUntil("the local rows deleted") { stored().isEmpty() }
        logout(main)
        // Sent once, by the sync alone: nothing went to the server while offline.
        assertEquals(1, waitingFor("Arjun Mehta").size)
    }

    @Test
    fun storedVisitorIsSyncedOnceWhenTheFormOpensOnline() {
        val main = addOffline()
        // Back from the background, the form listens once, not once for each resume.
        mainController.pause().stop().start().resume()
        // Exactly one receiver for the connectivity action after a pause, stop, start and resume.
        assertEquals(1, shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(CONNECTIVITY_CHANGE) })

        // The connection comes back while the report is open; the device keeps that broadcast sticky.
        open(main, R.id.navigation_today)
        connection(true)
        // A sticky broadcast is kept, so the receiver that the add form registers when it opens
        // again still gets it.
        app.sendStickyBroadcast(Intent(CONNECTIVITY_CHANGE))
        open(main, R.id.navigation_add)
        waitUntil("the sync, then the local rows deleted") { stored().isEmpty() }
        // Lets any second send finish before the waiting list is counted.
        settle()
        logout(main)
        // One row means the sticky broadcast and the resume together synced the stored visitor
        // once.
        assertEquals(1, waitingFor("Arjun Mehta").size)
    }

    @Test
    fun formAsksForADepartmentUntilOneIsSavedForOfflineUse() {
        // The first start is offline: no department has been saved to offer.
        val main = login(RECEPTION) { connection(false) }
        type(main, R.id.Edt_name, "Arjun Mehta")
        type(main, R.id.Edt_mobile, "9988776655")
        click(main, R.id.Float_submit)
        settle()
        assertEquals("Please select department!", snackbar(main))
        // Nothing reaches the local database without a department.
        assertEquals(emptyList<VisitorData>(), stored())

        // Online, the form is left for feedback before its departments arrive: they are saved all the same.
        connection(true)
        val screens = main.supportFragmentManager
        // Each transaction is run at once, so the add form is left, reopened and left again before
        // its department reply can arrive.
        click(main, R.id.Txt_feedback).also { screens.executePendingTransactions() }
        main.onBackPressed().also { screens.executePendingTransactions() }
        click(main, R.id.Txt_feedback).also { screens.executePendingTransactions() }
        // settle lets that reply land; then, offline, going back to the add form must show the
        // departments it saved.
        settle()
        connection(false)
        main.onBackPressed()
        waitUntil("the saved departments") { (main.findViewById<Spinner>(R.id.Sp_department).adapter?.count ?: 0) > 1 }
    }
}

/**
 * Used both to send connectivity broadcasts and to count the receivers registered for them.
 */
private const val CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"
