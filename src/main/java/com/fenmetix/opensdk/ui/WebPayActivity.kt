package com.fenmetix.opensdk.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.fenmetix.libopensdk.base.FullscreenActivity
import com.fenmetix.libopensdk.base.R
import com.fenmetix.libopensdk.util.LogUtil

/**
 * A pay channel's web page on the "url" extra. The page ends by navigating to
 * <opensdk_pay_scheme>://...; that URI becomes the activity result's data, which the channel's
 * plugin reads (no data = cancel).
 */
open class WebPayActivity : FullscreenActivity() {

    protected lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        hook()?.let { webView.addJavascriptInterface(it, "Android") }
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                if (uri.scheme != getString(R.string.opensdk_pay_scheme)) return false
                LogUtil.d("pay page result: $url")
                setResult(Activity.RESULT_OK, Intent().setData(uri))
                finish()
                return true
            }
        }
        pay(intent.getStringExtra("url"))
    }

    /** The page's JavaScript interface ("Android"), if it has one. */
    protected open fun hook(): Any? = null

    fun pay(url: String?) {
        if (url.isNullOrEmpty()) {
            LogUtil.e("pay page: no url")
        } else {
            webView.loadUrl(url)
        }
    }

    fun close() {
        finish()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
