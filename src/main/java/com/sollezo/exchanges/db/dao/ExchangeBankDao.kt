/*
 * Reads, replaces and wipes cached banks in Room's exchangeBank table. The LiveData read re-emits
 * whenever that table changes, and a REPLACE insert overwrites rows that share an id.
 */
package com.sollezo.exchanges.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollezo.exchanges.db.entity.ExchangeBank

@Dao
interface ExchangeBankDao {
    @Query("SELECT * FROM exchangeBank")
    fun getExchangeBanks(): LiveData<List<ExchangeBank>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg banks: ExchangeBank)

    @Query("delete from exchangeBank")
    fun clear()
}
