/*
 * Request body for createExchange, carrying the caller's publicKey, the event and the chosen seat
 * IDs.
 */
package com.sollezo.exchanges.datasources

data class CreateExchangeRequest(val publicKey: String, val eventID: Int, val seatsIDs: List<Int>)
