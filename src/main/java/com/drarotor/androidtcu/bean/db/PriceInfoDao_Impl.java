/*
 * Stores and reads PriceInfo rows in the SQLite table price_info through Room, with priceId as the
 * key. The constructor builds four entity adapters and two table-wide statements once. Write
 * methods run them inside a transaction that commits only when every row succeeds. Read methods
 * map cursor rows back to PriceInfo objects or to PricePeriod start and end pairs. Both insert
 * paths pass priceId through nullif, so an id of 0 reaches the table as NULL.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PriceInfoDao_Impl implements PriceInfoDao {
  public final RoomDatabase __db;

  // Plain insert used by insertPriceInfo; a conflicting row makes the statement abort and fail the
  // call.
  public final EntityInsertionAdapter<PriceInfo> __insertionAdapterOfPriceInfo;

  // Insert that replaces any conflicting row; used by installBatchPriceInfo.
  public final EntityInsertionAdapter<PriceInfo> __insertionAdapterOfPriceInfo_1;

  // Matches on priceId alone, so the other fields of the object play no part in choosing the row.
  public final EntityDeletionOrUpdateAdapter<PriceInfo> __deletionAdapterOfPriceInfo;

  public final EntityDeletionOrUpdateAdapter<PriceInfo> __updateAdapterOfPriceInfo;

  // Overwrites curPrice on every row of the table at once.
  public final SharedSQLiteStatement __preparedStmtOfUpdateAll;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PriceInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPriceInfo = new EntityInsertionAdapter<PriceInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL and leaves any other id unchanged; e.g.
        // getId() 0 gives NULL and getId() 7 gives 7.
        return "INSERT OR ABORT INTO `price_info` (`priceId`,`startTime`,`endTime`,`curPrice`,`servePrice`,`perId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getStartTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEndTime());
        }
        // Both prices are bound as doubles and perId as an integer, so these three columns never
        // receive NULL from this adapter.
        stmt.bindDouble(4, value.getCurPrice());
        stmt.bindDouble(5, value.getServicePrice());
        stmt.bindLong(6, value.getPerId());
      }
    };
    this.__insertionAdapterOfPriceInfo_1 = new EntityInsertionAdapter<PriceInfo>(__db) {
      @Override
      public String createQuery() {
        // Same binding and nullif handling as the ABORT adapter; only the conflict clause differs.
        return "INSERT OR REPLACE INTO `price_info` (`priceId`,`startTime`,`endTime`,`curPrice`,`servePrice`,`perId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getStartTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEndTime());
        }
        stmt.bindDouble(4, value.getCurPrice());
        stmt.bindDouble(5, value.getServicePrice());
        stmt.bindLong(6, value.getPerId());
      }
    };
    this.__deletionAdapterOfPriceInfo = new EntityDeletionOrUpdateAdapter<PriceInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `price_info` WHERE `priceId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceInfo value) {
        // Only the key is bound, so two PriceInfo objects with the same id delete the same row.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPriceInfo = new EntityDeletionOrUpdateAdapter<PriceInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `price_info` SET `priceId` = ?,`startTime` = ?,`endTime` = ?,`curPrice` = ?,`servePrice` = ?,`perId` = ? WHERE `priceId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getStartTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEndTime());
        }
        stmt.bindDouble(4, value.getCurPrice());
        stmt.bindDouble(5, value.getServicePrice());
        stmt.bindLong(6, value.getPerId());
        // Placeholder 7 repeats the id for the WHERE clause, and this query has no nullif, so an
        // object with id 0 updates only a row whose priceId is 0.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfUpdateAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so curPrice changes on every row, and the new value is written as
        // the text literal '0.0'.
        final String _query = "UPDATE price_info set curPrice='0.0'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM price_info";
        return _query;
      }
    };
  }

  @Override
  public void insertPriceInfo(final PriceInfo... priceInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any row conflicts, insert throws, the transaction is never marked successful, and
      // endTransaction rolls back every row written in this call.
      __insertionAdapterOfPriceInfo.insert(priceInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void installBatchPriceInfo(final List<PriceInfo> priceInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows with an existing key replace the stored ones instead of failing the batch; an empty
      // list commits an empty transaction.
      __insertionAdapterOfPriceInfo_1.insert(priceInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePriceInfo(final PriceInfo... priceInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes one row per object; an object whose id is absent changes nothing.
      __deletionAdapterOfPriceInfo.handleMultiple(priceInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePriceInfo(final PriceInfo... priceInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPriceInfo.handleMultiple(priceInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is returned through release in finally, even on failure, so later calls
    // can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAll.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<PriceInfo> getAllPriceInfo() {
    final String _sql = "SELECT * FROM price_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The column priceId fills the id, and servePrice fills the service price; column names and
      // field names differ here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "priceId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCurPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "curPrice");
      final int _cursorIndexOfServicePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "servePrice");
      final int _cursorIndexOfPerId = CursorUtil.getColumnIndexOrThrow(_cursor, "perId");
      final List<PriceInfo> _result = new ArrayList<PriceInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PriceInfo _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        }
        final String _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        }
        final double _tmpCurPrice;
        _tmpCurPrice = _cursor.getDouble(_cursorIndexOfCurPrice);
        final double _tmpServicePrice;
        _tmpServicePrice = _cursor.getDouble(_cursorIndexOfServicePrice);
        final int _tmpPerId;
        _tmpPerId = _cursor.getInt(_cursorIndexOfPerId);
        _item = new PriceInfo(_tmpId,_tmpStartTime,_tmpEndTime,_tmpCurPrice,_tmpServicePrice,_tmpPerId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PricePeriod> getLowestPricePeriod() {
    // The subquery finds the smallest non-NULL curPrice and the outer query returns every row at
    // that price, so ties give several periods; e.g. prices 1.2, 0.8 and 0.8 yield two periods,
    // and an empty table yields none because MIN is then NULL and no row equals NULL.
    final String _sql = "SELECT startTime, endTime FROM price_info WHERE curPrice = (SELECT MIN(curPrice) FROM price_info WHERE curPrice IS NOT NULL)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PricePeriod> _result = new ArrayList<PricePeriod>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PricePeriod _item;
        final String _tmpStartTime;
        // Columns are read by position: 0 is startTime and 1 is endTime, in the order the SELECT
        // lists them.
        if (_cursor.isNull(0)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getString(0);
        }
        final String _tmpEndTime;
        if (_cursor.isNull(1)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getString(1);
        }
        _item = new PricePeriod(_tmpStartTime,_tmpEndTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no converter classes for Room to supply to this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
