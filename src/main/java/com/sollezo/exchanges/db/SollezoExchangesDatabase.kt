package com.sollezo.exchanges.db

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.DatabaseConfiguration
import androidx.room.Database
import androidx.room.RoomDatabase
import com.sollezo.exchanges.db.dao.ExchangeBankDao
import com.sollezo.exchanges.db.dao.ExchangeDao
import com.sollezo.exchanges.db.dao.ExchangePayoutDao
import com.sollezo.exchanges.db.dao.ExchangePayoutSettingsDao
import com.sollezo.exchanges.db.entity.Exchange
import com.sollezo.exchanges.db.entity.ExchangeBank
import com.sollezo.exchanges.db.entity.ExchangePayout
import com.sollezo.exchanges.db.entity.ExchangePayoutSetting

/**
 * Changing any entity requires raising version and adding a migration, or Room fails on open.
 */
@Database(entities = [
    Exchange::class,
    ExchangeBank::class,
    ExchangePayout::class,
    ExchangePayoutSetting::class
], version = 1, exportSchema = false)
abstract class SollezoExchangesDatabase : RoomDatabase() {

    /**
     * Whether the database has been created, exposed via [databaseCreated]
     */
    private val mIsDatabaseCreated = MutableLiveData<Boolean>()

    /**
     * postValue lets this run off the main thread; observers see true later, on the main thread.
     */
    private fun setDatabaseCreated() {
        mIsDatabaseCreated.postValue(true)
    }

    /**
     * Room builds the database through here, so it counts as created from then on.
     */
    override fun init(configuration: DatabaseConfiguration) {
        super.init(configuration)
        setDatabaseCreated()
    }

    /**
     * Read-only view; it holds no value until setDatabaseCreated runs.
     */
    val databaseCreated: LiveData<Boolean>
        get() = mIsDatabaseCreated

    abstract fun exchangeBanksDao(): ExchangeBankDao

    abstract fun exchangeDao(): ExchangeDao

    abstract fun exchangePayoutDao(): ExchangePayoutDao

    abstract fun exchangePayoutSettingsDao(): ExchangePayoutSettingsDao

    companion object {
        /**
         * Renaming or moving the class renames the file, e.g.
         * "com.sollezo.exchanges.db.SollezoExchangesDatabase.DATABASE", and opens an empty
         * database.
         */
        val DATABASE_NAME = SollezoExchangesDatabase::class.java.canonicalName + ".DATABASE"
    }
}
