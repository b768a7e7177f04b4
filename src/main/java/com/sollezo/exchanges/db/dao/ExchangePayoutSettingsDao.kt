/*
 * Room access to payout settings, read as a single row: the first in the table, or null when it is
 * empty.
 */
package com.sollezo.exchanges.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollezo.exchanges.db.entity.ExchangePayoutSetting

@Dao
interface ExchangePayoutSettingsDao {
    @Query("SELECT * FROM exchangePayoutSetting")
    fun getExchangePayoutSettings(): LiveData<ExchangePayoutSetting>

    /**
     * REPLACE overwrites only a row with the same key; a different key adds another row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(settings: ExchangePayoutSetting)

    @Query("delete from exchangePayoutSetting")
    fun clear()
}
