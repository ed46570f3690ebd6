package com.fenmetix.libopensdk.base

import android.webkit.JavascriptInterface

/**
 * Base of the objects a web page calls through a WebView's JavaScript interface; exit() does
 * nothing unless a page's hook closes its screen.
 */
open class JSHook {

    @JavascriptInterface
    open fun exit() {
    }
}
