/*
 * Names the manifest meta-data keys read for SuperSDK (the SSDK_ group) and for the open SDK
 * plugin (the OPENSDK_ group), plus the key under which the open SDK uid is kept in DataHelper.
 */
package com.fenmetix.libsupersdk.sdk;

/**
 * Manifest meta-data keys (and DataHelper key OPENSDK_UID); each value equals its name.
 */
public class SDKConfig {
    public static final String SSDK_APP_ID = "SSDK_APP_ID";
    public static final String SSDK_CHANNEL_ID = "SSDK_CHANNEL_ID";
    public static final String SSDK_SURL = "SSDK_SURL";
    public static final String SSDK_DEBUG = "SSDK_DEBUG";

    public static final String OPENSDK_APP_ID = "OPENSDK_APP_ID";
    public static final String OPENSDK_CHANNEL = "OPENSDK_CHANNEL";
    public static final String OPENSDK_PUBLIC_KEY = "OPENSDK_PUBLIC_KEY";
    public static final String OPENSDK_DEBUG = "OPENSDK_DEBUG";
    /**
     * The spelling is part of the key and must match the manifest entry exactly as written.
     */
    public static final String OPENSDK_CURRENTCY = "OPENSDK_CURRENTCY";
    public static final String OPENSDK_BASEURL = "OPENSDK_BASEURL";
    public static final String OPENSDK_NOTIFYURL = "OPENSDK_NOTIFYURL";
    public static final String OPENSDK_UID = "OPENSDK_UID";
}
