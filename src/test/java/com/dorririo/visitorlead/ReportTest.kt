/*
 * Exercises the visitor report screen under Robolectric by logging in as reception or admin,
 * switching to the today tab, waiting for the report and counter lists to fill, and then comparing
 * the rendered row text or snackbar messages. Dates are entered through the real date dialogs:
 * picker opens the dialog registered under the "datePicker" tag, and choose sets a date and
 * confirms it. The main looper is idled after each of these steps so the dialog and the field text
 * settle before any assertion. One test calls the adapter's 12-hour time conversion directly.
 */
package com.dorririo.visitorlead

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dorririo.visitorlead.module.activity.MainActivity
import com.dorririo.visitorlead.module.adapter.ReportAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

class ReportTest : AppTest() {

    @Test
    fun receptionReportOpensOnTodayThenShowsThePickedRange() {
        val main = addVisitors("Asha Verma" to "Sales")
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_today
        // The report and counter lists fill asynchronously, so the test waits until both have
        // rows.
        waitUntil("report") { rows(main, R.id.Recycler_report).isNotEmpty() && rows(main, R.id.Recycler_count).isNotEmpty() }
        // Each row is cut at " | Entry:" because the text after it holds the entry time, which
        // changes with every run.
        assertEquals(listOf("Asha Verma | Waiting | Mobile: | 9876543210 | Department: | Sales"),
            rows(main, R.id.Recycler_report).map { it.substringBefore(" | Entry:") })
        // One visitor added today and not yet attended gives 1 today, 1 waiting, 0 attended and 0
        // feedback.
        assertEquals(listOf("Today's visitors | 1", "Waiting | 1", "Attended today | 0", "Today's feedback | 0"),
            rows(main, R.id.Recycler_count))

        picker(main, R.id.Txt_start).choose(2020, Calendar.JANUARY, 5)
        // The field shows an unpadded day-month-year, with the month 1-based: Calendar.JANUARY (0)
        // appears as 1.
        assertEquals("5-1-2020", text(main, R.id.Txt_start))
        val end = picker(main, R.id.Txt_end)
        // clear() zeroes the time fields, so this is midnight of the start day, which is what the
        // end picker is expected to use as its minimum date.
        val start = Calendar.getInstance().apply { clear(); set(2020, Calendar.JANUARY, 5) }
        assertEquals(start.timeInMillis, end.datePicker.minDate)
        end.choose(2020, Calendar.FEBRUARY, 20)
        assertEquals("20-2-2020", text(main, R.id.Txt_end))

        // Lets the earlier snackbar expire so that snackbar() below reads the new message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) // the add's snackbar times out
        click(main, R.id.Txt_go)
        // The 2020 range cannot contain a visitor added today, so the report comes back empty.
        waitUntil("no data") { main.findViewById<View>(R.id.Txt_nodata).visibility == View.VISIBLE }
        assertEquals("No data found", snackbar(main))
        assertEquals(emptyList<String>(), rows(main, R.id.Recycler_report))
    }

    @Test
    fun adminReportIsByDepartmentAndNamesWhoAttended() {
        logout(addVisitors("Asha Verma" to "Sales", "Vikram Rao" to "Accounts"))
        val executive = login(EXECUTIVE)
        waitUntil("waiting list") { rows(executive, R.id.Recycler_attendlist).isNotEmpty() }
        // Attends the first visitor in this executive's waiting list; the admin report later
        // expects the Sales visitor as attended.
        executive.findViewById<RecyclerView>(R.id.Recycler_attendlist).getChildAt(0).findViewById<View>(R.id.Txt_attend).performClick()
        waitUntil("attended") { snackbar(executive) != null }
        logout(executive)

        val main = login(ADMIN)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_today
        waitUntil("report") { rows(main, R.id.Recycler_report).isNotEmpty() }
        val departments = main.findViewById<Spinner>(R.id.Sp_department)
        // The count must exceed one because the spinner holds a leading entry before any
        // departments are loaded.
        waitUntil("departments") { departments.count > 1 }
        assertEquals(2, rows(main, R.id.Recycler_report).size)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.Linear_depart).visibility)
        // Go is pressed while the spinner is still on position 0, which should trigger the
        // department check.
        click(main, R.id.Txt_go)
        waitUntil("department check") { snackbar(main) != null }
        assertEquals("Please select department!", snackbar(main))

        // Position 1 is expected to be Sales, as the single-row assertion below shows.
        departments.setSelection(1)
        val today = Calendar.getInstance()
        // Both ends of the range are set to today so that the visitors added during this test fall
        // inside it.
        picker(main, R.id.Txt_start).choose(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH])
        picker(main, R.id.Txt_end).choose(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH])
        click(main, R.id.Txt_go)
        waitUntil("sales report") { rows(main, R.id.Recycler_report).size == 1 }
        assertEquals(listOf("Asha Verma | Attended | Mobile: | 9876543210 | Department: | Sales | Executive: | Ravi Patel"),
            rows(main, R.id.Recycler_report).map { it.substringBefore(" | Entry:") })
    }

    @Test
    fun reportTimeReadsNoonAsPm() =
        assertEquals("12:30 PM", ReportAdapter(emptyList(), 2).get12hourtime("2026-12-16 12:30:00"))

    /** Taps the date field and returns the picker it opens. */
    private fun picker(main: MainActivity, field: Int): DatePickerDialog {
        click(main, field)
        // Idling commits the dialog fragment, so the lookup by tag can find it.
        shadowOf(Looper.getMainLooper()).idle()
        return (main.supportFragmentManager.findFragmentByTag("datePicker") as DialogFragment).dialog as DatePickerDialog
    }

    private fun DatePickerDialog.choose(year: Int, month: Int, day: Int) {
        updateDate(year, month, day)
        // Pressing the positive button is what fires the date-set callback that writes the field.
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun adminReportAsksForADepartmentWhenNoneCouldBeLoaded() {
        val main = login(ADMIN)
        settle()
        // The today tab opens while offline, so the departments never load.
        connection(false)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_today
        shadowOf(Looper.getMainLooper()).idle()
        // The connection is restored before Go is pressed, so the snackbar shown is the department
        // check rather than a network error.
        connection(true)
        val today = Calendar.getInstance()
        picker(main, R.id.Txt_start).choose(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH])
        picker(main, R.id.Txt_end).choose(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) // the offline snackbars time out
        click(main, R.id.Txt_go)
        waitUntil("department check") { snackbar(main) != null }
        assertEquals("Please select department!", snackbar(main))
    }
}
