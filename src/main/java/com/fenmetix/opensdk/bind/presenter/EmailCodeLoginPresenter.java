package com.fenmetix.opensdk.bind.presenter;

import com.fenmetix.libopensdk.model.UserResponse;

/**
 * Binds an email to the account just logged in: mails a code, then binds with it.
 */
public interface EmailCodeLoginPresenter {

    /** info is the login answer that asked for the bind. */
    void bindEmail(String email, String captcha, String deviceId, UserResponse info);

    void requestCaptcha(String email);
}
