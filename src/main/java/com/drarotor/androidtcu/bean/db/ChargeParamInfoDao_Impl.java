/*
 * Stores and reads `charge_param` rows, each of which maps to a `ChargeParamInfo` holding an
 * integer id and fourteen nullable text columns. The constructor builds two statement adapters on
 * the shared database: an INSERT and an UPDATE keyed by id. The insert and update methods run
 * those adapters inside a transaction. The two read methods run SELECT queries, look up each
 * column's cursor index by name, and rebuild `ChargeParamInfo` objects through the
 * fifteen-argument constructor. Bind positions, column names and constructor argument order must
 * stay aligned across all four paths.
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

/**
 * Implements `ChargeParamInfoDao` against the `RoomDatabase` given to the constructor. Each public
 * data method first calls `assertNotSuspendingTransaction`, then runs its statement or query on
 * that database.
 */
public final class ChargeParamInfoDao_Impl implements ChargeParamInfoDao {
  /**
   * The one database that both adapters are built on and that both queries read from; each write
   * method opens and closes its own transaction on it.
   */
  public final RoomDatabase __db;

  /**
   * Holds the compiled INSERT for `charge_param` and the logic that binds one `ChargeParamInfo`
   * into its fifteen placeholders.
   */
  public final EntityInsertionAdapter<ChargeParamInfo> __insertionAdapterOfChargeParamInfo;

  /**
   * Holds the compiled UPDATE, which matches on `id`, along with its sixteen-parameter binding.
   */
  public final EntityDeletionOrUpdateAdapter<ChargeParamInfo> __updateAdapterOfChargeParamInfo;

  public ChargeParamInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChargeParamInfo = new EntityInsertionAdapter<ChargeParamInfo>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` sends NULL instead of 0 for the id, so an entity whose id is 0 is not
        // written with a literal 0 key. Any other id, for example 7, is inserted as given. OR
        // ABORT makes a constraint conflict, such as an id that already exists, fail the statement
        // with an exception.
        return "INSERT OR ABORT INTO `charge_param` (`id`,`gunOneVol`,`gunTwoVol`,`gunOnePre`,`gunTwoPre`,`gunOneInsulation`,`gunTwoInsulation`,`gunOneAgree`,`gunTwoAgree`,`gunOneCurLimit`,`gunTwoCurLimit`,`stopSoc`,`stopSocTime`,`stopCur`,`stopCurTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChargeParamInfo value) {
        // Position 1 is the id placeholder, the one wrapped in `nullif`. The int from `getId()`
        // widens to long for `bindLong`.
        stmt.bindLong(1, value.getId());
        // Every text field follows the same pattern: a null value gets an explicit `bindNull`, so
        // it is stored as SQL NULL instead of being passed to `bindString`. Positions 2 through 15
        // follow the column list in `createQuery` from left to right.
        if (value.getGunOneVol() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGunOneVol());
        }
        if (value.getGunTwoVol() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGunTwoVol());
        }
        if (value.getGunOnePre() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGunOnePre());
        }
        if (value.getGunTwoPre() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGunTwoPre());
        }
        if (value.getGunOneInsulation() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGunOneInsulation());
        }
        if (value.getGunTwoInsulation() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGunTwoInsulation());
        }
        if (value.getGunOneAgree() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGunOneAgree());
        }
        if (value.getGunTwoAgree() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGunTwoAgree());
        }
        if (value.getGunOneCurLimit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGunOneCurLimit());
        }
        if (value.getGunTwoCurLimit() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGunTwoCurLimit());
        }
        // Positions 12 to 15 cover the four stop fields, in the same order as `stopSoc`,
        // `stopSocTime`, `stopCur` and `stopCurTime` in the column list.
        if (value.getStopSoc() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStopSoc());
        }
        if (value.getStopSocTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStopSocTime());
        }
        if (value.getStopCur() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getStopCur());
        }
        // This is the fifteenth and last placeholder. If a column is added, it needs a new entry
        // in the SQL column list, a new `?`, and a binding here at the next position.
        if (value.getStopCurTime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStopCurTime());
        }
      }
    };
    this.__updateAdapterOfChargeParamInfo = new EntityDeletionOrUpdateAdapter<ChargeParamInfo>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all fifteen columns, id included, of the row whose id equals parameter 16. If
        // no row has that id, nothing changes and no error is raised. OR ABORT makes a constraint
        // violation fail the statement.
        return "UPDATE OR ABORT `charge_param` SET `id` = ?,`gunOneVol` = ?,`gunTwoVol` = ?,`gunOnePre` = ?,`gunTwoPre` = ?,`gunOneInsulation` = ?,`gunTwoInsulation` = ?,`gunOneAgree` = ?,`gunTwoAgree` = ?,`gunOneCurLimit` = ?,`gunTwoCurLimit` = ?,`stopSoc` = ?,`stopSocTime` = ?,`stopCur` = ?,`stopCurTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChargeParamInfo value) {
        // Parameter 1 sets `id` to the same value that parameter 16 uses to find the row, so an
        // update never moves a row to a different key.
        stmt.bindLong(1, value.getId());
        if (value.getGunOneVol() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGunOneVol());
        }
        if (value.getGunTwoVol() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGunTwoVol());
        }
        if (value.getGunOnePre() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGunOnePre());
        }
        if (value.getGunTwoPre() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGunTwoPre());
        }
        if (value.getGunOneInsulation() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGunOneInsulation());
        }
        if (value.getGunTwoInsulation() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGunTwoInsulation());
        }
        if (value.getGunOneAgree() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGunOneAgree());
        }
        if (value.getGunTwoAgree() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGunTwoAgree());
        }
        if (value.getGunOneCurLimit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGunOneCurLimit());
        }
        if (value.getGunTwoCurLimit() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGunTwoCurLimit());
        }
        if (value.getStopSoc() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStopSoc());
        }
        if (value.getStopSocTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStopSocTime());
        }
        if (value.getStopCur() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getStopCur());
        }
        if (value.getStopCurTime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStopCurTime());
        }
        // This is the WHERE id value. Example: an entity with id 3 rewrites only row 3, and if row
        // 3 does not exist the call writes nothing.
        stmt.bindLong(16, value.getId());
      }
    };
  }

  @Override
  public void insertChargeParamInfo(final ChargeParamInfo... chargeParamInfo) {
    // Room throws here if the call comes from inside a suspending transaction, which keeps this
    // blocking method out of that context.
    __db.assertNotSuspendingTransaction();
    // The transaction makes a batch all-or-nothing. If any element throws, for example on an ABORT
    // conflict, `setTransactionSuccessful` is skipped and `endTransaction` rolls back the rows
    // already inserted.
    __db.beginTransaction();
    try {
      // Runs the single compiled INSERT once per array element. An empty array inserts nothing,
      // and the transaction still commits with no change.
      __insertionAdapterOfChargeParamInfo.insert(chargeParamInfo);
      __db.setTransactionSuccessful();
    } finally {
      // `endTransaction` sits in `finally` so the transaction is always closed. It commits only
      // when `setTransactionSuccessful` was reached, and otherwise rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void updateChargeParamInfo(final ChargeParamInfo... chargeParamInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per element. Elements whose id matches no row count as zero affected
      // rows and are skipped silently. The affected-row total that `handleMultiple` returns is
      // dropped here.
      __updateAdapterOfChargeParamInfo.handleMultiple(chargeParamInfo);
      __db.setTransactionSuccessful();
    } finally {
      // As with insert, reaching this without `setTransactionSuccessful` rolls back every update
      // in the batch.
      __db.endTransaction();
    }
  }

  @Override
  public List<ChargeParamInfo> getAllChargeParamInfo() {
    // There is no WHERE and no ORDER BY, so every row comes back in whatever order SQLite
    // produces.
    final String _sql = "SELECT * FROM charge_param";
    // The second argument is the number of bind arguments, and this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal. The rows are
    // read directly from the returned cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // `getColumnIndexOrThrow` throws if the column is missing from the result. A table lacking
      // any of these fifteen names therefore fails before any row is read. Indexes are looked up
      // once and reused for every row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGunOneVol = CursorUtil.getColumnIndexOrThrow(_cursor, "gunOneVol");
      final int _cursorIndexOfGunTwoVol = CursorUtil.getColumnIndexOrThrow(_cursor, "gunTwoVol");
      final int _cursorIndexOfGunOnePre = CursorUtil.getColumnIndexOrThrow(_cursor, "gunOnePre");
      final int _cursorIndexOfGunTwoPre = CursorUtil.getColumnIndexOrThrow(_cursor, "gunTwoPre");
      final int _cursorIndexOfGunOneInsulation = CursorUtil.getColumnIndexOrThrow(_cursor, "gunOneInsulation");
      final int _cursorIndexOfGunTwoInsulation = CursorUtil.getColumnIndexOrThrow(_cursor, "gunTwoInsulation");
      final int _cursorIndexOfGunOneAgree = CursorUtil.getColumnIndexOrThrow(_cursor, "gunOneAgree");
      final int _cursorIndexOfGunTwoAgree = CursorUtil.getColumnIndexOrThrow(_cursor, "gunTwoAgree");
      final int _cursorIndexOfGunOneCurLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "gunOneCurLimit");
      final int _cursorIndexOfGunTwoCurLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "gunTwoCurLimit");
      final int _cursorIndexOfStopSoc = CursorUtil.getColumnIndexOrThrow(_cursor, "stopSoc");
      final int _cursorIndexOfStopSocTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stopSocTime");
      final int _cursorIndexOfStopCur = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCur");
      final int _cursorIndexOfStopCurTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCurTime");
      // The list is sized from the row count up front. An empty table returns an empty list, never
      // null.
      final List<ChargeParamInfo> _result = new ArrayList<ChargeParamInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChargeParamInfo _item;
        final int _tmpId;
        // The id is read as an int, matching the constructor's first parameter.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpGunOneVol;
        // Checking `isNull` first keeps SQL NULL as Java null instead of relying on what
        // `getString` returns for a NULL cell. Each of the fourteen text columns repeats this
        // check.
        if (_cursor.isNull(_cursorIndexOfGunOneVol)) {
          _tmpGunOneVol = null;
        } else {
          _tmpGunOneVol = _cursor.getString(_cursorIndexOfGunOneVol);
        }
        final String _tmpGunTwoVol;
        if (_cursor.isNull(_cursorIndexOfGunTwoVol)) {
          _tmpGunTwoVol = null;
        } else {
          _tmpGunTwoVol = _cursor.getString(_cursorIndexOfGunTwoVol);
        }
        final String _tmpGunOnePre;
        if (_cursor.isNull(_cursorIndexOfGunOnePre)) {
          _tmpGunOnePre = null;
        } else {
          _tmpGunOnePre = _cursor.getString(_cursorIndexOfGunOnePre);
        }
        final String _tmpGunTwoPre;
        if (_cursor.isNull(_cursorIndexOfGunTwoPre)) {
          _tmpGunTwoPre = null;
        } else {
          _tmpGunTwoPre = _cursor.getString(_cursorIndexOfGunTwoPre);
        }
        final String _tmpGunOneInsulation;
        if (_cursor.isNull(_cursorIndexOfGunOneInsulation)) {
          _tmpGunOneInsulation = null;
        } else {
          _tmpGunOneInsulation = _cursor.getString(_cursorIndexOfGunOneInsulation);
        }
        final String _tmpGunTwoInsulation;
        if (_cursor.isNull(_cursorIndexOfGunTwoInsulation)) {
          _tmpGunTwoInsulation = null;
        } else {
          _tmpGunTwoInsulation = _cursor.getString(_cursorIndexOfGunTwoInsulation);
        }
        final String _tmpGunOneAgree;
        if (_cursor.isNull(_cursorIndexOfGunOneAgree)) {
          _tmpGunOneAgree = null;
        } else {
          _tmpGunOneAgree = _cursor.getString(_cursorIndexOfGunOneAgree);
        }
        final String _tmpGunTwoAgree;
        if (_cursor.isNull(_cursorIndexOfGunTwoAgree)) {
          _tmpGunTwoAgree = null;
        } else {
          _tmpGunTwoAgree = _cursor.getString(_cursorIndexOfGunTwoAgree);
        }
        final String _tmpGunOneCurLimit;
        if (_cursor.isNull(_cursorIndexOfGunOneCurLimit)) {
          _tmpGunOneCurLimit = null;
        } else {
          _tmpGunOneCurLimit = _cursor.getString(_cursorIndexOfGunOneCurLimit);
        }
        final String _tmpGunTwoCurLimit;
        if (_cursor.isNull(_cursorIndexOfGunTwoCurLimit)) {
          _tmpGunTwoCurLimit = null;
        } else {
          _tmpGunTwoCurLimit = _cursor.getString(_cursorIndexOfGunTwoCurLimit);
        }
        final String _tmpStopSoc;
        if (_cursor.isNull(_cursorIndexOfStopSoc)) {
          _tmpStopSoc = null;
        } else {
          _tmpStopSoc = _cursor.getString(_cursorIndexOfStopSoc);
        }
        final String _tmpStopSocTime;
        if (_cursor.isNull(_cursorIndexOfStopSocTime)) {
          _tmpStopSocTime = null;
        } else {
          _tmpStopSocTime = _cursor.getString(_cursorIndexOfStopSocTime);
        }
        final String _tmpStopCur;
        if (_cursor.isNull(_cursorIndexOfStopCur)) {
          _tmpStopCur = null;
        } else {
          _tmpStopCur = _cursor.getString(_cursorIndexOfStopCur);
        }
        final String _tmpStopCurTime;
        if (_cursor.isNull(_cursorIndexOfStopCurTime)) {
          _tmpStopCurTime = null;
        } else {
          _tmpStopCurTime = _cursor.getString(_cursorIndexOfStopCurTime);
        }
        // Arguments are positional. Their order here must match the `ChargeParamInfo` constructor
        // exactly, because swapping two String arguments would compile but put values in the wrong
        // fields.
        _item = new ChargeParamInfo(_tmpId,_tmpGunOneVol,_tmpGunTwoVol,_tmpGunOnePre,_tmpGunTwoPre,_tmpGunOneInsulation,_tmpGunTwoInsulation,_tmpGunOneAgree,_tmpGunTwoAgree,_tmpGunOneCurLimit,_tmpGunTwoCurLimit,_tmpStopSoc,_tmpStopSocTime,_tmpStopCur,_tmpStopCurTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement happen in `finally`, so both run even if a
      // column lookup throws. Once released, the statement must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChargeParamInfo queryChargeParamById(final String id) {
    final String _sql = "SELECT * FROM charge_param WHERE id = ?";
    // Reserves a single bind slot for the one `?` in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Index 1 is the only placeholder, and SQL bind indexes start at 1, not 0.
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Same guard as the other methods: blocking reads are refused inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGunOneVol = CursorUtil.getColumnIndexOrThrow(_cursor, "gunOneVol");
      final int _cursorIndexOfGunTwoVol = CursorUtil.getColumnIndexOrThrow(_cursor, "gunTwoVol");
      final int _cursorIndexOfGunOnePre = CursorUtil.getColumnIndexOrThrow(_cursor, "gunOnePre");
      final int _cursorIndexOfGunTwoPre = CursorUtil.getColumnIndexOrThrow(_cursor, "gunTwoPre");
      final int _cursorIndexOfGunOneInsulation = CursorUtil.getColumnIndexOrThrow(_cursor, "gunOneInsulation");
      final int _cursorIndexOfGunTwoInsulation = CursorUtil.getColumnIndexOrThrow(_cursor, "gunTwoInsulation");
      final int _cursorIndexOfGunOneAgree = CursorUtil.getColumnIndexOrThrow(_cursor, "gunOneAgree");
      final int _cursorIndexOfGunTwoAgree = CursorUtil.getColumnIndexOrThrow(_cursor, "gunTwoAgree");
      final int _cursorIndexOfGunOneCurLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "gunOneCurLimit");
      final int _cursorIndexOfGunTwoCurLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "gunTwoCurLimit");
      final int _cursorIndexOfStopSoc = CursorUtil.getColumnIndexOrThrow(_cursor, "stopSoc");
      final int _cursorIndexOfStopSocTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stopSocTime");
      final int _cursorIndexOfStopCur = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCur");
      final int _cursorIndexOfStopCurTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCurTime");
      final ChargeParamInfo _result;
      // Only the first row is read. If several rows matched, the others are ignored. If no row
      // matched, the result is null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpGunOneVol;
        if (_cursor.isNull(_cursorIndexOfGunOneVol)) {
          _tmpGunOneVol = null;
        } else {
          _tmpGunOneVol = _cursor.getString(_cursorIndexOfGunOneVol);
        }
        final String _tmpGunTwoVol;
        if (_cursor.isNull(_cursorIndexOfGunTwoVol)) {
          _tmpGunTwoVol = null;
        } else {
          _tmpGunTwoVol = _cursor.getString(_cursorIndexOfGunTwoVol);
        }
        final String _tmpGunOnePre;
        if (_cursor.isNull(_cursorIndexOfGunOnePre)) {
          _tmpGunOnePre = null;
        } else {
          _tmpGunOnePre = _cursor.getString(_cursorIndexOfGunOnePre);
        }
        final String _tmpGunTwoPre;
        if (_cursor.isNull(_cursorIndexOfGunTwoPre)) {
          _tmpGunTwoPre = null;
        } else {
          _tmpGunTwoPre = _cursor.getString(_cursorIndexOfGunTwoPre);
        }
        final String _tmpGunOneInsulation;
        if (_cursor.isNull(_cursorIndexOfGunOneInsulation)) {
          _tmpGunOneInsulation = null;
        } else {
          _tmpGunOneInsulation = _cursor.getString(_cursorIndexOfGunOneInsulation);
        }
        final String _tmpGunTwoInsulation;
        if (_cursor.isNull(_cursorIndexOfGunTwoInsulation)) {
          _tmpGunTwoInsulation = null;
        } else {
          _tmpGunTwoInsulation = _cursor.getString(_cursorIndexOfGunTwoInsulation);
        }
        final String _tmpGunOneAgree;
        if (_cursor.isNull(_cursorIndexOfGunOneAgree)) {
          _tmpGunOneAgree = null;
        } else {
          _tmpGunOneAgree = _cursor.getString(_cursorIndexOfGunOneAgree);
        }
        final String _tmpGunTwoAgree;
        if (_cursor.isNull(_cursorIndexOfGunTwoAgree)) {
          _tmpGunTwoAgree = null;
        } else {
          _tmpGunTwoAgree = _cursor.getString(_cursorIndexOfGunTwoAgree);
        }
        final String _tmpGunOneCurLimit;
        if (_cursor.isNull(_cursorIndexOfGunOneCurLimit)) {
          _tmpGunOneCurLimit = null;
        } else {
          _tmpGunOneCurLimit = _cursor.getString(_cursorIndexOfGunOneCurLimit);
        }
        final String _tmpGunTwoCurLimit;
        if (_cursor.isNull(_cursorIndexOfGunTwoCurLimit)) {
          _tmpGunTwoCurLimit = null;
        } else {
          _tmpGunTwoCurLimit = _cursor.getString(_cursorIndexOfGunTwoCurLimit);
        }
        final String _tmpStopSoc;
        if (_cursor.isNull(_cursorIndexOfStopSoc)) {
          _tmpStopSoc = null;
        } else {
          _tmpStopSoc = _cursor.getString(_cursorIndexOfStopSoc);
        }
        final String _tmpStopSocTime;
        if (_cursor.isNull(_cursorIndexOfStopSocTime)) {
          _tmpStopSocTime = null;
        } else {
          _tmpStopSocTime = _cursor.getString(_cursorIndexOfStopSocTime);
        }
        final String _tmpStopCur;
        if (_cursor.isNull(_cursorIndexOfStopCur)) {
          _tmpStopCur = null;
        } else {
          _tmpStopCur = _cursor.getString(_cursorIndexOfStopCur);
        }
        final String _tmpStopCurTime;
        if (_cursor.isNull(_cursorIndexOfStopCurTime)) {
          _tmpStopCurTime = null;
        } else {
          _tmpStopCurTime = _cursor.getString(_cursorIndexOfStopCurTime);
        }
        // Uses the same positional constructor call as the list query. Both must change together
        // if the entity's fields change.
        _result = new ChargeParamInfo(_tmpId,_tmpGunOneVol,_tmpGunTwoVol,_tmpGunOnePre,_tmpGunTwoPre,_tmpGunOneInsulation,_tmpGunTwoInsulation,_tmpGunOneAgree,_tmpGunTwoAgree,_tmpGunOneCurLimit,_tmpGunTwoCurLimit,_tmpStopSoc,_tmpStopSocTime,_tmpStopCur,_tmpStopCurTime);
      } else {
        // Callers must handle null, which is what they get when no row has the given id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps directly to an int or a String, so no type
   * converters are involved in binding or reading.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
