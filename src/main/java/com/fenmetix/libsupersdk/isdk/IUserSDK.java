package com.fenmetix.libsupersdk.isdk;

import com.fenmetix.libsupersdk.model.UserInfo;

/**
 * The active user (login) plugin, told the verified user after each login.
 */
public interface IUserSDK {
    void setUserInfo(UserInfo userInfo);
}
