/*
 * Holds an email, a target and a target id in the AResData key store, each written under a fixed
 * key and read back through String.valueOf, so every getter returns text.
 */
package com.fenmetix.opensdk.bind.model;

import com.fenmetix.libopensdk.model.AResData;

public class EmailInfo extends AResData {
    public String getEmail() {
        return String.valueOf(getData("EmailCode"));
    }

    public void setEmail(String email) {
        setData("EmailCode", email);
    }

    public String getTarget() {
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
