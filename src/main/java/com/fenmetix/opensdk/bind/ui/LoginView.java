package com.fenmetix.opensdk.bind.ui;

import com.fenmetix.libopensdk.architecture.ui.IUiView;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.UserResponse;

/**
 * The bind code page as its presenter sees it: progress, messages, the resend countdown and the
 * bind outcome.
 */
public interface LoginView extends IUiView {

    /** A code was sent; resending is allowed after this many milliseconds. */
    void captchaDuration(long interval);

    /** Stops the countdown and allows a resend at once. */
    void resetCaptcha();

    void bindSuccess(UserResponse response);

    void bindFail(ApiError error);
}
