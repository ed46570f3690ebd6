package com.fenmetix.supersdk.webutil

import com.fenmetix.libsupersdk.util.MD5Util

object WebEncryptUtil {
    /**
     * Upper-case hex MD5 of the parameters sorted by key as "k1=v1&k2=v2&...&key=<key>".
     */
    fun generateSign(params: Map<String, String>, key: String): String {
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        return MD5Util.MD5("$text&key=$key")
    }
}
