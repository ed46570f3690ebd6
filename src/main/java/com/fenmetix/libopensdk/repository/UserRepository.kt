package com.fenmetix.libopensdk.repository

import androidx.lifecycle.LiveData
import com.fenmetix.libopensdk.repository.dao.User
import com.fenmetix.libopensdk.repository.dao.UserDao

/**
 * Stored accounts; OpenSDKWrapper builds it over the Room database.
 */
class UserRepository(private val userDao: UserDao) {

    /** A new LiveData for each screen: a shared one would first hand it the list it last held. */
    val allUsers: LiveData<List<User>> get() = userDao.getAllUsers()

    suspend fun queryAll(): List<User> = userDao.queryAll()

    suspend fun queryFirstUser(): User? = userDao.queryFirstUser()

    suspend fun queryById(openId: String): User? = userDao.queryById(openId)

    fun findByUid(openId: String): LiveData<User?> = userDao.findByUid(openId)

    suspend fun insert(user: User) = userDao.insert(user)

    suspend fun delete(openId: String) = userDao.delete(openId)
}
