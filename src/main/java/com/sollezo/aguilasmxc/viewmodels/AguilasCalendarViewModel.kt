/*
 * Keeps the calendar match the user picked, so screens that share this view model can observe it.
 * Only setSelectedCalendarMatch writes it; readers get a read-only LiveData.
 */
package com.sollezo.aguilasmxc.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sollezo.teams.db.entity.CalendarMatch

class AguilasCalendarViewModel : ViewModel() {

    private val _selectedCalendarMatch = MutableLiveData<CalendarMatch>()
    val selectedCalendarMatch: LiveData<CalendarMatch>
        get() = _selectedCalendarMatch

    /**
     * Assigning value sets it synchronously, so LiveData requires this call on the main thread.
     */
    fun setSelectedCalendarMatch(calendarMatch: CalendarMatch) {
        _selectedCalendarMatch.value = calendarMatch
    }
}
