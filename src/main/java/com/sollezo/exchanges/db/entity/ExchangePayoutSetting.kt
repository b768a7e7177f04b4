package com.sollezo.exchanges.db.entity

/**
 * Same account fields as ExchangePayout but without amount or createdAt; only id is required.
 */
data class ExchangePayoutSetting(

    var id: String,

    var accountHolder: String? = null,

    var bankName: String? = null,

    var accountNumber: String? = null,

    var clabe: String? = null,
)
