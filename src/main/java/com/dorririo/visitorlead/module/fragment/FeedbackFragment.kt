/*
 * Collects visitor feedback (name, mobile, optional email, suggestion, a department and a happy or
 * bad choice) and posts it as a map of request bodies. On view creation it wires the click
 * listeners, builds the callback and CommonCall, then asks for the department list with the stored
 * token. The code 2 reply fills the spinner, and the spinner listener turns the chosen row back
 * into a department id. On submit, onClick validates the form, then Feedback() reads department_id
 * and is_satisfy to build the request, and the code 12 reply shows the message and clears the
 * form.
 */
package com.dorririo.visitorlead.module.fragment

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorririo.visitorlead.R
import com.dorririo.visitorlead.module.activity.MainActivity
import com.dorririo.visitorlead.support.model.CommonResponse
import com.dorririo.visitorlead.support.model.department.DataItem
import com.dorririo.visitorlead.support.model.department.DepartmentResponse
import com.dorririo.visitorlead.support.network.ApiResponseInterface
import com.dorririo.visitorlead.support.network.CommonCall
import com.dorririo.visitorlead.support.utils.Const
import com.dorririo.visitorlead.support.utils.CustomEdittextNormal
import com.dorririo.visitorlead.support.utils.SharedPreferenceUtil

import kotlin.math.max

import okhttp3.RequestBody

/**
 * A simple [Fragment] subclass.
 * Use the [FeedbackFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FeedbackFragment : Fragment(), View.OnClickListener {

    /**
     * Created in setupNetwork, which onViewCreated runs before the first request, so every later
     * use sees it set.
     */
    private var commonCall: CommonCall? = null
    private var mInterface: ApiResponseInterface? = null
    lateinit var view_new: View
    /**
     * Assigned in onCreate by casting the host, so this fragment can only be hosted by
     * MainActivity; any other host fails the cast with ClassCastException.
     */
    private lateinit var activity: MainActivity

    internal lateinit var department_adapter: ArrayAdapter<String>
    /**
     * Holds the departments from the code 2 reply. Spinner rows are one ahead of this list because
     * row 0 is the placeholder.
     */
    lateinit var department_list: List<DataItem>
    private lateinit var department_name: ArrayList<String>
    /**
     * Holds the id sent as department_id, with "0" for none. Submission needs a spinner position
     * above 0, and the listener has stored that row's id by then.
     */
    internal lateinit var department_id: String
    /**
     * Holds -1 until a face is tapped, then 1 for happy or 0 for bad. clearData does not reset it.
     */
    internal var is_satisfy = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            view_new = inflater.inflate(R.layout.fragment_feedback, container, false)
        } catch (e: InflateException) {
            e.printStackTrace()
        }
        return view_new
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three controls share this fragment's onClick, which tells them apart by view id.
        requireView().findViewById<AppCompatImageView>(R.id.Img_bad).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.Img_happy).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.Float_submit).setOnClickListener(this)

        setupNetwork()
        SetupListener()

        // The reply comes back through mInterface.isSuccess with request code 2.
        commonCall!!.getDepartmentList(SharedPreferenceUtil.getString("token", "")!!)
    }

    private fun SetupListener() {
        requireView().findViewById<Spinner>(R.id.Sp_department).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // Row 0 is the "Select Department" placeholder, so it maps to "0". For
                    // example, position 3 reads department_list[2].
                    if (position == 0) {
                        department_id = "0"
                    }else{
                        department_id = department_list[position-1].id!!
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
    }

    /**
     * Resets name, mobile, email and the department after a successful submission (code 12). The
     * suggestion text and the face choice are kept.
     */
    private fun clearData() {
        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).setText("")
        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).setText("")
        requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mail).setText("")
        requireView().findViewById<Spinner>(R.id.Sp_department).setSelection(0)
        // Set here directly as well, because the spinner reports the new selection to its listener
        // later, not during setSelection.
        department_id = "0"
    }

    companion object {
        /**
         * Takes no arguments, so the fragment carries no state in its arguments bundle.
         */
        fun newInstance(): FeedbackFragment {
            return FeedbackFragment()
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.Img_happy -> {
                // Each face branch marks one image as selected and clears the other. It grows a
                // reveal on the chosen image and shrinks the other, so only one face ever looks
                // selected.
                is_satisfy = 1
                requireView().findViewById<AppCompatImageView>(R.id.Img_happy).isSelected = true
                requireView().findViewById<AppCompatImageView>(R.id.Img_bad).isSelected = false
                createRevealAnimation(requireView().findViewById<AppCompatImageView>(R.id.Img_happy))
                createRevertRevealAnimation(requireView().findViewById<AppCompatImageView>(R.id.Img_bad))
            }

            R.id.Img_bad -> {
                is_satisfy = 0
                requireView().findViewById<AppCompatImageView>(R.id.Img_happy).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.Img_bad).isSelected = true
                createRevealAnimation(requireView().findViewById<AppCompatImageView>(R.id.Img_bad))
                createRevertRevealAnimation(requireView().findViewById<AppCompatImageView>(R.id.Img_happy))
            }

            R.id.Float_submit -> {
                // The checks run in order, and only the first failing one reports. It sets that
                // field's error and focus, and clears the error left on the field checked before
                // it. A spinner with no department list loaded has position -1, which fails the
                // department check like the placeholder.
                if (TextUtils.isEmpty(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).text.toString())) {
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).error = "Enter name!"
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).requestFocus()
                } else if (TextUtils.isEmpty(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).text.toString())) {
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).error = "Enter mobile number!"
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).requestFocus()
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).error = null
                } else if (!Const.isValidPhoneNumber(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).text.toString())) {
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).error = "Enter valid mobile number!"
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).requestFocus()
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).error = null
                } else if (!TextUtils.isEmpty(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mail).text.toString()) && !Const.isValidEmail(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mail).text.toString())) {
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mail).error = "Enter valid email address!"
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mail).requestFocus()
                    requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).error = null
                } else if (requireView().findViewById<Spinner>(R.id.Sp_department).selectedItemPosition <= 0) {
                    // A Spinner shows no field error, so department and satisfaction problems are
                    // reported in a snackbar.
                    Const.showSnackBar(activity, "Please select department!")
                } else if (is_satisfy == -1) {
                    Const.showSnackBar(activity, "Are you satisfied? Please select !")
                } else {
                    Feedback()
                }
            }
        }
    }

    private fun Feedback() {
        // The keys are the form field names of the feedback request. Email may be empty because
        // validation only checks it when filled, and the suggestion is not checked at all.
        val map = HashMap<String, RequestBody>()
        map["device_token"] =
            Const.getRBofText(SharedPreferenceUtil.getString("token", "")!!)
        map["name"] =
            Const.getRBofText(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_name).text.toString())
        map["mobile"] =
            Const.getRBofText(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mobile).text.toString())
        map["email"] =
            Const.getRBofText(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_mail).text.toString())
        map["suggestion"] =
            Const.getRBofText(requireView().findViewById<CustomEdittextNormal>(R.id.Edt_suggestion).text.toString())
        // Validation blocks submission while is_satisfy is -1, so this sends only "1" or "0".
        map["smiley"] = Const.getRBofText(is_satisfy.toString())
        map["department_id"] = Const.getRBofText(department_id)
        // The result comes back through isSuccess with code 12, or through isError.
        commonCall!!.feedback(map)
    }

    private fun setupNetwork() {
        mInterface = object : ApiResponseInterface {
            override fun isSuccess(response: Any, requestCode: Int) {
                // A reply that comes after this screen was left finds no view: it is dropped.
                if (view == null) return
                when (requestCode) {
                    // Code 2 carries a DepartmentResponse that fills the spinner, and code 12
                    // carries the CommonResponse returned for a feedback submission.
                    2 ->{
                        // New lists are built on each reply, so a repeated department reply
                        // replaces the names instead of appending to them.
                        department_list = ArrayList<DataItem>()
                        department_name = ArrayList<String>()

                        department_list = (response as DepartmentResponse).data!!
                        // The placeholder goes in first, so three departments give four names, and
                        // position n in the spinner matches department_list[n-1].
                        department_name.add("Select Department")
                        for (i in department_list.indices) {
                            department_name.add(department_list[i].name!!)
                        }

                        department_adapter = ArrayAdapter(
                            activity,
                            R.layout.dropdown_black,
                            department_name
                        )
                        // Setting the adapter makes the spinner lay out again and select row 0,
                        // which sends "0" to the listener.
                        department_adapter.setNotifyOnChange(true)
                        requireView().findViewById<Spinner>(R.id.Sp_department).adapter =
                            department_adapter
                    }

                    12 ->{
                        Const.showSnackBar(activity, (response as CommonResponse).message!!)
                        clearData()
                    }
                }
            }

            override fun isError(message: String, requestCode: Int) {
                // Errors reported with code 8 are not shown to the user. Every other code surfaces
                // the error text in a snackbar.
                if(requestCode != 8){
                    Const.showSnackBar(activity, message)
                }
            }
        }
        // The callback and the activity are passed in together, and every request made through
        // this instance reports back to mInterface.
        commonCall = CommonCall(activity, mInterface!!)
    }

    /**
     * Grows a circular clip from the view's centre, starting at radius 20 and ending at the larger
     * of its width and height. For an 80×60 view the centre is (40,30) and the radius goes from 20
     * to 80, past the 50 px corner distance, so the whole view ends up shown.
     */
    private fun createRevealAnimation(anchor: View) {
        try {
            // ViewAnimationUtils.createCircularReveal exists only from API 21 (Lollipop), so on
            // older devices the tap just changes the selected state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val rect = Rect()
                anchor.getDrawingRect(rect)
                ViewAnimationUtils.createCircularReveal(
                    anchor,
                    rect.centerX(),
                    rect.centerY(),
                    20f,
                    max(rect.width(), rect.height()).toFloat()
                ).start()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shrinks the clip from the larger of width and height by 30 px. For an 80×60 view it goes
     * from 80 to 50, and 50 is the centre-to-corner distance, so the view's corners stay inside
     * the circle throughout.
     */
    private fun createRevertRevealAnimation(anchor: View) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val rect = Rect()
                anchor.getDrawingRect(rect)
                val currentRadius = max(rect.width(), rect.height()).toFloat()
                ViewAnimationUtils.createCircularReveal(
                    anchor,
                    rect.centerX(),
                    rect.centerY(),
                    currentRadius,
                    currentRadius - 30
                ).start()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
