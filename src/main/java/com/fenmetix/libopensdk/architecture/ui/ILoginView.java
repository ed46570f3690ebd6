package com.fenmetix.libopensdk.architecture.ui;

import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.UserResponse;

/**
 * Receives the outcome of a login request.
 */
public interface ILoginView extends BaseView {

    void onLoginSuccess(UserResponse userResponse);

    /**
     * msg is the name shown in the waiting banner.
     */
    void onLoginWaiting(String msg);

    void onLoginFail(ApiError error);

    void onLoginCancel();
}
