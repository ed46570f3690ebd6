package com.fenmetix.opensdk.presenter

import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.event.BindEvent
import com.fenmetix.libopensdk.model.GameRoleInfo
import com.fenmetix.libopensdk.model.SignInInfo
import com.fenmetix.libopensdk.repository.dao.User

/**
 * The user centre page's side of the JavaScript bridge: answers go to the page as calls of the
 * JavaScript function it named.
 */
interface UserCenterPresenter {
    fun init(method: String, user: User?, roleInfo: GameRoleInfo?)

    /**
     * Opens the sign-in page of type in bind mode, if it is among bindList; its BindEvent goes to
     * callBackMethod.
     */
    fun bindAccount(callBackMethod: String, type: UIPageType, bindList: List<SignInInfo>)

    fun bindAccountResult(event: BindEvent)
}
