package com.fenmetix.libopensdk.base;

import android.webkit.JavascriptInterface;

/**
 * Base of the objects a WebView page reaches as its JavaScript interface. exit() is the page's
 * way out; it does nothing until a hook overrides it.
 */
public class JSHook {

    @JavascriptInterface
    public void exit() {
    }
}
