/*
 * Holds the team's calendar for the screen. getTeamCalendarMatches fetches it in viewModelScope
 * and publishes a sorted copy through matches. A failure is only logged and leaves the previous
 * value in place, so observers receive nothing new. Each call launches its own request, and the
 * last to finish sets the value.
 */
package com.sollezo.teams.viewmodels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.teams.datasources.BMTeamDataSource
import com.sollezo.teams.db.entity.CalendarMatch
import kotlinx.coroutines.launch

class CalendarMatchesViewModel(
    private val teamId: Int,
    private val dataSource: BMTeamDataSource
) : ViewModel() {

    companion object {
        private val TAG = CalendarMatchesViewModel::class.java.simpleName
    }

    private val _matches = MutableLiveData<List<CalendarMatch>>()
    val matches: LiveData<List<CalendarMatch>>
        get() = _matches

    /**
     * Fetches the team's matches and posts them sorted by date, earliest first.
     */
    fun getTeamCalendarMatches() {
        viewModelScope.launch {
            try {
                // sortedBy on the nullable date puts matches without a date first, then the rest
                // in ascending seconds. setValue is allowed here because viewModelScope runs on
                // the main thread.
                _matches.value = dataSource.getCalendarMatches(teamId).sortedBy { it.date }
            } catch (e: Exception) {
                Log.e(TAG, "Calendar matches failed", e)
            }
        }
    }
}
