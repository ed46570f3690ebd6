package com.fenmetix.libsupersdk.sdk;

import com.fenmetix.libsupersdk.isdk.IUserSDK;

/**
 * Holds the active user plugin; null while no plugin registers itself as one (AndOpenSDKV3
 * does not).
 */
public class SDKContainer {
    private static final SDKContainer INSTANCE = new SDKContainer();

    private IUserSDK userSDK;

    private SDKContainer() {
    }

    public static SDKContainer instance() {
        return INSTANCE;
    }

    public IUserSDK getUserSDK() {
        return userSDK;
    }
}
