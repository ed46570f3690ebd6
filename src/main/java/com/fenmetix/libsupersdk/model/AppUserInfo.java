package com.fenmetix.libsupersdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login result the game gets: error number and message, plus on success the server's data
 * (supersdk_uid, ...) and extra (bind_accounts, oauth_type, ...).
 */
public class AppUserInfo extends ErrorInfo {
    private final UserInfo userInfo;

    public AppUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        setErrorNo(userInfo.getErrorNo());
        setError(userInfo.getError());
    }

    public boolean isOk() {
        return userInfo.isOk();
    }

    public String getSuperSDKUid() {
        return userInfo.getSuperSDKUid();
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = super.toJSONObject();
        if (userInfo.isOk()) {
            try {
                json.put("data", new JSONObject(userInfo.getData()));
                json.put("extra", new JSONObject(userInfo.getExtra()));
            } catch (JSONException ignored) {
            }
        }
        return json;
    }
}
