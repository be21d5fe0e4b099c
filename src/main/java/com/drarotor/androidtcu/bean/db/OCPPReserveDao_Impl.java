/*
 * Maps OCPPReserveNowEvent objects to rows of the SQLite table reserve through Room, using
 * reservationId as the key for updates, lookups and deletes. The constructor builds reusable
 * statement objects once. Each write method runs one of them inside a transaction that commits
 * only when every row succeeds. Each read method binds its arguments, walks a cursor and rebuilds
 * events column by column. The shared Converters instance turns expiryDate into a stored string on
 * the way in and back into a ZonedDateTime on the way out, so both directions go through the same
 * conversion.
 */
package com.drarotor.androidtcu.bean.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OCPPReserveDao_Impl implements OCPPReserveDao {
  // Database on which every statement here is compiled and every transaction is begun; set once by
  // the constructor and never replaced.
  public final RoomDatabase __db;

  // Plain insert: a reservationId that already exists makes the statement abort, which fails the
  // whole insertOCPPReserveNowEvent call.
  public final EntityInsertionAdapter<OCPPReserveNowEvent> __insertionAdapterOfOCPPReserveNowEvent;

  // Shared by all three write adapters and all three row-reading queries, so an expiryDate written
  // here is read back through the matching conversion.
  public final Converters __converters = new Converters();

  // Insert that replaces: a row with an equal key is removed and the new one written in its place,
  // so repeated batches overwrite rows instead of failing.
  public final EntityInsertionAdapter<OCPPReserveNowEvent> __insertionAdapterOfOCPPReserveNowEvent_1;

  // Rewrites the row whose reservationId equals the event's own; an event with no matching row
  // changes nothing.
  public final EntityDeletionOrUpdateAdapter<OCPPReserveNowEvent> __updateAdapterOfOCPPReserveNowEvent;

  // Compiled once and reused across calls; each user must acquire it and release it afterwards.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllOCPPReserveNowEvent;

  public final SharedSQLiteStatement __preparedStmtOfDeleteReservationIdByReservationId;

  public OCPPReserveDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOCPPReserveNowEvent = new EntityInsertionAdapter<OCPPReserveNowEvent>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `reserve` (`reservationId`,`connectorId`,`idTag`,`parentIdTag`,`expiryDate`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OCPPReserveNowEvent value) {
        // Placeholders are 1-based and follow the column list of the query: 1 reservationId, 2
        // connectorId, 3 idTag, 4 parentIdTag, 5 expiryDate.
        stmt.bindLong(1, value.getReservationId());
        stmt.bindLong(2, value.getConnectorId());
        // A null string is bound as SQL NULL, which the read methods turn back into null.
        if (value.getIdTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdTag());
        }
        if (value.getParentIdTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParentIdTag());
        }
        // A null result from the converter is stored as NULL, and on reading that NULL is handed
        // back to toZonedDateTime as null.
        final String _tmp = __converters.fromZonedDateTime(value.getExpiryDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
      }
    };
    this.__insertionAdapterOfOCPPReserveNowEvent_1 = new EntityInsertionAdapter<OCPPReserveNowEvent>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `reserve` (`reservationId`,`connectorId`,`idTag`,`parentIdTag`,`expiryDate`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OCPPReserveNowEvent value) {
        // Same binding order as the ABORT adapter; only the conflict clause of the query differs.
        stmt.bindLong(1, value.getReservationId());
        stmt.bindLong(2, value.getConnectorId());
        if (value.getIdTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdTag());
        }
        if (value.getParentIdTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParentIdTag());
        }
        final String _tmp = __converters.fromZonedDateTime(value.getExpiryDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
      }
    };
    this.__updateAdapterOfOCPPReserveNowEvent = new EntityDeletionOrUpdateAdapter<OCPPReserveNowEvent>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `reserve` SET `reservationId` = ?,`connectorId` = ?,`idTag` = ?,`parentIdTag` = ?,`expiryDate` = ? WHERE `reservationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OCPPReserveNowEvent value) {
        stmt.bindLong(1, value.getReservationId());
        stmt.bindLong(2, value.getConnectorId());
        if (value.getIdTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdTag());
        }
        if (value.getParentIdTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParentIdTag());
        }
        final String _tmp = __converters.fromZonedDateTime(value.getExpiryDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        // Placeholder 6 feeds the WHERE clause with the same id that placeholder 1 writes, so the
        // key is rewritten to itself; e.g. an event with id 12 changes only row 12, and that row
        // keeps id 12.
        stmt.bindLong(6, value.getReservationId());
      }
    };
    this.__preparedStmtOfDeleteAllOCPPReserveNowEvent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every reservation row is removed.
        final String _query = "Delete FROM reserve";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReservationIdByReservationId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is bound on each call in deleteReservationIdByReservationId.
        final String _query = "Delete FROM reserve WHERE reservationId =?";
        return _query;
      }
    };
  }

  @Override
  public void insertOCPPReserveNowEvent(final OCPPReserveNowEvent... reserveNowEvent) {
    // Throws if the caller is running inside a suspending Room transaction, where this blocking
    // call is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any event collides on reservationId, insert throws, setTransactionSuccessful is
      // skipped, and endTransaction rolls back the events already written in this call.
      __insertionAdapterOfOCPPReserveNowEvent.insert(reserveNowEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void installBatchOCPPReserveNowEvent(final List<OCPPReserveNowEvent> reserveNowEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the REPLACE adapter, so the list may hold ids that are already stored; an empty list
      // commits an empty transaction.
      __insertionAdapterOfOCPPReserveNowEvent_1.insert(reserveNowEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOCPPReserveNowEvent(final OCPPReserveNowEvent... reserveNowEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per event and ignores the affected-row count it returns, so an event
      // whose id is absent is skipped without error.
      __updateAdapterOfOCPPReserveNowEvent.handleMultiple(reserveNowEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllOCPPReserveNowEvent() {
    __db.assertNotSuspendingTransaction();
    // The shared statement must go back through release in finally, even when the delete throws,
    // so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOCPPReserveNowEvent.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOCPPReserveNowEvent.release(_stmt);
    }
  }

  @Override
  public void deleteReservationIdByReservationId(final int reservationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReservationIdByReservationId.acquire();
    int _argIndex = 1;
    // Bound on every call, which replaces any value left on the reused statement by an earlier
    // call.
    _stmt.bindLong(_argIndex, reservationId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReservationIdByReservationId.release(_stmt);
    }
  }

  @Override
  public List<OCPPReserveNowEvent> getAllOCPPReserveNowEvent() {
    final String _sql = "SELECT * FROM reserve";
    // Pooled query object with no arguments; it is released in finally, after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned, with no copy, and null means there is no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws here
      // and not part way through a row.
      final int _cursorIndexOfReservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "reservationId");
      final int _cursorIndexOfConnectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorId");
      final int _cursorIndexOfIdTag = CursorUtil.getColumnIndexOrThrow(_cursor, "idTag");
      final int _cursorIndexOfParentIdTag = CursorUtil.getColumnIndexOrThrow(_cursor, "parentIdTag");
      final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDate");
      // Presized to the row count, so the list does not grow while the loop adds rows.
      final List<OCPPReserveNowEvent> _result = new ArrayList<OCPPReserveNowEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OCPPReserveNowEvent _item;
        final int _tmpReservationId;
        _tmpReservationId = _cursor.getInt(_cursorIndexOfReservationId);
        final int _tmpConnectorId;
        _tmpConnectorId = _cursor.getInt(_cursorIndexOfConnectorId);
        final String _tmpIdTag;
        if (_cursor.isNull(_cursorIndexOfIdTag)) {
          _tmpIdTag = null;
        } else {
          _tmpIdTag = _cursor.getString(_cursorIndexOfIdTag);
        }
        final String _tmpParentIdTag;
        if (_cursor.isNull(_cursorIndexOfParentIdTag)) {
          _tmpParentIdTag = null;
        } else {
          _tmpParentIdTag = _cursor.getString(_cursorIndexOfParentIdTag);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfExpiryDate);
        }
        // Turns the stored text back into a ZonedDateTime; a NULL column reaches the converter as
        // null.
        final ZonedDateTime _tmpExpiryDate = __converters.toZonedDateTime(_tmp);
        _item = new OCPPReserveNowEvent(_tmpReservationId,_tmpConnectorId,_tmpIdTag,_tmpParentIdTag,_tmpExpiryDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement returns to the pool, and this happens on
      // exceptions as well.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OCPPReserveNowEvent queryOCPPReserveNowEventById(final int reservationId) {
    final String _sql = "SELECT * FROM reserve WHERE reservationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, reservationId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "reservationId");
      final int _cursorIndexOfConnectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorId");
      final int _cursorIndexOfIdTag = CursorUtil.getColumnIndexOrThrow(_cursor, "idTag");
      final int _cursorIndexOfParentIdTag = CursorUtil.getColumnIndexOrThrow(_cursor, "parentIdTag");
      final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDate");
      final OCPPReserveNowEvent _result;
      // Only the first row is read; when no row matches, the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final int _tmpReservationId;
        _tmpReservationId = _cursor.getInt(_cursorIndexOfReservationId);
        final int _tmpConnectorId;
        _tmpConnectorId = _cursor.getInt(_cursorIndexOfConnectorId);
        final String _tmpIdTag;
        if (_cursor.isNull(_cursorIndexOfIdTag)) {
          _tmpIdTag = null;
        } else {
          _tmpIdTag = _cursor.getString(_cursorIndexOfIdTag);
        }
        final String _tmpParentIdTag;
        if (_cursor.isNull(_cursorIndexOfParentIdTag)) {
          _tmpParentIdTag = null;
        } else {
          _tmpParentIdTag = _cursor.getString(_cursorIndexOfParentIdTag);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfExpiryDate);
        }
        final ZonedDateTime _tmpExpiryDate = __converters.toZonedDateTime(_tmp);
        _result = new OCPPReserveNowEvent(_tmpReservationId,_tmpConnectorId,_tmpIdTag,_tmpParentIdTag,_tmpExpiryDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countOCPPReserveNowEvent() {
    // COUNT of a column skips rows where that column is NULL; e.g. three rows with ids 3, 5 and 9
    // give 3.
    final String _sql = "SELECT COUNT(reservationId) FROM reserve";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query yields one row, so moveToFirst is expected to succeed; 0 is the
      // fallback if it does not.
      if(_cursor.moveToFirst()) {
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

  @Override
  public List<OCPPReserveNowEvent> getAllActiveReservations(final String nowStr) {
    // The comparison is made on stored values, so it follows time order only when nowStr has the
    // same string form that fromZonedDateTime writes; with matching forms, a row whose expiryDate
    // is greater than nowStr is returned and one equal to it is not.
    final String _sql = "SELECT * FROM reserve WHERE expiryDate > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null nowStr binds NULL; expiryDate > NULL is never true in SQL, so the list comes back
    // empty.
    if (nowStr == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nowStr);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "reservationId");
      final int _cursorIndexOfConnectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorId");
      final int _cursorIndexOfIdTag = CursorUtil.getColumnIndexOrThrow(_cursor, "idTag");
      final int _cursorIndexOfParentIdTag = CursorUtil.getColumnIndexOrThrow(_cursor, "parentIdTag");
      final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDate");
      final List<OCPPReserveNowEvent> _result = new ArrayList<OCPPReserveNowEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OCPPReserveNowEvent _item;
        final int _tmpReservationId;
        _tmpReservationId = _cursor.getInt(_cursorIndexOfReservationId);
        final int _tmpConnectorId;
        _tmpConnectorId = _cursor.getInt(_cursorIndexOfConnectorId);
        final String _tmpIdTag;
        if (_cursor.isNull(_cursorIndexOfIdTag)) {
          _tmpIdTag = null;
        } else {
          _tmpIdTag = _cursor.getString(_cursorIndexOfIdTag);
        }
        final String _tmpParentIdTag;
        if (_cursor.isNull(_cursorIndexOfParentIdTag)) {
          _tmpParentIdTag = null;
        } else {
          _tmpParentIdTag = _cursor.getString(_cursorIndexOfParentIdTag);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfExpiryDate);
        }
        final ZonedDateTime _tmpExpiryDate = __converters.toZonedDateTime(_tmp);
        _item = new OCPPReserveNowEvent(_tmpReservationId,_tmpConnectorId,_tmpIdTag,_tmpParentIdTag,_tmpExpiryDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no converter classes for Room to supply to this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
