/*
 * Keeps the local_authorization table, matched in its WHERE clauses by the idTag string, with an
 * expiry date, a parent idTag and a status. The constructor builds one insert adapter, one update
 * adapter and two shared delete statements, which the public methods reuse under their own
 * transactions. The expiry date crosses into the database only as a string. __converters turns the
 * ZonedDateTime into text when binding and turns the stored text back when reading, so both
 * directions must stay in step. Reads map rows by column name into OCPPLocalAuthorization objects
 * and free the cursor and pooled query in finally blocks.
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
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OCPPLocalAuthorizationDao_Impl implements OCPPLocalAuthorizationDao {
  private final RoomDatabase __db;

  // Replace-on-conflict insert shared by installBatchOCPPLocalAuthorization and
  // insertOCPPLocalAuthorization. Both therefore overwrite a stored row that conflicts instead of
  // failing.
  private final EntityInsertionAdapter<OCPPLocalAuthorization> __insertionAdapterOfOCPPLocalAuthorization;

  // Two separate reusable statements. The idTag one carries a parameter, which deleteByIdTag sets
  // after acquiring the statement and before running it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOCPPLocalAuthorization;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdTag;

  private final EntityDeletionOrUpdateAdapter<OCPPLocalAuthorization> __updateAdapterOfOCPPLocalAuthorization;

  // Converter instance owned by this DAO. It is used by both bind methods and both row readers for
  // the expiry date.
  private final Converters __converters = new Converters();

  public OCPPLocalAuthorizationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOCPPLocalAuthorization = new EntityInsertionAdapter<OCPPLocalAuthorization>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `local_authorization` (`idTag`,`expiryDate`,`parentIdTag`,`status`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final OCPPLocalAuthorization value) {
        if (value.getIdTag() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdTag());
        }
        // Whatever string the converter returns is stored; a null result is bound as SQL NULL.
        final String _tmp = __converters.fromZonedDateTime(value.getExpiryDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getParentIdTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParentIdTag());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStatus());
        }
      }
    };
    this.__preparedStmtOfDeleteAllOCPPLocalAuthorization = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "Delete FROM local_authorization";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByIdTag = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With a NULL argument, idTag = NULL is never true in SQL. So deleteByIdTag(null) removes
        // no rows, not even rows whose idTag is NULL.
        final String _query = "DELETE FROM local_authorization WHERE idTag = ?";
        return _query;
      }
    };
    this.__updateAdapterOfOCPPLocalAuthorization = new EntityDeletionOrUpdateAdapter<OCPPLocalAuthorization>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Parameter 5 repeats the idTag, so an update cannot rename a key. Changing an idTag takes
        // deleting the old row and inserting a new one.
        return "UPDATE OR ABORT `local_authorization` SET `idTag` = ?,`expiryDate` = ?,`parentIdTag` = ?,`status` = ? WHERE `idTag` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final OCPPLocalAuthorization value) {
        if (value.getIdTag() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdTag());
        }
        final String _tmp = __converters.fromZonedDateTime(value.getExpiryDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getParentIdTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParentIdTag());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStatus());
        }
        // A null idTag binds NULL in the WHERE clause, which matches no row, so such an entity is
        // silently left unwritten.
        if (value.getIdTag() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIdTag());
        }
      }
    };
  }

  @Override
  public List<OCPPLocalAuthorization> getAllOCPPLocalAuthorization() {
    final String _sql = "SELECT * FROM local_authorization";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIdTag = CursorUtil.getColumnIndexOrThrow(_cursor, "idTag");
      final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDate");
      final int _cursorIndexOfParentIdTag = CursorUtil.getColumnIndexOrThrow(_cursor, "parentIdTag");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // The cursor's row count only sizes the list; an empty table returns an empty list, not
      // null.
      final List<OCPPLocalAuthorization> _result = new ArrayList<OCPPLocalAuthorization>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OCPPLocalAuthorization _item;
        final String _tmpIdTag;
        if (_cursor.isNull(_cursorIndexOfIdTag)) {
          _tmpIdTag = null;
        } else {
          _tmpIdTag = _cursor.getString(_cursorIndexOfIdTag);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfExpiryDate);
        }
        // The raw text, or null, goes to the converter, which alone decides what a null or
        // unparsable string becomes.
        final ZonedDateTime _tmpExpiryDate = __converters.toZonedDateTime(_tmp);
        final String _tmpParentIdTag;
        if (_cursor.isNull(_cursorIndexOfParentIdTag)) {
          _tmpParentIdTag = null;
        } else {
          _tmpParentIdTag = _cursor.getString(_cursorIndexOfParentIdTag);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item = new OCPPLocalAuthorization(_tmpIdTag,_tmpExpiryDate,_tmpParentIdTag,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void installBatchOCPPLocalAuthorization(final List<OCPPLocalAuthorization> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction wraps the whole list. An exception part-way lets endTransaction roll back
      // the rows this call already inserted.
      __insertionAdapterOfOCPPLocalAuthorization.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllOCPPLocalAuthorization() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOCPPLocalAuthorization.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Runs even if the delete throws, handing the shared statement back for the next call.
      __preparedStmtOfDeleteAllOCPPLocalAuthorization.release(_stmt);
    }
  }

  @Override
  public OCPPLocalAuthorization queryOCPPLocalAuthorizationById(final String idTag) {
    // The idTag is passed as a bound parameter, never spliced into the SQL text.
    final String _sql = "SELECT * FROM local_authorization WHERE idTag = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idTag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idTag);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIdTag = CursorUtil.getColumnIndexOrThrow(_cursor, "idTag");
      final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDate");
      final int _cursorIndexOfParentIdTag = CursorUtil.getColumnIndexOrThrow(_cursor, "parentIdTag");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final OCPPLocalAuthorization _result;
      // Only the first row is read, and no match returns null, so callers must check for null. For
      // example, an unknown idTag or a null argument gives null here.
      if (_cursor.moveToFirst()) {
        final String _tmpIdTag;
        if (_cursor.isNull(_cursorIndexOfIdTag)) {
          _tmpIdTag = null;
        } else {
          _tmpIdTag = _cursor.getString(_cursorIndexOfIdTag);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfExpiryDate);
        }
        final ZonedDateTime _tmpExpiryDate = __converters.toZonedDateTime(_tmp);
        final String _tmpParentIdTag;
        if (_cursor.isNull(_cursorIndexOfParentIdTag)) {
          _tmpParentIdTag = null;
        } else {
          _tmpParentIdTag = _cursor.getString(_cursorIndexOfParentIdTag);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _result = new OCPPLocalAuthorization(_tmpIdTag,_tmpExpiryDate,_tmpParentIdTag,_tmpStatus);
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
  public void deleteByIdTag(final String idTag) {
    __db.assertNotSuspendingTransaction();
    // The value bound below stays on the shared statement until release, so binding must follow
    // acquire, as it does here.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdTag.acquire();
    int _argIndex = 1;
    if (idTag == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idTag);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByIdTag.release(_stmt);
    }
  }

  @Override
  public void insertOCPPLocalAuthorization(final OCPPLocalAuthorization... localAuthorization) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same REPLACE adapter as installBatchOCPPLocalAuthorization; the two differ only in taking
      // varargs rather than a List.
      __insertionAdapterOfOCPPLocalAuthorization.insert(localAuthorization);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOCPPLocalAuthorization(final OCPPLocalAuthorization... localAuthorization) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple updates entity by entity within one transaction, and the count of changed
      // rows is discarded.
      __updateAdapterOfOCPPLocalAuthorization.handleMultiple(localAuthorization);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countOCPPLocalAuthorization() {
    // COUNT(idTag) skips rows whose idTag is NULL, so it can be lower than the row count. For
    // example, three rows with one NULL idTag count as 2.
    final String _sql = "SELECT COUNT(idTag) FROM local_authorization";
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
