package com.fenmetix.libopensdk.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenmetix.libopensdk.OpenSDK
import com.fenmetix.libopensdk.repository.UserRepository
import com.fenmetix.libopensdk.repository.dao.User
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stored accounts for the login and user-centre screens. No-arg, so any factory can build it; the
 * data comes from OpenSDK.userRepository.
 */
class UserViewModel : ViewModel() {

    private val repository: UserRepository = OpenSDK.userRepository

    val allUsers: LiveData<List<User>> = repository.allUsers

    suspend fun queryAll(): List<User> = repository.queryAll()

    suspend fun queryFirstUser(): User? = repository.queryFirstUser()

    suspend fun queryById(openId: String): User? = repository.queryById(openId)

    /**
     * The account with this openId, or null once it is deleted.
     */
    fun findByUid(openId: String): LiveData<User?> = repository.findByUid(openId)

    /** The screens finish right after a write, so writes are not cancelled with the screen. */
    fun insert(user: User) {
        viewModelScope.launch { withContext(NonCancellable) { repository.insert(user) } }
    }

    fun delete(openId: String) {
        viewModelScope.launch { withContext(NonCancellable) { repository.delete(openId) } }
    }
}
