package com.fenmetix.libopensdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a code request: status "ok" when the code was sent, else the server's message.
 */
public class Captcha {
    private String status;
    @SerializedName("error_msg")
    private String errorMsg;

    public String getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
