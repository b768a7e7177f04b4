/*
 * Room row for a bank, keyed by id; being Serializable lets instances go through Java
 * serialization.
 */
package com.sollezo.exchanges.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "exchangeBank")
data class ExchangeBank(@PrimaryKey var id: String, var name: String?) : Serializable
