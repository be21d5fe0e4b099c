/*
 * Room DAO over the warning table.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface WarningInfoDao {

    @Insert
    fun insertWarningInfo(vararg warningInfo: WarningInfo)

    @Update
    fun updateWarningInfo(vararg accountInfo: WarningInfo)

    @Query("SELECT * FROM warning")
    fun getAllWarningInfo(): List<WarningInfo>

    /**
     * The text id meets an integer column, so SQLite converts it and "5" finds row 5.
     */
    @Query("SELECT * FROM warning WHERE id = :id")
    fun queryWarningById(id: String): WarningInfo?
}
