package com.mirarex.free.proxy.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import base.BaseActivity

/**
 * The privacy policy, opened from the main screen's drawer: the policy page in a web view.
 * Back goes back within the page's history first, then leaves.
 */
class WebViewActivity : BaseActivity() {

    companion object {
        /** The page PrivacyPolicyClick opens in a browser. */
        const val PRIVACY_URL = "http://policy.example/about/privacy.html"
    }

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        // Links stay in this screen instead of opening a browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("url") ?: PRIVACY_URL)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
