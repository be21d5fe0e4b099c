/*
 * Stores and loads Connector objects in the `connector` table through Room, mapping every
 * Connector value to its own column. The constructor builds three reusable write helpers on the
 * shared RoomDatabase: an insert adapter, an update adapter and one delete-all statement. The
 * insert and update helpers bind the same 33 values in the same column order. Each write method
 * wraps its work in a transaction on that database. The three read methods turn cursor rows back
 * into Connector objects through the 33-argument constructor, and a count query returns a plain
 * number. Booleans are written as 1 or 0 and read back as true for any nonzero value, and every
 * read closes its cursor and releases its query object in a finally block.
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

import com.drarotor.androidtcu.andserver.model.Connector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ConnectorDao on top of one RoomDatabase. Every public method first asks Room to
 * assert that the call is not made inside a suspending transaction, then runs blocking SQL on the
 * calling thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConnectorDao_Impl implements ConnectorDao {
  // The database every adapter, statement and query in this class runs against. Transactions begin
  // and end on it, so callers that already hold a transaction on the same database take part in
  // it.
  public final RoomDatabase __db;

  // Built once in the constructor and reused by every insertConnector call. It turns each
  // Connector into one INSERT using the SQL from its createQuery.
  public final EntityInsertionAdapter<Connector> __insertionAdapterOfConnector;

  // Built once and reused by updateConnector. It turns each Connector into one UPDATE keyed on
  // that Connector's own id.
  public final EntityDeletionOrUpdateAdapter<Connector> __updateAdapterOfConnector;

  // A single shared DELETE statement. Each use must pair acquire with release so the next caller
  // can reuse it.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllConnector;

  // The database is stored first, and each helper receives it in its constructor. The helpers hold
  // only their SQL and binding logic and prepare a statement when they are first used.
  public ConnectorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert helper whose bind method fills the 33 placeholders of the query below, one per
    // Connector value.
    this.__insertionAdapterOfConnector = new EntityInsertionAdapter<Connector>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement with an error rather than
        // replacing the row. nullif(?, 0) writes NULL into `id` when the bound id is 0, so a
        // Connector with id 0 leaves the key to the database, while one with id 5 is written with
        // id 5 exactly. The column list order fixes which value each placeholder position
        // receives.
        return "INSERT OR ABORT INTO `connector` (`id`,`auxPower`,`connectorIdx`,`ct`,`currentDelay`,`currentLimit`,`dc`,`elecLock`,`fuseCheck`,`gbtVer`,`hwVer`,`insulation`,`liquidCooling`,`outRelay`,`powerLimit`,`preCharge`,`socDelay`,`stopCurrent`,`stopSOC`,`tempLimit`,`type`,`ftAddr`,`secc`,`logLevel`,`seccLogLevel`,`testMode`,`inputUV`,`inputOV`,`discharge`,`dischargeProtocol`,`dischargeMinSOC`,`dischargeMaxCurrent`,`dischargeMaxPower`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder positions are 1-based and must follow the column list in createQuery exactly.
      // Moving a column there without moving its bind call here would store a value under the
      // wrong column.
      @Override
      public void bind(SupportSQLiteStatement stmt, Connector value) {
        // The id goes to position 1, which the query wraps in nullif, so 0 here becomes NULL in
        // the table.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAuxPower());
        stmt.bindLong(3, value.getConnectorIdx());
        stmt.bindLong(4, value.getCt());
        // Fractional values such as the delays and limits are bound with bindDouble and read back
        // with getDouble, while counts, levels and codes use bindLong and getInt.
        stmt.bindDouble(5, value.getCurrentDelay());
        stmt.bindDouble(6, value.getCurrentLimit());
        // A boolean has no bind call of its own, so it is stored as an integer. For example, a dc
        // of true binds 1 and false binds 0, and the reads later treat any nonzero as true.
        final int _tmp;
        _tmp = value.getDc() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getElecLock());
        final int _tmp_1;
        _tmp_1 = value.getFuseCheck() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.getGbtVer());
        stmt.bindLong(11, value.getHwVer());
        stmt.bindLong(12, value.getInsulation());
        final int _tmp_2;
        _tmp_2 = value.getLiquidCooling() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getOutRelay() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        stmt.bindDouble(15, value.getPowerLimit());
        final int _tmp_4;
        _tmp_4 = value.getPreCharge() ? 1 : 0;
        stmt.bindLong(16, _tmp_4);
        stmt.bindLong(17, value.getSocDelay());
        stmt.bindDouble(18, value.getStopCurrent());
        stmt.bindLong(19, value.getStopSOC());
        stmt.bindLong(20, value.getTempLimit());
        stmt.bindLong(21, value.getType());
        stmt.bindLong(22, value.getFtAddr());
        stmt.bindLong(23, value.getSecc());
        stmt.bindLong(24, value.getLogLevel());
        stmt.bindLong(25, value.getSeccLogLevel());
        final int _tmp_5;
        _tmp_5 = value.getTestMode() ? 1 : 0;
        stmt.bindLong(26, _tmp_5);
        stmt.bindLong(27, value.getInputUV());
        stmt.bindLong(28, value.getInputOV());
        final int _tmp_6;
        _tmp_6 = value.getDischarge() ? 1 : 0;
        stmt.bindLong(29, _tmp_6);
        stmt.bindLong(30, value.getDischargeProtocol());
        stmt.bindLong(31, value.getDischargeMinSOC());
        stmt.bindDouble(32, value.getDischargeMaxCurrent());
        stmt.bindDouble(33, value.getDischargeMaxPower());
      }
    };
    // Update helper. It shares the 33-column binding order of the insert helper and adds the id
    // once more for the WHERE clause.
    this.__updateAdapterOfConnector = new EntityDeletionOrUpdateAdapter<Connector>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten, including `id` itself, and the target row is the one whose
        // id equals the Connector's id. If no row has that id, nothing changes and no error is
        // raised. OR ABORT fails the statement on a constraint conflict.
        return "UPDATE OR ABORT `connector` SET `id` = ?,`auxPower` = ?,`connectorIdx` = ?,`ct` = ?,`currentDelay` = ?,`currentLimit` = ?,`dc` = ?,`elecLock` = ?,`fuseCheck` = ?,`gbtVer` = ?,`hwVer` = ?,`insulation` = ?,`liquidCooling` = ?,`outRelay` = ?,`powerLimit` = ?,`preCharge` = ?,`socDelay` = ?,`stopCurrent` = ?,`stopSOC` = ?,`tempLimit` = ?,`type` = ?,`ftAddr` = ?,`secc` = ?,`logLevel` = ?,`seccLogLevel` = ?,`testMode` = ?,`inputUV` = ?,`inputOV` = ?,`discharge` = ?,`dischargeProtocol` = ?,`dischargeMinSOC` = ?,`dischargeMaxCurrent` = ?,`dischargeMaxPower` = ? WHERE `id` = ?";
      }

      // Positions 1 to 33 mirror the insert binding. Position 34 feeds the WHERE clause, so a
      // column added to the SET list pushes the WHERE placeholder to a higher number.
      @Override
      public void bind(SupportSQLiteStatement stmt, Connector value) {
        // Unlike the insert path, id 0 is bound as 0 here, because there is no nullif. An update
        // for id 0 therefore matches only a row whose id is literally 0.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAuxPower());
        stmt.bindLong(3, value.getConnectorIdx());
        stmt.bindLong(4, value.getCt());
        stmt.bindDouble(5, value.getCurrentDelay());
        stmt.bindDouble(6, value.getCurrentLimit());
        final int _tmp;
        _tmp = value.getDc() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getElecLock());
        final int _tmp_1;
        _tmp_1 = value.getFuseCheck() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.getGbtVer());
        stmt.bindLong(11, value.getHwVer());
        stmt.bindLong(12, value.getInsulation());
        final int _tmp_2;
        _tmp_2 = value.getLiquidCooling() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getOutRelay() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        stmt.bindDouble(15, value.getPowerLimit());
        final int _tmp_4;
        _tmp_4 = value.getPreCharge() ? 1 : 0;
        stmt.bindLong(16, _tmp_4);
        stmt.bindLong(17, value.getSocDelay());
        stmt.bindDouble(18, value.getStopCurrent());
        stmt.bindLong(19, value.getStopSOC());
        stmt.bindLong(20, value.getTempLimit());
        stmt.bindLong(21, value.getType());
        stmt.bindLong(22, value.getFtAddr());
        stmt.bindLong(23, value.getSecc());
        stmt.bindLong(24, value.getLogLevel());
        stmt.bindLong(25, value.getSeccLogLevel());
        final int _tmp_5;
        _tmp_5 = value.getTestMode() ? 1 : 0;
        stmt.bindLong(26, _tmp_5);
        stmt.bindLong(27, value.getInputUV());
        stmt.bindLong(28, value.getInputOV());
        final int _tmp_6;
        _tmp_6 = value.getDischarge() ? 1 : 0;
        stmt.bindLong(29, _tmp_6);
        stmt.bindLong(30, value.getDischargeProtocol());
        stmt.bindLong(31, value.getDischargeMinSOC());
        stmt.bindDouble(32, value.getDischargeMaxCurrent());
        stmt.bindDouble(33, value.getDischargeMaxPower());
        // The same id is bound as the new value at position 1 and as the match key here. A normal
        // update keeps the row's key unchanged and only rewrites the other 32 columns.
        stmt.bindLong(34, value.getId());
      }
    };
    // Shared statement for deleteAllConnector, prepared from createQuery and handed out through
    // acquire.
    this.__preparedStmtOfDeleteAllConnector = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every connector row is removed.
        final String _query = "Delete FROM connector";
        return _query;
      }
    };
  }

  // Inserts all given Connectors inside one transaction. If any row fails, for example on an OR
  // ABORT conflict, the exception propagates and none of the batch is committed. An empty array
  // still opens and commits an empty transaction.
  @Override
  public void insertConnector(final Connector... connector) {
    // Runs before the transaction starts, so a misuse is reported before any lock is taken.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConnector.insert(connector);
      // Reached only if every insert succeeded. Without this call, endTransaction would roll back
      // even a fully successful batch.
      __db.setTransactionSuccessful();
    } finally {
      // Always runs, closing the transaction begun above. It commits if the transaction was marked
      // successful and rolls back otherwise.
      __db.endTransaction();
    }
  }

  // Updates all given Connectors in one transaction, matching each one by id. A Connector whose id
  // has no row changes nothing and does not abort the batch, while a thrown error rolls back every
  // update in the batch.
  @Override
  public void updateConnector(final Connector... connector) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs the update once per Connector. The count of affected rows it returns is not
      // passed to the caller.
      __updateAdapterOfConnector.handleMultiple(connector);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the connector table in one transaction. Connectors inserted later with id 0 still
  // receive keys chosen by the database.
  @Override
  public void deleteAllConnector() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction opens and given back in the finally
    // block. This way it is returned for reuse even when the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllConnector.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, which this method discards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the statement is not handed to another caller while
      // this transaction is still open.
      __preparedStmtOfDeleteAllConnector.release(_stmt);
    }
  }

  // Reads every connector row into a new list in the order the cursor returns them. There is no
  // ORDER BY, so callers should not rely on any particular order.
  @Override
  public List<Connector> getAllConnector() {
    final String _sql = "SELECT * FROM connector";
    // Takes a query object with zero argument slots, which must be handed back with release once
    // the cursor is finished.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread with no cancellation signal. The cursor stays open
    // until the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column position is looked up by name once, before any rows are read. If the table
      // lacks any of the 33 names, the lookup throws, and the finally block still closes the
      // cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAuxPower = CursorUtil.getColumnIndexOrThrow(_cursor, "auxPower");
      final int _cursorIndexOfConnectorIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorIdx");
      final int _cursorIndexOfCt = CursorUtil.getColumnIndexOrThrow(_cursor, "ct");
      final int _cursorIndexOfCurrentDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDelay");
      final int _cursorIndexOfCurrentLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLimit");
      final int _cursorIndexOfDc = CursorUtil.getColumnIndexOrThrow(_cursor, "dc");
      final int _cursorIndexOfElecLock = CursorUtil.getColumnIndexOrThrow(_cursor, "elecLock");
      final int _cursorIndexOfFuseCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "fuseCheck");
      final int _cursorIndexOfGbtVer = CursorUtil.getColumnIndexOrThrow(_cursor, "gbtVer");
      final int _cursorIndexOfHwVer = CursorUtil.getColumnIndexOrThrow(_cursor, "hwVer");
      final int _cursorIndexOfInsulation = CursorUtil.getColumnIndexOrThrow(_cursor, "insulation");
      final int _cursorIndexOfLiquidCooling = CursorUtil.getColumnIndexOrThrow(_cursor, "liquidCooling");
      final int _cursorIndexOfOutRelay = CursorUtil.getColumnIndexOrThrow(_cursor, "outRelay");
      final int _cursorIndexOfPowerLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "powerLimit");
      final int _cursorIndexOfPreCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "preCharge");
      final int _cursorIndexOfSocDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "socDelay");
      final int _cursorIndexOfStopCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCurrent");
      final int _cursorIndexOfStopSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "stopSOC");
      final int _cursorIndexOfTempLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "tempLimit");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFtAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "ftAddr");
      final int _cursorIndexOfSecc = CursorUtil.getColumnIndexOrThrow(_cursor, "secc");
      final int _cursorIndexOfLogLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "logLevel");
      final int _cursorIndexOfSeccLogLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "seccLogLevel");
      final int _cursorIndexOfTestMode = CursorUtil.getColumnIndexOrThrow(_cursor, "testMode");
      final int _cursorIndexOfInputUV = CursorUtil.getColumnIndexOrThrow(_cursor, "inputUV");
      final int _cursorIndexOfInputOV = CursorUtil.getColumnIndexOrThrow(_cursor, "inputOV");
      final int _cursorIndexOfDischarge = CursorUtil.getColumnIndexOrThrow(_cursor, "discharge");
      final int _cursorIndexOfDischargeProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "dischargeProtocol");
      final int _cursorIndexOfDischargeMinSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "dischargeMinSOC");
      final int _cursorIndexOfDischargeMaxCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "dischargeMaxCurrent");
      final int _cursorIndexOfDischargeMaxPower = CursorUtil.getColumnIndexOrThrow(_cursor, "dischargeMaxPower");
      // Sized to the row count so the list does not grow during the loop.
      final List<Connector> _result = new ArrayList<Connector>(_cursor.getCount());
      // The cursor starts before the first row, so each moveToNext advances one row. An empty
      // table skips the loop and returns an empty list, never null.
      while (_cursor.moveToNext()) {
        final Connector _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpAuxPower;
        _tmpAuxPower = _cursor.getInt(_cursorIndexOfAuxPower);
        final int _tmpConnectorIdx;
        _tmpConnectorIdx = _cursor.getInt(_cursorIndexOfConnectorIdx);
        final int _tmpCt;
        _tmpCt = _cursor.getInt(_cursorIndexOfCt);
        final double _tmpCurrentDelay;
        _tmpCurrentDelay = _cursor.getDouble(_cursorIndexOfCurrentDelay);
        final double _tmpCurrentLimit;
        _tmpCurrentLimit = _cursor.getDouble(_cursorIndexOfCurrentLimit);
        final boolean _tmpDc;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDc);
        // Turns the stored integer back into a boolean. For example, 1 becomes true, 0 becomes
        // false, and any other nonzero such as 2 also becomes true.
        _tmpDc = _tmp != 0;
        final int _tmpElecLock;
        _tmpElecLock = _cursor.getInt(_cursorIndexOfElecLock);
        final boolean _tmpFuseCheck;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFuseCheck);
        _tmpFuseCheck = _tmp_1 != 0;
        final int _tmpGbtVer;
        _tmpGbtVer = _cursor.getInt(_cursorIndexOfGbtVer);
        final int _tmpHwVer;
        _tmpHwVer = _cursor.getInt(_cursorIndexOfHwVer);
        final int _tmpInsulation;
        _tmpInsulation = _cursor.getInt(_cursorIndexOfInsulation);
        final boolean _tmpLiquidCooling;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLiquidCooling);
        _tmpLiquidCooling = _tmp_2 != 0;
        final boolean _tmpOutRelay;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfOutRelay);
        _tmpOutRelay = _tmp_3 != 0;
        final double _tmpPowerLimit;
        _tmpPowerLimit = _cursor.getDouble(_cursorIndexOfPowerLimit);
        final boolean _tmpPreCharge;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfPreCharge);
        _tmpPreCharge = _tmp_4 != 0;
        final int _tmpSocDelay;
        _tmpSocDelay = _cursor.getInt(_cursorIndexOfSocDelay);
        final double _tmpStopCurrent;
        _tmpStopCurrent = _cursor.getDouble(_cursorIndexOfStopCurrent);
        final int _tmpStopSOC;
        _tmpStopSOC = _cursor.getInt(_cursorIndexOfStopSOC);
        final int _tmpTempLimit;
        _tmpTempLimit = _cursor.getInt(_cursorIndexOfTempLimit);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpFtAddr;
        _tmpFtAddr = _cursor.getInt(_cursorIndexOfFtAddr);
        final int _tmpSecc;
        _tmpSecc = _cursor.getInt(_cursorIndexOfSecc);
        final int _tmpLogLevel;
        _tmpLogLevel = _cursor.getInt(_cursorIndexOfLogLevel);
        final int _tmpSeccLogLevel;
        _tmpSeccLogLevel = _cursor.getInt(_cursorIndexOfSeccLogLevel);
        final boolean _tmpTestMode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfTestMode);
        _tmpTestMode = _tmp_5 != 0;
        final int _tmpInputUV;
        _tmpInputUV = _cursor.getInt(_cursorIndexOfInputUV);
        final int _tmpInputOV;
        _tmpInputOV = _cursor.getInt(_cursorIndexOfInputOV);
        final boolean _tmpDischarge;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfDischarge);
        _tmpDischarge = _tmp_6 != 0;
        final int _tmpDischargeProtocol;
        _tmpDischargeProtocol = _cursor.getInt(_cursorIndexOfDischargeProtocol);
        final int _tmpDischargeMinSOC;
        _tmpDischargeMinSOC = _cursor.getInt(_cursorIndexOfDischargeMinSOC);
        final double _tmpDischargeMaxCurrent;
        _tmpDischargeMaxCurrent = _cursor.getDouble(_cursorIndexOfDischargeMaxCurrent);
        final double _tmpDischargeMaxPower;
        _tmpDischargeMaxPower = _cursor.getDouble(_cursorIndexOfDischargeMaxPower);
        // The arguments are in column-list order. A Connector constructor that takes its values in
        // a different order would silently swap same-typed fields, such as two ints.
        _item = new Connector(_tmpId,_tmpAuxPower,_tmpConnectorIdx,_tmpCt,_tmpCurrentDelay,_tmpCurrentLimit,_tmpDc,_tmpElecLock,_tmpFuseCheck,_tmpGbtVer,_tmpHwVer,_tmpInsulation,_tmpLiquidCooling,_tmpOutRelay,_tmpPowerLimit,_tmpPreCharge,_tmpSocDelay,_tmpStopCurrent,_tmpStopSOC,_tmpTempLimit,_tmpType,_tmpFtAddr,_tmpSecc,_tmpLogLevel,_tmpSeccLogLevel,_tmpTestMode,_tmpInputUV,_tmpInputOV,_tmpDischarge,_tmpDischargeProtocol,_tmpDischargeMinSOC,_tmpDischargeMaxCurrent,_tmpDischargeMaxPower);
        _result.add(_item);
      }
      // Returned before the finally block runs. The Connector objects are fully built, so closing
      // the cursor afterwards does not affect them.
      return _result;
    } finally {
      // Closing the cursor and releasing the query object happen on both normal return and
      // exceptions, such as a missing column.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the Connector whose connectorIdx equals idx, or null if none matches. If several rows
  // share that index, only the first row the cursor yields is used, and with no ORDER BY that
  // choice is not fixed.
  @Override
  public Connector queryConnectorByIdx(final int idx) {
    final String _sql = "SELECT * FROM connector WHERE connectorIdx = ?";
    // One argument slot is reserved for the single placeholder in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument indexes are 1-based like the statement placeholders. The int idx is bound as a
    // long.
    _statement.bindLong(_argIndex, idx);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The same by-name column lookup as in getAllConnector. It runs even when no row matches, so
      // a missing column throws before the null check.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAuxPower = CursorUtil.getColumnIndexOrThrow(_cursor, "auxPower");
      final int _cursorIndexOfConnectorIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorIdx");
      final int _cursorIndexOfCt = CursorUtil.getColumnIndexOrThrow(_cursor, "ct");
      final int _cursorIndexOfCurrentDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDelay");
      final int _cursorIndexOfCurrentLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLimit");
      final int _cursorIndexOfDc = CursorUtil.getColumnIndexOrThrow(_cursor, "dc");
      final int _cursorIndexOfElecLock = CursorUtil.getColumnIndexOrThrow(_cursor, "elecLock");
      final int _cursorIndexOfFuseCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "fuseCheck");
      final int _cursorIndexOfGbtVer = CursorUtil.getColumnIndexOrThrow(_cursor, "gbtVer");
      final int _cursorIndexOfHwVer = CursorUtil.getColumnIndexOrThrow(_cursor, "hwVer");
      final int _cursorIndexOfInsulation = CursorUtil.getColumnIndexOrThrow(_cursor, "insulation");
      final int _cursorIndexOfLiquidCooling = CursorUtil.getColumnIndexOrThrow(_cursor, "liquidCooling");
      final int _cursorIndexOfOutRelay = CursorUtil.getColumnIndexOrThrow(_cursor, "outRelay");
      final int _cursorIndexOfPowerLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "powerLimit");
      final int _cursorIndexOfPreCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "preCharge");
      final int _cursorIndexOfSocDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "socDelay");
      final int _cursorIndexOfStopCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCurrent");
      final int _cursorIndexOfStopSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "stopSOC");
      final int _cursorIndexOfTempLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "tempLimit");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFtAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "ftAddr");
      final int _cursorIndexOfSecc = CursorUtil.getColumnIndexOrThrow(_cursor, "secc");
      final int _cursorIndexOfLogLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "logLevel");
      final int _cursorIndexOfSeccLogLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "seccLogLevel");
      final int _cursorIndexOfTestMode = CursorUtil.getColumnIndexOrThrow(_cursor, "testMode");
      final int _cursorIndexOfInputUV = CursorUtil.getColumnIndexOrThrow(_cursor, "inputUV");
      final int _cursorIndexOfInputOV = CursorUtil.getColumnIndexOrThrow(_cursor, "inputOV");
      final int _cursorIndexOfDischarge = CursorUtil.getColumnIndexOrThrow(_cursor, "discharge");
      final int _cursorIndexOfDischargeProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "dischargeProtocol");
      final int _cursorIndexOfDischargeMinSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "dischargeMinSOC");
      final int _cursorIndexOfDischargeMaxCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "dischargeMaxCurrent");
      final int _cursorIndexOfDischargeMaxPower = CursorUtil.getColumnIndexOrThrow(_cursor, "dischargeMaxPower");
      final Connector _result;
      // moveToFirst is false when the query matched nothing. Only the first row is read, and any
      // others are ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpAuxPower;
        _tmpAuxPower = _cursor.getInt(_cursorIndexOfAuxPower);
        final int _tmpConnectorIdx;
        _tmpConnectorIdx = _cursor.getInt(_cursorIndexOfConnectorIdx);
        final int _tmpCt;
        _tmpCt = _cursor.getInt(_cursorIndexOfCt);
        final double _tmpCurrentDelay;
        _tmpCurrentDelay = _cursor.getDouble(_cursorIndexOfCurrentDelay);
        final double _tmpCurrentLimit;
        _tmpCurrentLimit = _cursor.getDouble(_cursorIndexOfCurrentLimit);
        final boolean _tmpDc;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDc);
        _tmpDc = _tmp != 0;
        final int _tmpElecLock;
        _tmpElecLock = _cursor.getInt(_cursorIndexOfElecLock);
        final boolean _tmpFuseCheck;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFuseCheck);
        _tmpFuseCheck = _tmp_1 != 0;
        final int _tmpGbtVer;
        _tmpGbtVer = _cursor.getInt(_cursorIndexOfGbtVer);
        final int _tmpHwVer;
        _tmpHwVer = _cursor.getInt(_cursorIndexOfHwVer);
        final int _tmpInsulation;
        _tmpInsulation = _cursor.getInt(_cursorIndexOfInsulation);
        final boolean _tmpLiquidCooling;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLiquidCooling);
        _tmpLiquidCooling = _tmp_2 != 0;
        final boolean _tmpOutRelay;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfOutRelay);
        _tmpOutRelay = _tmp_3 != 0;
        final double _tmpPowerLimit;
        _tmpPowerLimit = _cursor.getDouble(_cursorIndexOfPowerLimit);
        final boolean _tmpPreCharge;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfPreCharge);
        _tmpPreCharge = _tmp_4 != 0;
        final int _tmpSocDelay;
        _tmpSocDelay = _cursor.getInt(_cursorIndexOfSocDelay);
        final double _tmpStopCurrent;
        _tmpStopCurrent = _cursor.getDouble(_cursorIndexOfStopCurrent);
        final int _tmpStopSOC;
        _tmpStopSOC = _cursor.getInt(_cursorIndexOfStopSOC);
        final int _tmpTempLimit;
        _tmpTempLimit = _cursor.getInt(_cursorIndexOfTempLimit);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpFtAddr;
        _tmpFtAddr = _cursor.getInt(_cursorIndexOfFtAddr);
        final int _tmpSecc;
        _tmpSecc = _cursor.getInt(_cursorIndexOfSecc);
        final int _tmpLogLevel;
        _tmpLogLevel = _cursor.getInt(_cursorIndexOfLogLevel);
        final int _tmpSeccLogLevel;
        _tmpSeccLogLevel = _cursor.getInt(_cursorIndexOfSeccLogLevel);
        final boolean _tmpTestMode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfTestMode);
        _tmpTestMode = _tmp_5 != 0;
        final int _tmpInputUV;
        _tmpInputUV = _cursor.getInt(_cursorIndexOfInputUV);
        final int _tmpInputOV;
        _tmpInputOV = _cursor.getInt(_cursorIndexOfInputOV);
        final boolean _tmpDischarge;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfDischarge);
        _tmpDischarge = _tmp_6 != 0;
        final int _tmpDischargeProtocol;
        _tmpDischargeProtocol = _cursor.getInt(_cursorIndexOfDischargeProtocol);
        final int _tmpDischargeMinSOC;
        _tmpDischargeMinSOC = _cursor.getInt(_cursorIndexOfDischargeMinSOC);
        final double _tmpDischargeMaxCurrent;
        _tmpDischargeMaxCurrent = _cursor.getDouble(_cursorIndexOfDischargeMaxCurrent);
        final double _tmpDischargeMaxPower;
        _tmpDischargeMaxPower = _cursor.getDouble(_cursorIndexOfDischargeMaxPower);
        // Built from the first matching row with the same argument order used in getAllConnector.
        _result = new Connector(_tmpId,_tmpAuxPower,_tmpConnectorIdx,_tmpCt,_tmpCurrentDelay,_tmpCurrentLimit,_tmpDc,_tmpElecLock,_tmpFuseCheck,_tmpGbtVer,_tmpHwVer,_tmpInsulation,_tmpLiquidCooling,_tmpOutRelay,_tmpPowerLimit,_tmpPreCharge,_tmpSocDelay,_tmpStopCurrent,_tmpStopSOC,_tmpTempLimit,_tmpType,_tmpFtAddr,_tmpSecc,_tmpLogLevel,_tmpSeccLogLevel,_tmpTestMode,_tmpInputUV,_tmpInputOV,_tmpDischarge,_tmpDischargeProtocol,_tmpDischargeMinSOC,_tmpDischargeMaxCurrent,_tmpDischargeMaxPower);
      } else {
        // No connector has this index. Callers must handle the null.
        _result = null;
      }
      return _result;
    } finally {
      // Releases the cursor and query object whether a Connector, null or an exception results.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the Connector whose ftAddr equals the given value, or null if none matches. It reads
  // rows exactly like queryConnectorByIdx, and when several rows share the ftAddr only the first
  // one the cursor yields is returned.
  @Override
  public Connector queryConnectorByAdder(final int ftAddr) {
    final String _sql = "SELECT * FROM connector WHERE ftAddr = ?";
    // One slot for the ftAddr placeholder. The query object is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The ftAddr is bound at position 1, the only placeholder in the WHERE clause.
    _statement.bindLong(_argIndex, ftAddr);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Resolves all 33 column positions before checking for a row. The whole table shape is
      // required even when the filter matches nothing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAuxPower = CursorUtil.getColumnIndexOrThrow(_cursor, "auxPower");
      final int _cursorIndexOfConnectorIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorIdx");
      final int _cursorIndexOfCt = CursorUtil.getColumnIndexOrThrow(_cursor, "ct");
      final int _cursorIndexOfCurrentDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDelay");
      final int _cursorIndexOfCurrentLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLimit");
      final int _cursorIndexOfDc = CursorUtil.getColumnIndexOrThrow(_cursor, "dc");
      final int _cursorIndexOfElecLock = CursorUtil.getColumnIndexOrThrow(_cursor, "elecLock");
      final int _cursorIndexOfFuseCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "fuseCheck");
      final int _cursorIndexOfGbtVer = CursorUtil.getColumnIndexOrThrow(_cursor, "gbtVer");
      final int _cursorIndexOfHwVer = CursorUtil.getColumnIndexOrThrow(_cursor, "hwVer");
      final int _cursorIndexOfInsulation = CursorUtil.getColumnIndexOrThrow(_cursor, "insulation");
      final int _cursorIndexOfLiquidCooling = CursorUtil.getColumnIndexOrThrow(_cursor, "liquidCooling");
      final int _cursorIndexOfOutRelay = CursorUtil.getColumnIndexOrThrow(_cursor, "outRelay");
      final int _cursorIndexOfPowerLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "powerLimit");
      final int _cursorIndexOfPreCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "preCharge");
      final int _cursorIndexOfSocDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "socDelay");
      final int _cursorIndexOfStopCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCurrent");
      final int _cursorIndexOfStopSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "stopSOC");
      final int _cursorIndexOfTempLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "tempLimit");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFtAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "ftAddr");
      final int _cursorIndexOfSecc = CursorUtil.getColumnIndexOrThrow(_cursor, "secc");
      final int _cursorIndexOfLogLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "logLevel");
      final int _cursorIndexOfSeccLogLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "seccLogLevel");
      final int _cursorIndexOfTestMode = CursorUtil.getColumnIndexOrThrow(_cursor, "testMode");
      final int _cursorIndexOfInputUV = CursorUtil.getColumnIndexOrThrow(_cursor, "inputUV");
      final int _cursorIndexOfInputOV = CursorUtil.getColumnIndexOrThrow(_cursor, "inputOV");
      final int _cursorIndexOfDischarge = CursorUtil.getColumnIndexOrThrow(_cursor, "discharge");
      final int _cursorIndexOfDischargeProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "dischargeProtocol");
      final int _cursorIndexOfDischargeMinSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "dischargeMinSOC");
      final int _cursorIndexOfDischargeMaxCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "dischargeMaxCurrent");
      final int _cursorIndexOfDischargeMaxPower = CursorUtil.getColumnIndexOrThrow(_cursor, "dischargeMaxPower");
      final Connector _result;
      // false means no row has this ftAddr, and the null branch below is taken.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpAuxPower;
        _tmpAuxPower = _cursor.getInt(_cursorIndexOfAuxPower);
        final int _tmpConnectorIdx;
        _tmpConnectorIdx = _cursor.getInt(_cursorIndexOfConnectorIdx);
        final int _tmpCt;
        _tmpCt = _cursor.getInt(_cursorIndexOfCt);
        final double _tmpCurrentDelay;
        _tmpCurrentDelay = _cursor.getDouble(_cursorIndexOfCurrentDelay);
        final double _tmpCurrentLimit;
        _tmpCurrentLimit = _cursor.getDouble(_cursorIndexOfCurrentLimit);
        final boolean _tmpDc;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDc);
        _tmpDc = _tmp != 0;
        final int _tmpElecLock;
        _tmpElecLock = _cursor.getInt(_cursorIndexOfElecLock);
        final boolean _tmpFuseCheck;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFuseCheck);
        _tmpFuseCheck = _tmp_1 != 0;
        final int _tmpGbtVer;
        _tmpGbtVer = _cursor.getInt(_cursorIndexOfGbtVer);
        final int _tmpHwVer;
        _tmpHwVer = _cursor.getInt(_cursorIndexOfHwVer);
        final int _tmpInsulation;
        _tmpInsulation = _cursor.getInt(_cursorIndexOfInsulation);
        final boolean _tmpLiquidCooling;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLiquidCooling);
        _tmpLiquidCooling = _tmp_2 != 0;
        final boolean _tmpOutRelay;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfOutRelay);
        _tmpOutRelay = _tmp_3 != 0;
        final double _tmpPowerLimit;
        _tmpPowerLimit = _cursor.getDouble(_cursorIndexOfPowerLimit);
        final boolean _tmpPreCharge;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfPreCharge);
        _tmpPreCharge = _tmp_4 != 0;
        final int _tmpSocDelay;
        _tmpSocDelay = _cursor.getInt(_cursorIndexOfSocDelay);
        final double _tmpStopCurrent;
        _tmpStopCurrent = _cursor.getDouble(_cursorIndexOfStopCurrent);
        final int _tmpStopSOC;
        _tmpStopSOC = _cursor.getInt(_cursorIndexOfStopSOC);
        final int _tmpTempLimit;
        _tmpTempLimit = _cursor.getInt(_cursorIndexOfTempLimit);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpFtAddr;
        _tmpFtAddr = _cursor.getInt(_cursorIndexOfFtAddr);
        final int _tmpSecc;
        _tmpSecc = _cursor.getInt(_cursorIndexOfSecc);
        final int _tmpLogLevel;
        _tmpLogLevel = _cursor.getInt(_cursorIndexOfLogLevel);
        final int _tmpSeccLogLevel;
        _tmpSeccLogLevel = _cursor.getInt(_cursorIndexOfSeccLogLevel);
        final boolean _tmpTestMode;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfTestMode);
        _tmpTestMode = _tmp_5 != 0;
        final int _tmpInputUV;
        _tmpInputUV = _cursor.getInt(_cursorIndexOfInputUV);
        final int _tmpInputOV;
        _tmpInputOV = _cursor.getInt(_cursorIndexOfInputOV);
        final boolean _tmpDischarge;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfDischarge);
        _tmpDischarge = _tmp_6 != 0;
        final int _tmpDischargeProtocol;
        _tmpDischargeProtocol = _cursor.getInt(_cursorIndexOfDischargeProtocol);
        final int _tmpDischargeMinSOC;
        _tmpDischargeMinSOC = _cursor.getInt(_cursorIndexOfDischargeMinSOC);
        final double _tmpDischargeMaxCurrent;
        _tmpDischargeMaxCurrent = _cursor.getDouble(_cursorIndexOfDischargeMaxCurrent);
        final double _tmpDischargeMaxPower;
        _tmpDischargeMaxPower = _cursor.getDouble(_cursorIndexOfDischargeMaxPower);
        // Maps the first matching row field by field in the constructor's argument order.
        _result = new Connector(_tmpId,_tmpAuxPower,_tmpConnectorIdx,_tmpCt,_tmpCurrentDelay,_tmpCurrentLimit,_tmpDc,_tmpElecLock,_tmpFuseCheck,_tmpGbtVer,_tmpHwVer,_tmpInsulation,_tmpLiquidCooling,_tmpOutRelay,_tmpPowerLimit,_tmpPreCharge,_tmpSocDelay,_tmpStopCurrent,_tmpStopSOC,_tmpTempLimit,_tmpType,_tmpFtAddr,_tmpSecc,_tmpLogLevel,_tmpSeccLogLevel,_tmpTestMode,_tmpInputUV,_tmpInputOV,_tmpDischarge,_tmpDischargeProtocol,_tmpDischargeMinSOC,_tmpDischargeMaxCurrent,_tmpDischargeMaxPower);
      } else {
        // No connector has this ftAddr. Callers receive null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      // Always frees the cursor and the query object, including after an exception from a column
      // lookup.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns how many connector rows have a non-null id. COUNT(id) skips rows whose id is NULL.
  @Override
  public int countConnector() {
    // An aggregate without GROUP BY yields exactly one row, even on an empty table, where it
    // reports 0.
    final String _sql = "SELECT COUNT(id) FROM connector";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread. The single-row cursor is closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // With the one-row result of COUNT, this branch is the normal path. The else branch returns
      // 0 if the cursor is somehow empty.
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column the COUNT query returns.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Releases the cursor and the query object after the count has been copied into _result.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every Connector value is bound and read directly as an integer,
  // a double or a 1/0 boolean, with no custom type conversion.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
