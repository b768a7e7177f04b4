/*
 * Keeps payouts in the exchangePayout table. insert stores any number of payouts in one
 * transaction, replacing any row that conflicts on a key. clear deletes them all.
 * getExchangePayouts returns live data that reruns its SELECT whenever the table is invalidated,
 * so observers receive the new contents after each insert or clear. Writes run on the calling
 * thread and block it.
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

import com.sollezo.exchanges.db.entity.ExchangePayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ExchangePayoutDao_Impl implements ExchangePayoutDao {
    private final RoomDatabase __db;

    /**
     * Turns a payout into one INSERT OR REPLACE row of seven text-or-NULL values.
     */
    private final EntityInsertionAdapter<ExchangePayout> __insertionAdapterOfExchangePayout;

    /**
     * The all-rows delete is compiled once and reused through acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public ExchangePayoutDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExchangePayout = new EntityInsertionAdapter<ExchangePayout>(__db) {
            @Override
            public String createQuery() {
                // The seven column names must stay in the same order as the bind indexes below.
                return "INSERT OR REPLACE INTO `exchangePayout` (`id`,`accountHolder`,`bankName`,`accountNumber`,`clabe`,`amount`,`createdAt`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ExchangePayout value) {
                // Every field, amount and createdAt included, is bound as a string; a null field
                // binds SQL NULL.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getAccountHolder() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccountHolder());
                }
                if (value.getBankName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBankName());
                }
                if (value.getAccountNumber() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAccountNumber());
                }
                // Index 5 carries the clabe value and index 6 the amount, matching the column list
                // above.
                if (value.getClabe() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getClabe());
                }
                if (value.getAmount() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAmount());
                }
                if (value.getCreatedAt() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCreatedAt());
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from exchangePayout";
                return _query;
            }
        };
    }

    @Override
    public void insert(final ExchangePayout... payouts) {
        // Throws if a blocking write is attempted inside a suspending Room transaction.
        __db.assertNotSuspendingTransaction();
        // The whole batch is committed together; an exception skips setTransactionSuccessful and
        // rolls back every payout in the call.
        __db.beginTransaction();
        try {
            __insertionAdapterOfExchangePayout.insert(payouts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired first and released last, after endTransaction, even
        // when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction before the statement is released.
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public LiveData<List<ExchangePayout>> getExchangePayouts() {
        final String _sql = "SELECT * FROM exchangePayout";
        // The query is acquired with no bound arguments, since it reads the whole table.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Only changes to exchangePayout rerun this query; the false means it is not wrapped in a
        // transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"exchangePayout"}, false, new Callable<List<ExchangePayout>>() {
            @Override
            public List<ExchangePayout> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // Column indexes are looked up by name, so a change in column order does not
                    // break the mapping; a missing column throws.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAccountHolder = CursorUtil.getColumnIndexOrThrow(_cursor, "accountHolder");
                    final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankName");
                    final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNumber");
                    final int _cursorIndexOfClabe = CursorUtil.getColumnIndexOrThrow(_cursor, "clabe");
                    final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    // Sized to the row count; no rows gives an empty list.
                    final List<ExchangePayout> _result = new ArrayList<ExchangePayout>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ExchangePayout _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpAccountHolder;
                        _tmpAccountHolder = _cursor.getString(_cursorIndexOfAccountHolder);
                        final String _tmpBankName;
                        _tmpBankName = _cursor.getString(_cursorIndexOfBankName);
                        final String _tmpAccountNumber;
                        _tmpAccountNumber = _cursor.getString(_cursorIndexOfAccountNumber);
                        final String _tmpClabe;
                        _tmpClabe = _cursor.getString(_cursorIndexOfClabe);
                        final String _tmpAmount;
                        _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
                        final String _tmpCreatedAt;
                        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
                        // The constructor arguments follow the same order as the insert's columns,
                        // with null wherever the column held NULL.
                        _item = new ExchangePayout(_tmpId, _tmpAccountHolder, _tmpBankName, _tmpAccountNumber, _tmpClabe, _tmpAmount, _tmpCreatedAt);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when a lookup or constructor throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query object returns to its pool only once the callable is
                // garbage-collected, because the live data may call it again.
                _statement.release();
            }
        });
    }
}
