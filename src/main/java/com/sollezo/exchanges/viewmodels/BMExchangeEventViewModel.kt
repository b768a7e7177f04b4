/*
 * Runs a multi-step seat-exchange flow for one event. The screen LiveData acts as a small state
 * machine: trigger moves it forward and back moves it back. Seat lists are loaded, picked and
 * submitted through the data source. Each network call first reads the stored user on the IO
 * dispatcher, then sends that user's public key and the event id. Results go either to LiveData or
 * to an optional callback whose ResponseHandler holds the value or the error message.
 */
package com.sollezo.exchanges.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.core.models.ResponseHandler
import com.sollezo.exchanges.datasources.BMExchangesDataSource
import com.sollezo.exchanges.datasources.CreateExchangeRequest
import com.sollezo.exchanges.models.BMExchangeEvent
import com.sollezo.exchanges.models.BMExchangeEventSeat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BMExchangeEventViewModel(
    val event: BMExchangeEvent,
    private val dataSource: BMExchangesDataSource,
    private val bmDatabase: SollezoCoreDatabase
) : ViewModel() {

    /**
     * Moves forward: AddSeatsPressed to LinkMessage, then LinkMessageConfirmation to LinkSeat,
     * then SeatLinked back to Seats. Any other action leaves the screen unchanged.
     */
    fun trigger(action: ExchangeAction) {
        when (action) {
            ExchangeAction.AddSeatsPressed -> _screen.postValue(ExchangeScreen.LinkMessage)
            ExchangeAction.LinkMessageConfirmation -> _screen.postValue(ExchangeScreen.LinkSeat)
            ExchangeAction.SeatLinked -> _screen.postValue(ExchangeScreen.Seats)
            ExchangeAction.Confirmation -> _screen.postValue(ExchangeScreen.Confirmation)
            else -> {
            }
        }
    }

    private val _screen = MutableLiveData<ExchangeScreen>()
    val screen: LiveData<ExchangeScreen> = _screen

    // Returns true when there is no previous screen to go back to.
    fun back(): Boolean {
        // LinkSeat steps back to LinkMessage, while LinkMessage and Confirmation return to Seats.
        // Seats, or a still-null value, falls through to true.
        return when (_screen.value) {
            ExchangeScreen.LinkMessage -> {
                _screen.postValue(ExchangeScreen.Seats)
                false
            }
            ExchangeScreen.LinkSeat -> {
                _screen.postValue(ExchangeScreen.LinkMessage)
                false
            }
            ExchangeScreen.Confirmation -> {
                _screen.postValue(ExchangeScreen.Seats)
                false
            }
            else -> {
                true
            }
        }
    }

    private val _seats = MutableLiveData<List<BMExchangeEventSeat>>()
    val seats: LiveData<List<BMExchangeEventSeat>> = _seats

    fun getExchangeEventSeats() {
        viewModelScope.launch {
            try {
                // If there is no stored user or public key, the !! throws, and the catch only logs
                // it, so seats keeps its previous list.
                val user = withContext(Dispatchers.IO) { bmDatabase.bmUserDao().getUser() }!!
                _seats.postValue(dataSource.getExchangeEventSeats(user.publicKey!!, event.id))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val _selectedSeats = MutableLiveData<List<BMExchangeEventSeat>>()
    val selectedSeats: LiveData<List<BMExchangeEventSeat>> = _selectedSeats

    /**
     * postValue applies these later on the main thread, so reads made right after construction can
     * still see null.
     */
    init {
        _screen.postValue(ExchangeScreen.Seats)
        _seats.postValue(listOf())
        _selectedSeats.postValue(listOf())
    }

    /**
     * Works on a copy of the current list, so duplicates are kept. Selecting one seat twice gives
     * two entries, and one removeSeat call then leaves one.
     */
    fun selectSeat(seat: BMExchangeEventSeat) {
        _selectedSeats.value?.toMutableList()?.apply { add(seat) }
            .also { seats -> _selectedSeats.postValue(seats) }
    }

    fun removeSeat(seat: BMExchangeEventSeat) {
        _selectedSeats.value?.toMutableList()?.apply { remove(seat) }
            .also { seats -> _selectedSeats.postValue(seats) }
    }

    fun linkMembership(
        barcode: String, onResponse: ((ResponseHandler<BMExchangeEventSeat>) -> Unit)? = null
    ) {

        viewModelScope.launch {
            try {
                val user = withContext(Dispatchers.IO) { bmDatabase.bmUserDao().getUser() }!!
                val seat = dataSource.linkExchangeSeat(user.publicKey!!, event.id, barcode)
                // Failures, including a missing user, reach the callback with null data and the
                // exception's localized message.
                onResponse?.invoke(ResponseHandler(seat))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse?.invoke(ResponseHandler(null, e.localizedMessage))
            }
        }
    }

    fun createExchange(
        onResponse: ((ResponseHandler<List<BMExchangeEventSeat>>) -> Unit)? = null
    ) {
        viewModelScope.launch {
            try {
                val user = withContext(Dispatchers.IO) { bmDatabase.bmUserDao().getUser() }!!
                // Sends the ids of whatever is selected when this runs. An empty selection sends
                // an empty id list.
                val seats = dataSource.createExchange(
                    CreateExchangeRequest(
                        user.publicKey!!,
                        event.id,
                        selectedSeats.value!!.map { it.id }
                    )
                )
                onResponse?.invoke(ResponseHandler(seats))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse?.invoke(ResponseHandler(null, e.localizedMessage))
            }
        }
    }

}
