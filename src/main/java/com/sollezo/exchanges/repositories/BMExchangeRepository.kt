/*
 * Contract for exchange data: two observable lists, each filled by calling its suspend loader,
 * which returns nothing and publishes through LiveData.
 */
package com.sollezo.exchanges.repositories

import androidx.lifecycle.LiveData
import com.sollezo.exchanges.models.BMExchangeEvent
import com.sollezo.exchanges.models.BMExchangeEventSeat

interface BMExchangeRepository {

    val exchangeEvents: LiveData<List<BMExchangeEvent>>

    val userExchanges: LiveData<List<BMExchangeEventSeat>>

    suspend fun getExchangeEvents()

    suspend fun getUserExchanges()
}
