/*
 * Implements UserInfoDao against a Room database for the user_info table, whose columns are
 * user_id, user_name and user_pwd. The constructor builds the insert, delete and update statements
 * once, all bound to the same database. Each write method runs one of them inside its own
 * transaction. Each read method takes a pooled RoomSQLiteQuery, binds its arguments, runs it
 * through DBUtil.query and maps each row to a UserInfo by column name. Cursors and queries are
 * released in finally blocks. Every public DAO method first asserts that it is not running inside
 * a suspending transaction.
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
public final class UserInfoDao_Impl implements UserInfoDao {
  private final RoomDatabase __db;

  // INSERT OR ABORT adapter used by insertUserInfo. A row that conflicts with an existing key
  // fails with a constraint exception. Because setTransactionSuccessful is then skipped, the whole
  // call is rolled back.
  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  private final EntityDeletionOrUpdateAdapter<UserInfo> __deletionAdapterOfUserInfo;

  // Compiled DELETE of every row, shared between calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // INSERT OR REPLACE adapter used by installBatchUserInfo. A conflicting row replaces the stored
  // one instead of failing the call.
  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo_1;

  // Shared UPDATE statement. Its two placeholders are filled on every call, password first, then
  // user name.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserInfo;

  // Creating the statement objects here lets each DAO call reuse them rather than rebuild the SQL.
  // All of them share the one RoomDatabase passed in.
  public UserInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) inserts an id of 0 as NULL rather than 0, leaving the key to the table. For
        // example, UserInfo(0, "a", "b") is written with user_id NULL, while UserInfo(5, "a", "b")
        // is written with user_id 5.
        return "INSERT OR ABORT INTO `user_info` (`user_id`,`user_name`,`user_pwd`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final UserInfo value) {
        // Null name or password fields are written as SQL NULL through bindNull, so bindString
        // only ever receives a non-null value.
        stmt.bindLong(1, value.getId());
        if (value.getUser() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPassword());
        }
      }
    };
    this.__deletionAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Rows are matched by user_id alone, so the name and password of the passed object play no
        // part in the delete.
        return "DELETE FROM `user_info` WHERE `user_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final UserInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM user_info";
        return _query;
      }
    };
    this.__insertionAdapterOfUserInfo_1 = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Same binding as the abort adapter, so an id of 0 is again inserted as NULL.
        return "INSERT OR REPLACE INTO `user_info` (`user_id`,`user_name`,`user_pwd`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final UserInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getUser() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPassword());
        }
      }
    };
    this.__preparedStmtOfUpdateUserInfo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Keyed by user_name, so every row with that name gets the new password. A name with no
        // row changes nothing and does not throw.
        final String _query = "UPDATE user_info SET user_pwd = ? WHERE user_name = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertUserInfo(final UserInfo... userInfo) {
    // Room throws here if the call is made from inside a suspending transaction, before any work
    // is started.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs the insert once per element, all inside this single transaction. An empty
      // array leaves the table unchanged.
      __insertionAdapterOfUserInfo.insert(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached. An exception on any
      // element rolls back every row of this call.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserInfo(final UserInfo... userInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The delete runs once per element. An id that is not in the table deletes nothing and is
      // not an error.
      __deletionAdapterOfUserInfo.handleMultiple(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserInfo> getAllUserInfo() {
    final String _sql = "SELECT * FROM user_info";
    // The query takes zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for no copied cursor, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, so the column order of SELECT * does not
      // matter. A missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "user_pwd");
      // The list is pre-sized to the row count. An empty table returns an empty list, not null.
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserInfo _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUser;
        // An SQL NULL is kept as Java null rather than read as a string.
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _tmpUser = null;
        } else {
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _item = new UserInfo(_tmpId,_tmpUser,_tmpPassword);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, closing the cursor and returning the query object to its
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Hands out the shared compiled statement. If another call is already holding it, a fresh
    // statement is created.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The statement is released in the outer finally, so it goes back even when the transaction
      // throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void installBatchUserInfo(final UserInfo... userInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same flow as insertUserInfo, but through the REPLACE adapter, so existing keys are
      // overwritten instead of aborting the batch.
      __insertionAdapterOfUserInfo_1.insert(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countUserInfo() {
    // COUNT(user_id) counts only rows whose user_id is not NULL.
    final String _sql = "SELECT COUNT(user_id) FROM user_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query returns exactly one row, so the 0 branch only applies if the cursor is
      // unexpectedly empty.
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
  public UserInfo queryUserByName(final String name) {
    final String _sql = "SELECT * FROM user_info WHERE user_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as NULL. Since user_name = NULL is never true in SQL, the method then
    // returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "user_pwd");
      final UserInfo _result;
      // Only the first matching row is mapped. With several rows of the same name and no ORDER BY,
      // which one comes first is not defined.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUser;
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _tmpUser = null;
        } else {
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _result = new UserInfo(_tmpId,_tmpUser,_tmpPassword);
      } else {
        // Returns null when no row has this name.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserInfo checkUser(final String username, final String password) {
    // Both columns must match the bound strings exactly, and NULL never matches. A user with a
    // stored NULL password therefore cannot be found here.
    final String _sql = "SELECT * FROM user_info WHERE user_name = ? AND user_pwd = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // Argument indexes follow the placeholder order: 1 is the name, 2 is the password.
    _argIndex = 2;
    if (password == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, password);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "user_pwd");
      final UserInfo _result;
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUser;
        if (_cursor.isNull(_cursorIndexOfUser)) {
          _tmpUser = null;
        } else {
          _tmpUser = _cursor.getString(_cursorIndexOfUser);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _result = new UserInfo(_tmpId,_tmpUser,_tmpPassword);
      } else {
        // Returns null when no row matches both values.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateUserInfo(final String userName, final String password) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserInfo.acquire();
    // The password goes to index 1 because its placeholder comes first in the SET clause. For
    // example, updateUserInfo("admin", "x") runs SET user_pwd = 'x' WHERE user_name = 'admin'.
    int _argIndex = 1;
    if (password == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, password);
    }
    _argIndex = 2;
    if (userName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userName);
    }
    // Binding happens before the try block. The outer finally then releases the statement whether
    // or not the update succeeds.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateUserInfo.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, so this returns an empty list.
    return Collections.emptyList();
  }
}
