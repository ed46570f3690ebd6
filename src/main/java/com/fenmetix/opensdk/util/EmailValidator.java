package com.fenmetix.opensdk.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Email address check of the real-name form; an empty address fails.
 */
public class EmailValidator {

    public static boolean isValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
