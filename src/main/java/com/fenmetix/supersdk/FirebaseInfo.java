package com.fenmetix.supersdk;

/**
 * The device's Firebase messaging token for the game (UserSDKCallback.extendSDK); "" when the
 * token is not known yet.
 */
public class FirebaseInfo {
    private final String token;

    public FirebaseInfo(String token) {
        this.token = token;
    }
}
