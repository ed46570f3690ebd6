/*
 * Requests a captcha mail for binding an email address. requestCaptcha posts the address with
 * target check_bind_mail to open/oauth/mail through the ResponseRepository, with CaptchaHandler
 * for the reply. A reply with status ok goes to callback.success; any other status, or a transport
 * error, becomes callback.fail with an error built from the message.
 */
package com.fenmetix.opensdk.bind.domain.interactors.impl;

import com.fenmetix.libopensdk.api.CaptchaHandler;
import com.fenmetix.libopensdk.architecture.domain.executor.Executor;
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractInteractor;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.architecture.network.ConnectApi;
import com.fenmetix.libopensdk.architecture.network.ResponseRepository;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.Captcha;
import com.fenmetix.libopensdk.util.ErrorUtil;
import com.fenmetix.opensdk.bind.domain.interactors.CaptchaInteractor;

import java.util.HashMap;
import java.util.Map;

public class CaptchaInteractorImpl extends AbstractInteractor implements CaptchaInteractor {

    private final ResponseRepository repository;

    public CaptchaInteractorImpl(Executor threadExecutor,
                                 MainThread mainThread,
                                 ResponseRepository repository) {
        super(threadExecutor, mainThread);
        this.repository = repository;
    }

    /**
     * Left empty: the work starts from requestCaptcha, not from running the interactor.
     */
    @Override
    public void run() {
    }

    @Override
    public void requestCaptcha(String mail, final Interactor.Callback<Captcha> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mail", mail);
        params.put("target", "check_bind_mail");
        repository.doPost("open/oauth/mail", params,
                new ConnectApi.Callback<Captcha>() {
                    @Override
                    public void onFail(ApiError error) {
                        // Called directly, without the main-thread post used in onSuccess, so the
                        // callback runs on whichever thread the repository reports the failure
                        // from.
                        callback.fail(ErrorUtil.INSTANCE.responseError(error.getErrorMsg()));
                    }

                    @Override
                    public void onSuccess(final Captcha captcha) {
                        // Switches to the main thread through mMainThread from AbstractInteractor
                        // before the status is checked and the callback is invoked.
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                // The comparison is case-sensitive, so a status of "OK" is treated
                                // as a failure, unlike the equalsIgnoreCase check in
                                // LoginInteractorImpl.
                                if (captcha.getStatus()
                                        .equals("ok")) {
                                    callback.success(captcha);
                                } else {
                                callback.fail(ErrorUtil.INSTANCE.responseError(captcha.getErrorMsg()));
                                }
                            }
                        });
                    }
                }, new CaptchaHandler());
    }
}
