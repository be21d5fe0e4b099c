/*
 * Room data access for the `warning` table: it inserts and updates WarningInfo rows inside a
 * transaction and reads every row, or one row by id, back into WarningInfo objects. The
 * constructor builds two adapters on the shared RoomDatabase that hold the SQL text and bind id,
 * deviceNumber and warningCode. The write methods run these adapters between begin and end
 * transaction calls. Each read acquires a pooled RoomSQLiteQuery, runs it through DBUtil.query and
 * maps columns by name. It closes the cursor and releases the statement in a finally block,
 * whether mapping succeeds or fails.
 */
package com.drarotor.androidtcu.bean.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WarningInfoDao_Impl implements WarningInfoDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<WarningInfo> __insertionAdapterOfWarningInfo;

  public final EntityDeletionOrUpdateAdapter<WarningInfo> __updateAdapterOfWarningInfo;

  public WarningInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) turns an id of 0 into NULL, so a new WarningInfo built with id 0 leaves the key
    // for the database to assign. OR ABORT makes a constraint conflict throw instead of silently
    // skipping the row.
    this.__insertionAdapterOfWarningInfo = new EntityInsertionAdapter<WarningInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `warning` (`id`,`deviceNumber`,`warningCode`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WarningInfo value) {
        stmt.bindLong(1, value.getId());
        // Null fields are bound as SQL NULL through bindNull rather than being passed to
        // bindString.
        if (value.getDeviceNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceNumber());
        }
        if (value.getWarningCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWarningCode());
        }
      }
    };
    // Rows are matched by id, so a WarningInfo whose id is not in the table changes nothing and
    // raises no error.
    this.__updateAdapterOfWarningInfo = new EntityDeletionOrUpdateAdapter<WarningInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `warning` SET `id` = ?,`deviceNumber` = ?,`warningCode` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WarningInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getDeviceNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceNumber());
        }
        if (value.getWarningCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWarningCode());
        }
        // The fourth placeholder is the WHERE id, so the row keeps its id while the other two
        // columns are replaced.
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public void insertWarningInfo(final WarningInfo... warningInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWarningInfo.insert(warningInfo);
      // The transaction is marked successful only after every entity is inserted. If insert
      // throws, endTransaction in finally rolls back the whole batch, so no partial insert
      // remains.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateWarningInfo(final WarningInfo... accountInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per entity inside this one transaction; the count of
      // changed rows it returns is discarded.
      __updateAdapterOfWarningInfo.handleMultiple(accountInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WarningInfo> getAllWarningInfo() {
    final String _sql = "SELECT * FROM warning";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws here
      // rather than letting a wrong field be read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceNumber");
      final int _cursorIndexOfWarningCode = CursorUtil.getColumnIndexOrThrow(_cursor, "warningCode");
      // The list is sized to the row count; an empty table yields an empty list, never null.
      final List<WarningInfo> _result = new ArrayList<WarningInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WarningInfo _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDeviceNumber;
        if (_cursor.isNull(_cursorIndexOfDeviceNumber)) {
          _tmpDeviceNumber = null;
        } else {
          _tmpDeviceNumber = _cursor.getString(_cursorIndexOfDeviceNumber);
        }
        final String _tmpWarningCode;
        if (_cursor.isNull(_cursorIndexOfWarningCode)) {
          _tmpWarningCode = null;
        } else {
          _tmpWarningCode = _cursor.getString(_cursorIndexOfWarningCode);
        }
        _item = new WarningInfo(_tmpId,_tmpDeviceNumber,_tmpWarningCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // This runs even when mapping throws, and it returns the statement to Room's pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WarningInfo queryWarningById(final String id) {
    final String _sql = "SELECT * FROM warning WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and `id = NULL` is never true in SQL, so the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceNumber");
      final int _cursorIndexOfWarningCode = CursorUtil.getColumnIndexOrThrow(_cursor, "warningCode");
      final WarningInfo _result;
      // Only the first matching row is read; with no match the result is null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDeviceNumber;
        if (_cursor.isNull(_cursorIndexOfDeviceNumber)) {
          _tmpDeviceNumber = null;
        } else {
          _tmpDeviceNumber = _cursor.getString(_cursorIndexOfDeviceNumber);
        }
        final String _tmpWarningCode;
        if (_cursor.isNull(_cursorIndexOfWarningCode)) {
          _tmpWarningCode = null;
        } else {
          _tmpWarningCode = _cursor.getString(_cursorIndexOfWarningCode);
        }
        _result = new WarningInfo(_tmpId,_tmpDeviceNumber,_tmpWarningCode);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * An empty list is returned because every column maps directly to an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
