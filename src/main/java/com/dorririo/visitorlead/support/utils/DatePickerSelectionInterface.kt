package com.dorririo.visitorlead.support.utils

/**
 * Receives dates chosen in the date pickers (month is 1-based).
 */
interface DatePickerSelectionInterface {
    fun onStartDateSelected(day: Int, month: Int, year: Int)
    fun onEndDateSelected(day: Int, month: Int, year: Int)
    fun onDateSelected(day: Int, month: Int, year: Int)
}
