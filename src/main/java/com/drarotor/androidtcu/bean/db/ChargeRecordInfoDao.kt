/*
 * Room DAO for the charge_record table, mostly read newest-first by recordId. Rows are filtered by
 * their close and uploadSuccess flags, and callers write changes back through
 * updateChargeRecordInfo, which Room matches by primary key. Rows can be deleted by recordId, by
 * chaSerialNumber, or all at once.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface ChargeRecordInfoDao {

    @Query("SELECT * FROM charge_record")
    fun getAllChargeRecordInfo() : List<ChargeRecordInfo>

    @Query("SELECT COUNT(recordId) FROM charge_record")
    fun countChargeRecordInfo() : Int

    /**
     * SQLite LIMIT start,page: start is the offset and page the row count, so start 20 and page 10
     * gives the 21st to 30th newest rows.
     */
    @Query("SELECT * FROM charge_record ORDER BY recordId DESC limit :start,:page")
    fun getChargeRecordInfoLimit(start: Int,page: Int) : List<ChargeRecordInfo>

    @Query("SELECT * FROM charge_record ORDER BY recordId DESC limit 2")
    fun getLastTwoChargeRecord() : List<ChargeRecordInfo>

    /**
     * This and the next query both need uploadSuccess = 0; they differ only in close, 1 here and 2
     * next.
     */
    @Query("SELECT * FROM charge_record WHERE uploadSuccess = 0 and close = 1")
    fun checkChargeRecordSettlementAccount() : List<ChargeRecordInfo>

    @Query("SELECT * FROM charge_record WHERE uploadSuccess = 0 and close = 2")
    fun checkChargeRecordUpload() : List<ChargeRecordInfo>

    @Query("SELECT * FROM charge_record WHERE close = 1 and chargeCardNo = :chargeCardNo")
    fun checkChargeRecordClose(chargeCardNo: String) : List<ChargeRecordInfo>

    /**
     * Ignores close and returns every row with uploadSuccess = 0.
     */
    @Query("SELECT * FROM charge_record WHERE uploadSuccess = 0")
    fun findChargeRecordClose() : List<ChargeRecordInfo>

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM charge_record WHERE recordId = :id")
    fun queryRecordById(id: String) : ChargeRecordInfo?

    // 按 chaSerialNumber 查询（返回一条）
    @Query("SELECT * FROM charge_record WHERE chaSerialNumber = :chaSerialNumber LIMIT 1")
    fun queryRecordBySerialNumber(chaSerialNumber: String): ChargeRecordInfo?



    @Insert
    fun insertChargeRecordInfo(vararg chargeRecordInfo : ChargeRecordInfo)

    /**
     * A missing id deletes nothing, and no count is returned.
     */
    @Query("Delete FROM charge_record where recordId = :id")
    fun deleteRecordById(id: Int);

    /**
     * Returns the number of rows deleted, 0 when none matched.
     */
    @Query("DELETE FROM charge_record WHERE chaSerialNumber = :chaSerialNumber")
    fun deleteByOrderNo(chaSerialNumber: String): Int

    @Query("Delete FROM charge_record")
    fun deleteAllRecord()

    @Update
    fun updateChargeRecordInfo(vararg chargeRecordInfo : ChargeRecordInfo)

    // 按 chargeCardNo + gunNo 查最新的一条（recordId 最大）
    @Query("SELECT * FROM charge_record WHERE gunNo = :gunNo AND chargeCardNo = :chargeCardNo ORDER BY recordId DESC LIMIT 1")
    fun queryLatestByGunNoAndChargeCardNo(gunNo: String, chargeCardNo: String): ChargeRecordInfo?

    // 【重要】按 gunNo 查询最新的充电记录（不限制 chargeCardNo）
    @Query("SELECT * FROM charge_record WHERE gunNo = :gunNo ORDER BY recordId DESC LIMIT 1")
    fun getLatestRecordByGunNo(gunNo: String): ChargeRecordInfo?

    /**
     * 按结束时间范围查询，同时包含：
     * - 平台已发送（uploadSuccess=1）的记录
     * - 平台未发送（uploadSuccess=0）的记录
     */
    @Query("""
        SELECT * FROM charge_record 
        WHERE chaEndTime BETWEEN :startTime AND :endTime
          AND chaEndTime IS NOT NULL 
          AND chaEndTime != ''
    """)
    /**
     * chaEndTime is compared as text, so the range holds only when stored times and both bounds
     * share one sortable format; BETWEEN includes both ends.
     */
    fun getRecordsByDateRange(startTime: String, endTime: String): List<ChargeRecordInfo>

    /**
     * 按结束时间范围查询（仅平台已发送的记录）
     * @param startTime 起始时间字符串
     * @param endTime 结束时间字符串
     * @return 时间范围内 uploadSuccess=1 的记录列表
     */
    @Query("""
        SELECT * FROM charge_record 
        WHERE chaEndTime BETWEEN :startTime AND :endTime 
          AND uploadSuccess = 1 
          AND chaEndTime IS NOT NULL 
          AND chaEndTime != ''
    """)

    /**
     * Same text comparison, limited to uploadSuccess = 1.
     */
    fun getRecordsByTimeRange(startTime: String, endTime: String): List<ChargeRecordInfo>


}
