/*
 * Room data access for the local_authorization table: it reads every row or the one row for an
 * idTag, counts rows, inserts singly or in batches, updates, and deletes one row or all of them.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface OCPPLocalAuthorizationDao {

    @Query("SELECT * FROM local_authorization")
    fun getAllOCPPLocalAuthorization():MutableList<OCPPLocalAuthorization>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun installBatchOCPPLocalAuthorization(list: List<OCPPLocalAuthorization>)

    @Query("Delete FROM local_authorization")
    fun deleteAllOCPPLocalAuthorization()

    /**
     * Returns null when no row has this idTag; since idTag is the primary key, at most one row can
     * match.
     */
    @Query("SELECT * FROM local_authorization WHERE idTag = :idTag")
    fun queryOCPPLocalAuthorizationById(idTag:String): OCPPLocalAuthorization?

    @Query("DELETE FROM local_authorization WHERE idTag = :idTag")
    fun deleteByIdTag(idTag: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOCPPLocalAuthorization(vararg localAuthorization: OCPPLocalAuthorization)

    @Update
    fun updateOCPPLocalAuthorization(vararg localAuthorization: OCPPLocalAuthorization)

    @Query("SELECT COUNT(idTag) FROM local_authorization")
    fun countOCPPLocalAuthorization():Int
}
