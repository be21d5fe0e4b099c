/*
 * Room DAO over user_info. checkUser returns a row only when name and password both match exactly,
 * since SQLite compares text case-sensitively by default.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserInfoDao {

    @Insert
    fun insertUserInfo(vararg userInfo: UserInfo)

    @Delete
    fun deleteUserInfo(vararg userInfo: UserInfo)

    @Query("SELECT * FROM user_info")
    fun getAllUserInfo(): List<UserInfo>

    @Query("DELETE FROM user_info")
    fun deleteAll()

    /**
     * An id of 0 still gets a new key. REPLACE only overwrites rows whose nonzero user_id already
     * exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun installBatchUserInfo(vararg userInfo: UserInfo)

    @Query("SELECT COUNT(user_id) FROM user_info")
    fun countUserInfo(): Int

    /**
     * With duplicate names, Room returns the first matching row, and null when none matches.
     */
    @Query("SELECT * FROM user_info WHERE user_name = :name")
    fun queryUserByName(name: String): UserInfo?

    @Query("SELECT * FROM user_info WHERE user_name = :username AND user_pwd = :password")
    fun checkUser(username: String, password: String): UserInfo?

    @Query("UPDATE user_info SET user_pwd = :password WHERE user_name = :userName")
    fun updateUserInfo(userName: String, password: String)

}
