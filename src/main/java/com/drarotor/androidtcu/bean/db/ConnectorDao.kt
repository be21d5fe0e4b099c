/*
 * Room DAO for the connector table of Connector rows, with calls to count, insert, update, clear,
 * list and look up one row. None of the calls suspend, so Room blocks the calling thread for each
 * one.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.drarotor.androidtcu.andserver.model.Connector

@Dao
interface ConnectorDao {
    @Query("SELECT COUNT(id) FROM connector")           //查询连接器数量
    fun countConnector(): Int
    /**
     * Takes any number of rows in one call; under Room's default ABORT strategy a primary-key
     * conflict throws.
     */
    @Insert
    fun insertConnector(vararg connector: Connector)

    /**
     * Matches rows by primary key, so rows not yet stored are left unchanged.
     */
    @Update
    fun updateConnector(vararg connector: Connector)

    @Query("Delete FROM connector")
    fun deleteAllConnector()

    @Query("SELECT * FROM connector")                //查询所有连接器
    fun getAllConnector(): List<Connector>

    /**
     * Returns null when no row matches; if several match, only the first row is returned.
     */
    @Query("SELECT * FROM connector WHERE ftAddr = :ftAddr")    //查询对应地址连接器
    fun queryConnectorByAdder(ftAddr: Int): Connector?

    @Query("SELECT * FROM connector WHERE connectorIdx = :idx")    //查询对应序号连接器
    fun queryConnectorByIdx(idx: Int): Connector?
}
