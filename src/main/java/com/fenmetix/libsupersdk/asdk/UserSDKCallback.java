package com.fenmetix.libsupersdk.asdk;

import com.fenmetix.libsupersdk.bus.BusProvider;
import com.fenmetix.libsupersdk.event.InitSuccessEvent;
import com.fenmetix.libsupersdk.model.AppUserInfo;
import com.fenmetix.libsupersdk.model.ErrorInfo;
import com.fenmetix.supersdk.SuperSDKMessager;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * User results to the game, each as {"action": "...", "data": {...}} through
 * SuperSDKMessager.TYPE_USER.
 */
public class UserSDKCallback {
    private static final UserSDKCallback INSTANCE = new UserSDKCallback();

    private UserSDKCallback() {
    }

    public static UserSDKCallback getInstance() {
        return INSTANCE;
    }

    public void initSuccess() {
        send("initSuccess", null);
        BusProvider.getInstance().post(new InitSuccessEvent());
    }

    public void initFail(ErrorInfo errorInfo) {
        send("initFail", errorInfo.toJSONObject());
    }

    public void loginSuccess(AppUserInfo userInfo) {
        send("loginSuccess", userInfo.toJSONObject());
    }

    /**
     * Takes an ErrorInfo or a failed AppUserInfo.
     */
    public void loginFail(ErrorInfo errorInfo) {
        send("loginFail", errorInfo.toJSONObject());
    }

    public void loginCancel() {
        send("loginCancel", null);
    }

    public void logoutSuccess() {
        send("logoutSuccess", null);
    }

    public void accountSwitchSuccess(AppUserInfo userInfo) {
        send("accountSwitchSuccess", userInfo.toJSONObject());
    }

    public void accountSwitchFail(AppUserInfo userInfo) {
        send("accountSwitchFail", userInfo.toJSONObject());
    }

    /**
     * Extra information from a plugin (BindGuestInfo, FirebaseInfo, ...): data = the object's
     * fields, plus "ext_type" = its simple class name.
     */
    public void extendSDK(Object extInfo) {
        JSONObject data = fieldsToJson(extInfo);
        try {
            data.put("ext_type", extInfo.getClass().getSimpleName());
        } catch (JSONException ignored) {
        }
        send("extendSDK", data);
    }

    private static JSONObject fieldsToJson(Object obj) {
        JSONObject json = new JSONObject();
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
            try {
                field.setAccessible(true);
                json.put(field.getName(), JSONObject.wrap(field.get(obj)));
            } catch (IllegalAccessException | JSONException ignored) {
            }
        }
        return json;
    }

    private void send(String action, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException ignored) {
        }
        SuperSDKMessager.sendMessage(SuperSDKMessager.TYPE_USER, null, null, json.toString());
    }
}
