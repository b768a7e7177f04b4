/*
 * Keeps exchanges in the exchange table. insert adds or replaces rows in one transaction, delete
 * removes one row by id, clear empties the table, and cleanExchanges deletes every row whose id is
 * not in a given list. getExchanges returns live data that requeries the whole table each time the
 * table is invalidated, so a write through any of these methods reaches its observers. Every write
 * blocks the calling thread and runs inside a transaction that rolls back if the statement throws.
 */
package com.sollezo.exchanges.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollezo.exchanges.db.entity.Exchange;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ExchangeDao_Impl implements ExchangeDao {
    private final RoomDatabase __db;

    /**
     * Maps an Exchange to an eleven-column INSERT OR REPLACE, so inserting an existing key
     * overwrites that row instead of failing.
     */
    private final EntityInsertionAdapter<Exchange> __insertionAdapterOfExchange;

    /**
     * Deletes by id alone; the other fields of the passed exchange are ignored.
     */
    private final EntityDeletionOrUpdateAdapter<Exchange> __deletionAdapterOfExchange;

    /**
     * A shared, reusable statement that deletes all rows; clear acquires and releases it.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public ExchangeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExchange = new EntityInsertionAdapter<Exchange>(__db) {
            @Override
            public String createQuery() {
                // The column order here must match the bind indexes 1 to 11 below; adding a column
                // means changing both in step.
                return "INSERT OR REPLACE INTO `exchange` (`id`,`amount`,`status`,`eventName`,`homeTeamName`,`awayTeamName`,`eventDate`,`zone`,`section`,`row`,`seat`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Exchange value) {
                // Each field is bound as text, or as SQL NULL when it is null, including amount
                // and eventDate.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getAmount() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAmount());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getStatus());
                }
                if (value.getEventName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEventName());
                }
                if (value.getHomeTeamName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getHomeTeamName());
                }
                if (value.getAwayTeamName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAwayTeamName());
                }
                if (value.getEventDate() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEventDate());
                }
                if (value.getZone() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getZone());
                }
                if (value.getSection() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSection());
                }
                if (value.getRow() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getRow());
                }
                if (value.getSeat() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSeat());
                }
            }
        };
        this.__deletionAdapterOfExchange = new EntityDeletionOrUpdateAdapter<Exchange>(__db) {
            @Override
            public String createQuery() {
                // A single placeholder that the bind below fills with the id.
                return "DELETE FROM `exchange` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Exchange value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from exchange";
                return _query;
            }
        };
    }

    @Override
    public void insert(final Exchange... exchanges) {
        // Throws if a blocking write is attempted inside a suspending Room transaction.
        __db.assertNotSuspendingTransaction();
        // Several exchanges passed together are stored all together or not at all.
        __db.beginTransaction();
        try {
            __insertionAdapterOfExchange.insert(exchanges);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final Exchange exchange) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The affected-row count is dropped; an id with no row deletes nothing and raises no
            // error.
            __deletionAdapterOfExchange.handle(exchange);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally, so it returns
        // for reuse even on failure.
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
    public LiveData<List<Exchange>> getExchanges() {
        // No parameters, so the query is acquired with zero arguments and every row is read each
        // time.
        final String _sql = "SELECT * FROM exchange";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The callable reruns whenever the exchange table is invalidated while the live data is
        // active.
        return __db.getInvalidationTracker().createLiveData(new String[]{"exchange"}, false, new Callable<List<Exchange>>() {
            @Override
            public List<Exchange> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // Column indexes are looked up by name on each run, so the table's column
                    // order does not matter; a missing column throws.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
                    final int _cursorIndexOfHomeTeamName = CursorUtil.getColumnIndexOrThrow(_cursor, "homeTeamName");
                    final int _cursorIndexOfAwayTeamName = CursorUtil.getColumnIndexOrThrow(_cursor, "awayTeamName");
                    final int _cursorIndexOfEventDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDate");
                    final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "zone");
                    final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
                    final int _cursorIndexOfRow = CursorUtil.getColumnIndexOrThrow(_cursor, "row");
                    final int _cursorIndexOfSeat = CursorUtil.getColumnIndexOrThrow(_cursor, "seat");
                    // The capacity is preset to the row count; an empty table gives an empty list.
                    final List<Exchange> _result = new ArrayList<Exchange>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Exchange _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpAmount;
                        _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        final String _tmpEventName;
                        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                        final String _tmpHomeTeamName;
                        _tmpHomeTeamName = _cursor.getString(_cursorIndexOfHomeTeamName);
                        final String _tmpAwayTeamName;
                        _tmpAwayTeamName = _cursor.getString(_cursorIndexOfAwayTeamName);
                        final String _tmpEventDate;
                        _tmpEventDate = _cursor.getString(_cursorIndexOfEventDate);
                        final String _tmpZone;
                        _tmpZone = _cursor.getString(_cursorIndexOfZone);
                        final String _tmpSection;
                        _tmpSection = _cursor.getString(_cursorIndexOfSection);
                        final String _tmpRow;
                        _tmpRow = _cursor.getString(_cursorIndexOfRow);
                        final String _tmpSeat;
                        _tmpSeat = _cursor.getString(_cursorIndexOfSeat);
                        // The arguments must follow Exchange's constructor order; each value is
                        // null where the column held NULL.
                        _item = new Exchange(_tmpId, _tmpAmount, _tmpStatus, _tmpEventName, _tmpHomeTeamName, _tmpAwayTeamName, _tmpEventDate, _tmpZone, _tmpSection, _tmpRow, _tmpSeat);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query object is released only when the callable is garbage-collected, after
                // the live data can no longer rerun it.
                _statement.release();
            }
        });
    }

    /**
     * Keeps only the listed ids. For the ids a and b it builds "DELETE FROM exchange where NOT id
     * IN (?,?)", binds a to 1 and b to 2, and deletes every other row. SQLite accepts an empty
     * list, so an empty array deletes every row whose id is not null. A row with a NULL id makes
     * NOT IN evaluate to NULL, so it is never deleted. A null in the array does the same for every
     * id that is not listed.
     */
    @Override
    public void cleanExchanges(final String[] exchangeIDs) {
        __db.assertNotSuspendingTransaction();
        // The statement text depends on the array length, so it is compiled on each call rather
        // than shared.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM exchange where NOT id IN (");
        final int _inputSize = exchangeIDs.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // The placeholders are numbered from 1, in array order.
        for (String _item : exchangeIDs) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The delete runs in a transaction, so a failure leaves the table as it was.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
