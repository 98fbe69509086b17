/*
 * Hosts the main screen, which has a toolbar title, a bottom navigation bar and a single container
 * that shows one fragment at a time. The stored "type" value (default 1) picks which navigation
 * entry appears and which fragment opens first. That value is read again on navigation and on back
 * presses. Each set method sets the title, creates its fragment on first use and hands it to
 * loadFragment, which replaces whatever the container holds. Back returns to the type's start
 * fragment, or exits on a second press within two seconds. Logout clears preferences and opens the
 * login screen.
 */
package com.dorririo.visitorlead.module.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.module.fragment.AddFragment
import com.dorririo.visitorlead.module.fragment.AttendFragment
import com.dorririo.visitorlead.module.fragment.ExecutiveListFragment
import com.dorririo.visitorlead.module.fragment.NotificationFragment
import com.dorririo.visitorlead.module.fragment.ReportFragment
import com.dorririo.visitorlead.module.fragment.SadFeedbackFragment
import com.dorririo.visitorlead.module.fragment.UnattendedManagerFragment
import com.dorririo.visitorlead.support.utils.Const
import com.dorririo.visitorlead.support.utils.CustomTextviewBold
import com.dorririo.visitorlead.support.utils.SharedPreferenceUtil

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), View.OnClickListener {
    // Routes the two toolbar frames to the notification and sad-feedback lists; any other view id
    // is ignored.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.Frame_notif -> setNotification()
            R.id.Frame_sad -> setSadFeedbackList()
        }
    }


    // Milliseconds of the last back press that showed the exit snackbar; 0 until then, so the
    // first press on the start fragment always shows the message.
    private var time: Long = 0
    // Start fragment for the stored type. Four setters share it, and each casts it to its own
    // class, so only the setter matching the type may run once it exists.
    private var homeFR: Fragment? = null
     var reportFR: Fragment? = null
    private var notifFR: Fragment? = null
    private var sadfeedFR: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)

        Frame_notif.setOnClickListener(this)
        Frame_sad.setOnClickListener(this)

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // Only the entry for the stored type is made visible. Type 4 reuses the executive entry
        // under a new title, and a type outside 1 to 4 changes no entry.
        if (SharedPreferenceUtil.getInt("type", 1) == 1) {

            navigation.menu.findItem(R.id.navigation_attend).isVisible = true
        } else if (SharedPreferenceUtil.getInt("type", 1) == 2) {
            navigation.menu.findItem(R.id.navigation_add).isVisible = true
        } else if(SharedPreferenceUtil.getInt("type", 1) == 3) {
            navigation.menu.findItem(R.id.navigation_executive).isVisible = true
        } else if(SharedPreferenceUtil.getInt("type", 1) == 4) {
            navigation.menu.findItem(R.id.navigation_executive).isVisible = true
            navigation.menu.findItem(R.id.navigation_executive).setTitle(resources
                    .getString(R.string.unattended_manager))
        }

        // A type outside 1 to 4 loads no fragment, leaving homeFR null and the container as the
        // layout defines it.
        if (SharedPreferenceUtil.getInt("type", 1) == 1) {
            setAttendFragment()

        } else  if (SharedPreferenceUtil.getInt("type", 1) == 2) {
            setAddFragment()
            Frame_notif.visibility = View.GONE
        } else  if (SharedPreferenceUtil.getInt("type", 1) == 3) {
            setExecutiveFragment()
            Frame_sad.visibility = View.VISIBLE
        } else  if (SharedPreferenceUtil.getInt("type", 1) == 4) {
            setUnattendedManagerFragment()
            Frame_sad.visibility = View.VISIBLE
        }

        // The badge is only ever turned on here; setNotification hides it without changing
        // "is_notify", so it reappears on the next onCreate while the flag stays true.
        if (SharedPreferenceUtil.getBoolean("is_notify", false)) {
            cart_badge.visibility = View.VISIBLE
        }
    }

    // Returning true lets the bar mark the tapped item as selected, while false for an unknown id
    // leaves the selection unchanged. Logout also returns true, even if the dialog is then
    // cancelled.
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_add -> {
                setAddFragment()
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_attend -> {
                setAttendFragment()
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_executive -> {

                // For types other than 3 or 4 no fragment loads, yet true is still returned.
                if (SharedPreferenceUtil.getInt("type", 1) == 3) {
                    setExecutiveFragment()
                } else if (SharedPreferenceUtil.getInt("type", 1) == 4) {
                    setUnattendedManagerFragment()
                }

                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_today -> {

                // Created on the first tap and reused afterwards, so repeated taps replace the
                // container with the same instance.
                if (reportFR == null)
                    reportFR = ReportFragment.newInstance()
                loadFragment(reportFR as ReportFragment)
                Txt_title.setText(getString(R.string.visitor_report))
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_logout -> {
                showLogoutDialog()
                return@OnNavigationItemSelectedListener true
            }
        }
        return@OnNavigationItemSelectedListener false
    }

    private fun setAddFragment() {
        Txt_title.setText(getString(R.string.add_visitor))

        if (homeFR == null)
            homeFR = AddFragment.newInstance()
        loadFragment(homeFR as AddFragment)
        // Checking the item here keeps the bar in step when this runs from onCreate or
        // onBackPressed rather than from a tap.
        navigation.menu.findItem(R.id.navigation_add).isChecked = true
    }

    private fun setNotification() {
        cart_badge.visibility = View.GONE
        Txt_title.setText(getString(R.string.notification))

        if (notifFR == null)
            notifFR = NotificationFragment.newInstance()
        loadFragment(notifFR as NotificationFragment)
    }

    // No menu item is checked, so the bar keeps highlighting whatever was selected before.
    private fun setSadFeedbackList() {
        Txt_title.setText(getString(R.string.feedback))

        if (sadfeedFR == null)
            sadfeedFR = SadFeedbackFragment.newInstance()
        loadFragment(sadfeedFR as SadFeedbackFragment)
    }

    private fun setAttendFragment() {
        Txt_title.setText(getString(R.string.attend_visitor))

        if (homeFR == null)
            homeFR = AttendFragment.newInstance()
        loadFragment(homeFR as AttendFragment)
        navigation.menu.findItem(R.id.navigation_attend).isChecked = true
    }

    private fun setExecutiveFragment() {
        Txt_title.setText(getString(R.string.executive_list))

        if (homeFR == null)
            homeFR = ExecutiveListFragment.newInstance()
        loadFragment(homeFR as ExecutiveListFragment)
        navigation.menu.findItem(R.id.navigation_executive).isChecked = true
    }

    private fun setUnattendedManagerFragment() {
        Txt_title.setText(getString(R.string.unattended_manager))

        if (homeFR == null)
            homeFR = UnattendedManagerFragment.newInstance()
        loadFragment(homeFR as UnattendedManagerFragment)
        navigation.menu.findItem(R.id.navigation_executive).isChecked = true
        // Set again because this path also runs from the listener and from back, not only from
        // onCreate.
        navigation.menu.findItem(R.id.navigation_executive).setTitle(resources
                .getString(R.string.unattended_manager))
    }

    // Nothing is added to the back stack, so system back never pops fragments, and onBackPressed
    // restores the start fragment itself. The commit is asynchronous, so the new fragment attaches
    // after this method returns.
    private fun loadFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.Container, fragment)
        transaction.commit()
    }

    override fun onBackPressed() {
        // isVisible turns false once another fragment has replaced homeFR. For example, back on
        // the report screen reloads the type's start fragment instead of leaving.
        if (homeFR != null && !homeFR!!.isVisible) {
            if (SharedPreferenceUtil.getInt("type",1)==1) {
                setAttendFragment()
            } else if (SharedPreferenceUtil.getInt("type",1)==2) {
                setAddFragment()
            } else if(SharedPreferenceUtil.getInt("type",1)==3){
                setExecutiveFragment()
            } else if(SharedPreferenceUtil.getInt("type",1)==4){
                setUnattendedManagerFragment()
            }
        } else {
            // A second back press within two seconds exits
            if (time + 2000 > System.currentTimeMillis()) {
                // For example, a press at 10000 stores time; a press at 11500 exits because 12000
                // is later, but one at 12500 shows the snackbar again and restarts the window.
                super.onBackPressed()
            } else {
                Const.showSnackBar(this, getString(R.string.action_exit))
                time = System.currentTimeMillis()
            }
        }
    }

    private fun showLogoutDialog() {
        // The dialog cannot be cancelled, so back and outside touches leave it open and only the
        // two buttons close it.
        val dialog = Dialog(this, R.style.MyDialogTheme2)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_logout)

        dialog.findViewById<CustomTextviewBold>(R.id.Btn_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<CustomTextviewBold>(R.id.Btn_done).setOnClickListener {
            // Preferences are cleared before the login screen starts.
            SharedPreferenceUtil.clear()
            SharedPreferenceUtil.save()
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing stops back from returning to this screen after logout; the dialog closes
            // first so that its window is not leaked.
            dialog.dismiss()
            finish()
        }

        dialog.show()
    }

}
