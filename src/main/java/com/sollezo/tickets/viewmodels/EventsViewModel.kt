/*
 * Loads one team's ticket events for EventsFragment: getEvents launches in viewModelScope, awaits
 * SollezoTicketsDataSource.getEvents with the team id given at construction, and publishes the
 * list through events, the read-only view of _events.
 */
package com.sollezo.tickets.viewmodels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.tickets.datasources.SollezoTicketsDataSource
import com.sollezo.tickets.models.TicketEvent
import kotlinx.coroutines.launch

class EventsViewModel(
    private val teamId: Int,
    private val dataSource: SollezoTicketsDataSource
) : ViewModel() {

    companion object {
        private val TAG = EventsViewModel::class.java.simpleName
    }

    private val _events = MutableLiveData<List<TicketEvent>>()
    val events: LiveData<List<TicketEvent>>
        get() = _events

    /**
     * Fetches the team's ticket events; the result arrives through [events].
     */
    fun getEvents() {
        viewModelScope.launch {
            try {
                // Runs on the main thread under viewModelScope, so value is set directly; a thrown
                // call skips it and events keeps its last list.
                _events.value = dataSource.getEvents(teamId)
            } catch (e: Exception) {
                Log.e(TAG, "Ticket events failed", e)
            }
        }
    }
}
