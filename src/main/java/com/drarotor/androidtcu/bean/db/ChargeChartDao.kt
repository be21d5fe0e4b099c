/*
 * Room data access for the chart table, which inserts and updates ChargeChartInfo rows and reads
 * them by id, by order number or all at once.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface ChargeChartDao {

    @Insert
    fun insertChargeChartInfo(vararg chargeChartInfo: ChargeChartInfo)

    @Update
    fun updateChargeChartInfo(vararg chargeChartInfo: ChargeChartInfo)

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM chart WHERE id = :id")
    fun queryChargeChartById(id: String): ChargeChartInfo?

    @Query("SELECT * FROM chart")
    fun getAllChargeChartInfo(): List<ChargeChartInfo>

    /**
     * Returns an empty list when no row matches, and rows that still hold the default orderNo
     * match the text null.
     */
    @Query("SELECT * FROM chart WHERE orderNo = :orderNo")
    fun queryChargeChartByOrder(orderNo: String): List<ChargeChartInfo>

}
