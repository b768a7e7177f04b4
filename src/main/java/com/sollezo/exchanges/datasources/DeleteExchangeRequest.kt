/*
 * Request body for deleteExchange, naming the exchange id alongside the caller's publicKey.
 */
package com.sollezo.exchanges.datasources

data class DeleteExchangeRequest(val publicKey: String, val id: Int)
