/*
 * Connects the email-code screen to two interactors, one asking for a code and one submitting it,
 * each built with its own ApiClient. Each view action calls showProgress first, and both the
 * success and fail callbacks call hideProgress before reporting. The view therefore gets out of
 * its busy state whichever way the request ends. Results are translated into LoginView calls: a
 * login outcome, a countdown length, or an error plus a reset of the resend control.
 */
package com.fenmetix.opensdk.emailcode.presenter.impl;

import com.fenmetix.libopensdk.architecture.domain.executor.Executor;
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.architecture.network.ApiClient;
import com.fenmetix.libopensdk.architecture.presentation.presenter.base.AbstractPresenter;
import com.fenmetix.libopensdk.constant.TrackEventType;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.Captcha;
import com.fenmetix.libopensdk.model.UserResponse;
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil;
import com.fenmetix.opensdk.emailcode.domain.interactors.CaptchaInteractor;
import com.fenmetix.opensdk.emailcode.domain.interactors.LoginInteractor;
import com.fenmetix.opensdk.emailcode.domain.interactors.impl.CaptchaInteractorImpl;
import com.fenmetix.opensdk.emailcode.domain.interactors.impl.LoginInteractorImpl;
import com.fenmetix.opensdk.emailcode.presenter.EmailCodeLoginPresenter;
import com.fenmetix.opensdk.emailcode.ui.LoginView;

/**
 * login operation
 */
public class LoginPresenterImpl extends AbstractPresenter implements EmailCodeLoginPresenter {

    private final LoginInteractor loginInteractor;
    private final CaptchaInteractor captchaInteractor;
    /**
     * The screen that receives every result; it is not released or replaced for the presenter's
     * lifetime.
     */
    private final LoginView mainView;

    public LoginPresenterImpl(Executor threadExecutor, MainThread mainThread, LoginView mainView) {
        super(threadExecutor, mainThread);
        this.mainView = mainView;
        this.loginInteractor = new LoginInteractorImpl(threadExecutor, mainThread, new ApiClient());
        this.captchaInteractor = new CaptchaInteractorImpl(threadExecutor, mainThread, new ApiClient());
    }

    @Override
    public void captchaLogin(String email, String captcha, String targetId) {
        mainView.showProgress();
        // The view is told which address is logging in before the request starts, so it can show a
        // waiting state.
        mainView.onLoginWaiting(email);
        AnalyticsTrackUtil.INSTANCE.reportLogin(TrackEventType.opensdk_login_email_confirm);
        // targetId is passed through to the interactor alongside the address and code.
        loginInteractor.captchaLogin(email, captcha, targetId, new Interactor.Callback<UserResponse>() {
            @Override
            public void success(UserResponse userResponse) {
                mainView.hideProgress();
                mainView.onLoginSuccess(userResponse);
            }

            @Override
            public void fail(ApiError error) {
                mainView.hideProgress();
                mainView.onLoginFail(error);
            }
        });
    }

    @Override
    public void requestCaptcha(String email, String targetId) {
        mainView.showProgress();
        captchaInteractor.requestCaptcha(email, new Interactor.Callback<Captcha>() {
            @Override
            public void success(Captcha captcha) {
                mainView.hideProgress();
                // The server's interval drives the resend countdown; CaptchaFragment hands it to
                // CountDownTimer as milliseconds.
                mainView.captchaDuration(captcha.getInterval());
            }

            @Override
            public void fail(ApiError error) {
                mainView.hideProgress();
                mainView.showMsg(error);
                // Resetting after the error message re-enables the resend control, so the user can
                // ask for another code.
                mainView.resetCaptcha();
            }
        });

    }

}
