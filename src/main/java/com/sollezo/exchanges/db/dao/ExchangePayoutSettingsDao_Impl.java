/*
 * Stores and reads the exchange payout bank details in the exchangePayoutSetting table through
 * Room. The constructor prepares two reusable statements: an insert adapter that binds five string
 * columns, and a shared delete. insert and clear each run their statement inside their own
 * transaction on the calling thread. getExchangePayoutSettings instead returns LiveData that
 * reruns its select whenever the table is invalidated, and maps only the first row, or null when
 * the table is empty.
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

import com.sollezo.exchanges.db.entity.ExchangePayoutSetting;

import java.util.concurrent.Callable;

public final class ExchangePayoutSettingsDao_Impl implements ExchangePayoutSettingsDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ExchangePayoutSetting> __insertionAdapterOfExchangePayoutSetting;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public ExchangePayoutSettingsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExchangePayoutSetting = new EntityInsertionAdapter<ExchangePayoutSetting>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes with a unique constraint of the table
                // replace the stored one instead of failing; the five placeholders are filled in
                // the order bind uses below.
                return "INSERT OR REPLACE INTO `exchangePayoutSetting` (`id`,`accountHolder`,`bankName`,`accountNumber`,`clabe`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ExchangePayoutSetting value) {
                // Each nullable field binds SQL NULL explicitly, because bindString does not
                // accept a null value.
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
                if (value.getClabe() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getClabe());
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row of the table is deleted.
                final String _query = "delete from exchangePayoutSetting";
                return _query;
            }
        };
    }

    @Override
    public void insert(final ExchangePayoutSetting settings) {
        // Throws when called inside a suspending Room transaction, since this blocking call would
        // run outside it.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfExchangePayoutSetting.insert(settings);
            // Only this mark lets endTransaction commit; if insert throws, the finally block ends
            // the transaction unmarked and the write is rolled back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The statement is shared, so it is taken before the transaction and handed back in the
        // finally block for later calls to reuse.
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
    public LiveData<ExchangePayoutSetting> getExchangePayoutSettings() {
        final String _sql = "SELECT * FROM exchangePayoutSetting";
        // The 0 is the number of bind arguments, since the select has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The LiveData watches the named table, and false means the query is not wrapped in a
        // transaction. While the LiveData is active, the callable runs off the main thread once,
        // and again after each change to the table.
        return __db.getInvalidationTracker().createLiveData(new String[]{"exchangePayoutSetting"}, false, new Callable<ExchangePayoutSetting>() {
            @Override
            public ExchangePayoutSetting call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAccountHolder = CursorUtil.getColumnIndexOrThrow(_cursor, "accountHolder");
                    final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankName");
                    final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNumber");
                    final int _cursorIndexOfClabe = CursorUtil.getColumnIndexOrThrow(_cursor, "clabe");
                    final ExchangePayoutSetting _result;
                    // Only the first row is read and any others are ignored; an empty table yields
                    // null.
                    if (_cursor.moveToFirst()) {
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
                        _result = new ExchangePayoutSetting(_tmpId, _tmpAccountHolder, _tmpBankName, _tmpAccountNumber, _tmpClabe);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query object serves every rerun of the callable, so it is released only when the
            // callable itself is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
