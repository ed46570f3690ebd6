/*
 * Room generates the SQL behind each annotated method over the user table. The LiveData queries
 * run again and emit again whenever that table changes, while the suspend methods read or write
 * once.
 */
package com.fenmetix.libopensdk.repository.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Stored accounts, newest login first. openId is the key, so logging in again replaces the row.
 */
@Dao
interface UserDao {

    @Query("SELECT * FROM user ORDER BY time DESC")
    fun getAllUsers(): LiveData<List<User>>

    @Query("SELECT * FROM user ORDER BY time DESC")
    suspend fun queryAll(): List<User>

    /**
     * LIMIT 1 after the DESC sort returns only the row with the largest time, or null when the
     * table is empty.
     */
    @Query("SELECT * FROM user ORDER BY time DESC LIMIT 1")
    suspend fun queryFirstUser(): User?

    @Query("SELECT * FROM user WHERE openId = :openId")
    suspend fun queryById(openId: String): User?

    @Query("SELECT * FROM user WHERE openId = :openId")
    fun findByUid(openId: String): LiveData<User?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: User)

    @Query("DELETE FROM user WHERE openId = :openId")
    suspend fun delete(openId: String)
}
