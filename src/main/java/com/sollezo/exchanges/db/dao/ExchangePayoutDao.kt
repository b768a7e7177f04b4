/*
 * Room cache of payouts. The LiveData list re-emits on any exchangePayout table change, inserts
 * replace rows sharing a primary key, and clear empties the table.
 */
package com.sollezo.exchanges.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollezo.exchanges.db.entity.ExchangePayout

@Dao
interface ExchangePayoutDao {
    @Query("SELECT * FROM exchangePayout")
    fun getExchangePayouts(): LiveData<List<ExchangePayout>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg payouts: ExchangePayout)

    @Query("delete from exchangePayout")
    fun clear()
}
