/*
 * Constructing it only logs the context's class name and the handler names then in the shared
 * KindBridgeHandler registry; handlers registered afterwards are not listed.
 */
package cn.com.calvera.android.kindframe.common.browser;

import android.content.Context;

import cn.com.calvera.android.jsbridge.KindBridgeHandler;
import cn.com.calvera.android.kindframe.util.LogUtils;

/**
 * Made once the browser has registered its bridge handlers: logs which methods the page can
 * call in this context.
 */
public class BridgeMethodManager {

    public BridgeMethodManager(Context context) {
        LogUtils.log(context.getClass().getSimpleName() + " bridge methods: "
                + KindBridgeHandler.getInstance().getHandlers().keySet());
    }
}
