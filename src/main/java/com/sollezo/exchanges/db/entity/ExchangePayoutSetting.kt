/*
 * Room row keyed by string id, holding a payout's bank fields without amount or creation time.
 */
package com.sollezo.exchanges.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "exchangePayoutSetting")
data class ExchangePayoutSetting(

    @PrimaryKey var id: String,

    var accountHolder: String? = null,

    var bankName: String? = null,

    var accountNumber: String? = null,

    var clabe: String? = null,
)
