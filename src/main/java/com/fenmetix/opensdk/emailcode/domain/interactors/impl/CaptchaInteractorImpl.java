/*
 * Requests an emailed login code. requestCaptcha builds a form with the address and the fixed
 * target "email_login", and stops with the default error if the SDK configuration call throws.
 * Otherwise it records an analytics event and posts the form to "open/oauth/mail" through the
 * injected repository. A request failure goes straight to the caller's callback. A parsed response
 * is handed to the main thread, where its status decides between success and a failure built from
 * the server's message.
 */
package com.fenmetix.opensdk.emailcode.domain.interactors.impl;

import com.fenmetix.libopensdk.OpenSDKInst;
import com.fenmetix.libopensdk.api.CaptchaHandler;
import com.fenmetix.libopensdk.architecture.domain.executor.Executor;
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractInteractor;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.architecture.network.ConnectApi;
import com.fenmetix.libopensdk.architecture.network.ResponseRepository;
import com.fenmetix.libopensdk.constant.TrackEventType;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.Captcha;
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil;
import com.fenmetix.libopensdk.util.ErrorUtil;
import com.fenmetix.opensdk.emailcode.domain.interactors.CaptchaInteractor;

import java.util.HashMap;
import java.util.Map;

public class CaptchaInteractorImpl extends AbstractInteractor implements CaptchaInteractor {

    /**
     * Network access supplied by the presenter; every request this interactor makes goes through
     * it.
     */
    private final ResponseRepository repository;

    public CaptchaInteractorImpl(Executor threadExecutor, MainThread mainThread, ResponseRepository repository) {
        super(threadExecutor, mainThread);
        this.repository = repository;
    }

    @Override
    public void run() {

    }

    @Override
    public void requestCaptcha(String email, final Interactor.Callback<Captcha> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mail", email);
        // LoginInteractorImpl sends the same "email_login" target when the typed code is
        // submitted.
        params.put("target", "email_login");
        try {
            // config() is called only for its exception: if it throws, no analytics event or
            // request is sent and the caller gets the default error instead.
            OpenSDKInst.INSTANCE.config();
        } catch (Exception e) {
            callback.fail(ErrorUtil.INSTANCE.defaultError());
            return;
        }
        AnalyticsTrackUtil.INSTANCE.reportLogin(TrackEventType.opensdk_login_email_code);
        repository.doPost("open/oauth/mail", params, new ConnectApi.Callback<Captcha>() {
            @Override
            public void onFail(ApiError apiError) {
                // Request failures report the error code and message; the status-failure path
                // below reports an empty code with the server's message.
                AnalyticsTrackUtil.INSTANCE.reportLogin(TrackEventType.opensdk_login_email_code_failed,
                        apiError.getErrorCode().toString(), apiError.getErrorMsg());
                callback.fail(apiError);
            }

            @Override
            public void onSuccess(final Captcha captcha) {
                // Posting to the main thread means the callback's success or fail runs there, so
                // the presenter's view updates happen on that thread.
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // A delivered response can still be a rejection: only the exact,
                        // case-sensitive status "ok" counts as success, and any other value
                        // becomes a failure carrying the server's error message.
                        if (captcha.getStatus().equals("ok")) {
                            AnalyticsTrackUtil.INSTANCE.reportLogin(TrackEventType.opensdk_login_email_code_success);
                            callback.success(captcha);
                        } else {
                            AnalyticsTrackUtil.INSTANCE.reportLogin(TrackEventType.opensdk_login_email_code_failed,
                                    "", captcha.getErrorMsg());
                            callback.fail(ErrorUtil.INSTANCE.responseError(captcha.getErrorMsg()));
                        }
                    }
                });

            }
        }, new CaptchaHandler());
    }
}
