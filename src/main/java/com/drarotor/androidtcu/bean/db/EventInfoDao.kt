/*
 * Room DAO for the event table that returns all rows, the newest row overall or the newest for one
 * code and connector, pages newest-first, counts rows, and inserts, updates and deletes them.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao interface EventInfoDao {
    @Query("SELECT * FROM event") fun getAllEventInfo() : List<EventInfo>

    @Query("SELECT * FROM event WHERE code = :code AND connectorIdx = :connectorIdx ORDER BY id DESC LIMIT 1")
    fun getLastEventByCode(code: Int, connectorIdx: Int): EventInfo?

    @Query("SELECT COUNT(id) FROM event") fun countEventInfo() : Int
    /**
     * LIMIT start,page skips start rows and returns up to page rows; for example, start 20 and
     * page 10 give the 21st to 30th newest ids.
     */
    @Query("SELECT * FROM event ORDER BY id DESC limit :start,:page") fun getEventInfoLimit(start:Int,page:Int) : List<EventInfo>
    @Insert fun insertEventInfo(vararg eventInfo: EventInfo)
    @Update fun updateEventInfo(vararg eventInfo: EventInfo)
    @Delete fun delete(event: EventInfo)
    @Query("Delete FROM event")
    fun deleteAllRecord()

    @Query("Delete FROM event where id = :id")
    fun deleteRecordById(id:Int)

    /**
     * time is compared as text, so the range holds only if stored strings sort in time order;
     * BETWEEN includes both ends.
     */
    @Query("""
        SELECT * FROM event 
        WHERE time BETWEEN :startTime AND :endTime
    """)
    fun getEventByDateRange(startTime: String, endTime: String): List<EventInfo>


    @Query("SELECT * FROM event ORDER BY id DESC LIMIT 1")
    fun getLatestEvent(): EventInfo?

}
