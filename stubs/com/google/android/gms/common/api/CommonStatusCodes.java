// Stands in for Google Play services' CommonStatusCodes: the status codes of a failed call.
package com.google.android.gms.common.api;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class CommonStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int INVALID_ACCOUNT = 5;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
    public static final int DEVELOPER_ERROR = 10;
    public static final int ERROR = 13;
    public static final int INTERRUPTED = 14;
    public static final int TIMEOUT = 15;
    public static final int CANCELED = 16;
    public static final int API_NOT_CONNECTED = 17;

    protected CommonStatusCodes() {
    }

    /** The name of a code among the constants of the given class and its parents. */
    protected static String nameOf(Class<?> codes, int code) {
        for (Class<?> c = codes; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                try {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class
                            && field.getInt(null) == code) {
                        return field.getName();
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return "unknown status code: " + code;
    }
}
