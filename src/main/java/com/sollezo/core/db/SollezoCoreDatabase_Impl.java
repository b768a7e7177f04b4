/*
 * Supplies the open helper and invalidation tracker that RoomDatabase asks for, so the bm_user
 * table is created, checked and tracked, and it lazily builds the single user DAO.
 * createOpenHelper wires a RoomOpenHelper delegate whose callbacks create, drop and validate the
 * bm_user schema and pass create and open events to any registered RoomDatabase callbacks. Room
 * calls these while opening the file. The tracker is told about bm_user so that LiveData queries
 * in the DAO run again after writes. clearAllTables empties the table off the main thread and then
 * compacts the file.
 */
package com.sollezo.core.db;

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

import com.sollezo.core.db.dao.BMUserDao;
import com.sollezo.core.db.dao.BMUserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Written by hand in the shape Room's annotation processor generates for
 * {@link SollezoCoreDatabase}; Room.databaseBuilder finds it by name.
 */
public final class SollezoCoreDatabase_Impl extends SollezoCoreDatabase {
    /**
     * volatile, so that a DAO assigned inside the synchronized block in bmUserDao is seen fully
     * built by threads that read the field without taking the lock.
     */
    private volatile BMUserDao _bMUserDao;

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The first hash must equal the identity_hash written in createAllTables.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Room calls this after migrations. It builds the expected description of bm_user and
            // compares it with what TableInfo.read finds in the file. Any difference in columns,
            // types, not-null flags, primary key position, foreign keys or indices throws and
            // stops the open.
            protected void validateMigration(SupportSQLiteDatabase db) {
                HashMap<String, Column> _columnsBmUser = new HashMap(4);
                // The arguments are column name, SQL type, not-null flag and primary key position
                // (1 for the only key column, 0 for the rest). This must agree with the CREATE
                // TABLE statement in createAllTables.
                _columnsBmUser.put("id", new Column("id", "INTEGER", true, 1));
                _columnsBmUser.put("name", new Column("name", "TEXT", false, 0));
                _columnsBmUser.put("email", new Column("email", "TEXT", false, 0));
                _columnsBmUser.put("publicKey", new Column("publicKey", "TEXT", false, 0));
                HashSet<ForeignKey> _foreignKeysBmUser = new HashSet(0);
                HashSet<Index> _indicesBmUser = new HashSet(0);
                TableInfo _infoBmUser = new TableInfo("bm_user", _columnsBmUser, _foreignKeysBmUser, _indicesBmUser);
                TableInfo _existingBmUser = TableInfo.read(db, "bm_user");
                if (!_infoBmUser.equals(_existingBmUser)) {
                    throw new IllegalStateException(new StringBuilder().append("Migration didn't properly handle bm_user(com.sollezo.core.db.entity.BMUser).\n Expected:\n").append(_infoBmUser).append("\n Found:\n").append(_existingBmUser).toString());
                }
            }

            public void createAllTables(SupportSQLiteDatabase db) {
                // The column list and constraints must match the Column entries in
                // validateMigration, or validation fails after a migration.
                db.execSQL("CREATE TABLE IF NOT EXISTS `bm_user` (`id` INTEGER NOT NULL, `name` TEXT, `email` TEXT, `publicKey` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 of room_master_table stores the identity hash, which RoomOpenHelper
                // compares on each open with the first hash passed to it.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d2f6b0c8e1a4c7b9f3e2a1d0c6b8e47')");
            }

            // Room calls this when it rebuilds the schema without a migration, and follows it with
            // createAllTables.
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `bm_user`");
            }

            // Runs the registered callbacks once, when the file is first created. mCallbacks is
            // null when the builder added none.
            protected void onCreate(SupportSQLiteDatabase db) {
                if (SollezoCoreDatabase_Impl.this.mCallbacks != null) {
                    int _size = SollezoCoreDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) SollezoCoreDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
                    }
                }
            }

            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker is initialised and before the
                // callbacks run, because both work on the open database.
                SollezoCoreDatabase_Impl.this.mDatabase = db;
                SollezoCoreDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (SollezoCoreDatabase_Impl.this.mCallbacks != null) {
                    int _size = SollezoCoreDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) SollezoCoreDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
                    }
                }
            }

            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "5d2f6b0c8e1a4c7b9f3e2a1d0c6b8e47", "a7c41e93f0b25d68e1f9c3b7d2a05e16");
        // Builds the helper from the configured factory, using the name given to the builder
        // (DATABASE_NAME) and the callback above.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build());
    }

    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> _viewTables = new HashMap(0);
        // Observers (the user LiveData) can watch bm_user for changes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bm_user");
    }

    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a transaction so it commits as one unit.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `bm_user`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This is in finally, so it runs even when the delete fails. It forces the write-ahead
            // log into the main file. VACUUM is skipped while an outer transaction is open,
            // because SQLite does not allow VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    public BMUserDao bmUserDao() {
        BMUserDao bMUserDao;
        // Double-checked lazy init: one DAO instance per database.
        if (this._bMUserDao != null) {
            return this._bMUserDao;
        }
        synchronized (this) {
            // The second check under the lock means that two threads which both passed the first
            // check still create only one DAO.
            if (this._bMUserDao == null) {
                this._bMUserDao = new BMUserDao_Impl(this);
            }
            bMUserDao = this._bMUserDao;
        }
        return bMUserDao;
    }
}
