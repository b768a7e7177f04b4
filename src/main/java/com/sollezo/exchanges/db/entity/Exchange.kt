/*
 * Room row for one exchange, keyed by a String id. Every other column is nullable text that
 * defaults to null, so an instance needs only its id.
 */
package com.sollezo.exchanges.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "exchange")
data class Exchange(@PrimaryKey var id: String,
                    var amount: String? = null,
                    var status: String? = null,
                    var eventName: String? = null,
                    var homeTeamName: String? = null,
                    var awayTeamName: String? = null,
                    var eventDate: String? = null,
                    var zone: String? = null,
                    var section: String? = null,
                    var row: String? = null,
                    var seat: String? = null)
