/*
 * Receives the page's reply data to a native call, in toData's form.
 */
package cn.com.calvera.android.jsbridge;

/**
 * Receives the page's reply to a native callHandler.
 */
public interface OnBridgeCallback {

    void onCallBack(String data);
}
