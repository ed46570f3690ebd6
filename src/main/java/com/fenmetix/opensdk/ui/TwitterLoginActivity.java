package com.fenmetix.opensdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenmetix.libopensdk.base.BaseActivity;
import com.fenmetix.libopensdk.constant.DataKeys;
import com.fenmetix.libopensdk.constant.UIPageType;

/**
 * Twitter's authorize page (extra "url", the request token's URL) in a web view. The page calls
 * Android.onSuccess(oauthToken, oauthVerifier) or Android.onCancel() through TwitterJSHook; success
 * ends the screen with result TWITTER.actionCode (1023) and the two values.
 */
public class TwitterLoginActivity extends BaseActivity {

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new TwitterJSHook(this), "Android");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    void returnResult(String oauthToken, String oauthVerifier) {
        Intent data = new Intent();
        data.putExtra(DataKeys.Twitter.AUTH_TOKEN, oauthToken);
        data.putExtra(DataKeys.Twitter.AUTH_VERIFIER, oauthVerifier);
        setResult(UIPageType.TWITTER.actionCode, data);
        finish();
    }
}
