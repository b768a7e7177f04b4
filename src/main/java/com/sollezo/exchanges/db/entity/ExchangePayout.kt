package com.sollezo.exchanges.db.entity

/**
 * Only id is required; amount and createdAt are held as plain strings, not parsed values.
 */
data class ExchangePayout(

    var id: String,

    var accountHolder: String? = null,

    var bankName: String? = null,

    var accountNumber: String? = null,

    var clabe: String? = null,

    var amount: String? = null,

    var createdAt: String? = null
)
