/*
 * Gives Room's access methods for the charging_profile table. Rows with chargingProfilePurpose 0
 * are kept apart from all others: getChargePointMaxProfile reads only those rows, and the other
 * two filtered reads skip them. The delete methods remove rows by purpose, stack level, id,
 * connector, or an exact match of level, purpose and connector.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface OCPPChargingProfileDao {

    /**
     * This insert sets no conflict strategy, so Room aborts it when a chargingProfileId already
     * exists. The batch method below replaces such rows instead.
     */
    @Insert
    fun insertOCPPChargingProfile(vararg chargingProfile: OCPPChargingProfile)

    /**
     * Rows are matched by chargingProfileId. Objects whose id is not in the table change nothing.
     */
    @Update
    fun updateOCPPChargingProfile(vararg chargingProfile: OCPPChargingProfile)

    @Query("SELECT COUNT(chargingProfileId) FROM charging_profile")
    fun countOCPPChargingProfile(): Int

    /**
     * Together with getChargePointMaxProfile, this returns every row that
     * getAllOCPPChargingProfileList returns.
     */
    @Query("SELECT * FROM charging_profile WHERE chargingProfilePurpose != 0")
    fun getAllOCPPChargingProfile():List<OCPPChargingProfile>

    /**
     * Rows on connector 0 are always included. For example, passing 2 returns the rows on
     * connectors 0 and 2 whose purpose is not 0.
     */
    @Query("SELECT * FROM charging_profile WHERE chargingProfilePurpose != 0 AND (connectorId = 0 OR connectorId =:connectorId) ")
    fun getAllValidOCPPChargingProfile(connectorId:Int):List<OCPPChargingProfile>

    @Query("SELECT * FROM charging_profile")
    fun getAllOCPPChargingProfileList():List<OCPPChargingProfile>

    /**
     * Returns null when no row has the given id.
     */
    @Query("SELECT * FROM charging_profile WHERE chargingProfileId = :chargingProfileId")
    fun queryOCPPChargingProfileById(chargingProfileId: String): OCPPChargingProfile?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun installBatchOCPPChargingProfile(list: List<OCPPChargingProfile>)

    @Query("Delete FROM charging_profile")
    fun deleteAllOCPPChargingProfile()

    @Query("Delete FROM charging_profile WHERE chargingProfilePurpose =:chargingProfilePurpose")
    fun deleteChargingProfileByChargingProfilePurpose(chargingProfilePurpose:Int)

    @Query("Delete FROM charging_profile WHERE stackLevel =:stackLevel")
    fun deleteChargingProfileByStackLevel(stackLevel:Int)

    /**
     * A row is deleted only when all three values match. A row that differs in any one of them is
     * kept.
     */
    @Query("Delete FROM charging_profile WHERE stackLevel =:stackLevel AND chargingProfilePurpose =:chargingProfilePurpose AND connectorId =:connectorId")
    fun deleteSameChargingProfile(stackLevel: Int, chargingProfilePurpose: Int, connectorId: Int)

    @Query("Delete FROM charging_profile WHERE chargingProfileId =:id")
    fun deleteChargingProfileById(id:Int)

    @Query("Delete FROM charging_profile WHERE connectorId =:connectorId")
    fun deleteChargingProfileByConnectorId(connectorId:Int)

    @Query("SELECT * FROM charging_profile WHERE chargingProfilePurpose = 0 ")
    fun getChargePointMaxProfile(): List<OCPPChargingProfile>
}
