/*
 * Builds a "language-COUNTRY" code. The language and country saved by MultiLanguageUtils win when
 * both are non-empty; otherwise the activity's current configuration locale is used.
 */
package com.fenmetix.libopensdk.util;

import android.app.Activity;
import android.os.Build;

import java.util.Locale;

public class LocaleUtil {
    public static String getDefaultLocale(Activity context) {

        String language = MultiLanguageUtils.getLanguageSetting(context);
        String country = MultiLanguageUtils.getCountrySetting(context);
        Locale systemLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            systemLocale = context.getResources().getConfiguration().locale;
        }
        if (!language.isEmpty() && !country.isEmpty()) {
            String localeCode = language + "-" + country;
            LogUtil.d("本地国家地区代码： " + localeCode);
            return localeCode;
        }
        LogUtil.d(systemLocale.toString());
        // A system locale without a country gives a trailing dash, for example "en-".
        return systemLocale.getLanguage() + "-" + systemLocale.getCountry();
    }
}
