package com.fenmetix.opensdk.bind.domain.interactors;

import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.model.Captcha;

/**
 * Asks the server to mail a bind code.
 */
public interface CaptchaInteractor extends Interactor {

    void requestCaptcha(String mail, Interactor.Callback<Captcha> callback);
}
