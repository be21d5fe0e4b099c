/*
 * Maps AccountInfo objects to rows of the account table through Room. Two statement adapters,
 * built once in the constructor, bind entity getters to SQL placeholders for insert and update.
 * Two read methods turn cursor rows back into AccountInfo through its ten-argument constructor.
 * Every write runs in its own transaction on the shared RoomDatabase, so a batch either commits
 * whole or rolls back. Reads acquire a pooled query and close the cursor and release the query in
 * finally blocks. Column order in the SQL, bind indexes and constructor argument order must stay
 * in step.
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

public final class AccountInfoDao_Impl implements AccountInfoDao {
  /**
   * Shared database handle; every method asserts, begins and ends transactions on it.
   */
  public final RoomDatabase __db;

  /**
   * Reused for each insert call; it prepares the INSERT statement and calls bind once per entity.
   */
  public final EntityInsertionAdapter<AccountInfo> __insertionAdapterOfAccountInfo;

  /**
   * Prepares the UPDATE once and binds each entity before executing it.
   */
  public final EntityDeletionOrUpdateAdapter<AccountInfo> __updateAdapterOfAccountInfo;

  /**
   * Adapters are created eagerly, so each later write only binds values; their SQL text is fixed
   * for the life of this DAO.
   */
  public AccountInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccountInfo = new EntityInsertionAdapter<AccountInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity left at the default id gets a key
        // from the table, while a nonzero id is stored as given. OR ABORT makes a key conflict
        // throw instead of overwriting.
        return "INSERT OR ABORT INTO `account` (`id`,`queryType`,`gunNo`,`deviceNumber`,`chargeCardNo`,`chaCardMoney`,`blacklistSign`,`password`,`randomNumber`,`M1No`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
        // Placeholder indexes follow the column list in the SQL: 1 is id, 2 is queryType, and so
        // on up to 10 for M1No.
        stmt.bindLong(1, value.getId());
        // Nulls go through bindNull because Android's bindString rejects a null value; the same
        // pattern repeats for every text column below.
        if (value.getQueryType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQueryType());
        }
        if (value.getGunNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGunNo());
        }
        if (value.getDeviceNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceNumber());
        }
        if (value.getChargeCardNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChargeCardNo());
        }
        if (value.getChaCardMoney() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChaCardMoney());
        }
        if (value.getBlacklistSign() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBlacklistSign());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPassword());
        }
        if (value.getRandomNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRandomNumber());
        }
        if (value.getM1No() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getM1No());
        }
      }
    };
    this.__updateAdapterOfAccountInfo = new EntityDeletionOrUpdateAdapter<AccountInfo>(__db) {
      @Override
      public String createQuery() {
        // All ten columns are rewritten, including id. The eleventh placeholder selects the row by
        // the entity's id; an entity with no matching row changes nothing and raises no error.
        return "UPDATE OR ABORT `account` SET `id` = ?,`queryType` = ?,`gunNo` = ?,`deviceNumber` = ?,`chargeCardNo` = ?,`chaCardMoney` = ?,`blacklistSign` = ?,`password` = ?,`randomNumber` = ?,`M1No` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getQueryType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQueryType());
        }
        if (value.getGunNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGunNo());
        }
        if (value.getDeviceNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceNumber());
        }
        if (value.getChargeCardNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChargeCardNo());
        }
        if (value.getChaCardMoney() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChaCardMoney());
        }
        if (value.getBlacklistSign() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBlacklistSign());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPassword());
        }
        if (value.getRandomNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRandomNumber());
        }
        if (value.getM1No() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getM1No());
        }
        // The WHERE value is the same id as placeholder 1, so the key itself is never moved to a
        // new value.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  /**
   * Inserts all given entities in one transaction. If any insert throws, setTransactionSuccessful
   * is skipped and endTransaction rolls back the earlier rows too.
   */
  @Override
  public void insertAccountInfo(final AccountInfo... accountInfo) {
    // Room's guard against calling this blocking method from inside a suspending transaction.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfAccountInfo.insert(accountInfo);
      // Marks success only after every entity is inserted; without it, endTransaction would roll
      // the work back.
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void updateAccountInfo(final AccountInfo... accountInfo) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per entity and returns the total of affected rows,
      // which this method discards.
      this.__updateAdapterOfAccountInfo.handleMultiple(accountInfo);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<AccountInfo> getAllAccountInfo() {
    final String _sql = "SELECT * FROM account";
    // Takes a pooled query with zero arguments; it must be released in finally so the pool can
    // hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, so the order of SELECT * does not matter; a
      // missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQueryType = CursorUtil.getColumnIndexOrThrow(_cursor, "queryType");
      final int _cursorIndexOfGunNo = CursorUtil.getColumnIndexOrThrow(_cursor, "gunNo");
      final int _cursorIndexOfDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceNumber");
      final int _cursorIndexOfChargeCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "chargeCardNo");
      final int _cursorIndexOfChaCardMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "chaCardMoney");
      final int _cursorIndexOfBlacklistSign = CursorUtil.getColumnIndexOrThrow(_cursor, "blacklistSign");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfRandomNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "randomNumber");
      final int _cursorIndexOfM1No = CursorUtil.getColumnIndexOrThrow(_cursor, "M1No");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<AccountInfo> _result = new ArrayList<AccountInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountInfo _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpQueryType;
        // Each text column is checked with isNull first so SQL NULL comes back as Java null rather
        // than a string.
        if (_cursor.isNull(_cursorIndexOfQueryType)) {
          _tmpQueryType = null;
        } else {
          _tmpQueryType = _cursor.getString(_cursorIndexOfQueryType);
        }
        final String _tmpGunNo;
        if (_cursor.isNull(_cursorIndexOfGunNo)) {
          _tmpGunNo = null;
        } else {
          _tmpGunNo = _cursor.getString(_cursorIndexOfGunNo);
        }
        final String _tmpDeviceNumber;
        if (_cursor.isNull(_cursorIndexOfDeviceNumber)) {
          _tmpDeviceNumber = null;
        } else {
          _tmpDeviceNumber = _cursor.getString(_cursorIndexOfDeviceNumber);
        }
        final String _tmpChargeCardNo;
        if (_cursor.isNull(_cursorIndexOfChargeCardNo)) {
          _tmpChargeCardNo = null;
        } else {
          _tmpChargeCardNo = _cursor.getString(_cursorIndexOfChargeCardNo);
        }
        final String _tmpChaCardMoney;
        if (_cursor.isNull(_cursorIndexOfChaCardMoney)) {
          _tmpChaCardMoney = null;
        } else {
          _tmpChaCardMoney = _cursor.getString(_cursorIndexOfChaCardMoney);
        }
        final String _tmpBlacklistSign;
        if (_cursor.isNull(_cursorIndexOfBlacklistSign)) {
          _tmpBlacklistSign = null;
        } else {
          _tmpBlacklistSign = _cursor.getString(_cursorIndexOfBlacklistSign);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final String _tmpRandomNumber;
        if (_cursor.isNull(_cursorIndexOfRandomNumber)) {
          _tmpRandomNumber = null;
        } else {
          _tmpRandomNumber = _cursor.getString(_cursorIndexOfRandomNumber);
        }
        final String _tmpM1No;
        if (_cursor.isNull(_cursorIndexOfM1No)) {
          _tmpM1No = null;
        } else {
          _tmpM1No = _cursor.getString(_cursorIndexOfM1No);
        }
        // Arguments follow the same order as the INSERT column list.
        _item = new AccountInfo(_tmpId,_tmpQueryType,_tmpGunNo,_tmpDeviceNumber,_tmpChargeCardNo,_tmpChaCardMoney,_tmpBlacklistSign,_tmpPassword,_tmpRandomNumber,_tmpM1No);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and statement are both freed here even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AccountInfo queryAccountById(final String id) {
    // The id is bound as a string; when the column holds integers, SQLite's affinity rules let a
    // numeric string such as "5" match id 5.
    final String _sql = "SELECT * FROM account WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL is never true in SQL, so the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQueryType = CursorUtil.getColumnIndexOrThrow(_cursor, "queryType");
      final int _cursorIndexOfGunNo = CursorUtil.getColumnIndexOrThrow(_cursor, "gunNo");
      final int _cursorIndexOfDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceNumber");
      final int _cursorIndexOfChargeCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "chargeCardNo");
      final int _cursorIndexOfChaCardMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "chaCardMoney");
      final int _cursorIndexOfBlacklistSign = CursorUtil.getColumnIndexOrThrow(_cursor, "blacklistSign");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfRandomNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "randomNumber");
      final int _cursorIndexOfM1No = CursorUtil.getColumnIndexOrThrow(_cursor, "M1No");
      final AccountInfo _result;
      // Only the first row is mapped; with no match the result is null, so callers must check for
      // it.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpQueryType;
        if (_cursor.isNull(_cursorIndexOfQueryType)) {
          _tmpQueryType = null;
        } else {
          _tmpQueryType = _cursor.getString(_cursorIndexOfQueryType);
        }
        final String _tmpGunNo;
        if (_cursor.isNull(_cursorIndexOfGunNo)) {
          _tmpGunNo = null;
        } else {
          _tmpGunNo = _cursor.getString(_cursorIndexOfGunNo);
        }
        final String _tmpDeviceNumber;
        if (_cursor.isNull(_cursorIndexOfDeviceNumber)) {
          _tmpDeviceNumber = null;
        } else {
          _tmpDeviceNumber = _cursor.getString(_cursorIndexOfDeviceNumber);
        }
        final String _tmpChargeCardNo;
        if (_cursor.isNull(_cursorIndexOfChargeCardNo)) {
          _tmpChargeCardNo = null;
        } else {
          _tmpChargeCardNo = _cursor.getString(_cursorIndexOfChargeCardNo);
        }
        final String _tmpChaCardMoney;
        if (_cursor.isNull(_cursorIndexOfChaCardMoney)) {
          _tmpChaCardMoney = null;
        } else {
          _tmpChaCardMoney = _cursor.getString(_cursorIndexOfChaCardMoney);
        }
        final String _tmpBlacklistSign;
        if (_cursor.isNull(_cursorIndexOfBlacklistSign)) {
          _tmpBlacklistSign = null;
        } else {
          _tmpBlacklistSign = _cursor.getString(_cursorIndexOfBlacklistSign);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final String _tmpRandomNumber;
        if (_cursor.isNull(_cursorIndexOfRandomNumber)) {
          _tmpRandomNumber = null;
        } else {
          _tmpRandomNumber = _cursor.getString(_cursorIndexOfRandomNumber);
        }
        final String _tmpM1No;
        if (_cursor.isNull(_cursorIndexOfM1No)) {
          _tmpM1No = null;
        } else {
          _tmpM1No = _cursor.getString(_cursorIndexOfM1No);
        }
        _result = new AccountInfo(_tmpId,_tmpQueryType,_tmpGunNo,_tmpDeviceNumber,_tmpChargeCardNo,_tmpChaCardMoney,_tmpBlacklistSign,_tmpPassword,_tmpRandomNumber,_tmpM1No);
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
   * Room reads this list; empty means the entity needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
