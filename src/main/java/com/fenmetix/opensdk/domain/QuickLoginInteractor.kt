package com.fenmetix.opensdk.domain

import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.model.UserResponse
import com.fenmetix.libopensdk.repository.dao.User

/**
 * Logs a stored account in again with its token.
 */
interface QuickLoginInteractor : Interactor {
    fun login(user: User, clientId: String, tempId: String, callback: Interactor.Callback<UserResponse>)
}
