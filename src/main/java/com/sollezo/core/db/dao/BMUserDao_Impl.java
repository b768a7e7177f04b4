/*
 * Implements the user DAO over the RoomDatabase passed in. Writes go through prepared statements
 * inside a database transaction. Both reads run the same single-row query and turn the cursor into
 * a BMUser through readUser. insert replaces any row with the same id, clear deletes every row,
 * getUser reads once on the calling thread, and observeUser hands the query to the invalidation
 * tracker so it runs again whenever bm_user changes.
 */
package com.sollezo.core.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollezo.core.db.entity.BMUser;

import java.util.concurrent.Callable;

/**
 * Written by hand in the shape Room's annotation processor generates for {@link BMUserDao}.
 * Table and column names follow {@link BMUser}.
 */
public final class BMUserDao_Impl implements BMUserDao {
    private final RoomDatabase __db;

    /**
     * Owns the INSERT statement and binds a user to it; it is created once in the constructor and
     * reused by every insert.
     */
    private final EntityInsertionAdapter<BMUser> __insertionAdapterOfBMUser;

    /**
     * A DELETE statement shared across calls: acquire hands it out and release returns it, so each
     * acquire must be paired with a release.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public BMUserDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBMUser = new EntityInsertionAdapter<BMUser>(__db) {
            @Override
            public String createQuery() {
                // Because of OR REPLACE, inserting a user whose id is already stored replaces that
                // row instead of failing. For example, a second sign-in as id 7 overwrites the
                // stored row for id 7.
                return "INSERT OR REPLACE INTO `bm_user` (`id`,`name`,`email`,`publicKey`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BMUser value) {
                // Placeholders are numbered from 1 in the column order of createQuery. Null
                // strings are bound as SQL NULL rather than as text.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmail());
                }
                if (value.getPublicKey() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPublicKey());
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM bm_user";
            }
        };
    }

    @Override
    public void insert(final BMUser user) {
        // Throws if called inside a suspending transaction, where this blocking call would run
        // outside that transaction's thread.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfBMUser.insert(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released in finally, so the shared statement is returned even when the delete
            // throws.
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public BMUser getUser() {
        final String _sql = "SELECT * FROM bm_user LIMIT 1";
        // The query has no arguments, hence 0. The statement comes from a pool and goes back in
        // the finally below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false leaves the cursor uncopied; it is read and closed here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return readUser(_cursor);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<BMUser> observeUser() {
        final String _sql = "SELECT * FROM bm_user LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query runs again on Room's query executor whenever bm_user changes.
        return __db.getInvalidationTracker().createLiveData(new String[]{"bm_user"}, false, new Callable<BMUser>() {
            @Override
            public BMUser call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return readUser(_cursor);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement stays acquired for as long as the LiveData exists, because every
                // run of the query needs it. It returns to the pool only when the callable is
                // finalised.
                _statement.release();
            }
        });
    }

    /**
     * The first row of the cursor as a user, or null when it has none.
     */
    private static BMUser readUser(Cursor _cursor) {
        // Column indices are looked up before the empty check, so a cursor that lacks one of these
        // columns throws even when it has no rows.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
        final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "publicKey");
        // With no rows the result is null, which means no signed-in user. Only the first row is
        // read, which matches LIMIT 1.
        if (!_cursor.moveToFirst()) {
            return null;
        }
        final BMUser _result = new BMUser();
        // id is NOT NULL and is read directly. The other three columns can be NULL, so each is
        // checked with isNull before getString.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _result.setEmail(_cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail));
        _result.setPublicKey(_cursor.isNull(_cursorIndexOfPublicKey) ? null : _cursor.getString(_cursorIndexOfPublicKey));
        return _result;
    }
}
