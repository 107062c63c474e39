package cn.com.calvera.android.jsbridge;

import android.content.Context;

/**
 * A native method that the page calls by name through the bridge. It runs on the main thread;
 * what it passes to function.onCallBack goes back to the page's callback.
 */
public abstract class BridgeHandler {

    /**
     * @param context  the web view's Context
     * @param data     the page's data: a string as it is, anything else as JSON text, "" when absent
     * @param function answers the page's callback
     */
    public abstract void handler(Context context, String data, CallBackFunction function);
}
