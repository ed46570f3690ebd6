// Stands in for the Facebook SDK's settings class (com.facebook.FacebookSdk): keeps the settings it is given.
package com.facebook;

public final class FacebookSdk {
    public static boolean debugEnabled;
    public static boolean autoInitEnabled;
    public static boolean fullyInitialized;
    public static boolean autoLogAppEventsEnabled;
    public static boolean advertiserIDCollectionEnabled;

    private FacebookSdk() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    /**
     * This stub only records the call, whereas the Facebook SDK's fullyInitialize starts its
     * initialization.
     */
    public static void fullyInitialize() {
        fullyInitialized = true;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIDCollectionEnabled = enabled;
    }
}
