/*
 * Holds one eagerly created, process-wide map from handler name to BridgeHandler. BridgeTiny falls
 * back to it when a web view has no local handler, and BridgeX5BrowserActivity copies its entries
 * into each new web view. getHandlers returns the live map, so changes made through it are seen by
 * every caller.
 */
package cn.com.calvera.android.jsbridge;

import java.util.HashMap;
import java.util.Map;

/**
 * The app-wide registry of bridge handlers, shared by every bridge web view.
 */
public class KindBridgeHandler {

    private static final KindBridgeHandler INSTANCE = new KindBridgeHandler();

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();

    private KindBridgeHandler() {
    }

    public static KindBridgeHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the handlers; a name registered again is replaced.
     */
    public void registerHandler(Map<String, BridgeHandler> handlers) {
        mHandlers.putAll(handlers);
    }

    public BridgeHandler getHandler(String handlerName) {
        return handlerName == null ? null : mHandlers.get(handlerName);
    }

    public Map<String, BridgeHandler> getHandlers() {
        return mHandlers;
    }
}
