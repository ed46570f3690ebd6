package com.fenmetix.opensdk.emailcode.presenter;

/**
 * Email-code login: mails a code to an address, then logs in with it.
 */
public interface EmailCodeLoginPresenter {

    void captchaLogin(String email, String captcha, String targetId);

    void requestCaptcha(String email, String targetId);
}
