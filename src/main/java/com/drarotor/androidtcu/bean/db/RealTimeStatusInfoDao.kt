/*
 * Room DAO over real_time_status, with insert, update by key, read-all and a single-row lookup by
 * statusId.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface RealTimeStatusInfoDao {
    @Insert
    fun insertRealTimeStatusInfo(vararg realTimeStatusInfo: RealTimeStatusInfo)
    @Update
    fun updateRealTimeStatusInfo(vararg realTimeStatusInfo: RealTimeStatusInfo)
    @Query("SELECT * FROM real_time_status")
    fun getAllRealTimeStatusInfo(): List<RealTimeStatusInfo>
    /**
     * Returns null when no row has that statusId. With several matches, Room returns the first.
     */
    @Query("SELECT * FROM real_time_status WHERE statusId = :id")
    fun queryRealTimeStatusById(id: String): RealTimeStatusInfo?
}
