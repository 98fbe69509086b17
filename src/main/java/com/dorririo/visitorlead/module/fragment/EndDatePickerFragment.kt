/*
 * Shows the date picker for the end of a range. onCreateDialog needs the arguments bundle to be
 * set before the dialog is created, since requireArguments throws otherwise, and onDateSet passes
 * the pick to delegate.
 */
package com.dorririo.visitorlead.module.fragment

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.dorririo.visitorlead.support.utils.DatePickerSelectionInterface

/**
 * Like StartDatePickerFragment, but offers no date before startdate (epoch millis) and reports
 * through onEndDateSelected.
 */
class EndDatePickerFragment(private val startdate: Long) : DialogFragment(),
    DatePickerDialog.OnDateSetListener {

    var delegate: DatePickerSelectionInterface? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val year = args.getInt("year")
        val month = args.getInt("month")
        val day = args.getInt("day")
        val dialog = DatePickerDialog(requireActivity(), this, year, month, day)
        // minDate is in epoch millis, and days before startdate's day cannot be picked.
        dialog.datePicker.minDate = startdate
        return dialog
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months run from 0 to 11, so March arrives as 2 and is passed on as 3. With no
        // delegate set, the choice is dropped.
        delegate?.onEndDateSelected(dayOfMonth, month + 1, year)
    }
}
