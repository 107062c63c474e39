/*
 * Takes a native handler's answer; BridgeTiny sends it to the page as a reply.
 */
package cn.com.calvera.android.jsbridge;

/**
 * Answer of a native handler to the page's call.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
