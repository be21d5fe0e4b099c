/*
 * Writes, updates, lists, counts and clears rows of the qr_code table, each an integer id and a
 * qrcode string. One replace-on-conflict insert adapter serves both insertQRCode and
 * installBatchQRCode. An update adapter matches on id, and a shared statement empties the table.
 * Every write runs in its own transaction, committed only after its statement completes.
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
public final class QRCodeDao_Impl implements QRCodeDao {
  private final RoomDatabase __db;

  // The id is bound as given, with no nullif, so an id of 0 is stored as 0 rather than NULL. If id
  // is unique, two entities with id 0 target the same row, and the later one replaces the earlier.
  private final EntityInsertionAdapter<QRCode> __insertionAdapterOfQRCode;

  private final EntityDeletionOrUpdateAdapter<QRCode> __updateAdapterOfQRCode;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllQRCode;

  public QRCodeDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQRCode = new EntityInsertionAdapter<QRCode>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `qr_code` (`id`,`qrcode`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final QRCode value) {
        stmt.bindLong(1, value.getId());
        if (value.getQrcode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQrcode());
        }
      }
    };
    this.__updateAdapterOfQRCode = new EntityDeletionOrUpdateAdapter<QRCode>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The id fills both the SET and the WHERE clause, so the row keeps its id. An entity with
        // no matching id updates nothing and raises no error.
        return "UPDATE OR ABORT `qr_code` SET `id` = ?,`qrcode` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final QRCode value) {
        stmt.bindLong(1, value.getId());
        if (value.getQrcode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQrcode());
        }
        stmt.bindLong(3, value.getId());
      }
    };
    // Single reusable delete-all statement; deleteAllQRCode pairs every acquire with a release in
    // a finally.
    this.__preparedStmtOfDeleteAllQRCode = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "Delete FROM qr_code";
        return _query;
      }
    };
  }

  @Override
  public void insertQRCode(final QRCode... qrCode) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Conflicting ids overwrite rather than throw. Any other exception skips
      // setTransactionSuccessful and rolls back every entity in the call.
      __insertionAdapterOfQRCode.insert(qrCode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateQRCode(final QRCode... qrCode) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfQRCode.handleMultiple(qrCode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllQRCode() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllQRCode.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllQRCode.release(_stmt);
    }
  }

  @Override
  public void installBatchQRCode(final QRCode... qrCode) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same adapter and transaction pattern as insertQRCode, so the two methods store data
      // identically.
      __insertionAdapterOfQRCode.insert(qrCode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<QRCode> getAllQRCode() {
    final String _sql = "SELECT * FROM qr_code";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQrcode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrcode");
      // Sized from the cursor's row count; an empty table gives an empty list.
      final List<QRCode> _result = new ArrayList<QRCode>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final QRCode _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpQrcode;
        if (_cursor.isNull(_cursorIndexOfQrcode)) {
          _tmpQrcode = null;
        } else {
          _tmpQrcode = _cursor.getString(_cursorIndexOfQrcode);
        }
        _item = new QRCode(_tmpId,_tmpQrcode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countQRCode() {
    // Counts non-NULL ids. COUNT always returns one row, so the 0 branch is only a fallback.
    final String _sql = "SELECT COUNT(id) FROM qr_code";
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
