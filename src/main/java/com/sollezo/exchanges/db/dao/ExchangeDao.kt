/*
 * Room cache of exchanges, observed as LiveData over the whole table and updated by replacing
 * inserts keyed on id.
 */
package com.sollezo.exchanges.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollezo.exchanges.db.entity.Exchange

@Dao
interface ExchangeDao {
    @Query("SELECT * FROM exchange")
    fun getExchanges(): LiveData<List<Exchange>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg exchanges: Exchange)

    @Delete
    fun delete(exchange: Exchange)

    /**
     * Deletes each row whose id is absent from exchangeIDs; an empty array matches no id, so it
     * clears the table.
     */
    @Query("DELETE FROM exchange where NOT id IN (:exchangeIDs)")
    fun cleanExchanges(exchangeIDs: Array<String>)

    @Query("delete from exchange")
    fun clear()
}
