/*
 * Shows a date picker whose starting date comes from a CalendarHandler kept in the fragment
 * arguments, and hands the picked date back through that handler's callback. Build it with
 * newInstance, because the handler is read lazily from the arguments only when the dialog is
 * created or a date is set.
 */
package com.sollezo.aguilasmxc.ui.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.appcompat.app.AppCompatDialogFragment
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import java.util.Calendar

class CalendarDialogFragment : AppCompatDialogFragment(), DatePickerDialog.OnDateSetListener {

    private val calendarHandler by argument<CalendarHandler>(ARG_CALENDAR_HANDLER)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month passes through
        // unchanged.
        return DatePickerDialog(context!!,
                                this,
                                calendarHandler.date.get(Calendar.YEAR),
                                calendarHandler.date.get(Calendar.MONTH),
                                calendarHandler.date.get(Calendar.DAY_OF_MONTH))
    }

    override fun onDateSet(dp: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The new Calendar starts at the current moment, so its time of day is kept and only year,
        // month and day are replaced.
        calendarHandler.onDateSet(Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
        })
    }

    companion object {
        private const val ARG_CALENDAR_HANDLER = "ON_DATE_SET"

        @JvmStatic
        fun newInstance(calendarHandler: CalendarHandler) = CalendarDialogFragment().withArguments(
                ARG_CALENDAR_HANDLER to calendarHandler)

        val TAG = CalendarDialogFragment::class.java.simpleName
    }
}
