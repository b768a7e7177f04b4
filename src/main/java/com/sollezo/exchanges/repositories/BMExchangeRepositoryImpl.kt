/*
 * Loads one team's exchange events and the current user's exchanges from a data source, and
 * publishes each result into a private MediatorLiveData that the interface exposes read-only.
 * Event loading starts when the object is constructed. User exchanges load only when
 * getUserExchanges is called.
 */
package com.sollezo.exchanges.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.exchanges.datasources.BMExchangesDataSource
import com.sollezo.exchanges.models.BMExchangeEvent
import com.sollezo.exchanges.models.BMExchangeEventSeat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class BMExchangeRepositoryImpl(
    private val teamID: Int,
    private val dataSource: BMExchangesDataSource,
    private val bmDatabase: SollezoCoreDatabase
) : BMExchangeRepository {

    companion object {
        private val TAG = BMExchangeRepositoryImpl::class.java.simpleName
    }

    private val _exchangeEvents = MediatorLiveData<List<BMExchangeEvent>>()
    private val _userExchanges = MediatorLiveData<List<BMExchangeEventSeat>>()

    override val exchangeEvents: LiveData<List<BMExchangeEvent>>
        get() = _exchangeEvents

    override val userExchanges: LiveData<List<BMExchangeEventSeat>>
        get() = _userExchanges

    init {
        // Load the team's exchange events as soon as the repository is created
        GlobalScope.launch {
            getExchangeEvents()
        }
    }

    override suspend fun getExchangeEvents() {
        withContext(Dispatchers.IO) {
            // postValue is required because this block runs on an IO thread, and setValue may only
            // be called on the main thread.
            _exchangeEvents.postValue(dataSource.getExchangeEvents(teamID))
        }
    }

    override suspend fun getUserExchanges() {
        withContext(Dispatchers.IO) {
            // Both `!!` operators throw NullPointerException if the database has no user or the
            // user's public key is null, so a stored user with a key must exist before this is
            // called.
            val user = bmDatabase.bmUserDao().getUser()!!
            _userExchanges.postValue(dataSource.getExchanges(user.publicKey!!, teamID))
        }
    }
}
