package com.dorririo.visitorlead.module.fragment

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.dorririo.visitorlead.support.utils.DatePickerSelectionInterface

/**
 * Opens on the "year", "month" (0-based) and "day" arguments and hands the chosen date to
 * delegate with a 1-based month.
 */
class StartDatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    var delegate: DatePickerSelectionInterface? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val year = args.getInt("year")
        val month = args.getInt("month")
        val day = args.getInt("day")
        return DatePickerDialog(requireActivity(), this, year, month, day)
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        delegate?.onStartDateSelected(dayOfMonth, month + 1, year)
    }
}
