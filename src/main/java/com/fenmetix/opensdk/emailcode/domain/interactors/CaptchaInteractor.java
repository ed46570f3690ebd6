package com.fenmetix.opensdk.emailcode.domain.interactors;

import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.model.Captcha;

/**
 * Asks the server to mail a login code.
 */
public interface CaptchaInteractor extends Interactor {

    void requestCaptcha(String email, Interactor.Callback<Captcha> callback);
}
