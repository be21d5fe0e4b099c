/*
 * Room DAO over price_info. After updateAll, every row holds '0.0', so getLowestPricePeriod then
 * returns all rows. On an empty table it returns an empty list.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PriceInfoDao {

    @Insert
    fun insertPriceInfo(vararg priceInfo: PriceInfo)

    @Update
    fun updatePriceInfo(vararg priceInfo: PriceInfo)

    @Delete
    fun deletePriceInfo(vararg priceInfo: PriceInfo)

    @Query("SELECT * FROM price_info")
    fun getAllPriceInfo(): List<PriceInfo>

    @Query("DELETE FROM price_info")
    fun deleteAll()

    /**
     * Unlike insertPriceInfo, which aborts on a duplicate key, REPLACE overwrites the rows whose
     * keys match.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun installBatchPriceInfo(priceInfoList: List<PriceInfo>)


    /** 清空当前使用费率 **/
    @Query("UPDATE price_info set curPrice='0.0'")
    fun updateAll()

    /** 查询最低费率startTime,endTime **/
    @Query("SELECT startTime, endTime FROM price_info WHERE curPrice = (SELECT MIN(curPrice) FROM price_info WHERE curPrice IS NOT NULL)")
    fun getLowestPricePeriod(): List<PricePeriod>
}
