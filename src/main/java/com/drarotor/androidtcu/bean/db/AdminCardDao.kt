/*
 * Room DAO over the card table, whose rows map to AdminCard.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.drarotor.androidtcu.andserver.model.AdminCard

@Dao
interface AdminCardDao {

    @Query("SELECT * FROM card")
    fun getAllAdminCard(): List<AdminCard>

    /**
     * One value is matched against both sn and id, so several rows can come back.
     */
    @Query("SELECT * FROM card where sn = :cardNo or id = :cardNo")
    fun findAdminCard(cardNo: String): List<AdminCard>

    @Insert
    fun insertAdminCard(vararg adminCard: AdminCard)

    @Update
    fun updateAdminCard(vararg adminCard: AdminCard)


    /**
     * A row whose key clashes with an existing one overwrites it instead of failing the insert.
     */
    @Insert(onConflict =  OnConflictStrategy.REPLACE)
    fun installBatchAdminCard(list: MutableList<AdminCard>)


    @Query("SELECT COUNT(id) FROM card")
    fun countAdminCard(): Int

    /**
     * Removes every card row, after which countAdminCard returns 0.
     */
    @Query("Delete FROM card")
    fun deleteAllAdminCard()

}
