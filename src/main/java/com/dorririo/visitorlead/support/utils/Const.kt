package com.dorririo.visitorlead.support.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.util.Patterns
import android.view.View
import com.dorririo.visitorlead.R
import com.google.android.material.snackbar.Snackbar
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Small shared helpers for snackbars, dialogs, connectivity, validation and request bodies.
 */
object Const {

    /**
     * The last snackbar shown. Material holds a snackbar that waits for the one on screen to leave
     * only weakly, so without this a garbage collection in between loses the message.
     */
    private var latest: Snackbar? = null

    fun showSnackBar(activity: Activity, text: String) {
        latest = Snackbar.make(activity.findViewById<View>(android.R.id.content), text, Snackbar.LENGTH_LONG)
            .addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    if (latest === transientBottomBar) latest = null
                }
            })
        latest!!.show()
    }

    fun isInternetAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun showDialog(activity: Activity, text: String): Dialog {
        return AlertDialog.Builder(activity).setMessage(text).setCancelable(false).create()
    }

    fun isValidPhoneNumber(text: String): Boolean {
        return Regex("[0-9]{10}").matches(text)
    }

    fun isValidEmail(text: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches()
    }

    fun getRBofText(text: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), text)
    }

    fun noInternetConnection(activity: Activity) {
        showSnackBar(activity, activity.getString(R.string.please_check_internet))
    }
}
