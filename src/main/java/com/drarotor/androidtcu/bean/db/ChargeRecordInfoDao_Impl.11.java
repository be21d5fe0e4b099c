package com.drarotor.androidtcu.bean.db;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for charge records. Holds the query that reads the uploaded records
 * whose end time falls within a given range, and maps each row to a ChargeRecordInfo.
 */
public final class ChargeRecordInfoDao_Impl implements ChargeRecordInfoDao {
  /**
   * The database every query in this DAO runs against; the statement and cursor below come from
   * it.
   */
  public final RoomDatabase __db;

  /**
   * Reads all charge records that are marked uploaded and have a non-empty end time inside
   * [startTime, endTime]. It runs synchronously on the calling thread and returns a new list
   * filled from one cursor pass.
   */
  @Override
  public List<ChargeRecordInfo> getRecordsByTimeRange(String startTime, String endTime) {
    // Rows match only if chaEndTime sorts between the bounds as text, both ends included, because
    // the bounds are bound as strings. This gives time order only if every stored value and both
    // bounds share one zero-padded, fixed-width layout. For example, with bounds "10" and "20", a
    // stored "100" is inside the range and a stored "9" is outside it.
    final String _sql = "\n        SELECT * FROM charge_record \n        WHERE chaEndTime BETWEEN ? AND ? \n          AND uploadSuccess = 1 \n          AND chaEndTime IS NOT NULL \n          AND chaEndTime != ''\n    ";
    // The second argument is the placeholder count and must equal the number of '?' in the SQL.
    // The statement comes from a shared pool and has to be released exactly once, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // SQLite placeholders are numbered from 1. Index 1 is the lower bound of BETWEEN and index 2
    // the upper, so swapping the two bindings would match only when both bounds are equal.
    int _argIndex = 1;
    // A null bound is bound as SQL NULL, and BETWEEN with a NULL operand is never true. So a null
    // startTime or endTime returns an empty list rather than an open-ended range.
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    _argIndex = 2;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
    }
    // Room throws here if the call is made on a thread holding a suspending transaction, since
    // this blocking query would run outside that transaction's connection.
    __db.assertNotSuspendingTransaction();
    // The null cancellation signal means the query cannot be cancelled from outside and runs until
    // the cursor is produced.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is resolved once, before the loop, so rows are read by index rather
      // than by name. getColumnIndexOrThrow throws if the SELECT * result lacks a column. Renaming
      // or dropping an entity column without updating this list fails here, inside the try, so the
      // cursor and statement are still released.
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceNumber");
      final int _cursorIndexOfGunLocType = CursorUtil.getColumnIndexOrThrow(_cursor, "gunLocType");
      final int _cursorIndexOfGunNo = CursorUtil.getColumnIndexOrThrow(_cursor, "gunNo");
      final int _cursorIndexOfChargeCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "chargeCardNo");
      final int _cursorIndexOfChaStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "chaStartTime");
      final int _cursorIndexOfChaEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "chaEndTime");
      final int _cursorIndexOfChaTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "chaTotalTime");
      final int _cursorIndexOfStartSoc = CursorUtil.getColumnIndexOrThrow(_cursor, "startSoc");
      final int _cursorIndexOfEndSoc = CursorUtil.getColumnIndexOrThrow(_cursor, "endSoc");
      final int _cursorIndexOfEndReason1 = CursorUtil.getColumnIndexOrThrow(_cursor, "endReason1");
      final int _cursorIndexOfCurrentChaPower = CursorUtil.getColumnIndexOrThrow(_cursor, "currentChaPower");
      final int _cursorIndexOfBeforeEleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "beforeEleValue");
      final int _cursorIndexOfAfterEleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "afterEleValue");
      final int _cursorIndexOfCurrentChaPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "currentChaPrice");
      final int _cursorIndexOfChaBeforeCardMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "chaBeforeCardMoney");
      final int _cursorIndexOfReserve = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve");
      final int _cursorIndexOfIndexes = CursorUtil.getColumnIndexOrThrow(_cursor, "indexes");
      final int _cursorIndexOfSumNum = CursorUtil.getColumnIndexOrThrow(_cursor, "sumNum");
      final int _cursorIndexOfChargingStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingStrategy");
      final int _cursorIndexOfChargingStrategyParams = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingStrategyParams");
      final int _cursorIndexOfCarVIN = CursorUtil.getColumnIndexOrThrow(_cursor, "carVIN");
      final int _cursorIndexOfCarNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "carNumber");
      final int _cursorIndexOfTime01Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time01Power");
      final int _cursorIndexOfTime02Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time02Power");
      final int _cursorIndexOfTime03Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time03Power");
      final int _cursorIndexOfTime04Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time04Power");
      final int _cursorIndexOfTime05Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time05Power");
      final int _cursorIndexOfTime06Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time06Power");
      final int _cursorIndexOfTime07Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time07Power");
      final int _cursorIndexOfTime08Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time08Power");
      final int _cursorIndexOfTime09Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time09Power");
      final int _cursorIndexOfTime10Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time10Power");
      final int _cursorIndexOfTime11Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time11Power");
      final int _cursorIndexOfTime12Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time12Power");
      final int _cursorIndexOfTime13Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time13Power");
      final int _cursorIndexOfTime14Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time14Power");
      final int _cursorIndexOfTime15Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time15Power");
      final int _cursorIndexOfTime16Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time16Power");
      final int _cursorIndexOfTime17Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time17Power");
      final int _cursorIndexOfTime18Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time18Power");
      final int _cursorIndexOfTime19Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time19Power");
      final int _cursorIndexOfTime20Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time20Power");
      final int _cursorIndexOfTime21Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time21Power");
      final int _cursorIndexOfTime22Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time22Power");
      final int _cursorIndexOfTime23Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time23Power");
      final int _cursorIndexOfTime24Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time24Power");
      final int _cursorIndexOfTime25Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time25Power");
      final int _cursorIndexOfTime26Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time26Power");
      final int _cursorIndexOfTime27Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time27Power");
      final int _cursorIndexOfTime28Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time28Power");
      final int _cursorIndexOfTime29Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time29Power");
      final int _cursorIndexOfTime30Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time30Power");
      final int _cursorIndexOfTime31Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time31Power");
      final int _cursorIndexOfTime32Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time32Power");
      final int _cursorIndexOfTime33Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time33Power");
      final int _cursorIndexOfTime34Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time34Power");
      final int _cursorIndexOfTime35Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time35Power");
      final int _cursorIndexOfTime36Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time36Power");
      final int _cursorIndexOfTime37Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time37Power");
      final int _cursorIndexOfTime38Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time38Power");
      final int _cursorIndexOfTime39Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time39Power");
      final int _cursorIndexOfTime40Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time40Power");
      final int _cursorIndexOfTime41Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time41Power");
      final int _cursorIndexOfTime42Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time42Power");
      final int _cursorIndexOfTime43Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time43Power");
      final int _cursorIndexOfTime44Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time44Power");
      final int _cursorIndexOfTime45Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time45Power");
      final int _cursorIndexOfTime46Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time46Power");
      final int _cursorIndexOfTime47Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time47Power");
      final int _cursorIndexOfTime48Power = CursorUtil.getColumnIndexOrThrow(_cursor, "time48Power");
      final int _cursorIndexOfStartMode = CursorUtil.getColumnIndexOrThrow(_cursor, "startMode");
      final int _cursorIndexOfChaSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "chaSerialNumber");
      final int _cursorIndexOfChaServicePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "chaServicePrice");
      final int _cursorIndexOfEndReason2 = CursorUtil.getColumnIndexOrThrow(_cursor, "endReason2");
      final int _cursorIndexOfUploadSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSuccess");
      final int _cursorIndexOfClose = CursorUtil.getColumnIndexOrThrow(_cursor, "close");
      final int _cursorIndexOfPlugInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "plugInTime");
      final int _cursorIndexOfChargeType = CursorUtil.getColumnIndexOrThrow(_cursor, "chargeType");
      // The list is pre-sized from the row count, and the loop adds one item per row in cursor
      // order. No ORDER BY is given, so the order of the result is whatever SQLite returns. When
      // nothing matches, the method returns an empty list, never null.
      final List<ChargeRecordInfo> _result = new ArrayList<ChargeRecordInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChargeRecordInfo _item;
        // recordId, close and chargeType are read with getInt and no null check. A NULL in these
        // columns comes back as 0, indistinguishable from a stored 0.
        final int _tmpRecordId;
        _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
        final String _tmpDeviceNumber;
        // Each nullable text column is checked with isNull first, so a SQL NULL reaches the record
        // as a Java null. An empty string stays an empty string and is not turned into null.
        if (_cursor.isNull(_cursorIndexOfDeviceNumber)) {
          _tmpDeviceNumber = null;
        } else {
          _tmpDeviceNumber = _cursor.getString(_cursorIndexOfDeviceNumber);
        }
        final String _tmpGunLocType;
        if (_cursor.isNull(_cursorIndexOfGunLocType)) {
          _tmpGunLocType = null;
        } else {
          _tmpGunLocType = _cursor.getString(_cursorIndexOfGunLocType);
        }
        final String _tmpGunNo;
        if (_cursor.isNull(_cursorIndexOfGunNo)) {
          _tmpGunNo = null;
        } else {
          _tmpGunNo = _cursor.getString(_cursorIndexOfGunNo);
        }
        final String _tmpChargeCardNo;
        if (_cursor.isNull(_cursorIndexOfChargeCardNo)) {
          _tmpChargeCardNo = null;
        } else {
          _tmpChargeCardNo = _cursor.getString(_cursorIndexOfChargeCardNo);
        }
        final String _tmpChaStartTime;
        if (_cursor.isNull(_cursorIndexOfChaStartTime)) {
          _tmpChaStartTime = null;
        } else {
          _tmpChaStartTime = _cursor.getString(_cursorIndexOfChaStartTime);
        }
        final String _tmpChaEndTime;
        if (_cursor.isNull(_cursorIndexOfChaEndTime)) {
          _tmpChaEndTime = null;
        } else {
          _tmpChaEndTime = _cursor.getString(_cursorIndexOfChaEndTime);
        }
        final String _tmpChaTotalTime;
        if (_cursor.isNull(_cursorIndexOfChaTotalTime)) {
          _tmpChaTotalTime = null;
        } else {
          _tmpChaTotalTime = _cursor.getString(_cursorIndexOfChaTotalTime);
        }
        final String _tmpStartSoc;
        if (_cursor.isNull(_cursorIndexOfStartSoc)) {
          _tmpStartSoc = null;
        } else {
          _tmpStartSoc = _cursor.getString(_cursorIndexOfStartSoc);
        }
        final String _tmpEndSoc;
        if (_cursor.isNull(_cursorIndexOfEndSoc)) {
          _tmpEndSoc = null;
        } else {
          _tmpEndSoc = _cursor.getString(_cursorIndexOfEndSoc);
        }
        final String _tmpEndReason1;
        if (_cursor.isNull(_cursorIndexOfEndReason1)) {
          _tmpEndReason1 = null;
        } else {
          _tmpEndReason1 = _cursor.getString(_cursorIndexOfEndReason1);
        }
        final String _tmpCurrentChaPower;
        if (_cursor.isNull(_cursorIndexOfCurrentChaPower)) {
          _tmpCurrentChaPower = null;
        } else {
          _tmpCurrentChaPower = _cursor.getString(_cursorIndexOfCurrentChaPower);
        }
        final String _tmpBeforeEleValue;
        if (_cursor.isNull(_cursorIndexOfBeforeEleValue)) {
          _tmpBeforeEleValue = null;
        } else {
          _tmpBeforeEleValue = _cursor.getString(_cursorIndexOfBeforeEleValue);
        }
        final String _tmpAfterEleValue;
        if (_cursor.isNull(_cursorIndexOfAfterEleValue)) {
          _tmpAfterEleValue = null;
        } else {
          _tmpAfterEleValue = _cursor.getString(_cursorIndexOfAfterEleValue);
        }
        final String _tmpCurrentChaPrice;
        if (_cursor.isNull(_cursorIndexOfCurrentChaPrice)) {
          _tmpCurrentChaPrice = null;
        } else {
          _tmpCurrentChaPrice = _cursor.getString(_cursorIndexOfCurrentChaPrice);
        }
        final String _tmpChaBeforeCardMoney;
        if (_cursor.isNull(_cursorIndexOfChaBeforeCardMoney)) {
          _tmpChaBeforeCardMoney = null;
        } else {
          _tmpChaBeforeCardMoney = _cursor.getString(_cursorIndexOfChaBeforeCardMoney);
        }
        final String _tmpReserve;
        if (_cursor.isNull(_cursorIndexOfReserve)) {
          _tmpReserve = null;
        } else {
          _tmpReserve = _cursor.getString(_cursorIndexOfReserve);
        }
        final String _tmpIndexes;
        if (_cursor.isNull(_cursorIndexOfIndexes)) {
          _tmpIndexes = null;
        } else {
          _tmpIndexes = _cursor.getString(_cursorIndexOfIndexes);
        }
        final String _tmpSumNum;
        if (_cursor.isNull(_cursorIndexOfSumNum)) {
          _tmpSumNum = null;
        } else {
          _tmpSumNum = _cursor.getString(_cursorIndexOfSumNum);
        }
        final String _tmpChargingStrategy;
        if (_cursor.isNull(_cursorIndexOfChargingStrategy)) {
          _tmpChargingStrategy = null;
        } else {
          _tmpChargingStrategy = _cursor.getString(_cursorIndexOfChargingStrategy);
        }
        final String _tmpChargingStrategyParams;
        if (_cursor.isNull(_cursorIndexOfChargingStrategyParams)) {
          _tmpChargingStrategyParams = null;
        } else {
          _tmpChargingStrategyParams = _cursor.getString(_cursorIndexOfChargingStrategyParams);
        }
        final String _tmpCarVIN;
        if (_cursor.isNull(_cursorIndexOfCarVIN)) {
          _tmpCarVIN = null;
        } else {
          _tmpCarVIN = _cursor.getString(_cursorIndexOfCarVIN);
        }
        final String _tmpCarNumber;
        if (_cursor.isNull(_cursorIndexOfCarNumber)) {
          _tmpCarNumber = null;
        } else {
          _tmpCarNumber = _cursor.getString(_cursorIndexOfCarNumber);
        }
        // The 48 numbered power columns are read one by one in ascending order. They are passed to
        // the constructor in the same ascending positions between carNumber and startMode.
        final String _tmpTime01Power;
        if (_cursor.isNull(_cursorIndexOfTime01Power)) {
          _tmpTime01Power = null;
        } else {
          _tmpTime01Power = _cursor.getString(_cursorIndexOfTime01Power);
        }
        final String _tmpTime02Power;
        if (_cursor.isNull(_cursorIndexOfTime02Power)) {
          _tmpTime02Power = null;
        } else {
          _tmpTime02Power = _cursor.getString(_cursorIndexOfTime02Power);
        }
        final String _tmpTime03Power;
        if (_cursor.isNull(_cursorIndexOfTime03Power)) {
          _tmpTime03Power = null;
        } else {
          _tmpTime03Power = _cursor.getString(_cursorIndexOfTime03Power);
        }
        final String _tmpTime04Power;
        if (_cursor.isNull(_cursorIndexOfTime04Power)) {
          _tmpTime04Power = null;
        } else {
          _tmpTime04Power = _cursor.getString(_cursorIndexOfTime04Power);
        }
        final String _tmpTime05Power;
        if (_cursor.isNull(_cursorIndexOfTime05Power)) {
          _tmpTime05Power = null;
        } else {
          _tmpTime05Power = _cursor.getString(_cursorIndexOfTime05Power);
        }
        final String _tmpTime06Power;
        if (_cursor.isNull(_cursorIndexOfTime06Power)) {
          _tmpTime06Power = null;
        } else {
          _tmpTime06Power = _cursor.getString(_cursorIndexOfTime06Power);
        }
        final String _tmpTime07Power;
        if (_cursor.isNull(_cursorIndexOfTime07Power)) {
          _tmpTime07Power = null;
        } else {
          _tmpTime07Power = _cursor.getString(_cursorIndexOfTime07Power);
        }
        final String _tmpTime08Power;
        if (_cursor.isNull(_cursorIndexOfTime08Power)) {
          _tmpTime08Power = null;
        } else {
          _tmpTime08Power = _cursor.getString(_cursorIndexOfTime08Power);
        }
        final String _tmpTime09Power;
        if (_cursor.isNull(_cursorIndexOfTime09Power)) {
          _tmpTime09Power = null;
        } else {
          _tmpTime09Power = _cursor.getString(_cursorIndexOfTime09Power);
        }
        final String _tmpTime10Power;
        if (_cursor.isNull(_cursorIndexOfTime10Power)) {
          _tmpTime10Power = null;
        } else {
          _tmpTime10Power = _cursor.getString(_cursorIndexOfTime10Power);
        }
        final String _tmpTime11Power;
        if (_cursor.isNull(_cursorIndexOfTime11Power)) {
          _tmpTime11Power = null;
        } else {
          _tmpTime11Power = _cursor.getString(_cursorIndexOfTime11Power);
        }
        final String _tmpTime12Power;
        if (_cursor.isNull(_cursorIndexOfTime12Power)) {
          _tmpTime12Power = null;
        } else {
          _tmpTime12Power = _cursor.getString(_cursorIndexOfTime12Power);
        }
        final String _tmpTime13Power;
        if (_cursor.isNull(_cursorIndexOfTime13Power)) {
          _tmpTime13Power = null;
        } else {
          _tmpTime13Power = _cursor.getString(_cursorIndexOfTime13Power);
        }
        final String _tmpTime14Power;
        if (_cursor.isNull(_cursorIndexOfTime14Power)) {
          _tmpTime14Power = null;
        } else {
          _tmpTime14Power = _cursor.getString(_cursorIndexOfTime14Power);
        }
        final String _tmpTime15Power;
        if (_cursor.isNull(_cursorIndexOfTime15Power)) {
          _tmpTime15Power = null;
        } else {
          _tmpTime15Power = _cursor.getString(_cursorIndexOfTime15Power);
        }
        final String _tmpTime16Power;
        if (_cursor.isNull(_cursorIndexOfTime16Power)) {
          _tmpTime16Power = null;
        } else {
          _tmpTime16Power = _cursor.getString(_cursorIndexOfTime16Power);
        }
        final String _tmpTime17Power;
        if (_cursor.isNull(_cursorIndexOfTime17Power)) {
          _tmpTime17Power = null;
        } else {
          _tmpTime17Power = _cursor.getString(_cursorIndexOfTime17Power);
        }
        final String _tmpTime18Power;
        if (_cursor.isNull(_cursorIndexOfTime18Power)) {
          _tmpTime18Power = null;
        } else {
          _tmpTime18Power = _cursor.getString(_cursorIndexOfTime18Power);
        }
        final String _tmpTime19Power;
        if (_cursor.isNull(_cursorIndexOfTime19Power)) {
          _tmpTime19Power = null;
        } else {
          _tmpTime19Power = _cursor.getString(_cursorIndexOfTime19Power);
        }
        final String _tmpTime20Power;
        if (_cursor.isNull(_cursorIndexOfTime20Power)) {
          _tmpTime20Power = null;
        } else {
          _tmpTime20Power = _cursor.getString(_cursorIndexOfTime20Power);
        }
        final String _tmpTime21Power;
        if (_cursor.isNull(_cursorIndexOfTime21Power)) {
          _tmpTime21Power = null;
        } else {
          _tmpTime21Power = _cursor.getString(_cursorIndexOfTime21Power);
        }
        final String _tmpTime22Power;
        if (_cursor.isNull(_cursorIndexOfTime22Power)) {
          _tmpTime22Power = null;
        } else {
          _tmpTime22Power = _cursor.getString(_cursorIndexOfTime22Power);
        }
        final String _tmpTime23Power;
        if (_cursor.isNull(_cursorIndexOfTime23Power)) {
          _tmpTime23Power = null;
        } else {
          _tmpTime23Power = _cursor.getString(_cursorIndexOfTime23Power);
        }
        final String _tmpTime24Power;
        if (_cursor.isNull(_cursorIndexOfTime24Power)) {
          _tmpTime24Power = null;
        } else {
          _tmpTime24Power = _cursor.getString(_cursorIndexOfTime24Power);
        }
        final String _tmpTime25Power;
        if (_cursor.isNull(_cursorIndexOfTime25Power)) {
          _tmpTime25Power = null;
        } else {
          _tmpTime25Power = _cursor.getString(_cursorIndexOfTime25Power);
        }
        final String _tmpTime26Power;
        if (_cursor.isNull(_cursorIndexOfTime26Power)) {
          _tmpTime26Power = null;
        } else {
          _tmpTime26Power = _cursor.getString(_cursorIndexOfTime26Power);
        }
        final String _tmpTime27Power;
        if (_cursor.isNull(_cursorIndexOfTime27Power)) {
          _tmpTime27Power = null;
        } else {
          _tmpTime27Power = _cursor.getString(_cursorIndexOfTime27Power);
        }
        final String _tmpTime28Power;
        if (_cursor.isNull(_cursorIndexOfTime28Power)) {
          _tmpTime28Power = null;
        } else {
          _tmpTime28Power = _cursor.getString(_cursorIndexOfTime28Power);
        }
        final String _tmpTime29Power;
        if (_cursor.isNull(_cursorIndexOfTime29Power)) {
          _tmpTime29Power = null;
        } else {
          _tmpTime29Power = _cursor.getString(_cursorIndexOfTime29Power);
        }
        final String _tmpTime30Power;
        if (_cursor.isNull(_cursorIndexOfTime30Power)) {
          _tmpTime30Power = null;
        } else {
          _tmpTime30Power = _cursor.getString(_cursorIndexOfTime30Power);
        }
        final String _tmpTime31Power;
        if (_cursor.isNull(_cursorIndexOfTime31Power)) {
          _tmpTime31Power = null;
        } else {
          _tmpTime31Power = _cursor.getString(_cursorIndexOfTime31Power);
        }
        final String _tmpTime32Power;
        if (_cursor.isNull(_cursorIndexOfTime32Power)) {
          _tmpTime32Power = null;
        } else {
          _tmpTime32Power = _cursor.getString(_cursorIndexOfTime32Power);
        }
        final String _tmpTime33Power;
        if (_cursor.isNull(_cursorIndexOfTime33Power)) {
          _tmpTime33Power = null;
        } else {
          _tmpTime33Power = _cursor.getString(_cursorIndexOfTime33Power);
        }
        final String _tmpTime34Power;
        if (_cursor.isNull(_cursorIndexOfTime34Power)) {
          _tmpTime34Power = null;
        } else {
          _tmpTime34Power = _cursor.getString(_cursorIndexOfTime34Power);
        }
        final String _tmpTime35Power;
        if (_cursor.isNull(_cursorIndexOfTime35Power)) {
          _tmpTime35Power = null;
        } else {
          _tmpTime35Power = _cursor.getString(_cursorIndexOfTime35Power);
        }
        final String _tmpTime36Power;
        if (_cursor.isNull(_cursorIndexOfTime36Power)) {
          _tmpTime36Power = null;
        } else {
          _tmpTime36Power = _cursor.getString(_cursorIndexOfTime36Power);
        }
        final String _tmpTime37Power;
        if (_cursor.isNull(_cursorIndexOfTime37Power)) {
          _tmpTime37Power = null;
        } else {
          _tmpTime37Power = _cursor.getString(_cursorIndexOfTime37Power);
        }
        final String _tmpTime38Power;
        if (_cursor.isNull(_cursorIndexOfTime38Power)) {
          _tmpTime38Power = null;
        } else {
          _tmpTime38Power = _cursor.getString(_cursorIndexOfTime38Power);
        }
        final String _tmpTime39Power;
        if (_cursor.isNull(_cursorIndexOfTime39Power)) {
          _tmpTime39Power = null;
        } else {
          _tmpTime39Power = _cursor.getString(_cursorIndexOfTime39Power);
        }
        final String _tmpTime40Power;
        if (_cursor.isNull(_cursorIndexOfTime40Power)) {
          _tmpTime40Power = null;
        } else {
          _tmpTime40Power = _cursor.getString(_cursorIndexOfTime40Power);
        }
        final String _tmpTime41Power;
        if (_cursor.isNull(_cursorIndexOfTime41Power)) {
          _tmpTime41Power = null;
        } else {
          _tmpTime41Power = _cursor.getString(_cursorIndexOfTime41Power);
        }
        final String _tmpTime42Power;
        if (_cursor.isNull(_cursorIndexOfTime42Power)) {
          _tmpTime42Power = null;
        } else {
          _tmpTime42Power = _cursor.getString(_cursorIndexOfTime42Power);
        }
        final String _tmpTime43Power;
        if (_cursor.isNull(_cursorIndexOfTime43Power)) {
          _tmpTime43Power = null;
        } else {
          _tmpTime43Power = _cursor.getString(_cursorIndexOfTime43Power);
        }
        final String _tmpTime44Power;
        if (_cursor.isNull(_cursorIndexOfTime44Power)) {
          _tmpTime44Power = null;
        } else {
          _tmpTime44Power = _cursor.getString(_cursorIndexOfTime44Power);
        }
        final String _tmpTime45Power;
        if (_cursor.isNull(_cursorIndexOfTime45Power)) {
          _tmpTime45Power = null;
        } else {
          _tmpTime45Power = _cursor.getString(_cursorIndexOfTime45Power);
        }
        final String _tmpTime46Power;
        if (_cursor.isNull(_cursorIndexOfTime46Power)) {
          _tmpTime46Power = null;
        } else {
          _tmpTime46Power = _cursor.getString(_cursorIndexOfTime46Power);
        }
        final String _tmpTime47Power;
        if (_cursor.isNull(_cursorIndexOfTime47Power)) {
          _tmpTime47Power = null;
        } else {
          _tmpTime47Power = _cursor.getString(_cursorIndexOfTime47Power);
        }
        final String _tmpTime48Power;
        if (_cursor.isNull(_cursorIndexOfTime48Power)) {
          _tmpTime48Power = null;
        } else {
          _tmpTime48Power = _cursor.getString(_cursorIndexOfTime48Power);
        }
        final String _tmpStartMode;
        if (_cursor.isNull(_cursorIndexOfStartMode)) {
          _tmpStartMode = null;
        } else {
          _tmpStartMode = _cursor.getString(_cursorIndexOfStartMode);
        }
        final String _tmpChaSerialNumber;
        if (_cursor.isNull(_cursorIndexOfChaSerialNumber)) {
          _tmpChaSerialNumber = null;
        } else {
          _tmpChaSerialNumber = _cursor.getString(_cursorIndexOfChaSerialNumber);
        }
        final String _tmpChaServicePrice;
        if (_cursor.isNull(_cursorIndexOfChaServicePrice)) {
          _tmpChaServicePrice = null;
        } else {
          _tmpChaServicePrice = _cursor.getString(_cursorIndexOfChaServicePrice);
        }
        final String _tmpEndReason2;
        if (_cursor.isNull(_cursorIndexOfEndReason2)) {
          _tmpEndReason2 = null;
        } else {
          _tmpEndReason2 = _cursor.getString(_cursorIndexOfEndReason2);
        }
        // Any nonzero stored value reads as true. The WHERE clause admits only rows with
        // uploadSuccess = 1, so every record returned by this query carries true here.
        final boolean _tmpUploadSuccess;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploadSuccess);
        _tmpUploadSuccess = _tmp != 0;
        // close is kept as the raw int stored in the row; no mapping to boolean is applied, unlike
        // uploadSuccess.
        final int _tmpClose;
        _tmpClose = _cursor.getInt(_cursorIndexOfClose);
        final String _tmpPlugInTime;
        if (_cursor.isNull(_cursorIndexOfPlugInTime)) {
          _tmpPlugInTime = null;
        } else {
          _tmpPlugInTime = _cursor.getString(_cursorIndexOfPlugInTime);
        }
        // chargeType is read as a plain int with no null handling, matching the int parameter in
        // the constructor call.
        final int _tmpChargeType;
        _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
        // Arguments are passed by position, and most of them are Strings. If ChargeRecordInfo's
        // constructor parameters are reordered or one is inserted, the call can still compile
        // while putting values in the wrong fields. This order must follow the constructor
        // exactly.
        _item = new ChargeRecordInfo(_tmpRecordId,_tmpDeviceNumber,_tmpGunLocType,_tmpGunNo,_tmpChargeCardNo,_tmpChaStartTime,_tmpChaEndTime,_tmpChaTotalTime,_tmpStartSoc,_tmpEndSoc,_tmpEndReason1,_tmpCurrentChaPower,_tmpBeforeEleValue,_tmpAfterEleValue,_tmpCurrentChaPrice,_tmpChaBeforeCardMoney,_tmpReserve,_tmpIndexes,_tmpSumNum,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpCarVIN,_tmpCarNumber,_tmpTime01Power,_tmpTime02Power,_tmpTime03Power,_tmpTime04Power,_tmpTime05Power,_tmpTime06Power,_tmpTime07Power,_tmpTime08Power,_tmpTime09Power,_tmpTime10Power,_tmpTime11Power,_tmpTime12Power,_tmpTime13Power,_tmpTime14Power,_tmpTime15Power,_tmpTime16Power,_tmpTime17Power,_tmpTime18Power,_tmpTime19Power,_tmpTime20Power,_tmpTime21Power,_tmpTime22Power,_tmpTime23Power,_tmpTime24Power,_tmpTime25Power,_tmpTime26Power,_tmpTime27Power,_tmpTime28Power,_tmpTime29Power,_tmpTime30Power,_tmpTime31Power,_tmpTime32Power,_tmpTime33Power,_tmpTime34Power,_tmpTime35Power,_tmpTime36Power,_tmpTime37Power,_tmpTime38Power,_tmpTime39Power,_tmpTime40Power,_tmpTime41Power,_tmpTime42Power,_tmpTime43Power,_tmpTime44Power,_tmpTime45Power,_tmpTime46Power,_tmpTime47Power,_tmpTime48Power,_tmpStartMode,_tmpChaSerialNumber,_tmpChaServicePrice,_tmpEndReason2,_tmpUploadSuccess,_tmpClose,_tmpPlugInTime,_tmpChargeType);
        _result.add(_item);
      }
      // The cursor is fully consumed before returning, so the list holds no reference to database
      // state once the finally block has run.
      return _result;
    } finally {
      // Closing the cursor and releasing the statement both happen in finally, so they also run
      // when a column lookup or a constructor call throws. The cursor is closed before the
      // statement goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
