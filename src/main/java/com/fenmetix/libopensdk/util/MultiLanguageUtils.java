/*
 * Keeps a chosen language and country in the "opensdk_language" preferences and applies them to a
 * context's resources. changeLanguage checks a code such as "ja-JP" against SupportLanguageType,
 * splits it, saves both parts and tells OpenSDKInst. attachBaseContext later reads the same two
 * values and applies them as a Locale. LocaleUtil reads them as well.
 */
package com.fenmetix.libopensdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.fenmetix.libopensdk.OpenSDKInst;
import com.fenmetix.libopensdk.constant.SupportLanguageType;

import java.util.Locale;

public class MultiLanguageUtils {
    public static final String CUSTOM_LANGUAGE = "customLanguage";
    public static final String CUSTOM_COUNTRY = "customCountry";

    public static final String LANGUAGE_TAG = "opensdk_language";

    /**
     * The context argument is not used; the device-wide system configuration is read, so a
     * language saved here does not change the result.
     */
    public static Locale getSystemLocale(Context context) {
        Configuration configuration = Resources.getSystem().getConfiguration();
        LocaleListCompat locales = ConfigurationCompat.getLocales(configuration);
        return locales.get(0);
    }

    public static void changeLanguage(Context context, String language) {

        if (language == null || language.isEmpty()) return;
        // Any code containing "jp-JP" is replaced whole by "ja-JP" before validation, so "jp-JP"
        // is accepted as "ja-JP".
        if (language.contains("jp-JP")) {
            language = "ja-JP";
        }
        SupportLanguageType languageType = SupportLanguageType.getByCode(language);
        if (languageType == null) {
            LogUtil.e(language + "设置此语言不支持");
            return;
        }
        LogUtil.d("设置的语言为" + languageType + "   " + language);

        // A code must split into exactly two parts: "ja-JP" gives "ja" and "JP", while a
        // three-part code is rejected even if SupportLanguageType knows it.
        String[] split = language.split("-");
        if (split.length != 2) {
            LogUtil.e(language + "设置此语言格式不正确");
            return;
        }

        saveLanguageCountrySetting(context, split[0], split[1]);
        OpenSDKInst.INSTANCE.updateLanguage(language);
    }

    public static void saveLanguageCountrySetting(Context context, String language, String country) {
        SharedPrefsUtil.putString(context, LANGUAGE_TAG, CUSTOM_LANGUAGE, language);
        SharedPrefsUtil.putString(context, LANGUAGE_TAG, CUSTOM_COUNTRY, country);

    }


    public static String getLanguageSetting(Context context) {
        return SharedPrefsUtil.getString(context, LANGUAGE_TAG, CUSTOM_LANGUAGE, "");
    }

    public static String getCountrySetting(Context context) {
        return SharedPrefsUtil.getString(context, LANGUAGE_TAG, CUSTOM_COUNTRY, "");
    }


    public static Context attachBaseContext(Context context) {
        String language = getLanguageSetting(context);
        String country = getCountrySetting(context);
        // Both saved parts are required; if either is empty the context is returned untouched.
        if (language.isEmpty() || country.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(language, country);
        setAppLanguage(context, locale);
        return context;
    }


    /**
     * Sets the locale on the resources' existing Configuration and pushes it with
     * updateConfiguration, so the context passed in now resolves strings in that locale.
     */
    private static void setAppLanguage(Context context, Locale locale) {

        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            context.createConfigurationContext(configuration);
            resources.updateConfiguration(configuration, displayMetrics);

        } else {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }


}
