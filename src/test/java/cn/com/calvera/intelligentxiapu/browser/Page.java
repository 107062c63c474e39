/*
 * Plays the web page's side of the JS bridge. Messages go in through the chrome client's
 * onJsPrompt, prefixed with BridgeTiny.PROMPT_PREFIX. Native replies are read back from the last
 * evaluateJavascript call: the _handleMessageFromNative wrapper is cut off and the rest is parsed
 * with Gson. load and send idle the main looper so posted work is finished before a test asserts.
 * open and browser build a screen from the next started-activity intent.
 */
package cn.com.calvera.intelligentxiapu.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.com.calvera.android.jsbridge.BridgeTiny;
import cn.com.calvera.android.kindframe.common.browser.BridgeX5BrowserActivity;
import cn.com.calvera.android.kindframe.common.browser.x5.BridgeX5WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** A screen's page as the bridge script drives it: prompt() in, evaluateJavascript out. */
public final class Page {
    static final String URL = "http://127.0.0.1:9/index.html";
    /**
     * sent() cuts this prefix and the final two characters to leave the JSON argument.
     */
    static final String OUT = "WebViewJavascriptBridge._handleMessageFromNative(";
    final BridgeX5WebView web;
    final WebView view;
    public final ShadowWebView shadow;

    public Page(BridgeX5BrowserActivity screen) {
        web = screen.getWebView();
        view = (WebView) web.getView();
        shadow = shadowOf(view);
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Fails the test if the next started intent names another class. It throws if nothing was
     * started, because next() then returns null.
     */
    static <T extends Activity> T open(Class<T> cls) {
        Intent next = next();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The app's browser on URL, opened by start. */
    static XiaPuBridgeX5BrowserActivity browser() {
        XiaPuBridgeX5BrowserActivity.Companion.start(RuntimeEnvironment.getApplication(), URL, true, true);
        return open(XiaPuBridgeX5BrowserActivity.class);
    }

    void load(String url) {
        // The client callbacks must be armed before loadUrl so the load runs the page-finished
        // path, which injects the bridge.
        shadow.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(url);
        ShadowLooper.idleMainLooper();
    }

    void send(String json) {
        // The JsPromptResult callback does nothing, because only the prompt text matters to the
        // bridge.
        shadow.getWebChromeClient().onJsPrompt(view, "", BridgeTiny.PROMPT_PREFIX + json, "", new JsPromptResult(r -> { }));
        ShadowLooper.idleMainLooper();
    }

    /** The page calls handlerName with data (JSON) and a callback "cb". */
    public void call(String handlerName, String data) {
        // data is spliced in unchanged, so it must already be JSON: a quoted string, an object or
        // null. The callbackId cb is what answer() checks as responseId.
        send("{\"handlerName\":\"" + handlerName + "\",\"data\":" + data + ",\"callbackId\":\"cb\"}");
    }

    /** The last message sent to the page. */
    JsonObject sent() {
        String js = shadow.getLastEvaluatedJavascript();
        assertTrue(js, js != null && js.startsWith(OUT));
        return JsonParser.parseString(js.substring(OUT.length(), js.length() - 2)).getAsJsonObject();
    }

    /** What the page's callback last received. */
    JsonObject answer() {
        JsonObject reply = sent();
        assertEquals("cb", reply.get("responseId").getAsString());
        // responseData is itself a JSON string, so it is parsed a second time. An answer that is
        // not an object fails here.
        return JsonParser.parseString(reply.get("responseData").getAsString()).getAsJsonObject();
    }

    JsonObject result() {
        return answer().getAsJsonObject("result");
    }
}
