/*
 * Defines the Room database for four exchange tables. It builds the SQLite open helper, along with
 * the SQL that creates and drops the schema and a check that compares each table's on-disk layout
 * against the expected columns. It also watches the four tables for changes, empties them on
 * request, and hands out one lazily created DAO per table family. Room drives the nested delegate:
 * createAllTables runs on first creation, validateMigration runs after migrations, and onOpen runs
 * on every open.
 */
package com.sollezo.exchanges.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sollezo.exchanges.db.dao.ExchangeBankDao;
import com.sollezo.exchanges.db.dao.ExchangeBankDao_Impl;
import com.sollezo.exchanges.db.dao.ExchangeDao;
import com.sollezo.exchanges.db.dao.ExchangeDao_Impl;
import com.sollezo.exchanges.db.dao.ExchangePayoutDao;
import com.sollezo.exchanges.db.dao.ExchangePayoutDao_Impl;
import com.sollezo.exchanges.db.dao.ExchangePayoutSettingsDao;
import com.sollezo.exchanges.db.dao.ExchangePayoutSettingsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SollezoExchangesDatabase_Impl extends SollezoExchangesDatabase {
    /**
     * Volatile so that the unlocked first read in the getters sees a fully constructed DAO
     * published by another thread.
     */
    private volatile ExchangeBankDao _exchangeBankDao;
    private volatile ExchangeDao _exchangeDao;
    private volatile ExchangePayoutDao _exchangePayoutDao;
    private volatile ExchangePayoutSettingsDao _exchangePayoutSettingsDao;

    /**
     * Room calls this while the database is being built; it returns a helper whose callback is the
     * RoomOpenHelper wrapping the delegate below.
     */
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1 is passed to the delegate. The two hash strings after the delegate are
        // compared with the one stored in room_master_table on open, so a mismatch is reported as
        // a schema change.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Rebuilds the expected TableInfo for each table and compares it with what
            // TableInfo.read finds in the live database. It throws on the first table that
            // differs, with both descriptions in the message, so a migration that leaves a column
            // missing, retyped or differently nullable stops the open.
            protected void validateMigration(SupportSQLiteDatabase db) {
                HashMap<String, Column> _columnsExchanges = new HashMap(11);
                // Column arguments are name, SQL type, not-null flag and primary-key position; id
                // is TEXT NOT NULL at position 1, and every other column is nullable with position
                // 0 (not part of the key).
                _columnsExchanges.put("id", new Column("id", "TEXT", true, 1));
                _columnsExchanges.put("amount", new Column("amount", "TEXT", false, 0));
                _columnsExchanges.put("status", new Column("status", "TEXT", false, 0));
                _columnsExchanges.put("eventName", new Column("eventName", "TEXT", false, 0));
                _columnsExchanges.put("homeTeamName", new Column("homeTeamName", "TEXT", false, 0));
                _columnsExchanges.put("awayTeamName", new Column("awayTeamName", "TEXT", false, 0));
                _columnsExchanges.put("eventDate", new Column("eventDate", "TEXT", false, 0));
                _columnsExchanges.put("zone", new Column("zone", "TEXT", false, 0));
                _columnsExchanges.put("section", new Column("section", "TEXT", false, 0));
                _columnsExchanges.put("row", new Column("row", "TEXT", false, 0));
                _columnsExchanges.put("seat", new Column("seat", "TEXT", false, 0));
                // An empty foreign-key set and an empty index set mean the live table must have
                // none either, or the equals check fails.
                HashSet<ForeignKey> _foreignKeysExchanges = new HashSet(0);
                HashSet<Index> _indicesExchanges = new HashSet(0);
                TableInfo _infoExchanges = new TableInfo("exchange", _columnsExchanges, _foreignKeysExchanges, _indicesExchanges);
                TableInfo _existingExchanges = TableInfo.read(db, "exchange");
                if (!_infoExchanges.equals(_existingExchanges)) {
                    throw new IllegalStateException(new StringBuilder().append("Migration didn't properly handle exchange(com.sollezo.exchanges.db.entity.Exchange).\n Expected:\n").append(_infoExchanges).append("\n Found:\n").append(_existingExchanges).toString());
                }
                // Only id and name are expected here, so any extra column added by a migration
                // would also fail validation.
                HashMap<String, Column> _columnsExchangeBanks = new HashMap(2);
                _columnsExchangeBanks.put("id", new Column("id", "TEXT", true, 1));
                _columnsExchangeBanks.put("name", new Column("name", "TEXT", false, 0));
                HashSet<ForeignKey> _foreignKeysExchangeBanks = new HashSet(0);
                HashSet<Index> _indicesExchangeBanks = new HashSet(0);
                TableInfo _infoExchangeBanks = new TableInfo("exchangeBank", _columnsExchangeBanks, _foreignKeysExchangeBanks, _indicesExchangeBanks);
                TableInfo _existingExchangeBanks = TableInfo.read(db, "exchangeBank");
                if (!_infoExchangeBanks.equals(_existingExchangeBanks)) {
                    throw new IllegalStateException(new StringBuilder().append("Migration didn't properly handle exchangeBank(com.sollezo.exchanges.db.entity.ExchangeBank).\n Expected:\n").append(_infoExchangeBanks).append("\n Found:\n").append(_existingExchangeBanks).toString());
                }
                // Seven columns, including amount and createdAt, all kept as TEXT; the DAOs must
                // convert any numeric or date values themselves.
                HashMap<String, Column> _columnsExchangePayouts = new HashMap(7);
                _columnsExchangePayouts.put("id", new Column("id", "TEXT", true, 1));
                _columnsExchangePayouts.put("accountHolder", new Column("accountHolder", "TEXT", false, 0));
                _columnsExchangePayouts.put("bankName", new Column("bankName", "TEXT", false, 0));
                _columnsExchangePayouts.put("accountNumber", new Column("accountNumber", "TEXT", false, 0));
                _columnsExchangePayouts.put("clabe", new Column("clabe", "TEXT", false, 0));
                _columnsExchangePayouts.put("amount", new Column("amount", "TEXT", false, 0));
                _columnsExchangePayouts.put("createdAt", new Column("createdAt", "TEXT", false, 0));
                HashSet<ForeignKey> _foreignKeysExchangePayouts = new HashSet(0);
                HashSet<Index> _indicesExchangePayouts = new HashSet(0);
                TableInfo _infoExchangePayouts = new TableInfo("exchangePayout", _columnsExchangePayouts, _foreignKeysExchangePayouts, _indicesExchangePayouts);
                TableInfo _existingExchangePayouts = TableInfo.read(db, "exchangePayout");
                if (!_infoExchangePayouts.equals(_existingExchangePayouts)) {
                    throw new IllegalStateException(new StringBuilder().append("Migration didn't properly handle exchangePayout(com.sollezo.exchanges.db.entity.ExchangePayout).\n Expected:\n").append(_infoExchangePayouts).append("\n Found:\n").append(_existingExchangePayouts).toString());
                }
                // Same bank columns as exchangePayout but without amount and createdAt; the table
                // name is the singular exchangePayoutSetting.
                HashMap<String, Column> _columnsExchangePayoutSettings = new HashMap(5);
                _columnsExchangePayoutSettings.put("id", new Column("id", "TEXT", true, 1));
                _columnsExchangePayoutSettings.put("accountHolder", new Column("accountHolder", "TEXT", false, 0));
                _columnsExchangePayoutSettings.put("bankName", new Column("bankName", "TEXT", false, 0));
                _columnsExchangePayoutSettings.put("accountNumber", new Column("accountNumber", "TEXT", false, 0));
                _columnsExchangePayoutSettings.put("clabe", new Column("clabe", "TEXT", false, 0));
                HashSet<ForeignKey> _foreignKeysExchangePayoutSettings = new HashSet(0);
                HashSet<Index> _indicesExchangePayoutSettings = new HashSet(0);
                TableInfo _infoExchangePayoutSettings = new TableInfo("exchangePayoutSetting", _columnsExchangePayoutSettings, _foreignKeysExchangePayoutSettings, _indicesExchangePayoutSettings);
                TableInfo _existingExchangePayoutSettings = TableInfo.read(db, "exchangePayoutSetting");
                if (!_infoExchangePayoutSettings.equals(_existingExchangePayoutSettings)) {
                    throw new IllegalStateException(new StringBuilder().append("Migration didn't properly handle exchangePayoutSetting(com.sollezo.exchanges.db.entity.ExchangePayoutSetting).\n Expected:\n").append(_infoExchangePayoutSettings).append("\n Found:\n").append(_existingExchangePayoutSettings).toString());
                }
            }

            // IF NOT EXISTS lets this run without error when a table is already present. The
            // statements must match the TableInfo built in validateMigration, or the next
            // validation throws.
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `exchange` (`id` TEXT NOT NULL, `amount` TEXT, `status` TEXT, `eventName` TEXT, `homeTeamName` TEXT, `awayTeamName` TEXT, `eventDate` TEXT, `zone` TEXT, `section` TEXT, `row` TEXT, `seat` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `exchangeBank` (`id` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `exchangePayout` (`id` TEXT NOT NULL, `accountHolder` TEXT, `bankName` TEXT, `accountNumber` TEXT, `clabe` TEXT, `amount` TEXT, `createdAt` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `exchangePayoutSetting` (`id` TEXT NOT NULL, `accountHolder` TEXT, `bankName` TEXT, `accountNumber` TEXT, `clabe` TEXT, PRIMARY KEY(`id`))");
                // Row 42 of room_master_table holds the identity hash; INSERT OR REPLACE keeps
                // exactly one such row however often this runs.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c75357c60be998216758fcfe9d90e08')");
            }

            // Drops only the four data tables and leaves room_master_table in place; Room uses
            // this when it falls back to recreating the schema.
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `exchange`");
                db.execSQL("DROP TABLE IF EXISTS `exchangeBank`");
                db.execSQL("DROP TABLE IF EXISTS `exchangePayout`");
                db.execSQL("DROP TABLE IF EXISTS `exchangePayoutSetting`");
            }

            // Runs only when the database file is first created, after the tables exist, and
            // forwards to each registered RoomDatabase.Callback in list order.
            protected void onCreate(SupportSQLiteDatabase db) {
                if (SollezoExchangesDatabase_Impl.this.mCallbacks != null) {
                    int _size = SollezoExchangesDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) SollezoExchangesDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
                    }
                }
            }

            // mDatabase is assigned before the invalidation tracker is initialised with the same
            // handle, and user callbacks run last so they see a ready database.
            public void onOpen(SupportSQLiteDatabase db) {
                SollezoExchangesDatabase_Impl.this.mDatabase = db;
                SollezoExchangesDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (SollezoExchangesDatabase_Impl.this.mCallbacks != null) {
                    int _size = SollezoExchangesDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) SollezoExchangesDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
                    }
                }
            }

            // Removes FTS sync triggers before migrations run; the shadow-table map below is
            // empty, so this schema declares no FTS tables of its own.
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "3c75357c60be998216758fcfe9d90e08", "a03244811915f7617664ecfc0b0d6d39");
        // The configured factory builds the real helper from the context, the database name and
        // the callback above.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build());
    }

    /**
     * The tracker watches the four table names given here so observers of queries on them are
     * notified after writes. The empty maps declare no FTS shadow tables and no views.
     */
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> _viewTables = new HashMap(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "exchange", "exchangeBank", "exchangePayout", "exchangePayoutSetting");
    }

    /**
     * Deletes every row in one transaction but keeps the tables and room_master_table, so the
     * schema and its hash survive.
     */
    public void clearAllTables() {
        // Throws if called on the main thread unless the database allows main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // If any DELETE fails, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls back all four.
            _db.execSQL("DELETE FROM `exchange`");
            _db.execSQL("DELETE FROM `exchangeBank`");
            _db.execSQL("DELETE FROM `exchangePayout`");
            _db.execSQL("DELETE FROM `exchangePayoutSetting`");
            super.setTransactionSuccessful();
        } finally {
            // The checkpoint and VACUUM run even after a rollback, because they sit in the finally
            // block.
            super.endTransaction();
            // A full WAL checkpoint writes the deleted pages back into the main file so VACUUM can
            // shrink it; the returned cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so if the caller had an outer
            // transaction open, the file is left unshrunk.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked lazy creation: the unlocked read returns quickly once the DAO exists, and the
     * second check inside synchronized(this) stops two threads from each building one. Every call
     * therefore returns the same instance.
     */
    public ExchangeDao exchangeDao() {
        ExchangeDao exchangeDao;
        if (this._exchangeDao != null) {
            return this._exchangeDao;
        }
        synchronized (this) {
            if (this._exchangeDao == null) {
                this._exchangeDao = new ExchangeDao_Impl(this);
            }
            exchangeDao = this._exchangeDao;
        }
        return exchangeDao;
    }

    /**
     * Named exchangeBanksDao (plural) although the type is ExchangeBankDao; it uses the same
     * locking pattern on the same monitor as the other getters.
     */
    public ExchangeBankDao exchangeBanksDao() {
        ExchangeBankDao exchangeBankDao;
        if (this._exchangeBankDao != null) {
            return this._exchangeBankDao;
        }
        synchronized (this) {
            if (this._exchangeBankDao == null) {
                this._exchangeBankDao = new ExchangeBankDao_Impl(this);
            }
            exchangeBankDao = this._exchangeBankDao;
        }
        return exchangeBankDao;
    }

    /**
     * Creation is serialised on this database object, so the first calls to different getters
     * briefly wait on each other.
     */
    public ExchangePayoutDao exchangePayoutDao() {
        ExchangePayoutDao exchangePayoutDao;
        if (this._exchangePayoutDao != null) {
            return this._exchangePayoutDao;
        }
        synchronized (this) {
            if (this._exchangePayoutDao == null) {
                this._exchangePayoutDao = new ExchangePayoutDao_Impl(this);
            }
            exchangePayoutDao = this._exchangePayoutDao;
        }
        return exchangePayoutDao;
    }

    /**
     * The local variable holds the value read under the lock, so the method returns that value
     * rather than reading the field again.
     */
    public ExchangePayoutSettingsDao exchangePayoutSettingsDao() {
        ExchangePayoutSettingsDao exchangePayoutSettingsDao;
        if (this._exchangePayoutSettingsDao != null) {
            return this._exchangePayoutSettingsDao;
        }
        synchronized (this) {
            if (this._exchangePayoutSettingsDao == null) {
                this._exchangePayoutSettingsDao = new ExchangePayoutSettingsDao_Impl(this);
            }
            exchangePayoutSettingsDao = this._exchangePayoutSettingsDao;
        }
        return exchangePayoutSettingsDao;
    }
}
