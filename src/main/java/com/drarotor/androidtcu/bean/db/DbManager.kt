/*
 * Keeps one lazily built Room database for the app, stored in the file named by dbName, along with
 * the steps that upgrade an older file to the current schema. getDb builds the instance on first
 * use under a lock and returns it to later callers, and the db property forwards to getDb. buildDb
 * registers every migration step from version 3 upward plus a create callback, so an older file is
 * upgraded in place, one step at a time, when it is first opened. resetDb closes the current
 * instance and stores a freshly built one.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.drarotor.androidtcu.MyApplication
import java.io.IOException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object DbManager {

    @JvmField
    val logger: Logger = LoggerFactory.getLogger("DbManager")
    /**
     * File name passed to Room.databaseBuilder; changing it makes Room open or create a different
     * file, and data in the old file is not carried over.
     */
    const val dbName = "hjlTcu"

    @Volatile
    @JvmField
    var _db: TCUDatabase? = null

    /**
     * Room runs a Migration(start, end) when the open file is at version start and chains the
     * registered steps, so a version 9 file opened for version 12 runs 0910, 1011 and 1112 in that
     * order.
     */
    object ZMigration34 : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级==34")
            // SQLite needs a DEFAULT to add a NOT NULL column to a table that already has rows,
            // and those rows take the default; Room checks the schema after migrate, so the name,
            // type and nullability must match the entity.
            database.execSQL("ALTER TABLE connector ADD seccLogLevel INTEGER Default 1 not null ")
        }
    }
    object ZMigration45 : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级45==")
            database.execSQL("ALTER TABLE charge_record ADD chargeType INTEGER Default 0 not null ")
        }
    }
    object ZMigration56 : Migration(5, 6) {
        /**
         * SupportSQLiteDatabase.execSQL runs a single statement per call, hence one ALTER per
         * added column.
         */
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级56==")
            database.execSQL("ALTER TABLE factory ADD noiseLevel INTEGER Default 0 not null ")
            database.execSQL("ALTER TABLE factory ADD liquidCoolingVender INTEGER Default 1 not null ")
            database.execSQL("ALTER TABLE factory ADD runLedColor INTEGER Default 255 not null ")
            database.execSQL("ALTER TABLE factory ADD idleLedColor INTEGER Default 65280 not null ")
            database.execSQL("ALTER TABLE factory ADD faultLedColor INTEGER Default 16711680 not null ")
            database.execSQL("ALTER TABLE factory ADD runLedEffect INTEGER Default 0 not null ")
            database.execSQL("ALTER TABLE factory ADD idleLedEffect INTEGER Default 0 not null ")
            database.execSQL("ALTER TABLE factory ADD faultLedEffect INTEGER Default 0 not null ")
            database.execSQL("ALTER TABLE factory ADD pluginLedEffect INTEGER Default 0 not null ")
            database.execSQL("ALTER TABLE factory ADD runLedBrightness INTEGER Default 100 not null ")
            database.execSQL("ALTER TABLE factory ADD idleLedBrightness INTEGER Default 100 not null ")
            database.execSQL("ALTER TABLE factory ADD faultLedBrightness INTEGER Default 100 not null ")
        }
    }
    object ZMigration67 : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级67==")
            database.execSQL("ALTER TABLE factory ADD ledCnt INTEGER Default 10 not null ")
        }
    }
    object ZMigration78 : Migration(7, 8) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级78==")
            database.execSQL("ALTER TABLE connector ADD testMode INTEGER Default 0 not null ")

            database.execSQL("ALTER TABLE event ADD param INTEGER Default 0 not null ")
            database.execSQL("ALTER TABLE event ADD level INTEGER Default 2 not null ")
            database.execSQL("ALTER TABLE event ADD eventType INTEGER Default 2 not null ")
        }
    }
    object ZMigration89 : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级89==")
            // Room compares the created table with its entity after migration, so the column
            // names, types, NOT NULL flags and primary key written here must match what the entity
            // declares.
            database.execSQL(
                    "CREATE TABLE 'chart' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "'gunId' INTEGER NOT NULL, " +
                            "'time' TEXT NOT NULL, " +
                            "'orderNo' TEXT NOT NULL, " +
                            "'soc' INTEGER NOT NULL, " +
                            "'demandVol' TEXT NOT NULL, " +
                            "'demandCur' TEXT NOT NULL, " +
                            "'vol' TEXT NOT NULL, " +
                            "'cur' TEXT NOT NULL, " +
                            "'temp' TEXT NOT NULL, " +
                            "'airOutTemp' TEXT NOT NULL, " +
                            "'maxVoltage' TEXT NOT NULL" +
                    ")"
            )
        }
    }

    object ZMigration0910 : Migration(9, 10) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级0910==")
            database.execSQL("CREATE TABLE 'qr_code' ('id' INTEGER PRIMARY KEY NOT NULL, 'qrcode' TEXT NOT NULL)")
        }
    }

    object ZMigration1011 : Migration(10, 11) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级1011==")
            database.execSQL("ALTER TABLE connector ADD inputUV INTEGER Default 0 not null ")
            database.execSQL("ALTER TABLE connector ADD inputOV INTEGER Default 0 not null ")

            database.execSQL("ALTER TABLE meter ADD protocol INTEGER Default 0 not null ")


            database.execSQL("ALTER TABLE factory ADD powerLimit REAL Default 0.0 not null ")

        }
    }

    object ZMigration1112 : Migration(11, 12) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级1112==")
            database.execSQL("ALTER TABLE connector ADD discharge INTEGER Default 0 not null ")
            database.execSQL("ALTER TABLE connector ADD dischargeProtocol INTEGER Default 0 not null ")
            database.execSQL("ALTER TABLE connector ADD dischargeMinSOC INTEGER Default 20 not null ")
            database.execSQL("ALTER TABLE connector ADD dischargeMaxCurrent REAL Default 0.0 not null ")
            database.execSQL("ALTER TABLE connector ADD dischargeMaxPower REAL Default 0.0 not null ")

            database.execSQL("ALTER TABLE factory ADD leakageCheck INTEGER Default 0 not null ")

        }
    }

    object ZMigration1213 : Migration(12, 13) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级1213==")
            // idTag is a TEXT primary key, so each tag can occupy only one row.
            database.execSQL(
                    "CREATE TABLE 'local_authorization' ('idTag' TEXT PRIMARY KEY not null, " +
                            "'expiryDate' TEXT not null, " +
                            "'parentIdTag' TEXT not null," +
                            "'status' TEXT not null)")
        }
    }

    object ZMigration1314 : Migration(13, 14) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级1314==")
            // isValid is the only column here with a default (1), so every other column must be
            // given a value on each insert.
            database.execSQL(
                    "CREATE TABLE 'charging_profile' ('chargingProfileId' INTEGER PRIMARY KEY not null, " +
                            "'connectorId' INTEGER not null," +
                            "'transactionId' INTEGER not null, " +
                            "'stackLevel' INTEGER not null," +
                            "'chargingProfilePurpose' INTEGER not null," +
                            "'chargingProfileKind' INTEGER not null," +
                            "'recurrencyKind' INTEGER not null," +
                            "'validFrom' TEXT not null," +
                            "'validTo' TEXT not null," +
                            "'duration' INTEGER not null," +
                            "'startSchedule' TEXT not null," +
                            "'chargingRateUnit' INTEGER not null," +
                            "'chargingSchedulePeriod' TEXT not null," +
                            "'minChargingRate' REAL not null," +
                            "'isValid' INTEGER Default 1 not null" +
                    ")")
        }
    }

    object ZMigration1415 : Migration(14, 15) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级1415==")
            database.execSQL(
                "CREATE TABLE 'reserve' ('reservationId' INTEGER PRIMARY KEY not null, " +
                        "'connectorId' INTEGER not null," +
                        "'idTag' TEXT not null," +
                        "'parentIdTag' TEXT not null," +
                        "'expiryDate' TEXT not null" +
                ")")
        }
    }

    object ZMigration1516 : Migration(15, 16) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级1516==")
            // ADD COLUMN and the bare ADD used by the other steps are the same statement in
            // SQLite, where the COLUMN keyword is optional.
            database.execSQL(
                "ALTER TABLE price_info ADD COLUMN perId INTEGER Default 0 not null"
            )
        }
    }

    object ZMigration1617 : Migration(16, 17) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logger.error("==执行数据库升级1617==")
            database.execSQL("ALTER TABLE factory ADD workMode INTEGER Default 0 not null ")
            database.execSQL("ALTER TABLE factory ADD airConditioner INTEGER Default 0 not null ")
        }
    }

    /**
     * onCreate fires only when Room creates the file from scratch, not when it opens or migrates
     * an existing file; here it only logs the new version.
     */
    object DbCreateCallBack : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            logger.info("first onCreate db version: ${db.version}")
        }
    }

    /** The database, for Kotlin callers that read it as a property; the same instance as getDb(). */
    val db: TCUDatabase
        @JvmName("db") get() = getDb()

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building a database.
     */
    fun getDb(): TCUDatabase {
        if (_db == null){
            synchronized(this){
                if (_db == null)
                    _db = buildDb()
            }
        }
        return _db!!
    }

    /**
     * Builds a new, uncached instance on every call; only getDb and resetDb store it in _db.
     * build() does not open the file, so migrations and onCreate run on the first query.
     */
    fun buildDb(): TCUDatabase {
        // allowMainThreadQueries turns off Room's exception for queries on the main thread, and
        // TRUNCATE uses a rollback journal that is cut to zero length on commit. With no
        // destructive fallback set, Room throws if the file's version has no registered path to
        // the target.
        return Room.databaseBuilder(
            MyApplication.app,
            TCUDatabase::class.java, dbName
        ).allowMainThreadQueries() //允许操作在主线程
            .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)          //日志清理模式
            .addCallback(DbCreateCallBack)
            .addMigrations(
                // 3->4
                ZMigration34,
                ZMigration45,
                ZMigration56,
                ZMigration67,
                ZMigration78,
                ZMigration89,
                ZMigration0910,
                ZMigration1011,
                ZMigration1112,
                ZMigration1213,
                ZMigration1314,
                ZMigration1415,
                ZMigration1516,
                ZMigration1617
            ).build()
    }

    /**
     * Closes the current instance, if there is one, and builds a fresh one for later getDb calls;
     * DAOs taken from the old instance belong to the closed database and must be fetched again.
     */
    @Throws(IOException::class)
    fun resetDb(){
        _db?.close()
        _db = buildDb()
    }
}
