package com.fenmetix.libsupersdk.model;

import com.fenmetix.libsupersdk.constants.ErrorAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error number and message; the base of the results sent to the game (0 = no error).
 */
public class ErrorInfo {
    private Integer errorNo = 0;
    private String error = "";

    public ErrorInfo() {
    }

    public ErrorInfo(ErrorAction action, String error) {
        this.errorNo = action.errorNo;
        this.error = error == null ? "" : error;
    }

    public Integer getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error == null ? "" : error;
    }

    /**
     * {"error_no": N, "error_msg": "..."}; subclasses add their own keys.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("error_no", errorNo);
            json.put("error_msg", error);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public String toJson() {
        return toJSONObject().toString();
    }
}
