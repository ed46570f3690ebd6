package com.fenmetix.libopensdk.service.login.presenter

import android.content.Intent
import androidx.fragment.app.Fragment
import com.fenmetix.libopensdk.model.UserResponse
import com.fenmetix.libopensdk.repository.dao.User

/**
 * Presenter of the login screen: picks the first page, switches the page fragments and turns a
 * login response into the user to store.
 */
interface MainPresenter {

    fun onCreate(intent: Intent?)

    fun displayDefaultLogin(isSwitchAccount: Boolean)

    fun onDestroy()

    /**
     * Records the fragment now shown.
     */
    fun setCurrentFragment(fragment: Fragment)

    fun hideCurrentFragment()

    fun showCurrentFragment()

    /**
     * Returns the user to store, or null when a bind page was opened instead.
     */
    fun loginSuccess(userResponse: UserResponse): User?

    fun loginWaiting()

    fun loginFail()

    fun switchAccount()
}
