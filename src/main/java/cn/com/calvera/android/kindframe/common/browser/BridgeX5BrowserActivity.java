/*
 * Hosts a BridgeX5WebView created in initWebView and forwards the base activity's navigation
 * actions to it, keeping the recorded urls in step through recordUrl and popLastPageUrl. The web
 * view's clients report page start, page finish, title, progress and file choosers back here.
 * Those reports drive the title text, the progress bar, mIsloading and the pending chooser
 * callback. onDestroy detaches and destroys the web view before the base class tears down.
 */
package cn.com.calvera.android.kindframe.common.browser;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.calvera.android.jsbridge.BridgeHandler;
import cn.com.calvera.android.jsbridge.KindBridgeHandler;
import cn.com.calvera.android.kindframe.common.browser.x5.BridgeX5WebView;

import com.tencent.smtt.sdk.ValueCallback;

import java.util.Map;

/**
 * The X5 browser: a BridgeX5WebView in llayout_webview_container whose page calls reach the
 * registered bridge handlers, with title, progress, url history, back, reload, clear cache and
 * the page's file chooser.
 */
public class BridgeX5BrowserActivity extends KindBaseBridgeBrowserActivity {

    /**
     * Most pictures a multiple file input may take at once.
     */
    private static final int MAX_CHOOSER_FILES = 9;

    /**
     * Null until initWebView runs and again after onDestroy; canGoBack guards against that, while
     * the other methods assume it is set.
     */
    protected BridgeX5WebView mWebView;
    /**
     * The page's pending file chooser, completed by fileCallBack.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Lets only the first finished page hide the progress dialog; later loads leave it alone.
     */
    private boolean mFirstPageFinished = false;

    @Override
    protected void initWebView(String url) {
        mWebView = new BridgeX5WebView(this);
        mLlayoutWebviewContainer.addView(mWebView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.getSettings().setCacheMode(mWebViewSetting.getCacheMode());
        // The shared handlers as this page registered them: another page registering the same
        // name later does not take this page's calls.
        for (Map.Entry<String, BridgeHandler> entry : KindBridgeHandler.getInstance().getHandlers().entrySet()) {
            mWebView.registerHandler(entry.getKey(), entry.getValue());
        }
        loadUrl(url);
    }

    public BridgeX5WebView getWebView() {
        return mWebView;
    }

    @Override
    protected void loadUrl(String url) {
        mWebView.loadUrl(url);
        // The url is recorded here when loading starts and again by onWebPageFinished with the url
        // the page finished on.
        recordUrl(url);
    }

    @Override
    protected void goBack() {
        mWebView.goBack();
        // The web view and the recorded urls step back together, so the list mirrors the back
        // stack.
        popLastPageUrl();
    }

    @Override
    protected Boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    @Override
    protected void reload() {
        mWebView.reload();
    }

    @Override
    protected void clearCache() {
        // Passing true also removes cached disk files; history and mUrls are cleared with the
        // cache, so back navigation and the recorded list stay in step.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mUrls.clear();
    }

    @Override
    protected void fileCallBack(Uri[] results) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(results);
            // Nulled after use so each chooser is answered once; a null results array tells the
            // page the choice was cancelled.
            mFilePathCallback = null;
        }
    }

    /**
     * The page opened a file input: pictures are taken or picked, and onActivityResult hands
     * them to fileCallBack.
     */
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback, boolean multiple) {
        // The web view opens no other chooser until the previous one is answered.
        fileCallBack(null);
        mFilePathCallback = filePathCallback;
        // For example, a multiple input allows up to 9 pictures and a single input allows 1.
        showSelectImageMethod(multiple ? MAX_CHOOSER_FILES : 1);
    }

    public void onWebPageStarted(String url) {
        mIsloading = true;
    }

    public void onWebPageFinished(String url) {
        mIsloading = false;
        recordUrl(url);
        if (!mFirstPageFinished) {
            mFirstPageFinished = true;
            hideProgressDialog();
        }
    }

    public void onWebTitle(String title) {
        mTvWebviewTitle.setText(title);
    }

    public void onWebProgress(int progress) {
        mPbWebview.setProgress(progress);
        // At 100 the bar hides and loading ends; at 60, for example, the bar shows and mIsloading
        // stays true.
        mPbWebview.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        mIsloading = progress < 100;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Removed from its container before destroy so the layout no longer holds it; the
            // field is nulled so canGoBack reports false afterwards.
            mLlayoutWebviewContainer.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
