package com.drarotor.androidtcu.bean.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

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

}
