/*
 * The closed set of rows the calendar adapter shows. Because the class is sealed, the adapter's
 * when expressions cover every kind without an else branch.
 */
package com.sollezo.aguilasmxc.ui.calendar

import com.sollezo.teams.db.entity.CalendarMatch
import java.util.Date

sealed class CalendarItem {

    class Month(val date: Date) : CalendarItem()

    class WeekDayHeader(val weekDay: String) : CalendarItem()

    class Day(
        val date: Date,
        val isDayOfMonth: Boolean = true,
        var calendarMatch: CalendarMatch? = null
    ) : CalendarItem()
}
