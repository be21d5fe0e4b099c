/*
 * Implements EventInfoDao on the `event` table through a RoomDatabase. The constructor builds
 * three entity adapters (insert, update and delete) and two shared delete statements once, and
 * every later call reuses them. Reads acquire a RoomSQLiteQuery, bind its arguments and map each
 * cursor row into an EventInfo; the cursor is closed and the query released in finally. Writes run
 * in their own transaction, so a throwing statement leaves no partial change. The EventInfo field
 * happen lives in column `type` as 1 or 0.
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
public final class EventInfoDao_Impl implements EventInfoDao {
  // Every query and transaction below goes through this one database.
  private final RoomDatabase __db;

  // Each adapter compiles its statement on first use and reuses it for every entity it handles.
  private final EntityInsertionAdapter<EventInfo> __insertionAdapterOfEventInfo;

  private final EntityDeletionOrUpdateAdapter<EventInfo> __updateAdapterOfEventInfo;

  private final EntityDeletionOrUpdateAdapter<EventInfo> __deletionAdapterOfEventInfo;

  // Acquired and released around each call, so one compiled DELETE serves every call instead of
  // being prepared anew.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordById;

  // Only builds the adapters and shared statements with their fixed SQL; nothing here runs a
  // query.
  public EventInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventInfo = new EntityInsertionAdapter<EventInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif binds an id of 0 as NULL, so an EventInfo with id 0 is inserted without a chosen
        // key, while a nonzero id is inserted as given. OR ABORT makes a conflicting row throw.
        return "INSERT OR ABORT INTO `event` (`id`,`time`,`type`,`code`,`connectorIdx`,`param`,`level`,`eventType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final EventInfo value) {
        stmt.bindLong(1, value.getId());
        // time is the only nullable value here; the other fields are ints and a boolean bound as
        // numbers.
        if (value.getTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTime());
        }
        // happen goes into column `type` as 1 for true and 0 for false.
        final int _tmp = value.getHappen() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getCode());
        stmt.bindLong(5, value.getConnectorIdx());
        stmt.bindLong(6, value.getParam());
        stmt.bindLong(7, value.getLevel());
        stmt.bindLong(8, value.getEventType());
      }
    };
    // Used by updateEventInfo, run once for each passed entity.
    this.__updateAdapterOfEventInfo = new EntityDeletionOrUpdateAdapter<EventInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // id appears in both SET and WHERE, bound to the same value, so an update never moves a
        // row to another key. An entity whose id has no row changes nothing.
        return "UPDATE OR ABORT `event` SET `id` = ?,`time` = ?,`type` = ?,`code` = ?,`connectorIdx` = ?,`param` = ?,`level` = ?,`eventType` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final EventInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTime());
        }
        final int _tmp = value.getHappen() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getCode());
        stmt.bindLong(5, value.getConnectorIdx());
        stmt.bindLong(6, value.getParam());
        stmt.bindLong(7, value.getLevel());
        stmt.bindLong(8, value.getEventType());
        // Index 9 is the WHERE id, holding the same value as index 1.
        stmt.bindLong(9, value.getId());
      }
    };
    // Used by delete for a single entity.
    this.__deletionAdapterOfEventInfo = new EntityDeletionOrUpdateAdapter<EventInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the id picks the row to delete; the other fields of the passed event are not read.
        return "DELETE FROM `event` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final EventInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllRecord = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Has no WHERE clause, so it empties the whole table.
        final String _query = "Delete FROM event";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecordById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "Delete FROM event where id = ?";
        return _query;
      }
    };
  }

  @Override
  public List<EventInfo> getAllEventInfo() {
    // Has no ORDER BY, so rows come in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM event";
    // Takes a pooled query sized for 0 arguments; the release in finally hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's guard against making this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // The happen value is read from column `type`, mirroring how bind writes it.
      final int _cursorIndexOfHappen = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfConnectorIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorIdx");
      final int _cursorIndexOfParam = CursorUtil.getColumnIndexOrThrow(_cursor, "param");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      // Sized to the row count so the list need not grow while filling.
      final List<EventInfo> _result = new ArrayList<EventInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventInfo _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTime;
        // A NULL time stays null instead of becoming a string.
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final boolean _tmpHappen;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHappen);
        // Any nonzero value reads as true, so a stored 2 comes back as true and would be written
        // back as 1.
        _tmpHappen = _tmp != 0;
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final int _tmpConnectorIdx;
        _tmpConnectorIdx = _cursor.getInt(_cursorIndexOfConnectorIdx);
        final int _tmpParam;
        _tmpParam = _cursor.getInt(_cursorIndexOfParam);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final int _tmpEventType;
        _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
        // The constructor takes id, time, happen, code, connectorIdx, param, level and eventType,
        // the same order as the insert columns.
        _item = new EventInfo(_tmpId,_tmpTime,_tmpHappen,_tmpCode,_tmpConnectorIdx,_tmpParam,_tmpLevel,_tmpEventType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so neither the cursor nor the pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventInfo getLastEventByCode(final int code, final int connectorIdx) {
    // Returns the newest event for one code on one connector, where newest means the highest id.
    // For example, events 3, 7 and 9 with code 5 on connector 0 give event 9.
    final String _sql = "SELECT * FROM event WHERE code = ? AND connectorIdx = ? ORDER BY id DESC LIMIT 1";
    // The two placeholders take code at index 1 and connectorIdx at index 2, in their order in the
    // SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, code);
    _argIndex = 2;
    _statement.bindLong(_argIndex, connectorIdx);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfHappen = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfConnectorIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorIdx");
      final int _cursorIndexOfParam = CursorUtil.getColumnIndexOrThrow(_cursor, "param");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final EventInfo _result;
      // No match returns null, so callers must check for it.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final boolean _tmpHappen;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHappen);
        _tmpHappen = _tmp != 0;
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final int _tmpConnectorIdx;
        _tmpConnectorIdx = _cursor.getInt(_cursorIndexOfConnectorIdx);
        final int _tmpParam;
        _tmpParam = _cursor.getInt(_cursorIndexOfParam);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final int _tmpEventType;
        _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
        _result = new EventInfo(_tmpId,_tmpTime,_tmpHappen,_tmpCode,_tmpConnectorIdx,_tmpParam,_tmpLevel,_tmpEventType);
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
  public int countEventInfo() {
    // COUNT(id) counts the rows whose id is not NULL.
    final String _sql = "SELECT COUNT(id) FROM event";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query always yields one row, so the 0 fallback covers only an empty cursor.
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

  @Override
  public List<EventInfo> getEventInfoLimit(final int start, final int page) {
    // Uses SQLite's LIMIT offset,count form: start is how many newest rows are skipped and page
    // how many are returned. For example, start 20 with page 10 gives the 21st to 30th newest
    // events.
    final String _sql = "SELECT * FROM event ORDER BY id DESC limit ?,?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfHappen = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfConnectorIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorIdx");
      final int _cursorIndexOfParam = CursorUtil.getColumnIndexOrThrow(_cursor, "param");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final List<EventInfo> _result = new ArrayList<EventInfo>(_cursor.getCount());
      // Rows arrive newest first, by descending id.
      while (_cursor.moveToNext()) {
        final EventInfo _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final boolean _tmpHappen;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHappen);
        _tmpHappen = _tmp != 0;
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final int _tmpConnectorIdx;
        _tmpConnectorIdx = _cursor.getInt(_cursorIndexOfConnectorIdx);
        final int _tmpParam;
        _tmpParam = _cursor.getInt(_cursorIndexOfParam);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final int _tmpEventType;
        _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
        _item = new EventInfo(_tmpId,_tmpTime,_tmpHappen,_tmpCode,_tmpConnectorIdx,_tmpParam,_tmpLevel,_tmpEventType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertEventInfo(final EventInfo... eventInfo) {
    // All passed events share one transaction. If one insert aborts, setTransactionSuccessful is
    // skipped and endTransaction rolls back those already inserted.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty varargs array inserts nothing.
      __insertionAdapterOfEventInfo.insert(eventInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateEventInfo(final EventInfo... eventInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows that handleMultiple returns is dropped, so a caller cannot tell
      // whether any id matched.
      __updateAdapterOfEventInfo.handleMultiple(eventInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EventInfo event) {
    __db.assertNotSuspendingTransaction();
    // An event whose id has no row deletes nothing and does not throw.
    __db.beginTransaction();
    try {
      __deletionAdapterOfEventInfo.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRecord() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired outside the transaction and released in the outer finally,
    // whether the delete commits or not.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecord.acquire();
    try {
      __db.beginTransaction();
      try {
        // The number of deleted rows that executeUpdateDelete returns is not passed back.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllRecord.release(_stmt);
    }
  }

  @Override
  public void deleteRecordById(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction starts; it is the statement's only argument, and an
    // id with no row deletes nothing.
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteRecordById.release(_stmt);
    }
  }

  @Override
  public List<EventInfo> getEventByDateRange(final String startTime, final String endTime) {
    // BETWEEN includes both ends. time is bound as text, so the range holds only when the bounds
    // and stored times share one fixed-width format in which text order matches time order. A null
    // bound makes the comparison never true, giving an empty list.
    final String _sql = "SELECT * FROM event WHERE time BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    _argIndex = 2;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfHappen = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfConnectorIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorIdx");
      final int _cursorIndexOfParam = CursorUtil.getColumnIndexOrThrow(_cursor, "param");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final List<EventInfo> _result = new ArrayList<EventInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventInfo _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final boolean _tmpHappen;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHappen);
        _tmpHappen = _tmp != 0;
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final int _tmpConnectorIdx;
        _tmpConnectorIdx = _cursor.getInt(_cursorIndexOfConnectorIdx);
        final int _tmpParam;
        _tmpParam = _cursor.getInt(_cursorIndexOfParam);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final int _tmpEventType;
        _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
        _item = new EventInfo(_tmpId,_tmpTime,_tmpHappen,_tmpCode,_tmpConnectorIdx,_tmpParam,_tmpLevel,_tmpEventType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventInfo getLatestEvent() {
    // Returns the event with the highest id in the whole table.
    final String _sql = "SELECT * FROM event ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfHappen = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfConnectorIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorIdx");
      final int _cursorIndexOfParam = CursorUtil.getColumnIndexOrThrow(_cursor, "param");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final EventInfo _result;
      // Applies the same row mapping as the list queries, to the first row only; an empty table
      // gives null.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final boolean _tmpHappen;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHappen);
        _tmpHappen = _tmp != 0;
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final int _tmpConnectorIdx;
        _tmpConnectorIdx = _cursor.getInt(_cursorIndexOfConnectorIdx);
        final int _tmpParam;
        _tmpParam = _cursor.getInt(_cursorIndexOfParam);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final int _tmpEventType;
        _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
        _result = new EventInfo(_tmpId,_tmpTime,_tmpHappen,_tmpCode,_tmpConnectorIdx,_tmpParam,_tmpLevel,_tmpEventType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // There are no type converters: the boolean is mapped to 0 and 1 inline, and every other field
    // is an int or a string.
    return Collections.emptyList();
  }
}
