/*
 * Checks the feedback form that reception opens from the add form: a sad feedback sent with a
 * department reaches that department's manager's sad list, while a missing smiley or missing
 * departments stop the send with a message. fillFeedback leaves the form filled and a department
 * chosen but no smiley, so each test decides that last step.
 */
package com.dorririo.visitorlead

import android.os.Looper
import android.view.View
import android.widget.Spinner
import com.dorririo.visitorlead.module.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class FeedbackTest : AppTest() {

    /** Reception opens feedback from the add form and fills it, a department chosen; no smiley yet. */
    private fun fillFeedback(): MainActivity {
        val main = login(RECEPTION)
        click(main, R.id.Txt_feedback)
        assertEquals(main.getString(R.string.feedback), text(main, R.id.Txt_title))
        // Looked up again on each call, because the add form also has a view with this id.
        val spinner = { main.findViewById<Spinner>(R.id.Sp_department) }
        waitUntil("the feedback form's departments") {
            // The suggestion field shows the feedback form has replaced the add form; more than
            // one spinner entry shows its departments have loaded.
            main.findViewById<View>(R.id.Edt_suggestion) != null && (spinner().adapter?.count ?: 0) > 1
        }
        type(main, R.id.Edt_name, "Sanjay Kumar")
        type(main, R.id.Edt_mobile, "9876501234")
        type(main, R.id.Edt_suggestion, "Long wait at the desk")
        spinner().setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    fun sadFeedbackReachesTheManagerOfItsDepartment() {
        val main = fillFeedback()
        click(main, R.id.Img_bad)
        click(main, R.id.Float_submit)

        waitUntil("the server's reply") { snackbar(main) == "Thank you for your feedback" }
        listOf(R.id.Edt_name, R.id.Edt_mobile).forEach { assertEquals("", text(main, it)) }
        assertEquals(0, main.findViewById<Spinner>(R.id.Sp_department).selectedItemPosition)

        logout(main)
        val manager = login(MANAGER)
        // The manager's sad icon opens the list of sad feedback.
        click(manager, R.id.Frame_sad)
        waitUntil("the sad feedback") { rows(manager, R.id.Recycler_sadfeedback).isNotEmpty() }
        val row = rows(manager, R.id.Recycler_sadfeedback).single()
        // Position 1 chosen in the form comes back as the department name Sales.
        listOf("Sanjay Kumar", "9876501234", "Sales", "Long wait at the desk").forEach { assertTrue(row, it in row) }
    }

    @Test
    fun feedbackWithoutSmileyIsNotSent() {
        val main = fillFeedback()
        val dialogs = ShadowDialog.getShownDialogs().size
        click(main, R.id.Float_submit)

        // A short real sleep and an idle let a late reply show before the message and dialog count
        // are read.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Are you satisfied? Please select !", snackbar(main))
        assertEquals("nothing sent", dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals("Sanjay Kumar", text(main, R.id.Edt_name))
    }

    @Test
    fun feedbackAsksForADepartmentWhenNoneCouldBeLoaded() {
        val main = login(RECEPTION)
        // Offline only while the form opens, so its departments fail to load; the connection is
        // back before submit, so the department check is the one that stops it.
        connection(false)
        click(main, R.id.Txt_feedback)
        waitUntil("the feedback form") { main.findViewById<View>(R.id.Edt_suggestion) != null }
        connection(true)
        type(main, R.id.Edt_name, "Sanjay Kumar")
        type(main, R.id.Edt_mobile, "9876501234")
        click(main, R.id.Img_happy)
        click(main, R.id.Float_submit)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Please select department!", snackbar(main))
    }
}
