/*
 * One shared instance forwards each user-flow outcome to the game. Every call goes through
 * SuperSDKMessager.sendResult with TYPE_USER, an action name and a JSON payload, or null where
 * there is nothing to send. initSuccess also posts InitSuccessEvent on the SuperSDK bus. extendSDK
 * builds its payload by reflection from the object's own instance fields.
 */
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
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_USER, "initSuccess", null);
        // The event is posted only after sendResult has returned, so bus subscribers hear of init
        // success after the game's message has gone out.
        BusProvider.getInstance().post(new InitSuccessEvent());
    }

    public void initFail(ErrorInfo errorInfo) {
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_USER, "initFail", errorInfo.toJSONObject());
    }

    public void loginSuccess(AppUserInfo userInfo) {
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_USER, "loginSuccess", userInfo.toJSONObject());
    }

    /**
     * Takes an ErrorInfo or a failed AppUserInfo.
     */
    public void loginFail(ErrorInfo errorInfo) {
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_USER, "loginFail", errorInfo.toJSONObject());
    }

    public void loginCancel() {
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_USER, "loginCancel", null);
    }

    public void logoutSuccess() {
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_USER, "logoutSuccess", null);
    }

    public void accountSwitchSuccess(AppUserInfo userInfo) {
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_USER, "accountSwitchSuccess", userInfo.toJSONObject());
    }

    public void accountSwitchFail(AppUserInfo userInfo) {
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_USER, "accountSwitchFail", userInfo.toJSONObject());
    }

    /**
     * Extra information from a plugin (BindGuestInfo, FirebaseInfo, ...): data = the object's
     * fields, plus "ext_type" = its simple class name.
     */
    public void extendSDK(Object extInfo) {
        JSONObject data = fieldsToJson(extInfo);
        try {
            // The key is added after the fields, so a field named ext_type is overwritten. A
            // JSONException here is dropped, and the payload is sent without the key.
            data.put("ext_type", extInfo.getClass().getSimpleName());
        } catch (JSONException ignored) {
        }
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_USER, "extendSDK", data);
    }

    private static JSONObject fieldsToJson(Object obj) {
        JSONObject json = new JSONObject();
        for (Field field : obj.getClass().getDeclaredFields()) {
            // Static and synthetic fields are skipped. getDeclaredFields covers only the object's
            // own class, so inherited fields never appear.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
            try {
                field.setAccessible(true);
                // A null field becomes JSON null. Collections, maps and arrays become JSON arrays
                // or objects. An object of a class outside java.* wraps to null, so put leaves its
                // key out, and a field that cannot be read is skipped silently.
                json.put(field.getName(), JSONObject.wrap(field.get(obj)));
            } catch (IllegalAccessException | JSONException ignored) {
            }
        }
        return json;
    }
}
