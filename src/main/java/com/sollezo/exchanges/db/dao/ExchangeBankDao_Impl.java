/*
 * Keeps exchange banks in the exchangeBank table. insert writes any number of banks in one
 * transaction and replaces any row they clash with on a unique or primary key. clear deletes every
 * row. getExchangeBanks returns live data that reruns its SELECT whenever the table is
 * invalidated, and these writes cause that, so observers see each insert or clear. The writes
 * block the calling thread.
 */
package com.sollezo.exchanges.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollezo.exchanges.db.entity.ExchangeBank;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ExchangeBankDao_Impl implements ExchangeBankDao {
    private final RoomDatabase __db;

    /**
     * Binds id to placeholder 1 and name to placeholder 2; a null field binds SQL NULL, so either
     * column can be stored as NULL.
     */
    private final EntityInsertionAdapter<ExchangeBank> __insertionAdapterOfExchangeBank;

    /**
     * A single compiled delete statement that clear acquires and releases, so repeated calls reuse
     * it instead of compiling it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public ExchangeBankDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExchangeBank = new EntityInsertionAdapter<ExchangeBank>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `exchangeBank` (`id`,`name`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ExchangeBank value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from exchangeBank";
                return _query;
            }
        };
    }

    @Override
    public void insert(final ExchangeBank... banks) {
        // Throws if a blocking write is attempted inside a suspending Room transaction.
        __db.assertNotSuspendingTransaction();
        // All banks are written together or not at all. If the second of three fails,
        // setTransactionSuccessful is skipped and endTransaction rolls back the first.
        __db.beginTransaction();
        try {
            __insertionAdapterOfExchangeBank.insert(banks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public LiveData<List<ExchangeBank>> getExchangeBanks() {
        final String _sql = "SELECT * FROM exchangeBank";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table-name array tells the invalidation tracker when to rerun the query; false means
        // the query runs outside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"exchangeBank"}, false, new Callable<List<ExchangeBank>>() {
            @Override
            public List<ExchangeBank> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    // The capacity is preset to the row count; an empty table yields an empty
                    // list, not null.
                    final List<ExchangeBank> _result = new ArrayList<ExchangeBank>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ExchangeBank _item;
                        final String _tmpId;
                        // getString returns null for a NULL column, so the nulls stored by insert
                        // come back as nulls.
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item = new ExchangeBank(_tmpId, _tmpName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query object is released only when this callable is garbage-collected, since
                // the live data may rerun it any number of times before then.
                _statement.release();
            }
        });
    }
}
