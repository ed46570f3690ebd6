/*
 * Bridges script on a Twitter login web page to TwitterLoginActivity through @JavascriptInterface
 * methods: onSuccess passes the OAuth token and verifier to the activity's returnResult, and
 * onCancel finishes the activity. The activity is held only through a WeakReference, so the bridge
 * does not keep it alive.
 */
package com.fenmetix.opensdk.ui;

import android.webkit.JavascriptInterface;

import com.fenmetix.libopensdk.base.JSHook;

import java.lang.ref.WeakReference;

/**
 * Handles JavaScript callbacks from the Twitter login page.
 */

public class TwitterJSHook extends JSHook {

    private WeakReference<TwitterLoginActivity> activityWeakReference;

    TwitterJSHook(TwitterLoginActivity loginActivity) {
        activityWeakReference = new WeakReference<>(loginActivity);
    }

    @JavascriptInterface
    public void onSuccess(String oauthToken, String oauthVerifier) {
        activityWeakReference.get().returnResult(oauthToken, oauthVerifier);
    }

    @JavascriptInterface
    public void onCancel() {
        activityWeakReference.get().finish();
    }
}
