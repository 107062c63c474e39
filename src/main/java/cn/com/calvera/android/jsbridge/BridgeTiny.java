/*
 * Carries JSON messages between one web view's page and native code, with all handling done on the
 * main thread. Page messages reach onMessage and are parsed by handleMessage. A reply resolves and
 * removes its entry in mResponseCallbacks. A call goes to a handler looked up first on the web
 * view and then in KindBridgeHandler, together with a CallBackFunction that turns the handler's
 * answer into a reply. Native calls from callHandler register their callback under a new
 * callbackId and wait in mStartupMessages until onPageFinished first injects the script. After
 * that, every message goes straight to the page through evaluateJavascript.
 */
package cn.com.calvera.android.jsbridge;

import android.os.Handler;
import android.os.Looper;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.common.browser.bean.NativeResultUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page <-> native channel of one web view.
 * <p>
 * The script res/raw/kind_jsbridge.js, injected when a page finishes loading, gives the page
 * window.WebViewJavascriptBridge (callHandler, registerHandler). The page sends its messages as
 * prompt(PROMPT_PREFIX + json), which the chrome client hands to {@link #onMessage(String)};
 * native messages reach the page through evaluateJavascript. A message is JSON:
 * a call {handlerName, data, callbackId} or a reply {responseId, responseData}.
 */
public class BridgeTiny {

    /**
     * Marks the page's prompt() text as a bridge message.
     */
    public static final String PROMPT_PREFIX = "kindjsbridge://";
    /**
     * The message JSON is inserted as a JavaScript object literal, so the page function receives
     * an object, not a string.
     */
    private static final String JS_DISPATCH = "WebViewJavascriptBridge._handleMessageFromNative(%s);";

    private final IWebView mWebView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    /**
     * Page replies awaited by native callHandler, by callbackId.
     */
    private final Map<String, OnBridgeCallback> mResponseCallbacks = new HashMap<>();
    /**
     * Native messages sent before the script was first injected; null once it is.
     */
    private List<String> mStartupMessages = new ArrayList<>();
    /**
     * Script text read once from the raw resource by getScript and reused for every later page
     * load.
     */
    private String mScript;
    /**
     * Counter for callbackIds; each callHandler that wants a reply increments it before use, so
     * the first id carries 1.
     */
    private long mUniqueId = 0;

    public BridgeTiny(IWebView webView) {
        mWebView = webView;
    }

    /**
     * Injects the bridge script into the page that just finished loading, then sends what waited
     * for it.
     */
    public void onPageFinished() {
        // The script is injected on every finished page, because a newly loaded document starts
        // without the previous page's globals.
        mWebView.evaluateJavascript(getScript(), null);
        if (mStartupMessages != null) {
            List<String> messages = mStartupMessages;
            // The list is swapped out before the loop, so send dispatches any later message at
            // once and nothing is appended to the list being walked.
            mStartupMessages = null;
            for (String message : messages) {
                dispatch(message);
            }
        }
    }

    /**
     * Receives one message from the page (the JSON after PROMPT_PREFIX) and handles it on the
     * main thread: a reply goes to the waiting OnBridgeCallback, a call to the named handler,
     * whose answer goes back to the page's callback.
     */
    public void onMessage(final String json) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                handleMessage(json);
            }
        });
    }

    private void handleMessage(String json) {
        // Text that is not a JSON object throws here, before any handler or callback is reached.
        JsonObject message = JsonParser.parseString(json).getAsJsonObject();
        String responseId = getString(message, "responseId");
        if (responseId != null) {
            // Removing the callback means a second reply with the same id finds nothing and is
            // dropped.
            OnBridgeCallback callback = mResponseCallbacks.remove(responseId);
            if (callback != null) {
                // Absent or null responseData reaches the callback as "", a string as it is, and
                // anything else as its JSON text.
                callback.onCallBack(toData(message.get("responseData")));
            }
            return;
        }
        final String handlerName = getString(message, "handlerName");
        // Either may be missing; getString turns a missing or JSON null field into null.
        final String callbackId = getString(message, "callbackId");
        CallBackFunction function = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // The page asked for no answer when it gave no callbackId.
                if (callbackId != null) {
                    JsonObject response = new JsonObject();
                    response.addProperty("responseId", callbackId);
                    response.addProperty("responseData", data);
                    send(response, false);
                }
            }
        };
        BridgeHandler handler = findHandler(handlerName);
        // An unknown name answers the page's callback with a NativeResultUtils.fail result naming
        // it, so the page is not left waiting.
        if (handler == null) {
            function.onCallBack(NativeResultUtils.fail("未找到方法：" + handlerName));
            return;
        }
        // The handler gets the web view's Context and the page data in toData's form; the handler
        // decides when, or whether, to call function.
        handler.handler(mWebView.getContext(), toData(message.get("data")), function);
    }

    /**
     * Calls the page handler handlerName with data (a String as it is, anything else as JSON);
     * the page's reply reaches bridgeCallback.
     */
    public void callHandler(String handlerName, Object data, OnBridgeCallback bridgeCallback) {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handlerName);
        // A String goes out as a JSON string, so "5" stays the text 5, while an Integer 5 goes
        // through Gson as the number 5 and null data becomes JSON null.
        message.add("data", data instanceof String ? new JsonPrimitive((String) data) : mGson.toJsonTree(data));
        if (bridgeCallback != null) {
            // For example, the first such call at millisecond t gets the id native_cb_1_t; the
            // counter keeps ids distinct within a single millisecond.
            String callbackId = "native_cb_" + (++mUniqueId) + "_" + System.currentTimeMillis();
            mResponseCallbacks.put(callbackId, bridgeCallback);
            message.addProperty("callbackId", callbackId);
        }
        send(message, true);
    }

    /**
     * Drops the callbacks still waiting for the page and the unsent messages.
     */
    public void freeMemory() {
        mResponseCallbacks.clear();
        if (mStartupMessages != null) {
            mStartupMessages.clear();
        }
    }

    private BridgeHandler findHandler(String handlerName) {
        Map<String, BridgeHandler> localHandlers = mWebView.getLocalMessageHandlers();
        BridgeHandler handler = localHandlers == null ? null : localHandlers.get(handlerName);
        return handler != null ? handler : KindBridgeHandler.getInstance().getHandler(handlerName);
    }

    /**
     * Sends a message to the page on the main thread. A reply goes at once (the page that asked
     * has the script); a call waits for the script's first injection.
     */
    private void send(JsonObject message, final boolean waitForScript) {
        // Serialised on the calling thread before any post, so the text is fixed at the moment of
        // the call.
        final String json = message.toString();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Once onPageFinished has nulled the list, calls are dispatched at once as well.
                if (waitForScript && mStartupMessages != null) {
                    mStartupMessages.add(json);
                } else {
                    dispatch(json);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs inline and finishes before this returns. From any other
        // thread it is posted and runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    private void dispatch(String json) {
        // No result callback is passed, so whatever the page function returns is not read.
        mWebView.evaluateJavascript(String.format(JS_DISPATCH, json), null);
    }

    private String getScript() {
        if (mScript == null) {
            try (InputStream in = mWebView.getContext().getResources().openRawResource(R.raw.kind_jsbridge)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // Bytes are decoded only after all of them are read, so a multibyte UTF-8
                // character split across two 4096-byte chunks stays whole.
                mScript = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // A read failure surfaces from onPageFinished as an IllegalStateException, and
                // mScript stays null, so the next page load tries again.
                throw new IllegalStateException("bridge script unreadable", e);
            }
        }
        return mScript;
    }

    private static String getString(JsonObject message, String key) {
        JsonElement element = message.get(key);
        // A number is returned as its text, so a callbackId of 7 becomes "7"; an object value
        // throws.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * A string as it is, anything else as JSON text, "" when absent.
     */
    private static String toData(JsonElement element) {
        if (element == null || element instanceof JsonNull) {
            return "";
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        // For example, the object {"a":1} becomes the text {"a":1}, the number 5 becomes "5", and
        // the string "hi" becomes hi without quotes.
        return element.toString();
    }
}
