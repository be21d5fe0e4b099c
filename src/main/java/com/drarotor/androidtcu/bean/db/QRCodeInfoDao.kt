package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface QRCodeInfoDao {

    @Insert
    fun insertQRCodeInfo(vararg qrCodeInfo: QRCodeInfo)

    @Update
    fun updateQRCodeInfo(vararg qrCodeInfo: QRCodeInfo)

    @Query("Delete FROM qrcode")
    fun deleteAllQRCodeInfo()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun installBatchQRCodeInfo(vararg qrCodeInfo: QRCodeInfo)

    // 获取最旧的条记录
    @Query("SELECT * FROM qrcode ORDER BY id ASC LIMIT 1")
    fun getOldestRecord(): QRCodeInfo?

    // 删除记录
    @Delete
    fun deleteRecord(entity: QRCodeInfo)

    @Query("SELECT * FROM qrcode")
    fun getAllQRCodeInfo(): List<QRCodeInfo>

    @Query("SELECT COUNT(id) FROM qrcode")
    fun countQRCodeInfo(): Int

    /**
     * Returns null on an empty table, as getOldestRecord does.
     */
    @Query("SELECT * FROM qrcode ORDER BY id DESC LIMIT 1")
    fun getLastTrafficRecord(): QRCodeInfo?
}
