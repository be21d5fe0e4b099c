/*
 * Stores charging profile records in the charging_profile SQLite table through Room, implementing
 * OCPPChargingProfileDao against the RoomDatabase passed to the constructor. The constructor
 * builds each SQL statement object once: two insert adapters that differ only in how they handle
 * conflicts, an update adapter matched on chargingProfileId, and six reusable delete statements.
 * Each write method runs its statement inside a database transaction. Each read method runs a
 * pooled RoomSQLiteQuery, turns cursor rows into new OCPPChargingProfile objects through the same
 * fifteen-column sequence, and closes the cursor and releases the query in a finally block. The
 * three ZonedDateTime fields pass through one shared Converters instance as strings in both
 * directions, and the boolean isValid is stored as 1 or 0.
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

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance serves all calls against its database, and its statement objects are created once
 * and reused, so callers should share an instance rather than build one per call. Columns 1 to 15
 * appear in the same order in every insert, update and read below: id, connector, transaction,
 * stack level, purpose, kind, recurrency, validFrom, validTo, duration, startSchedule, rate unit,
 * schedule period, minimum rate, isValid. Any change to that list must be made in every binder,
 * every reader and each SQL column list together.
 */
@SuppressWarnings("unchecked")
public final class OCPPChargingProfileDao_Impl implements OCPPChargingProfileDao {
  /**
   * The database that every adapter and shared statement is bound to. It also drives the begin,
   * mark-successful and end transaction calls and runs every SELECT.
   */
  public final RoomDatabase __db;

  /**
   * Insert adapter using INSERT OR ABORT, used by insertOCPPChargingProfile. A constraint conflict
   * makes it throw instead of overwriting an existing row.
   */
  public final EntityInsertionAdapter<OCPPChargingProfile> __insertionAdapterOfOCPPChargingProfile;

  /**
   * Turns the three ZonedDateTime fields into the strings stored in validFrom, validTo and
   * startSchedule, and turns them back on read. Every binder and row reader uses this one
   * instance, so writes and reads agree on a single format.
   */
  public final Converters __converters = new Converters();

  /**
   * Second insert adapter. It binds exactly as the first one does but uses INSERT OR REPLACE, so
   * installBatchOCPPChargingProfile overwrites a conflicting row instead of failing.
   */
  public final EntityInsertionAdapter<OCPPChargingProfile> __insertionAdapterOfOCPPChargingProfile_1;

  /**
   * Update adapter whose WHERE clause matches on chargingProfileId. Each entity can change only
   * the row that carries its own id, and an entity with no matching row changes nothing.
   */
  public final EntityDeletionOrUpdateAdapter<OCPPChargingProfile> __updateAdapterOfOCPPChargingProfile;

  /**
   * Reusable statement with no parameters that empties the whole table.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllOCPPChargingProfile;

  /**
   * Reusable delete with one parameter, matched on chargingProfileId. It is bound anew before each
   * run.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteChargingProfileById;

  /**
   * Reusable delete with one parameter, matched exactly on connectorId.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteChargingProfileByConnectorId;

  /**
   * Reusable delete with one parameter, matched on chargingProfilePurpose.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteChargingProfileByChargingProfilePurpose;

  /**
   * Reusable delete with one parameter, matched on stackLevel.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteChargingProfileByStackLevel;

  /**
   * Reusable delete with three parameters. Stack level, purpose and connector must all match for a
   * row to be removed.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteSameChargingProfile;

  /**
   * Builds every adapter and shared statement up front. Each createQuery only supplies SQL text,
   * which Room compiles when the statement is first acquired, so a broken column name fails at
   * first use rather than here.
   */
  public OCPPChargingProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // ABORT conflict handling. A constraint violation on any entity throws, and because the
    // caller's transaction is then never marked successful, every entity passed in that same call
    // is rolled back.
    this.__insertionAdapterOfOCPPChargingProfile = new EntityInsertionAdapter<OCPPChargingProfile>(__db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders, numbered in the column order listed. The bind method below must
        // fill exactly these positions.
        return "INSERT OR ABORT INTO `charging_profile` (`chargingProfileId`,`connectorId`,`transactionId`,`stackLevel`,`chargingProfilePurpose`,`chargingProfileKind`,`recurrencyKind`,`validFrom`,`validTo`,`duration`,`startSchedule`,`chargingRateUnit`,`chargingSchedulePeriod`,`minChargingRate`,`isValid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 15 placeholders from one entity. Room calls this once for each entity in the
      // insert, reusing the same compiled statement between calls.
      @Override
      public void bind(SupportSQLiteStatement stmt, OCPPChargingProfile value) {
        // The id is written exactly as the entity holds it, through a plain placeholder, so an id
        // of 0 is stored as 0 rather than being assigned by the database.
        stmt.bindLong(1, value.getChargingProfileId());
        stmt.bindLong(2, value.getConnectorId());
        stmt.bindLong(3, value.getTransactionId());
        stmt.bindLong(4, value.getStackLevel());
        stmt.bindLong(5, value.getChargingProfilePurpose());
        stmt.bindLong(6, value.getChargingProfileKind());
        stmt.bindLong(7, value.getRecurrencyKind());
        // A null result from the converter is written as SQL NULL rather than as a string. A
        // missing validFrom therefore reads back as a NULL column, which the readers pass back
        // through the converter.
        final String _tmp;
        _tmp = __converters.fromZonedDateTime(value.getValidFrom());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        // Same NULL-or-string handling as validFrom, written to placeholder 9.
        _tmp_1 = __converters.fromZonedDateTime(value.getValidTo());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        // Duration is a primitive int, so it is always bound and has no null case.
        stmt.bindLong(10, value.getDuration());
        final String _tmp_2;
        // startSchedule follows the same converter and NULL rule, written to placeholder 11.
        _tmp_2 = __converters.fromZonedDateTime(value.getStartSchedule());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        stmt.bindLong(12, value.getChargingRateUnit());
        // The schedule-period text is stored unchanged, and null becomes SQL NULL. The readers
        // read it back as a plain String, with no conversion.
        if (value.getChargingSchedulePeriod() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getChargingSchedulePeriod());
        }
        // Minimum rate is bound as a double, and the readers read it back with getDouble.
        stmt.bindDouble(14, value.getMinChargingRate());
        final int _tmp_3;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers treat any
        // nonzero value as true.
        _tmp_3 = value.isValid() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
      }
    };
    // REPLACE conflict handling. When a new row breaks a uniqueness or primary-key constraint,
    // SQLite deletes the conflicting row and then inserts the new one. If the id column carries
    // such a constraint, installing id 5 twice leaves one row holding the second set of values.
    this.__insertionAdapterOfOCPPChargingProfile_1 = new EntityInsertionAdapter<OCPPChargingProfile>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `charging_profile` (`chargingProfileId`,`connectorId`,`transactionId`,`stackLevel`,`chargingProfilePurpose`,`chargingProfileKind`,`recurrencyKind`,`validFrom`,`validTo`,`duration`,`startSchedule`,`chargingRateUnit`,`chargingSchedulePeriod`,`minChargingRate`,`isValid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binding is identical to the ABORT adapter's, position for position. The two binders must
      // be kept in step with each other and with the column list in createQuery.
      @Override
      public void bind(SupportSQLiteStatement stmt, OCPPChargingProfile value) {
        stmt.bindLong(1, value.getChargingProfileId());
        stmt.bindLong(2, value.getConnectorId());
        stmt.bindLong(3, value.getTransactionId());
        stmt.bindLong(4, value.getStackLevel());
        stmt.bindLong(5, value.getChargingProfilePurpose());
        stmt.bindLong(6, value.getChargingProfileKind());
        stmt.bindLong(7, value.getRecurrencyKind());
        final String _tmp;
        _tmp = __converters.fromZonedDateTime(value.getValidFrom());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __converters.fromZonedDateTime(value.getValidTo());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        stmt.bindLong(10, value.getDuration());
        final String _tmp_2;
        _tmp_2 = __converters.fromZonedDateTime(value.getStartSchedule());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        stmt.bindLong(12, value.getChargingRateUnit());
        if (value.getChargingSchedulePeriod() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getChargingSchedulePeriod());
        }
        stmt.bindDouble(14, value.getMinChargingRate());
        final int _tmp_3;
        _tmp_3 = value.isValid() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
      }
    };
    // ABORT conflict handling for updates. If the new values break a constraint, the statement
    // throws and the surrounding transaction undoes every entity in the call.
    this.__updateAdapterOfOCPPChargingProfile = new EntityDeletionOrUpdateAdapter<OCPPChargingProfile>(__db) {
      @Override
      public String createQuery() {
        // Sets all 15 columns, including chargingProfileId itself, then matches on a 16th
        // placeholder. Both are bound from the same getter, so the id is rewritten to its own
        // value.
        return "UPDATE OR ABORT `charging_profile` SET `chargingProfileId` = ?,`connectorId` = ?,`transactionId` = ?,`stackLevel` = ?,`chargingProfilePurpose` = ?,`chargingProfileKind` = ?,`recurrencyKind` = ?,`validFrom` = ?,`validTo` = ?,`duration` = ?,`startSchedule` = ?,`chargingRateUnit` = ?,`chargingSchedulePeriod` = ?,`minChargingRate` = ?,`isValid` = ? WHERE `chargingProfileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OCPPChargingProfile value) {
        stmt.bindLong(1, value.getChargingProfileId());
        stmt.bindLong(2, value.getConnectorId());
        stmt.bindLong(3, value.getTransactionId());
        stmt.bindLong(4, value.getStackLevel());
        stmt.bindLong(5, value.getChargingProfilePurpose());
        stmt.bindLong(6, value.getChargingProfileKind());
        stmt.bindLong(7, value.getRecurrencyKind());
        final String _tmp;
        _tmp = __converters.fromZonedDateTime(value.getValidFrom());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __converters.fromZonedDateTime(value.getValidTo());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        stmt.bindLong(10, value.getDuration());
        final String _tmp_2;
        _tmp_2 = __converters.fromZonedDateTime(value.getStartSchedule());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        stmt.bindLong(12, value.getChargingRateUnit());
        if (value.getChargingSchedulePeriod() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getChargingSchedulePeriod());
        }
        stmt.bindDouble(14, value.getMinChargingRate());
        final int _tmp_3;
        _tmp_3 = value.isValid() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        // Placeholder 16 is the WHERE key. It comes from the same entity, so the target row is
        // found by the id the entity currently holds.
        stmt.bindLong(16, value.getChargingProfileId());
      }
    };
    // Delete-all statement. It takes no arguments, so nothing is bound before it runs.
    this.__preparedStmtOfDeleteAllOCPPChargingProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM charging_profile";
        return _query;
      }
    };
    // Delete by id. deleteChargingProfileById binds position 1 before each run.
    this.__preparedStmtOfDeleteChargingProfileById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM charging_profile WHERE chargingProfileId =?";
        return _query;
      }
    };
    // Delete by connector. The match is exact, so rows stored with connectorId 0 are not treated
    // as matching other connectors.
    this.__preparedStmtOfDeleteChargingProfileByConnectorId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM charging_profile WHERE connectorId =?";
        return _query;
      }
    };
    // Delete by purpose. It has the same one-parameter shape as the other single-column deletes.
    this.__preparedStmtOfDeleteChargingProfileByChargingProfilePurpose = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM charging_profile WHERE chargingProfilePurpose =?";
        return _query;
      }
    };
    // Delete by stack level. Connector and purpose are ignored.
    this.__preparedStmtOfDeleteChargingProfileByStackLevel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM charging_profile WHERE stackLevel =?";
        return _query;
      }
    };
    // The three-condition delete used by deleteSameChargingProfile.
    this.__preparedStmtOfDeleteSameChargingProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The three conditions are joined with AND, so only rows matching stack level, purpose and
        // connector together are removed. The placeholders appear in that order, and the caller
        // binds them in that order.
        final String _query = "Delete FROM charging_profile WHERE stackLevel =? AND chargingProfilePurpose =? AND connectorId =?";
        return _query;
      }
    };
  }

  /**
   * Inserts every given entity in one transaction with ABORT semantics: either all rows are
   * written, or the first failure propagates and none are kept. An empty argument list commits a
   * transaction that writes nothing.
   */
  @Override
  public void insertOCPPChargingProfile(final OCPPChargingProfile... chargingProfile) {
    // Throws if called from inside a suspending Room transaction, where this blocking call may not
    // run.
    __db.assertNotSuspendingTransaction();
    // Groups the per-entity inserts into one commit, so the array is applied as a unit.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOCPPChargingProfile.insert(chargingProfile);
      // Reached only if every insert succeeded. Skipping it on an exception is what makes the
      // endTransaction in finally roll back instead of commit.
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing it if it was marked successful and rolling it back
      // otherwise, so no transaction is left open on the connection.
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole list with REPLACE semantics in one transaction. Rows whose keys clash with
   * existing ones overwrite them instead of failing, and any other error rolls back the entire
   * list.
   */
  @Override
  public void installBatchOCPPChargingProfile(final List<OCPPChargingProfile> chargingProfile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the REPLACE adapter, not the ABORT one used by insertOCPPChargingProfile.
      __insertionAdapterOfOCPPChargingProfile_1.insert(chargingProfile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies each entity as an UPDATE matched on its chargingProfileId, all in one transaction.
   * handleMultiple yields the number of rows changed, but that count is not returned, so a caller
   * cannot tell from here whether any id matched.
   */
  @Override
  public void updateOCPPChargingProfile(final OCPPChargingProfile... chargingProfile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs the shared update statement once for each entity in the array.
      __updateAdapterOfOCPPChargingProfile.handleMultiple(chargingProfile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Acquires the shared statement before the transaction and hands it back in finally after
   * endTransaction. The compiled statement is returned for reuse even when the delete throws.
   */
  @Override
  public void deleteAllOCPPChargingProfile() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOCPPChargingProfile.acquire();
    __db.beginTransaction();
    try {
      // Deleting from an empty table simply affects zero rows. The affected count is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement stays held until the transaction has
      // committed or rolled back.
      __preparedStmtOfDeleteAllOCPPChargingProfile.release(_stmt);
    }
  }

  /**
   * Binds the id to placeholder 1 of the shared statement, then runs it in a transaction. An id
   * with no row deletes nothing and raises no error.
   */
  @Override
  public void deleteChargingProfileById(final int chargingProfileId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChargingProfileById.acquire();
    int _argIndex = 1;
    // The binding is set before the transaction starts. Each call rebinds it, so a value left over
    // from a previous call is never used.
    _stmt.bindLong(_argIndex, chargingProfileId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChargingProfileById.release(_stmt);
    }
  }

  /**
   * Removes every row whose connectorId equals the argument exactly. Rows stored with connectorId
   * 0 stay unless 0 is passed, whereas getAllValidOCPPChargingProfile treats connector 0 as
   * matching any connector.
   */
  @Override
  public void deleteChargingProfileByConnectorId(final int connectorId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChargingProfileByConnectorId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, connectorId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChargingProfileByConnectorId.release(_stmt);
    }
  }

  /**
   * Passing 0 removes exactly the rows that getChargePointMaxProfile returns. Any other value
   * removes a subset of what getAllOCPPChargingProfile returns.
   */
  @Override
  public void deleteChargingProfileByChargingProfilePurpose(final int chargingProfilePurpose) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChargingProfileByChargingProfilePurpose.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chargingProfilePurpose);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChargingProfileByChargingProfilePurpose.release(_stmt);
    }
  }

  /**
   * Removes rows at the given stack level on every connector and for every purpose.
   */
  @Override
  public void deleteChargingProfileByStackLevel(final int stackLevel) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChargingProfileByStackLevel.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, stackLevel);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChargingProfileByStackLevel.release(_stmt);
    }
  }

  /**
   * Example: deleteSameChargingProfile(1, 2, 3) binds stackLevel=1, purpose=2, connectorId=3 and
   * removes only rows holding all three values. A row at stack level 1 with purpose 2 on connector
   * 4 stays. Arguments are bound in this parameter order, matching the placeholders.
   */
  @Override
  public void deleteSameChargingProfile(final int stackLevel, final int chargingProfilePurpose,
      final int connectorId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSameChargingProfile.acquire();
    // The indices follow the placeholder order in the WHERE clause: stack level first, then
    // purpose, then connector.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, stackLevel);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, chargingProfilePurpose);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, connectorId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSameChargingProfile.release(_stmt);
    }
  }

  /**
   * Returns only rows whose chargingProfilePurpose is nonzero. Rows with purpose 0 are what
   * getChargePointMaxProfile returns, and getAllOCPPChargingProfileList returns both kinds in one
   * call. An empty result is an empty list, never null.
   */
  @Override
  public List<OCPPChargingProfile> getAllOCPPChargingProfile() {
    final String _sql = "SELECT * FROM charging_profile WHERE chargingProfilePurpose != 0";
    // Takes a pooled query object with zero bind arguments. It is released in finally, so the pool
    // gets it back even if building an object from a row throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs outside any explicit transaction, and the false flag means the cursor is not copied
    // into memory first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the loop. A missing column throws
      // IllegalArgumentException, so a schema mismatch shows up here instead of as wrong values.
      final int _cursorIndexOfChargingProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfileId");
      final int _cursorIndexOfConnectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorId");
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
      final int _cursorIndexOfStackLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stackLevel");
      final int _cursorIndexOfChargingProfilePurpose = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfilePurpose");
      final int _cursorIndexOfChargingProfileKind = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfileKind");
      final int _cursorIndexOfRecurrencyKind = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrencyKind");
      final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
      final int _cursorIndexOfValidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "validTo");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfStartSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "startSchedule");
      final int _cursorIndexOfChargingRateUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingRateUnit");
      final int _cursorIndexOfChargingSchedulePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingSchedulePeriod");
      final int _cursorIndexOfMinChargingRate = CursorUtil.getColumnIndexOrThrow(_cursor, "minChargingRate");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      // Presized to the cursor's row count, so the list never grows while it is filled.
      final List<OCPPChargingProfile> _result = new ArrayList<OCPPChargingProfile>(_cursor.getCount());
      // Walks the rows in the order SQLite returns them. The query has no ORDER BY, so callers
      // should not rely on any particular order.
      while(_cursor.moveToNext()) {
        final OCPPChargingProfile _item;
        final int _tmpChargingProfileId;
        _tmpChargingProfileId = _cursor.getInt(_cursorIndexOfChargingProfileId);
        final int _tmpConnectorId;
        _tmpConnectorId = _cursor.getInt(_cursorIndexOfConnectorId);
        final int _tmpTransactionId;
        _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
        final int _tmpStackLevel;
        _tmpStackLevel = _cursor.getInt(_cursorIndexOfStackLevel);
        final int _tmpChargingProfilePurpose;
        _tmpChargingProfilePurpose = _cursor.getInt(_cursorIndexOfChargingProfilePurpose);
        final int _tmpChargingProfileKind;
        _tmpChargingProfileKind = _cursor.getInt(_cursorIndexOfChargingProfileKind);
        final int _tmpRecurrencyKind;
        _tmpRecurrencyKind = _cursor.getInt(_cursorIndexOfRecurrencyKind);
        // The stored text, or null for a NULL column, is handed to the same converter the writers
        // used, which turns it back into a ZonedDateTime.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfValidFrom)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfValidFrom);
        }
        final ZonedDateTime _tmpValidFrom;
        _tmpValidFrom = __converters.toZonedDateTime(_tmp);
        final String _tmp_1;
        // validTo is read back through the same NULL-or-string path.
        if (_cursor.isNull(_cursorIndexOfValidTo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValidTo);
        }
        final ZonedDateTime _tmpValidTo;
        _tmpValidTo = __converters.toZonedDateTime(_tmp_1);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final String _tmp_2;
        // startSchedule is read back the same way.
        if (_cursor.isNull(_cursorIndexOfStartSchedule)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfStartSchedule);
        }
        final ZonedDateTime _tmpStartSchedule;
        _tmpStartSchedule = __converters.toZonedDateTime(_tmp_2);
        final int _tmpChargingRateUnit;
        _tmpChargingRateUnit = _cursor.getInt(_cursorIndexOfChargingRateUnit);
        final String _tmpChargingSchedulePeriod;
        // The schedule period stays a String and is passed straight through. NULL becomes null.
        if (_cursor.isNull(_cursorIndexOfChargingSchedulePeriod)) {
          _tmpChargingSchedulePeriod = null;
        } else {
          _tmpChargingSchedulePeriod = _cursor.getString(_cursorIndexOfChargingSchedulePeriod);
        }
        final double _tmpMinChargingRate;
        _tmpMinChargingRate = _cursor.getDouble(_cursorIndexOfMinChargingRate);
        // Any nonzero stored value reads as true: 1 or 5 gives true, and 0 gives false.
        final boolean _tmpIsValid;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp_3 != 0;
        // Constructor arguments follow the same 15-column order the binders use. Reordering the
        // entity's constructor needs the same change here and in every other reader.
        _item = new OCPPChargingProfile(_tmpChargingProfileId,_tmpConnectorId,_tmpTransactionId,_tmpStackLevel,_tmpChargingProfilePurpose,_tmpChargingProfileKind,_tmpRecurrencyKind,_tmpValidFrom,_tmpValidTo,_tmpDuration,_tmpStartSchedule,_tmpChargingRateUnit,_tmpChargingSchedulePeriod,_tmpMinChargingRate,_tmpIsValid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally keeps both from leaking when a
      // column lookup or a conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row with no filter, including rows with purpose 0. Rows are turned into objects
   * exactly as in getAllOCPPChargingProfile, and an empty table gives an empty list.
   */
  @Override
  public List<OCPPChargingProfile> getAllOCPPChargingProfileList() {
    final String _sql = "SELECT * FROM charging_profile";
    // No WHERE clause, so zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChargingProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfileId");
      final int _cursorIndexOfConnectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorId");
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
      final int _cursorIndexOfStackLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stackLevel");
      final int _cursorIndexOfChargingProfilePurpose = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfilePurpose");
      final int _cursorIndexOfChargingProfileKind = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfileKind");
      final int _cursorIndexOfRecurrencyKind = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrencyKind");
      final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
      final int _cursorIndexOfValidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "validTo");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfStartSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "startSchedule");
      final int _cursorIndexOfChargingRateUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingRateUnit");
      final int _cursorIndexOfChargingSchedulePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingSchedulePeriod");
      final int _cursorIndexOfMinChargingRate = CursorUtil.getColumnIndexOrThrow(_cursor, "minChargingRate");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      // Presized to the number of rows in the whole table.
      final List<OCPPChargingProfile> _result = new ArrayList<OCPPChargingProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OCPPChargingProfile _item;
        final int _tmpChargingProfileId;
        _tmpChargingProfileId = _cursor.getInt(_cursorIndexOfChargingProfileId);
        final int _tmpConnectorId;
        _tmpConnectorId = _cursor.getInt(_cursorIndexOfConnectorId);
        final int _tmpTransactionId;
        _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
        final int _tmpStackLevel;
        _tmpStackLevel = _cursor.getInt(_cursorIndexOfStackLevel);
        final int _tmpChargingProfilePurpose;
        _tmpChargingProfilePurpose = _cursor.getInt(_cursorIndexOfChargingProfilePurpose);
        final int _tmpChargingProfileKind;
        _tmpChargingProfileKind = _cursor.getInt(_cursorIndexOfChargingProfileKind);
        final int _tmpRecurrencyKind;
        _tmpRecurrencyKind = _cursor.getInt(_cursorIndexOfRecurrencyKind);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfValidFrom)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfValidFrom);
        }
        final ZonedDateTime _tmpValidFrom;
        // Rows returned unfiltered still pass their dates through the shared converter.
        _tmpValidFrom = __converters.toZonedDateTime(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValidTo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValidTo);
        }
        final ZonedDateTime _tmpValidTo;
        _tmpValidTo = __converters.toZonedDateTime(_tmp_1);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfStartSchedule)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfStartSchedule);
        }
        final ZonedDateTime _tmpStartSchedule;
        _tmpStartSchedule = __converters.toZonedDateTime(_tmp_2);
        final int _tmpChargingRateUnit;
        _tmpChargingRateUnit = _cursor.getInt(_cursorIndexOfChargingRateUnit);
        final String _tmpChargingSchedulePeriod;
        if (_cursor.isNull(_cursorIndexOfChargingSchedulePeriod)) {
          _tmpChargingSchedulePeriod = null;
        } else {
          _tmpChargingSchedulePeriod = _cursor.getString(_cursorIndexOfChargingSchedulePeriod);
        }
        final double _tmpMinChargingRate;
        _tmpMinChargingRate = _cursor.getDouble(_cursorIndexOfMinChargingRate);
        final boolean _tmpIsValid;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsValid);
        // The same nonzero-means-true rule as in the other readers.
        _tmpIsValid = _tmp_3 != 0;
        // The same 15-argument order as in the other readers.
        _item = new OCPPChargingProfile(_tmpChargingProfileId,_tmpConnectorId,_tmpTransactionId,_tmpStackLevel,_tmpChargingProfilePurpose,_tmpChargingProfileKind,_tmpRecurrencyKind,_tmpValidFrom,_tmpValidTo,_tmpDuration,_tmpStartSchedule,_tmpChargingRateUnit,_tmpChargingSchedulePeriod,_tmpMinChargingRate,_tmpIsValid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The same cleanup order: the cursor is closed first, then the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows with a nonzero purpose that belong to the given connector or are stored with
   * connectorId 0, which matches whichever connector is asked for. Example: with such rows on
   * connectors 0, 1 and 2, asking for 2 returns the rows on 0 and 2, and asking for 0 returns only
   * the connector-0 rows. The isValid column plays no part in the filter.
   */
  @Override
  public List<OCPPChargingProfile> getAllValidOCPPChargingProfile(final int connectorId) {
    final String _sql = "SELECT * FROM charging_profile WHERE chargingProfilePurpose != 0 AND (connectorId = 0 OR connectorId =?) ";
    // One bind argument, for the single placeholder in the parenthesised OR.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The connector is bound as a long. The literal 0 in the SQL needs no binding.
    _statement.bindLong(_argIndex, connectorId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChargingProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfileId");
      final int _cursorIndexOfConnectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorId");
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
      final int _cursorIndexOfStackLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stackLevel");
      final int _cursorIndexOfChargingProfilePurpose = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfilePurpose");
      final int _cursorIndexOfChargingProfileKind = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfileKind");
      final int _cursorIndexOfRecurrencyKind = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrencyKind");
      final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
      final int _cursorIndexOfValidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "validTo");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfStartSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "startSchedule");
      final int _cursorIndexOfChargingRateUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingRateUnit");
      final int _cursorIndexOfChargingSchedulePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingSchedulePeriod");
      final int _cursorIndexOfMinChargingRate = CursorUtil.getColumnIndexOrThrow(_cursor, "minChargingRate");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      // Presized to the filtered row count.
      final List<OCPPChargingProfile> _result = new ArrayList<OCPPChargingProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OCPPChargingProfile _item;
        final int _tmpChargingProfileId;
        _tmpChargingProfileId = _cursor.getInt(_cursorIndexOfChargingProfileId);
        final int _tmpConnectorId;
        _tmpConnectorId = _cursor.getInt(_cursorIndexOfConnectorId);
        final int _tmpTransactionId;
        _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
        final int _tmpStackLevel;
        _tmpStackLevel = _cursor.getInt(_cursorIndexOfStackLevel);
        final int _tmpChargingProfilePurpose;
        _tmpChargingProfilePurpose = _cursor.getInt(_cursorIndexOfChargingProfilePurpose);
        final int _tmpChargingProfileKind;
        _tmpChargingProfileKind = _cursor.getInt(_cursorIndexOfChargingProfileKind);
        final int _tmpRecurrencyKind;
        _tmpRecurrencyKind = _cursor.getInt(_cursorIndexOfRecurrencyKind);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfValidFrom)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfValidFrom);
        }
        final ZonedDateTime _tmpValidFrom;
        // Dates are converted with the same shared converter.
        _tmpValidFrom = __converters.toZonedDateTime(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValidTo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValidTo);
        }
        final ZonedDateTime _tmpValidTo;
        _tmpValidTo = __converters.toZonedDateTime(_tmp_1);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfStartSchedule)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfStartSchedule);
        }
        final ZonedDateTime _tmpStartSchedule;
        _tmpStartSchedule = __converters.toZonedDateTime(_tmp_2);
        final int _tmpChargingRateUnit;
        _tmpChargingRateUnit = _cursor.getInt(_cursorIndexOfChargingRateUnit);
        final String _tmpChargingSchedulePeriod;
        if (_cursor.isNull(_cursorIndexOfChargingSchedulePeriod)) {
          _tmpChargingSchedulePeriod = null;
        } else {
          _tmpChargingSchedulePeriod = _cursor.getString(_cursorIndexOfChargingSchedulePeriod);
        }
        final double _tmpMinChargingRate;
        _tmpMinChargingRate = _cursor.getDouble(_cursorIndexOfMinChargingRate);
        final boolean _tmpIsValid;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp_3 != 0;
        // Built in the same column order as in the other readers.
        _item = new OCPPChargingProfile(_tmpChargingProfileId,_tmpConnectorId,_tmpTransactionId,_tmpStackLevel,_tmpChargingProfilePurpose,_tmpChargingProfileKind,_tmpRecurrencyKind,_tmpValidFrom,_tmpValidTo,_tmpDuration,_tmpStartSchedule,_tmpChargingRateUnit,_tmpChargingSchedulePeriod,_tmpMinChargingRate,_tmpIsValid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released in finally as in the other reads, whether or not any row matched.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first matching row, or null when nothing matches. The id arrives as a String and
   * is bound as text. A null id binds SQL NULL, and because chargingProfileId = NULL is never true
   * in SQL, that call always returns null.
   */
  @Override
  public OCPPChargingProfile queryOCPPChargingProfileById(final String id) {
    final String _sql = "SELECT * FROM charging_profile WHERE chargingProfileId = ?";
    // One bind argument, for the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChargingProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfileId");
      final int _cursorIndexOfConnectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorId");
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
      final int _cursorIndexOfStackLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stackLevel");
      final int _cursorIndexOfChargingProfilePurpose = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfilePurpose");
      final int _cursorIndexOfChargingProfileKind = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfileKind");
      final int _cursorIndexOfRecurrencyKind = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrencyKind");
      final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
      final int _cursorIndexOfValidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "validTo");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfStartSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "startSchedule");
      final int _cursorIndexOfChargingRateUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingRateUnit");
      final int _cursorIndexOfChargingSchedulePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingSchedulePeriod");
      final int _cursorIndexOfMinChargingRate = CursorUtil.getColumnIndexOrThrow(_cursor, "minChargingRate");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final OCPPChargingProfile _result;
      // Only the first row is turned into an object, and any further matches are ignored. An empty
      // cursor leads to the null branch.
      if(_cursor.moveToFirst()) {
        final int _tmpChargingProfileId;
        _tmpChargingProfileId = _cursor.getInt(_cursorIndexOfChargingProfileId);
        final int _tmpConnectorId;
        _tmpConnectorId = _cursor.getInt(_cursorIndexOfConnectorId);
        final int _tmpTransactionId;
        _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
        final int _tmpStackLevel;
        _tmpStackLevel = _cursor.getInt(_cursorIndexOfStackLevel);
        final int _tmpChargingProfilePurpose;
        _tmpChargingProfilePurpose = _cursor.getInt(_cursorIndexOfChargingProfilePurpose);
        final int _tmpChargingProfileKind;
        _tmpChargingProfileKind = _cursor.getInt(_cursorIndexOfChargingProfileKind);
        final int _tmpRecurrencyKind;
        _tmpRecurrencyKind = _cursor.getInt(_cursorIndexOfRecurrencyKind);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfValidFrom)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfValidFrom);
        }
        final ZonedDateTime _tmpValidFrom;
        // Even for a single row, dates pass through the same converter used on write.
        _tmpValidFrom = __converters.toZonedDateTime(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValidTo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValidTo);
        }
        final ZonedDateTime _tmpValidTo;
        _tmpValidTo = __converters.toZonedDateTime(_tmp_1);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfStartSchedule)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfStartSchedule);
        }
        final ZonedDateTime _tmpStartSchedule;
        _tmpStartSchedule = __converters.toZonedDateTime(_tmp_2);
        final int _tmpChargingRateUnit;
        _tmpChargingRateUnit = _cursor.getInt(_cursorIndexOfChargingRateUnit);
        final String _tmpChargingSchedulePeriod;
        if (_cursor.isNull(_cursorIndexOfChargingSchedulePeriod)) {
          _tmpChargingSchedulePeriod = null;
        } else {
          _tmpChargingSchedulePeriod = _cursor.getString(_cursorIndexOfChargingSchedulePeriod);
        }
        final double _tmpMinChargingRate;
        _tmpMinChargingRate = _cursor.getDouble(_cursorIndexOfMinChargingRate);
        final boolean _tmpIsValid;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsValid);
        _tmpIsValid = _tmp_3 != 0;
        // Built in the same 15-argument order as the list readers.
        _result = new OCPPChargingProfile(_tmpChargingProfileId,_tmpConnectorId,_tmpTransactionId,_tmpStackLevel,_tmpChargingProfilePurpose,_tmpChargingProfileKind,_tmpRecurrencyKind,_tmpValidFrom,_tmpValidTo,_tmpDuration,_tmpStartSchedule,_tmpChargingRateUnit,_tmpChargingSchedulePeriod,_tmpMinChargingRate,_tmpIsValid);
      } else {
        // No matching row gives null rather than an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only rows whose chargingProfilePurpose is 0, on every connector. It is the exact
   * opposite of getAllOCPPChargingProfile's filter, so together they cover every row whose purpose
   * is not NULL.
   */
  @Override
  public List<OCPPChargingProfile> getChargePointMaxProfile() {
    final String _sql = "SELECT * FROM charging_profile WHERE chargingProfilePurpose = 0 ";
    // No bind arguments: the purpose value 0 is written directly into the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChargingProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfileId");
      final int _cursorIndexOfConnectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "connectorId");
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
      final int _cursorIndexOfStackLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "stackLevel");
      final int _cursorIndexOfChargingProfilePurpose = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfilePurpose");
      final int _cursorIndexOfChargingProfileKind = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingProfileKind");
      final int _cursorIndexOfRecurrencyKind = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrencyKind");
      final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
      final int _cursorIndexOfValidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "validTo");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfStartSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "startSchedule");
      final int _cursorIndexOfChargingRateUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingRateUnit");
      final int _cursorIndexOfChargingSchedulePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "chargingSchedulePeriod");
      final int _cursorIndexOfMinChargingRate = CursorUtil.getColumnIndexOrThrow(_cursor, "minChargingRate");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      // Presized to the number of purpose-0 rows.
      final List<OCPPChargingProfile> _result = new ArrayList<OCPPChargingProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OCPPChargingProfile _item;
        final int _tmpChargingProfileId;
        _tmpChargingProfileId = _cursor.getInt(_cursorIndexOfChargingProfileId);
        final int _tmpConnectorId;
        _tmpConnectorId = _cursor.getInt(_cursorIndexOfConnectorId);
        final int _tmpTransactionId;
        _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
        final int _tmpStackLevel;
        _tmpStackLevel = _cursor.getInt(_cursorIndexOfStackLevel);
        final int _tmpChargingProfilePurpose;
        _tmpChargingProfilePurpose = _cursor.getInt(_cursorIndexOfChargingProfilePurpose);
        final int _tmpChargingProfileKind;
        _tmpChargingProfileKind = _cursor.getInt(_cursorIndexOfChargingProfileKind);
        final int _tmpRecurrencyKind;
        _tmpRecurrencyKind = _cursor.getInt(_cursorIndexOfRecurrencyKind);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfValidFrom)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfValidFrom);
        }
        final ZonedDateTime _tmpValidFrom;
        // Dates go through the same converter as everywhere else.
        _tmpValidFrom = __converters.toZonedDateTime(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValidTo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValidTo);
        }
        final ZonedDateTime _tmpValidTo;
        _tmpValidTo = __converters.toZonedDateTime(_tmp_1);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfStartSchedule)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfStartSchedule);
        }
        final ZonedDateTime _tmpStartSchedule;
        _tmpStartSchedule = __converters.toZonedDateTime(_tmp_2);
        final int _tmpChargingRateUnit;
        _tmpChargingRateUnit = _cursor.getInt(_cursorIndexOfChargingRateUnit);
        final String _tmpChargingSchedulePeriod;
        if (_cursor.isNull(_cursorIndexOfChargingSchedulePeriod)) {
          _tmpChargingSchedulePeriod = null;
        } else {
          _tmpChargingSchedulePeriod = _cursor.getString(_cursorIndexOfChargingSchedulePeriod);
        }
        final double _tmpMinChargingRate;
        _tmpMinChargingRate = _cursor.getDouble(_cursorIndexOfMinChargingRate);
        final boolean _tmpIsValid;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsValid);
        // The same boolean decoding as in the other readers.
        _tmpIsValid = _tmp_3 != 0;
        // The same constructor order as in the other readers.
        _item = new OCPPChargingProfile(_tmpChargingProfileId,_tmpConnectorId,_tmpTransactionId,_tmpStackLevel,_tmpChargingProfilePurpose,_tmpChargingProfileKind,_tmpRecurrencyKind,_tmpValidFrom,_tmpValidTo,_tmpDuration,_tmpStartSchedule,_tmpChargingRateUnit,_tmpChargingSchedulePeriod,_tmpMinChargingRate,_tmpIsValid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The same cleanup as in every other read path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * COUNT(chargingProfileId) counts rows whose id is not NULL. An aggregate without GROUP BY
   * always yields exactly one row, so an empty table gives 0 from the query itself, and the else
   * branch covers only a cursor that has no row at all.
   */
  @Override
  public int countOCPPChargingProfile() {
    final String _sql = "SELECT COUNT(chargingProfileId) FROM charging_profile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column, the aggregate result.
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

  /**
   * Returns an empty list, so this DAO declares no converter instances that must be supplied from
   * outside. The Converters object it uses is created by its own field initializer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
