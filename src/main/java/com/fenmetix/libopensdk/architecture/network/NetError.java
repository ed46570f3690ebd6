/*
 * Lists request failure kinds used when building ApiError, each with a fixed errorNo.
 */
package com.fenmetix.libopensdk.architecture.network;

public enum NetError {
    CONFIG_ERROR(1110),
    NETWORK_ERROR(1111),
    RESPONSE_ERROR(1112),
    URL_ERROR(1113),
    PARSE_ERROR(1114);

    public Integer errorNo;

    NetError(int n) {
        this.errorNo = n;
    }
}
