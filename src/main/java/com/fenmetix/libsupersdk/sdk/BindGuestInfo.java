package com.fenmetix.libsupersdk.sdk;

import com.fenmetix.libopensdk.model.OpenSDKUserInfo;

/**
 * Guest-account bind result for the game (UserSDKCallback.extendSDK); a null user means the bind
 * failed or was cancelled.
 */
public class BindGuestInfo {
    private final boolean bindSuccess;
    private final String openId;
    private final String token;
    private final String oauthType;
    private final String bindAccounts;

    public BindGuestInfo(OpenSDKUserInfo userInfo) {
        bindSuccess = userInfo != null;
        openId = userInfo == null ? null : userInfo.getOpenId();
        token = userInfo == null ? null : userInfo.getToken();
        oauthType = userInfo == null ? null : userInfo.getType();
        bindAccounts = userInfo == null ? null : userInfo.getBindAccounts();
    }
}
