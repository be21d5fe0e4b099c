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
import java.lang.Class;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-generated DAO implementation for charge records: the database handle, the statement
 * adapters, and the insert, update and delete operations.
 */
public final class ChargeRecordInfoDao_Impl implements ChargeRecordInfoDao {
  /**
   * Every adapter and shared statement below is bound to this database, and each operation opens
   * and closes its transaction on it.
   */
  public final RoomDatabase __db;

  /**
   * Used only by insertChargeRecordInfo; it writes all 79 columns, including recordId.
   */
  public final EntityInsertionAdapter<ChargeRecordInfo> __insertionAdapterOfChargeRecordInfo;

  /**
   * Used only by updateChargeRecordInfo; it overwrites every column of the row matched by
   * recordId, so fields left null on the record become NULL in the table.
   */
  public final EntityDeletionOrUpdateAdapter<ChargeRecordInfo> __updateAdapterOfChargeRecordInfo;

  /**
   * A shared statement keeps one compiled statement and reuses it across calls while it is not in
   * use. acquire hands it out and release returns it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllRecord;

  public final SharedSQLiteStatement __preparedStmtOfDeleteRecordById;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByOrderNo;

  /**
   * Builds each adapter and shared statement once against the given database. Their SQL is
   * supplied through createQuery, so the constructor itself runs no SQL.
   */
  public ChargeRecordInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChargeRecordInfo = new EntityInsertionAdapter<ChargeRecordInfo>(__db) {
      @Override
      public String createQuery() {
        // Column list and placeholders must stay in the same order as the binds below: 79 columns
        // and 79 placeholders. nullif(?, 0) turns an id of 0 into NULL. If recordId is the integer
        // primary key, a new record left at id 0 then gets its key from SQLite instead of being
        // stored with key 0. OR ABORT means a constraint failure, such as a duplicate recordId,
        // throws and undoes this statement.
        return "INSERT OR ABORT INTO `charge_record` (`recordId`,`deviceNumber`,`gunLocType`,`gunNo`,`chargeCardNo`,`chaStartTime`,`chaEndTime`,`chaTotalTime`,`startSoc`,`endSoc`,`endReason1`,`currentChaPower`,`beforeEleValue`,`afterEleValue`,`currentChaPrice`,`chaBeforeCardMoney`,`reserve`,`indexes`,`sumNum`,`chargingStrategy`,`chargingStrategyParams`,`carVIN`,`carNumber`,`time01Power`,`time02Power`,`time03Power`,`time04Power`,`time05Power`,`time06Power`,`time07Power`,`time08Power`,`time09Power`,`time10Power`,`time11Power`,`time12Power`,`time13Power`,`time14Power`,`time15Power`,`time16Power`,`time17Power`,`time18Power`,`time19Power`,`time20Power`,`time21Power`,`time22Power`,`time23Power`,`time24Power`,`time25Power`,`time26Power`,`time27Power`,`time28Power`,`time29Power`,`time30Power`,`time31Power`,`time32Power`,`time33Power`,`time34Power`,`time35Power`,`time36Power`,`time37Power`,`time38Power`,`time39Power`,`time40Power`,`time41Power`,`time42Power`,`time43Power`,`time44Power`,`time45Power`,`time46Power`,`time47Power`,`time48Power`,`startMode`,`chaSerialNumber`,`chaServicePrice`,`endReason2`,`uploadSuccess`,`close`,`plugInTime`,`chargeType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChargeRecordInfo value) {
        // Binding positions are 1-based and follow the column list. deviceNumber is 2 and
        // carNumber is 23. Each timeNNPower sits at 23 + NN, so time01Power is 24, time10Power is
        // 33 and time48Power is 71.
        stmt.bindLong(1, value.getId());
        // Each nullable text field binds NULL when absent rather than passing null to bindString.
        // The same pattern repeats through position 78.
        if (value.getDeviceNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceNumber());
        }
        if (value.getGunLocType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGunLocType());
        }
        if (value.getGunNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGunNo());
        }
        if (value.getChargeCardNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChargeCardNo());
        }
        if (value.getChaStartTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChaStartTime());
        }
        if (value.getChaEndTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChaEndTime());
        }
        if (value.getChaTotalTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getChaTotalTime());
        }
        if (value.getStartSoc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStartSoc());
        }
        if (value.getEndSoc() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEndSoc());
        }
        if (value.getEndReason1() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEndReason1());
        }
        if (value.getCurrentChaPower() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCurrentChaPower());
        }
        if (value.getBeforeEleValue() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBeforeEleValue());
        }
        if (value.getAfterEleValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAfterEleValue());
        }
        if (value.getCurrentChaPrice() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCurrentChaPrice());
        }
        if (value.getChaBeforeCardMoney() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getChaBeforeCardMoney());
        }
        if (value.getReserve() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserve());
        }
        if (value.getIndexes() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getIndexes());
        }
        if (value.getSumNum() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSumNum());
        }
        if (value.getChargingStrategy() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getChargingStrategy());
        }
        if (value.getChargingStrategyParams() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getChargingStrategyParams());
        }
        if (value.getCarVIN() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCarVIN());
        }
        if (value.getCarNumber() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCarNumber());
        }
        // The 48 timeNNPower columns take positions 24 to 71 in order. Adding a column before them
        // shifts every later index, both here and in the update binder.
        if (value.getTime01Power() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTime01Power());
        }
        if (value.getTime02Power() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getTime02Power());
        }
        if (value.getTime03Power() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTime03Power());
        }
        if (value.getTime04Power() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getTime04Power());
        }
        if (value.getTime05Power() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getTime05Power());
        }
        if (value.getTime06Power() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getTime06Power());
        }
        if (value.getTime07Power() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getTime07Power());
        }
        if (value.getTime08Power() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getTime08Power());
        }
        if (value.getTime09Power() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getTime09Power());
        }
        if (value.getTime10Power() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getTime10Power());
        }
        if (value.getTime11Power() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getTime11Power());
        }
        if (value.getTime12Power() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getTime12Power());
        }
        if (value.getTime13Power() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getTime13Power());
        }
        if (value.getTime14Power() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getTime14Power());
        }
        if (value.getTime15Power() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getTime15Power());
        }
        if (value.getTime16Power() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getTime16Power());
        }
        if (value.getTime17Power() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getTime17Power());
        }
        if (value.getTime18Power() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getTime18Power());
        }
        if (value.getTime19Power() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getTime19Power());
        }
        if (value.getTime20Power() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getTime20Power());
        }
        if (value.getTime21Power() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getTime21Power());
        }
        if (value.getTime22Power() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getTime22Power());
        }
        if (value.getTime23Power() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getTime23Power());
        }
        if (value.getTime24Power() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getTime24Power());
        }
        if (value.getTime25Power() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getTime25Power());
        }
        if (value.getTime26Power() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getTime26Power());
        }
        if (value.getTime27Power() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getTime27Power());
        }
        if (value.getTime28Power() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getTime28Power());
        }
        if (value.getTime29Power() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getTime29Power());
        }
        if (value.getTime30Power() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getTime30Power());
        }
        if (value.getTime31Power() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getTime31Power());
        }
        if (value.getTime32Power() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getTime32Power());
        }
        if (value.getTime33Power() == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, value.getTime33Power());
        }
        if (value.getTime34Power() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.getTime34Power());
        }
        if (value.getTime35Power() == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.getTime35Power());
        }
        if (value.getTime36Power() == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.getTime36Power());
        }
        if (value.getTime37Power() == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.getTime37Power());
        }
        if (value.getTime38Power() == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindString(61, value.getTime38Power());
        }
        if (value.getTime39Power() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getTime39Power());
        }
        if (value.getTime40Power() == null) {
          stmt.bindNull(63);
        } else {
          stmt.bindString(63, value.getTime40Power());
        }
        if (value.getTime41Power() == null) {
          stmt.bindNull(64);
        } else {
          stmt.bindString(64, value.getTime41Power());
        }
        if (value.getTime42Power() == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindString(65, value.getTime42Power());
        }
        if (value.getTime43Power() == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindString(66, value.getTime43Power());
        }
        if (value.getTime44Power() == null) {
          stmt.bindNull(67);
        } else {
          stmt.bindString(67, value.getTime44Power());
        }
        if (value.getTime45Power() == null) {
          stmt.bindNull(68);
        } else {
          stmt.bindString(68, value.getTime45Power());
        }
        if (value.getTime46Power() == null) {
          stmt.bindNull(69);
        } else {
          stmt.bindString(69, value.getTime46Power());
        }
        if (value.getTime47Power() == null) {
          stmt.bindNull(70);
        } else {
          stmt.bindString(70, value.getTime47Power());
        }
        if (value.getTime48Power() == null) {
          stmt.bindNull(71);
        } else {
          stmt.bindString(71, value.getTime48Power());
        }
        if (value.getStartMode() == null) {
          stmt.bindNull(72);
        } else {
          stmt.bindString(72, value.getStartMode());
        }
        if (value.getChaSerialNumber() == null) {
          stmt.bindNull(73);
        } else {
          stmt.bindString(73, value.getChaSerialNumber());
        }
        if (value.getChaServicePrice() == null) {
          stmt.bindNull(74);
        } else {
          stmt.bindString(74, value.getChaServicePrice());
        }
        if (value.getEndReason2() == null) {
          stmt.bindNull(75);
        } else {
          stmt.bindString(75, value.getEndReason2());
        }
        final int _tmp;
        // uploadSuccess is stored as 1 for true and 0 for false, so queries on this column must
        // compare against integers.
        _tmp = value.getUploadSuccess() ? 1 : 0;
        stmt.bindLong(76, _tmp);
        stmt.bindLong(77, value.getClose());
        if (value.getPlugInTime() == null) {
          stmt.bindNull(78);
        } else {
          stmt.bindString(78, value.getPlugInTime());
        }
        stmt.bindLong(79, value.getChargeType());
      }
    };
    this.__updateAdapterOfChargeRecordInfo = new EntityDeletionOrUpdateAdapter<ChargeRecordInfo>(__db) {
      @Override
      public String createQuery() {
        // Same 79 columns in the same order as the insert, plus one placeholder for the WHERE
        // clause, 80 in all. The row is found by its current recordId. A record whose id matches
        // no row changes nothing and raises no error. OR ABORT makes a constraint failure throw.
        return "UPDATE OR ABORT `charge_record` SET `recordId` = ?,`deviceNumber` = ?,`gunLocType` = ?,`gunNo` = ?,`chargeCardNo` = ?,`chaStartTime` = ?,`chaEndTime` = ?,`chaTotalTime` = ?,`startSoc` = ?,`endSoc` = ?,`endReason1` = ?,`currentChaPower` = ?,`beforeEleValue` = ?,`afterEleValue` = ?,`currentChaPrice` = ?,`chaBeforeCardMoney` = ?,`reserve` = ?,`indexes` = ?,`sumNum` = ?,`chargingStrategy` = ?,`chargingStrategyParams` = ?,`carVIN` = ?,`carNumber` = ?,`time01Power` = ?,`time02Power` = ?,`time03Power` = ?,`time04Power` = ?,`time05Power` = ?,`time06Power` = ?,`time07Power` = ?,`time08Power` = ?,`time09Power` = ?,`time10Power` = ?,`time11Power` = ?,`time12Power` = ?,`time13Power` = ?,`time14Power` = ?,`time15Power` = ?,`time16Power` = ?,`time17Power` = ?,`time18Power` = ?,`time19Power` = ?,`time20Power` = ?,`time21Power` = ?,`time22Power` = ?,`time23Power` = ?,`time24Power` = ?,`time25Power` = ?,`time26Power` = ?,`time27Power` = ?,`time28Power` = ?,`time29Power` = ?,`time30Power` = ?,`time31Power` = ?,`time32Power` = ?,`time33Power` = ?,`time34Power` = ?,`time35Power` = ?,`time36Power` = ?,`time37Power` = ?,`time38Power` = ?,`time39Power` = ?,`time40Power` = ?,`time41Power` = ?,`time42Power` = ?,`time43Power` = ?,`time44Power` = ?,`time45Power` = ?,`time46Power` = ?,`time47Power` = ?,`time48Power` = ?,`startMode` = ?,`chaSerialNumber` = ?,`chaServicePrice` = ?,`endReason2` = ?,`uploadSuccess` = ?,`close` = ?,`plugInTime` = ?,`chargeType` = ? WHERE `recordId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChargeRecordInfo value) {
        // Position 1 rewrites recordId with the same id that the WHERE clause matches at position
        // 80, so this adapter never changes a record's key.
        stmt.bindLong(1, value.getId());
        if (value.getDeviceNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceNumber());
        }
        if (value.getGunLocType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGunLocType());
        }
        if (value.getGunNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGunNo());
        }
        if (value.getChargeCardNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChargeCardNo());
        }
        if (value.getChaStartTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChaStartTime());
        }
        if (value.getChaEndTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChaEndTime());
        }
        if (value.getChaTotalTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getChaTotalTime());
        }
        if (value.getStartSoc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStartSoc());
        }
        if (value.getEndSoc() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEndSoc());
        }
        if (value.getEndReason1() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEndReason1());
        }
        if (value.getCurrentChaPower() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCurrentChaPower());
        }
        if (value.getBeforeEleValue() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBeforeEleValue());
        }
        if (value.getAfterEleValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAfterEleValue());
        }
        if (value.getCurrentChaPrice() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCurrentChaPrice());
        }
        if (value.getChaBeforeCardMoney() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getChaBeforeCardMoney());
        }
        if (value.getReserve() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReserve());
        }
        if (value.getIndexes() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getIndexes());
        }
        if (value.getSumNum() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSumNum());
        }
        if (value.getChargingStrategy() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getChargingStrategy());
        }
        if (value.getChargingStrategyParams() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getChargingStrategyParams());
        }
        if (value.getCarVIN() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCarVIN());
        }
        if (value.getCarNumber() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCarNumber());
        }
        if (value.getTime01Power() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTime01Power());
        }
        if (value.getTime02Power() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getTime02Power());
        }
        if (value.getTime03Power() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTime03Power());
        }
        if (value.getTime04Power() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getTime04Power());
        }
        if (value.getTime05Power() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getTime05Power());
        }
        if (value.getTime06Power() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getTime06Power());
        }
        if (value.getTime07Power() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getTime07Power());
        }
        if (value.getTime08Power() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getTime08Power());
        }
        if (value.getTime09Power() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getTime09Power());
        }
        if (value.getTime10Power() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getTime10Power());
        }
        if (value.getTime11Power() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getTime11Power());
        }
        if (value.getTime12Power() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getTime12Power());
        }
        if (value.getTime13Power() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getTime13Power());
        }
        if (value.getTime14Power() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getTime14Power());
        }
        if (value.getTime15Power() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getTime15Power());
        }
        if (value.getTime16Power() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getTime16Power());
        }
        if (value.getTime17Power() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getTime17Power());
        }
        if (value.getTime18Power() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getTime18Power());
        }
        if (value.getTime19Power() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getTime19Power());
        }
        if (value.getTime20Power() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getTime20Power());
        }
        if (value.getTime21Power() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getTime21Power());
        }
        if (value.getTime22Power() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getTime22Power());
        }
        if (value.getTime23Power() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getTime23Power());
        }
        if (value.getTime24Power() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getTime24Power());
        }
        if (value.getTime25Power() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getTime25Power());
        }
        if (value.getTime26Power() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getTime26Power());
        }
        if (value.getTime27Power() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getTime27Power());
        }
        if (value.getTime28Power() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getTime28Power());
        }
        if (value.getTime29Power() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getTime29Power());
        }
        if (value.getTime30Power() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getTime30Power());
        }
        if (value.getTime31Power() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getTime31Power());
        }
        if (value.getTime32Power() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getTime32Power());
        }
        if (value.getTime33Power() == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, value.getTime33Power());
        }
        if (value.getTime34Power() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.getTime34Power());
        }
        if (value.getTime35Power() == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.getTime35Power());
        }
        if (value.getTime36Power() == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.getTime36Power());
        }
        if (value.getTime37Power() == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.getTime37Power());
        }
        if (value.getTime38Power() == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindString(61, value.getTime38Power());
        }
        if (value.getTime39Power() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getTime39Power());
        }
        if (value.getTime40Power() == null) {
          stmt.bindNull(63);
        } else {
          stmt.bindString(63, value.getTime40Power());
        }
        if (value.getTime41Power() == null) {
          stmt.bindNull(64);
        } else {
          stmt.bindString(64, value.getTime41Power());
        }
        if (value.getTime42Power() == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindString(65, value.getTime42Power());
        }
        if (value.getTime43Power() == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindString(66, value.getTime43Power());
        }
        if (value.getTime44Power() == null) {
          stmt.bindNull(67);
        } else {
          stmt.bindString(67, value.getTime44Power());
        }
        if (value.getTime45Power() == null) {
          stmt.bindNull(68);
        } else {
          stmt.bindString(68, value.getTime45Power());
        }
        if (value.getTime46Power() == null) {
          stmt.bindNull(69);
        } else {
          stmt.bindString(69, value.getTime46Power());
        }
        if (value.getTime47Power() == null) {
          stmt.bindNull(70);
        } else {
          stmt.bindString(70, value.getTime47Power());
        }
        if (value.getTime48Power() == null) {
          stmt.bindNull(71);
        } else {
          stmt.bindString(71, value.getTime48Power());
        }
        if (value.getStartMode() == null) {
          stmt.bindNull(72);
        } else {
          stmt.bindString(72, value.getStartMode());
        }
        if (value.getChaSerialNumber() == null) {
          stmt.bindNull(73);
        } else {
          stmt.bindString(73, value.getChaSerialNumber());
        }
        if (value.getChaServicePrice() == null) {
          stmt.bindNull(74);
        } else {
          stmt.bindString(74, value.getChaServicePrice());
        }
        if (value.getEndReason2() == null) {
          stmt.bindNull(75);
        } else {
          stmt.bindString(75, value.getEndReason2());
        }
        final int _tmp;
        _tmp = value.getUploadSuccess() ? 1 : 0;
        stmt.bindLong(76, _tmp);
        stmt.bindLong(77, value.getClose());
        if (value.getPlugInTime() == null) {
          stmt.bindNull(78);
        } else {
          stmt.bindString(78, value.getPlugInTime());
        }
        stmt.bindLong(79, value.getChargeType());
        // The WHERE key must be bound last because its placeholder follows all 79 SET
        // placeholders.
        stmt.bindLong(80, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every charge record is removed.
        final String _query = "Delete FROM charge_record";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecordById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM charge_record where recordId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByOrderNo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row sharing the serial number is removed, not only the first.
        final String _query = "DELETE FROM charge_record WHERE chaSerialNumber = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts all given records in one transaction. If any insert throws, for example on a duplicate
   * recordId, setTransactionSuccessful is skipped and endTransaction rolls back the records
   * already written. An empty argument commits an empty transaction.
   */
  @Override
  public void insertChargeRecordInfo(final ChargeRecordInfo... chargeRecordInfo) {
    // Room's guard against running this blocking transaction inside a suspending transaction; it
    // throws instead of proceeding.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChargeRecordInfo.insert(chargeRecordInfo);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise everything
      // written in this call is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void updateChargeRecordInfo(final ChargeRecordInfo... chargeRecordInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns how many rows changed, but the count is discarded here, so callers
      // cannot tell whether a record matched an existing row. All updates share one transaction,
      // so a failure on any record rolls back all of them.
      __updateAdapterOfChargeRecordInfo.handleMultiple(chargeRecordInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRecord() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecord.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction inside finally, so the statement is handed back whether
      // the delete succeeded or threw.
      __preparedStmtOfDeleteAllRecord.release(_stmt);
    }
  }

  @Override
  public void deleteRecordById(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordById.acquire();
    int _argIndex = 1;
    // The int id widens to a long for binding. An id with no row deletes nothing and throws
    // nothing.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecordById.release(_stmt);
    }
  }

  /**
   * Returns the number of rows removed, or 0 when none match.
   */
  @Override
  public int deleteByOrderNo(final String chaSerialNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOrderNo.acquire();
    int _argIndex = 1;
    // A null serial number binds NULL, and chaSerialNumber = NULL is never true in SQL. So a null
    // argument deletes nothing and returns 0, and rows whose serial number is NULL cannot be
    // removed through this method.
    if (chaSerialNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chaSerialNumber);
    }
    __db.beginTransaction();
    try {
      // The count is read before the transaction commits. The finally block still runs after the
      // return, committing the transaction and releasing the statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByOrderNo.release(_stmt);
    }
  }

    /**
     * Reads every row of the charge record table and maps each row to a
     * ChargeRecordInfo object.
     */
    @Override
    public List<ChargeRecordInfo> getAllChargeRecordInfo() {
        // The query has no WHERE or ORDER BY clause. Every row is returned, and SQL does not
        // promise any particular row order, so callers must not depend on insertion order.
        final String _sql = "SELECT * FROM charge_record";
        // The second argument is the number of bind parameters, which is zero because the SQL has
        // no placeholders. The statement is taken from a shared pool, so it has to be released in
        // the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // This check runs before the query is issued, so a blocking read started from inside a
        // suspending transaction fails at once and never runs on the wrong connection.
        __db.assertNotSuspendingTransaction();
        // With false, the rows are not copied into memory up front, so the cursor stays tied to
        // the database and has to be closed. With null, the query cannot be cancelled once
        // started.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up by name once, before the loop, and reused for every
            // row. The lookup throws if the result has no column of that name. A renamed or
            // dropped column therefore fails here, before any row is read, instead of returning
            // half-filled objects. Because lookup is by name, the physical column order in the
            // table does not matter.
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
            // Each of the 48 numbered power columns needs its own index. The names follow a fixed
            // two-digit pattern from 01 to 48, and that pattern must match the table schema.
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
            // These remaining columns come after the power columns in the constructor call, so
            // their order is checked against the constructor, not against the table.
            final int _cursorIndexOfStartMode = CursorUtil.getColumnIndexOrThrow(_cursor, "startMode");
            final int _cursorIndexOfChaSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "chaSerialNumber");
            final int _cursorIndexOfChaServicePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "chaServicePrice");
            final int _cursorIndexOfEndReason2 = CursorUtil.getColumnIndexOrThrow(_cursor, "endReason2");
            // uploadSuccess, close and chargeType are the only numeric columns besides recordId.
            // They are read further down with getInt instead of getString.
            final int _cursorIndexOfUploadSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSuccess");
            final int _cursorIndexOfClose = CursorUtil.getColumnIndexOrThrow(_cursor, "close");
            final int _cursorIndexOfPlugInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "plugInTime");
            final int _cursorIndexOfChargeType = CursorUtil.getColumnIndexOrThrow(_cursor, "chargeType");
            // The list is sized from the row count up front. An empty table yields an empty list,
            // never null.
            final List<ChargeRecordInfo> _result = new ArrayList<ChargeRecordInfo>(_cursor.getCount());
            // The cursor starts before the first row. With zero rows the loop body never runs and
            // the empty list is returned.
            while (_cursor.moveToNext()) {
                final ChargeRecordInfo _item;
                final int _tmpRecordId;
                // There is no null check here, unlike the text columns. recordId is read as a
                // plain int, so the column is expected never to be NULL.
                _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
                final String _tmpDeviceNumber;
                // The explicit NULL test keeps a missing value as Java null rather than turning it
                // into some placeholder text. Callers of this method must therefore expect null in
                // every String field.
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
                // SOC, energy, price and time values are all read as text exactly as stored. If
                // such a column holds a number, SQLite hands back its text form, for example 85
                // becomes "85". Any parsing into numbers is left to whoever reads the returned
                // objects.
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
                // The 48 timeNNPower columns, time01Power through time48Power, are each read the
                // same nullable way. Each one maps to a separate constructor argument, in number
                // order.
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
                // The boolean is derived from a temporary int, because the cursor has no boolean
                // getter.
                final boolean _tmpUploadSuccess;
                final int _tmp;
                // The flag is stored as an integer. Any nonzero value reads as true, for example 0
                // gives false while 1 or 2 give true. A NULL here is not checked separately, so
                // the column is expected to always hold a number.
                _tmp = _cursor.getInt(_cursorIndexOfUploadSuccess);
                _tmpUploadSuccess = _tmp != 0;
                final int _tmpClose;
                // close is read as a plain int with no null check. Any value stored is passed
                // through unchanged, with no range check.
                _tmpClose = _cursor.getInt(_cursorIndexOfClose);
                final String _tmpPlugInTime;
                if (_cursor.isNull(_cursorIndexOfPlugInTime)) {
                    _tmpPlugInTime = null;
                } else {
                    _tmpPlugInTime = _cursor.getString(_cursorIndexOfPlugInTime);
                }
                final int _tmpChargeType;
                // chargeType is also read as a plain int with no null check, and it is not mapped
                // or validated before being passed to the constructor.
                _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
                // The arguments are passed by position, so their order must match the
                // ChargeRecordInfo constructor exactly. Most of them are Strings, so swapping two
                // neighbours, such as startSoc and endSoc or two timeNNPower values, still
                // compiles but silently stores each value in the wrong field.
                _item = new ChargeRecordInfo(_tmpRecordId,_tmpDeviceNumber,_tmpGunLocType,_tmpGunNo,_tmpChargeCardNo,_tmpChaStartTime,_tmpChaEndTime,_tmpChaTotalTime,_tmpStartSoc,_tmpEndSoc,_tmpEndReason1,_tmpCurrentChaPower,_tmpBeforeEleValue,_tmpAfterEleValue,_tmpCurrentChaPrice,_tmpChaBeforeCardMoney,_tmpReserve,_tmpIndexes,_tmpSumNum,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpCarVIN,_tmpCarNumber,_tmpTime01Power,_tmpTime02Power,_tmpTime03Power,_tmpTime04Power,_tmpTime05Power,_tmpTime06Power,_tmpTime07Power,_tmpTime08Power,_tmpTime09Power,_tmpTime10Power,_tmpTime11Power,_tmpTime12Power,_tmpTime13Power,_tmpTime14Power,_tmpTime15Power,_tmpTime16Power,_tmpTime17Power,_tmpTime18Power,_tmpTime19Power,_tmpTime20Power,_tmpTime21Power,_tmpTime22Power,_tmpTime23Power,_tmpTime24Power,_tmpTime25Power,_tmpTime26Power,_tmpTime27Power,_tmpTime28Power,_tmpTime29Power,_tmpTime30Power,_tmpTime31Power,_tmpTime32Power,_tmpTime33Power,_tmpTime34Power,_tmpTime35Power,_tmpTime36Power,_tmpTime37Power,_tmpTime38Power,_tmpTime39Power,_tmpTime40Power,_tmpTime41Power,_tmpTime42Power,_tmpTime43Power,_tmpTime44Power,_tmpTime45Power,_tmpTime46Power,_tmpTime47Power,_tmpTime48Power,_tmpStartMode,_tmpChaSerialNumber,_tmpChaServicePrice,_tmpEndReason2,_tmpUploadSuccess,_tmpClose,_tmpPlugInTime,_tmpChargeType);
                _result.add(_item);
            }
            // A new list is built on each call and handed to the caller. Changing it has no effect
            // on the database.
            return _result;
        } finally {
            _cursor.close();
            // This returns the query object to its shared pool. It must come after the cursor is
            // done with it and must not be used again after this line.
            _statement.release();
        }
    }

  /**
   * Reads the charge record with the given identifier and maps each column of the
   * first result row into a ChargeRecordInfo; returns null when no row matches.
   */
  @Override
  public ChargeRecordInfo queryRecordById(String recordId) {
    // SELECT * returns every column of the table. The lookups below then pick out the 79 they need
    // by name, so extra columns in the table are harmless but missing ones throw.
    final String _sql = "SELECT * FROM charge_record WHERE recordId = ?";
    // The second argument is the number of bind slots. It must equal the count of "?" placeholders
    // in the SQL above, which is one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind positions are 1-based, so the single placeholder is slot 1, not 0.
    int _argIndex = 1;
    // A null id is bound as SQL NULL. In SQL, "recordId = NULL" is never true, so a null argument
    // matches no row and the method returns null.
    if (recordId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The id is bound as text, matching the String parameter type of this method.
      _statement.bindString(_argIndex, recordId);
    }
    // This is Room's check that the calling thread is not inside a suspending transaction, which
    // this blocking query must not run within.
    __db.assertNotSuspendingTransaction();
    // The false flag asks for the cursor as returned rather than a copied one, and null means the
    // query cannot be cancelled. The cursor must therefore be closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // The try opens right after the cursor exists, so every path out of the mapping closes it.
    try {
      // All 79 column positions are resolved once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException when the result set lacks a name, so a missing or renamed
      // column fails the whole call rather than yielding a partly filled record.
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
      // The 48 time slot columns are named with a two-digit, zero-padded number, from time01Power
      // to time48Power. The names must keep exactly that spelling to be found.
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
      final ChargeRecordInfo _result;
      // Only the first row is mapped. An empty result skips the mapping and gives null. If several
      // rows share the id, all rows after the first are ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpRecordId;
        // The id is read as a plain int with no null check. Every matched row is expected to hold
        // a value here.
        _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
        final String _tmpDeviceNumber;
        // Text columns test for NULL first, so an SQL NULL reaches the record as a Java null
        // instead of depending on what getString returns for it.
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
        // The SOC values, like the other measurements in this table, are stored and returned as
        // text. Any numeric parsing is left to the caller.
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
        // Each of the 48 slot values is read the same way: NULL stays null, anything else is taken
        // as text.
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
        // The flag is stored as an integer column because SQLite has no boolean type.
        final boolean _tmpUploadSuccess;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploadSuccess);
        // Any nonzero value counts as true. For example, 0 gives false, while 1 and 2 both give
        // true. A NULL read through getInt is not distinguished from 0 here.
        _tmpUploadSuccess = _tmp != 0;
        final int _tmpClose;
        // The close value is read as an int with no null check. Like recordId and chargeType, it
        // is expected to be present in every row.
        _tmpClose = _cursor.getInt(_cursorIndexOfClose);
        final String _tmpPlugInTime;
        // Unlike close and chargeType on either side of it, plugInTime is nullable text. It keeps
        // the same NULL check as the other strings.
        if (_cursor.isNull(_cursorIndexOfPlugInTime)) {
          _tmpPlugInTime = null;
        } else {
          _tmpPlugInTime = _cursor.getString(_cursorIndexOfPlugInTime);
        }
        final int _tmpChargeType;
        // chargeType is the last column and the only other int besides recordId and close. It is
        // read without a null check.
        _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
        // The 79 values go to the constructor by position: 23 leading fields, 48 slot powers and 8
        // trailing fields. Almost all are Strings, so swapping two of them, or reordering
        // ChargeRecordInfo's constructor parameters, still compiles but silently puts data in the
        // wrong field. This list must change in step with that constructor.
        _result = new ChargeRecordInfo(_tmpRecordId,_tmpDeviceNumber,_tmpGunLocType,_tmpGunNo,_tmpChargeCardNo,_tmpChaStartTime,_tmpChaEndTime,_tmpChaTotalTime,_tmpStartSoc,_tmpEndSoc,_tmpEndReason1,_tmpCurrentChaPower,_tmpBeforeEleValue,_tmpAfterEleValue,_tmpCurrentChaPrice,_tmpChaBeforeCardMoney,_tmpReserve,_tmpIndexes,_tmpSumNum,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpCarVIN,_tmpCarNumber,_tmpTime01Power,_tmpTime02Power,_tmpTime03Power,_tmpTime04Power,_tmpTime05Power,_tmpTime06Power,_tmpTime07Power,_tmpTime08Power,_tmpTime09Power,_tmpTime10Power,_tmpTime11Power,_tmpTime12Power,_tmpTime13Power,_tmpTime14Power,_tmpTime15Power,_tmpTime16Power,_tmpTime17Power,_tmpTime18Power,_tmpTime19Power,_tmpTime20Power,_tmpTime21Power,_tmpTime22Power,_tmpTime23Power,_tmpTime24Power,_tmpTime25Power,_tmpTime26Power,_tmpTime27Power,_tmpTime28Power,_tmpTime29Power,_tmpTime30Power,_tmpTime31Power,_tmpTime32Power,_tmpTime33Power,_tmpTime34Power,_tmpTime35Power,_tmpTime36Power,_tmpTime37Power,_tmpTime38Power,_tmpTime39Power,_tmpTime40Power,_tmpTime41Power,_tmpTime42Power,_tmpTime43Power,_tmpTime44Power,_tmpTime45Power,_tmpTime46Power,_tmpTime47Power,_tmpTime48Power,_tmpStartMode,_tmpChaSerialNumber,_tmpChaServicePrice,_tmpEndReason2,_tmpUploadSuccess,_tmpClose,_tmpPlugInTime,_tmpChargeType);
      } else {
        // No matching row, including the case of a null id, gives a null result rather than an
        // exception. Callers must check for it.
        _result = null;
      }
      // Returning from inside the try still runs the finally block first, so the cursor is closed
      // and the statement released before the caller receives the record.
      return _result;
    } finally {
      // The finally block runs on every exit, including the return above and any exception from
      // the column lookups. The cursor is closed first so reading is finished before the statement
      // goes back.
      _cursor.close();
      // The statement returns to Room's shared pool here. Nothing in this method may touch it
      // afterwards, since another query can reuse it.
      _statement.release();
    }
  }

  /**
   * Returns the first charge_record row whose chaSerialNumber equals the argument, or null when
   * there is none. The query blocks the calling thread until the row has been read.
   */
  @Override
  public ChargeRecordInfo queryRecordBySerialNumber(String chaSerialNumber) {
    // LIMIT 1 without ORDER BY means that if several rows share a serial number, one of them is
    // returned and the others are ignored. SQLite does not define which row that is.
    final String _sql = "SELECT * FROM charge_record WHERE chaSerialNumber = ? LIMIT 1";
    // The statement comes from a shared pool sized for one argument. It must be released exactly
    // once when the read is done, and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind positions start at 1, not 0. This is the only placeholder in the query.
    int _argIndex = 1;
    // Binding null does not match rows whose chaSerialNumber is NULL, because in SQL "NULL = NULL"
    // is not true. A null argument therefore always finds no row and the method returns null.
    if (chaSerialNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chaSerialNumber);
    }
    // Fails fast if this blocking call is made inside a suspending transaction. Such a transaction
    // is not visible to this thread's connection.
    __db.assertNotSuspendingTransaction();
    // The cursor reads straight from the database instead of being copied into memory first. With
    // no cancellation signal, the query cannot be cancelled once it has started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is resolved before the cursor is moved. A table that lacks any of these
      // names therefore throws here even when no row matches, rather than only when a record is
      // found.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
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
      // Columns are looked up by name, not by position. The table's column order does not matter,
      // and columns the table has beyond these are ignored.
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
      // uploadSuccess, close and chargeType are the only non-String columns. Their reads below
      // differ from the rest.
      final int _cursorIndexOfUploadSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSuccess");
      final int _cursorIndexOfClose = CursorUtil.getColumnIndexOrThrow(_cursor, "close");
      final int _cursorIndexOfPlugInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "plugInTime");
      final int _cursorIndexOfChargeType = CursorUtil.getColumnIndexOrThrow(_cursor, "chargeType");
      // Assigned exactly once on either branch, so the method never returns an unset value.
      final ChargeRecordInfo _result;
      // An empty result is not an error. It yields null, so every caller has to handle a missing
      // record.
      if(_cursor.moveToFirst()) {
        // recordId, close and chargeType are read as plain ints with no null check. What a NULL in
        // these columns turns into is left to the Cursor implementation.
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // Each text column is checked for NULL first, so a NULL in the table stays null in the
        // record rather than becoming a value. The same pattern is repeated for every String
        // column below.
        final String _tmpDeviceNumber;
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
        // time01Power through time48Power are 48 text columns read the same way. Adding a slot
        // means a new index lookup, a new read here and a new constructor argument in the matching
        // position.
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
        // uploadSuccess is stored as an integer and any non-zero value means true. For example, 0
        // gives false, while 1 and 2 both give true.
        final boolean _tmpUploadSuccess;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploadSuccess);
        _tmpUploadSuccess = _tmp != 0;
        final int _tmpClose;
        // close is passed through as the raw stored integer. Unlike uploadSuccess, it is not
        // turned into a boolean.
        _tmpClose = _cursor.getInt(_cursorIndexOfClose);
        final String _tmpPlugInTime;
        if (_cursor.isNull(_cursorIndexOfPlugInTime)) {
          _tmpPlugInTime = null;
        } else {
          _tmpPlugInTime = _cursor.getString(_cursorIndexOfPlugInTime);
        }
        final int _tmpChargeType;
        _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
        // Arguments are matched to the ChargeRecordInfo constructor by position only. There are 79
        // of them, 75 of them Strings, so swapping two neighbours still compiles but silently
        // stores a value in the wrong field. Keep this order in step with the constructor whenever
        // a column is added, removed or moved.
        _result = new ChargeRecordInfo(_tmpId,_tmpDeviceNumber,_tmpGunLocType,_tmpGunNo,_tmpChargeCardNo,_tmpChaStartTime,_tmpChaEndTime,_tmpChaTotalTime,_tmpStartSoc,_tmpEndSoc,_tmpEndReason1,_tmpCurrentChaPower,_tmpBeforeEleValue,_tmpAfterEleValue,_tmpCurrentChaPrice,_tmpChaBeforeCardMoney,_tmpReserve,_tmpIndexes,_tmpSumNum,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpCarVIN,_tmpCarNumber,_tmpTime01Power,_tmpTime02Power,_tmpTime03Power,_tmpTime04Power,_tmpTime05Power,_tmpTime06Power,_tmpTime07Power,_tmpTime08Power,_tmpTime09Power,_tmpTime10Power,_tmpTime11Power,_tmpTime12Power,_tmpTime13Power,_tmpTime14Power,_tmpTime15Power,_tmpTime16Power,_tmpTime17Power,_tmpTime18Power,_tmpTime19Power,_tmpTime20Power,_tmpTime21Power,_tmpTime22Power,_tmpTime23Power,_tmpTime24Power,_tmpTime25Power,_tmpTime26Power,_tmpTime27Power,_tmpTime28Power,_tmpTime29Power,_tmpTime30Power,_tmpTime31Power,_tmpTime32Power,_tmpTime33Power,_tmpTime34Power,_tmpTime35Power,_tmpTime36Power,_tmpTime37Power,_tmpTime38Power,_tmpTime39Power,_tmpTime40Power,_tmpTime41Power,_tmpTime42Power,_tmpTime43Power,_tmpTime44Power,_tmpTime45Power,_tmpTime46Power,_tmpTime47Power,_tmpTime48Power,_tmpStartMode,_tmpChaSerialNumber,_tmpChaServicePrice,_tmpEndReason2,_tmpUploadSuccess,_tmpClose,_tmpPlugInTime,_tmpChargeType);
      } else {
        // Reached when no row has the requested serial number. This includes every call made with
        // a null argument.
        _result = null;
      }
      return _result;
    } finally {
      // Both releases sit in finally, so a missing column or a failed read cannot leak the cursor
      // or keep the pooled statement out of the pool. The cursor is closed before the statement is
      // handed back.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one page of charge records, highest recordId first. An empty page comes back as an
   * empty list, never null. Each call opens and closes its own cursor, so no state is shared
   * between calls.
   */
  @Override
  public List<ChargeRecordInfo> getChargeRecordInfoLimit(int offset, int limit) {
    // In SQLite's "LIMIT a,b" form the first value is the number of rows to skip and the second is
    // the page size. For example, offset 20 and limit 10 skip the 20 highest recordIds and return
    // the next 10, so page n of size 10 starts at offset n*10. In SQLite a negative limit removes
    // the upper bound, and a negative offset acts as zero.
    final String _sql = "SELECT * FROM charge_record ORDER BY recordId DESC limit ?,?";
    // The 2 must equal the number of ? placeholders in _sql. The statement comes from a shared
    // pool, and the finally block hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Bind positions are 1-based and follow the order of the placeholders. Swapping the two
    // bindings would swap the page size and the skip count without raising any error.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    // Fails at once if this blocking query is called from inside a suspending transaction, rather
    // than running it there.
    __db.assertNotSuspendingTransaction();
    // The false argument reads the cursor as returned instead of copying it first. The null
    // argument passes no cancellation signal, so once started the query cannot be cancelled from
    // outside.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once per call rather than once per row.
      // getColumnIndexOrThrow throws if a name is absent from the result set. Because the query
      // uses SELECT *, renaming or dropping any of these columns makes every call fail, even when
      // the table has no rows.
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
      // time01Power to time48Power are 48 consecutive columns. Each one is read the same way as
      // the other nullable text columns.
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
      // uploadSuccess, close and chargeType are read with getInt below and have no null check,
      // unlike the text columns.
      final int _cursorIndexOfUploadSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSuccess");
      final int _cursorIndexOfClose = CursorUtil.getColumnIndexOrThrow(_cursor, "close");
      final int _cursorIndexOfPlugInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "plugInTime");
      final int _cursorIndexOfChargeType = CursorUtil.getColumnIndexOrThrow(_cursor, "chargeType");
      // The list is sized to the row count up front, so for a page of at most limit rows the list
      // never grows while it is being filled.
      final List<ChargeRecordInfo> _result = new ArrayList<ChargeRecordInfo>(_cursor.getCount());
      // Rows are taken in the order the query returns them, so the descending recordId order
      // carries over to the list.
      while(_cursor.moveToNext()) {
        final ChargeRecordInfo _item;
        final int _tmpRecordId;
        // recordId is the only leading column read as a number. It has no null check, so the code
        // expects every row to hold a value here.
        _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
        final String _tmpDeviceNumber;
        // A NULL text column becomes a null field instead of a string. Every String field below
        // follows the same rule, so callers must expect null in any of them.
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
        // The start, end and total times are kept as the stored text. No date parsing happens
        // here, so their format is whatever was written.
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
        // The SOC, power, energy and price values are text columns, read as strings. No numeric
        // conversion or range check takes place in this method.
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
        // uploadSuccess is stored as an integer and any nonzero value counts as true. For example,
        // 0 gives false, and both 1 and 2 give true. The write side must store 0 for false for
        // this to round-trip.
        final boolean _tmpUploadSuccess;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploadSuccess);
        _tmpUploadSuccess = _tmp != 0;
        final int _tmpClose;
        // close is passed on as the raw int, with no mapping to a boolean.
        _tmpClose = _cursor.getInt(_cursorIndexOfClose);
        final String _tmpPlugInTime;
        if (_cursor.isNull(_cursorIndexOfPlugInTime)) {
          _tmpPlugInTime = null;
        } else {
          _tmpPlugInTime = _cursor.getString(_cursorIndexOfPlugInTime);
        }
        // chargeType is passed on as a raw int, and this method checks no range.
        final int _tmpChargeType;
        _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
        // The arguments are positional and must match the order of the ChargeRecordInfo
        // constructor parameters. With 75 String arguments side by side, swapping two of them
        // still compiles and silently puts values in the wrong fields. Any added or removed column
        // needs a change both to the index lookups above and to this call.
        _item = new ChargeRecordInfo(_tmpRecordId,_tmpDeviceNumber,_tmpGunLocType,_tmpGunNo,_tmpChargeCardNo,_tmpChaStartTime,_tmpChaEndTime,_tmpChaTotalTime,_tmpStartSoc,_tmpEndSoc,_tmpEndReason1,_tmpCurrentChaPower,_tmpBeforeEleValue,_tmpAfterEleValue,_tmpCurrentChaPrice,_tmpChaBeforeCardMoney,_tmpReserve,_tmpIndexes,_tmpSumNum,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpCarVIN,_tmpCarNumber,_tmpTime01Power,_tmpTime02Power,_tmpTime03Power,_tmpTime04Power,_tmpTime05Power,_tmpTime06Power,_tmpTime07Power,_tmpTime08Power,_tmpTime09Power,_tmpTime10Power,_tmpTime11Power,_tmpTime12Power,_tmpTime13Power,_tmpTime14Power,_tmpTime15Power,_tmpTime16Power,_tmpTime17Power,_tmpTime18Power,_tmpTime19Power,_tmpTime20Power,_tmpTime21Power,_tmpTime22Power,_tmpTime23Power,_tmpTime24Power,_tmpTime25Power,_tmpTime26Power,_tmpTime27Power,_tmpTime28Power,_tmpTime29Power,_tmpTime30Power,_tmpTime31Power,_tmpTime32Power,_tmpTime33Power,_tmpTime34Power,_tmpTime35Power,_tmpTime36Power,_tmpTime37Power,_tmpTime38Power,_tmpTime39Power,_tmpTime40Power,_tmpTime41Power,_tmpTime42Power,_tmpTime43Power,_tmpTime44Power,_tmpTime45Power,_tmpTime46Power,_tmpTime47Power,_tmpTime48Power,_tmpStartMode,_tmpChaSerialNumber,_tmpChaServicePrice,_tmpEndReason2,_tmpUploadSuccess,_tmpClose,_tmpPlugInTime,_tmpChargeType);
        _result.add(_item);
      }
      // The list is newly built on each call. The caller may keep or change it without affecting
      // later queries.
      return _result;
    } finally {
      // The cursor is closed in finally, so it is released even when a column lookup or a
      // constructor throws partway through the rows.
      _cursor.close();
      // The statement goes back to the pool only after the cursor is closed. It must not be bound
      // or queried again after this line.
      _statement.release();
    }
  }

  /**
   * Returns the number of charge_record rows with a non-null recordId, or 0 for an empty table.
   */
  @Override
  public int countChargeRecordInfo() {
    // COUNT(recordId) skips rows whose recordId is NULL, unlike COUNT(*). On an empty table the
    // query still returns one row holding 0.
    final String _sql = "SELECT COUNT(recordId) FROM charge_record";
    // The statement comes from Room's shared pool and has 0 bind arguments. It must be released
    // exactly once after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room rejects this blocking query if it is issued while a suspending transaction is active on
    // this thread.
    __db.assertNotSuspendingTransaction();
    // false tells Room not to copy the cursor into memory, and null means there is no cancellation
    // signal. The caller gets a live cursor that must be closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query always returns exactly one row, so the else branch only covers a cursor
      // with no rows, and it reports 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released. Both steps run even when reading
      // throws, so neither the cursor nor the pooled statement is left open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns each record not yet uploaded whose close value is 2, one ChargeRecordInfo per row. All
   * rows are read into memory before the cursor is closed.
   */
  @Override
  public List<ChargeRecordInfo> checkChargeRecordUpload() {
    // Only rows with uploadSuccess exactly 0 and close exactly 2 are returned, so every record
    // built below carries those two values. A row with any other close value stays out of this
    // list whatever its upload state.
    final String _sql = "SELECT * FROM charge_record WHERE uploadSuccess = 0 and close = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, not by position, so the column order of SELECT * does not
      // matter and extra columns in charge_record are ignored. Renaming or dropping any of these
      // 79 columns makes this lookup throw IllegalArgumentException before any row is read; the
      // finally block still closes the cursor.
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceNumber");
      final int _cursorIndexOfGunLocType = CursorUtil.getColumnIndexOrThrow(_cursor, "gunLocType");
      final int _cursorIndexOfGunNo = CursorUtil.getColumnIndexOrThrow(_cursor, "gunNo");
      final int _cursorIndexOfChargeCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "chargeCardNo");
      final int _cursorIndexOfChaStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "chaStartTime");
      final int _cursorIndexOfChaEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "chaEndTime");
      final int _cursorIndexOfChaTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "chaTotalTime");
      // The column is named startSoc while the local value is StartSOC. The lookup must use the
      // column name as stored in charge_record, and the same applies to endSoc and carVIN.
      final int _cursorIndexOfStartSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "startSoc");
      final int _cursorIndexOfEndSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "endSoc");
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
      final int _cursorIndexOfCarVin = CursorUtil.getColumnIndexOrThrow(_cursor, "carVIN");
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
      // Sizing the list from getCount avoids regrowth. With no matching rows the method returns an
      // empty list, never null.
      final List<ChargeRecordInfo> _result = new ArrayList<ChargeRecordInfo>(_cursor.getCount());
      // A fresh cursor sits before the first row, so the first moveToNext reads the first record
      // and the loop ends after the last one.
      while(_cursor.moveToNext()) {
        final ChargeRecordInfo _item;
        final int _tmpRecordId;
        // recordId is read without a null check because the constructor takes a primitive int
        // here. The same holds for close and chargeType below.
        _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
        final String _tmpDeviceNumber;
        // Each text column is checked with isNull first, so a NULL column reaches the constructor
        // as null. Every nullable String column below follows this pattern.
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
        final String _tmpStartSOC;
        if (_cursor.isNull(_cursorIndexOfStartSOC)) {
          _tmpStartSOC = null;
        } else {
          _tmpStartSOC = _cursor.getString(_cursorIndexOfStartSOC);
        }
        final String _tmpEndSOC;
        if (_cursor.isNull(_cursorIndexOfEndSOC)) {
          _tmpEndSOC = null;
        } else {
          _tmpEndSOC = _cursor.getString(_cursorIndexOfEndSOC);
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
        final String _tmpCarVin;
        if (_cursor.isNull(_cursorIndexOfCarVin)) {
          _tmpCarVin = null;
        } else {
          _tmpCarVin = _cursor.getString(_cursorIndexOfCarVin);
        }
        final String _tmpCarNumber;
        if (_cursor.isNull(_cursorIndexOfCarNumber)) {
          _tmpCarNumber = null;
        } else {
          _tmpCarNumber = _cursor.getString(_cursorIndexOfCarNumber);
        }
        // The 48 timeNNPower columns are read in ascending order and passed to the constructor in
        // the same order. Mixing up two of them would compile and silently swap their values.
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
        // uploadSuccess and close are read without isNull, so the primitive types here assume
        // these columns hold values in every returned row.
        final boolean _tmpUploadSuccess;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploadSuccess);
        // The boolean is stored as an integer, and any nonzero value counts as true. The WHERE
        // clause only admits uploadSuccess = 0, so this is false for every record this method
        // returns.
        _tmpUploadSuccess = _tmp != 0;
        final int _tmpClose;
        // This is 2 for every row this query returns, because of the filter on close.
        _tmpClose = _cursor.getInt(_cursorIndexOfClose);
        final String _tmpPlugInTime;
        if (_cursor.isNull(_cursorIndexOfPlugInTime)) {
          _tmpPlugInTime = null;
        } else {
          _tmpPlugInTime = _cursor.getString(_cursorIndexOfPlugInTime);
        }
        final int _tmpChargeType;
        _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
        // All 79 values are passed by position, and most of them are Strings, so this order must
        // match the ChargeRecordInfo constructor exactly. Swapping two String arguments still
        // compiles and stores the values in the wrong fields.
        _item = new ChargeRecordInfo(_tmpRecordId,_tmpDeviceNumber,_tmpGunLocType,_tmpGunNo,_tmpChargeCardNo,_tmpChaStartTime,_tmpChaEndTime,_tmpChaTotalTime,_tmpStartSOC,_tmpEndSOC,_tmpEndReason1,_tmpCurrentChaPower,_tmpBeforeEleValue,_tmpAfterEleValue,_tmpCurrentChaPrice,_tmpChaBeforeCardMoney,_tmpReserve,_tmpIndexes,_tmpSumNum,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpCarVin,_tmpCarNumber,_tmpTime01Power,_tmpTime02Power,_tmpTime03Power,_tmpTime04Power,_tmpTime05Power,_tmpTime06Power,_tmpTime07Power,_tmpTime08Power,_tmpTime09Power,_tmpTime10Power,_tmpTime11Power,_tmpTime12Power,_tmpTime13Power,_tmpTime14Power,_tmpTime15Power,_tmpTime16Power,_tmpTime17Power,_tmpTime18Power,_tmpTime19Power,_tmpTime20Power,_tmpTime21Power,_tmpTime22Power,_tmpTime23Power,_tmpTime24Power,_tmpTime25Power,_tmpTime26Power,_tmpTime27Power,_tmpTime28Power,_tmpTime29Power,_tmpTime30Power,_tmpTime31Power,_tmpTime32Power,_tmpTime33Power,_tmpTime34Power,_tmpTime35Power,_tmpTime36Power,_tmpTime37Power,_tmpTime38Power,_tmpTime39Power,_tmpTime40Power,_tmpTime41Power,_tmpTime42Power,_tmpTime43Power,_tmpTime44Power,_tmpTime45Power,_tmpTime46Power,_tmpTime47Power,_tmpTime48Power,_tmpStartMode,_tmpChaSerialNumber,_tmpChaServicePrice,_tmpEndReason2,_tmpUploadSuccess,_tmpClose,_tmpPlugInTime,_tmpChargeType);
        _result.add(_item);
      }
      // Records come back in the order SQLite returns them, because the query has no ORDER BY.
      return _result;
    } finally {
      // This runs on a normal return and on any exception in the loop, including one thrown by the
      // constructor, so the cursor and the pooled statement are always freed.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every record that is closed and not yet uploaded, in the order the database yields
   * them, since the query has no ORDER BY. Each call runs a fresh query; nothing is cached between
   * calls.
   */
  @Override
  public List<ChargeRecordInfo> checkChargeRecordSettlementAccount() {
    // Both filters compare against integer literals. uploadSuccess is a boolean stored as 0 or 1,
    // and close is compared to exactly 1. A row whose close holds any other nonzero value is not
    // returned. The statement has no placeholders, so nothing is bound.
    final String _sql = "SELECT * FROM charge_record WHERE uploadSuccess = 0 and close = 1";
    // The statement comes from Room's shared pool with zero bind arguments. It has to be handed
    // back through release in the finally block, and it must not be touched after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This is a blocking query on the calling thread. Room throws here if the thread is inside a
    // suspending transaction, before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    // Passing false leaves the cursor as the database returns it, without copying it into memory
    // first. The null signal means the query cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column position is resolved once, before the loop, and reused for every row.
      // getColumnIndexOrThrow throws if a named column is absent from the result. A renamed or
      // dropped column therefore fails the whole call before any row is mapped, instead of reading
      // from a wrong position.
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
      final int _cursorIndexOfSumNum = CursorUtil.getColumnIndexOrThrow(
          _cursor, "sumNum");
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
      // uploadSuccess and close are read back even though the WHERE clause already fixes their
      // values. This keeps the record complete for whoever updates it later.
      final int _cursorIndexOfUploadSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSuccess");
      final int _cursorIndexOfClose = CursorUtil.getColumnIndexOrThrow(_cursor, "close");
      final int _cursorIndexOfPlugInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "plugInTime");
      final int _cursorIndexOfChargeType = CursorUtil.getColumnIndexOrThrow(_cursor, "chargeType");
      // The list is sized from the cursor's row count up front. When no row matches, the method
      // returns an empty list, never null.
      final List<ChargeRecordInfo> _result = new ArrayList<ChargeRecordInfo>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and ends the loop. It
      // returns false at once on an empty result.
      while(_cursor.moveToNext()) {
        final ChargeRecordInfo _item;
        final int _tmpRecordId;
        // recordId is read as a primitive int with no isNull check, so the column is expected
        // never to be NULL. A NULL would not come through as null.
        _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
        final String _tmpDeviceNumber;
        // Each text column is tested with isNull before reading, so an SQL NULL reaches the record
        // as a Java null. It is not turned into an empty string. The same pattern repeats for
        // every String field below.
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
        // The 48 time slots, time01Power through time48Power, are read in numeric order. Each is
        // nullable text, so a record with only some slots filled keeps null in the rest.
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
        // The boolean is built from the raw integer in two steps, because the cursor has no
        // boolean getter.
        final boolean _tmpUploadSuccess;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploadSuccess);
        // Any nonzero stored value maps to true. Because the query only selects rows where
        // uploadSuccess is 0, every record this method returns carries false here.
        _tmpUploadSuccess = _tmp != 0;
        final int _tmpClose;
        // close stays an int rather than a boolean. Under this query's filter every returned
        // record has the value 1.
        _tmpClose = _cursor.getInt(_cursorIndexOfClose);
        // plugInTime sits between close and chargeType in the constructor, not with the other time
        // strings. Its position below must match that.
        final String _tmpPlugInTime;
        if (_cursor.isNull(_cursorIndexOfPlugInTime)) {
          _tmpPlugInTime = null;
        } else {
          _tmpPlugInTime = _cursor.getString(_cursorIndexOfPlugInTime);
        }
        final int _tmpChargeType;
        // chargeType is a primitive int read without an isNull check, like recordId and close.
        // Only text columns get the null branch.
        _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
        // The arguments must stay in exactly the order of the ChargeRecordInfo constructor: 79
        // values, 23 fields, then the 48 time slots, then 8 trailing fields. Most are String, so
        // swapping two neighbours still compiles and silently stores a value in the wrong field.
        // Adding a column means adding its index lookup, its read in the loop, and its argument
        // here in the matching position.
        _item = new ChargeRecordInfo(_tmpRecordId,_tmpDeviceNumber,_tmpGunLocType,_tmpGunNo,_tmpChargeCardNo,_tmpChaStartTime,_tmpChaEndTime,_tmpChaTotalTime,_tmpStartSoc,_tmpEndSoc,_tmpEndReason1,_tmpCurrentChaPower,_tmpBeforeEleValue,_tmpAfterEleValue,_tmpCurrentChaPrice,_tmpChaBeforeCardMoney,_tmpReserve,_tmpIndexes,_tmpSumNum,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpCarVIN,_tmpCarNumber,_tmpTime01Power,_tmpTime02Power,_tmpTime03Power,_tmpTime04Power,_tmpTime05Power,_tmpTime06Power,_tmpTime07Power,_tmpTime08Power,_tmpTime09Power,_tmpTime10Power,_tmpTime11Power,_tmpTime12Power,_tmpTime13Power,_tmpTime14Power,_tmpTime15Power,_tmpTime16Power,_tmpTime17Power,_tmpTime18Power,_tmpTime19Power,_tmpTime20Power,_tmpTime21Power,_tmpTime22Power,_tmpTime23Power,_tmpTime24Power,_tmpTime25Power,_tmpTime26Power,_tmpTime27Power,_tmpTime28Power,_tmpTime29Power,_tmpTime30Power,_tmpTime31Power,_tmpTime32Power,_tmpTime33Power,_tmpTime34Power,_tmpTime35Power,_tmpTime36Power,_tmpTime37Power,_tmpTime38Power,_tmpTime39Power,_tmpTime40Power,_tmpTime41Power,_tmpTime42Power,_tmpTime43Power,_tmpTime44Power,_tmpTime45Power,_tmpTime46Power,_tmpTime47Power,_tmpTime48Power,_tmpStartMode,_tmpChaSerialNumber,_tmpChaServicePrice,_tmpEndReason2,_tmpUploadSuccess,_tmpClose,_tmpPlugInTime,_tmpChargeType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed on every path, including when a column lookup or a row read throws.
      // Otherwise the database cursor would leak.
      _cursor.close();
      // Releasing the statement returns it to the pool. It comes after the cursor is closed, and
      // runs whether the loop finished, hit an empty result or threw.
      _statement.release();
    }
  }

    /**
     * Returns the closed records for one charge card as a list, read in one pass and detached from
     * the database.
     */
    @Override
    public List<ChargeRecordInfo> checkChargeRecordClose(String chargeCardNo) {
        // Binding null makes the test read chargeCardNo = NULL, which SQL never treats as true, so
        // a null card number returns an empty list rather than the records whose card number is
        // NULL. Only rows with close exactly 1 are returned; any other close value leaves a record
        // out.
        final String _sql = "SELECT * FROM charge_record WHERE close = 1 and chargeCardNo = ?";
        // The statement comes from a shared pool. The 1 must equal the number of ? placeholders in
        // _sql; adding a parameter to the SQL without raising this count leaves the new
        // placeholder with no slot to bind into.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // SQLite bind positions start at 1, not 0.
        int _argIndex = 1;
        // The parameter is bound as NULL or as text, never as a number. A card number is therefore
        // compared as stored text.
        if (chargeCardNo == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chargeCardNo);
        }
        // Room rejects this blocking query if the thread is inside a suspending transaction, so
        // callers must not mix this method into one.
        __db.assertNotSuspendingTransaction();
        // The null cancellation signal means the query cannot be cancelled once started. The whole
        // result is read on the calling thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        // The finally block closes the cursor and releases the statement on every path. That
        // includes a missing column or a failure while building a row, so a bad row cannot leak
        // the cursor or the pooled statement.
        try {
            // Every column index is resolved once, before the loop, rather than per row.
            // getColumnIndexOrThrow fails the whole call if the charge_record table lacks any
            // named column. Renaming or removing a column therefore breaks this query at runtime,
            // not at compile time, even if no rows match.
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
            // close is both the filter column in the WHERE clause and a field read back into each
            // record.
            final int _cursorIndexOfClose = CursorUtil.getColumnIndexOrThrow(_cursor, "close");
            final int _cursorIndexOfPlugInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "plugInTime");
            final int _cursorIndexOfChargeType = CursorUtil.getColumnIndexOrThrow(_cursor, "chargeType");
            // The list is sized to the row count up front. No matching rows gives an empty list,
            // never null.
            final List<ChargeRecordInfo> _result = new ArrayList<ChargeRecordInfo>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext both advances and ends the
            // loop after the last row. Rows are added in the order the query returns them; the SQL
            // has no ORDER BY, so no particular order is guaranteed.
            while (_cursor.moveToNext()) {
                final ChargeRecordInfo _item;
                final int _tmpRecordId;
                // recordId, uploadSuccess, close and chargeType are read as primitives without an
                // isNull check. Only the String columns keep NULL as null.
                _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
                final String _tmpDeviceNumber;
                // Each String column keeps a stored NULL as a Java null rather than an empty
                // string. Any String field of a returned ChargeRecordInfo may therefore be null,
                // even for rows that pass the filter.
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
                    // For every returned row this matches the chargeCardNo argument, because the
                    // WHERE clause already filtered on it.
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
                // The 48 time slots time01Power to time48Power are read in numeric order. Each
                // must land in the constructor position of the same number; an off-by-one here
                // shifts every later slot.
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
                // The boolean goes through an int temporary because SQLite has no boolean column
                // type.
                final boolean _tmpUploadSuccess;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUploadSuccess);
                // uploadSuccess is stored as an integer and any non-zero value reads as true. For
                // example, 0 gives false, while 1 or 2 both give true. A NULL in this column is
                // not told apart from 0 here.
                _tmpUploadSuccess = _tmp != 0;
                final int _tmpClose;
                // Because of the WHERE clause, this is 1 for every returned item. It is still read
                // from the row so the object mirrors the stored value.
                _tmpClose = _cursor.getInt(_cursorIndexOfClose);
                final String _tmpPlugInTime;
                if (_cursor.isNull(_cursorIndexOfPlugInTime)) {
                    _tmpPlugInTime = null;
                } else {
                    _tmpPlugInTime = _cursor.getString(_cursorIndexOfPlugInTime);
                }
                final int _tmpChargeType;
                // chargeType is the last column read and the last constructor argument. A new
                // column must be added both to the index list above and to the matching
                // constructor position.
                _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
                // Arguments are positional and must follow the ChargeRecordInfo constructor order
                // exactly: 23 leading fields, the 48 time slots, then the 8 trailing fields, 79 in
                // all. Most of them are String, so swapping two neighbours still compiles and
                // silently stores values in the wrong fields.
                _item = new ChargeRecordInfo(_tmpRecordId,_tmpDeviceNumber,_tmpGunLocType,_tmpGunNo,_tmpChargeCardNo,_tmpChaStartTime,_tmpChaEndTime,_tmpChaTotalTime,_tmpStartSoc,_tmpEndSoc,_tmpEndReason1,_tmpCurrentChaPower,_tmpBeforeEleValue,_tmpAfterEleValue,_tmpCurrentChaPrice,_tmpChaBeforeCardMoney,_tmpReserve,_tmpIndexes,_tmpSumNum,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpCarVIN,_tmpCarNumber,_tmpTime01Power,_tmpTime02Power,_tmpTime03Power,_tmpTime04Power,_tmpTime05Power,_tmpTime06Power,_tmpTime07Power,_tmpTime08Power,_tmpTime09Power,_tmpTime10Power,_tmpTime11Power,_tmpTime12Power,_tmpTime13Power,_tmpTime14Power,_tmpTime15Power,_tmpTime16Power,_tmpTime17Power,_tmpTime18Power,_tmpTime19Power,_tmpTime20Power,_tmpTime21Power,_tmpTime22Power,_tmpTime23Power,_tmpTime24Power,_tmpTime25Power,_tmpTime26Power,_tmpTime27Power,_tmpTime28Power,_tmpTime29Power,_tmpTime30Power,_tmpTime31Power,_tmpTime32Power,_tmpTime33Power,_tmpTime34Power,_tmpTime35Power,_tmpTime36Power,_tmpTime37Power,_tmpTime38Power,_tmpTime39Power,_tmpTime40Power,_tmpTime41Power,_tmpTime42Power,_tmpTime43Power,_tmpTime44Power,_tmpTime45Power,_tmpTime46Power,_tmpTime47Power,_tmpTime48Power,_tmpStartMode,_tmpChaSerialNumber,_tmpChaServicePrice,_tmpEndReason2,_tmpUploadSuccess,_tmpClose,_tmpPlugInTime,_tmpChargeType);
                _result.add(_item);
            }
            // The caller receives a new ArrayList built only by this call and may change it
            // freely.
            return _result;
        } finally {
            // Closing the cursor first frees the result rows before the statement is returned to
            // the pool.
            _cursor.close();
            // Release runs after the cursor is closed and returns the statement to the pool.
            // Nothing may use _statement after this line.
            _statement.release();
        }
    }

    /**
     * Loads every charge record still marked as not uploaded, with one object per row and all
     * columns populated. The result is empty, never null, when nothing matches.
     */
    @Override
    public List<ChargeRecordInfo> findChargeRecordClose() {
        // Only rows whose uploadSuccess is stored as 0 match, and the close column plays no part
        // in the filter. A row with uploadSuccess NULL is excluded too, because NULL = 0 is not
        // true in SQL. There is no ORDER BY, so callers must not rely on the order of the returned
        // records.
        final String _sql = "SELECT * FROM charge_record WHERE uploadSuccess = 0";
        // The statement takes no bind arguments, so the count is 0. It comes from a shared pool
        // and has to be released exactly once, which the finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // This throws if it is called from inside a coroutine-based (suspending) Room transaction,
        // because this method blocks the calling thread for the whole read.
        __db.assertNotSuspendingTransaction();
        // The query runs synchronously on the calling thread, with no cancellation signal. By
        // default Room rejects such queries on the main thread, so callers should run this method
        // on a worker thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name, before the loop, so this code does not
            // depend on the column order that SELECT * returns. getColumnIndexOrThrow throws
            // IllegalArgumentException if a column is missing, so a renamed or dropped column
            // fails on the first call instead of reading the wrong data.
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
            // recordId, uploadSuccess, close and chargeType are read with getInt and no isNull
            // check, so a NULL in any of them is read as 0 instead of null.
            final int _cursorIndexOfUploadSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSuccess");
            final int _cursorIndexOfClose = CursorUtil.getColumnIndexOrThrow(_cursor, "close");
            final int _cursorIndexOfPlugInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "plugInTime");
            final int _cursorIndexOfChargeType = CursorUtil.getColumnIndexOrThrow(_cursor, "chargeType");
            // The list is sized from the row count up front. When no rows match, an empty list is
            // returned rather than null.
            final List<ChargeRecordInfo> _result = new ArrayList<ChargeRecordInfo>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext both moves to each row and
            // ends the loop after the last one. Each row becomes exactly one ChargeRecordInfo.
            while (_cursor.moveToNext()) {
                final ChargeRecordInfo _item;
                final int _tmpRecordId;
                _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
                final String _tmpDeviceNumber;
                // Each text column is checked for NULL first, so a missing value reaches the
                // entity as Java null. Values such as SOC, energy, prices and times are all
                // carried as String, and any arithmetic on them has to parse them first.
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
                // The 48 time power columns are mapped one to one, with two-digit zero-padded
                // suffixes from 01 to 48. Adding or removing one means changing the index lookup,
                // this read block and the constructor argument list together.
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
                // uploadSuccess is stored as an integer and read back as a boolean, with any
                // nonzero value meaning true: 0 gives false, while 1 or 2 give true. Because the
                // WHERE clause only admits 0, every record this query returns carries false here.
                final boolean _tmpUploadSuccess;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUploadSuccess);
                _tmpUploadSuccess = _tmp != 0;
                // close is read as a plain int rather than as a boolean, so values other than 0
                // and 1 pass through unchanged.
                final int _tmpClose;
                _tmpClose = _cursor.getInt(_cursorIndexOfClose);
                final String _tmpPlugInTime;
                if (_cursor.isNull(_cursorIndexOfPlugInTime)) {
                    _tmpPlugInTime = null;
                } else {
                    _tmpPlugInTime = _cursor.getString(_cursorIndexOfPlugInTime);
                }
                // chargeType is kept as a raw int, and no mapping to named values happens here.
                final int _tmpChargeType;
                _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
                // Every argument is positional, and most of the 79 are String, so two swapped
                // neighbours still compile but silently mix up fields. This order must match the
                // ChargeRecordInfo constructor exactly, including the 48 time power values in
                // ascending order between carNumber and startMode.
                _item = new ChargeRecordInfo(_tmpRecordId,_tmpDeviceNumber,_tmpGunLocType,_tmpGunNo,_tmpChargeCardNo,_tmpChaStartTime,_tmpChaEndTime,_tmpChaTotalTime,_tmpStartSoc,_tmpEndSoc,_tmpEndReason1,_tmpCurrentChaPower,_tmpBeforeEleValue,_tmpAfterEleValue,_tmpCurrentChaPrice,_tmpChaBeforeCardMoney,_tmpReserve,_tmpIndexes,_tmpSumNum,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpCarVIN,_tmpCarNumber,_tmpTime01Power,_tmpTime02Power,_tmpTime03Power,_tmpTime04Power,_tmpTime05Power,_tmpTime06Power,_tmpTime07Power,_tmpTime08Power,_tmpTime09Power,_tmpTime10Power,_tmpTime11Power,_tmpTime12Power,_tmpTime13Power,_tmpTime14Power,_tmpTime15Power,_tmpTime16Power,_tmpTime17Power,_tmpTime18Power,_tmpTime19Power,_tmpTime20Power,_tmpTime21Power,_tmpTime22Power,_tmpTime23Power,_tmpTime24Power,_tmpTime25Power,_tmpTime26Power,_tmpTime27Power,_tmpTime28Power,_tmpTime29Power,_tmpTime30Power,_tmpTime31Power,_tmpTime32Power,_tmpTime33Power,_tmpTime34Power,_tmpTime35Power,_tmpTime36Power,_tmpTime37Power,_tmpTime38Power,_tmpTime39Power,_tmpTime40Power,_tmpTime41Power,_tmpTime42Power,_tmpTime43Power,_tmpTime44Power,_tmpTime45Power,_tmpTime46Power,_tmpTime47Power,_tmpTime48Power,_tmpStartMode,_tmpChaSerialNumber,_tmpChaServicePrice,_tmpEndReason2,_tmpUploadSuccess,_tmpClose,_tmpPlugInTime,_tmpChargeType);
                _result.add(_item);
            }
            // The caller owns the returned list. It is fully built before the cursor is closed, so
            // none of the records depend on the cursor afterwards.
            return _result;
        } finally {
            // The cursor is closed before the statement is released. Both steps sit in finally, so
            // they run even if a column lookup or the constructor throws partway through the rows.
            _cursor.close();
            // release hands the statement back to RoomSQLiteQuery's shared pool, so _statement
            // must not be touched after this line.
            _statement.release();
        }
    }

    /**
     * Loads the two most recent charge records from the charge_record table, newest first,
     * and maps each row to a ChargeRecordInfo.
     */
    @Override
    public List<ChargeRecordInfo> getLastTwoChargeRecord() {
        // Newest first is taken to mean the highest recordId, not the latest time column. The
        // query returns at most two rows: one when the table holds a single record, and an empty
        // list, never null, when the table is empty. The first element is always the record with
        // the highest recordId.
        final String _sql = "SELECT * FROM charge_record ORDER BY recordId DESC limit 2";
        // The zero is the number of bind arguments. The SQL has no placeholders, so nothing is
        // bound. If a parameter is ever added to the query, this count and a bind call must change
        // with it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // This is a blocking query. Room checks that it is not being run inside a suspending
        // transaction, where a blocking call on this path is not allowed, and throws if it is.
        __db.assertNotSuspendingTransaction();
        // Passing false means the cursor is read directly rather than copied first. The null is
        // the cancellation signal, so the query cannot be cancelled once started.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        // All reads happen inside this block, so the finally clause below always frees the cursor
        // and the statement.
        try {
            // Every column index is looked up by name once, before any row is read, and reused for
            // every row. getColumnIndexOrThrow throws IllegalArgumentException when a name is
            // missing from the result, so a renamed or dropped column fails here even if the table
            // is empty. Because the query is SELECT *, the charge_record schema must contain every
            // name listed below.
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
            // "indexes" is the column's name in charge_record and is not related to any SQL index.
            // It is read as text like the columns around it.
            final int _cursorIndexOfIndexes = CursorUtil.getColumnIndexOrThrow(_cursor, "indexes");
            final int _cursorIndexOfSumNum = CursorUtil.getColumnIndexOrThrow(_cursor, "sumNum");
            final int _cursorIndexOfChargingStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingStrategy");
            final int _cursorIndexOfChargingStrategyParams = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingStrategyParams");
            // carVIN and carNumber are read as text and may be null, in the same way as the other
            // string columns.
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
            // The cursor's row count is known here, so the list is sized up front. With the LIMIT
            // above, the capacity is never more than 2.
            final List<ChargeRecordInfo> _result = new ArrayList<ChargeRecordInfo>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one.
            // The loop ends when the rows run out, and it does not run at all for an empty table.
            while (_cursor.moveToNext()) {
                final ChargeRecordInfo _item;
                final int _tmpRecordId;
                // recordId, close and chargeType are read as ints without an isNull check, unlike
                // the text columns. This mapping assumes those three columns always hold a value.
                _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
                final String _tmpDeviceNumber;
                // Each text column is checked for SQL NULL first, so a NULL value becomes a Java
                // null while an empty string stays an empty string. Callers of the
                // ChargeRecordInfo getters must therefore allow null for every String field.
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
                // The time01Power to time48Power values are read in ascending order, and the
                // constructor takes them in that same order. Their count of 48 is fixed by the
                // entity's columns, not computed here.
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
                final boolean _tmpUploadSuccess;
                // The raw integer is kept only long enough to turn it into the boolean below.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUploadSuccess);
                // uploadSuccess is stored as an integer and mapped to a boolean: 0 gives false,
                // and any other value gives true. For example, 1 gives true, 2 gives true and -1
                // gives true. Code that writes this column must keep to 0 and 1 if it expects to
                // read back exactly what it wrote.
                _tmpUploadSuccess = _tmp != 0;
                final int _tmpClose;
                // close is carried into the record as a raw int with no conversion or range check.
                // Whatever integer is stored in the column is what the caller sees.
                _tmpClose = _cursor.getInt(_cursorIndexOfClose);
                final String _tmpPlugInTime;
                // plugInTime sits between two int columns in the constructor, and it keeps the
                // same NULL-to-null rule as the other text columns.
                if (_cursor.isNull(_cursorIndexOfPlugInTime)) {
                    _tmpPlugInTime = null;
                } else {
                    _tmpPlugInTime = _cursor.getString(_cursorIndexOfPlugInTime);
                }
                final int _tmpChargeType;
                // chargeType is passed through as the stored integer. Values are not checked
                // against any set of allowed types here.
                _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
                // Arguments are passed by position, so their order must match the ChargeRecordInfo
                // constructor exactly. Almost all of them are Strings, so swapping two of them
                // still compiles but silently stores one column's value in another field. Any
                // column added to or removed from the entity has to be changed here, in the index
                // lookups above and in the reads in this loop.
                _item = new ChargeRecordInfo(_tmpRecordId,_tmpDeviceNumber,_tmpGunLocType,_tmpGunNo,_tmpChargeCardNo,_tmpChaStartTime,_tmpChaEndTime,_tmpChaTotalTime,_tmpStartSoc,_tmpEndSoc,_tmpEndReason1,_tmpCurrentChaPower,_tmpBeforeEleValue,_tmpAfterEleValue,_tmpCurrentChaPrice,_tmpChaBeforeCardMoney,_tmpReserve,_tmpIndexes,_tmpSumNum,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpCarVIN,_tmpCarNumber,_tmpTime01Power,_tmpTime02Power,_tmpTime03Power,_tmpTime04Power,_tmpTime05Power,_tmpTime06Power,_tmpTime07Power,_tmpTime08Power,_tmpTime09Power,_tmpTime10Power,_tmpTime11Power,_tmpTime12Power,_tmpTime13Power,_tmpTime14Power,_tmpTime15Power,_tmpTime16Power,_tmpTime17Power,_tmpTime18Power,_tmpTime19Power,_tmpTime20Power,_tmpTime21Power,_tmpTime22Power,_tmpTime23Power,_tmpTime24Power,_tmpTime25Power,_tmpTime26Power,_tmpTime27Power,_tmpTime28Power,_tmpTime29Power,_tmpTime30Power,_tmpTime31Power,_tmpTime32Power,_tmpTime33Power,_tmpTime34Power,_tmpTime35Power,_tmpTime36Power,_tmpTime37Power,_tmpTime38Power,_tmpTime39Power,_tmpTime40Power,_tmpTime41Power,_tmpTime42Power,_tmpTime43Power,_tmpTime44Power,_tmpTime45Power,_tmpTime46Power,_tmpTime47Power,_tmpTime48Power,_tmpStartMode,_tmpChaSerialNumber,_tmpChaServicePrice,_tmpEndReason2,_tmpUploadSuccess,_tmpClose,_tmpPlugInTime,_tmpChargeType);
                // Rows are appended in cursor order, so the list keeps the descending recordId
                // order set by the query.
                _result.add(_item);
            }
            // The list is returned after it is fully built, while the cursor is still open. The
            // finally block then closes the cursor. Every value has already been copied out of the
            // cursor into the ChargeRecordInfo objects, so nothing in the result depends on the
            // cursor afterwards.
            return _result;
        } finally {
            // Runs on both the normal return and on any exception thrown while mapping, so the
            // cursor is closed even when a column lookup throws.
            _cursor.close();
            // Returns the pooled statement acquired above. It is released after the cursor is
            // closed and must not be touched again once released.
            _statement.release();
        }
    }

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

  // Returns the charge_record row with the highest recordId whose gunNo and chargeCardNo both
  // equal the arguments, or null when no row matches. "Latest" means highest recordId, not the
  // newest start or end time.
  @Override
  public ChargeRecordInfo queryLatestByGunNoAndChargeCardNo(final String gunNo,
      final String chargeCardNo) {
    // ORDER BY recordId DESC with LIMIT 1 keeps only the top match, so several records for the
    // same gun and card still yield one result. For example, matching recordIds 3, 7 and 5 return
    // the row with recordId 7.
    final String _sql = "SELECT * FROM charge_record WHERE gunNo = ? AND chargeCardNo = ? ORDER BY recordId DESC LIMIT 1";
    // The statement comes from Room's shared pool and is sized for exactly two placeholders. It
    // must be released in the finally block and never touched after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Bind positions are 1-based and follow the order of the ? marks: gunNo goes to 1 and
    // chargeCardNo to 2.
    int _argIndex = 1;
    // A null argument is bound as SQL NULL. In SQL, "gunNo = NULL" is never true, so a null gunNo
    // or chargeCardNo matches no rows and the method returns null. It does not find rows whose
    // column is NULL.
    if (gunNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gunNo);
    }
    _argIndex = 2;
    if (chargeCardNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chargeCardNo);
    }
    // Room throws here if the call is made inside a suspending transaction, because this blocking
    // query would not run on the thread that owns that transaction.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read in place rather than copied, and null means the query cannot
    // be cancelled. The cursor is only valid until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is looked up by name before any row is read. A column missing from the
      // result throws here, so each name must match the charge_record schema exactly. Renaming a
      // field in the entity without changing it here breaks this query at run time, not at compile
      // time.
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
      // Stays null when the query returns no rows; that is the only path that returns null without
      // an exception.
      final ChargeRecordInfo _result;
      // moveToFirst is false for an empty result. Only the first row is read, which is all LIMIT 1
      // can return.
      if(_cursor.moveToFirst()) {
        final int _tmpRecordId;
        // recordId is read with no NULL check, so the mapping treats this column as always
        // present.
        _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
        // Each String column is checked with isNull first, so an SQL NULL becomes a Java null
        // instead of depending on what getString returns for NULL. The same pattern repeats for
        // every String column below.
        final String _tmpDeviceNumber;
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
        // The 48 timeNNPower columns are read in ascending order from 01 to 48 and passed to the
        // constructor in that same order. Skipping or reordering one shifts every later value into
        // the wrong slot.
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
        // The next String columns follow the same NULL-to-null rule as above.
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
        // uploadSuccess is stored as an integer. Any nonzero value maps to true and only 0 maps to
        // false: 1 gives true, 0 gives false, and 2 also gives true.
        final boolean _tmpUploadSuccess;
        final int _tmp;
        // No isNull check precedes this read, so the mapping treats uploadSuccess as never NULL.
        _tmp = _cursor.getInt(_cursorIndexOfUploadSuccess);
        _tmpUploadSuccess = _tmp != 0;
        final int _tmpClose;
        // close is read as a plain int with no NULL check, like recordId.
        _tmpClose = _cursor.getInt(_cursorIndexOfClose);
        // plugInTime is a String column, so it keeps the NULL-to-null check even though it sits
        // between int columns.
        final String _tmpPlugInTime;
        if (_cursor.isNull(_cursorIndexOfPlugInTime)) {
          _tmpPlugInTime = null;
        } else {
          _tmpPlugInTime = _cursor.getString(_cursorIndexOfPlugInTime);
        }
        final int _tmpChargeType;
        // chargeType is read as a plain int with no NULL check.
        _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
        // Arguments are positional and must follow the parameter order of ChargeRecordInfo's
        // constructor. Most of them are Strings, so swapping two still compiles but silently
        // stores values in the wrong fields. Any change to the entity's fields has to be mirrored
        // both here and in the index lookups above.
        _result = new ChargeRecordInfo(_tmpRecordId,_tmpDeviceNumber,_tmpGunLocType,_tmpGunNo,_tmpChargeCardNo,_tmpChaStartTime,_tmpChaEndTime,_tmpChaTotalTime,_tmpStartSoc,_tmpEndSoc,_tmpEndReason1,_tmpCurrentChaPower,_tmpBeforeEleValue,_tmpAfterEleValue,_tmpCurrentChaPrice,_tmpChaBeforeCardMoney,_tmpReserve,_tmpIndexes,_tmpSumNum,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpCarVIN,_tmpCarNumber,_tmpTime01Power,_tmpTime02Power,_tmpTime03Power,_tmpTime04Power,_tmpTime05Power,_tmpTime06Power,_tmpTime07Power,_tmpTime08Power,_tmpTime09Power,_tmpTime10Power,_tmpTime11Power,_tmpTime12Power,_tmpTime13Power,_tmpTime14Power,_tmpTime15Power,_tmpTime16Power,_tmpTime17Power,_tmpTime18Power,_tmpTime19Power,_tmpTime20Power,_tmpTime21Power,_tmpTime22Power,_tmpTime23Power,_tmpTime24Power,_tmpTime25Power,_tmpTime26Power,_tmpTime27Power,_tmpTime28Power,_tmpTime29Power,_tmpTime30Power,_tmpTime31Power,_tmpTime32Power,_tmpTime33Power,_tmpTime34Power,_tmpTime35Power,_tmpTime36Power,_tmpTime37Power,_tmpTime38Power,_tmpTime39Power,_tmpTime40Power,_tmpTime41Power,_tmpTime42Power,_tmpTime43Power,_tmpTime44Power,_tmpTime45Power,_tmpTime46Power,_tmpTime47Power,_tmpTime48Power,_tmpStartMode,_tmpChaSerialNumber,_tmpChaServicePrice,_tmpEndReason2,_tmpUploadSuccess,_tmpClose,_tmpPlugInTime,_tmpChargeType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released. The returned ChargeRecordInfo holds
      // only copied Java values, so it stays usable after both are gone.
      _cursor.close();
      // After release the statement may be handed out to another query, so no reference to it may
      // outlive this method.
      _statement.release();
    }
  }

  @Override
  public List<ChargeRecordInfo> getRecordsByDateRange(String start, String end) {
    // The bounds are bound as text and compared against the stored chaEndTime as text, so ordering
    // is by character, not by number or time. The range only makes sense when start, end and the
    // stored values share one fixed-width, zero-padded format. For example "10" sorts before "9",
    // so a range of "8" to "10" matches nothing, while "08" to "10" matches "09". The IS NOT NULL
    // and != '' clauses only change the result when start is the empty string. A NULL end time
    // already fails BETWEEN, and '' sorts before every other string.
    final String _sql = "\n"
        + "        SELECT * FROM charge_record \n"
        + "        WHERE chaEndTime BETWEEN ? AND ?\n"
        + "          AND chaEndTime IS NOT NULL \n"
        + "          AND chaEndTime != ''\n"
        + "    ";
    // The second argument is the number of ? placeholders and must match the count in _sql. Adding
    // a condition with another placeholder means raising it and binding the new index below. The
    // statement comes from a shared pool and is handed back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // SQLite bind indexes start at 1. Index 1 is the lower bound of BETWEEN.
    int _argIndex = 1;
    // Null cannot go through bindString, so it is bound as SQL NULL, which yields the empty result
    // described above.
    if (start == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, start);
    }
    // Index 2 is the upper bound of BETWEEN.
    _argIndex = 2;
    if (end == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, end);
    }
    // This is a blocking query. The check makes it fail immediately when called from inside a
    // suspending transaction rather than running outside that transaction.
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly without being copied into memory first, and no cancellation
    // signal is passed, so the query runs to completion. It must be closed, which the finally
    // block guarantees.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name, before the loop, so SELECT * column order does
      // not matter. If any listed column is missing from charge_record, the call throws at once
      // instead of mapping the wrong data. A column renamed in the table must be renamed here too.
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
      // These are the 48 numbered power slots, read in numeric order. Their order must stay
      // aligned with the matching constructor parameters.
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
      // The list is pre-sized to the row count, so adding items does not regrow it.
      final List<ChargeRecordInfo> _result = new ArrayList<ChargeRecordInfo>(_cursor.getCount());
      // The cursor starts before the first row, so each moveToNext advances to the next row. The
      // loop ends after the last row, or at once for an empty result.
      while(_cursor.moveToNext()) {
        final ChargeRecordInfo _item;
        final int _tmpRecordId;
        // recordId is read without a null check. A NULL in this column would arrive as 0 rather
        // than null.
        _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
        final String _tmpDeviceNumber;
        // Every text column is checked for NULL first, so an absent value reaches ChargeRecordInfo
        // as null and is never turned into some other string. The same pattern repeats for each
        // String field below.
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
        // The WHERE clause already excludes NULL and empty end times, so this branch only yields
        // the stored text for rows returned by this query.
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
        // uploadSuccess is stored as an integer. Any non-zero value maps to true, and 0 maps to
        // false. There is no null check, so a NULL would read as 0 and become false.
        final boolean _tmpUploadSuccess;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploadSuccess);
        _tmpUploadSuccess = _tmp != 0;
        // close is read as a plain int with no null check, so a NULL would also become 0.
        final int _tmpClose;
        _tmpClose = _cursor.getInt(_cursorIndexOfClose);
        final String _tmpPlugInTime;
        if (_cursor.isNull(_cursorIndexOfPlugInTime)) {
          _tmpPlugInTime = null;
        } else {
          _tmpPlugInTime = _cursor.getString(_cursorIndexOfPlugInTime);
        }
        // chargeType is read as a plain int with no null check, so a NULL would become 0.
        final int _tmpChargeType;
        _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
        // Arguments are passed by position. Their order must match the ChargeRecordInfo
        // constructor exactly. Swapping two String columns would still compile but would silently
        // put values in the wrong fields.
        _item = new ChargeRecordInfo(_tmpRecordId,_tmpDeviceNumber,_tmpGunLocType,_tmpGunNo,_tmpChargeCardNo,_tmpChaStartTime,_tmpChaEndTime,_tmpChaTotalTime,_tmpStartSoc,_tmpEndSoc,_tmpEndReason1,_tmpCurrentChaPower,_tmpBeforeEleValue,_tmpAfterEleValue,_tmpCurrentChaPrice,_tmpChaBeforeCardMoney,_tmpReserve,_tmpIndexes,_tmpSumNum,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpCarVIN,_tmpCarNumber,_tmpTime01Power,_tmpTime02Power,_tmpTime03Power,_tmpTime04Power,_tmpTime05Power,_tmpTime06Power,_tmpTime07Power,_tmpTime08Power,_tmpTime09Power,_tmpTime10Power,_tmpTime11Power,_tmpTime12Power,_tmpTime13Power,_tmpTime14Power,_tmpTime15Power,_tmpTime16Power,_tmpTime17Power,_tmpTime18Power,_tmpTime19Power,_tmpTime20Power,_tmpTime21Power,_tmpTime22Power,_tmpTime23Power,_tmpTime24Power,_tmpTime25Power,_tmpTime26Power,_tmpTime27Power,_tmpTime28Power,_tmpTime29Power,_tmpTime30Power,_tmpTime31Power,_tmpTime32Power,_tmpTime33Power,_tmpTime34Power,_tmpTime35Power,_tmpTime36Power,_tmpTime37Power,_tmpTime38Power,_tmpTime39Power,_tmpTime40Power,_tmpTime41Power,_tmpTime42Power,_tmpTime43Power,_tmpTime44Power,_tmpTime45Power,_tmpTime46Power,_tmpTime47Power,_tmpTime48Power,_tmpStartMode,_tmpChaSerialNumber,_tmpChaServicePrice,_tmpEndReason2,_tmpUploadSuccess,_tmpClose,_tmpPlugInTime,_tmpChargeType);
        _result.add(_item);
      }
      // The list holds one item per matching row, in the order SQLite returned them. The query has
      // no ORDER BY, so callers should not rely on any ordering.
      return _result;
    } finally {
      // The cursor is closed and the statement released even when a column lookup or the mapping
      // throws. After release the statement goes back to the pool and must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChargeRecordInfo getLatestRecordByGunNo(String gunNo) {
    // Picks at most one row: among records whose gunNo equals the argument, the one with the
    // largest recordId. For example, with rows recordId 3, 7 and 5 for the same gun, only 7 comes
    // back. "Latest" therefore means highest id, not the newest chaStartTime or chaEndTime text.
    final String _sql = "SELECT * FROM charge_record WHERE gunNo = ? ORDER BY recordId DESC LIMIT 1";
    // The second argument is the number of ? placeholders in _sql. Adding a parameter to the query
    // means raising it and binding the new index as well. The statement is taken from a pool and
    // returned in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Bind positions start at 1, matching the first ? in the query.
    int _argIndex = 1;
    // A null gunNo is bound as SQL NULL. In SQL, "gunNo = NULL" is never true, so a null argument
    // always yields no row and the method returns null. It does not find records whose gunNo
    // column is NULL.
    if (gunNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gunNo);
    }
    // This is Room's guard for blocking calls: it throws if the thread is tied to a suspending
    // transaction that is not active on it. It has to stay before the query runs, so the check
    // happens before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory, and null means there is no
    // cancellation signal. The cursor stays open over the database until it is closed in the
    // finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. Each lookup throws if
      // the name is missing from the result. Renaming a field in the entity without matching the
      // table therefore makes this method fail here rather than return partial data.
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
      // The 48 time slot columns are resolved one by one. Their count and order must match both
      // the table and the 48 time slot parameters passed to the constructor. Adding a 49th slot
      // means a new lookup here, a new read below, and a new constructor argument in the same
      // position.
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
      // The columns after the time slots are read in the same order they are handed to the
      // constructor. Keeping lookups, reads and arguments in one order makes a mismatch easier to
      // spot.
      final int _cursorIndexOfStartMode = CursorUtil.getColumnIndexOrThrow(_cursor, "startMode");
      final int _cursorIndexOfChaSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "chaSerialNumber");
      final int _cursorIndexOfChaServicePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "chaServicePrice");
      final int _cursorIndexOfEndReason2 = CursorUtil.getColumnIndexOrThrow(_cursor, "endReason2");
      final int _cursorIndexOfUploadSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSuccess");
      final int _cursorIndexOfClose = CursorUtil.getColumnIndexOrThrow(_cursor, "close");
      final int _cursorIndexOfPlugInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "plugInTime");
      final int _cursorIndexOfChargeType = CursorUtil.getColumnIndexOrThrow(_cursor, "chargeType");
      final ChargeRecordInfo _result;
      // An empty result, whether from an unknown gun or a null gunNo, leaves _result null. Only
      // the first row is read. The LIMIT 1 in the query means there is never a second one.
      if (_cursor.moveToFirst()) {
        final int _tmpRecordId;
        // recordId, close and chargeType map to primitive ints, so unlike the String columns they
        // are read directly with no null check.
        _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
        final String _tmpDeviceNumber;
        // Every String column follows this pattern. An SQL NULL is turned into Java null
        // explicitly, and only a non-null value is read with getString.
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
        // uploadSuccess is stored as an integer and any nonzero value reads as true. So 0 gives
        // false, while 1 or 2 both give true. There is no isNull check here, because the target is
        // a primitive boolean.
        final boolean _tmpUploadSuccess;
        final int _tmp;
        // The integer is read first and converted on the next line, so the column's storage type
        // stays an integer while the field is a boolean.
        _tmp = _cursor.getInt(_cursorIndexOfUploadSuccess);
        _tmpUploadSuccess = _tmp != 0;
        final int _tmpClose;
        // close stays the raw integer from the column. Unlike uploadSuccess it is not turned into
        // a boolean, so values other than 0 and 1 pass through unchanged.
        _tmpClose = _cursor.getInt(_cursorIndexOfClose);
        final String _tmpPlugInTime;
        if (_cursor.isNull(_cursorIndexOfPlugInTime)) {
          _tmpPlugInTime = null;
        } else {
          _tmpPlugInTime = _cursor.getString(_cursorIndexOfPlugInTime);
        }
        final int _tmpChargeType;
        _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
        // Arguments are positional and must follow the ChargeRecordInfo constructor's parameter
        // order exactly. There are 79 values: 23 leading fields, 48 time slots, then 8 trailing
        // fields. Most are Strings, so swapping two of them still compiles and silently puts data
        // into the wrong field.
        _result = new ChargeRecordInfo(_tmpRecordId,_tmpDeviceNumber,_tmpGunLocType,_tmpGunNo,_tmpChargeCardNo,_tmpChaStartTime,_tmpChaEndTime,_tmpChaTotalTime,_tmpStartSoc,_tmpEndSoc,_tmpEndReason1,_tmpCurrentChaPower,_tmpBeforeEleValue,_tmpAfterEleValue,_tmpCurrentChaPrice,_tmpChaBeforeCardMoney,_tmpReserve,_tmpIndexes,_tmpSumNum,_tmpChargingStrategy,_tmpChargingStrategyParams,_tmpCarVIN,_tmpCarNumber,_tmpTime01Power,_tmpTime02Power,_tmpTime03Power,_tmpTime04Power,_tmpTime05Power,_tmpTime06Power,_tmpTime07Power,_tmpTime08Power,_tmpTime09Power,_tmpTime10Power,_tmpTime11Power,_tmpTime12Power,_tmpTime13Power,_tmpTime14Power,_tmpTime15Power,_tmpTime16Power,_tmpTime17Power,_tmpTime18Power,_tmpTime19Power,_tmpTime20Power,_tmpTime21Power,_tmpTime22Power,_tmpTime23Power,_tmpTime24Power,_tmpTime25Power,_tmpTime26Power,_tmpTime27Power,_tmpTime28Power,_tmpTime29Power,_tmpTime30Power,_tmpTime31Power,_tmpTime32Power,_tmpTime33Power,_tmpTime34Power,_tmpTime35Power,_tmpTime36Power,_tmpTime37Power,_tmpTime38Power,_tmpTime39Power,_tmpTime40Power,_tmpTime41Power,_tmpTime42Power,_tmpTime43Power,_tmpTime44Power,_tmpTime45Power,_tmpTime46Power,_tmpTime47Power,_tmpTime48Power,_tmpStartMode,_tmpChaSerialNumber,_tmpChaServicePrice,_tmpEndReason2,_tmpUploadSuccess,_tmpClose,_tmpPlugInTime,_tmpChargeType);
      } else {
        _result = null;
      }
      // Callers must handle null, which means no record matched this gun number.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
