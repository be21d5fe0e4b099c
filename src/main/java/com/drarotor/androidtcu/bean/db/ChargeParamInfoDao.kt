/*
 * Room DAO that reads, inserts and updates charge_param rows; it has no delete.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface ChargeParamInfoDao {

    @Query("SELECT * FROM charge_param")
    fun getAllChargeParamInfo() : List<ChargeParamInfo>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM charge_param WHERE id = :id")
    fun queryChargeParamById(id: String) : ChargeParamInfo?

    @Insert
    fun insertChargeParamInfo(vararg chargeParamInfo : ChargeParamInfo)

    @Update
    fun updateChargeParamInfo(vararg chargeParamInfo : ChargeParamInfo)
}
