/*
 * Submits a typed email code for login. It packs the address, the code and fixed markers into a
 * parameter map. It then hands the map to the inherited request method, tagged with the email-code
 * page type.
 */
package com.fenmetix.opensdk.emailcode.domain.interactors.impl;

import com.fenmetix.libopensdk.architecture.domain.executor.Executor;
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractLoginInteractor;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.architecture.network.ResponseRepository;
import com.fenmetix.libopensdk.constant.UIPageType;
import com.fenmetix.libopensdk.model.UserResponse;
import com.fenmetix.opensdk.emailcode.domain.interactors.LoginInteractor;

import java.util.HashMap;
import java.util.Map;

public class LoginInteractorImpl extends AbstractLoginInteractor
        implements LoginInteractor {

    public LoginInteractorImpl(Executor threadExecutor, MainThread mainThread, ResponseRepository responseRepository) {
        super(threadExecutor, mainThread, responseRepository);
    }

    @Override
    public void captchaLogin(String accountId, String captcha, String targetId, final Interactor.Callback<UserResponse> callback) {
        Map<String, Object> params = new HashMap<>();
        // "EmailCode" selects the login method, and "email_login" matches the target used when the
        // code was requested.
        params.put("oauth_type", "EmailCode");
        params.put("username", accountId);
        params.put("target", "email_login");
        // The code the user typed travels under the "security" key.
        params.put("security", captcha);
        request(UIPageType.EMAIL_CODE, params, callback);
    }
}
