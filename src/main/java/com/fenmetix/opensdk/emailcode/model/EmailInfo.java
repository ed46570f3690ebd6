/*
 * Typed accessors over the inherited key-value store: each getter reads one key and each setter
 * writes the same key.
 */
package com.fenmetix.opensdk.emailcode.model;

import com.fenmetix.libopensdk.model.AResData;

public class EmailInfo extends AResData {

    public String getEmail() {
        // String.valueOf turns a stored null into the text "null", so callers never receive a Java
        // null here.
        return String.valueOf(getData("EmailCode"));
    }

    public void setEmail(String email) {
        setData("EmailCode", email);
    }

    public String getTarget() {
        // Reads and writes the "mobile_login" key, the same key setTarget uses.
        return String.valueOf(getData("mobile_login"));
    }

    public void setTarget(String target) {
        setData("mobile_login", target);
    }

    public String getTargetId() {
        return String.valueOf(getData("target_id"));
    }

    public void setTargetId(String targetId) {
        setData("target_id", targetId);
    }
}
