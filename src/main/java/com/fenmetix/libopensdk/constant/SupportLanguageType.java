package com.fenmetix.libopensdk.constant;

import java.util.HashMap;

/**
 * Constant names are short codes and eventNo holds the locale tag. getByCode needs the exact tag,
 * so "en" or "en-GB" return null.
 */
public enum  SupportLanguageType {
    de("de-DE"),
    en("en-US"),
    es("es-ES"),
    fr("fr-FR"),
    ko("ko-KO"),
    pt("pt-PT"),
    ru("ru-RU"),
    th("th-TH"),
    in("in-IN"),
    it("it-IT"),
    ja("ja-JP"),
    zhc("zh-CN"),
    zht("zh-TW"),
    zhh("zh-HK"),
    vn("vi-VN");

    private static final HashMap<String,SupportLanguageType> eventNoMap = new HashMap<>();

    static {
        for (SupportLanguageType e : SupportLanguageType.values()) {
            eventNoMap.put(e.eventNo, e);
        }
    }
    SupportLanguageType(String eventNo) {
        this.eventNo = eventNo;
    }
    public String eventNo;

    public static SupportLanguageType getByCode(String eventNo) {
        return eventNoMap.get(eventNo);
    }


}
