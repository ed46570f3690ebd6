package com.fenmetix.libsupersdk.event;

/**
 * Posted after the server verified a login.
 */
public class LoginSuccessEvent extends BaseEvent {
    private String supersdkUid;

    public String getSupersdkUid() {
        return supersdkUid;
    }

    public void setSupersdkUid(String supersdkUid) {
        this.supersdkUid = supersdkUid;
    }
}
