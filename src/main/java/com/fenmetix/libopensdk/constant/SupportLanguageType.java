package com.fenmetix.libopensdk.constant;

import java.util.HashMap;

/**
 * Constant names are short codes and languageTag holds the locale tag. getByCode needs the exact tag,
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

    private static final HashMap<String,SupportLanguageType> languageTagMap = new HashMap<>();

    static {
        for (SupportLanguageType e : SupportLanguageType.values()) {
            languageTagMap.put(e.languageTag, e);
        }
    }
    SupportLanguageType(String languageTag) {
        this.languageTag = languageTag;
    }
    public String languageTag;

    public static SupportLanguageType getByCode(String languageTag) {
        return languageTagMap.get(languageTag);
    }


}
