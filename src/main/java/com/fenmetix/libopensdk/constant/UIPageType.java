/*
 * Identifies UI pages by a numeric code and by a name string, with two static indexes filled once
 * when the enum loads. Both lookups return null for an unknown key, and name lookup is
 * case-sensitive. For example, "Dynamic" gives MOBILE_CODE, but "dynamic" gives null.
 */
package com.fenmetix.libopensdk.constant;

import android.util.SparseArray;

import java.util.HashMap;

public enum UIPageType {

    /**
     * 快捷登录.
     */
    MOBILE_CODE(1001, "Dynamic"),

    /**
     * Email登录.
     */
    EMAIL_CODE(1002, "EmailCode"),


    /**
     * 游客账号登录.
     */
    GUEST(1004, "Guest"),


    QUICK(1006, "Quick"),

    ALL(1010, "All"),

    /**
     * FACEBOOK 账号登录.
     */
    FACEBOOK(1021, "Facebook"),

    /**
     *  GOOGLE 账号登录.
     */
    GOOGLE(1022, "Google"),

    /**
     * TWITTER 账号登录.
     */
    TWITTER(1023, "Twitter"),

    /**
     * LINE 账号登录.
     */
    LINE(1024, "Line"),

    /**
     * Google play 账号登录.
     */
    PLAY_GAMES(1025, "PlayGames"),

    /**
     * VK 账号登录.
     */
    VK(1026, "VK"),
    /**
     * 华为账号登录.
     */
    HuaWei(1027, "HuaWei"),

    /**
     * Codes are not declared in order, since 1007 and 1008 follow 1027. Indexing by code does not
     * depend on declaration order.
     */
    BIND_MOBILE(1007, "BindMobile"),

    BIND_EMAIL(1008, "BindEmail"),

    /**
     * 游戏协议.
     */
    GAME_CONTRACT(1101, "GameContract"),

    /**
     * 游戏隐私协议.
     */
    GAME_PRIVACY(1102, "GamePrivacy"),



    USER_CENTER(1106, "UserCenter")

    ;

    private static final SparseArray<UIPageType> actionCodeMap = new SparseArray<>();

    private static final HashMap<String, UIPageType> actionNameMap = new HashMap<>();

    static {
        // Every code and name is distinct, so no put overwrites an earlier entry. A duplicate
        // added later would hide the earlier constant from lookup.
        for (UIPageType type : UIPageType.values()) {
            actionCodeMap.put(type.actionCode, type);
            actionNameMap.put(type.actionName, type);
        }
    }

    UIPageType(int actionCode, String actionName) {
        this.actionCode = actionCode;
        this.actionName = actionName;
    }

    public final int actionCode;
    public final String actionName;


    public static UIPageType getPageTypeByCode(int actionCode) {
        return actionCodeMap.get(actionCode);
    }

    public static UIPageType getPageTypeByName(String actionName) {
        return actionNameMap.get(actionName);
    }
}
