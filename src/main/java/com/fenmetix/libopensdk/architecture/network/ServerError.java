/*
 * Names server-reported error codes; errorCode holds the number and errorCodeString its decimal
 * text, e.g. 1013 becomes "1013".
 */
package com.fenmetix.libopensdk.architecture.network;

public enum ServerError {
    TOKEN_EXPIRED(1013),
    PG_BOUND_CONFLICT(1014),
    PG_AUTH_FAILED(1041);

    public Integer errorCode;
    public String errorCodeString;

    ServerError(int n) {
        errorCode = n;
        errorCodeString = String.valueOf(errorCode);
    }
}
