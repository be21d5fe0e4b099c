/*
 * Defines the concrete Room database behind TCUDatabase: it creates, drops, opens and validates
 * eighteen SQLite tables, and it hands out one cached DAO object per table group. Room calls
 * createOpenHelper once and wraps the anonymous RoomOpenHelper.Delegate in an open helper. On a
 * fresh file that delegate runs createAllTables and then onCreate. When the stored schema version
 * or identity hash differs, it may run dropAllTables and then createAllTables. After every open it
 * runs onOpen. The DDL strings, the column maps in onValidateSchema, the table list given to the
 * InvalidationTracker and the DELETE list in clearAllTables all name the same eighteen tables and
 * must change together.
 */
package com.drarotor.androidtcu.bean.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements every abstract hook of TCUDatabase. The DAO getters further down share this
 * instance's monitor, so a slow first construction of one DAO briefly blocks the first call to any
 * other getter. The suppressed warnings cover the raw casts and deprecated Room APIs this class
 * relies on.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TCUDatabase_Impl extends TCUDatabase {
  // Holds the UserInfoDao once userInfoDao() has built it, and is null before that. It is volatile
  // so that the unlocked null check in the getter sees a fully constructed object published by
  // another thread. Every other DAO field below follows the same rule.
  public volatile UserInfoDao _userInfoDao;

  // Filled lazily by priceInfoDao(). It is read without a lock and written only while holding this
  // instance's monitor.
  public volatile PriceInfoDao _priceInfoDao;

  // Filled lazily by chargeRecordInfoDao(). It keeps one ChargeRecordInfoDao_Impl for the life of
  // this database object.
  public volatile ChargeRecordInfoDao _chargeRecordInfoDao;

  // Filled lazily by realTimeStatusInfoDao(). It is null until the first call to that getter.
  public volatile RealTimeStatusInfoDao _realTimeStatusInfoDao;

  // Filled lazily by warningInfoDao(). It is written once under the monitor and then only read.
  public volatile WarningInfoDao _warningInfoDao;

  // Filled lazily by chargeParamInfoDao(). It is published through the volatile write inside the
  // synchronized block.
  public volatile ChargeParamInfoDao _chargeParamInfoDao;

  // Filled lazily by connectorDao(). Its getter hands out the same ConnectorDao_Impl to every
  // caller.
  public volatile ConnectorDao _connectorDao;

  // Filled lazily by factoryDao(). It stays null if that getter is never called.
  public volatile FactoryDao _factoryDao;

  // Filled lazily by accountInfoDao(). It uses the same double-checked pattern as the fields
  // above.
  public volatile AccountInfoDao _accountInfoDao;

  // Filled lazily by eventInfoDao(). It is built with this database as its only constructor
  // argument.
  public volatile EventInfoDao _eventInfoDao;

  // Filled lazily by meterAddrInfoDao(). It is written once, under the lock.
  public volatile MeterAddrInfoDao _meterAddrInfoDao;

  // Filled lazily by adminCardDao(). It is cached so that repeat calls do not build a new object.
  public volatile AdminCardDao _adminCardDao;

  // Filled lazily by qrCodeInfoDao(). Note the capital R in the field name, unlike the getter.
  public volatile QRCodeInfoDao _qRCodeInfoDao;

  // Filled lazily by chargeChartDao(). It is read without locking once it is set.
  public volatile ChargeChartDao _chargeChartDao;

  // Filled lazily by qrCodeDao(). It is a separate object from the one in _qRCodeInfoDao.
  public volatile QRCodeDao _qRCodeDao;

  // Filled lazily by localAuthorizationDao(). The getter's name differs from the field's type
  // name.
  public volatile OCPPLocalAuthorizationDao _oCPPLocalAuthorizationDao;

  // Filled lazily by chargingProfileDao(). It is null until the first call to that getter.
  public volatile OCPPChargingProfileDao _oCPPChargingProfileDao;

  // Filled lazily by reserveDao(). It is the last of the eighteen cached DAO references.
  public volatile OCPPReserveDao _oCPPReserveDao;

  // Builds the SupportSQLiteOpenHelper that Room uses for every connection. The anonymous delegate
  // carries the schema logic. RoomOpenHelper wraps it as the low-level callback, so the helper's
  // create, upgrade, downgrade and open events are routed into createAllTables, dropAllTables,
  // onValidateSchema and onOpen. The helper itself comes from whatever factory the builder
  // configured.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 17 passed to the delegate is the schema version the helper compares with the version
    // stored in the file. The two hash strings passed after the delegate are compared at open with
    // the hash stored in room_master_table. The first of them is the same literal that
    // createAllTables writes, so a newly created file matches at once. The DDL below, the
    // validation maps and that hash must stay in agreement.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(17) {
      // Runs once on an empty database, and also after dropAllTables during a destructive
      // migration. Every statement uses IF NOT EXISTS, so a table already present is left
      // untouched. Such a table is then checked only by onValidateSchema. The last two statements
      // record the schema identity that later opens compare against.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Login table. user_id is an autoincrementing integer key, so SQLite never reuses the id
        // of a deleted row. Both text columns are NOT NULL, so inserting a null name or password
        // fails with a constraint error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`user_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_name` TEXT NOT NULL, `user_pwd` TEXT NOT NULL)");
        // Time-of-use price rows. The two prices are REAL, while the start and end times are
        // stored as TEXT. perId is a plain NOT NULL integer, with no foreign key to any other
        // table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `price_info` (`priceId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` TEXT NOT NULL, `endTime` TEXT NOT NULL, `curPrice` REAL NOT NULL, `servePrice` REAL NOT NULL, `perId` INTEGER NOT NULL)");
        // Charge session history with 79 columns. Apart from the key and the INTEGER columns
        // uploadSuccess, close and chargeType, every value, including the numeric-looking ones, is
        // TEXT. That means comparisons and sorts in SQL on these columns are textual unless a
        // query casts them. The 48 timeNNPower columns are fixed columns, not a child table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `charge_record` (`recordId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceNumber` TEXT NOT NULL, `gunLocType` TEXT NOT NULL, `gunNo` TEXT NOT NULL, `chargeCardNo` TEXT NOT NULL, `chaStartTime` TEXT NOT NULL, `chaEndTime` TEXT NOT NULL, `chaTotalTime` TEXT NOT NULL, `startSoc` TEXT NOT NULL, `endSoc` TEXT NOT NULL, `endReason1` TEXT NOT NULL, `currentChaPower` TEXT NOT NULL, `beforeEleValue` TEXT NOT NULL, `afterEleValue` TEXT NOT NULL, `currentChaPrice` TEXT NOT NULL, `chaBeforeCardMoney` TEXT NOT NULL, `reserve` TEXT NOT NULL, `indexes` TEXT NOT NULL, `sumNum` TEXT NOT NULL, `chargingStrategy` TEXT NOT NULL, `chargingStrategyParams` TEXT NOT NULL, `carVIN` TEXT NOT NULL, `carNumber` TEXT NOT NULL, `time01Power` TEXT NOT NULL, `time02Power` TEXT NOT NULL, `time03Power` TEXT NOT NULL, `time04Power` TEXT NOT NULL, `time05Power` TEXT NOT NULL, `time06Power` TEXT NOT NULL, `time07Power` TEXT NOT NULL, `time08Power` TEXT NOT NULL, `time09Power` TEXT NOT NULL, `time10Power` TEXT NOT NULL, `time11Power` TEXT NOT NULL, `time12Power` TEXT NOT NULL, `time13Power` TEXT NOT NULL, `time14Power` TEXT NOT NULL, `time15Power` TEXT NOT NULL, `time16Power` TEXT NOT NULL, `time17Power` TEXT NOT NULL, `time18Power` TEXT NOT NULL, `time19Power` TEXT NOT NULL, `time20Power` TEXT NOT NULL, `time21Power` TEXT NOT NULL, `time22Power` TEXT NOT NULL, `time23Power` TEXT NOT NULL, `time24Power` TEXT NOT NULL, `time25Power` TEXT NOT NULL, `time26Power` TEXT NOT NULL, `time27Power` TEXT NOT NULL, `time28Power` TEXT NOT NULL, `time29Power` TEXT NOT NULL, `time30Power` TEXT NOT NULL, `time31Power` TEXT NOT NULL, `time32Power` TEXT NOT NULL, `time33Power` TEXT NOT NULL, `time34Power` TEXT NOT NULL, `time35Power` TEXT NOT NULL, `time36Power` TEXT NOT NULL, `time37Power` TEXT NOT NULL, `time38Power` TEXT NOT NULL, `time39Power` TEXT NOT NULL, `time40Power` TEXT NOT NULL, `time41Power` TEXT NOT NULL, `time42Power` TEXT NOT NULL, `time43Power` TEXT NOT NULL, `time44Power` TEXT NOT NULL, `time45Power` TEXT NOT NULL, `time46Power` TEXT NOT NULL, `time47Power` TEXT NOT NULL, `time48Power` TEXT NOT NULL, `startMode` TEXT NOT NULL, `chaSerialNumber` TEXT NOT NULL, `chaServicePrice` TEXT NOT NULL, `endReason2` TEXT NOT NULL, `uploadSuccess` INTEGER NOT NULL, `close` INTEGER NOT NULL, `plugInTime` TEXT NOT NULL, `chargeType` INTEGER NOT NULL)");
        // Per-gun live status table with 51 columns. Every column except the autoincrement
        // statusId key is TEXT NOT NULL. The column order here does not matter to validation,
        // which compares columns by name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `real_time_status` (`statusId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceNumber` TEXT NOT NULL, `gunCount` TEXT NOT NULL, `gunNo` TEXT NOT NULL, `gunType` TEXT NOT NULL, `workStatus` TEXT NOT NULL, `nowSOC` TEXT NOT NULL, `warningCode` TEXT NOT NULL, `linkStatus` TEXT NOT NULL, `currentChaPrice` TEXT NOT NULL, `maxAllowElectricity` TEXT NOT NULL, `maxAllowVoltage` TEXT NOT NULL, `chaVoltage` TEXT NOT NULL, `chaElectricity` TEXT NOT NULL, `BMSVoltage` TEXT NOT NULL, `BMSElectricity` TEXT NOT NULL, `BMSPattern` TEXT NOT NULL, `voltageA` TEXT NOT NULL, `voltageB` TEXT NOT NULL, `voltageC` TEXT NOT NULL, `electricityA` TEXT NOT NULL, `electricityB` TEXT NOT NULL, `electricityC` TEXT NOT NULL, `surplusTime` TEXT NOT NULL, `chaTime` TEXT NOT NULL, `allPower` TEXT NOT NULL, `beforeEleValue` TEXT NOT NULL, `nowEleValue` TEXT NOT NULL, `startMode` TEXT NOT NULL, `chargingStrategy` TEXT NOT NULL, `chargingStrategyParams` TEXT NOT NULL, `orderSign` TEXT NOT NULL, `cardNo` TEXT NOT NULL, `overTime` TEXT NOT NULL, `startTime` TEXT NOT NULL, `chaBeforeCardMoney` TEXT NOT NULL, `maxAllowTemp` TEXT NOT NULL, `chaPower` TEXT NOT NULL, `chaServicePrice` TEXT NOT NULL, `ratedCapacity` TEXT NOT NULL, `maxVoltage` TEXT NOT NULL, `airOutTemp` TEXT NOT NULL, `environmentTemp` TEXT NOT NULL, `gunTemp` TEXT NOT NULL, `carVIN` TEXT NOT NULL, `doorStatus` TEXT NOT NULL, `orderNo` TEXT NOT NULL, `BMSVersions` TEXT NOT NULL, `minElectricity` TEXT NOT NULL, `maxTemp` TEXT NOT NULL, `minTemp` TEXT NOT NULL)");
        // Minimal warning log: an autoincrement id plus the device number and the warning code,
        // both stored as text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `warning` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceNumber` TEXT NOT NULL, `warningCode` TEXT NOT NULL)");
        // Two-gun parameter table. Each setting appears once for gunOne and once for gunTwo, as
        // TEXT, followed by four shared stop thresholds.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `charge_param` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gunOneVol` TEXT NOT NULL, `gunTwoVol` TEXT NOT NULL, `gunOnePre` TEXT NOT NULL, `gunTwoPre` TEXT NOT NULL, `gunOneInsulation` TEXT NOT NULL, `gunTwoInsulation` TEXT NOT NULL, `gunOneAgree` TEXT NOT NULL, `gunTwoAgree` TEXT NOT NULL, `gunOneCurLimit` TEXT NOT NULL, `gunTwoCurLimit` TEXT NOT NULL, `stopSoc` TEXT NOT NULL, `stopSocTime` TEXT NOT NULL, `stopCur` TEXT NOT NULL, `stopCurTime` TEXT NOT NULL)");
        // Per-connector configuration table. Flags and levels are INTEGER. Limits, delays and
        // discharge maxima such as currentLimit, powerLimit and dischargeMaxPower are REAL, so
        // writing a fractional value into an INTEGER column would change the stored type and its
        // affinity handling.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `connector` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `auxPower` INTEGER NOT NULL, `connectorIdx` INTEGER NOT NULL, `ct` INTEGER NOT NULL, `currentDelay` REAL NOT NULL, `currentLimit` REAL NOT NULL, `dc` INTEGER NOT NULL, `elecLock` INTEGER NOT NULL, `fuseCheck` INTEGER NOT NULL, `gbtVer` INTEGER NOT NULL, `hwVer` INTEGER NOT NULL, `insulation` INTEGER NOT NULL, `liquidCooling` INTEGER NOT NULL, `outRelay` INTEGER NOT NULL, `powerLimit` REAL NOT NULL, `preCharge` INTEGER NOT NULL, `socDelay` INTEGER NOT NULL, `stopCurrent` REAL NOT NULL, `stopSOC` INTEGER NOT NULL, `tempLimit` INTEGER NOT NULL, `type` INTEGER NOT NULL, `ftAddr` INTEGER NOT NULL, `secc` INTEGER NOT NULL, `logLevel` INTEGER NOT NULL, `seccLogLevel` INTEGER NOT NULL, `testMode` INTEGER NOT NULL, `inputUV` INTEGER NOT NULL, `inputOV` INTEGER NOT NULL, `discharge` INTEGER NOT NULL, `dischargeProtocol` INTEGER NOT NULL, `dischargeMinSOC` INTEGER NOT NULL, `dischargeMaxCurrent` REAL NOT NULL, `dischargeMaxPower` REAL NOT NULL)");
        // Single-device settings table of module ratings, LED behaviour and enable flags for the
        // hardware checks. Module voltages and currents, power and powerLimit are REAL, and all
        // other columns are INTEGER. The column name emegency is spelled as shown, and the
        // validation map must use the same spelling.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `factory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `moduleVender` INTEGER NOT NULL, `moduleMinV` REAL NOT NULL, `moduleMaxV` REAL NOT NULL, `moduleMaxC` REAL NOT NULL, `modulePower` REAL NOT NULL, `noiseLevel` INTEGER NOT NULL, `power` REAL NOT NULL, `powerLimit` REAL NOT NULL, `powerDispatch` INTEGER NOT NULL, `deviceTempLimit` INTEGER NOT NULL, `workMode` INTEGER NOT NULL, `airConditioner` INTEGER NOT NULL, `ledType` INTEGER NOT NULL, `liquidCoolingVender` INTEGER NOT NULL, `runLedColor` INTEGER NOT NULL, `idleLedColor` INTEGER NOT NULL, `faultLedColor` INTEGER NOT NULL, `runLedEffect` INTEGER NOT NULL, `idleLedEffect` INTEGER NOT NULL, `faultLedEffect` INTEGER NOT NULL, `pluginLedEffect` INTEGER NOT NULL, `runLedBrightness` INTEGER NOT NULL, `idleLedBrightness` INTEGER NOT NULL, `faultLedBrightness` INTEGER NOT NULL, `ledCnt` INTEGER NOT NULL, `lightningCheck` INTEGER NOT NULL, `doorCheck` INTEGER NOT NULL, `emegency` INTEGER NOT NULL, `acContactor` INTEGER NOT NULL, `leanCheck` INTEGER NOT NULL, `smogCheck` INTEGER NOT NULL, `waterCheck` INTEGER NOT NULL, `breakerCheck` INTEGER NOT NULL, `fireCheck` INTEGER NOT NULL, `peCheck` INTEGER NOT NULL, `leakageCheck` INTEGER NOT NULL)");
        // Card account lookup rows, with every value kept as TEXT NOT NULL. M1No begins with an
        // upper-case letter, and validation matches that exact case.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `account` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `queryType` TEXT NOT NULL, `gunNo` TEXT NOT NULL, `deviceNumber` TEXT NOT NULL, `chargeCardNo` TEXT NOT NULL, `chaCardMoney` TEXT NOT NULL, `blacklistSign` TEXT NOT NULL, `password` TEXT NOT NULL, `randomNumber` TEXT NOT NULL, `M1No` TEXT NOT NULL)");
        // Event log table. time is TEXT, and type, code, connector index, param, level and
        // eventType are integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` TEXT NOT NULL, `type` INTEGER NOT NULL, `code` INTEGER NOT NULL, `connectorIdx` INTEGER NOT NULL, `param` INTEGER NOT NULL, `level` INTEGER NOT NULL, `eventType` INTEGER NOT NULL)");
        // Meter address table: an autoincrement id, a text address and an integer protocol
        // selector.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `meter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `address` TEXT NOT NULL, `protocol` INTEGER NOT NULL)");
        // The primary key here is card_id. The column named id is an ordinary TEXT value, not the
        // row key, so lookups by id scan unless an index is added.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card` (`card_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `sn` TEXT NOT NULL, `time` TEXT NOT NULL)");
        // An autoincrement id plus one text value. Compare it with qr_code below, which has the
        // same columns but declares its key differently.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `qrcode` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `qrcode` TEXT NOT NULL)");
        // Sampled charging curve points. gunId and soc are INTEGER, and the measured and demanded
        // voltages, currents and temperatures are TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chart` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gunId` INTEGER NOT NULL, `time` TEXT NOT NULL, `orderNo` TEXT NOT NULL, `soc` INTEGER NOT NULL, `demandVol` TEXT NOT NULL, `demandCur` TEXT NOT NULL, `vol` TEXT NOT NULL, `cur` TEXT NOT NULL, `temp` TEXT NOT NULL, `airOutTemp` TEXT NOT NULL, `maxVoltage` TEXT NOT NULL)");
        // Declares the key with a table-level PRIMARY KEY clause and without AUTOINCREMENT. SQLite
        // may therefore reuse the rowid of a deleted row, whereas in qrcode it will not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `qr_code` (`id` INTEGER NOT NULL, `qrcode` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // OCPP-style local authorization list keyed by the idTag text itself. A second insert with
        // the same idTag violates the key unless the DAO uses a replace strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_authorization` (`idTag` TEXT NOT NULL, `expiryDate` TEXT NOT NULL, `parentIdTag` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`idTag`))");
        // Charging profiles keyed by chargingProfileId, with no AUTOINCREMENT, so the caller
        // supplies the id. Enumerated fields are stored as INTEGER. Dates, startSchedule and
        // chargingSchedulePeriod are TEXT, and minChargingRate is REAL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `charging_profile` (`chargingProfileId` INTEGER NOT NULL, `connectorId` INTEGER NOT NULL, `transactionId` INTEGER NOT NULL, `stackLevel` INTEGER NOT NULL, `chargingProfilePurpose` INTEGER NOT NULL, `chargingProfileKind` INTEGER NOT NULL, `recurrencyKind` INTEGER NOT NULL, `validFrom` TEXT NOT NULL, `validTo` TEXT NOT NULL, `duration` INTEGER NOT NULL, `startSchedule` TEXT NOT NULL, `chargingRateUnit` INTEGER NOT NULL, `chargingSchedulePeriod` TEXT NOT NULL, `minChargingRate` REAL NOT NULL, `isValid` INTEGER NOT NULL, PRIMARY KEY(`chargingProfileId`))");
        // Reservations keyed by reservationId, supplied by the caller, each with a connector, id
        // tags and an expiry date stored as text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reserve` (`reservationId` INTEGER NOT NULL, `connectorId` INTEGER NOT NULL, `idTag` TEXT NOT NULL, `parentIdTag` TEXT NOT NULL, `expiryDate` TEXT NOT NULL, PRIMARY KEY(`reservationId`))");
        // Room's bookkeeping table. It holds the identity hash that later opens compare with the
        // hash passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one bookkeeping row, even if
        // createAllTables runs again after a destructive drop.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6fc4677fc222c7380348b9fdb4d19262')");
      }

      // Used on destructive migration. It drops all eighteen tables, then notifies the builder's
      // callbacks, and after that createAllTables rebuilds an empty schema. Any rows written by
      // the application are lost. room_master_table is not dropped here, and its row is
      // overwritten by the INSERT OR REPLACE in createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS keeps the drop from failing when a table was never created, such as on a file
        // from an older schema that lacked some of these tables.
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
        _db.execSQL("DROP TABLE IF EXISTS `price_info`");
        _db.execSQL("DROP TABLE IF EXISTS `charge_record`");
        _db.execSQL("DROP TABLE IF EXISTS `real_time_status`");
        _db.execSQL("DROP TABLE IF EXISTS `warning`");
        _db.execSQL("DROP TABLE IF EXISTS `charge_param`");
        _db.execSQL("DROP TABLE IF EXISTS `connector`");
        _db.execSQL("DROP TABLE IF EXISTS `factory`");
        _db.execSQL("DROP TABLE IF EXISTS `account`");
        _db.execSQL("DROP TABLE IF EXISTS `event`");
        _db.execSQL("DROP TABLE IF EXISTS `meter`");
        _db.execSQL("DROP TABLE IF EXISTS `card`");
        _db.execSQL("DROP TABLE IF EXISTS `qrcode`");
        _db.execSQL("DROP TABLE IF EXISTS `chart`");
        _db.execSQL("DROP TABLE IF EXISTS `qr_code`");
        _db.execSQL("DROP TABLE IF EXISTS `local_authorization`");
        _db.execSQL("DROP TABLE IF EXISTS `charging_profile`");
        _db.execSQL("DROP TABLE IF EXISTS `reserve`");
        // mCallbacks is the list registered through the database builder, and it may be null when
        // no callbacks were added. onDestructiveMigration runs after all tables are gone, so a
        // callback that reads these tables would find none.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new database. It only forwards to builder callbacks,
      // which can seed initial rows at that point.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // A null list means no callbacks were registered, and the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migrate step and after schema validation has
      // passed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in RoomDatabase's field before anything else, so the tracker
        // setup and any callback that goes through the database object see a live connection.
        mDatabase = _db;
        // Hands the connection to the InvalidationTracker so that it can start observing the
        // tables named in createInvalidationTracker. Observers of DAO queries depend on this step.
        internalInitInvalidationTracker(_db);
        // User onOpen callbacks run last, when the schema is verified and tracking is active.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations. DBUtil removes any FTS sync triggers so that table rebuilds in a
      // migration do not fire them. No FTS tables are declared in this schema.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Intentionally empty. With no FTS or view objects in this schema there is nothing to
      // recreate after migrating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table on disk with the expected layout, in a fixed order, and returns at the
      // first mismatch. Later tables are therefore not checked in that case. RoomOpenHelper turns
      // a false result into an exception whose message carries the text built here. A true result
      // is reached only when all eighteen tables match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's size hint equals the column count, 3 here. It is only a sizing hint: adding
        // more columns works, but the hint should stay in step to avoid rehashing.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are the name, SQLite type, notNull, primary-key position, default value
        // and origin. Position 1 marks user_id as the first and only key column, and 0 means the
        // column is not part of the key. A null default matches the DDL, which gives no DEFAULT
        // clauses.
        _columnsUserInfo.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("user_name", new TableInfo.Column("user_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("user_pwd", new TableInfo.Column("user_pwd", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets, because the DDL declares no foreign keys or indices. Adding an index to the
        // DDL without adding it here, or the reverse, makes validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInfo = new TableInfo("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        // TableInfo.read queries SQLite's own table metadata for the live file, so this reflects
        // what is actually on disk, not what the DDL above intended.
        final TableInfo _existingUserInfo = TableInfo.read(_db, "user_info");
        // Equality compares the table name, columns, foreign keys and indices. For example, a
        // user_info with user_pwd declared nullable differs only in notNull, which is enough for a
        // false result.
        if (!_infoUserInfo.equals(_existingUserInfo)) {
          // The message names the table and the entity class, then prints both layouts, so a
          // maintainer can diff the Expected and Found blocks to see which column differs.
          return new RoomOpenHelper.ValidationResult(false, "user_info(com.drarotor.androidtcu.bean.db.UserInfo).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        // price_info expects six columns. priceId is key position 1, and the REAL type of the two
        // price columns must match the DDL affinity exactly.
        final HashMap<String, TableInfo.Column> _columnsPriceInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsPriceInfo.put("priceId", new TableInfo.Column("priceId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPriceInfo.put("startTime", new TableInfo.Column("startTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPriceInfo.put("endTime", new TableInfo.Column("endTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPriceInfo.put("curPrice", new TableInfo.Column("curPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPriceInfo.put("servePrice", new TableInfo.Column("servePrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPriceInfo.put("perId", new TableInfo.Column("perId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPriceInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPriceInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPriceInfo = new TableInfo("price_info", _columnsPriceInfo, _foreignKeysPriceInfo, _indicesPriceInfo);
        // Same read-and-compare step as for user_info. A missing price_info table reads back
        // without columns and fails the comparison.
        final TableInfo _existingPriceInfo = TableInfo.read(_db, "price_info");
        if (!_infoPriceInfo.equals(_existingPriceInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "price_info(com.drarotor.androidtcu.bean.db.PriceInfo).\n"
                  + " Expected:\n" + _infoPriceInfo + "\n"
                  + " Found:\n" + _existingPriceInfo);
        }
        // The 79-entry hint matches the charge_record column count: 23 leading columns, 48
        // timeNNPower columns and 8 trailing columns.
        final HashMap<String, TableInfo.Column> _columnsChargeRecord = new HashMap<String, TableInfo.Column>(79);
        _columnsChargeRecord.put("recordId", new TableInfo.Column("recordId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("deviceNumber", new TableInfo.Column("deviceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("gunLocType", new TableInfo.Column("gunLocType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("gunNo", new TableInfo.Column("gunNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("chargeCardNo", new TableInfo.Column("chargeCardNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("chaStartTime", new TableInfo.Column("chaStartTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("chaEndTime", new TableInfo.Column("chaEndTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("chaTotalTime", new TableInfo.Column("chaTotalTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("startSoc", new TableInfo.Column("startSoc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("endSoc", new TableInfo.Column("endSoc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("endReason1", new TableInfo.Column("endReason1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("currentChaPower", new TableInfo.Column("currentChaPower", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("beforeEleValue", new TableInfo.Column("beforeEleValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("afterEleValue", new TableInfo.Column("afterEleValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("currentChaPrice", new TableInfo.Column("currentChaPrice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("chaBeforeCardMoney", new TableInfo.Column("chaBeforeCardMoney", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("reserve", new TableInfo.Column("reserve", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("indexes", new TableInfo.Column("indexes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("sumNum", new TableInfo.Column("sumNum", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("chargingStrategy", new TableInfo.Column("chargingStrategy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("chargingStrategyParams", new TableInfo.Column("chargingStrategyParams", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("carVIN", new TableInfo.Column("carVIN", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("carNumber", new TableInfo.Column("carNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The timeNNPower entries run from 01 to 48 and must list exactly the same names as the
        // DDL. Dropping or renaming one makes the whole charge_record check fail.
        _columnsChargeRecord.put("time01Power", new TableInfo.Column("time01Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time02Power", new TableInfo.Column("time02Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time03Power", new TableInfo.Column("time03Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time04Power", new TableInfo.Column("time04Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time05Power", new TableInfo.Column("time05Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time06Power", new TableInfo.Column("time06Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time07Power", new TableInfo.Column("time07Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time08Power", new TableInfo.Column("time08Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time09Power", new TableInfo.Column("time09Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time10Power", new TableInfo.Column("time10Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time11Power", new TableInfo.Column("time11Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time12Power", new TableInfo.Column("time12Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time13Power", new TableInfo.Column("time13Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time14Power", new TableInfo.Column("time14Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time15Power", new TableInfo.Column("time15Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time16Power", new TableInfo.Column("time16Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time17Power", new TableInfo.Column("time17Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time18Power", new TableInfo.Column("time18Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time19Power", new TableInfo.Column("time19Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time20Power", new TableInfo.Column("time20Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time21Power", new TableInfo.Column("time21Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time22Power", new TableInfo.Column("time22Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time23Power", new TableInfo.Column("time23Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time24Power", new TableInfo.Column("time24Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time25Power", new TableInfo.Column("time25Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time26Power", new TableInfo.Column("time26Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time27Power", new TableInfo.Column("time27Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time28Power", new TableInfo.Column("time28Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time29Power", new TableInfo.Column("time29Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time30Power", new TableInfo.Column("time30Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time31Power", new TableInfo.Column("time31Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time32Power", new TableInfo.Column("time32Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time33Power", new TableInfo.Column("time33Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time34Power", new TableInfo.Column("time34Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time35Power", new TableInfo.Column("time35Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time36Power", new TableInfo.Column("time36Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time37Power", new TableInfo.Column("time37Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time38Power", new TableInfo.Column("time38Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time39Power", new TableInfo.Column("time39Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time40Power", new TableInfo.Column("time40Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time41Power", new TableInfo.Column("time41Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time42Power", new TableInfo.Column("time42Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time43Power", new TableInfo.Column("time43Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time44Power", new TableInfo.Column("time44Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time45Power", new TableInfo.Column("time45Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time46Power", new TableInfo.Column("time46Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time47Power", new TableInfo.Column("time47Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("time48Power", new TableInfo.Column("time48Power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("startMode", new TableInfo.Column("startMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("chaSerialNumber", new TableInfo.Column("chaSerialNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("chaServicePrice", new TableInfo.Column("chaServicePrice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("endReason2", new TableInfo.Column("endReason2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // uploadSuccess, close and chargeType are the only INTEGER columns in charge_record
        // besides the key, in agreement with the DDL.
        _columnsChargeRecord.put("uploadSuccess", new TableInfo.Column("uploadSuccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("close", new TableInfo.Column("close", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("plugInTime", new TableInfo.Column("plugInTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeRecord.put("chargeType", new TableInfo.Column("chargeType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChargeRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChargeRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChargeRecord = new TableInfo("charge_record", _columnsChargeRecord, _foreignKeysChargeRecord, _indicesChargeRecord);
        final TableInfo _existingChargeRecord = TableInfo.read(_db, "charge_record");
        // A mismatch stops validation here, so tables after charge_record, such as
        // real_time_status, are not examined in that run.
        if (!_infoChargeRecord.equals(_existingChargeRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "charge_record(com.drarotor.androidtcu.bean.db.ChargeRecordInfo).\n"
                  + " Expected:\n" + _infoChargeRecord + "\n"
                  + " Found:\n" + _existingChargeRecord);
        }
        // real_time_status expects 51 columns, all TEXT except statusId, which is the only key
        // column.
        final HashMap<String, TableInfo.Column> _columnsRealTimeStatus = new HashMap<String, TableInfo.Column>(51);
        _columnsRealTimeStatus.put("statusId", new TableInfo.Column("statusId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("deviceNumber", new TableInfo.Column("deviceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("gunCount", new TableInfo.Column("gunCount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("gunNo", new TableInfo.Column("gunNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("gunType", new TableInfo.Column("gunType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("workStatus", new TableInfo.Column("workStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("nowSOC", new TableInfo.Column("nowSOC", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("warningCode", new TableInfo.Column("warningCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("linkStatus", new TableInfo.Column("linkStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("currentChaPrice", new TableInfo.Column("currentChaPrice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("maxAllowElectricity", new TableInfo.Column("maxAllowElectricity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("maxAllowVoltage", new TableInfo.Column("maxAllowVoltage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("chaVoltage", new TableInfo.Column("chaVoltage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("chaElectricity", new TableInfo.Column("chaElectricity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("BMSVoltage", new TableInfo.Column("BMSVoltage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("BMSElectricity", new TableInfo.Column("BMSElectricity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("BMSPattern", new TableInfo.Column("BMSPattern", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("voltageA", new TableInfo.Column("voltageA", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("voltageB", new TableInfo.Column("voltageB", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("voltageC", new TableInfo.Column("voltageC", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("electricityA", new TableInfo.Column("electricityA", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("electricityB", new TableInfo.Column("electricityB", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("electricityC", new TableInfo.Column("electricityC", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("surplusTime", new TableInfo.Column("surplusTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("chaTime", new TableInfo.Column("chaTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("allPower", new TableInfo.Column("allPower", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("beforeEleValue", new TableInfo.Column("beforeEleValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("nowEleValue", new TableInfo.Column("nowEleValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("startMode", new TableInfo.Column("startMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("chargingStrategy", new TableInfo.Column("chargingStrategy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("chargingStrategyParams", new TableInfo.Column("chargingStrategyParams", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("orderSign", new TableInfo.Column("orderSign", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("cardNo", new TableInfo.Column("cardNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("overTime", new TableInfo.Column("overTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("startTime", new TableInfo.Column("startTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("chaBeforeCardMoney", new TableInfo.Column("chaBeforeCardMoney", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("maxAllowTemp", new TableInfo.Column("maxAllowTemp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("chaPower", new TableInfo.Column("chaPower", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("chaServicePrice", new TableInfo.Column("chaServicePrice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("ratedCapacity", new TableInfo.Column("ratedCapacity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("maxVoltage", new TableInfo.Column("maxVoltage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("airOutTemp", new TableInfo.Column("airOutTemp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("environmentTemp", new TableInfo.Column("environmentTemp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("gunTemp", new TableInfo.Column("gunTemp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("carVIN", new TableInfo.Column("carVIN", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("doorStatus", new TableInfo.Column("doorStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("orderNo", new TableInfo.Column("orderNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("BMSVersions", new TableInfo.Column("BMSVersions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("minElectricity", new TableInfo.Column("minElectricity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("maxTemp", new TableInfo.Column("maxTemp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealTimeStatus.put("minTemp", new TableInfo.Column("minTemp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRealTimeStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRealTimeStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRealTimeStatus = new TableInfo("real_time_status", _columnsRealTimeStatus, _foreignKeysRealTimeStatus, _indicesRealTimeStatus);
        final TableInfo _existingRealTimeStatus = TableInfo.read(_db, "real_time_status");
        // The error text ties this table to RealTimeStatusInfo in the same package as this class.
        if (!_infoRealTimeStatus.equals(_existingRealTimeStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "real_time_status(com.drarotor.androidtcu.bean.db.RealTimeStatusInfo).\n"
                  + " Expected:\n" + _infoRealTimeStatus + "\n"
                  + " Found:\n" + _existingRealTimeStatus);
        }
        // warning expects the id key plus two TEXT columns, matching the three-column DDL.
        final HashMap<String, TableInfo.Column> _columnsWarning = new HashMap<String, TableInfo.Column>(3);
        _columnsWarning.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWarning.put("deviceNumber", new TableInfo.Column("deviceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWarning.put("warningCode", new TableInfo.Column("warningCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWarning = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWarning = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWarning = new TableInfo("warning", _columnsWarning, _foreignKeysWarning, _indicesWarning);
        final TableInfo _existingWarning = TableInfo.read(_db, "warning");
        if (!_infoWarning.equals(_existingWarning)) {
          return new RoomOpenHelper.ValidationResult(false, "warning(com.drarotor.androidtcu.bean.db.WarningInfo).\n"
                  + " Expected:\n" + _infoWarning + "\n"
                  + " Found:\n" + _existingWarning);
        }
        // charge_param expects 15 entries: the key, five settings for each of the two guns, and
        // four stop thresholds.
        final HashMap<String, TableInfo.Column> _columnsChargeParam = new HashMap<String, TableInfo.Column>(15);
        _columnsChargeParam.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("gunOneVol", new TableInfo.Column("gunOneVol", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("gunTwoVol", new TableInfo.Column("gunTwoVol", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("gunOnePre", new TableInfo.Column("gunOnePre", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("gunTwoPre", new TableInfo.Column("gunTwoPre", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("gunOneInsulation", new TableInfo.Column("gunOneInsulation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("gunTwoInsulation", new TableInfo.Column("gunTwoInsulation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("gunOneAgree", new TableInfo.Column("gunOneAgree", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("gunTwoAgree", new TableInfo.Column("gunTwoAgree", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("gunOneCurLimit", new TableInfo.Column("gunOneCurLimit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("gunTwoCurLimit", new TableInfo.Column("gunTwoCurLimit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("stopSoc", new TableInfo.Column("stopSoc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("stopSocTime", new TableInfo.Column("stopSocTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("stopCur", new TableInfo.Column("stopCur", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargeParam.put("stopCurTime", new TableInfo.Column("stopCurTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChargeParam = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChargeParam = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChargeParam = new TableInfo("charge_param", _columnsChargeParam, _foreignKeysChargeParam, _indicesChargeParam);
        final TableInfo _existingChargeParam = TableInfo.read(_db, "charge_param");
        if (!_infoChargeParam.equals(_existingChargeParam)) {
          return new RoomOpenHelper.ValidationResult(false, "charge_param(com.drarotor.androidtcu.bean.db.ChargeParamInfo).\n"
                  + " Expected:\n" + _infoChargeParam + "\n"
                  + " Found:\n" + _existingChargeParam);
        }
        // connector expects 33 columns. The six REAL entries, currentDelay, currentLimit,
        // powerLimit, stopCurrent, dischargeMaxCurrent and dischargeMaxPower, must stay REAL here
        // and in the DDL.
        final HashMap<String, TableInfo.Column> _columnsConnector = new HashMap<String, TableInfo.Column>(33);
        _columnsConnector.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("auxPower", new TableInfo.Column("auxPower", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("connectorIdx", new TableInfo.Column("connectorIdx", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("ct", new TableInfo.Column("ct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("currentDelay", new TableInfo.Column("currentDelay", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("currentLimit", new TableInfo.Column("currentLimit", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("dc", new TableInfo.Column("dc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("elecLock", new TableInfo.Column("elecLock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("fuseCheck", new TableInfo.Column("fuseCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("gbtVer", new TableInfo.Column("gbtVer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("hwVer", new TableInfo.Column("hwVer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("insulation", new TableInfo.Column("insulation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("liquidCooling", new TableInfo.Column("liquidCooling", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("outRelay", new TableInfo.Column("outRelay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("powerLimit", new TableInfo.Column("powerLimit", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("preCharge", new TableInfo.Column("preCharge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("socDelay", new TableInfo.Column("socDelay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("stopCurrent", new TableInfo.Column("stopCurrent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("stopSOC", new TableInfo.Column("stopSOC", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("tempLimit", new TableInfo.Column("tempLimit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("ftAddr", new TableInfo.Column("ftAddr", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("secc", new TableInfo.Column("secc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("logLevel", new TableInfo.Column("logLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("seccLogLevel", new TableInfo.Column("seccLogLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("testMode", new TableInfo.Column("testMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("inputUV", new TableInfo.Column("inputUV", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("inputOV", new TableInfo.Column("inputOV", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("discharge", new TableInfo.Column("discharge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("dischargeProtocol", new TableInfo.Column("dischargeProtocol", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("dischargeMinSOC", new TableInfo.Column("dischargeMinSOC", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("dischargeMaxCurrent", new TableInfo.Column("dischargeMaxCurrent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConnector.put("dischargeMaxPower", new TableInfo.Column("dischargeMaxPower", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConnector = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConnector = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConnector = new TableInfo("connector", _columnsConnector, _foreignKeysConnector, _indicesConnector);
        final TableInfo _existingConnector = TableInfo.read(_db, "connector");
        if (!_infoConnector.equals(_existingConnector)) {
          // The entity for this table lives in the andserver.model package, not in bean.db, as the
          // message shows.
          return new RoomOpenHelper.ValidationResult(false, "connector(com.drarotor.androidtcu.andserver.model.Connector).\n"
                  + " Expected:\n" + _infoConnector + "\n"
                  + " Found:\n" + _existingConnector);
        }
        // factory expects 37 columns. The REAL entries are the four module ratings, power and
        // powerLimit, and the rest are INTEGER.
        final HashMap<String, TableInfo.Column> _columnsFactory = new HashMap<String, TableInfo.Column>(37);
        _columnsFactory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("moduleVender", new TableInfo.Column("moduleVender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("moduleMinV", new TableInfo.Column("moduleMinV", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("moduleMaxV", new TableInfo.Column("moduleMaxV", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("moduleMaxC", new TableInfo.Column("moduleMaxC", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("modulePower", new TableInfo.Column("modulePower", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("noiseLevel", new TableInfo.Column("noiseLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("power", new TableInfo.Column("power", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("powerLimit", new TableInfo.Column("powerLimit", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("powerDispatch", new TableInfo.Column("powerDispatch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("deviceTempLimit", new TableInfo.Column("deviceTempLimit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("workMode", new TableInfo.Column("workMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("airConditioner", new TableInfo.Column("airConditioner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("ledType", new TableInfo.Column("ledType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("liquidCoolingVender", new TableInfo.Column("liquidCoolingVender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("runLedColor", new TableInfo.Column("runLedColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("idleLedColor", new TableInfo.Column("idleLedColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("faultLedColor", new TableInfo.Column("faultLedColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("runLedEffect", new TableInfo.Column("runLedEffect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("idleLedEffect", new TableInfo.Column("idleLedEffect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("faultLedEffect", new TableInfo.Column("faultLedEffect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("pluginLedEffect", new TableInfo.Column("pluginLedEffect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("runLedBrightness", new TableInfo.Column("runLedBrightness", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("idleLedBrightness", new TableInfo.Column("idleLedBrightness", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("faultLedBrightness", new TableInfo.Column("faultLedBrightness", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("ledCnt", new TableInfo.Column("ledCnt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("lightningCheck", new TableInfo.Column("lightningCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("doorCheck", new TableInfo.Column("doorCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("emegency", new TableInfo.Column("emegency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("acContactor", new TableInfo.Column("acContactor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("leanCheck", new TableInfo.Column("leanCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("smogCheck", new TableInfo.Column("smogCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("waterCheck", new TableInfo.Column("waterCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("breakerCheck", new TableInfo.Column("breakerCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("fireCheck", new TableInfo.Column("fireCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("peCheck", new TableInfo.Column("peCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFactory.put("leakageCheck", new TableInfo.Column("leakageCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFactory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFactory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFactory = new TableInfo("factory", _columnsFactory, _foreignKeysFactory, _indicesFactory);
        final TableInfo _existingFactory = TableInfo.read(_db, "factory");
        if (!_infoFactory.equals(_existingFactory)) {
          // Entity FactoryBody in andserver.model backs this table, which is useful when looking
          // for the field to change.
          return new RoomOpenHelper.ValidationResult(false, "factory(com.drarotor.androidtcu.andserver.model.FactoryBody).\n"
                  + " Expected:\n" + _infoFactory + "\n"
                  + " Found:\n" + _existingFactory);
        }
        // account expects ten columns, all TEXT except the integer key.
        final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(10);
        _columnsAccount.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("queryType", new TableInfo.Column("queryType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("gunNo", new TableInfo.Column("gunNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("deviceNumber", new TableInfo.Column("deviceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("chargeCardNo", new TableInfo.Column("chargeCardNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("chaCardMoney", new TableInfo.Column("chaCardMoney", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("blacklistSign", new TableInfo.Column("blacklistSign", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("randomNumber", new TableInfo.Column("randomNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccount.put("M1No", new TableInfo.Column("M1No", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccount = new TableInfo("account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        final TableInfo _existingAccount = TableInfo.read(_db, "account");
        if (!_infoAccount.equals(_existingAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "account(com.drarotor.androidtcu.bean.db.AccountInfo).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }
        // event expects eight columns: time as TEXT and the rest as INTEGER, with id as key
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(8);
        _columnsEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("code", new TableInfo.Column("code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("connectorIdx", new TableInfo.Column("connectorIdx", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("param", new TableInfo.Column("param", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvent = new TableInfo("event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final TableInfo _existingEvent = TableInfo.read(_db, "event");
        if (!_infoEvent.equals(_existingEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "event(com.drarotor.androidtcu.bean.db.EventInfo).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
        // meter expects an integer key, a TEXT address and an INTEGER protocol.
        final HashMap<String, TableInfo.Column> _columnsMeter = new HashMap<String, TableInfo.Column>(3);
        _columnsMeter.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeter.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeter.put("protocol", new TableInfo.Column("protocol", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMeter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMeter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMeter = new TableInfo("meter", _columnsMeter, _foreignKeysMeter, _indicesMeter);
        final TableInfo _existingMeter = TableInfo.read(_db, "meter");
        if (!_infoMeter.equals(_existingMeter)) {
          return new RoomOpenHelper.ValidationResult(false, "meter(com.drarotor.androidtcu.bean.db.MeterAddrInfo).\n"
                  + " Expected:\n" + _infoMeter + "\n"
                  + " Found:\n" + _existingMeter);
        }
        // In card the key column is card_id. The TEXT column called id has primary-key position 0
        // because it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsCard = new HashMap<String, TableInfo.Column>(4);
        _columnsCard.put("card_id", new TableInfo.Column("card_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("sn", new TableInfo.Column("sn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCard.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCard = new TableInfo("card", _columnsCard, _foreignKeysCard, _indicesCard);
        final TableInfo _existingCard = TableInfo.read(_db, "card");
        if (!_infoCard.equals(_existingCard)) {
          // The entity class AdminCard sits in andserver.model.
          return new RoomOpenHelper.ValidationResult(false, "card(com.drarotor.androidtcu.andserver.model.AdminCard).\n"
                  + " Expected:\n" + _infoCard + "\n"
                  + " Found:\n" + _existingCard);
        }
        // qrcode and qr_code below build identical column maps. The compared properties do not
        // include AUTOINCREMENT, so that difference between their CREATE statements is not
        // checked.
        final HashMap<String, TableInfo.Column> _columnsQrcode = new HashMap<String, TableInfo.Column>(2);
        _columnsQrcode.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrcode.put("qrcode", new TableInfo.Column("qrcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQrcode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQrcode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQrcode = new TableInfo("qrcode", _columnsQrcode, _foreignKeysQrcode, _indicesQrcode);
        final TableInfo _existingQrcode = TableInfo.read(_db, "qrcode");
        if (!_infoQrcode.equals(_existingQrcode)) {
          return new RoomOpenHelper.ValidationResult(false, "qrcode(com.drarotor.androidtcu.bean.db.QRCodeInfo).\n"
                  + " Expected:\n" + _infoQrcode + "\n"
                  + " Found:\n" + _existingQrcode);
        }
        // chart expects twelve columns, with gunId and soc as INTEGER and the measured values as
        // TEXT.
        final HashMap<String, TableInfo.Column> _columnsChart = new HashMap<String, TableInfo.Column>(12);
        _columnsChart.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("gunId", new TableInfo.Column("gunId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("orderNo", new TableInfo.Column("orderNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("soc", new TableInfo.Column("soc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("demandVol", new TableInfo.Column("demandVol", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("demandCur", new TableInfo.Column("demandCur", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("vol", new TableInfo.Column("vol", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("cur", new TableInfo.Column("cur", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("temp", new TableInfo.Column("temp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("airOutTemp", new TableInfo.Column("airOutTemp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChart.put("maxVoltage", new TableInfo.Column("maxVoltage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChart = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChart = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChart = new TableInfo("chart", _columnsChart, _foreignKeysChart, _indicesChart);
        final TableInfo _existingChart = TableInfo.read(_db, "chart");
        if (!_infoChart.equals(_existingChart)) {
          return new RoomOpenHelper.ValidationResult(false, "chart(com.drarotor.androidtcu.bean.db.ChargeChartInfo).\n"
                  + " Expected:\n" + _infoChart + "\n"
                  + " Found:\n" + _existingChart);
        }
        // Same layout as qrcode, checked against the qr_code table and reported with the QRCode
        // entity name.
        final HashMap<String, TableInfo.Column> _columnsQrCode = new HashMap<String, TableInfo.Column>(2);
        _columnsQrCode.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrCode.put("qrcode", new TableInfo.Column("qrcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQrCode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQrCode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQrCode = new TableInfo("qr_code", _columnsQrCode, _foreignKeysQrCode, _indicesQrCode);
        final TableInfo _existingQrCode = TableInfo.read(_db, "qr_code");
        if (!_infoQrCode.equals(_existingQrCode)) {
          return new RoomOpenHelper.ValidationResult(false, "qr_code(com.drarotor.androidtcu.bean.db.QRCode).\n"
                  + " Expected:\n" + _infoQrCode + "\n"
                  + " Found:\n" + _existingQrCode);
        }
        // local_authorization has a TEXT key. idTag carries primary-key position 1 even though it
        // is not an integer.
        final HashMap<String, TableInfo.Column> _columnsLocalAuthorization = new HashMap<String, TableInfo.Column>(4);
        _columnsLocalAuthorization.put("idTag", new TableInfo.Column("idTag", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalAuthorization.put("expiryDate", new TableInfo.Column("expiryDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalAuthorization.put("parentIdTag", new TableInfo.Column("parentIdTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalAuthorization.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalAuthorization = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalAuthorization = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalAuthorization = new TableInfo("local_authorization", _columnsLocalAuthorization, _foreignKeysLocalAuthorization, _indicesLocalAuthorization);
        final TableInfo _existingLocalAuthorization = TableInfo.read(_db, "local_authorization");
        if (!_infoLocalAuthorization.equals(_existingLocalAuthorization)) {
          return new RoomOpenHelper.ValidationResult(false, "local_authorization(com.drarotor.androidtcu.bean.db.OCPPLocalAuthorization).\n"
                  + " Expected:\n" + _infoLocalAuthorization + "\n"
                  + " Found:\n" + _existingLocalAuthorization);
        }
        // charging_profile expects 15 columns. chargingProfileId is key position 1, and
        // minChargingRate is the single REAL column.
        final HashMap<String, TableInfo.Column> _columnsChargingProfile = new HashMap<String, TableInfo.Column>(15);
        _columnsChargingProfile.put("chargingProfileId", new TableInfo.Column("chargingProfileId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("connectorId", new TableInfo.Column("connectorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("transactionId", new TableInfo.Column("transactionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("stackLevel", new TableInfo.Column("stackLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("chargingProfilePurpose", new TableInfo.Column("chargingProfilePurpose", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("chargingProfileKind", new TableInfo.Column("chargingProfileKind", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("recurrencyKind", new TableInfo.Column("recurrencyKind", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("validFrom", new TableInfo.Column("validFrom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("validTo", new TableInfo.Column("validTo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("startSchedule", new TableInfo.Column("startSchedule", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("chargingRateUnit", new TableInfo.Column("chargingRateUnit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("chargingSchedulePeriod", new TableInfo.Column("chargingSchedulePeriod", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("minChargingRate", new TableInfo.Column("minChargingRate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChargingProfile.put("isValid", new TableInfo.Column("isValid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChargingProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChargingProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChargingProfile = new TableInfo("charging_profile", _columnsChargingProfile, _foreignKeysChargingProfile, _indicesChargingProfile);
        final TableInfo _existingChargingProfile = TableInfo.read(_db, "charging_profile");
        if (!_infoChargingProfile.equals(_existingChargingProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "charging_profile(com.drarotor.androidtcu.bean.db.OCPPChargingProfile).\n"
                  + " Expected:\n" + _infoChargingProfile + "\n"
                  + " Found:\n" + _existingChargingProfile);
        }
        // reserve expects five columns keyed by reservationId, and this is the last table checked.
        final HashMap<String, TableInfo.Column> _columnsReserve = new HashMap<String, TableInfo.Column>(5);
        _columnsReserve.put("reservationId", new TableInfo.Column("reservationId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReserve.put("connectorId", new TableInfo.Column("connectorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReserve.put("idTag", new TableInfo.Column("idTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReserve.put("parentIdTag", new TableInfo.Column("parentIdTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReserve.put("expiryDate", new TableInfo.Column("expiryDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReserve = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReserve = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReserve = new TableInfo("reserve", _columnsReserve, _foreignKeysReserve, _indicesReserve);
        final TableInfo _existingReserve = TableInfo.read(_db, "reserve");
        if (!_infoReserve.equals(_existingReserve)) {
          // The entity for reserve is an event class in the ocpp.event package, not a bean.db
          // type.
          return new RoomOpenHelper.ValidationResult(false, "reserve(com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent).\n"
                  + " Expected:\n" + _infoReserve + "\n"
                  + " Found:\n" + _existingReserve);
        }
        // Reached only when every one of the eighteen comparisons above has matched, and the
        // message is then null.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6fc4677fc222c7380348b9fdb4d19262", "30ad132f89d33f439d12aeafaf26ae72");
    // Builds the helper configuration from the builder's context and database name with the
    // RoomOpenHelper callback. A null name gives an in-memory database in SupportSQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, the framework SQLite one by default, so the actual
    // driver is chosen outside this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Creates the tracker that tells observers when rows change. Only the names listed here are
  // watched, so a table added to the DDL but left out of this list never triggers observer
  // refreshes.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Empty because no FTS content tables need to be mapped to shadow tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no views whose underlying tables would need expanding.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The eighteen names match the DDL and clearAllTables one for one.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_info","price_info","charge_record","real_time_status","warning","charge_param","connector","factory","account","event","meter","card","qrcode","chart","qr_code","local_authorization","charging_profile","reserve");
  }

  // Deletes every row from every table but keeps the schema. The DELETE order carries no
  // constraint because none of these tables declares a foreign key.
  @Override
  public void clearAllTables() {
    // RoomDatabase throws here when called on the main thread, unless main-thread queries were
    // allowed on the builder.
    super.assertNotMainThread();
    // Opening the writable database may itself trigger create, migrate and validate on first use.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through the RoomDatabase wrapper, not on _db directly, so
      // Room's own transaction handling and invalidation notification apply.
      super.beginTransaction();
      // The deletes run inside one transaction, so either all eighteen tables are emptied or, if a
      // statement throws, none are.
      _db.execSQL("DELETE FROM `user_info`");
      _db.execSQL("DELETE FROM `price_info`");
      _db.execSQL("DELETE FROM `charge_record`");
      _db.execSQL("DELETE FROM `real_time_status`");
      _db.execSQL("DELETE FROM `warning`");
      _db.execSQL("DELETE FROM `charge_param`");
      _db.execSQL("DELETE FROM `connector`");
      _db.execSQL("DELETE FROM `factory`");
      _db.execSQL("DELETE FROM `account`");
      _db.execSQL("DELETE FROM `event`");
      _db.execSQL("DELETE FROM `meter`");
      _db.execSQL("DELETE FROM `card`");
      _db.execSQL("DELETE FROM `qrcode`");
      _db.execSQL("DELETE FROM `chart`");
      _db.execSQL("DELETE FROM `qr_code`");
      _db.execSQL("DELETE FROM `local_authorization`");
      _db.execSQL("DELETE FROM `charging_profile`");
      _db.execSQL("DELETE FROM `reserve`");
      // If any DELETE throws, this line is skipped and endTransaction rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // This is in finally, so it runs whether the deletes succeeded or failed. The checkpoint and
      // VACUUM that follow run in both cases too.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If a caller had already opened an outer
      // transaction, endTransaction above only closed the nested one, the connection is still in a
      // transaction, and the vacuum is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file to give back the space freed by the deletes.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tells Room which type converters each DAO implementation needs, so that it can check the
  // converters supplied on the builder. Each list comes from a static method on the matching _Impl
  // class.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // One entry per DAO interface, eighteen in all, each keyed by the interface class and not the
    // implementation.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserInfoDao.class, UserInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PriceInfoDao.class, PriceInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChargeRecordInfoDao.class, ChargeRecordInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RealTimeStatusInfoDao.class, RealTimeStatusInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WarningInfoDao.class, WarningInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChargeParamInfoDao.class, ChargeParamInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConnectorDao.class, ConnectorDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FactoryDao.class, FactoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccountInfoDao.class, AccountInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EventInfoDao.class, EventInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MeterAddrInfoDao.class, MeterAddrInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AdminCardDao.class, AdminCardDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(QRCodeInfoDao.class, QRCodeInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChargeChartDao.class, ChargeChartDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(QRCodeDao.class, QRCodeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OCPPLocalAuthorizationDao.class, OCPPLocalAuthorizationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OCPPChargingProfileDao.class, OCPPChargingProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OCPPReserveDao.class, OCPPReserveDao_Impl.getRequiredConverters());
    // The map is built fresh on each call, and callers may change it without affecting this class.
    return _typeConvertersMap;
  }

  // No auto-migration specs are required, so the builder needs no AutoMigrationSpec instances.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // A new empty mutable set is returned on each call.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Upgrades rely only on migrations or fallbacks configured on the builder, because no automatic
  // migrations are defined here.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Arrays.asList() with no arguments gives a fixed-size empty list, so adding to it throws
    // UnsupportedOperationException.
    return Arrays.asList();
  }

  // Returns the single UserInfoDao for this database, built on first use. It uses double-checked
  // locking: the unlocked check serves the common case, and the check under the lock stops two
  // racing threads from each constructing one. For example, two threads that both see null both go
  // to the lock. The first builds the object, and the second sees it set and returns the same
  // instance.
  @Override
  public UserInfoDao userInfoDao() {
    // Fast path: once set, the field is never cleared, so no lock is needed.
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      // Locks on the database instance itself, the same monitor every DAO getter here uses.
      synchronized(this) {
        // The second check is what makes the pattern correct. Without it, a thread waiting on the
        // lock would overwrite the instance the first thread created.
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        // Returns from inside the lock so that the value read is the one just confirmed or
        // written.
        return _userInfoDao;
      }
    }
  }

  // Returns the shared PriceInfoDao, built on first call and cached, following the locking scheme
  // described for userInfoDao().
  @Override
  public PriceInfoDao priceInfoDao() {
    if (_priceInfoDao != null) {
      return _priceInfoDao;
    } else {
      synchronized(this) {
        if(_priceInfoDao == null) {
          _priceInfoDao = new PriceInfoDao_Impl(this);
        }
        return _priceInfoDao;
      }
    }
  }

  // Returns the shared ChargeRecordInfoDao. Concurrent first calls construct it only once.
  @Override
  public ChargeRecordInfoDao chargeRecordInfoDao() {
    if (_chargeRecordInfoDao != null) {
      return _chargeRecordInfoDao;
    } else {
      synchronized(this) {
        if(_chargeRecordInfoDao == null) {
          _chargeRecordInfoDao = new ChargeRecordInfoDao_Impl(this);
        }
        return _chargeRecordInfoDao;
      }
    }
  }

  // Returns the cached RealTimeStatusInfoDao, creating it under this instance's monitor when
  // absent.
  @Override
  public RealTimeStatusInfoDao realTimeStatusInfoDao() {
    if (_realTimeStatusInfoDao != null) {
      return _realTimeStatusInfoDao;
    } else {
      synchronized(this) {
        if(_realTimeStatusInfoDao == null) {
          _realTimeStatusInfoDao = new RealTimeStatusInfoDao_Impl(this);
        }
        return _realTimeStatusInfoDao;
      }
    }
  }

  // Returns the cached WarningInfoDao. After the first call, reads take no lock.
  @Override
  public WarningInfoDao warningInfoDao() {
    if (_warningInfoDao != null) {
      return _warningInfoDao;
    } else {
      synchronized(this) {
        if(_warningInfoDao == null) {
          _warningInfoDao = new WarningInfoDao_Impl(this);
        }
        return _warningInfoDao;
      }
    }
  }

  // Returns the cached ChargeParamInfoDao, built lazily with this database as its constructor
  // argument.
  @Override
  public ChargeParamInfoDao chargeParamInfoDao() {
    if (_chargeParamInfoDao != null) {
      return _chargeParamInfoDao;
    } else {
      synchronized(this) {
        if(_chargeParamInfoDao == null) {
          _chargeParamInfoDao = new ChargeParamInfoDao_Impl(this);
        }
        return _chargeParamInfoDao;
      }
    }
  }

  // Returns the cached ConnectorDao. The implementation class name comes from the interface name
  // plus _Impl.
  @Override
  public ConnectorDao connectorDao() {
    if (_connectorDao != null) {
      return _connectorDao;
    } else {
      synchronized(this) {
        if(_connectorDao == null) {
          _connectorDao = new ConnectorDao_Impl(this);
        }
        return _connectorDao;
      }
    }
  }

  // Returns the cached FactoryDao, created once under the shared lock.
  @Override
  public FactoryDao factoryDao() {
    if (_factoryDao != null) {
      return _factoryDao;
    } else {
      synchronized(this) {
        if(_factoryDao == null) {
          _factoryDao = new FactoryDao_Impl(this);
        }
        return _factoryDao;
      }
    }
  }

  // Returns the cached AccountInfoDao. Every caller receives the same instance.
  @Override
  public AccountInfoDao accountInfoDao() {
    if (_accountInfoDao != null) {
      return _accountInfoDao;
    } else {
      synchronized(this) {
        if(_accountInfoDao == null) {
          _accountInfoDao = new AccountInfoDao_Impl(this);
        }
        return _accountInfoDao;
      }
    }
  }

  // Returns the cached EventInfoDao, lazily created with the same double check.
  @Override
  public EventInfoDao eventInfoDao() {
    if (_eventInfoDao != null) {
      return _eventInfoDao;
    } else {
      synchronized(this) {
        if(_eventInfoDao == null) {
          _eventInfoDao = new EventInfoDao_Impl(this);
        }
        return _eventInfoDao;
      }
    }
  }

  // Returns the cached MeterAddrInfoDao, built the first time any thread asks for it.
  @Override
  public MeterAddrInfoDao meterAddrInfoDao() {
    if (_meterAddrInfoDao != null) {
      return _meterAddrInfoDao;
    } else {
      synchronized(this) {
        if(_meterAddrInfoDao == null) {
          _meterAddrInfoDao = new MeterAddrInfoDao_Impl(this);
        }
        return _meterAddrInfoDao;
      }
    }
  }

  // Returns the cached AdminCardDao. Its first construction blocks other first-time DAO lookups on
  // this instance.
  @Override
  public AdminCardDao adminCardDao() {
    if (_adminCardDao != null) {
      return _adminCardDao;
    } else {
      synchronized(this) {
        if(_adminCardDao == null) {
          _adminCardDao = new AdminCardDao_Impl(this);
        }
        return _adminCardDao;
      }
    }
  }

  // Returns the cached QRCodeInfoDao, stored in _qRCodeInfoDao, which is distinct from the
  // qrCodeDao() instance.
  @Override
  public QRCodeInfoDao qrCodeInfoDao() {
    if (_qRCodeInfoDao != null) {
      return _qRCodeInfoDao;
    } else {
      synchronized(this) {
        if(_qRCodeInfoDao == null) {
          _qRCodeInfoDao = new QRCodeInfoDao_Impl(this);
        }
        return _qRCodeInfoDao;
      }
    }
  }

  // Returns the cached ChargeChartDao, created lazily and then reused.
  @Override
  public ChargeChartDao chargeChartDao() {
    if (_chargeChartDao != null) {
      return _chargeChartDao;
    } else {
      synchronized(this) {
        if(_chargeChartDao == null) {
          _chargeChartDao = new ChargeChartDao_Impl(this);
        }
        return _chargeChartDao;
      }
    }
  }

  // Returns the cached QRCodeDao, held in _qRCodeDao and separate from qrCodeInfoDao().
  @Override
  public QRCodeDao qrCodeDao() {
    if (_qRCodeDao != null) {
      return _qRCodeDao;
    } else {
      synchronized(this) {
        if(_qRCodeDao == null) {
          _qRCodeDao = new QRCodeDao_Impl(this);
        }
        return _qRCodeDao;
      }
    }
  }

  // Returns the cached OCPPLocalAuthorizationDao. The getter is named localAuthorizationDao, as
  // declared in TCUDatabase.
  @Override
  public OCPPLocalAuthorizationDao localAuthorizationDao() {
    if (_oCPPLocalAuthorizationDao != null) {
      return _oCPPLocalAuthorizationDao;
    } else {
      synchronized(this) {
        if(_oCPPLocalAuthorizationDao == null) {
          _oCPPLocalAuthorizationDao = new OCPPLocalAuthorizationDao_Impl(this);
        }
        return _oCPPLocalAuthorizationDao;
      }
    }
  }

  // Returns the cached OCPPChargingProfileDao through chargingProfileDao(), built once under the
  // monitor.
  @Override
  public OCPPChargingProfileDao chargingProfileDao() {
    if (_oCPPChargingProfileDao != null) {
      return _oCPPChargingProfileDao;
    } else {
      synchronized(this) {
        if(_oCPPChargingProfileDao == null) {
          _oCPPChargingProfileDao = new OCPPChargingProfileDao_Impl(this);
        }
        return _oCPPChargingProfileDao;
      }
    }
  }

  // Returns the cached OCPPReserveDao through reserveDao(). It is the last lazily built DAO, with
  // the same null, lock and recheck sequence as the others.
  @Override
  public OCPPReserveDao reserveDao() {
    if (_oCPPReserveDao != null) {
      return _oCPPReserveDao;
    } else {
      synchronized(this) {
        if(_oCPPReserveDao == null) {
          _oCPPReserveDao = new OCPPReserveDao_Impl(this);
        }
        return _oCPPReserveDao;
      }
    }
  }
}
