/*
 * Room data-access interface for the meter table; every call here blocks, as none is suspend.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface MeterAddrInfoDao {
    /**
     * A row whose id already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun installBatchMeterAddrInfo(
        list: List<MeterAddrInfo>
    )

    @Query("Delete FROM meter")
    fun deleteAllMeterAddrInfo()

    @Query("SELECT * FROM meter")
    fun getAllMeterAddrInfo(): List<MeterAddrInfo>

    /**
     * Unlike the batch insert, a duplicate id here aborts with a conflict.
     */
    @Insert
    fun insertMeterAddrInfo(vararg meterAddrInfo: MeterAddrInfo)

    @Update
    fun updateMeterAddrInfo(vararg meterAddrInfo: MeterAddrInfo)

    @Query("SELECT COUNT(id) FROM meter")
    fun countMeterAddrInfo(): Int
}
