/*
 * Manages the qrcode table of integer id and qrcode string, including fetching the row with the
 * smallest or largest id. Inserts come in two forms sharing one binding: insertQRCodeInfo aborts
 * on a conflict, while installBatchQRCodeInfo replaces the stored row. deleteRecord removes by id
 * only, so an object read back by getOldestRecord can be passed straight to it. Each write is a
 * separate transaction, and reads free the cursor and pooled query in finally blocks.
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
public final class QRCodeInfoDao_Impl implements QRCodeInfoDao {
  private final RoomDatabase __db;

  // INSERT OR ABORT with nullif(?, 0): id 0 is sent as NULL. A conflicting non-zero id, say 5 when
  // a row 5 exists under a unique id, makes the insert throw.
  private final EntityInsertionAdapter<QRCodeInfo> __insertionAdapterOfQRCodeInfo;

  private final EntityDeletionOrUpdateAdapter<QRCodeInfo> __updateAdapterOfQRCodeInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllQRCodeInfo;

  // Same binding as the ABORT adapter but with INSERT OR REPLACE, used by installBatchQRCodeInfo.
  // A conflicting row is overwritten rather than rejected.
  private final EntityInsertionAdapter<QRCodeInfo> __insertionAdapterOfQRCodeInfo_1;

  // Deletes by id alone and ignores the entity's qrcode field. A stale or edited object therefore
  // still removes the row carrying its id.
  private final EntityDeletionOrUpdateAdapter<QRCodeInfo> __deletionAdapterOfQRCodeInfo;

  public QRCodeInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQRCodeInfo = new EntityInsertionAdapter<QRCodeInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `qrcode` (`id`,`qrcode`) VALUES (nullif(?, 0),?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final QRCodeInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getQrcode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQrcode());
        }
      }
    };
    this.__updateAdapterOfQRCodeInfo = new EntityDeletionOrUpdateAdapter<QRCodeInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `qrcode` SET `id` = ?,`qrcode` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final QRCodeInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getQrcode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQrcode());
        }
        // The id is bound again for the WHERE clause, so the row keeps its id, and a missing id
        // updates nothing.
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllQRCodeInfo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "Delete FROM qrcode";
        return _query;
      }
    };
    this.__insertionAdapterOfQRCodeInfo_1 = new EntityInsertionAdapter<QRCodeInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `qrcode` (`id`,`qrcode`) VALUES (nullif(?, 0),?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final QRCodeInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getQrcode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQrcode());
        }
      }
    };
    this.__deletionAdapterOfQRCodeInfo = new EntityDeletionOrUpdateAdapter<QRCodeInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `qrcode` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final QRCodeInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insertQRCodeInfo(final QRCodeInfo... qrCodeInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An abort on any entity throws out of insert and skips setTransactionSuccessful.
      // endTransaction then rolls back the other entities of the call.
      __insertionAdapterOfQRCodeInfo.insert(qrCodeInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateQRCodeInfo(final QRCodeInfo... qrCodeInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfQRCodeInfo.handleMultiple(qrCodeInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllQRCodeInfo() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllQRCodeInfo.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllQRCodeInfo.release(_stmt);
    }
  }

  @Override
  public void installBatchQRCodeInfo(final QRCodeInfo... qrCodeInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfQRCodeInfo_1.insert(qrCodeInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public QRCodeInfo getOldestRecord() {
    // Ascending id with LIMIT 1 picks the smallest id. For example, with ids 3, 5 and 9 it returns
    // 3.
    final String _sql = "SELECT * FROM qrcode ORDER BY id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQrcode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrcode");
      final QRCodeInfo _result;
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpQrcode;
        if (_cursor.isNull(_cursorIndexOfQrcode)) {
          _tmpQrcode = null;
        } else {
          _tmpQrcode = _cursor.getString(_cursorIndexOfQrcode);
        }
        _result = new QRCodeInfo(_tmpId,_tmpQrcode);
      } else {
        // An empty table gives no first row, so callers get null and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteRecord(final QRCodeInfo entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle deletes the one row whose id matches. An id already gone changes nothing and throws
      // nothing.
      __deletionAdapterOfQRCodeInfo.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<QRCodeInfo> getAllQRCodeInfo() {
    final String _sql = "SELECT * FROM qrcode";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQrcode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrcode");
      // Sized from the cursor's row count; an empty table returns an empty list, not null.
      final List<QRCodeInfo> _result = new ArrayList<QRCodeInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final QRCodeInfo _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpQrcode;
        if (_cursor.isNull(_cursorIndexOfQrcode)) {
          _tmpQrcode = null;
        } else {
          _tmpQrcode = _cursor.getString(_cursorIndexOfQrcode);
        }
        _item = new QRCodeInfo(_tmpId,_tmpQrcode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countQRCodeInfo() {
    // Counts rows with a non-NULL id; the one-row COUNT result makes the 0 branch a fallback only.
    final String _sql = "SELECT COUNT(id) FROM qrcode";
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

  @Override
  public QRCodeInfo getLastTrafficRecord() {
    // Descending id with LIMIT 1 picks the largest id, e.g. 9 of 3, 5 and 9, and returns null on
    // an empty table. After getOldestRecord plus deleteRecord, this changes only if that was the
    // last row.
    final String _sql = "SELECT * FROM qrcode ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQrcode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrcode");
      final QRCodeInfo _result;
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpQrcode;
        if (_cursor.isNull(_cursorIndexOfQrcode)) {
          _tmpQrcode = null;
        } else {
          _tmpQrcode = _cursor.getString(_cursorIndexOfQrcode);
        }
        _result = new QRCodeInfo(_tmpId,_tmpQrcode);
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
    return Collections.emptyList();
  }
}
