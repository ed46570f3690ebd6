package com.fenmetix.opensdk.presenter

import android.content.Context

import com.fenmetix.libopensdk.repository.dao.User

interface QuickLoginPresenter {
    /**
     * Implementations report the outcome through the login view; a null user fails.
     */
    fun login(context: Context, user: User?)
}
