package com.fenmetix.libsupersdk.constants;

/**
 * Client-side error numbers sent to the game. Server error numbers (2010, 2011, 2012, 22001, ...)
 * pass through unchanged, so these stay in the 1000s.
 */
public enum ErrorAction {
    SDK_INIT_FAILED(1001),
    SDK_LOGIN_FAILED(1002),
    SDK_LOGIN_VERIFY_FAILED(1003),
    NETWORK_TIME_OUT(1004),
    SERVER_RESPONSE_FORMAT_ILLEGAL(1005),
    GET_ORDERID_ERROR(1006),
    SDK_PAY_FAILED(1007),
    SDK_PAY_FAIL(1008);

    public final int errorNo;

    ErrorAction(int errorNo) {
        this.errorNo = errorNo;
    }
}
