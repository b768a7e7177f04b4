package com.sollezo.exchanges.models

/**
 * @suppress
 * @exclude
 */
data class BMExchangeBalance(
    val balance: Int,
    val transactions: List<BMExchangeTransaction>,
)
