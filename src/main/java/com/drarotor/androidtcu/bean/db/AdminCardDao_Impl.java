/*
 * Maps AdminCard objects to rows of the card table through Room. The constructor prepares two
 * insert flavours, one that aborts on a key conflict and one that replaces the conflicting row,
 * plus an update adapter and a shared DELETE statement. Each write wraps its work in a transaction
 * on the shared database, so a failure rolls the whole call back. Reads acquire pooled queries,
 * map card_id, id, sn and time into AdminCard's four-argument constructor, and free cursor and
 * query in finally blocks.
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

import com.drarotor.androidtcu.andserver.model.AdminCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdminCardDao_Impl implements AdminCardDao {
  public final RoomDatabase __db;

  /**
   * Used by insertAdminCard; a key conflict throws.
   */
  public final EntityInsertionAdapter<AdminCard> __insertionAdapterOfAdminCard;

  /**
   * Used by installBatchAdminCard; it differs from the adapter above only in its OR REPLACE
   * conflict rule.
   */
  public final EntityInsertionAdapter<AdminCard> __insertionAdapterOfAdminCard_1;

  public final EntityDeletionOrUpdateAdapter<AdminCard> __updateAdapterOfAdminCard;

  /**
   * Reusable delete statement; acquire and release must be paired so the cached statement is
   * handed back.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllAdminCard;

  public AdminCardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdminCard = new EntityInsertionAdapter<AdminCard>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a card_id of 0 as NULL so the table supplies the key; the three text
        // columns bind at positions 2 to 4.
        return "INSERT OR ABORT INTO `card` (`card_id`,`id`,`sn`,`time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdminCard value) {
        stmt.bindLong(1, value.getCard_id());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getSn() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSn());
        }
        if (value.getTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTime());
        }
      }
    };
    this.__insertionAdapterOfAdminCard_1 = new EntityInsertionAdapter<AdminCard>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any existing row that breaks a key or uniqueness constraint and then
        // inserts, so re-sending a card with the same card_id overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `card` (`card_id`,`id`,`sn`,`time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdminCard value) {
        stmt.bindLong(1, value.getCard_id());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getSn() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSn());
        }
        if (value.getTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTime());
        }
      }
    };
    this.__updateAdapterOfAdminCard = new EntityDeletionOrUpdateAdapter<AdminCard>(__db) {
      @Override
      public String createQuery() {
        // The fifth placeholder repeats card_id to select the row being rewritten.
        return "UPDATE OR ABORT `card` SET `card_id` = ?,`id` = ?,`sn` = ?,`time` = ? WHERE `card_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdminCard value) {
        stmt.bindLong(1, value.getCard_id());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getSn() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSn());
        }
        if (value.getTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTime());
        }
        stmt.bindLong(5, value.getCard_id());
      }
    };
    this.__preparedStmtOfDeleteAllAdminCard = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM card";
        return _query;
      }
    };
  }

  @Override
  public void insertAdminCard(final AdminCard... adminCard) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfAdminCard.insert(adminCard);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * The whole list goes in one transaction, so a failing row rolls back the rest; key clashes
   * replace rows instead of failing.
   */
  @Override
  public void installBatchAdminCard(final List<AdminCard> adminCards) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfAdminCard_1.insert(adminCards);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void updateAdminCard(final AdminCard... adminCard) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfAdminCard.handleMultiple(adminCard);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteAllAdminCard() {
    this.__db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the cached
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllAdminCard.acquire();
    this.__db.beginTransaction();
    try {
      // Removes every row; the affected count is not passed back to the caller.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAllAdminCard.release(_stmt);
    }
  }

  @Override
  public List<AdminCard> getAllAdminCard() {
    final String _sql = "SELECT * FROM card";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<AdminCard> _result = new ArrayList<AdminCard>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdminCard _item;
        final int _tmpCard_id;
        _tmpCard_id = _cursor.getInt(_cursorIndexOfCardId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpSn;
        if (_cursor.isNull(_cursorIndexOfSn)) {
          _tmpSn = null;
        } else {
          _tmpSn = _cursor.getString(_cursorIndexOfSn);
        }
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _item = new AdminCard(_tmpCard_id,_tmpId,_tmpSn,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countAdminCard() {
    // COUNT(id) counts only rows whose id column is not NULL: with three cards, one of them having
    // a null id, the result is 2.
    final String _sql = "SELECT COUNT(id) FROM card";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY yields one row, so the 0 fallback covers only an empty
      // cursor.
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
  public List<AdminCard> findAdminCard(final String cardNo) {
    // The same cardNo fills both placeholders, so a card matches when either its sn or its id
    // equals the input; a row matching on both still appears once.
    final String _sql = "SELECT * FROM card where sn = ? or id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null cardNo binds NULL to both placeholders, neither comparison can be true, and the
    // result is an empty list.
    if (cardNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cardNo);
    }
    _argIndex = 2;
    if (cardNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cardNo);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // Empty when nothing matches, never null.
      final List<AdminCard> _result = new ArrayList<AdminCard>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdminCard _item;
        final int _tmpCard_id;
        _tmpCard_id = _cursor.getInt(_cursorIndexOfCardId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpSn;
        if (_cursor.isNull(_cursorIndexOfSn)) {
          _tmpSn = null;
        } else {
          _tmpSn = _cursor.getString(_cursorIndexOfSn);
        }
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _item = new AdminCard(_tmpCard_id,_tmpId,_tmpSn,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed for AdminCard's int and String fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
