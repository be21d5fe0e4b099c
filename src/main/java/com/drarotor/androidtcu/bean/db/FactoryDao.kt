/*
 * Room data-access methods for the factory table, which the queries treat as a single stored row:
 * getFactoryBody reads only id 1, and countFactoryBody tells callers whether that row exists.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.drarotor.androidtcu.andserver.model.FactoryBody

@Dao
interface FactoryDao {

    /**
     * Room's default conflict strategy aborts, so inserting an existing id throws.
     */
    @Insert
    fun insertFactoryBody(vararg factoryBody: FactoryBody)

    @Update
    fun updateFactoryBody(vararg factoryBody: FactoryBody)

    @Query("Delete FROM factory")
    fun deleteAllFactoryBody()

    @Query("SELECT COUNT(id) FROM factory")
    fun countFactoryBody(): Int

    @Query("SELECT * FROM factory where id = 1")
    fun getFactoryBody(): FactoryBody

}
