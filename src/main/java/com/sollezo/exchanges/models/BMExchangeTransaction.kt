package com.sollezo.exchanges.models

/**
 * @suppress
 * @exclude
 */
data class BMExchangeTransaction(
    val id: String,
    val comment: String,
    val timestamp: Int,
    val amount: Int,
    val type: String,
)
