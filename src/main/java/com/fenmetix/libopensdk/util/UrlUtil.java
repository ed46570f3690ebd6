/*
 * Adds query parameters to a URL string. appendParams joins the pairs as key=value with "&",
 * encoding only the values with Uri.encode. It then attaches them after "?" or "&", depending on
 * the trimmed URL. appendParam wraps one pair in a map and delegates to appendParams. Both return
 * an empty string for an empty URL.
 */
package com.fenmetix.libopensdk.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * url工具
 */
public class UrlUtil {

    /**
     * append params
     *
     * @param url    url
     * @param params with params
     * @return
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (params != null && !params.isEmpty()) {
            StringBuilder addStr = new StringBuilder();
            // Keys are appended unencoded, and pair order follows the map's iteration, which a
            // HashMap does not fix.
            for (String key : params.keySet()) {
                addStr.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
            }
            // Drops the trailing "&" left by the loop; the map is non-empty, so one is always
            // there.
            addStr.deleteCharAt(addStr.length() - 1);

            String addUrl = "";
            String tempUrl = url.trim();
            int len = tempUrl.length();
            int index = tempUrl.indexOf("?");
            if (index > -1) {
                // When "?" is the last character, the pairs follow it directly, e.g. "host/p?"
                // gives "host/p?k=v". Otherwise "host/p?a=1" becomes "host/p?a=1&k=v".
                if (len - 1 == index) {
                    addUrl = tempUrl + addStr.toString();
                } else {
                    addUrl = tempUrl + "&" + addStr.toString();
                }
            } else {
                // With no "?", "host/p" becomes "host/p?k=v".
                addUrl = tempUrl + "?" + addStr.toString();
            }
            return addUrl;
        }
        // Null or empty params return only the trimmed URL.
        return url.trim();
    }

    /**
     * append params
     *
     * @param url   url
     * @param key   key
     * @param value value
     * @return url
     */
    public static String appendParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // A pair with an empty key or value is dropped, and the trimmed URL is returned unchanged.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return url.trim();
        }

        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return appendParams(url, params);
    }
}
