/*
 * Login screen that sends a mobile number and password to the server and stores the returned user
 * in preferences. A stored "is_login" flag skips the form and opens MainActivity at once.
 * Otherwise onCreate wires the click listener, builds CommonCall through setupNetwork and asks
 * OneSignal for the push id. A submit that passes validation calls performLogin, and the result
 * comes back through the callbacks in mInterface, where a success with code 1 saves the user and
 * moves on. onClick uses commonCall with !!, so setupNetwork must have run before any click
 * arrives.
 */
package com.dorririo.visitorlead.module.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.onesignal.OneSignal
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.support.model.login.LoginResponse
import com.dorririo.visitorlead.support.network.ApiResponseInterface
import com.dorririo.visitorlead.support.network.CommonCall
import com.dorririo.visitorlead.support.utils.Const
import com.dorririo.visitorlead.support.utils.SharedPreferenceUtil

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity() , View.OnClickListener {

    override fun onClick(v: View?) {
        // A null view throws here.
        when (v!!.id)
        {
            R.id.Float_submit ->
            {
                // Checks run in order and only the first failing one shows an error; for example
                // "12345" is not empty but has length 5, so the second branch reports an invalid
                // number.
                when {
                    TextUtils.isEmpty(Edt_uname.text.toString()) -> {
                        Edt_uname.error = "Enter mobile no.!"
                        Edt_uname.requestFocus()
                    }
                    // Only the length is checked, not whether the characters are digits.
                    Edt_uname.text.toString().length != 10 -> {
                        Edt_uname.error = "Enter valid mobile no.!"
                        Edt_uname.requestFocus()
                    }
                    TextUtils.isEmpty(Edt_pass.text.toString()) -> {
                        // Clears any number error left by an earlier submit, since the number has
                        // now passed both checks.
                        Edt_uname.error = null
                        Edt_pass.error = "Enter password!"
                        Edt_pass.requestFocus()
                    }
                    else -> {
                        Edt_pass.error = null
                        // Before idsAvailable has delivered the push id, the login goes with an
                        // empty one.
                        commonCall!!.performLogin(Edt_uname.text.toString(),Edt_pass.text.toString(),deviceToken)
                    }
                }
            }
        }
    }

    private var mInterface: ApiResponseInterface? = null
    private var commonCall : CommonCall? = null
    // Starts empty and is filled later by the idsAvailable callback.
    private var deviceToken:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A user still logged in from an earlier start goes straight to the main screen.
        if (SharedPreferenceUtil.getBoolean("is_login", false)) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_login)
        // The listener is set after setContentView, because the synthetic view lookup needs the
        // layout in place.
        Float_submit.setOnClickListener(this)
        setupNetwork()

        OneSignal.idsAvailable(object : OneSignal.IdsAvailableHandler {
            override fun idsAvailable(userId: String, registrationId: String?) {
                // Replaces the empty default, so later logins send the OneSignal user id.
                deviceToken = userId
                Log.e("debug", "User:" + userId)
            }
        })
    }

    private fun setupNetwork() {
        mInterface = object : ApiResponseInterface {
            // Each error is shown to the user as a snackbar, with the code ignored.
            override fun isError(message: String,code : Int) {
                Const.showSnackBar(this@LoginActivity,message)
            }

            override fun isSuccess(response: Any,code : Int) {
                // Responses with any other code are ignored with no message.
                if (code==1)
                {
                    // No data stores nothing and leaves the user on this screen. Any null
                    // field makes its !! throw before save runs.
                    (response as LoginResponse).data?.let { user ->
                        SharedPreferenceUtil.putValue("user_id", user.id!!)
                        SharedPreferenceUtil.putValue("name", user.name!!)
                        // The token saved is the one the server returns, not the local
                        // deviceToken.
                        SharedPreferenceUtil.putValue("token", user.deviceToken!!)
                        SharedPreferenceUtil.putValue("type", user.type!!)
                        // Written last, so the next start of this screen skips straight to
                        // MainActivity.
                        SharedPreferenceUtil.putValue("is_login", true)
                        SharedPreferenceUtil.save()
                        startActivity(Intent(this@LoginActivity,MainActivity::class.java))
                        finish()
                    }
                }
            }
        }
        // Built after mInterface is assigned, so it is non-null here.
        commonCall = CommonCall(this,mInterface!!)
    }
}
