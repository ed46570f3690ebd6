package com.fenmetix.opensdk.util;

import android.text.TextUtils;

/**
 * Vietnamese mobile number check: 0, 84 or +84, then a mobile prefix (3, 5, 7, 8, 9) and 8 digits.
 */
public class VnPhoneValidator {

    public static boolean isValidPhoneVn(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.matches("^(0|\\+?84)[35789]\\d{8}$");
    }
}
