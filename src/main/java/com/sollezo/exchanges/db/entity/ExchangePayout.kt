/*
 * Room row for one payout keyed by string id; bank details, amount and creation time are all
 * nullable text.
 */
package com.sollezo.exchanges.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "exchangePayout")
data class ExchangePayout(

    @PrimaryKey var id: String,

    var accountHolder: String? = null,

    var bankName: String? = null,

    var accountNumber: String? = null,

    var clabe: String? = null,

    var amount: String? = null,

    var createdAt: String? = null
)
