/*
 * Opens XiaPuBridgeX5BrowserActivity with Robolectric, drives it through browser.Page, and forges
 * the intent WeChat would send back. Tests call handlers with call() and read the reply through
 * lastScript(). They build WXEntryActivity themselves from fromWeChat's intent, so its answer
 * reaches the same page.
 */
package cn.com.calvera.intelligentxiapu.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.com.calvera.intelligentxiapu.browser.XiaPuBridgeX5BrowserActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home page in the browser as its bridge script drives it (through browser.Page). */
public final class Page {
    public final ActivityController<XiaPuBridgeX5BrowserActivity> controller;
    public final XiaPuBridgeX5BrowserActivity activity;
    public final cn.com.calvera.intelligentxiapu.browser.Page page;

    public Page() {
        // setup() runs create, start and resume, so the bridge can take calls at once.
        controller = Robolectric.buildActivity(XiaPuBridgeX5BrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XiaPuBridgeX5BrowserActivity.class)).setup();
        activity = controller.get();
        page = new cn.com.calvera.intelligentxiapu.browser.Page(activity);
    }

    /** The page's prompt(): calls handler with data (JSON) and callbackId "cb". */
    public void call(String handler, String dataJson) {
        page.call(handler, dataJson);
    }

    /** The intent WeChat sends back to WXEntryActivity with its answer. */
    public static Intent fromWeChat(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle b = new Bundle();
        resp.toBundle(b);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=x";
        args.bundle = b;
        // Robolectric records started activities instead of launching them, so the intent that
        // send builds is read back below from the application's shadow.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token);
    }

    /** The last script run in the page (a reply reaches the page's callback this way). */
    public String lastScript() {
        // This is null until the page has run a script; PayHandlersTest relies on that for an
        // unpaid answer.
        return page.shadow.getLastEvaluatedJavascript();
    }
}
