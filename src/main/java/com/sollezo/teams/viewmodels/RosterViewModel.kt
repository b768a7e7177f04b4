/*
 * Loads one team's roster: getTeamRoster runs the data source's getRoster in the view model's
 * scope and publishes the result through players, the read-only view of the private _players
 * holder.
 */
package com.sollezo.teams.viewmodels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.teams.datasources.BMTeamDataSource
import com.sollezo.teams.models.TeamPlayer
import kotlinx.coroutines.launch

class RosterViewModel(
    private val teamId: Int,
    private val dataSource: BMTeamDataSource
) : ViewModel() {

    companion object {
        private val TAG = RosterViewModel::class.java.simpleName
    }

    private val _players = MutableLiveData<List<TeamPlayer>>()
    val players: LiveData<List<TeamPlayer>>
        get() = _players

    /**
     * Fetches the team's roster; the result arrives through [players].
     */
    fun getTeamRoster() {
        viewModelScope.launch {
            try {
                // viewModelScope resumes on the main thread, so value is set directly; a call that
                // throws skips the assignment.
                _players.value = dataSource.getRoster(teamId)
            } catch (e: Exception) {
                // Only logged, so players keeps its last list, or none.
                Log.e(TAG, "Roster failed", e)
            }
        }
    }
}
