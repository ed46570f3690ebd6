/*
 * Copies a login answer's flag, error and both maps out of AResData and serves them to the login
 * flow and AppUserInfo. getData and getExtra without a key return the live maps, so a caller that
 * edits them changes what toJSONObject writes later.
 */
package com.fenmetix.libsupersdk.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Login verification answer; data key "supersdk_uid" is the SuperSDK user id.
 */
public class UserInfo extends ErrorInfo {
    private final boolean ok;
    private final Map<String, String> data = new HashMap<>();
    private final Map<String, Object> extra = new HashMap<>();

    public UserInfo(AResData resData) {
        ok = resData.isOk();
        setErrorNo(resData.getErrorNo());
        setError(resData.getErrorMsg());
        data.putAll(resData.getData());
        // extra values stay as parsed JSON objects, so toJSONObject nests them instead of quoting
        // them as text.
        extra.putAll(resData.getExtra());
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * "" when the answer has no uid.
     */
    public String getSuperSDKUid() {
        String uid = data.get("supersdk_uid");
        return uid == null ? "" : uid;
    }

    public String getData(String key) {
        return data.get(key);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Object getExtra(String key) {
        return extra.get(key);
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = super.toJSONObject();
        try {
            json.put("data", new JSONObject(data));
            json.put("extra", new JSONObject(extra));
        } catch (JSONException ignored) {
        }
        return json;
    }
}
