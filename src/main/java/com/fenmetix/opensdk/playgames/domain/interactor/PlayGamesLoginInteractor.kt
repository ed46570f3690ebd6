package com.fenmetix.opensdk.playgames.domain.interactor

import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.model.UserResponse

/**
 * Three PlayGames server calls. login exchanges a Google auth code for a user, silentLogin
 * re-authenticates with a stored openId and token, and fastCheck validates the token.
 */
interface PlayGamesLoginInteractor : Interactor {

    /**
     * PlayGames 登录，将 Google 登录后获得的 auth code 发给服务器
     * @param playerId Google Player ID
     * @param serverAuthToken Google PlayGames 登录后获得的授权码
     */
    fun login(
        playerId: String,
        serverAuthToken: String,
        version: String,
        callback: Interactor.Callback<UserResponse>
    )

    /**
     * 免登录（静默登录）
     * @param openId 服务端用户唯一ID
     * @param userToken 当前账号token
     * @param serverAuthCode Google登录凭证
     */
    fun silentLogin(
        openId: String,
        userToken: String,
        serverAuthCode: String,
        version: String,
        callback: Interactor.Callback<UserResponse>
    )

    /**
     * 快速校验服务器 token 有效性
     */
    fun fastCheck(
        openId: String,
        token: String,
        version: String,
        callback: Interactor.Callback<UserResponse>
    )
}
