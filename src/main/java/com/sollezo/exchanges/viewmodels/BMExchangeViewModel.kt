/*
 * Gives the exchange screens lists of events and of the user's exchange seats, plus a way to
 * delete an exchange. The two lists are the repository's own LiveData, and the fetch methods only
 * start repository loads inside viewModelScope. deleteExchange reads the stored user from the core
 * database, builds a request from its public key and sends it through the data source, then
 * reports back through either onError or onComplete.
 */
package com.sollezo.exchanges.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.exchanges.datasources.BMExchangesDataSource
import com.sollezo.exchanges.datasources.DeleteExchangeRequest
import com.sollezo.exchanges.models.BMExchangeEvent
import com.sollezo.exchanges.models.BMExchangeEventSeat
import com.sollezo.exchanges.repositories.BMExchangeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BMExchangeViewModel(
    private val repository: BMExchangeRepository,
    private val dataSource: BMExchangesDataSource,
    private val bmDatabase: SollezoCoreDatabase
) : ViewModel() {

    /**
     * Both LiveData fields are taken once at construction, so observers watch the repository's
     * objects directly.
     */
    val events: LiveData<List<BMExchangeEvent>> = repository.exchangeEvents
    val userExchanges: LiveData<List<BMExchangeEventSeat>> = repository.userExchanges

    /**
     * onComplete runs on the same coroutine, only after getExchangeEvents returns.
     */
    fun getEvents(onComplete: (() -> Unit)?) {
        viewModelScope.launch {
            repository.getExchangeEvents()
            onComplete?.invoke()
        }
    }

    fun fetchUserExchanges() {
        viewModelScope.launch {
            repository.getUserExchanges()
        }
    }

    fun deleteExchange(exchangeId: Int, onError: ((String) -> Unit)? = null, onComplete: (() -> Unit)? = null) {
        viewModelScope.launch {
            try {
                // Only the database read moves to Dispatchers.IO; the callbacks below run back on
                // viewModelScope's main dispatcher.
                val user = withContext(Dispatchers.IO) {
                    bmDatabase.bmUserDao().getUser()
                }
                // A missing user or public key throws here, and no delete request is sent.
                val deleteExchangeRequest = DeleteExchangeRequest(user!!.publicKey!!, exchangeId)
                dataSource.deleteExchange(deleteExchangeRequest)
            } catch (e: Exception) {
                e.printStackTrace()
                // Falls back to toString when the exception has no message, so onError always gets
                // a string.
                onError?.invoke(e.message ?: e.toString())
                return@launch
            }
            // Outside the try, so a failure in the caller's callback is not taken for a failed
            // delete.
            onComplete?.invoke()
        }
    }
}
