/*
 * Keeps RealTimeStatusInfo objects in the real_time_status table through Room, one row per object
 * with 51 columns keyed by statusId. The constructor builds two statement adapters on the shared
 * RoomDatabase, one for INSERT and one for UPDATE. Each adapter fills the column placeholders from
 * the object's getters in a fixed order. The insert and update methods run those adapters inside a
 * transaction, so a whole batch commits or rolls back together. The two query methods run SELECT
 * statements, find each column by name and rebuild objects field by field, turning SQL NULL into
 * Java null. Column names, placeholder positions and constructor argument order must stay aligned
 * across all four paths.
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
 * Implements RealTimeStatusInfoDao on top of one RoomDatabase. Besides the database, the only
 * state is the two adapters, which are created once in the constructor and reused by every insert
 * and update call. The annotation only silences unchecked and deprecation warnings and changes no
 * behaviour.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RealTimeStatusInfoDao_Impl implements RealTimeStatusInfoDao {
  // Every method runs against this database, and both adapters are built on it. Transactions begun
  // here therefore cover the statements the adapters execute, which is what lets a batch of
  // inserts or updates roll back as a unit.
  public final RoomDatabase __db;

  // Holds the INSERT statement for this table. Room's adapter compiles the SQL from createQuery
  // once, keeps the compiled statement, and rebinds it for each entity instead of compiling it
  // again per row.
  public final EntityInsertionAdapter<RealTimeStatusInfo> __insertionAdapterOfRealTimeStatusInfo;

  // Holds the UPDATE statement for this table. Like the insertion adapter, it reuses one compiled
  // statement and rebinds it per entity. handleMultiple adds up the rows each execution changed.
  public final EntityDeletionOrUpdateAdapter<RealTimeStatusInfo> __updateAdapterOfRealTimeStatusInfo;

  // Assigns the database first and only then builds the two adapters, because each adapter takes
  // __db as its argument. The later methods call the adapters without checking for null, so both
  // must exist by the end of construction.
  public RealTimeStatusInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Overrides two hooks of Room's insertion adapter. createQuery supplies the SQL text, and bind
    // fills its placeholders from one RealTimeStatusInfo before each execution.
    this.__insertionAdapterOfRealTimeStatusInfo = new EntityInsertionAdapter<RealTimeStatusInfo>(__db) {
      @Override
      public String createQuery() {
        // The list names 51 columns, and the VALUES clause has 51 placeholders in the same order.
        // The first placeholder is wrapped in nullif(?, 0): an id of 7 is stored as 7, but an id
        // of 0 becomes NULL, leaving the key to the table's definition instead of writing 0. OR
        // ABORT means a constraint failure, such as a statusId that already exists, stops the
        // statement and throws. The calling transaction is then never marked successful.
        return "INSERT OR ABORT INTO `real_time_status` (`statusId`,`deviceNumber`,`gunCount`,`gunNo`,`gunType`,`workStatus`,`nowSOC`,`warningCode`,`linkStatus`,`currentChaPrice`,`maxAllowElectricity`,`maxAllowVoltage`,`chaVoltage`,`chaElectricity`,`BMSVoltage`,`BMSElectricity`,`BMSPattern`,`voltageA`,`voltageB`,`voltageC`,`electricityA`,`electricityB`,`electricityC`,`surplusTime`,`chaTime`,`allPower`,`beforeEleValue`,`nowEleValue`,`startMode`,`chargingStrategy`,`chargingStrategyParams`,`orderSign`,`cardNo`,`overTime`,`startTime`,`chaBeforeCardMoney`,`maxAllowTemp`,`chaPower`,`chaServicePrice`,`ratedCapacity`,`maxVoltage`,`airOutTemp`,`environmentTemp`,`gunTemp`,`carVIN`,`doorStatus`,`orderNo`,`BMSVersions`,`minElectricity`,`maxTemp`,`minTemp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RealTimeStatusInfo value) {
        // The id goes to position 1 as a long. Through the nullif in the SQL, a value of 0 turns
        // into NULL before it reaches statusId.
        stmt.bindLong(1, value.getId());
        // This null check is repeated for every text column that follows. It lets a partly filled
        // object be stored, with each missing value becoming NULL instead of making the bind fail.
        if (value.getDeviceNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceNumber());
        }
        if (value.getGunCount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGunCount());
        }
        if (value.getGunNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGunNo());
        }
        if (value.getGunType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGunType());
        }
        if (value.getWorkStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWorkStatus());
        }
        // Position 7 is nowSOC. It is stored as text like every other reading, so no numeric check
        // or conversion happens on the way in.
        if (value.getNowSOC() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNowSOC());
        }
        if (value.getWarningCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWarningCode());
        }
        if (value.getLinkStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLinkStatus());
        }
        if (value.getCurrentChaPrice() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrentChaPrice());
        }
        if (value.getMaxAllowElectricity() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMaxAllowElectricity());
        }
        if (value.getMaxAllowVoltage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMaxAllowVoltage());
        }
        if (value.getChaVoltage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getChaVoltage());
        }
        if (value.getChaElectricity() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getChaElectricity());
        }
        // Positions 15 to 17 hold the three BMS columns right after chaElectricity at 14. If a
        // column is added to the SQL list above them, every later index here has to move up by
        // one, or values land one column off.
        if (value.getBMSVoltage() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBMSVoltage());
        }
        if (value.getBMSElectricity() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBMSElectricity());
        }
        if (value.getBMSPattern() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getBMSPattern());
        }
        // Placeholders 18 to 23 take the three voltages and then the three electricity readings,
        // each in A, B, C order. All six are text, so swapping two of these calls would file one
        // reading under the other's column without raising any error.
        if (value.getVoltageA() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getVoltageA());
        }
        if (value.getVoltageB() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getVoltageB());
        }
        if (value.getVoltageC() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getVoltageC());
        }
        if (value.getElectricityA() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getElectricityA());
        }
        if (value.getElectricityB() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getElectricityB());
        }
        if (value.getElectricityC() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getElectricityC());
        }
        // surplusTime and chaTime follow at 24 and 25, then the three power and energy values at
        // 26 to 28. Each position still mirrors the column list one for one.
        if (value.getSurplusTime() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSurplusTime());
        }
        if (value.getChaTime() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getChaTime());
        }
        if (value.getAllPower() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getAllPower());
        }
        if (value.getBeforeEleValue() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getBeforeEleValue());
        }
        if (value.getNowEleValue() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getNowEleValue());
        }
        if (value.getStartMode() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getStartMode());
        }
        if (value.getChargingStrategy() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getChargingStrategy());
        }
        if (value.getChargingStrategyParams() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getChargingStrategyParams());
        }
        if (value.getOrderSign() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getOrderSign());
        }
        if (value.getCardNo() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getCardNo());
        }
        // overTime and startTime sit at 34 and 35. They are stored as whatever strings the getters
        // return, with no parsing or format check here.
        if (value.getOverTime() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getOverTime());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getStartTime());
        }
        if (value.getChaBeforeCardMoney() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getChaBeforeCardMoney());
        }
        if (value.getMaxAllowTemp() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getMaxAllowTemp());
        }
        if (value.getChaPower() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getChaPower());
        }
        if (value.getChaServicePrice() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getChaServicePrice());
        }
        if (value.getRatedCapacity() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getRatedCapacity());
        }
        if (value.getMaxVoltage() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getMaxVoltage());
        }
        if (value.getAirOutTemp() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getAirOutTemp());
        }
        if (value.getEnvironmentTemp() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getEnvironmentTemp());
        }
        if (value.getGunTemp() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getGunTemp());
        }
        // carVIN at 45 is bound like any other text field. A null VIN is stored as NULL, and an
        // empty string is stored as an empty string, so the two stay distinct in the table.
        if (value.getCarVIN() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getCarVIN());
        }
        if (value.getDoorStatus() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getDoorStatus());
        }
        if (value.getOrderNo() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getOrderNo());
        }
        if (value.getBMSVersions() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getBMSVersions());
        }
        if (value.getMinElectricity() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getMinElectricity());
        }
        if (value.getMaxTemp() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getMaxTemp());
        }
        // minTemp is placeholder 51, the last one. The number of bind calls must equal the 51
        // placeholders in the SQL, or the statement will carry wrong or unbound values.
        if (value.getMinTemp() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getMinTemp());
        }
      }
    };
    // The update adapter pairs the same column bindings with a trailing key binding, so the values
    // written and the row chosen both come from the same object.
    this.__updateAdapterOfRealTimeStatusInfo = new EntityDeletionOrUpdateAdapter<RealTimeStatusInfo>(__db) {
      @Override
      public String createQuery() {
        // Has 52 placeholders: 51 SET values plus one for the WHERE key. statusId appears in the
        // SET list as well, but since positions 1 and 52 both receive getId(), the key is
        // rewritten to the value it already has. There is no nullif here, so an id of 0 matches
        // only a row whose statusId is 0. An object matching no row changes nothing and raises no
        // error. OR ABORT stops the statement and throws on a constraint failure.
        return "UPDATE OR ABORT `real_time_status` SET `statusId` = ?,`deviceNumber` = ?,`gunCount` = ?,`gunNo` = ?,`gunType` = ?,`workStatus` = ?,`nowSOC` = ?,`warningCode` = ?,`linkStatus` = ?,`currentChaPrice` = ?,`maxAllowElectricity` = ?,`maxAllowVoltage` = ?,`chaVoltage` = ?,`chaElectricity` = ?,`BMSVoltage` = ?,`BMSElectricity` = ?,`BMSPattern` = ?,`voltageA` = ?,`voltageB` = ?,`voltageC` = ?,`electricityA` = ?,`electricityB` = ?,`electricityC` = ?,`surplusTime` = ?,`chaTime` = ?,`allPower` = ?,`beforeEleValue` = ?,`nowEleValue` = ?,`startMode` = ?,`chargingStrategy` = ?,`chargingStrategyParams` = ?,`orderSign` = ?,`cardNo` = ?,`overTime` = ?,`startTime` = ?,`chaBeforeCardMoney` = ?,`maxAllowTemp` = ?,`chaPower` = ?,`chaServicePrice` = ?,`ratedCapacity` = ?,`maxVoltage` = ?,`airOutTemp` = ?,`environmentTemp` = ?,`gunTemp` = ?,`carVIN` = ?,`doorStatus` = ?,`orderNo` = ?,`BMSVersions` = ?,`minElectricity` = ?,`maxTemp` = ?,`minTemp` = ? WHERE `statusId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RealTimeStatusInfo value) {
        // Position 1 sets statusId to the object's id, and the same id picks the row at position
        // 52. As a result, an update never moves a row to a different key.
        stmt.bindLong(1, value.getId());
        // Same null-to-NULL rule as the insert path. A null field in an update clears that column
        // in the stored row rather than leaving the old value in place.
        if (value.getDeviceNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceNumber());
        }
        if (value.getGunCount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGunCount());
        }
        if (value.getGunNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGunNo());
        }
        if (value.getGunType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGunType());
        }
        if (value.getWorkStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWorkStatus());
        }
        if (value.getNowSOC() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNowSOC());
        }
        if (value.getWarningCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWarningCode());
        }
        if (value.getLinkStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLinkStatus());
        }
        if (value.getCurrentChaPrice() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrentChaPrice());
        }
        if (value.getMaxAllowElectricity() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMaxAllowElectricity());
        }
        if (value.getMaxAllowVoltage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMaxAllowVoltage());
        }
        if (value.getChaVoltage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getChaVoltage());
        }
        if (value.getChaElectricity() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getChaElectricity());
        }
        if (value.getBMSVoltage() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBMSVoltage());
        }
        if (value.getBMSElectricity() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBMSElectricity());
        }
        // Positions 17 to 23 repeat the insert layout: BMSPattern, then the three voltages and the
        // three electricity readings in A, B, C order.
        if (value.getBMSPattern() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getBMSPattern());
        }
        if (value.getVoltageA() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getVoltageA());
        }
        if (value.getVoltageB() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getVoltageB());
        }
        if (value.getVoltageC() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getVoltageC());
        }
        if (value.getElectricityA() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getElectricityA());
        }
        if (value.getElectricityB() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getElectricityB());
        }
        if (value.getElectricityC() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getElectricityC());
        }
        if (value.getSurplusTime() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSurplusTime());
        }
        if (value.getChaTime() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getChaTime());
        }
        if (value.getAllPower() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getAllPower());
        }
        if (value.getBeforeEleValue() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getBeforeEleValue());
        }
        if (value.getNowEleValue() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getNowEleValue());
        }
        if (value.getStartMode() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getStartMode());
        }
        if (value.getChargingStrategy() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getChargingStrategy());
        }
        if (value.getChargingStrategyParams() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getChargingStrategyParams());
        }
        if (value.getOrderSign() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getOrderSign());
        }
        // cardNo is position 33 in the SET list here, just as it is in the insert list. The update
        // rewrites every column, not only those that changed.
        if (value.getCardNo() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getCardNo());
        }
        if (value.getOverTime() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getOverTime());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getStartTime());
        }
        if (value.getChaBeforeCardMoney() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getChaBeforeCardMoney());
        }
        if (value.getMaxAllowTemp() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getMaxAllowTemp());
        }
        if (value.getChaPower() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getChaPower());
        }
        if (value.getChaServicePrice() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getChaServicePrice());
        }
        if (value.getRatedCapacity() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getRatedCapacity());
        }
        if (value.getMaxVoltage() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getMaxVoltage());
        }
        if (value.getAirOutTemp() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getAirOutTemp());
        }
        if (value.getEnvironmentTemp() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getEnvironmentTemp());
        }
        if (value.getGunTemp() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getGunTemp());
        }
        if (value.getCarVIN() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getCarVIN());
        }
        if (value.getDoorStatus() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getDoorStatus());
        }
        if (value.getOrderNo() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getOrderNo());
        }
        // The last three SET values, 48 to 51, cover BMSVersions through minTemp. After them comes
        // the single key placeholder.
        if (value.getBMSVersions() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getBMSVersions());
        }
        if (value.getMinElectricity() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getMinElectricity());
        }
        if (value.getMaxTemp() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getMaxTemp());
        }
        if (value.getMinTemp() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getMinTemp());
        }
        // Fills the WHERE clause. For example, getId() returning 12 gives WHERE statusId = 12, the
        // same value just written into position 1. A row is only touched if its stored key already
        // equals that id.
        stmt.bindLong(52, value.getId());
      }
    };
  }

  // Inserts every passed object in a single transaction. Passing no objects opens and commits an
  // empty transaction. If one insert aborts, for instance when the second of three objects repeats
  // an existing statusId, the exception leaves before the success mark and none of the three rows
  // stays.
  @Override
  public void insertRealTimeStatusInfo(final RealTimeStatusInfo... realTimeStatusInfo) {
    // Room raises an error here if this blocking call is made from inside a suspending (coroutine)
    // transaction. The check runs before the transaction is opened.
    __db.assertNotSuspendingTransaction();
    // Opens the transaction that groups all the inserts below. The finally block must close it on
    // every path.
    __db.beginTransaction();
    try {
      // The adapter binds and executes its INSERT once per element of the array, in array order,
      // inside the open transaction.
      __insertionAdapterOfRealTimeStatusInfo.insert(realTimeStatusInfo);
      // Reached only after every insert has returned. Without this mark, endTransaction discards
      // the work.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when an insert throws. It commits if the success mark was set and rolls back
      // otherwise, so the connection is never left in an open transaction.
      __db.endTransaction();
    }
  }

  // Rewrites each passed object's row, matched by statusId, inside one transaction. Objects with
  // no matching row are skipped silently. The changed-row count from the adapter is dropped, so
  // the caller cannot tell how many rows were actually updated.
  @Override
  public void updateRealTimeStatusInfo(final RealTimeStatusInfo... realTimeStatusInfo) {
    // Same check as in the insert path: it rejects a blocking call made from within a suspending
    // transaction before any write starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and executes the UPDATE for each object in array order and sums the
      // rows changed. That sum is not used here.
      __updateAdapterOfRealTimeStatusInfo.handleMultiple(realTimeStatusInfo);
      // Marks success only once every update has returned without an exception, so an aborted
      // update rolls back the earlier ones in the same call.
      __db.setTransactionSuccessful();
    } finally {
      // Commits or rolls back according to the mark, and releases the transaction even when an
      // update throws.
      __db.endTransaction();
    }
  }

  // Reads every row into a new list. There is no ORDER BY, so the list follows whatever order
  // SQLite returns. An empty table gives an empty list, not null.
  @Override
  public List<RealTimeStatusInfo> getAllRealTimeStatusInfo() {
    final String _sql = "SELECT * FROM real_time_status";
    // Takes a query object from Room's shared pool with room for zero arguments. It has to go back
    // through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Rejects a blocking read from within a suspending transaction before the query runs.
    __db.assertNotSuspendingTransaction();
    // Runs the query on the database. The false flag asks for the cursor as returned rather than a
    // copy, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name rather than by position, so the order of columns in the table
      // does not matter. If any one of the 51 names is absent, getColumnIndexOrThrow throws before
      // any row is read, and the whole call fails.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
      final int _cursorIndexOfDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceNumber");
      final int _cursorIndexOfGunCount = CursorUtil.getColumnIndexOrThrow(_cursor, "gunCount");
      final int _cursorIndexOfGunNo = CursorUtil.getColumnIndexOrThrow(_cursor, "gunNo");
      final int _cursorIndexOfGunType = CursorUtil.getColumnIndexOrThrow(_cursor, "gunType");
      final int _cursorIndexOfWorkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "workStatus");
      final int _cursorIndexOfNowSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "nowSOC");
      final int _cursorIndexOfWarningCode = CursorUtil.getColumnIndexOrThrow(_cursor, "warningCode");
      final int _cursorIndexOfLinkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "linkStatus");
      final int _cursorIndexOfCurrentChaPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "currentChaPrice");
      final int _cursorIndexOfMaxAllowElectricity = CursorUtil.getColumnIndexOrThrow(_cursor, "maxAllowElectricity");
      final int _cursorIndexOfMaxAllowVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxAllowVoltage");
      final int _cursorIndexOfChaVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "chaVoltage");
      final int _cursorIndexOfChaElectricity = CursorUtil.getColumnIndexOrThrow(_cursor, "chaElectricity");
      final int _cursorIndexOfBMSVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "BMSVoltage");
      final int _cursorIndexOfBMSElectricity = CursorUtil.getColumnIndexOrThrow(_cursor, "BMSElectricity");
      final int _cursorIndexOfBMSPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "BMSPattern");
      final int _cursorIndexOfVoltageA = CursorUtil.getColumnIndexOrThrow(_cursor, "voltageA");
      final int _cursorIndexOfVoltageB = CursorUtil.getColumnIndexOrThrow(_cursor, "voltageB");
      final int _cursorIndexOfVoltageC = CursorUtil.getColumnIndexOrThrow(_cursor, "voltageC");
      final int _cursorIndexOfElectricityA = CursorUtil.getColumnIndexOrThrow(_cursor, "electricityA");
      final int _cursorIndexOfElectricityB = CursorUtil.getColumnIndexOrThrow(_cursor, "electricityB");
      final int _cursorIndexOfElectricityC = CursorUtil.getColumnIndexOrThrow(_cursor, "electricityC");
      final int _cursorIndexOfSurplusTime = CursorUtil.getColumnIndexOrThrow(_cursor, "surplusTime");
      final int _cursorIndexOfChaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "chaTime");
      final int _cursorIndexOfAllPower = CursorUtil.getColumnIndexOrThrow(_cursor, "allPower");
      final int _cursorIndexOfBeforeEleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "beforeEleValue");
      final int _cursorIndexOfNowEleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "nowEleValue");
      final int _cursorIndexOfStartMode = CursorUtil.getColumnIndexOrThrow(_cursor, "startMode");
      final int _cursorIndexOfChargingStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingStrategy");
      final int _cursorIndexOfChargingStrategyParams = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingStrategyParams");
      final int _cursorIndexOfOrderSign = CursorUtil.getColumnIndexOrThrow(_cursor, "orderSign");
      final int _cursorIndexOfCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardNo");
      final int _cursorIndexOfOverTime = CursorUtil.getColumnIndexOrThrow(_cursor, "overTime");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfChaBeforeCardMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "chaBeforeCardMoney");
      final int _cursorIndexOfMaxAllowTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "maxAllowTemp");
      final int _cursorIndexOfChaPower = CursorUtil.getColumnIndexOrThrow(_cursor, "chaPower");
      final int _cursorIndexOfChaServicePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "chaServicePrice");
      final int _cursorIndexOfRatedCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "ratedCapacity");
      final int _cursorIndexOfMaxVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxVoltage");
      final int _cursorIndexOfAirOutTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "airOutTemp");
      final int _cursorIndexOfEnvironmentTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "environmentTemp");
      final int _cursorIndexOfGunTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "gunTemp");
      final int _cursorIndexOfCarVIN = CursorUtil.getColumnIndexOrThrow(_cursor, "carVIN");
      final int _cursorIndexOfDoorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "doorStatus");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNo");
      final int _cursorIndexOfBMSVersions = CursorUtil.getColumnIndexOrThrow(_cursor, "BMSVersions");
      final int _cursorIndexOfMinElectricity = CursorUtil.getColumnIndexOrThrow(_cursor, "minElectricity");
      final int _cursorIndexOfMaxTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemp");
      final int _cursorIndexOfMinTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemp");
      // Pre-sizes the list to the cursor's row count. For example, 3 rows give a list with
      // capacity 3 that ends holding 3 items.
      final List<RealTimeStatusInfo> _result = new ArrayList<RealTimeStatusInfo>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one. The loop
      // ends after the last row, and on an empty result the body never runs.
      while(_cursor.moveToNext()) {
        final RealTimeStatusInfo _item;
        final int _tmpId;
        // statusId is read with getInt and has no null check, unlike the text columns that follow.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDeviceNumber;
        // Each text column is tested with isNull first and mapped to Java null. A NULL stored by a
        // bind method therefore comes back as null rather than as text.
        if (_cursor.isNull(_cursorIndexOfDeviceNumber)) {
          _tmpDeviceNumber = null;
        } else {
          _tmpDeviceNumber = _cursor.getString(_cursorIndexOfDeviceNumber);
        }
        final String _tmpGunCount;
        if (_cursor.isNull(_cursorIndexOfGunCount)) {
          _tmpGunCount = null;
        } else {
          _tmpGunCount = _cursor.getString(_cursorIndexOfGunCount);
        }
        final String _tmpGunNo;
        if (_cursor.isNull(_cursorIndexOfGunNo)) {
          _tmpGunNo = null;
        } else {
          _tmpGunNo = _cursor.getString(_cursorIndexOfGunNo);
        }
        final String _tmpGunType;
        if (_cursor.isNull(_cursorIndexOfGunType)) {
          _tmpGunType = null;
        } else {
          _tmpGunType = _cursor.getString(_cursorIndexOfGunType);
        }
        final String _tmpWorkStatus;
        if (_cursor.isNull(_cursorIndexOfWorkStatus)) {
          _tmpWorkStatus = null;
        } else {
          _tmpWorkStatus = _cursor.getString(_cursorIndexOfWorkStatus);
        }
        final String _tmpNowSOC;
        if (_cursor.isNull(_cursorIndexOfNowSOC)) {
          _tmpNowSOC = null;
        } else {
          _tmpNowSOC = _cursor.getString(_cursorIndexOfNowSOC);
        }
        final String _tmpWarningCode;
        if (_cursor.isNull(_cursorIndexOfWarningCode)) {
          _tmpWarningCode = null;
        } else {
          _tmpWarningCode = _cursor.getString(_cursorIndexOfWarningCode);
        }
        final String _tmpLinkStatus;
        if (_cursor.isNull(_cursorIndexOfLinkStatus)) {
          _tmpLinkStatus = null;
        } else {
          _tmpLinkStatus = _cursor.getString(_cursorIndexOfLinkStatus);
        }
        final String _tmpCurrentChaPrice;
        if (_cursor.isNull(_cursorIndexOfCurrentChaPrice)) {
          _tmpCurrentChaPrice = null;
        } else {
          _tmpCurrentChaPrice = _cursor.getString(_cursorIndexOfCurrentChaPrice);
        }
        final String _tmpMaxAllowElectricity;
        if (_cursor.isNull(_cursorIndexOfMaxAllowElectricity)) {
          _tmpMaxAllowElectricity = null;
        } else {
          _tmpMaxAllowElectricity = _cursor.getString(_cursorIndexOfMaxAllowElectricity);
        }
        final String _tmpMaxAllowVoltage;
        if (_cursor.isNull(_cursorIndexOfMaxAllowVoltage)) {
          _tmpMaxAllowVoltage = null;
        } else {
          _tmpMaxAllowVoltage = _cursor.getString(_cursorIndexOfMaxAllowVoltage);
        }
        final String _tmpChaVoltage;
        if (_cursor.isNull(_cursorIndexOfChaVoltage)) {
          _tmpChaVoltage = null;
        } else {
          _tmpChaVoltage = _cursor.getString(_cursorIndexOfChaVoltage);
        }
        final String _tmpChaElectricity;
        if (_cursor.isNull(_cursorIndexOfChaElectricity)) {
          _tmpChaElectricity = null;
        } else {
          _tmpChaElectricity = _cursor.getString(_cursorIndexOfChaElectricity);
        }
        final String _tmpBMSVoltage;
        if (_cursor.isNull(_cursorIndexOfBMSVoltage)) {
          _tmpBMSVoltage = null;
        } else {
          _tmpBMSVoltage = _cursor.getString(_cursorIndexOfBMSVoltage);
        }
        final String _tmpBMSElectricity;
        if (_cursor.isNull(_cursorIndexOfBMSElectricity)) {
          _tmpBMSElectricity = null;
        } else {
          _tmpBMSElectricity = _cursor.getString(_cursorIndexOfBMSElectricity);
        }
        final String _tmpBMSPattern;
        if (_cursor.isNull(_cursorIndexOfBMSPattern)) {
          _tmpBMSPattern = null;
        } else {
          _tmpBMSPattern = _cursor.getString(_cursorIndexOfBMSPattern);
        }
        final String _tmpVoltageA;
        if (_cursor.isNull(_cursorIndexOfVoltageA)) {
          _tmpVoltageA = null;
        } else {
          _tmpVoltageA = _cursor.getString(_cursorIndexOfVoltageA);
        }
        final String _tmpVoltageB;
        if (_cursor.isNull(_cursorIndexOfVoltageB)) {
          _tmpVoltageB = null;
        } else {
          _tmpVoltageB = _cursor.getString(_cursorIndexOfVoltageB);
        }
        final String _tmpVoltageC;
        if (_cursor.isNull(_cursorIndexOfVoltageC)) {
          _tmpVoltageC = null;
        } else {
          _tmpVoltageC = _cursor.getString(_cursorIndexOfVoltageC);
        }
        final String _tmpElectricityA;
        if (_cursor.isNull(_cursorIndexOfElectricityA)) {
          _tmpElectricityA = null;
        } else {
          _tmpElectricityA = _cursor.getString(_cursorIndexOfElectricityA);
        }
        final String _tmpElectricityB;
        if (_cursor.isNull(_cursorIndexOfElectricityB)) {
          _tmpElectricityB = null;
        } else {
          _tmpElectricityB = _cursor.getString(_cursorIndexOfElectricityB);
        }
        final String _tmpElectricityC;
        if (_cursor.isNull(_cursorIndexOfElectricityC)) {
          _tmpElectricityC = null;
        } else {
          _tmpElectricityC = _cursor.getString(_cursorIndexOfElectricityC);
        }
        final String _tmpSurplusTime;
        if (_cursor.isNull(_cursorIndexOfSurplusTime)) {
          _tmpSurplusTime = null;
        } else {
          _tmpSurplusTime = _cursor.getString(_cursorIndexOfSurplusTime);
        }
        final String _tmpChaTime;
        if (_cursor.isNull(_cursorIndexOfChaTime)) {
          _tmpChaTime = null;
        } else {
          _tmpChaTime = _cursor.getString(_cursorIndexOfChaTime);
        }
        final String _tmpAllPower;
        if (_cursor.isNull(_cursorIndexOfAllPower)) {
          _tmpAllPower = null;
        } else {
          _tmpAllPower = _cursor.getString(_cursorIndexOfAllPower);
        }
        final String _tmpBeforeEleValue;
        if (_cursor.isNull(_cursorIndexOfBeforeEleValue)) {
          _tmpBeforeEleValue = null;
        } else {
          _tmpBeforeEleValue = _cursor.getString(_cursorIndexOfBeforeEleValue);
        }
        final String _tmpNowEleValue;
        if (_cursor.isNull(_cursorIndexOfNowEleValue)) {
          _tmpNowEleValue = null;
        } else {
          // nowEleValue is read back as the same string that was bound, with no numeric conversion
          // on the way out either.
          _tmpNowEleValue = _cursor.getString(_cursorIndexOfNowEleValue);
        }
        final String _tmpStartMode;
        if (_cursor.isNull(_cursorIndexOfStartMode)) {
          _tmpStartMode = null;
        } else {
          _tmpStartMode = _cursor.getString(_cursorIndexOfStartMode);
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
        final String _tmpOrderSign;
        if (_cursor.isNull(_cursorIndexOfOrderSign)) {
          _tmpOrderSign = null;
        } else {
          _tmpOrderSign = _cursor.getString(_cursorIndexOfOrderSign);
        }
        final String _tmpCardNo;
        if (_cursor.isNull(_cursorIndexOfCardNo)) {
          _tmpCardNo = null;
        } else {
          _tmpCardNo = _cursor.getString(_cursorIndexOfCardNo);
        }
        final String _tmpOverTime;
        if (_cursor.isNull(_cursorIndexOfOverTime)) {
          _tmpOverTime = null;
        } else {
          _tmpOverTime = _cursor.getString(_cursorIndexOfOverTime);
        }
        final String _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        }
        final String _tmpChaBeforeCardMoney;
        if (_cursor.isNull(_cursorIndexOfChaBeforeCardMoney)) {
          _tmpChaBeforeCardMoney = null;
        } else {
          _tmpChaBeforeCardMoney = _cursor.getString(_cursorIndexOfChaBeforeCardMoney);
        }
        final String _tmpMaxAllowTemp;
        if (_cursor.isNull(_cursorIndexOfMaxAllowTemp)) {
          _tmpMaxAllowTemp = null;
        } else {
          _tmpMaxAllowTemp = _cursor.getString(_cursorIndexOfMaxAllowTemp);
        }
        final String _tmpChaPower;
        if (_cursor.isNull(_cursorIndexOfChaPower)) {
          _tmpChaPower = null;
        } else {
          _tmpChaPower = _cursor.getString(_cursorIndexOfChaPower);
        }
        final String _tmpChaServicePrice;
        if (_cursor.isNull(_cursorIndexOfChaServicePrice)) {
          _tmpChaServicePrice = null;
        } else {
          _tmpChaServicePrice = _cursor.getString(_cursorIndexOfChaServicePrice);
        }
        final String _tmpRatedCapacity;
        if (_cursor.isNull(_cursorIndexOfRatedCapacity)) {
          _tmpRatedCapacity = null;
        } else {
          _tmpRatedCapacity = _cursor.getString(_cursorIndexOfRatedCapacity);
        }
        final String _tmpMaxVoltage;
        if (_cursor.isNull(_cursorIndexOfMaxVoltage)) {
          _tmpMaxVoltage = null;
        } else {
          _tmpMaxVoltage = _cursor.getString(_cursorIndexOfMaxVoltage);
        }
        final String _tmpAirOutTemp;
        if (_cursor.isNull(_cursorIndexOfAirOutTemp)) {
          _tmpAirOutTemp = null;
        } else {
          _tmpAirOutTemp = _cursor.getString(_cursorIndexOfAirOutTemp);
        }
        final String _tmpEnvironmentTemp;
        if (_cursor.isNull(_cursorIndexOfEnvironmentTemp)) {
          _tmpEnvironmentTemp = null;
        } else {
          _tmpEnvironmentTemp = _cursor.getString(_cursorIndexOfEnvironmentTemp);
        }
        final String _tmpGunTemp;
        if (_cursor.isNull(_cursorIndexOfGunTemp)) {
          _tmpGunTemp = null;
        } else {
          _tmpGunTemp = _cursor.getString(_cursorIndexOfGunTemp);
        }
        // carVIN, doorStatus and orderNo follow the same isNull-then-getString pattern. Each value
        // is independent, so one NULL column does not affect the others in the row.
        final String _tmpCarVIN;
        if (_cursor.isNull(_cursorIndexOfCarVIN)) {
          _tmpCarVIN = null;
        } else {
          _tmpCarVIN = _cursor.getString(_cursorIndexOfCarVIN);
        }
        final String _tmpDoorStatus;
        if (_cursor.isNull(_cursorIndexOfDoorStatus)) {
          _tmpDoorStatus = null;
        } else {
          _tmpDoorStatus = _cursor.getString(_cursorIndexOfDoorStatus);
        }
        final String _tmpOrderNo;
        if (_cursor.isNull(_cursorIndexOfOrderNo)) {
          _tmpOrderNo = null;
        } else {
          _tmpOrderNo = _cursor.getString(_cursorIndexOfOrderNo);
        }
        final String _tmpBMSVersions;
        if (_cursor.isNull(_cursorIndexOfBMSVersions)) {
          _tmpBMSVersions = null;
        } else {
          _tmpBMSVersions = _cursor.getString(_cursorIndexOfBMSVersions);
        }
        final String _tmpMinElectricity;
        if (_cursor.isNull(_cursorIndexOfMinElectricity)) {
          _tmpMinElectricity = null;
        } else {
          _tmpMinElectricity = _cursor.getString(_cursorIndexOfMinElectricity);
        }
        final String _tmpMaxTemp;
        if (_cursor.isNull(_cursorIndexOfMaxTemp)) {
          _tmpMaxTemp = null;
        } else {
          _tmpMaxTemp = _cursor.getString(_cursorIndexOfMaxTemp);
        }
        final String _tmpMinTemp;
        if (_cursor.isNull(_cursorIndexOfMinTemp)) {
          _tmpMinTemp = null;
        } else {
          _tmpMinTemp = _cursor.getString(_cursorIndexOfMinTemp);
        }
        // The arguments must follow the RealTimeStatusInfo constructor's parameter order exactly.
        // Since every argument after the id is a String, a swapped pair would still compile and
        // silently exchange two fields.
        _item = new RealTimeStatusInfo(_tmpId,_tmpDeviceNumber,_tmpGunCount,_tmpGunNo,_tmpGunType,_tmpWorkStatus,_tmpNowSOC,_tmpWarningCode,_tmpLinkStatus,_tmpCurrentChaPrice,_tmpMaxAllowElectricity,_tmpMaxAllowVoltage,_tmpChaVoltage,_tmpChaElectricity,_tmpBMSVoltage,_tmpBMSElectricity,_tmpBMSPattern,_tmpVoltageA,_tmpVoltageB,_tmpVoltageC,_tmpElectricityA,_tmpElectricityB,_tmpElectricityC,_tmpSurplusTime,_tmpChaTime,_tmpAllPower,_tmpBeforeEleValue,_tmpNowEleValue,_tmpStartMode,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpOrderSign,_tmpCardNo,_tmpOverTime,_tmpStartTime,_tmpChaBeforeCardMoney,_tmpMaxAllowTemp,_tmpChaPower,_tmpChaServicePrice,_tmpRatedCapacity,_tmpMaxVoltage,_tmpAirOutTemp,_tmpEnvironmentTemp,_tmpGunTemp,_tmpCarVIN,_tmpDoorStatus,_tmpOrderNo,_tmpBMSVersions,_tmpMinElectricity,_tmpMaxTemp,_tmpMinTemp);
        _result.add(_item);
      }
      // Returning from inside try still runs the finally block, so the cursor is closed and the
      // statement released before the caller gets the list.
      return _result;
    } finally {
      // Closes the cursor first, while the statement it came from is still held.
      _cursor.close();
      // Returns the query object to Room's pool. After this call it must not be used again.
      _statement.release();
    }
  }

  // Looks up the row whose statusId equals the given id. It returns a fully built object for the
  // first match, or null when nothing matches.
  @Override
  public RealTimeStatusInfo queryRealTimeStatusById(final String id) {
    final String _sql = "SELECT * FROM real_time_status WHERE statusId = ?";
    // Takes a pooled query object sized for one argument, matching the single placeholder in the
    // SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. In SQL, statusId = NULL is never true, so the lookup finds no
    // row and the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The id is bound as text. How it compares with the stored statusId follows SQLite's
      // affinity rules for that column.
      _statement.bindString(_argIndex, id);
    }
    // Rejects a blocking read from within a suspending transaction before the statement runs.
    __db.assertNotSuspendingTransaction();
    // Same call as in the full read: the cursor is used directly, with no copy and no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based lookup as in the full read. A missing column fails the call even when the
      // id matches a row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
      final int _cursorIndexOfDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceNumber");
      final int _cursorIndexOfGunCount = CursorUtil.getColumnIndexOrThrow(_cursor, "gunCount");
      final int _cursorIndexOfGunNo = CursorUtil.getColumnIndexOrThrow(_cursor, "gunNo");
      final int _cursorIndexOfGunType = CursorUtil.getColumnIndexOrThrow(_cursor, "gunType");
      final int _cursorIndexOfWorkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "workStatus");
      final int _cursorIndexOfNowSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "nowSOC");
      final int _cursorIndexOfWarningCode = CursorUtil.getColumnIndexOrThrow(_cursor, "warningCode");
      final int _cursorIndexOfLinkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "linkStatus");
      final int _cursorIndexOfCurrentChaPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "currentChaPrice");
      final int _cursorIndexOfMaxAllowElectricity = CursorUtil.getColumnIndexOrThrow(_cursor, "maxAllowElectricity");
      final int _cursorIndexOfMaxAllowVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxAllowVoltage");
      final int _cursorIndexOfChaVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "chaVoltage");
      final int _cursorIndexOfChaElectricity = CursorUtil.getColumnIndexOrThrow(_cursor, "chaElectricity");
      final int _cursorIndexOfBMSVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "BMSVoltage");
      final int _cursorIndexOfBMSElectricity = CursorUtil.getColumnIndexOrThrow(_cursor, "BMSElectricity");
      final int _cursorIndexOfBMSPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "BMSPattern");
      final int _cursorIndexOfVoltageA = CursorUtil.getColumnIndexOrThrow(_cursor, "voltageA");
      final int _cursorIndexOfVoltageB = CursorUtil.getColumnIndexOrThrow(_cursor, "voltageB");
      final int _cursorIndexOfVoltageC = CursorUtil.getColumnIndexOrThrow(_cursor, "voltageC");
      final int _cursorIndexOfElectricityA = CursorUtil.getColumnIndexOrThrow(_cursor, "electricityA");
      final int _cursorIndexOfElectricityB = CursorUtil.getColumnIndexOrThrow(_cursor, "electricityB");
      final int _cursorIndexOfElectricityC = CursorUtil.getColumnIndexOrThrow(_cursor, "electricityC");
      final int _cursorIndexOfSurplusTime = CursorUtil.getColumnIndexOrThrow(_cursor, "surplusTime");
      final int _cursorIndexOfChaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "chaTime");
      final int _cursorIndexOfAllPower = CursorUtil.getColumnIndexOrThrow(_cursor, "allPower");
      final int _cursorIndexOfBeforeEleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "beforeEleValue");
      final int _cursorIndexOfNowEleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "nowEleValue");
      final int _cursorIndexOfStartMode = CursorUtil.getColumnIndexOrThrow(_cursor, "startMode");
      final int _cursorIndexOfChargingStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingStrategy");
      final int _cursorIndexOfChargingStrategyParams = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingStrategyParams");
      final int _cursorIndexOfOrderSign = CursorUtil.getColumnIndexOrThrow(_cursor, "orderSign");
      final int _cursorIndexOfCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardNo");
      final int _cursorIndexOfOverTime = CursorUtil.getColumnIndexOrThrow(_cursor, "overTime");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfChaBeforeCardMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "chaBeforeCardMoney");
      final int _cursorIndexOfMaxAllowTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "maxAllowTemp");
      final int _cursorIndexOfChaPower = CursorUtil.getColumnIndexOrThrow(_cursor, "chaPower");
      final int _cursorIndexOfChaServicePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "chaServicePrice");
      final int _cursorIndexOfRatedCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "ratedCapacity");
      final int _cursorIndexOfMaxVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "maxVoltage");
      final int _cursorIndexOfAirOutTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "airOutTemp");
      final int _cursorIndexOfEnvironmentTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "environmentTemp");
      final int _cursorIndexOfGunTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "gunTemp");
      final int _cursorIndexOfCarVIN = CursorUtil.getColumnIndexOrThrow(_cursor, "carVIN");
      final int _cursorIndexOfDoorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "doorStatus");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNo");
      final int _cursorIndexOfBMSVersions = CursorUtil.getColumnIndexOrThrow(_cursor, "BMSVersions");
      final int _cursorIndexOfMinElectricity = CursorUtil.getColumnIndexOrThrow(_cursor, "minElectricity");
      final int _cursorIndexOfMaxTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemp");
      final int _cursorIndexOfMinTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemp");
      // Declared final, so each branch below assigns it exactly once: an object when a row exists,
      // null otherwise.
      final RealTimeStatusInfo _result;
      // moveToFirst returns false when no row matched. If several rows matched, only the first is
      // turned into an object and the rest are ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // The key is read as an int, the same way as in the full read, with no null check.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDeviceNumber;
        // Every text column repeats the isNull test, so stored NULLs come back as Java null in the
        // single-row result as well.
        if (_cursor.isNull(_cursorIndexOfDeviceNumber)) {
          _tmpDeviceNumber = null;
        } else {
          _tmpDeviceNumber = _cursor.getString(_cursorIndexOfDeviceNumber);
        }
        final String _tmpGunCount;
        if (_cursor.isNull(_cursorIndexOfGunCount)) {
          _tmpGunCount = null;
        } else {
          _tmpGunCount = _cursor.getString(_cursorIndexOfGunCount);
        }
        final String _tmpGunNo;
        if (_cursor.isNull(_cursorIndexOfGunNo)) {
          _tmpGunNo = null;
        } else {
          _tmpGunNo = _cursor.getString(_cursorIndexOfGunNo);
        }
        final String _tmpGunType;
        if (_cursor.isNull(_cursorIndexOfGunType)) {
          _tmpGunType = null;
        } else {
          _tmpGunType = _cursor.getString(_cursorIndexOfGunType);
        }
        final String _tmpWorkStatus;
        if (_cursor.isNull(_cursorIndexOfWorkStatus)) {
          _tmpWorkStatus = null;
        } else {
          _tmpWorkStatus = _cursor.getString(_cursorIndexOfWorkStatus);
        }
        final String _tmpNowSOC;
        if (_cursor.isNull(_cursorIndexOfNowSOC)) {
          _tmpNowSOC = null;
        } else {
          _tmpNowSOC = _cursor.getString(_cursorIndexOfNowSOC);
        }
        final String _tmpWarningCode;
        if (_cursor.isNull(_cursorIndexOfWarningCode)) {
          _tmpWarningCode = null;
        } else {
          _tmpWarningCode = _cursor.getString(_cursorIndexOfWarningCode);
        }
        final String _tmpLinkStatus;
        if (_cursor.isNull(_cursorIndexOfLinkStatus)) {
          _tmpLinkStatus = null;
        } else {
          _tmpLinkStatus = _cursor.getString(_cursorIndexOfLinkStatus);
        }
        final String _tmpCurrentChaPrice;
        if (_cursor.isNull(_cursorIndexOfCurrentChaPrice)) {
          _tmpCurrentChaPrice = null;
        } else {
          _tmpCurrentChaPrice = _cursor.getString(_cursorIndexOfCurrentChaPrice);
        }
        final String _tmpMaxAllowElectricity;
        if (_cursor.isNull(_cursorIndexOfMaxAllowElectricity)) {
          _tmpMaxAllowElectricity = null;
        } else {
          _tmpMaxAllowElectricity = _cursor.getString(_cursorIndexOfMaxAllowElectricity);
        }
        final String _tmpMaxAllowVoltage;
        if (_cursor.isNull(_cursorIndexOfMaxAllowVoltage)) {
          _tmpMaxAllowVoltage = null;
        } else {
          _tmpMaxAllowVoltage = _cursor.getString(_cursorIndexOfMaxAllowVoltage);
        }
        final String _tmpChaVoltage;
        if (_cursor.isNull(_cursorIndexOfChaVoltage)) {
          _tmpChaVoltage = null;
        } else {
          _tmpChaVoltage = _cursor.getString(_cursorIndexOfChaVoltage);
        }
        final String _tmpChaElectricity;
        if (_cursor.isNull(_cursorIndexOfChaElectricity)) {
          _tmpChaElectricity = null;
        } else {
          _tmpChaElectricity = _cursor.getString(_cursorIndexOfChaElectricity);
        }
        final String _tmpBMSVoltage;
        if (_cursor.isNull(_cursorIndexOfBMSVoltage)) {
          _tmpBMSVoltage = null;
        } else {
          _tmpBMSVoltage = _cursor.getString(_cursorIndexOfBMSVoltage);
        }
        final String _tmpBMSElectricity;
        if (_cursor.isNull(_cursorIndexOfBMSElectricity)) {
          _tmpBMSElectricity = null;
        } else {
          _tmpBMSElectricity = _cursor.getString(_cursorIndexOfBMSElectricity);
        }
        final String _tmpBMSPattern;
        if (_cursor.isNull(_cursorIndexOfBMSPattern)) {
          _tmpBMSPattern = null;
        } else {
          _tmpBMSPattern = _cursor.getString(_cursorIndexOfBMSPattern);
        }
        final String _tmpVoltageA;
        if (_cursor.isNull(_cursorIndexOfVoltageA)) {
          _tmpVoltageA = null;
        } else {
          _tmpVoltageA = _cursor.getString(_cursorIndexOfVoltageA);
        }
        final String _tmpVoltageB;
        if (_cursor.isNull(_cursorIndexOfVoltageB)) {
          _tmpVoltageB = null;
        } else {
          _tmpVoltageB = _cursor.getString(_cursorIndexOfVoltageB);
        }
        final String _tmpVoltageC;
        if (_cursor.isNull(_cursorIndexOfVoltageC)) {
          _tmpVoltageC = null;
        } else {
          _tmpVoltageC = _cursor.getString(_cursorIndexOfVoltageC);
        }
        final String _tmpElectricityA;
        if (_cursor.isNull(_cursorIndexOfElectricityA)) {
          _tmpElectricityA = null;
        } else {
          _tmpElectricityA = _cursor.getString(_cursorIndexOfElectricityA);
        }
        final String _tmpElectricityB;
        if (_cursor.isNull(_cursorIndexOfElectricityB)) {
          _tmpElectricityB = null;
        } else {
          _tmpElectricityB = _cursor.getString(_cursorIndexOfElectricityB);
        }
        final String _tmpElectricityC;
        if (_cursor.isNull(_cursorIndexOfElectricityC)) {
          _tmpElectricityC = null;
        } else {
          _tmpElectricityC = _cursor.getString(_cursorIndexOfElectricityC);
        }
        final String _tmpSurplusTime;
        if (_cursor.isNull(_cursorIndexOfSurplusTime)) {
          _tmpSurplusTime = null;
        } else {
          _tmpSurplusTime = _cursor.getString(_cursorIndexOfSurplusTime);
        }
        final String _tmpChaTime;
        if (_cursor.isNull(_cursorIndexOfChaTime)) {
          _tmpChaTime = null;
        } else {
          _tmpChaTime = _cursor.getString(_cursorIndexOfChaTime);
        }
        final String _tmpAllPower;
        if (_cursor.isNull(_cursorIndexOfAllPower)) {
          _tmpAllPower = null;
        } else {
          _tmpAllPower = _cursor.getString(_cursorIndexOfAllPower);
        }
        final String _tmpBeforeEleValue;
        if (_cursor.isNull(_cursorIndexOfBeforeEleValue)) {
          _tmpBeforeEleValue = null;
        } else {
          _tmpBeforeEleValue = _cursor.getString(_cursorIndexOfBeforeEleValue);
        }
        final String _tmpNowEleValue;
        if (_cursor.isNull(_cursorIndexOfNowEleValue)) {
          _tmpNowEleValue = null;
        } else {
          _tmpNowEleValue = _cursor.getString(_cursorIndexOfNowEleValue);
        }
        final String _tmpStartMode;
        if (_cursor.isNull(_cursorIndexOfStartMode)) {
          _tmpStartMode = null;
        } else {
          _tmpStartMode = _cursor.getString(_cursorIndexOfStartMode);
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
        final String _tmpOrderSign;
        if (_cursor.isNull(_cursorIndexOfOrderSign)) {
          _tmpOrderSign = null;
        } else {
          _tmpOrderSign = _cursor.getString(_cursorIndexOfOrderSign);
        }
        final String _tmpCardNo;
        if (_cursor.isNull(_cursorIndexOfCardNo)) {
          _tmpCardNo = null;
        } else {
          _tmpCardNo = _cursor.getString(_cursorIndexOfCardNo);
        }
        final String _tmpOverTime;
        if (_cursor.isNull(_cursorIndexOfOverTime)) {
          _tmpOverTime = null;
        } else {
          _tmpOverTime = _cursor.getString(_cursorIndexOfOverTime);
        }
        final String _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        }
        final String _tmpChaBeforeCardMoney;
        if (_cursor.isNull(_cursorIndexOfChaBeforeCardMoney)) {
          _tmpChaBeforeCardMoney = null;
        } else {
          _tmpChaBeforeCardMoney = _cursor.getString(_cursorIndexOfChaBeforeCardMoney);
        }
        final String _tmpMaxAllowTemp;
        if (_cursor.isNull(_cursorIndexOfMaxAllowTemp)) {
          _tmpMaxAllowTemp = null;
        } else {
          _tmpMaxAllowTemp = _cursor.getString(_cursorIndexOfMaxAllowTemp);
        }
        final String _tmpChaPower;
        if (_cursor.isNull(_cursorIndexOfChaPower)) {
          _tmpChaPower = null;
        } else {
          _tmpChaPower = _cursor.getString(_cursorIndexOfChaPower);
        }
        final String _tmpChaServicePrice;
        if (_cursor.isNull(_cursorIndexOfChaServicePrice)) {
          _tmpChaServicePrice = null;
        } else {
          _tmpChaServicePrice = _cursor.getString(_cursorIndexOfChaServicePrice);
        }
        final String _tmpRatedCapacity;
        if (_cursor.isNull(_cursorIndexOfRatedCapacity)) {
          _tmpRatedCapacity = null;
        } else {
          _tmpRatedCapacity = _cursor.getString(_cursorIndexOfRatedCapacity);
        }
        final String _tmpMaxVoltage;
        if (_cursor.isNull(_cursorIndexOfMaxVoltage)) {
          _tmpMaxVoltage = null;
        } else {
          _tmpMaxVoltage = _cursor.getString(_cursorIndexOfMaxVoltage);
        }
        final String _tmpAirOutTemp;
        if (_cursor.isNull(_cursorIndexOfAirOutTemp)) {
          _tmpAirOutTemp = null;
        } else {
          _tmpAirOutTemp = _cursor.getString(_cursorIndexOfAirOutTemp);
        }
        final String _tmpEnvironmentTemp;
        if (_cursor.isNull(_cursorIndexOfEnvironmentTemp)) {
          _tmpEnvironmentTemp = null;
        } else {
          _tmpEnvironmentTemp = _cursor.getString(_cursorIndexOfEnvironmentTemp);
        }
        final String _tmpGunTemp;
        if (_cursor.isNull(_cursorIndexOfGunTemp)) {
          _tmpGunTemp = null;
        } else {
          _tmpGunTemp = _cursor.getString(_cursorIndexOfGunTemp);
        }
        final String _tmpCarVIN;
        if (_cursor.isNull(_cursorIndexOfCarVIN)) {
          _tmpCarVIN = null;
        } else {
          _tmpCarVIN = _cursor.getString(_cursorIndexOfCarVIN);
        }
        final String _tmpDoorStatus;
        if (_cursor.isNull(_cursorIndexOfDoorStatus)) {
          _tmpDoorStatus = null;
        } else {
          _tmpDoorStatus = _cursor.getString(_cursorIndexOfDoorStatus);
        }
        final String _tmpOrderNo;
        if (_cursor.isNull(_cursorIndexOfOrderNo)) {
          _tmpOrderNo = null;
        } else {
          _tmpOrderNo = _cursor.getString(_cursorIndexOfOrderNo);
        }
        final String _tmpBMSVersions;
        if (_cursor.isNull(_cursorIndexOfBMSVersions)) {
          _tmpBMSVersions = null;
        } else {
          _tmpBMSVersions = _cursor.getString(_cursorIndexOfBMSVersions);
        }
        final String _tmpMinElectricity;
        if (_cursor.isNull(_cursorIndexOfMinElectricity)) {
          _tmpMinElectricity = null;
        } else {
          _tmpMinElectricity = _cursor.getString(_cursorIndexOfMinElectricity);
        }
        final String _tmpMaxTemp;
        if (_cursor.isNull(_cursorIndexOfMaxTemp)) {
          _tmpMaxTemp = null;
        } else {
          _tmpMaxTemp = _cursor.getString(_cursorIndexOfMaxTemp);
        }
        final String _tmpMinTemp;
        if (_cursor.isNull(_cursorIndexOfMinTemp)) {
          _tmpMinTemp = null;
        } else {
          _tmpMinTemp = _cursor.getString(_cursorIndexOfMinTemp);
        }
        // Built with the same argument order as in the full read. Changing the constructor means
        // changing both places.
        _result = new RealTimeStatusInfo(_tmpId,_tmpDeviceNumber,_tmpGunCount,_tmpGunNo,_tmpGunType,_tmpWorkStatus,_tmpNowSOC,_tmpWarningCode,_tmpLinkStatus,_tmpCurrentChaPrice,_tmpMaxAllowElectricity,_tmpMaxAllowVoltage,_tmpChaVoltage,_tmpChaElectricity,_tmpBMSVoltage,_tmpBMSElectricity,_tmpBMSPattern,_tmpVoltageA,_tmpVoltageB,_tmpVoltageC,_tmpElectricityA,_tmpElectricityB,_tmpElectricityC,_tmpSurplusTime,_tmpChaTime,_tmpAllPower,_tmpBeforeEleValue,_tmpNowEleValue,_tmpStartMode,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpOrderSign,_tmpCardNo,_tmpOverTime,_tmpStartTime,_tmpChaBeforeCardMoney,_tmpMaxAllowTemp,_tmpChaPower,_tmpChaServicePrice,_tmpRatedCapacity,_tmpMaxVoltage,_tmpAirOutTemp,_tmpEnvironmentTemp,_tmpGunTemp,_tmpCarVIN,_tmpDoorStatus,_tmpOrderNo,_tmpBMSVersions,_tmpMinElectricity,_tmpMaxTemp,_tmpMinTemp);
      } else {
        // No matching row, or a null id, ends here. Callers must handle a null return.
        _result = null;
      }
      // Returned from inside try, so the finally block closes the cursor and releases the
      // statement before the value reaches the caller.
      return _result;
    } finally {
      // Closes the cursor before the statement it came from is given back.
      _cursor.close();
      // Hands the query object back to the pool. It must not be touched after this line.
      _statement.release();
    }
  }

  // Returns an empty list because every column maps directly to an int or a String, so this table
  // needs no TypeConverter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
