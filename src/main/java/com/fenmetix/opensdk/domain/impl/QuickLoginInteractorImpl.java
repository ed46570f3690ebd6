/*
 * Runs a guest login in two steps: it first asks the server, through reqCheckGuestLogin with the
 * GUEST page type, whether guest login is allowed, then on success hands the same user, client id
 * and temp id to refreshToken with the caller's callback. A failed check goes straight to the
 * callback's fail, so refreshToken never runs.
 */
package com.fenmetix.opensdk.domain.impl;

import com.fenmetix.libopensdk.architecture.domain.executor.Executor;
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractLoginInteractor;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.architecture.network.ResponseRepository;
import com.fenmetix.libopensdk.constant.UIPageType;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.GuestLoginStatus;
import com.fenmetix.libopensdk.model.UserResponse;
import com.fenmetix.libopensdk.repository.dao.User;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.libopensdk.util.OpenSDKUtil;
import com.fenmetix.opensdk.domain.QuickLoginInteractor;

import java.util.HashMap;

public class QuickLoginInteractorImpl extends AbstractLoginInteractor implements QuickLoginInteractor {

    public QuickLoginInteractorImpl(Executor threadExecutor, MainThread mainThread, ResponseRepository responseRepository) {
        super(threadExecutor, mainThread, responseRepository);
    }

    @Override
    public void login(final User user, final String clientId,
                      final String tempId, final Interactor.Callback<UserResponse> callback) {
        // The map carries a fixed Guest oauth type and platform version 1.0 alongside the two ids.
        HashMap<String, Object> param = new HashMap<>();
        param.put("oauth_type", "Guest");
        // The temp id goes out as temp_id and the client id as clientId.
        param.put("temp_id", tempId);
        param.put("platform_version", "1.0");
        param.put("clientId", clientId);
        param.put("autoGuestMode", "");
        reqCheckGuestLogin(UIPageType.GUEST, param, new Interactor.Callback<GuestLoginStatus>() {
            @Override
            public void success(GuestLoginStatus guestLoginStatus) {
                // The answer is stored in the static OpenSDKUtil.CAN_GUEST_LOGIN before the token
                // refresh, so other code can read it whatever that refresh returns.
                OpenSDKUtil.CAN_GUEST_LOGIN = guestLoginStatus.getGuestLogin();
                LogUtil.d("CAN_GUEST_LOGIN = " + OpenSDKUtil.CAN_GUEST_LOGIN);
                refreshToken(user, clientId, tempId, callback);
            }

            @Override
            public void fail(ApiError response) {
                callback.fail(response);
            }
        });
    }
}
