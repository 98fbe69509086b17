/*
 * Checks the role lists against the backend: the executive's waiting list, the manager's executive
 * list and the admin's unattended list. arrive adds a visitor straight over HTTP as a second
 * reception device, and refresh calls the shown fragment's onRefresh, so a test sees a reload pick
 * up a visitor added while the screen is open. Rows are compared as the joined text of their
 * views.
 */
package com.dorririo.visitorlead

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorririo.visitorlead.module.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class ListsTest : AppTest() {

    @Test
    fun executiveAttendsTheVisitorWaitingForHisDepartment() {
        logout(addVisitors("Asha Verma" to "Sales"))
        val main = login(EXECUTIVE)
        waitUntil("waiting list") { rows(main, R.id.Recycler_attendlist).isNotEmpty() }
        // substringBeforeLast drops the last text, the time, which differs per run; the empty
        // parts after Email and Vehicle are the values left unset when the visitor was added.
        assertEquals(listOf("Asha Verma | Attend | Mobile: | 9876543210 | Email: |  | Vehicle: |  | Time:"),
            rows(main, R.id.Recycler_attendlist).map { it.substringBeforeLast(" | ") })
        assertEquals(View.GONE, main.findViewById<View>(R.id.Txt_nodata).visibility)

        main.findViewById<RecyclerView>(R.id.Recycler_attendlist).getChildAt(0).findViewById<View>(R.id.Txt_attend).performClick()
        waitUntil("attend reply") { snackbar(main) != null }
        assertEquals("Visitor attended successfully", snackbar(main))
        // Attending removes the row and shows the no-data text in its place.
        assertEquals(emptyList<String>(), rows(main, R.id.Recycler_attendlist))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.Txt_nodata).visibility)

        arrive("Rohan Gupta")
        refresh(main)
        waitUntil("reload") { rows(main, R.id.Recycler_attendlist).isNotEmpty() }
        assertEquals("Rohan Gupta", rows(main, R.id.Recycler_attendlist).single().substringBefore(" | "))
        assertEquals(View.GONE, main.findViewById<View>(R.id.Txt_nodata).visibility)
    }

    @Test
    fun managerSeesTheExecutivesOfHisDepartment() {
        val main = login(MANAGER)
        waitUntil("executives") { rows(main, R.id.Recycler_executive).isNotEmpty() }
        assertEquals(listOf("Ravi Patel | Mobile: | 9000000001 | Department: | Sales"), rows(main, R.id.Recycler_executive))
    }

    @Test
    fun adminSeesUnattendedVisitorsWithTheirManager() {
        val main = login(ADMIN)
        // The admin starts with an empty list that shows the no-manager message.
        waitUntil("empty list") { main.findViewById<View>(R.id.Txt_nodata).visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.no_manager_found), text(main, R.id.Txt_nodata))

        arrive("Rohan Gupta")
        refresh(main)
        waitUntil("reload") { rows(main, R.id.Recycler_attendlist).isNotEmpty() }
        assertEquals(listOf("Manager: | Amit Mehta | Visitor: | Rohan Gupta | Department: | Sales | Time:"),
            rows(main, R.id.Recycler_attendlist).map { it.substringBeforeLast(" | ") })
        assertEquals(View.GONE, main.findViewById<View>(R.id.Txt_nodata).visibility)
    }

    /** A visitor added for Sales at the desk's second device while the list is open. */
    private fun arrive(name: String) {
        // Logs reception in under a second device token; the add request then sends the same token
        // with department id 1, which the lists show as Sales.
        post("login", "mobile=$RECEPTION&password=desk123&device_token=desk-2")
        post("add_visitor", "device_token=desk-2&mobile=9876500000&department_id=1&name=" + URLEncoder.encode(name, "UTF-8"))
    }

    private fun post(path: String, form: String) {
        val url = URL(RuntimeEnvironment.getApplication().getString(R.string.base_url) + path)
        (url.openConnection() as HttpURLConnection).run {
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            outputStream.use { it.write(form.toByteArray()) }
            // Fails unless the JSON reply contains "status":1.
            check(inputStream.reader().readText().contains("\"status\":1"))
        }
    }

    /** Pulls the list down: the screen's SwipeRefreshLayout calls its fragment. */
    private fun refresh(main: MainActivity) =
        (main.supportFragmentManager.findFragmentById(R.id.Container) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
