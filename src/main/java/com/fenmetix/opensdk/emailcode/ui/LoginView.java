package com.fenmetix.opensdk.emailcode.ui;

import com.fenmetix.libopensdk.architecture.ui.ILoginView;
import com.fenmetix.libopensdk.architecture.ui.IUiView;

/**
 * The code page as its presenter sees it: progress, messages, the resend countdown and the login
 * outcome.
 */
public interface LoginView extends ILoginView, IUiView {

    /** A code was sent; resending is allowed after this many milliseconds. */
    void captchaDuration(long time);

    /** Stops the countdown and allows a resend at once. */
    void resetCaptcha();
}
