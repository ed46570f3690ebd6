package com.fenmetix.libopensdk.api;

import com.fenmetix.libopensdk.model.Captcha;

/**
 * Parses the answer to a code request.
 */
public class CaptchaHandler extends AbstractHandler<Captcha> {
    public CaptchaHandler() {
        super(Captcha.class);
    }
}
