/*
 * Binds an email account to a user already logged in through the open login. bindEmail posts the
 * username, the captcha code and the user's open id and token to open/oauth/binding, with
 * UserHandler for the reply. On status ok it copies the page id and nickname from the existing
 * UserResponse into the new one before callback.success. Otherwise it reports the server message,
 * or passes the transport ApiError unchanged, to callback.fail.
 */
package com.fenmetix.opensdk.bind.domain.interactors.impl;

import com.fenmetix.libopensdk.api.UserHandler;
import com.fenmetix.libopensdk.architecture.domain.executor.Executor;
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractLoginInteractor;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.architecture.network.ConnectApi;
import com.fenmetix.libopensdk.architecture.network.ResponseRepository;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.UserExtra;
import com.fenmetix.libopensdk.model.UserResponse;
import com.fenmetix.libopensdk.util.ErrorUtil;
import com.fenmetix.opensdk.bind.domain.interactors.LoginInteractor;

import java.util.HashMap;
import java.util.Map;

public class LoginInteractorImpl extends AbstractLoginInteractor implements LoginInteractor {

    private ResponseRepository repo;

    public LoginInteractorImpl(Executor threadExecutor, MainThread mainThread,
                               ResponseRepository repository) {
        super(threadExecutor, mainThread, repository);
        repo = repository;
    }

    /**
     * userInfo must hold a user with open info, since its id and token are read while building the
     * request, and with extra info, since its nickname is read on success.
     */
    @Override
    public void bindEmail(String userName,
                          String captcha,
                          String deviceId,
                          final UserResponse userInfo,
                          final Interactor.Callback<UserResponse> callback) {

        Map<String, Object> bindParams = new HashMap<>();
        bindParams.put("oauth_type", "Account");
        bindParams.put("username", userName);
        // Same target value that CaptchaInteractorImpl sends when requesting the code, which goes
        // here under the key security.
        bindParams.put("target", "check_bind_mail");
        bindParams.put("open_id", userInfo.getUser().getOpenInfo().getOpenId());
        bindParams.put("token", userInfo.getUser().getOpenInfo().getToken());
        bindParams.put("security", captcha);
        repo.doPost("open/oauth/binding", bindParams,
                new ConnectApi.Callback<UserResponse>() {
                    @Override
                    public void onSuccess(UserResponse value) {
                        // Case-insensitive, so "OK" also counts as success, and a null status
                        // compares false instead of throwing.
                        if ("ok".equalsIgnoreCase(value.getStatus())) {
                            // The reply's extra is replaced by a new UserExtra holding only the
                            // nickname from userInfo.
                            value.setPageId(userInfo.getPageId());
                            value.getUser().setExtra(new UserExtra(userInfo.getUser().getExtra().getNickname()));
                            callback.success(value);
                        } else {
                        callback.fail(ErrorUtil.INSTANCE.responseError(value.getErrorMsg()));
                        }
                    }

                    @Override
                    public void onFail(ApiError error) {
                        // Transport errors go through unchanged, whereas a non-ok status is
                        // rebuilt with ErrorUtil from the reply's message.
                        callback.fail(error);
                    }
                }, new UserHandler());
    }
}
