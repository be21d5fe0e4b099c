/*
 * Room DAO over qr_code. insertQRCode and installBatchQRCode both use REPLACE, so a QRCode left at
 * id 0 overwrites the previous one.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface QRCodeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertQRCode(vararg qrCode: QRCode)

    /**
     * Rows are matched by id, and objects with no matching row change nothing.
     */
    @Update
    fun updateQRCode(vararg qrCode: QRCode)

    @Query("Delete FROM qr_code")
    fun deleteAllQRCode()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun installBatchQRCode(vararg qrCode: QRCode)


    @Query("SELECT * FROM qr_code")
    fun getAllQRCode(): List<QRCode>

    @Query("SELECT COUNT(id) FROM qr_code")
    fun countQRCode(): Int

}
