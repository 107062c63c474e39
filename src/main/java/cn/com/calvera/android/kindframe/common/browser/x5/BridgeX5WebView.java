/*
 * An X5 SDK WebView that carries a JavaScript bridge. One BridgeTiny is created at construction
 * and shared with the view's client and chrome client, calls into page handlers go through it, and
 * native handlers registered here are kept in a name-keyed map exposed through
 * getLocalMessageHandlers.
 */
package cn.com.calvera.android.kindframe.common.browser.x5;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.com.calvera.android.jsbridge.BridgeHandler;
import cn.com.calvera.android.jsbridge.BridgeTiny;
import cn.com.calvera.android.jsbridge.IWebView;
import cn.com.calvera.android.jsbridge.OnBridgeCallback;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeX5WebView extends WebView implements IWebView {

    private BridgeTiny bridgeTiny;
    private Map<String, BridgeHandler> mLocalMessageHandlers = new HashMap<>();

    public BridgeX5WebView(Context context) {
        super(context);
        init();
    }

    public BridgeX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run this, so bridgeTiny exists before the clients that receive it and
     * before any callHandler or destroy call.
     */
    private void init() {
        bridgeTiny = new BridgeTiny(this);
        setWebViewClient(new BridgeX5WebViewClient(this, bridgeTiny));
        setWebChromeClient(new BridgeX5WebviewChromeClient(this, bridgeTiny));
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        // Loads bypass the cache unless a caller changes the mode after construction.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void callHandler(String handlerName, Object data, OnBridgeCallback bridgeCallback) {
        bridgeTiny.callHandler(handlerName, data, bridgeCallback);
    }

    @Override
    public void destroy() {
        super.destroy();
        // This runs after the super call, so the bridge is released only once the view has been
        // torn down.
        bridgeTiny.freeMemory();
    }

    @Override
    public void evaluateJavascript(String javaScript, @Nullable Object resultCallBack) {
        // A non-null callback must be a ValueCallback<String>, or the cast throws
        // ClassCastException.
        if (resultCallBack == null) {
            super.evaluateJavascript(javaScript, null);
        } else {
            super.evaluateJavascript(javaScript, (ValueCallback<String>) resultCallBack);
        }
    }

    @Override
    public Map<String, BridgeHandler> getLocalMessageHandlers() {
        return mLocalMessageHandlers;
    }

    @Override
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A second registration under the same name replaces the first handler.
        mLocalMessageHandlers.put(handlerName, handler);
    }
}
