/*
 * Stores and reads FactoryBody records in the `factory` table through Room. The constructor builds
 * three reusable statements once: an insert adapter, an update adapter and a delete-all statement.
 * The three write methods then run them inside a transaction that commits only if
 * `setTransactionSuccessful` is reached, so an exception rolls back the whole batch. The two read
 * methods compile a fresh query on each call and release it in `finally`. Booleans go into the
 * table as 0 or 1 and come back as true for any non-zero value. The single-record read looks only
 * at the row whose id is 1.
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

import com.drarotor.androidtcu.andserver.model.FactoryBody;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FactoryDao_Impl implements FactoryDao {
  // Database that owns the connection and the transactions; every method below goes through it,
  // and each adapter is bound to it in the constructor.
  public final RoomDatabase __db;

  // Built once and reused for every insert, so its SQL text and its bind order must stay in step
  // with the `factory` columns.
  public final EntityInsertionAdapter<FactoryBody> __insertionAdapterOfFactoryBody;

  // Update adapter that matches rows by id; it is shared by every call to updateFactoryBody.
  public final EntityDeletionOrUpdateAdapter<FactoryBody> __updateAdapterOfFactoryBody;

  // Reusable DELETE statement; each use must acquire it and later release it, as
  // deleteAllFactoryBody does.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllFactoryBody;

  public FactoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFactoryBody = new EntityInsertionAdapter<FactoryBody>(__db) {
      @Override
      public String createQuery() {
        // The column list has 37 entries, and binding is 1-based in this same order. `nullif(?,
        // 0)` turns an id of 0 into NULL: a body with id 0 writes NULL into `id`, and any other
        // id, such as 1, is written as given. INSERT OR ABORT throws on a constraint conflict
        // instead of replacing the existing row.
        return "INSERT OR ABORT INTO `factory` (`id`,`moduleVender`,`moduleMinV`,`moduleMaxV`,`moduleMaxC`,`modulePower`,`noiseLevel`,`power`,`powerLimit`,`powerDispatch`,`deviceTempLimit`,`workMode`,`airConditioner`,`ledType`,`liquidCoolingVender`,`runLedColor`,`idleLedColor`,`faultLedColor`,`runLedEffect`,`idleLedEffect`,`faultLedEffect`,`pluginLedEffect`,`runLedBrightness`,`idleLedBrightness`,`faultLedBrightness`,`ledCnt`,`lightningCheck`,`doorCheck`,`emegency`,`acContactor`,`leanCheck`,`smogCheck`,`waterCheck`,`breakerCheck`,`fireCheck`,`peCheck`,`leakageCheck`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FactoryBody value) {
        // Each index here must match the position of its column in the INSERT text; if one shifts,
        // values land in the wrong columns without any error.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getModuleVender());
        stmt.bindDouble(3, value.getModuleMinV());
        stmt.bindDouble(4, value.getModuleMaxV());
        stmt.bindDouble(5, value.getModuleMaxC());
        stmt.bindDouble(6, value.getModulePower());
        stmt.bindLong(7, value.getNoiseLevel());
        stmt.bindDouble(8, value.getPower());
        stmt.bindDouble(9, value.getPowerLimit());
        stmt.bindLong(10, value.getPowerDispatch());
        stmt.bindLong(11, value.getDeviceTempLimit());
        stmt.bindLong(12, value.getWorkMode());
        stmt.bindLong(13, value.getAirConditioner());
        stmt.bindLong(14, value.getLedType());
        stmt.bindLong(15, value.getLiquidCoolingVender());
        stmt.bindLong(16, value.getRunLedColor());
        stmt.bindLong(17, value.getIdleLedColor());
        stmt.bindLong(18, value.getFaultLedColor());
        stmt.bindLong(19, value.getRunLedEffect());
        stmt.bindLong(20, value.getIdleLedEffect());
        stmt.bindLong(21, value.getFaultLedEffect());
        stmt.bindLong(22, value.getPluginLedEffect());
        stmt.bindLong(23, value.getRunLedBrightness());
        stmt.bindLong(24, value.getIdleLedBrightness());
        stmt.bindLong(25, value.getFaultLedBrightness());
        stmt.bindLong(26, value.getLedCnt());
        // Booleans have no SQLite type, so each check flag is bound as 1 for true and 0 for false.
        // getFactoryBody reverses this with `!= 0`.
        final int _tmp;
        _tmp = value.getLightningCheck() ? 1 : 0;
        stmt.bindLong(27, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getDoorCheck() ? 1 : 0;
        stmt.bindLong(28, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getEmegency() ? 1 : 0;
        stmt.bindLong(29, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getAcContactor() ? 1 : 0;
        stmt.bindLong(30, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getLeanCheck() ? 1 : 0;
        stmt.bindLong(31, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getSmogCheck() ? 1 : 0;
        stmt.bindLong(32, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getWaterCheck() ? 1 : 0;
        stmt.bindLong(33, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getBreakerCheck() ? 1 : 0;
        stmt.bindLong(34, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getFireCheck() ? 1 : 0;
        stmt.bindLong(35, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.getPeCheck() ? 1 : 0;
        stmt.bindLong(36, _tmp_9);
        // leakageCheck is bound as a plain integer rather than converted from a boolean, and it is
        // read back the same way.
        stmt.bindLong(37, value.getLeakageCheck());
      }
    };
    this.__updateAdapterOfFactoryBody = new EntityDeletionOrUpdateAdapter<FactoryBody>(__db) {
      @Override
      public String createQuery() {
        // The first 37 placeholders set every column, including `id`. The 38th, in the WHERE
        // clause, picks the row. A body whose id has no row updates nothing and raises no error.
        return "UPDATE OR ABORT `factory` SET `id` = ?,`moduleVender` = ?,`moduleMinV` = ?,`moduleMaxV` = ?,`moduleMaxC` = ?,`modulePower` = ?,`noiseLevel` = ?,`power` = ?,`powerLimit` = ?,`powerDispatch` = ?,`deviceTempLimit` = ?,`workMode` = ?,`airConditioner` = ?,`ledType` = ?,`liquidCoolingVender` = ?,`runLedColor` = ?,`idleLedColor` = ?,`faultLedColor` = ?,`runLedEffect` = ?,`idleLedEffect` = ?,`faultLedEffect` = ?,`pluginLedEffect` = ?,`runLedBrightness` = ?,`idleLedBrightness` = ?,`faultLedBrightness` = ?,`ledCnt` = ?,`lightningCheck` = ?,`doorCheck` = ?,`emegency` = ?,`acContactor` = ?,`leanCheck` = ?,`smogCheck` = ?,`waterCheck` = ?,`breakerCheck` = ?,`fireCheck` = ?,`peCheck` = ?,`leakageCheck` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FactoryBody value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getModuleVender());
        stmt.bindDouble(3, value.getModuleMinV());
        stmt.bindDouble(4, value.getModuleMaxV());
        stmt.bindDouble(5, value.getModuleMaxC());
        stmt.bindDouble(6, value.getModulePower());
        stmt.bindLong(7, value.getNoiseLevel());
        stmt.bindDouble(8, value.getPower());
        stmt.bindDouble(9, value.getPowerLimit());
        stmt.bindLong(10, value.getPowerDispatch());
        stmt.bindLong(11, value.getDeviceTempLimit());
        stmt.bindLong(12, value.getWorkMode());
        stmt.bindLong(13, value.getAirConditioner());
        stmt.bindLong(14, value.getLedType());
        stmt.bindLong(15, value.getLiquidCoolingVender());
        stmt.bindLong(16, value.getRunLedColor());
        stmt.bindLong(17, value.getIdleLedColor());
        stmt.bindLong(18, value.getFaultLedColor());
        stmt.bindLong(19, value.getRunLedEffect());
        stmt.bindLong(20, value.getIdleLedEffect());
        stmt.bindLong(21, value.getFaultLedEffect());
        stmt.bindLong(22, value.getPluginLedEffect());
        stmt.bindLong(23, value.getRunLedBrightness());
        stmt.bindLong(24, value.getIdleLedBrightness());
        stmt.bindLong(25, value.getFaultLedBrightness());
        stmt.bindLong(26, value.getLedCnt());
        final int _tmp;
        _tmp = value.getLightningCheck() ? 1 : 0;
        stmt.bindLong(27, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getDoorCheck() ? 1 : 0;
        stmt.bindLong(28, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getEmegency() ? 1 : 0;
        stmt.bindLong(29, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getAcContactor() ? 1 : 0;
        stmt.bindLong(30, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getLeanCheck() ? 1 : 0;
        stmt.bindLong(31, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getSmogCheck() ? 1 : 0;
        stmt.bindLong(32, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getWaterCheck() ? 1 : 0;
        stmt.bindLong(33, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getBreakerCheck() ? 1 : 0;
        stmt.bindLong(34, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getFireCheck() ? 1 : 0;
        stmt.bindLong(35, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.getPeCheck() ? 1 : 0;
        stmt.bindLong(36, _tmp_9);
        stmt.bindLong(37, value.getLeakageCheck());
        // The id is bound a second time for the WHERE clause. Because `id = ?` in the SET list
        // gets the same value, the row's key stays unchanged.
        stmt.bindLong(38, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllFactoryBody = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row of `factory` is removed, not just the row with id 1.
        final String _query = "Delete FROM factory";
        return _query;
      }
    };
  }

  @Override
  public void insertFactoryBody(final FactoryBody... factoryBody) {
    // Room's guard against running this blocking call inside a suspending transaction; it throws
    // before any work is done.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts each element of the varargs array in order within the one open transaction. With
      // two bodies where the second conflicts, the exception skips setTransactionSuccessful, so
      // the first insert is rolled back too. An empty array inserts nothing and commits an empty
      // transaction.
      __insertionAdapterOfFactoryBody.insert(factoryBody);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when an exception is thrown; without the success mark, it rolls
      // back instead of committing.
      __db.endTransaction();
    }
  }

  @Override
  public void updateFactoryBody(final FactoryBody... factoryBody) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Applies the UPDATE once per element. The affected-row count that handleMultiple returns is
      // discarded, so callers cannot tell whether any row matched.
      __updateAdapterOfFactoryBody.handleMultiple(factoryBody);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllFactoryBody() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and released only after it
    // ends, so it stays out of the pool while in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFactoryBody.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is ignored; deleting from an empty table succeeds and changes
      // nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement goes back to the pool only once the
      // transaction has finished.
      __preparedStmtOfDeleteAllFactoryBody.release(_stmt);
    }
  }

  @Override
  public FactoryBody getFactoryBody() {
    // Fixed query for the row whose id is 1; rows with any other id are never returned by this
    // method.
    final String _sql = "SELECT * FROM factory where id = 1";
    // Takes a pooled query object with zero bind arguments; it must be released in `finally` so
    // the pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly with no cancellation signal; the cursor it returns is closed in
    // `finally`.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up before the row is read. If the table lacks any of these
      // columns, an exception is thrown even when the table is empty.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfModuleVender = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleVender");
      final int _cursorIndexOfModuleMinV = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleMinV");
      final int _cursorIndexOfModuleMaxV = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleMaxV");
      final int _cursorIndexOfModuleMaxC = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleMaxC");
      final int _cursorIndexOfModulePower = CursorUtil.getColumnIndexOrThrow(_cursor, "modulePower");
      final int _cursorIndexOfNoiseLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "noiseLevel");
      final int _cursorIndexOfPower = CursorUtil.getColumnIndexOrThrow(_cursor, "power");
      final int _cursorIndexOfPowerLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "powerLimit");
      final int _cursorIndexOfPowerDispatch = CursorUtil.getColumnIndexOrThrow(_cursor, "powerDispatch");
      final int _cursorIndexOfDeviceTempLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTempLimit");
      final int _cursorIndexOfWorkMode = CursorUtil.getColumnIndexOrThrow(_cursor, "workMode");
      final int _cursorIndexOfAirConditioner = CursorUtil.getColumnIndexOrThrow(_cursor, "airConditioner");
      final int _cursorIndexOfLedType = CursorUtil.getColumnIndexOrThrow(_cursor, "ledType");
      final int _cursorIndexOfLiquidCoolingVender = CursorUtil.getColumnIndexOrThrow(_cursor, "liquidCoolingVender");
      final int _cursorIndexOfRunLedColor = CursorUtil.getColumnIndexOrThrow(_cursor, "runLedColor");
      final int _cursorIndexOfIdleLedColor = CursorUtil.getColumnIndexOrThrow(_cursor, "idleLedColor");
      final int _cursorIndexOfFaultLedColor = CursorUtil.getColumnIndexOrThrow(_cursor, "faultLedColor");
      final int _cursorIndexOfRunLedEffect = CursorUtil.getColumnIndexOrThrow(_cursor, "runLedEffect");
      final int _cursorIndexOfIdleLedEffect = CursorUtil.getColumnIndexOrThrow(_cursor, "idleLedEffect");
      final int _cursorIndexOfFaultLedEffect = CursorUtil.getColumnIndexOrThrow(_cursor, "faultLedEffect");
      final int _cursorIndexOfPluginLedEffect = CursorUtil.getColumnIndexOrThrow(_cursor, "pluginLedEffect");
      final int _cursorIndexOfRunLedBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "runLedBrightness");
      final int _cursorIndexOfIdleLedBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "idleLedBrightness");
      final int _cursorIndexOfFaultLedBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "faultLedBrightness");
      final int _cursorIndexOfLedCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "ledCnt");
      final int _cursorIndexOfLightningCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "lightningCheck");
      final int _cursorIndexOfDoorCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "doorCheck");
      final int _cursorIndexOfEmegency = CursorUtil.getColumnIndexOrThrow(_cursor, "emegency");
      final int _cursorIndexOfAcContactor = CursorUtil.getColumnIndexOrThrow(_cursor, "acContactor");
      final int _cursorIndexOfLeanCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "leanCheck");
      final int _cursorIndexOfSmogCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "smogCheck");
      final int _cursorIndexOfWaterCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "waterCheck");
      final int _cursorIndexOfBreakerCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "breakerCheck");
      final int _cursorIndexOfFireCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "fireCheck");
      final int _cursorIndexOfPeCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "peCheck");
      final int _cursorIndexOfLeakageCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "leakageCheck");
      final FactoryBody _result;
      // Either the id-1 row exists or the cursor is empty; only the first row is read.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpModuleVender;
        _tmpModuleVender = _cursor.getInt(_cursorIndexOfModuleVender);
        final double _tmpModuleMinV;
        // Voltage, current and power columns are read as doubles, matching how they were bound;
        // the other plain columns are read as ints.
        _tmpModuleMinV = _cursor.getDouble(_cursorIndexOfModuleMinV);
        final double _tmpModuleMaxV;
        _tmpModuleMaxV = _cursor.getDouble(_cursorIndexOfModuleMaxV);
        final double _tmpModuleMaxC;
        _tmpModuleMaxC = _cursor.getDouble(_cursorIndexOfModuleMaxC);
        final double _tmpModulePower;
        _tmpModulePower = _cursor.getDouble(_cursorIndexOfModulePower);
        final int _tmpNoiseLevel;
        _tmpNoiseLevel = _cursor.getInt(_cursorIndexOfNoiseLevel);
        final double _tmpPower;
        _tmpPower = _cursor.getDouble(_cursorIndexOfPower);
        final double _tmpPowerLimit;
        _tmpPowerLimit = _cursor.getDouble(_cursorIndexOfPowerLimit);
        final int _tmpPowerDispatch;
        _tmpPowerDispatch = _cursor.getInt(_cursorIndexOfPowerDispatch);
        final int _tmpDeviceTempLimit;
        _tmpDeviceTempLimit = _cursor.getInt(_cursorIndexOfDeviceTempLimit);
        final int _tmpWorkMode;
        _tmpWorkMode = _cursor.getInt(_cursorIndexOfWorkMode);
        final int _tmpAirConditioner;
        _tmpAirConditioner = _cursor.getInt(_cursorIndexOfAirConditioner);
        final int _tmpLedType;
        _tmpLedType = _cursor.getInt(_cursorIndexOfLedType);
        final int _tmpLiquidCoolingVender;
        _tmpLiquidCoolingVender = _cursor.getInt(_cursorIndexOfLiquidCoolingVender);
        final int _tmpRunLedColor;
        _tmpRunLedColor = _cursor.getInt(_cursorIndexOfRunLedColor);
        final int _tmpIdleLedColor;
        _tmpIdleLedColor = _cursor.getInt(_cursorIndexOfIdleLedColor);
        final int _tmpFaultLedColor;
        _tmpFaultLedColor = _cursor.getInt(_cursorIndexOfFaultLedColor);
        final int _tmpRunLedEffect;
        _tmpRunLedEffect = _cursor.getInt(_cursorIndexOfRunLedEffect);
        final int _tmpIdleLedEffect;
        _tmpIdleLedEffect = _cursor.getInt(_cursorIndexOfIdleLedEffect);
        final int _tmpFaultLedEffect;
        _tmpFaultLedEffect = _cursor.getInt(_cursorIndexOfFaultLedEffect);
        final int _tmpPluginLedEffect;
        _tmpPluginLedEffect = _cursor.getInt(_cursorIndexOfPluginLedEffect);
        final int _tmpRunLedBrightness;
        _tmpRunLedBrightness = _cursor.getInt(_cursorIndexOfRunLedBrightness);
        final int _tmpIdleLedBrightness;
        _tmpIdleLedBrightness = _cursor.getInt(_cursorIndexOfIdleLedBrightness);
        final int _tmpFaultLedBrightness;
        _tmpFaultLedBrightness = _cursor.getInt(_cursorIndexOfFaultLedBrightness);
        final int _tmpLedCnt;
        _tmpLedCnt = _cursor.getInt(_cursorIndexOfLedCnt);
        final boolean _tmpLightningCheck;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLightningCheck);
        // Any non-zero stored value reads as true. For example, 2 reads as true and 0 as false,
        // mirroring the 1/0 encoding used when binding.
        _tmpLightningCheck = _tmp != 0;
        final boolean _tmpDoorCheck;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDoorCheck);
        _tmpDoorCheck = _tmp_1 != 0;
        final boolean _tmpEmegency;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEmegency);
        _tmpEmegency = _tmp_2 != 0;
        final boolean _tmpAcContactor;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAcContactor);
        _tmpAcContactor = _tmp_3 != 0;
        final boolean _tmpLeanCheck;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfLeanCheck);
        _tmpLeanCheck = _tmp_4 != 0;
        final boolean _tmpSmogCheck;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSmogCheck);
        _tmpSmogCheck = _tmp_5 != 0;
        final boolean _tmpWaterCheck;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfWaterCheck);
        _tmpWaterCheck = _tmp_6 != 0;
        final boolean _tmpBreakerCheck;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfBreakerCheck);
        _tmpBreakerCheck = _tmp_7 != 0;
        final boolean _tmpFireCheck;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfFireCheck);
        _tmpFireCheck = _tmp_8 != 0;
        final boolean _tmpPeCheck;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfPeCheck);
        _tmpPeCheck = _tmp_9 != 0;
        final int _tmpLeakageCheck;
        // Read back as an int with no boolean conversion, matching how it was bound.
        _tmpLeakageCheck = _cursor.getInt(_cursorIndexOfLeakageCheck);
        // The arguments follow the constructor's parameter order, which is the same order as the
        // columns in the INSERT text.
        _result = new FactoryBody(_tmpId,_tmpModuleVender,_tmpModuleMinV,_tmpModuleMaxV,_tmpModuleMaxC,_tmpModulePower,_tmpNoiseLevel,_tmpPower,_tmpPowerLimit,_tmpPowerDispatch,_tmpDeviceTempLimit,_tmpWorkMode,_tmpAirConditioner,_tmpLedType,_tmpLiquidCoolingVender,_tmpRunLedColor,_tmpIdleLedColor,_tmpFaultLedColor,_tmpRunLedEffect,_tmpIdleLedEffect,_tmpFaultLedEffect,_tmpPluginLedEffect,_tmpRunLedBrightness,_tmpIdleLedBrightness,_tmpFaultLedBrightness,_tmpLedCnt,_tmpLightningCheck,_tmpDoorCheck,_tmpEmegency,_tmpAcContactor,_tmpLeanCheck,_tmpSmogCheck,_tmpWaterCheck,_tmpBreakerCheck,_tmpFireCheck,_tmpPeCheck,_tmpLeakageCheck);
      } else {
        // A missing id-1 row gives null rather than an exception, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing only after the cursor is closed returns the query object to Room's pool.
      _statement.release();
    }
  }

  @Override
  public int countFactoryBody() {
    // COUNT(id) counts only rows whose id is not NULL, so it can be lower than the total row
    // count.
    final String _sql = "SELECT COUNT(id) FROM factory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query without GROUP BY always yields one row, so the fallback to 0 covers
      // only a cursor that unexpectedly has no rows.
      if(_cursor.moveToFirst()) {
        // Column 0 is the single COUNT value; an empty table yields 0.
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

  // Returns an empty list because the boolean columns are converted inline above, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
