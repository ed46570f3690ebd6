package com.fenmetix.libopensdk.manager;

/**
 * Global flag set while the SDK's progress dialog is up.
 */
public class StatusManager {

    private static volatile boolean loading = false;

    private StatusManager() {
    }

    public static void setLoading() {
        loading = true;
    }

    public static void cancelLoading() {
        loading = false;
    }
}
