/*
 * Web view client built with the same BridgeTiny as the chrome client. Each finished page triggers
 * script injection, and page start and finish are forwarded to the browser activity when the web
 * view's context is one.
 */
package cn.com.calvera.android.kindframe.common.browser.x5;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.calvera.android.jsbridge.BridgeTiny;
import cn.com.calvera.android.kindframe.common.browser.BridgeX5BrowserActivity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Injects the bridge script when a page finishes loading and tells the browser activity
 * (when the web view sits in one) that a page started or finished.
 */
public class BridgeX5WebViewClient extends WebViewClient {

    private final BridgeX5WebView mWebView;
    private final BridgeTiny mBridgeTiny;

    public BridgeX5WebViewClient(BridgeX5WebView webView, BridgeTiny bridgeTiny) {
        mWebView = webView;
        mBridgeTiny = bridgeTiny;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Context context = mWebView.getContext();
        // A web view whose context is not a BridgeX5BrowserActivity gets no activity callbacks.
        if (context instanceof BridgeX5BrowserActivity) {
            ((BridgeX5BrowserActivity) context).onWebPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injection runs after the super call and before the activity is told, so the page already
        // has the bridge when onWebPageFinished records the url.
        mBridgeTiny.onPageFinished();
        Context context = mWebView.getContext();
        if (context instanceof BridgeX5BrowserActivity) {
            ((BridgeX5BrowserActivity) context).onWebPageFinished(url);
        }
    }
}
