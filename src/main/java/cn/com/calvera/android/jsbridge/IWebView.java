/*
 * Abstracts the web view that BridgeTiny drives. It supplies the Context used for resources and
 * handlers, runs script through evaluateJavascript, and holds per-view handlers that are checked
 * before the shared KindBridgeHandler registry.
 */
package cn.com.calvera.android.jsbridge;

import android.content.Context;

import java.util.Map;

/**
 * The web view that BridgeTiny talks through (an X5 or system web view implements it).
 */
public interface IWebView {

    Context getContext();

    /**
     * Calls the page handler handlerName with data; the page's reply reaches bridgeCallback.
     */
    void callHandler(String handlerName, Object data, OnBridgeCallback bridgeCallback);

    /**
     * Runs javaScript in the page; resultCallBack is the web view's ValueCallback or null.
     */
    void evaluateJavascript(String javaScript, Object resultCallBack);

    /**
     * Handlers registered on this web view; the bridge looks here before KindBridgeHandler.
     */
    Map<String, BridgeHandler> getLocalMessageHandlers();

    void registerHandler(String handlerName, BridgeHandler handler);
}
