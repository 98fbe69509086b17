package com.dorririo.visitorlead

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.AsyncTask
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririo.visitorlead.module.activity.LoginActivity
import com.dorririo.visitorlead.module.activity.MainActivity
import com.dorririo.visitorlead.support.database.DatabaseClient
import com.dorririo.visitorlead.support.network.ApiClient
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import stub.backend.Backend
import java.io.File
import java.util.concurrent.FutureTask

const val EXECUTIVE = "9000000001" // Ravi Patel, Sales
const val RECEPTION = "9000000003"
const val MANAGER = "9000000004" // Amit Mehta, Sales
const val ADMIN = "9000000006"
val PASSWORDS = mapOf(EXECUTIVE to "exec123", RECEPTION to "desk123", MANAGER to "manager123", ADMIN to "admin123")

/** Runs each test against a fresh backend stand-in on the port of the app's base URL. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    private lateinit var backend: Backend
    /** The MainActivity that the last login opened, to send the app to the background and back. */
    lateinit var mainController: ActivityController<MainActivity>

    @Before
    fun startBackend() {
        val port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port
        backend = Backend(port, File("stubs/backend/seed.json"))
        backend.start()
    }

    @After
    fun stopBackend() {
        // Material keeps one snackbar queue a process: a snackbar left showing would hold the next test's back.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        backend.stop()
        // The app's one Room database outlives the test's application: leave it empty for the next test.
        val clear = Thread { DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).appDatabase.clearAllTables() }
        clear.start()
        clear.join()
    }

    /** Runs the main looper until the condition holds: replies and database results arrive on it. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        shadowOf(Looper.getMainLooper()).idle()
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Waits until every request is answered and every background task is done, then runs their results. */
    fun settle() {
        val http = (ApiClient.getClient()!!.callFactory() as OkHttpClient).dispatcher()
        waitUntil("replies") { http.runningCallsCount() == 0 }
        FutureTask { }.also { AsyncTask.SERIAL_EXECUTOR.execute(it) }.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Drops the connection, or brings it back as Wi-Fi. */
    fun connection(on: Boolean) =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED) else null)

    fun startLogin(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Logs in through the login form as a user would and opens the MainActivity that login starts;
     * beforeMain runs in between.
     */
    fun login(mobile: String, beforeMain: () -> Unit = {}): MainActivity {
        val login = startLogin()
        type(login, R.id.Edt_uname, mobile)
        type(login, R.id.Edt_pass, PASSWORDS.getValue(mobile))
        click(login, R.id.Float_submit)
        var intent: Intent? = null
        waitUntil("login") {
            intent = generateSequence { shadowOf(login).nextStartedActivity }
                .firstOrNull { it.component?.className == MainActivity::class.java.name }
            intent != null
        }
        beforeMain()
        mainController = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return mainController.get()
    }

    /** Logs out through the bottom menu's logout dialog. */
    fun logout(main: MainActivity) {
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_logout
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.Btn_done).performClick()
    }

    /** Logs in as reception and adds each visitor (name to department) through the add form. */
    fun addVisitors(vararg visitors: Pair<String, String>): MainActivity {
        val main = login(RECEPTION)
        val departments = main.findViewById<Spinner>(R.id.Sp_department)
        waitUntil("departments") { departments.count > 1 }
        for ((name, department) in visitors) {
            type(main, R.id.Edt_name, name)
            type(main, R.id.Edt_mobile, "9876543210")
            departments.setSelection((0 until departments.count).first { departments.getItemAtPosition(it) == department })
            shadowOf(Looper.getMainLooper()).idle()
            click(main, R.id.Float_submit)
            waitUntil("visitor added") { text(main, R.id.Edt_name).isEmpty() }
        }
        return main
    }

    fun snackbar(activity: Activity): String? =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** The text of each row the list shows, its text views joined with " | ". */
    fun rows(activity: Activity, id: Int): List<String> {
        val list = activity.findViewById<RecyclerView>(id)
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        list.layout(list.left, list.top, list.right, list.top + list.measuredHeight)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" | ") }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
