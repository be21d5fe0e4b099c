/*
 * Stores, lists, counts and clears rows of the meter table, each an id, an address and a protocol
 * number, through the RoomDatabase passed to the constructor. The constructor builds four SQL
 * helpers once, and the public methods reuse them. Each write runs in its own transaction. That
 * transaction is marked successful only after the statement finishes, so an exception lets
 * endTransaction roll the whole call back. Reads take a pooled query, map each cursor row by
 * column name into a MeterAddrInfo, then close the cursor and release the query.
 */
package com.drarotor.androidtcu.bean.db;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MeterAddrInfoDao_Impl implements MeterAddrInfoDao {
  private final RoomDatabase __db;

  // Replace-on-conflict insert, used only by installBatchMeterAddrInfo. nullif(?, 0) turns an id
  // of 0 into NULL: an entity with id 0 goes in with a NULL id, while one with id 7 keeps 7.
  private final EntityInsertionAdapter<MeterAddrInfo> __insertionAdapterOfMeterAddrInfo;

  // One compiled delete statement reused across calls; each acquire must be matched by a release
  // so the next caller can use it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMeterAddrInfo;

  // Same column binding as the first adapter but with INSERT OR ABORT, used by
  // insertMeterAddrInfo. A conflicting row makes the insert throw instead of overwriting the
  // stored row.
  private final EntityInsertionAdapter<MeterAddrInfo> __insertionAdapterOfMeterAddrInfo_1;

  private final EntityDeletionOrUpdateAdapter<MeterAddrInfo> __updateAdapterOfMeterAddrInfo;

  public MeterAddrInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMeterAddrInfo = new EntityInsertionAdapter<MeterAddrInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `meter` (`id`,`address`,`protocol`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final MeterAddrInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddress());
        }
        stmt.bindLong(3, value.getProtocol());
      }
    };
    this.__preparedStmtOfDeleteAllMeterAddrInfo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "Delete FROM meter";
        return _query;
      }
    };
    this.__insertionAdapterOfMeterAddrInfo_1 = new EntityInsertionAdapter<MeterAddrInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `meter` (`id`,`address`,`protocol`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final MeterAddrInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddress());
        }
        stmt.bindLong(3, value.getProtocol());
      }
    };
    this.__updateAdapterOfMeterAddrInfo = new EntityDeletionOrUpdateAdapter<MeterAddrInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The id is bound twice from the same entity, as the new value and in the WHERE clause, so
        // an update never changes a row's id. An entity whose id matches no row updates nothing
        // and raises no error.
        return "UPDATE OR ABORT `meter` SET `id` = ?,`address` = ?,`protocol` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final MeterAddrInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddress());
        }
        stmt.bindLong(3, value.getProtocol());
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public void installBatchMeterAddrInfo(final List<MeterAddrInfo> list) {
    // Room check that this blocking call is not running inside a suspending transaction; it comes
    // before the transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction. If any insert throws,
      // setTransactionSuccessful is skipped and endTransaction discards the rows already written
      // in this call.
      __insertionAdapterOfMeterAddrInfo.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllMeterAddrInfo() {
    __db.assertNotSuspendingTransaction();
    // acquire sits before the try, so the outer finally only releases a statement that was
    // actually obtained.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMeterAddrInfo.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllMeterAddrInfo.release(_stmt);
    }
  }

  @Override
  public List<MeterAddrInfo> getAllMeterAddrInfo() {
    final String _sql = "SELECT * FROM meter";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop; a missing column throws rather than
      // reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final List<MeterAddrInfo> _result = new ArrayList<MeterAddrInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MeterAddrInfo _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final int _tmpProtocol;
        _tmpProtocol = _cursor.getInt(_cursorIndexOfProtocol);
        _item = new MeterAddrInfo(_tmpId,_tmpAddress,_tmpProtocol);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertMeterAddrInfo(final MeterAddrInfo... meterAddrInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With INSERT OR ABORT and a unique id column, passing ids 5, 6 and 5 makes the third insert
      // throw. The transaction then rolls back all three, so nothing from this call is kept.
      __insertionAdapterOfMeterAddrInfo_1.insert(meterAddrInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMeterAddrInfo(final MeterAddrInfo... meterAddrInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per entity. Its returned row count is dropped, so
      // callers cannot tell how many rows matched.
      __updateAdapterOfMeterAddrInfo.handleMultiple(meterAddrInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countMeterAddrInfo() {
    // COUNT(id) counts only rows whose id is not NULL. An aggregate without GROUP BY always
    // returns one row, so an empty table yields 0 from that row and the else branch is only a
    // fallback.
    final String _sql = "SELECT COUNT(id) FROM meter";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
