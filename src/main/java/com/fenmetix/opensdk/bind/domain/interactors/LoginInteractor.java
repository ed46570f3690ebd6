package com.fenmetix.opensdk.bind.domain.interactors;

import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor;
import com.fenmetix.libopensdk.model.UserResponse;

/**
 * Binds an email to the logged-in account of userInfo with the mailed code.
 */
public interface LoginInteractor extends Interactor {

    void bindEmail(String userName, String captcha, String deviceId, UserResponse userInfo, Interactor.Callback<UserResponse> callback);
}
