/*
 * Parses one server answer string into a success flag, an error number and message, and two maps,
 * which PayInfo and UserInfo then copy out. The constructor does all the work, and the getters
 * only read the fields. getData and getExtra return the live maps, so edits through them or
 * through setExtra show up in any copy made afterwards. A null body becomes a network time-out
 * with ok false. Text that is not a JSON object becomes the format-illegal error.
 */
package com.fenmetix.libsupersdk.model;

import com.fenmetix.libsupersdk.constants.ErrorAction;
import com.fenmetix.libsupersdk.util.JSONUtil;
import com.fenmetix.libsupersdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One SuperSDK server answer:
 * {"status":"ok"|"fail","error_no":N,"error_msg":"...","data":{...},"extra":{...}}.
 * A missing body gives NETWORK_TIME_OUT, an unreadable one SERVER_RESPONSE_FORMAT_ILLEGAL.
 */
public class AResData {
    private boolean ok;
    private int errorNo;
    private String errorMsg = "";
    private final Map<String, String> data = new HashMap<>();
    private final Map<String, Object> extra = new HashMap<>();

    public AResData(String response) {
        if (response == null) {
            errorNo = ErrorAction.NETWORK_TIME_OUT.errorNo;
            errorMsg = "network error";
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // Only the exact lower-case "ok" counts as success; any other status, including a
            // missing one, is a failure.
            ok = "ok".equals(json.optString("status"));
            // A success without error_no gets 0, while a failure without one gets the
            // format-illegal number, so a failed answer never reads as error 0.
            errorNo = json.optInt("error_no", ok ? 0 : ErrorAction.SERVER_RESPONSE_FORMAT_ILLEGAL.errorNo);
            errorMsg = json.optString("error_msg", "");
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                // JSONUtil turns every value into text, so a nested object under data arrives here
                // as its JSON string.
                data.putAll(JSONUtil.getMapFromJSONObj(dataJson));
            }
            JSONObject extraJson = json.optJSONObject("extra");
            if (extraJson != null) {
                Iterator<String> keys = extraJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Unlike data, extra keeps the raw parsed values (JSONObject, JSONArray,
                    // numbers) rather than their text.
                    extra.put(key, extraJson.get(key));
                }
            }
        } catch (JSONException e) {
            LogUtil.e(e);
            // ok is forced false so that an answer whose parsing failed never reads as a success.
            ok = false;
            errorNo = ErrorAction.SERVER_RESPONSE_FORMAT_ILLEGAL.errorNo;
            errorMsg = "response format illegal";
        }
    }

    public boolean isOk() {
        return ok;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(String key, Object value) {
        extra.put(key, value);
    }
}
