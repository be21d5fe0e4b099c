/*
 * Stores ChargeChartInfo records in the SQLite table `chart` and reads them back through Room,
 * with the one RoomDatabase passed to the constructor shared by every method. The constructor
 * builds two adapters: one binds an entity's twelve fields into an INSERT and the other binds them
 * into an UPDATE keyed by id. The insert and update methods run those adapters over a batch inside
 * a single transaction. The three query methods bind at most one argument, open a cursor, find
 * each column's index by name and copy every row into a new ChargeChartInfo. Write statements bind
 * by position while reads map by column name, so only the write side depends on column order.
 */
package com.drarotor.androidtcu.bean.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChargeChartDao_Impl implements ChargeChartDao {
  // The database every method uses for its transactions and cursors; both adapters are built
  // against it as well.
  public final RoomDatabase __db;

  // Built once in the constructor and reused by every insertChargeChartInfo call.
  public final EntityInsertionAdapter<ChargeChartInfo> __insertionAdapterOfChargeChartInfo;

  // Built once in the constructor and reused by every updateChargeChartInfo call; it applies the
  // UPDATE statement rather than a delete.
  public final EntityDeletionOrUpdateAdapter<ChargeChartInfo> __updateAdapterOfChargeChartInfo;

  public ChargeChartDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChargeChartInfo = new EntityInsertionAdapter<ChargeChartInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception, and the
        // caller's transaction then rolls back. nullif(?, 0) turns a bound id of 0 into NULL, so
        // an entity created with id 0 does not store a literal 0. Any other id, such as 7, is
        // inserted unchanged.
        return "INSERT OR ABORT INTO `chart` (`id`,`gunId`,`time`,`orderNo`,`soc`,`demandVol`,`demandCur`,`vol`,`cur`,`temp`,`airOutTemp`,`maxVoltage`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChargeChartInfo entity) {
        // Placeholders 1 to 12 follow the column list in createQuery, so reordering one side
        // without the other writes values into the wrong columns. For example, binding soc at 6
        // would put it into demandVol.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getGunId());
        // Each String field is checked before binding, so a null getter value is stored as SQL
        // NULL instead of being passed to bindString.
        if (entity.getTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTime());
        }
        if (entity.getOrderNo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getOrderNo());
        }
        // soc, like id and gunId, comes from a primitive int getter and is bound without a null
        // check.
        statement.bindLong(5, entity.getSoc());
        if (entity.getDemandVol() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDemandVol());
        }
        if (entity.getDemandCur() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDemandCur());
        }
        if (entity.getVol() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getVol());
        }
        if (entity.getCur() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCur());
        }
        if (entity.getTemp() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getTemp());
        }
        if (entity.getAirOutTemp() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getAirOutTemp());
        }
        if (entity.getMaxVoltage() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getMaxVoltage());
        }
      }
    };
    this.__updateAdapterOfChargeChartInfo = new EntityDeletionOrUpdateAdapter<ChargeChartInfo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Every column is rewritten, including id, and the WHERE clause picks the row to change.
        // If no row has that id, the UPDATE changes zero rows and raises no error.
        return "UPDATE OR ABORT `chart` SET `id` = ?,`gunId` = ?,`time` = ?,`orderNo` = ?,`soc` = ?,`demandVol` = ?,`demandCur` = ?,`vol` = ?,`cur` = ?,`temp` = ?,`airOutTemp` = ?,`maxVoltage` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChargeChartInfo entity) {
        // Positions 1 to 12 match the SET list in the same order as the insert binding above.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getGunId());
        if (entity.getTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTime());
        }
        if (entity.getOrderNo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getOrderNo());
        }
        statement.bindLong(5, entity.getSoc());
        if (entity.getDemandVol() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDemandVol());
        }
        if (entity.getDemandCur() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDemandCur());
        }
        if (entity.getVol() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getVol());
        }
        if (entity.getCur() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCur());
        }
        if (entity.getTemp() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getTemp());
        }
        if (entity.getAirOutTemp() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getAirOutTemp());
        }
        if (entity.getMaxVoltage() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getMaxVoltage());
        }
        // Placeholder 13 fills WHERE `id` = ? with the same id bound at position 1. The row is
        // located by the entity's own id, and its id value stays the same.
        statement.bindLong(13, entity.getId());
      }
    };
  }

  @Override
  public void insertChargeChartInfo(final ChargeChartInfo... chargeChartInfo) {
    // Guards this blocking method against being called inside a suspending transaction, before any
    // work is done.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole varargs batch. If the second of three entities hits an
    // ABORT conflict, the exception skips setTransactionSuccessful and none of the three rows is
    // kept.
    __db.beginTransaction();
    try {
      // Binds and executes the INSERT once for each array element, in array order. An empty call
      // inserts nothing but still opens and commits a transaction.
      __insertionAdapterOfChargeChartInfo.insert(chargeChartInfo);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when an insert throws. It commits only if setTransactionSuccessful was reached;
      // otherwise it rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void updateChargeChartInfo(final ChargeChartInfo... chargeChartInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once for each element, in order, inside the same all-or-nothing
      // transaction as the insert path. Entities whose id matches no row are passed over silently.
      __updateAdapterOfChargeChartInfo.handleMultiple(chargeChartInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChargeChartInfo> getAllChargeChartInfo() {
    // Has no ORDER BY, so callers should not depend on the order of the returned rows.
    final String _sql = "SELECT * FROM chart";
    // Zero bind arguments are declared. The acquired statement must be released afterwards, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for a cursor that is not copied into memory, and null means no cancellation
    // signal. The cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once by name before the loop, so the order of SELECT * columns does
      // not matter. getColumnIndexOrThrow throws if any of the twelve columns is missing from the
      // table.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGunId = CursorUtil.getColumnIndexOrThrow(_cursor, "gunId");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNo");
      final int _cursorIndexOfSoc = CursorUtil.getColumnIndexOrThrow(_cursor, "soc");
      final int _cursorIndexOfDemandVol = CursorUtil.getColumnIndexOrThrow(_cursor, "demandVol");
      final int _cursorIndexOfDemandCur = CursorUtil.getColumnIndexOrThrow(_cursor, "demandCur");
      final int _cursorIndexOfVol = CursorUtil.getColumnIndexOrThrow(_cursor, "vol");
      final int _cursorIndexOfCur = CursorUtil.getColumnIndexOrThrow(_cursor, "cur");
      final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
      final int _cursorIndexOfAirOutTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "airOutTemp");
      final int _cursorIndexOfMaxVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxVoltage");
      // Sized from the row count. An empty table yields an empty list, never null.
      final List<ChargeChartInfo> _result = new ArrayList<ChargeChartInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChargeChartInfo _item;
        // id, gunId and soc are read with getInt and no null check, so these fields are always
        // plain ints.
        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpGunId = _cursor.getInt(_cursorIndexOfGunId);
        final String _tmpTime;
        // A NULL column becomes a null field, so the String fields can round-trip NULL as written
        // by the binders above.
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final String _tmpOrderNo;
        if (_cursor.isNull(_cursorIndexOfOrderNo)) {
          _tmpOrderNo = null;
        } else {
          _tmpOrderNo = _cursor.getString(_cursorIndexOfOrderNo);
        }
        final int _tmpSoc = _cursor.getInt(_cursorIndexOfSoc);
        final String _tmpDemandVol;
        if (_cursor.isNull(_cursorIndexOfDemandVol)) {
          _tmpDemandVol = null;
        } else {
          _tmpDemandVol = _cursor.getString(_cursorIndexOfDemandVol);
        }
        final String _tmpDemandCur;
        if (_cursor.isNull(_cursorIndexOfDemandCur)) {
          _tmpDemandCur = null;
        } else {
          _tmpDemandCur = _cursor.getString(_cursorIndexOfDemandCur);
        }
        final String _tmpVol;
        if (_cursor.isNull(_cursorIndexOfVol)) {
          _tmpVol = null;
        } else {
          _tmpVol = _cursor.getString(_cursorIndexOfVol);
        }
        final String _tmpCur;
        if (_cursor.isNull(_cursorIndexOfCur)) {
          _tmpCur = null;
        } else {
          _tmpCur = _cursor.getString(_cursorIndexOfCur);
        }
        final String _tmpTemp;
        if (_cursor.isNull(_cursorIndexOfTemp)) {
          _tmpTemp = null;
        } else {
          _tmpTemp = _cursor.getString(_cursorIndexOfTemp);
        }
        final String _tmpAirOutTemp;
        if (_cursor.isNull(_cursorIndexOfAirOutTemp)) {
          _tmpAirOutTemp = null;
        } else {
          _tmpAirOutTemp = _cursor.getString(_cursorIndexOfAirOutTemp);
        }
        final String _tmpMaxVoltage;
        if (_cursor.isNull(_cursorIndexOfMaxVoltage)) {
          _tmpMaxVoltage = null;
        } else {
          _tmpMaxVoltage = _cursor.getString(_cursorIndexOfMaxVoltage);
        }
        // Argument order must match the ChargeChartInfo constructor: id, gunId, time, orderNo,
        // soc, demandVol, demandCur, vol, cur, temp, airOutTemp, maxVoltage.
        _item = new ChargeChartInfo(_tmpId, _tmpGunId, _tmpTime, _tmpOrderNo, _tmpSoc, _tmpDemandVol,
            _tmpDemandCur, _tmpVol, _tmpCur, _tmpTemp, _tmpAirOutTemp, _tmpMaxVoltage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and then returns the statement to Room's pool, even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChargeChartInfo queryChargeChartById(final String id) {
    final String _sql = "SELECT * FROM chart WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. In SQL, `id = NULL` is never true, so the query finds no row and
    // the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGunId = CursorUtil.getColumnIndexOrThrow(_cursor, "gunId");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNo");
      final int _cursorIndexOfSoc = CursorUtil.getColumnIndexOrThrow(_cursor, "soc");
      final int _cursorIndexOfDemandVol = CursorUtil.getColumnIndexOrThrow(_cursor, "demandVol");
      final int _cursorIndexOfDemandCur = CursorUtil.getColumnIndexOrThrow(_cursor, "demandCur");
      final int _cursorIndexOfVol = CursorUtil.getColumnIndexOrThrow(_cursor, "vol");
      final int _cursorIndexOfCur = CursorUtil.getColumnIndexOrThrow(_cursor, "cur");
      final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
      final int _cursorIndexOfAirOutTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "airOutTemp");
      final int _cursorIndexOfMaxVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxVoltage");
      final ChargeChartInfo _result;
      // Only the first matching row is read. No match gives null, so callers must handle a null
      // result.
      if (_cursor.moveToFirst()) {
        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpGunId = _cursor.getInt(_cursorIndexOfGunId);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final String _tmpOrderNo;
        if (_cursor.isNull(_cursorIndexOfOrderNo)) {
          _tmpOrderNo = null;
        } else {
          _tmpOrderNo = _cursor.getString(_cursorIndexOfOrderNo);
        }
        final int _tmpSoc = _cursor.getInt(_cursorIndexOfSoc);
        final String _tmpDemandVol;
        if (_cursor.isNull(_cursorIndexOfDemandVol)) {
          _tmpDemandVol = null;
        } else {
          _tmpDemandVol = _cursor.getString(_cursorIndexOfDemandVol);
        }
        final String _tmpDemandCur;
        if (_cursor.isNull(_cursorIndexOfDemandCur)) {
          _tmpDemandCur = null;
        } else {
          _tmpDemandCur = _cursor.getString(_cursorIndexOfDemandCur);
        }
        final String _tmpVol;
        if (_cursor.isNull(_cursorIndexOfVol)) {
          _tmpVol = null;
        } else {
          _tmpVol = _cursor.getString(_cursorIndexOfVol);
        }
        final String _tmpCur;
        if (_cursor.isNull(_cursorIndexOfCur)) {
          _tmpCur = null;
        } else {
          _tmpCur = _cursor.getString(_cursorIndexOfCur);
        }
        final String _tmpTemp;
        if (_cursor.isNull(_cursorIndexOfTemp)) {
          _tmpTemp = null;
        } else {
          _tmpTemp = _cursor.getString(_cursorIndexOfTemp);
        }
        final String _tmpAirOutTemp;
        if (_cursor.isNull(_cursorIndexOfAirOutTemp)) {
          _tmpAirOutTemp = null;
        } else {
          _tmpAirOutTemp = _cursor.getString(_cursorIndexOfAirOutTemp);
        }
        final String _tmpMaxVoltage;
        if (_cursor.isNull(_cursorIndexOfMaxVoltage)) {
          _tmpMaxVoltage = null;
        } else {
          _tmpMaxVoltage = _cursor.getString(_cursorIndexOfMaxVoltage);
        }
        _result = new ChargeChartInfo(_tmpId, _tmpGunId, _tmpTime, _tmpOrderNo, _tmpSoc, _tmpDemandVol,
            _tmpDemandCur, _tmpVol, _tmpCur, _tmpTemp, _tmpAirOutTemp, _tmpMaxVoltage);
      } else {
        // Reached when the cursor is empty, for an unknown id or a null argument.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Cleanup mirrors getAllChargeChartInfo: close the cursor first, then release the statement.
      _statement.release();
    }
  }

  @Override
  public List<ChargeChartInfo> queryChargeChartByOrder(final String orderNo) {
    // Returns every row for one orderNo. Since `orderNo = NULL` never matches, rows whose orderNo
    // is NULL cannot be fetched with this method.
    final String _sql = "SELECT * FROM chart WHERE orderNo = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null orderNo therefore yields an empty list, not an error.
    if (orderNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderNo);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGunId = CursorUtil.getColumnIndexOrThrow(_cursor, "gunId");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNo");
      final int _cursorIndexOfSoc = CursorUtil.getColumnIndexOrThrow(_cursor, "soc");
      final int _cursorIndexOfDemandVol = CursorUtil.getColumnIndexOrThrow(_cursor, "demandVol");
      final int _cursorIndexOfDemandCur = CursorUtil.getColumnIndexOrThrow(_cursor, "demandCur");
      final int _cursorIndexOfVol = CursorUtil.getColumnIndexOrThrow(_cursor, "vol");
      final int _cursorIndexOfCur = CursorUtil.getColumnIndexOrThrow(_cursor, "cur");
      final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
      final int _cursorIndexOfAirOutTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "airOutTemp");
      final int _cursorIndexOfMaxVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxVoltage");
      // Rows are collected in cursor order with no ORDER BY. No match gives an empty list.
      final List<ChargeChartInfo> _result = new ArrayList<ChargeChartInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChargeChartInfo _item;
        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpGunId = _cursor.getInt(_cursorIndexOfGunId);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final String _tmpOrderNo;
        if (_cursor.isNull(_cursorIndexOfOrderNo)) {
          _tmpOrderNo = null;
        } else {
          _tmpOrderNo = _cursor.getString(_cursorIndexOfOrderNo);
        }
        final int _tmpSoc = _cursor.getInt(_cursorIndexOfSoc);
        final String _tmpDemandVol;
        if (_cursor.isNull(_cursorIndexOfDemandVol)) {
          _tmpDemandVol = null;
        } else {
          _tmpDemandVol = _cursor.getString(_cursorIndexOfDemandVol);
        }
        final String _tmpDemandCur;
        if (_cursor.isNull(_cursorIndexOfDemandCur)) {
          _tmpDemandCur = null;
        } else {
          _tmpDemandCur = _cursor.getString(_cursorIndexOfDemandCur);
        }
        final String _tmpVol;
        if (_cursor.isNull(_cursorIndexOfVol)) {
          _tmpVol = null;
        } else {
          _tmpVol = _cursor.getString(_cursorIndexOfVol);
        }
        final String _tmpCur;
        if (_cursor.isNull(_cursorIndexOfCur)) {
          _tmpCur = null;
        } else {
          _tmpCur = _cursor.getString(_cursorIndexOfCur);
        }
        final String _tmpTemp;
        if (_cursor.isNull(_cursorIndexOfTemp)) {
          _tmpTemp = null;
        } else {
          _tmpTemp = _cursor.getString(_cursorIndexOfTemp);
        }
        final String _tmpAirOutTemp;
        if (_cursor.isNull(_cursorIndexOfAirOutTemp)) {
          _tmpAirOutTemp = null;
        } else {
          _tmpAirOutTemp = _cursor.getString(_cursorIndexOfAirOutTemp);
        }
        final String _tmpMaxVoltage;
        if (_cursor.isNull(_cursorIndexOfMaxVoltage)) {
          _tmpMaxVoltage = null;
        } else {
          _tmpMaxVoltage = _cursor.getString(_cursorIndexOfMaxVoltage);
        }
        // Uses the same constructor argument order as the other two queries, so a change to
        // ChargeChartInfo's constructor must be made in all three.
        _item = new ChargeChartInfo(_tmpId, _tmpGunId, _tmpTime, _tmpOrderNo, _tmpSoc, _tmpDemandVol,
            _tmpDemandCur, _tmpVol, _tmpCur, _tmpTemp, _tmpAirOutTemp, _tmpMaxVoltage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every bound and read field is an int or a String, so no type converter is
  // needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
