/*
 * Room DAO that reads and writes AccountInfo rows in the account table.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface AccountInfoDao {

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM account WHERE id = :id")
    fun queryAccountById(id: String): AccountInfo?

    @Query("SELECT * FROM account")
    fun getAllAccountInfo(): List<AccountInfo>


    @Insert
    fun insertAccountInfo(vararg accountInfo: AccountInfo)

    /**
     * Rows are matched by their primary key id.
     */
    @Update
    fun updateAccountInfo(vararg accountInfo: AccountInfo)
}
