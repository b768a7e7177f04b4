package com.sollezo.core.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The signed-in user; the table holds at most this one row.
 */
@Entity(tableName = "bm_user")
data class BMUser(
    @PrimaryKey var id: Int = 0,
    var name: String? = null,
    var email: String? = null,
    var publicKey: String? = null
)
