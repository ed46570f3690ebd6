package com.fenmetix.libsupersdk.sdk;

import android.app.Activity;
import android.os.Build;

import java.util.Locale;

public class LocaleUtil {
    /**
     * Country code of the device locale, e.g. "US"; "" when the locale has none.
     */
    public static String getCountry(Activity activity) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = activity.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = activity.getResources().getConfiguration().locale;
        }
        return locale.getCountry();
    }
}
