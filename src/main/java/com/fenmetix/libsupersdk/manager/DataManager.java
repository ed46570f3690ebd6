package com.fenmetix.libsupersdk.manager;

import android.app.Activity;

import com.fenmetix.libsupersdk.model.UserInfo;
import com.fenmetix.libsupersdk.sdk.SDKConfig;
import com.fenmetix.libsupersdk.util.AndroidUtil;
import com.fenmetix.libsupersdk.util.LogUtil;

import java.util.Locale;

/**
 * Game-wide SuperSDK state: app and channel ids, server URL, language, the game Activity and the
 * logged-in user. The host fills it through init(activity) in the game Activity's onCreate, before
 * it posts CreateEvent.
 */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    private Activity activity;
    private String appId = "";
    private String appChannelId = "";
    private String serverUrl = "";
    private String language = "";
    private UserInfo userInfo;
    private Object pi;

    private DataManager() {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads meta-data SSDK_APP_ID, SSDK_CHANNEL_ID, SSDK_SURL (server base URL ending in "/app/")
     * and SSDK_DEBUG ("true" turns SuperSDK logs on); the language is the device locale, e.g.
     * "en-US".
     */
    public void init(Activity activity) {
        this.activity = activity;
        LogUtil.setDebug(Boolean.parseBoolean(AndroidUtil.getAppMetaData(activity, SDKConfig.SSDK_DEBUG)));
        appId = AndroidUtil.getAppMetaData(activity, SDKConfig.SSDK_APP_ID);
        appChannelId = AndroidUtil.getAppMetaData(activity, SDKConfig.SSDK_CHANNEL_ID);
        serverUrl = AndroidUtil.getAppMetaData(activity, SDKConfig.SSDK_SURL);
        language = Locale.getDefault().toLanguageTag();
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppChannelId() {
        return appChannelId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * null logs the user out.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    /**
     * The logged-in SuperSDK uid, "" when nobody is logged in.
     */
    public String getCurUID() {
        return userInfo == null ? "" : userInfo.getSuperSDKUid();
    }

    /**
     * The server's "pi" extra of the last login (real-name player id), sent with the heartbeat.
     */
    public void setPi(Object pi) {
        this.pi = pi;
    }

    public Object getPi() {
        return pi;
    }
}
