// Stands in for Google Sign-In's status codes.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GoogleSignInStatusCodes extends CommonStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }

    /**
     * Gives constant names, unlike Google's sentences for sign-in codes.
     */
    public static String getStatusCodeString(int statusCode) {
        return nameOf(GoogleSignInStatusCodes.class, statusCode);
    }
}
