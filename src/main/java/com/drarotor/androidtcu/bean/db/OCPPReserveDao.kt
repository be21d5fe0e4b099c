/*
 * Room data access for the reserve table of OCPPReserveNowEvent rows: it lists all or only
 * unexpired reservations, finds or deletes one by reservationId, counts, inserts, updates and
 * clears the table.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent

@Dao
interface OCPPReserveDao {

    @Query("SELECT * FROM reserve")
    fun getAllOCPPReserveNowEvent():MutableList<OCPPReserveNowEvent>

    /**
     * Keeps rows whose expiryDate is greater than nowStr, so nowStr must use the same format as
     * the stored expiryDate for this to select later times.
     */
    @Query("SELECT * FROM reserve WHERE expiryDate > :nowStr")
    fun getAllActiveReservations(nowStr: String): MutableList<OCPPReserveNowEvent>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun installBatchOCPPReserveNowEvent(list: List<OCPPReserveNowEvent>)

    @Query("Delete FROM reserve")
    fun deleteAllOCPPReserveNowEvent()

    @Query("SELECT * FROM reserve WHERE reservationId = :reservationId")
    fun queryOCPPReserveNowEventById(reservationId: Int): OCPPReserveNowEvent?

    @Query("Delete FROM reserve WHERE reservationId =:reservationId")
    fun deleteReservationIdByReservationId(reservationId: Int)

    /**
     * Uses Room's default abort strategy on a key conflict, unlike the batch insert, which
     * replaces.
     */
    @Insert
    fun insertOCPPReserveNowEvent(vararg reserveNowEvent: OCPPReserveNowEvent)

    @Update
    fun updateOCPPReserveNowEvent(vararg reserveNowEvent: OCPPReserveNowEvent)

    @Query("SELECT COUNT(reservationId) FROM reserve")
    fun countOCPPReserveNowEvent():Int
}
