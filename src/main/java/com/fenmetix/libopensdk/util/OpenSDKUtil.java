/*
 * Device identity and request parameter helpers. The device id and model are worked out once and
 * then cached in the "OpenSDK_device_info" preferences, so later calls return the stored value.
 * transform merges fixed device fields from OpenSDKInst into outgoing parameters. Emulator
 * detection and a client id string come straight from Build fields and ANDROID_ID.
 */
package com.fenmetix.libopensdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenmetix.libopensdk.OpenSDKInst;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OpenSDKUtil {

    // 是否允许游客登录，默认允许
    public static Boolean CAN_GUEST_LOGIN = true;

    public static Boolean isEmulator() {
        // A heuristic on build strings: a fingerprint starting with "generic" or "unknown", or a
        // model containing one of three emulator names, counts as an emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86");
    }

    public static final String TAG = "OpenSDK_device_info";


    public static String getDeviceId(Activity activity) {
        String deviceId = readLocalDeviceId(activity, TAG);
        // Only an empty cache triggers generation and saving, so a random UUID created once stays
        // the device id across later calls.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readDeviceId(activity);
            saveDeviceId(activity, TAG, deviceId);

        }
        return deviceId;
    }


    public static String readLocalDeviceId(Activity activity, String prefsName) {
        String deviceId = SharedPrefsUtil.getString(activity, prefsName, "device_id", "");
        LogUtil.d("OpenSDK从本地数据中读取: " + deviceId);
        return deviceId;
    }

    public static void saveDeviceId(Activity activity, String prefsName, String deviceId) {
        LogUtil.d("OpenSDK保存到本地数据: " + deviceId);
        SharedPrefsUtil.putString(activity, prefsName, "device_id", deviceId);
    }

    /**
     * 读取设备唯一标识,优先度： android_id > uuid
     */
    public static String readDeviceId(Activity activity) {

        // "unknown" is the fallback value from getAndroidId, so it alone triggers a fresh random
        // UUID.
        String deviceId = getAndroidId(activity);
        if ("unknown".equals(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            LogUtil.d("OpenSDK用UUID标识设备: " + deviceId);
        }
        return deviceId;
    }

    public static String getAndroidId(Context context) {
        String unKnown = "unknown";
        String androidId = unKnown;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            LogUtil.d("OpenSDK读取android id: " + androidId);
        } catch (Exception ex) {
            LogUtil.e("OpenSDK获取android_id失败：" + ex.toString());
        }

        // A thrown exception, a null or an empty ANDROID_ID all end as "unknown".
        if (androidId == null || androidId.length() == 0) {
            androidId = unKnown;
        }

        return androidId;
    }


    public static String getDeviceModel(Activity activity) {
        String deviceModel = SharedPrefsUtil.getString(activity, TAG, "device_model", "");
        if (TextUtils.isEmpty(deviceModel)) {
            // Cached as brand and model joined by an underscore.
            deviceModel = Build.BRAND + "_" + Build.MODEL;
            SharedPrefsUtil.putString(activity, TAG, "device_model", deviceModel);
        }
        return deviceModel;

    }

    public static String getUniqueClientId(Context context) {
        String androidId = OpenSDKUtil.getAndroidId(context);
        String fingerprint = Build.FINGERPRINT;
        // Returns an empty string for the "unknown" fallback (in any case) or a blank id;
        // otherwise, for example, "abc123" gives "AND-abc123-" followed by the build fingerprint.
        if (androidId.toLowerCase().contains("unknown")) {
            return "";
        }
        if (androidId.trim().isEmpty()) {
            return "";
        }
        return "AND-" + androidId + "-" + fingerprint;
    }

    /**
     * 在参数中预置设备信息
     *
     * @param params
     * @return
     */
    public static Map<String, Object> transform(Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("grant_app", OpenSDKInst.INSTANCE.grantApp());
        map.put("channel", OpenSDKInst.INSTANCE.channel());
        map.put("device_id", OpenSDKInst.INSTANCE.deviceId());
        map.put("device_type", "Android");
        map.put("bind_type", "device");
        map.put("bind_id", OpenSDKInst.INSTANCE.deviceId());
        // Caller entries are added last, so a key in params that matches one set here, such as
        // "channel", replaces the preset value.
        map.putAll(params);
        return map;
    }
}
