/*
 * Chrome client that intercepts bridge prompts and passes everything else to the default
 * behaviour. Prompt text starting with PROMPT_PREFIX is stripped of the prefix and handed to
 * BridgeTiny. Title, progress and file chooser events go to the browser activity found through the
 * web view's context, or fall back to super when there is no such activity.
 */
package cn.com.calvera.android.kindframe.common.browser.x5;

import android.content.Context;
import android.net.Uri;

import cn.com.calvera.android.jsbridge.BridgeTiny;
import cn.com.calvera.android.kindframe.common.browser.BridgeX5BrowserActivity;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Hands the page's bridge messages (prompt text starting with BridgeTiny.PROMPT_PREFIX) to
 * BridgeTiny, and title, progress and file choosers to the browser activity when the web view
 * sits in one.
 */
public class BridgeX5WebviewChromeClient extends WebChromeClient {

    private final BridgeX5WebView mWebView;
    private final BridgeTiny mBridgeTiny;

    public BridgeX5WebviewChromeClient(BridgeX5WebView webView, BridgeTiny bridgeTiny) {
        mWebView = webView;
        mBridgeTiny = bridgeTiny;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message != null && message.startsWith(BridgeTiny.PROMPT_PREFIX)) {
            // Release the page first; answers come back through evaluateJavascript.
            result.confirm("");
            mBridgeTiny.onMessage(message.substring(BridgeTiny.PROMPT_PREFIX.length()));
            // Returning true tells the web view the prompt was handled, so no dialog is shown.
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        BridgeX5BrowserActivity activity = getActivity();
        if (activity != null) {
            activity.onWebTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        BridgeX5BrowserActivity activity = getActivity();
        if (activity != null) {
            activity.onWebProgress(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        BridgeX5BrowserActivity activity = getActivity();
        if (activity == null) {
            return super.onShowFileChooser(view, filePathCallback, fileChooserParams);
        }
        // Missing params count as a single-file input; only MODE_OPEN_MULTIPLE allows several
        // files.
        activity.openFileChooser(filePathCallback,
                fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
        // Returning true commits to answering filePathCallback, which fileCallBack does exactly
        // once.
        return true;
    }

    private BridgeX5BrowserActivity getActivity() {
        Context context = mWebView.getContext();
        return context instanceof BridgeX5BrowserActivity ? (BridgeX5BrowserActivity) context : null;
    }
}
