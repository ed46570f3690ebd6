/*
 * Sits between LoginView and two interactors: bindEmail sends the email, captcha, device id and
 * prior login response to LoginInteractor, and requestCaptcha asks CaptchaInteractor to send a
 * code to an email. Each call shows the view's progress first, and both outcomes of each callback
 * hide it again, so every answer clears the spinner. Results reach the view only through its
 * methods, never as return values.
 */
package com.fenmetix.opensdk.bind.presenter.impl;

import com.fenmetix.libopensdk.architecture.domain.executor.Executor;
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.architecture.network.ApiClient;
import com.fenmetix.libopensdk.architecture.presentation.presenter.base.AbstractPresenter;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.Captcha;
import com.fenmetix.libopensdk.model.UserResponse;
import com.fenmetix.opensdk.bind.domain.interactors.CaptchaInteractor;
import com.fenmetix.opensdk.bind.domain.interactors.LoginInteractor;
import com.fenmetix.opensdk.bind.domain.interactors.impl.CaptchaInteractorImpl;
import com.fenmetix.opensdk.bind.domain.interactors.impl.LoginInteractorImpl;
import com.fenmetix.opensdk.bind.presenter.EmailCodeLoginPresenter;
import com.fenmetix.opensdk.bind.ui.LoginView;

public class LoginPresenterImpl extends AbstractPresenter implements EmailCodeLoginPresenter {

    private LoginView mainView;
    private LoginInteractor loginInteractor;
    private CaptchaInteractor captchaInteractor;

    public LoginPresenterImpl(Executor executor, MainThread mainThread, LoginView view) {
        super(executor, mainThread);
        this.mainView = view;
        // Each interactor gets its own ApiClient, built here, together with the executor and main
        // thread passed to the presenter.
        loginInteractor = new LoginInteractorImpl(executor, mainThread, new ApiClient());
        captchaInteractor = new CaptchaInteractorImpl(executor, mainThread, new ApiClient());
    }


    @Override
    public void bindEmail(String email, String captcha, String deviceId, UserResponse thirdPartyLogin) {
        mainView.showProgress();
        loginInteractor.bindEmail(email, captcha, deviceId, thirdPartyLogin, new Interactor.Callback<UserResponse>() {
            @Override
            public void success(UserResponse response) {
                // The view hears the bind outcome before the spinner is hidden; in requestCaptcha
                // below the order is the reverse.
                mainView.bindSuccess(response);
                mainView.hideProgress();
            }

            @Override
            public void fail(ApiError apiError) {
                mainView.bindFail(apiError);
                mainView.hideProgress();
            }
        });
    }

    @Override
    public void requestCaptcha(String email) {
        mainView.showProgress();
        captchaInteractor.requestCaptcha(email, new Interactor.Callback<Captcha>() {
            @Override
            public void success(Captcha captcha) {
                mainView.hideProgress();
                // The interval from the server drives the view's resend countdown.
                mainView.captchaDuration(captcha.getInterval());
            }

            @Override
            public void fail(ApiError apiError) {
                mainView.hideProgress();
                mainView.showMsg(apiError);
                // resetCaptcha lets the view re-enable its resend control, which it disabled
                // before asking.
                mainView.resetCaptcha();
            }
        });
    }
}
