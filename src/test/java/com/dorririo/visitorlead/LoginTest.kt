/*
 * Checks the login screen. A good login stores the user's type, name, login flag and push id
 * through SharedPreferenceUtil and opens the role's home screen. The form checks mobile, then
 * password, one error at a time. A refused login shows the server's message. A stored login makes
 * LoginActivity hand over to MainActivity until logout clears it.
 */
package com.dorririo.visitorlead

import android.widget.EditText
import com.dorririo.visitorlead.module.activity.LoginActivity
import com.dorririo.visitorlead.module.activity.MainActivity
import com.dorririo.visitorlead.support.utils.SharedPreferenceUtil
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {

    @Test
    fun loginStoresTheUserAndOpensMainScreen() {
        val main = login(RECEPTION)

        assertEquals(2, SharedPreferenceUtil.getInt("type", 0))
        assertEquals("Priya Desai", SharedPreferenceUtil.getString("name", ""))
        assertTrue(SharedPreferenceUtil.getBoolean("is_login", false))
        var pushId = ""
        // pushId is read right after this call, so the comparison holds only if the callback has
        // already run.
        OneSignal.idsAvailable(object : OneSignal.IdsAvailableHandler {
            override fun idsAvailable(userId: String, registrationId: String?) { pushId = userId }
        })
        assertEquals(pushId, SharedPreferenceUtil.getString("token", ""))
        assertEquals(main.getString(R.string.add_visitor), text(main, R.id.Txt_title))
    }

    @Test
    fun formChecksStopAtTheFirstMistake() {
        val login = startLogin()
        val mobile = login.findViewById<EditText>(R.id.Edt_uname)
        val password = login.findViewById<EditText>(R.id.Edt_pass)

        click(login, R.id.Float_submit)
        assertEquals("Enter mobile no.!", mobile.error)

        // Nine digits are rejected as not valid, after the empty case above.
        type(login, R.id.Edt_uname, "900000000")
        click(login, R.id.Float_submit)
        assertEquals("Enter valid mobile no.!", mobile.error)

        type(login, R.id.Edt_uname, RECEPTION)
        click(login, R.id.Float_submit)
        // A valid mobile clears its error, and the password is the next check.
        assertNull(mobile.error)
        assertEquals("Enter password!", password.error)
        // No activity starts while the form has an error.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun refusedLoginShowsTheServerMessage() {
        val login = startLogin()
        type(login, R.id.Edt_uname, RECEPTION)
        type(login, R.id.Edt_pass, "wrong")
        click(login, R.id.Float_submit)

        waitUntil("refusal") { snackbar(login) != null }
        assertEquals("Invalid mobile number or password", snackbar(login))
        assertNull(shadowOf(login).nextStartedActivity)
        assertTrue(!SharedPreferenceUtil.getBoolean("is_login", false))
    }

    @Test
    fun loggedInUserStartsOnMainScreenUntilLogout() {
        val main = login(EXECUTIVE)
        val again = startLogin()
        // With a stored login, LoginActivity starts MainActivity and finishes itself.
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)

        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.navigation)
            .selectedItemId = R.id.navigation_logout
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<android.view.View>(R.id.Btn_done).performClick()
        // Confirming the logout dialog finishes MainActivity and starts LoginActivity.
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val form = startLogin()
        // After logout the login form stays open and starts nothing.
        assertNull(shadowOf(form).nextStartedActivity)
        assertTrue(!form.isFinishing)
    }
}
